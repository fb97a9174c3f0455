package com.taldedex.exchange.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;

/**
 * Class provides helper methods for Adapter objects
 */
public class AdapterUtils {

	/**
	 * Adds all items of the collection to the adapter, using
	 * ArrayAdapter.addAll on api 11 and later and adding items one by one
	 * on older versions.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void addAll(ArrayAdapter<T> arrayAdapter, Collection<? extends T> collection) {
		// A null collection leaves the adapter unchanged.
		if (collection != null) {

			// The runtime check keeps the API 11 addAll call, allowed by @TargetApi, from running
			// on older devices.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				arrayAdapter.addAll(collection);
			} else {
				for (T item : collection) {
					arrayAdapter.add(item);
				}
			}
		}
	}
}
