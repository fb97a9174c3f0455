/*
 * Shared request code and push tag names; TAG_PREFERRED_STORE_ID takes a store id through its %s.
 */
package com.taldedex.exchange.utils;

public class Constants {

	public static final int REQUEST_STORE_LOCATE = 1000;

	public static final String TAG_PREFERRED_STORE_ID		= "preferred_store_%s";
	public static final String TAG_ENABLE_PUSH				= "opt_in_push";
	public static final String TAG_ENABLE_LOCATION			= "opt_in_geo";
}
