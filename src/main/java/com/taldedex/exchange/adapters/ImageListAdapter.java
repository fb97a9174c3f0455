/*
 * Feeds a paged picture list. setData replaces the contents with picture items. addData appends a
 * page and ends the list with one LoadingItem while more pages remain. getItemViewType keeps the
 * two item kinds apart, so a recycled view is only handed to an item of the same kind.
 */
package com.taldedex.exchange.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.taldedex.exchange.R;
import com.taldedex.exchange.adapters.items.BaseItem;
import com.taldedex.exchange.adapters.items.LoadingItem;
import com.taldedex.exchange.adapters.items.PictureItem;
import com.taldedex.exchange.models.PaginatedPictures;
import com.taldedex.exchange.models.Picture;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends ArrayAdapter<BaseItem> {
	public ImageListAdapter(Context context) {
		super(context, R.layout.row_picture_cell);
	}

	/**
	 * Null input clears the list and adds nothing, not even a LoadingItem.
	 */
	public void setData(List<Picture> data) {
		clear();
		if (data == null) return;
		List<BaseItem> baseItems = new ArrayList<BaseItem>();
		for (Picture p : data) { 
			baseItems.add(new PictureItem(p));
		}
		for (BaseItem item : baseItems) {
			add(item);
		}
	}
	
	public void addData(PaginatedPictures data) {
		// Always remove the loading item and re-add it if necessary
		int count = getCount();
		// Only a trailing LoadingItem is removed. If the last item is a picture, as after setData,
		// nothing is removed.
		if (count != 0) {
			BaseItem item = getItem(count-1);
			// make sure the last item is a loading item
			if (item instanceof LoadingItem) {
				remove(item);
			}
		}
		// getPictures must return non-null, since size is called on it. An empty page adds no
		// pictures but can still add the LoadingItem.
		List<Picture> pics = data.getPictures();
		List<BaseItem> baseItems = new ArrayList<BaseItem>();
		if (pics.size() > 0) {
			for (Picture pic : pics) {
				baseItems.add(new PictureItem(pic));
			}
		}
		// Example: 10 pictures plus a LoadingItem, given 5 pictures with hasMore true, end as 15
		// pictures and one LoadingItem. With hasMore false they end as 15 pictures.
		if (data.hasMore()) {
			baseItems.add(new LoadingItem());
		}
		
		for (BaseItem item : baseItems) {
			add(item);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two view types: 0 for PictureItem and 1 for LoadingItem.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		BaseItem item = getItem(position);
		if (item instanceof PictureItem) {
			return 0;
		} else if (item instanceof LoadingItem) {
			return 1;
		} else {
			throw new RuntimeException("Unexpected BaseItem type");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItem item = getItem(position);
		return item.getView(getContext(), convertView, parent);
	}
}
