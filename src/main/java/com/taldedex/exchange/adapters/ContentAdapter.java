/*
 * Backs a set of content tiles with ConfigureData entries, loading each entry's image into the
 * cell's content_image view through Picasso.
 */
package com.taldedex.exchange.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.ConfigureData;
import com.taldedex.exchange.utils.AdapterUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContentAdapter extends ArrayAdapter<ConfigureData.Entry> {
	public ContentAdapter(Context context) {
		super(context, R.layout.cell_content_tile);
	}

	/**
	 * clear runs first, so repeated calls replace the entries instead of piling them up.
	 */
	public void setData(List<ConfigureData.Entry> contents) {
		clear();
		AdapterUtils.addAll(this, contents);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent. Recycled views skip inflation and only get a new image
			// load.
			convertView = inflater.inflate(R.layout.cell_content_tile, null);
		}

		ConfigureData.Entry content = getItem(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.content_image);

		Picasso.with(getContext()).load(content.getImage()).into(imageView);

		return convertView;
	}

}
