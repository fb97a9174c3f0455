package com.talbemex.DMSUtils;

import android.content.Context;
import android.util.Log;

/**
 * The scanner's log, written to Android's log under the name set in _appName.
 */
public class DMSDebugLog {
	public static Context _appContext = null;
	public static String _appName = "DMS";

	private static String Tag() {
		return (_appName == null || _appName.isEmpty()) ? "DMS" : _appName;
	}

	public static void Write(String msg) {
		Log.d(Tag(), msg == null ? "" : msg);
	}

	public static void Write(String caption, String msg) {
		Log.d(Tag(), caption + ": " + msg);
	}

	public static void Write(String caption, Throwable e) {
		Log.e(Tag(), caption, e);
	}
}
