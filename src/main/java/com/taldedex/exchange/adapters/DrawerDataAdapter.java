/*
 * Shows ConfigureData entries as drawer rows, with each row's title in a TextView.
 */
package com.taldedex.exchange.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.ConfigureData;
import com.taldedex.exchange.utils.AdapterUtils;

import java.util.List;

public class DrawerDataAdapter extends ArrayAdapter<ConfigureData.Entry> {
	public DrawerDataAdapter(Context context) {
		super(context, R.layout.row_drawer_item);
	}
	
	/**
	 * A null list leaves the adapter empty.
	 */
	public void setData(List<ConfigureData.Entry> data) {
		clear();
		if (data != null) AdapterUtils.addAll(this, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConfigureData.Entry item = getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_drawer_item, null);
		}
		
		// The cast requires the root view of row_drawer_item to be the TextView.
		TextView tv = (TextView) convertView;
		// Entries without a link are INVISIBLE rather than GONE, so they keep their space. An
		// entry with an empty link leaves a blank gap in the drawer.
		tv.setVisibility(TextUtils.isEmpty(item.getLink()) ? View.INVISIBLE : View.VISIBLE);
		tv.setText(item.getTitle());
		
		return convertView;
	}
}
