/*
 * Shows geocoding addresses by wrapping each in a GeoCodingItem, which builds its own row view.
 */
package com.taldedex.exchange.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.taldedex.exchange.R;
import com.taldedex.exchange.adapters.items.GeoCodingItem;
import com.taldedex.exchange.models.GeoCodingResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCodingAdapter extends ArrayAdapter<GeoCodingItem> {
	public GeoCodingAdapter(Context context) {
		super(context, R.layout.row_geocoding);
	}

	/**
	 * Clears first, so null or empty input leaves the list empty. Otherwise every address is
	 * wrapped and added in one addAll.
	 */
	public void setData(List<GeoCodingResult.Address> data) {
		clear();

		List<GeoCodingItem> items = new ArrayList<GeoCodingItem>();

		if (data != null && data.size() > 0) {
			for (GeoCodingResult.Address address : data) {
				items.add(new GeoCodingItem(address));
			}
		}
		addAll(items);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GeoCodingItem item = getItem(position);
		// Creating and recycling views are left to GeoCodingItem.getView.
		return item.getView(getContext(), convertView, parent);
	}
}
