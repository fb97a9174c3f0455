/*
 * Binds each history entry to a list row, inflating a row only when there is no recycled view to
 * reuse. When the entry has no saved preview image, its payload id is wrapped in a DMSPayload to
 * pick a type icon.
 */
package com.talbemex.DMSUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbemex.DMSDemo.R;
import com.talbemex.dms.DMSPayload;

import java.util.List;

/**
 * The history list: the entry's preview image (or an icon for its payload type) and description.
 */
public class DMSListviewAdapter extends ArrayAdapter<DMSItemData> {
	private final LayoutInflater mInflater;

	public DMSListviewAdapter(Context context, List<DMSItemData> items) {
		super(context, R.layout.listview_item, items);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so the branches below must set both image and text every time
		// to clear the previous entry's content.
		View view = convertView != null ? convertView : mInflater.inflate(R.layout.listview_item, parent, false);
		DMSItemData item = getItem(position);

		ImageView image = (ImageView) view.findViewById(R.id.imageview);
		if (item.mBitmap != null)
			image.setImageBitmap(item.mBitmap);
		else
			image.setImageResource(GetIconId(new DMSPayload(item.mPayloadId)));

		((TextView) view.findViewById(R.id.textview)).setText(item.mDescription);
		return view;
	}

	/**
	 * Checks run in order and the first match wins, so a payload reporting more than one type gets
	 * the earliest icon; no match gives the question icon.
	 */
	private static int GetIconId(DMSPayload payload) {
		if (payload.isAudio())
			return R.drawable.audio_icon;
		if (payload.isImage())
			return R.drawable.talbemex_logo;
		if (payload.isBarCode())
			return R.drawable.barcode_icon;
		if (payload.isQRCode())
			return R.drawable.qrcode_icon;
		return R.drawable.question_icon;
	}
}
