package com.taldedex.exchange.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.ConfigureData;
import com.taldedex.exchange.utils.LinkUtils;
import com.taldedex.exchange.utils.TrackingUtils;
import com.taldedex.exchange.views.AspectRatioImageView;
import com.google.analytics.tracking.android.Fields;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<ConfigureData.Entry> urls;

	public ImagePagerAdapter(Context context, final List<ConfigureData.Entry> ls) {
		mContext = context;
		urls = ls;
	}

	/**
	 * Once data is changed, make sure to call notifyDataSetChanged()
	 */
	public void setData(final List<ConfigureData.Entry> ls) {
		urls = ls;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(final ViewGroup container) {
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	/**
	 * This reuses the existing page instead of recreating it. The page's image is reloaded only if
	 * its URL changed. The old drawable serves as the placeholder, so the page does not flash. A
	 * page whose position is past the end of the new list is removed. Each page needs a non-null
	 * tag_url, or equals fails.
	 */
	@Override
	public int getItemPosition(Object object) {
		ImageView iv = (ImageView) object;
		Drawable oldImg = iv.getDrawable();
		int position = (Integer) iv.getTag(R.id.tag_index);
		if (position >= urls.size())
			return PagerAdapter.POSITION_NONE;
		String oldUrl = (String) iv.getTag(R.id.tag_url);
		ConfigureData.Entry entry = urls.get(position);
		if (!oldUrl.equals(entry.getImage())) {
			iv.setTag(R.id.tag_url, entry.getImage());
			Picasso.with(mContext)
					.load(entry.getImage())
					.placeholder(oldImg)
					.into(iv);
		}
		// UNCHANGED keeps every other page in place.
		return PagerAdapter.POSITION_UNCHANGED;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		AspectRatioImageView imageView = new AspectRatioImageView(mContext);
		imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.carousel_image_place_holder));
		imageView.getDrawable();
		
		// tag_index and tag_url are read back in getItemPosition to detect changed images.
		imageView.setTag(R.id.tag_index, position);
		final ConfigureData.Entry entry = urls.get(position);

		imageView.setTag(R.id.tag_url, entry.getImage());
		Picasso.with(mContext)
				.load(entry.getImage())
				.into(imageView);
		container.addView(imageView);

		// The listener reads the page's entry at tap time, so a page kept across a data change
		// opens its new entry.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final ConfigureData.Entry entry = urls.get(position);
				LinkUtils.openLink(mContext, entry.getLink(), null);
				
				final Map<String, String> customDimensions = new HashMap<String, String>();
				customDimensions.put(Fields.customDimension(7), entry.getLink());
				
				final Resources res = mContext.getResources();
				TrackingUtils.trackEvent(mContext, res.getString(R.string.screen_home),
						res.getString(R.string.category_home),
						res.getString(R.string.action_carousel_tap), entry.getTitle(),
						0, customDimensions);
			}
		});

		return imageView;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// Identity is the right test because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public void restoreState(final Parcelable state, final ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so pages are rebuilt from the current list after a restore.
		return null;
	}

	@Override
	public void startUpdate(final ViewGroup container) {
	}
}
