/*
 * Fills one row_bookmark row per Favorite held by the adapter, showing the favorite's title above
 * its URL.
 */
package com.taldedex.exchange.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.Favorite;

/**
 * Rows of saved favorites: the page title above its URL.
 */
public class BookmarkAdapter extends ArrayAdapter<Favorite> {
	public BookmarkAdapter(Context context) {
		super(context, R.layout.row_bookmark);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The parent is passed so the row gets proper layout params, but attachToRoot is false
			// because the list adds the row itself.
			view = LayoutInflater.from(getContext()).inflate(R.layout.row_bookmark, parent, false);
		}

		// Both texts are set on every call, so a recycled row never keeps the previous item's
		// title or URL.
		Favorite favorite = getItem(position);
		((TextView) view.findViewById(R.id.bookmark_title)).setText(favorite.getTitle());
		((TextView) view.findViewById(R.id.bookmark_url)).setText(favorite.getUrl());
		return view;
	}
}
