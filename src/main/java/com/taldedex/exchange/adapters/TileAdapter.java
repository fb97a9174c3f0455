/*
 * Wraps ConfigureData entries in TileItem objects and lets each one build its row view.
 */
package com.taldedex.exchange.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.taldedex.exchange.R;
import com.taldedex.exchange.adapters.items.TileItem;
import com.taldedex.exchange.models.ConfigureData;

import java.util.ArrayList;
import java.util.List;

public class TileAdapter extends ArrayAdapter<TileItem> {

	public TileAdapter(Context context) {
		super(context, R.layout.row_tile);
	}

	/**
	 * Replaces all tiles. Null or empty data leaves the adapter empty.
	 */
	public void setData(List<ConfigureData.Entry> data) {
		clear();

		List<TileItem> items = new ArrayList<TileItem>();

		if (data != null && data.size() > 0) {
			for (ConfigureData.Entry entry : data) {
				items.add(new TileItem(entry));
			}
		}
		addAll(items);
	}

	@Override
	public long getItemId(int position) {
		// Positions are used as ids, so they shift when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TileItem item = getItem(position);
		// Creating and recycling views are left to TileItem.getView.
		return item.getView(getContext(), convertView, parent);
	}

}
