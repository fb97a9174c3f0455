/*
 * Lists Store objects by wrapping each in a StoreItem that builds its own row view. It passes the
 * row_geocoding layout as the adapter's resource.
 */
package com.taldedex.exchange.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.taldedex.exchange.R;
import com.taldedex.exchange.adapters.items.StoreItem;
import com.taldedex.exchange.models.Store;

import java.util.ArrayList;
import java.util.List;

public class StoresAdapter extends ArrayAdapter<StoreItem> {
	public StoresAdapter(Context context) {
		super(context, R.layout.row_geocoding);
	}

	/**
	 * After clear, null or empty input leaves the adapter empty.
	 */
	public void setData(List<Store> data) {
		clear();

		List<StoreItem> items = new ArrayList<StoreItem>();

		if (data != null && data.size() > 0) {
			for (Store store : data) {
				items.add(new StoreItem(store));
			}
		}
		addAll(items);
	}

	@Override
	public long getItemId(int position) {
		// Positions are used as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreItem item = getItem(position);
		// Creating and recycling views are left to StoreItem.getView.
		return item.getView(getContext(), convertView, parent);
	}
}
