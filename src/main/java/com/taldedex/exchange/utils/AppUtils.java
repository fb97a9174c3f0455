/*
 * Static helpers for app metadata, the clipboard, web-view cookies, Urban Airship push tags, and
 * location and Gimbal startup. Cookie building flows from syncCookies through the get*Cookie
 * methods into formatCookie, which URL-encodes each value and appends domain, path and optional
 * expiry. The tag helpers all read the current tag set, change it, and write the whole set back
 * with setTags.
 */
package com.taldedex.exchange.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.taldedex.exchange.R;
import com.taldedex.exchange.app.CustomApp;
import com.taldedex.exchange.urbanairship.gimbal.GimbalAdapter;
import com.crashlytics.android.Crashlytics;
import com.gimbal.android.CommunicationManager;
import com.gimbal.android.Gimbal;
import com.gimbal.android.PlaceManager;
import com.urbanairship.UAirship;
import com.urbanairship.location.LocationRequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.xwalk.core.XWalkCookieManager;

public class AppUtils {

	/**
	 * Add cookies required for bluesoho analytics
	 */
	public static void syncCookies(Context ctx) {
		// All three cookies target server_base_url with domain server_domain and path "/"; a throw
		// from any step is sent to Crashlytics and skips the cookies after it.
		try {
			XWalkCookieManager cookieManager = new XWalkCookieManager();
			cookieManager.setAcceptCookie(true);

			// Add cookies for bluesoho analytics
			cookieManager.setCookie(ctx.getString(R.string.server_base_url), AppUtils.getBlueSohoCookie(ctx, ctx.getString(R.string.server_domain), "/"));

			// Add cookies for push and geo fencing
			cookieManager.setCookie(ctx.getString(R.string.server_base_url), AppUtils.getUserSettingsCookie(ctx, ctx.getString(R.string.server_domain), "/"));

			// Add cookies for time zone
			cookieManager.setCookie(ctx.getString(R.string.server_base_url), AppUtils.getTimezoneCookie(ctx, ctx.getString(R.string.server_domain), "/"));

		}
		// Just put in log if any error.
		catch (Throwable t) {
			Crashlytics.logException(t);
		}
	}

	public static String getAppVersionName(Context ctx) {
		// Stays "" if the package lookup fails; getAppVersionCode likewise falls back to 0.
		String versionName = "";
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionName;
	}

	public static int getAppVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
	}

	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Copy text to device clip board
	 * 
	 * @return true if the text was copied
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static boolean copyToClipboard(Context context, String text) {
		boolean copied = false;
		try {
			// Below Honeycomb only the older text ClipboardManager exists; later versions store a
			// plain-text ClipData labelled with the app name. Any exception leaves copied false.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText(context.getResources().getString(R.string.app_name), text);
				clipboard.setPrimaryClip(clip);
			}
			copied = true;
		} catch (Exception e) {
		}

		return copied;
	}
	
	public static String getBlueSohoCookie(Context ctx, String domain, String path) {
		return AppUtils.formatCookie(AppUtils.getBlueSohoCookieName(ctx), AppUtils.getBlueSohoCookieValue(ctx), domain, path, null);
	}

	public static String getBlueSohoCookieName(Context ctx) {
		return ctx.getString(R.string.bluesoho_cookie_name);
	}

	public static String getBlueSohoCookieValue(Context ctx) {
		// Builds four semicolon-joined fields wrapped in double quotes. The app name is encoded
		// here and formatCookie encodes the whole value again, so a space in the name becomes "+"
		// and then "%2B". The result stays "" if UTF-8 encoding throws.
		String cookieValue = "";
		PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo applicationInfo = ctx.getApplicationInfo();
		String appName = packageManager.getApplicationLabel(applicationInfo)
				.toString();
		String androidId = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		try {
			cookieValue = String.format("nmAppName=%s;nmAppMajorVersion=%s;nmAppBuildNo=%d;nmSubNo=%s",
					URLEncoder.encode(appName, "UTF-8"),
					getAppVersionName(ctx),
					getAppVersionCode(ctx),
					androidId);
			cookieValue = "\"" + cookieValue + "\"";
		} catch (UnsupportedEncodingException e) {
			
		}
		return cookieValue;
	}
	
	public static String formatCookie(String cookieName, String cookieValue, String domain, String path, Date expires) {

		StringBuffer cookie = new StringBuffer();
		try {
			// URLEncoder escapes semicolons, equals signs and quotes, so a value such as a;b=c is
			// sent as a%3Bb%3Dc and cannot break into the cookie's own attributes.
			cookie.append(cookieName + "=" + URLEncoder.encode(cookieValue, "UTF-8"));
			if (!TextUtils.isEmpty(domain)) {
				cookie.append(";domain=" + domain);
			}

			if (!TextUtils.isEmpty(path)) {
				cookie.append(";path=" + path);
			}

			// Expiry is written in UTC in the usual cookie date form; the three get*Cookie methods
			// pass null, so those cookies carry no expires attribute.
			if (expires != null) {
				SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				String strExpires = formatter.format(expires);
				cookie.append(";expires=" + strExpires);
			}
		} catch (UnsupportedEncodingException e) {

		}
		return cookie.toString();
	}
	
	public static String getUserSettingsCookie(Context ctx, String domain, String path) {
		return AppUtils.formatCookie(ctx.getString(R.string.user_setting_cookie_name), AppUtils.getUserSettings(ctx), domain, path, null);
	}
	
	public static String getUserSettings(Context ctx) {
		StringBuffer settings = new StringBuffer();
		// Example result: opt_in_push=true;opt_in_geo=false;sign_up_time=<value>, with
		// preferred_store_id=<id> inserted before sign_up_time only when a preferred store is
		// saved.
		settings.append("opt_in_push=")
				.append(UAirship.shared().getPushManager().isPushEnabled())
				.append(";")
				.append("opt_in_geo=")
				.append(Prefs.isLocationEnabled(ctx));

		if (Prefs.getPreferredStore(ctx) != null) {
			settings.append(";")
					.append("preferred_store_id=")
					.append(Prefs.getPreferredStore(ctx).getStoreId());
		}

		settings.append(";")
				.append("sign_up_time=")
				.append(Prefs.getSignupTime(ctx));

		return settings.toString();
	}

	public static String getTimezoneCookie(Context ctx, String domain, String path) {
		// getRawOffset ignores daylight saving and the integer divisions truncate to whole hours:
		// -18000000 ms gives -300 minutes and "GMT -5", and +5:30 (19800000 ms) gives "GMT 5".
		String timezone = "GMT " + TimeZone.getDefault().getRawOffset() / 60000 / 60 ;
		return AppUtils.formatCookie(ctx.getString(R.string.time_zone_cookie_name), timezone, domain, path, null);
	}
	
	public static void addPushTag(String tag) {
		// Sets ignore duplicates, so adding an existing tag or removing an absent one leaves the
		// set unchanged, but setTags is still called.
		Set<String> oldTags = UAirship.shared().getPushManager().getTags();
		oldTags.add(tag);
		UAirship.shared().getPushManager().setTags(oldTags); 
	}
	
	public static void addPushTags(String[] tags) {
		Set<String> oldTags = UAirship.shared().getPushManager().getTags();
		for(String tag: tags) {
			oldTags.add(tag);
		}
		UAirship.shared().getPushManager().setTags(oldTags); 
	}
	
	public static void removePushTag(String tag) {
		Set<String> oldTags = UAirship.shared().getPushManager().getTags();
		oldTags.remove(tag);
		UAirship.shared().getPushManager().setTags(oldTags); 		
	}
	
	public static void removePushTags(String[] tags) {
		Set<String> oldTags = UAirship.shared().getPushManager().getTags();
		for(String tag: tags) {
			oldTags.remove(tag);
		}
		UAirship.shared().getPushManager().setTags(oldTags);
	}
	
	/**
	 * Removal runs before the add, so passing the same tag for both keeps it.
	 */
	public static void replacePushTag(String oldTag, String newTag) {
		Set<String> oldTags = UAirship.shared().getPushManager().getTags();
		oldTags.remove(oldTag);
		oldTags.add(newTag);
		UAirship.shared().getPushManager().setTags(oldTags);
	}
	
	public static void setupUALocationService() {
		// Sets a five-minute minimum time and an 800-metre minimum distance between updates, then
		// enables updates, background ones included.
		LocationRequestOptions options = new LocationRequestOptions.Builder()
	    	.setPriority(2)
	    	.setMinDistance(800)							// 0.5 miles
	    	.setMinTime(5, TimeUnit.MINUTES)
	    	.create();

		UAirship.shared().getLocationManager().setLocationRequestOptions(options);
		UAirship.shared().getLocationManager().setLocationUpdatesEnabled(true);
		UAirship.shared().getLocationManager().setBackgroundLocationAllowed(true);
	}
	
	public static void setupGimbal(Context ctx) {
		// The API key is set on the application context before the communication manager,
		// GimbalAdapter and place monitoring are started.
		Gimbal.setApiKey((Application) CustomApp.getAppContext(), ctx.getString(R.string.gimbal_api_key));
		CommunicationManager.getInstance().startReceivingCommunications();
		GimbalAdapter.shared().start();
		PlaceManager.getInstance().startMonitoring();
	}
}
