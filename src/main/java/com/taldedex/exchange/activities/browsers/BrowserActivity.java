/*
 * Opens a URL in an XWalkView browser screen whose action bar can offer share, favorite and a home
 * shortcut, with intent extras deciding which of these appear. openUrl builds the launching
 * intent, and onCreate reads the extras into flags. onCreateOptionsMenu and onPrepareOptionsMenu
 * consult those flags each time the menu is built or refreshed. The UI client records a start time
 * per URL and, on a finished load, reports load timing and a page view and sets the title. Link
 * loads go to a video player for video links and otherwise to the base client. Pages can call the
 * NellyCmd bridge to hide the favorite item, start an activity for a result, or edit push tags.
 */
package com.taldedex.exchange.activities.browsers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.HomeActivity;
import com.taldedex.exchange.models.Favorite;
import com.taldedex.exchange.utils.AppUtils;
import com.taldedex.exchange.utils.LinkUtils;
import com.taldedex.exchange.utils.Prefs;
import com.taldedex.exchange.utils.TrackingUtils;
import com.taldedex.exchange.utils.VideoUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.nellymoser.xwalkviewlib.activities.browsers.AbstractBrowserActionbarActivity;

import java.util.HashMap;
import java.util.Map;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * An activity that can share links and display them in a web view.
 */
public class BrowserActivity extends AbstractBrowserActionbarActivity {
	public static final String TAG = BrowserActivity.class.getSimpleName();

	/**
	 * Returned by getJSBridgeName as the name the JavaScript bridge is exposed under.
	 */
	public static final String JSNAME = "NellyCmd";

	/**
	 * Icon for the right action-bar item. getActionbarRightImage returns it unless showRightImage
	 * is false, and then returns -1 so the item is hidden.
	 */
	private int actionBarRightImageRes = R.drawable.home;
	private boolean showRightImage = true;
	private boolean showShareImage = true;
	/**
	 * Set to false only by the page through hideFavorites. onPrepareOptionsMenu reads it for the
	 * favorite item's visibility.
	 */
	private boolean showFavorite = true;
	
	private static final String ALWAYS_SHOW_HOME_ICON = "always_show_home_icon";
	private static final String EXCLUDED_URL = "exchange.inserts2online.com";

	/**
	 * Taken from the ALWAYS_SHOW_HOME_ICON extra, and false when the intent carries no extras.
	 */
	private boolean alwaysShowHomeIcon;

	/**
	 * Shorthand for the five-argument openUrl with fromScan false.
	 */
	public static void openUrl(final Context context, final String url, boolean alwaysShow,
			int flags) {
		BrowserActivity.openUrl(context, url, false, alwaysShow, flags);
	}

	/**
	 * Starts this activity with url as the intent data. URLs containing shopping-list.jsp or
	 * recipe-gallery.jsp get both disable flags. A flags value of -1 leaves the intent's flags
	 * alone, and any other value replaces them through setFlags rather than adding to them. url
	 * must be non-null, since contains and Uri.parse are called on it.
	 */
	public static void openUrl(final Context context, final String url, boolean fromScan,
			boolean alwaysShow, int flags) {
		final Intent intent = new Intent(context, BrowserActivity.class);
		final Bundle b = new Bundle();

		intent.setData(Uri.parse(url));

		b.putBoolean("fromscan", fromScan);
		b.putBoolean(ALWAYS_SHOW_HOME_ICON, alwaysShow);
		if (url.contains("shopping-list.jsp")) {
			// disable share and favorites buttons for shoppinglist
			b.putBoolean("disableShare", true);
			b.putBoolean("disableFavorite", true);
		}
		if (url.contains("recipe-gallery.jsp")) {
			// disable share and favorites buttons for recipe gallery
			b.putBoolean("disableShare", true);
			b.putBoolean("disableFavorite", true);
		}

		intent.putExtras(b);
		if (flags != -1)
			intent.setFlags(flags);
		
		context.startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras returns null when the launcher added no extras. The fields then keep their
		// defaults: share and right image shown, home button not enabled.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			showShareImage = !bundle.getBoolean("disableFavorite", false);
			showRightImage = !bundle.getBoolean("disableShare", false);
			alwaysShowHomeIcon = bundle.getBoolean(ALWAYS_SHOW_HOME_ICON, false);
		}

		getSupportActionBar().setHomeButtonEnabled(alwaysShowHomeIcon);
		// The up indicator is shown whatever alwaysShowHomeIcon says, drawn with the back
		// drawable.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees the span while the screen is
		// started.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When showShareImage is false nothing is inflated here, and onPrepareOptionsMenu skips
		// any item it cannot find.
		if (showShareImage) {
			getMenuInflater().inflate(R.menu.activity_webview, menu);

			MenuItem shareItem = menu.findItem(R.id.action_share);
			if (shareItem != null) {
				ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat
						.getActionProvider(shareItem);
				
				mShareActionProvider.setShareHistoryFileName(
				        "share_history.xml");
				
				// The share intent captures the URL and title current when the menu is created.
				// onPageLoadStarted invalidates the menu, so the menu is rebuilt as pages change.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, xWalkView.getUrl());
				intent.putExtra(Intent.EXTRA_SUBJECT, xWalkView.getTitle());
				mShareActionProvider.setShareIntent(intent);
				
				mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
					@Override
					public boolean onShareTargetSelected(
							ShareActionProvider source, Intent intent) {
						return false;
					}
				});
			}
		}
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem itemRight = menu.findItem(R.id.action_right_img);

		if (itemRight != null) {
			// A value of -1 hides the item instead of setting an icon.
			int rightImgResId = getActionbarRightImage();
			if (rightImgResId != -1) {
				itemRight.setIcon(rightImgResId);
			} else {
				itemRight.setVisible(false);
			}
		}

		MenuItem itemFavorite = menu.findItem(R.id.action_favorite);
		if (itemFavorite != null) {
			itemFavorite.setVisible(showFavorite);
			// The checked state is read from Prefs on every refresh, so it follows the stored
			// favorites for the current URL.
			itemFavorite.setChecked(Prefs.isFavorite(this, xWalkView.getUrl()));
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_right_img:
			onActionbarRightImageClicked();
			return true;
		case R.id.action_favorite:
			// toggleFavorite's boolean result becomes the checked state. The favorite records the
			// title, the URL and the current time in milliseconds.
			item.setChecked(Prefs.toggleFavorite(this,
					new Favorite(xWalkView.getTitle(), xWalkView.getUrl(), System.currentTimeMillis())));
			return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns to HomeActivity. CLEAR_TOP closes activities above an existing HomeActivity in the
	 * task instead of stacking a new one.
	 */
	protected void onActionbarRightImageClicked() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected int getActionbarRightImage() {
		return showRightImage ? actionBarRightImageRes : -1;
	}

	/**
	 * Called from the UI client after a finished load. It sets the action-bar title to the page
	 * title and logs a page-view event with view.getUrl() as its label.
	 */
	private void onPageLoadingFinished(XWalkView view, String url) {
		getSupportActionBar().setTitle(view.getTitle());
		
		final Resources res = getResources();
		TrackingUtils.trackEvent(this, res.getString(R.string.screen_browser),
				res.getString(R.string.category_browser),
				res.getString(R.string.action_page_view), view.getUrl(),
				0);
	}

	@Override
	protected void syncCookies() {
		AppUtils.syncCookies(this);
	}

	@Override
	protected XWalkResourceClient getResourceClient() {
		return new CustomXWalkViewResourceClient(xWalkView) {
			@Override
			public boolean shouldOverrideUrlLoading(XWalkView xView, String url) {
				String uppercase_url = url.toUpperCase();
				// true marks the URL as handled here, so the view does not load it.
				boolean ret = true;
				if (uppercase_url.startsWith("NELLY://VIDEO")) {
					LinkUtils.playVideo(xView.getContext(), url);
				} else if (uppercase_url.startsWith("HTTP")
						|| uppercase_url.startsWith("HTTPS")) {
					String replacement = VideoUtils.getVideoUrl(
							xView.getContext(), url, true);
					if (replacement == null) {
						ret = super.shouldOverrideUrlLoading(xView, url);
					} else {
						VideoUtils.launchVideoPlayer(xView.getContext(),
								replacement);
					}
				} else {
					ret = super.shouldOverrideUrlLoading(xView, url);
				}
				return ret;
			}
		};
	}

	@Override
	protected CustomUIClient getUIClient(XWalkView xView,
			CustomUIClient.FileChooserHandler fileChooserHandler) {
		return new CustomUIClient(xView, fileChooserHandler) {
			// Keyed by URL. A later load of the same URL overwrites its start time, so timing uses
			// the most recent start.
			private Map<String, Long> startTime = new HashMap<String, Long>();
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				super.onPageLoadStarted(view, url);
				// Invalidating here rebuilds the menu, so share and favorite state follow the new
				// page.
				ActivityCompat.invalidateOptionsMenu(BrowserActivity.this);
				startTime.put(url, new Long(System.currentTimeMillis()));
			}
			
			@Override
			public void onPageLoadStopped(XWalkView view, String url,
					XWalkUIClient.LoadStatus status) {
				super.onPageLoadStopped(view, url, status);
				if (status == XWalkUIClient.LoadStatus.FINISHED) {
					long endT = System.currentTimeMillis();
					// A finished load with no start recorded under the same URL string skips
					// timing but still logs the page view.
					if(startTime.containsKey(url))
					{
						long startT = startTime.get(url).longValue();
						// Example: a start at 1,000 ms and a finish at 1,850 ms report a load time
						// of 850.
						TrackingUtils.trackTiming(BrowserActivity.this, "Browser", "Browser", endT-startT, "LoadTime", url);
					}
					TrackingUtils.trackEvent(BrowserActivity.this, "Browser", "Browser", "PageView", url, 0);
					BrowserActivity.this.onPageLoadingFinished(view, url);
				}
			}
		};
	}

	@Override
	protected String getJSBridgeName() {
		return JSNAME;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Returning from the activity started by launchTalbemex reloads the page whatever
    	// resultCode is. Other request codes go to the base class.
    	if(requestCode == REQUEST_LAUNCH_SCANNER){
    		xWalkView.reload(0);
    	}else{
    		super.onActivityResult(requestCode, resultCode, intent);
    	}
    }
	
    /**
     * Request code shared by launchTalbemex and onActivityResult.
     */
    public static final int REQUEST_LAUNCH_SCANNER = 2000;
	@Override
	protected JavaScriptBridge getJavaScriptInterface() {
		
		return new JavaScriptBridge(this) {
			@JavascriptInterface
			public void hideFavorites() {
				// Scripts call in on the bridge's thread; the menu changes on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFavorite = false;
						ActivityCompat.invalidateOptionsMenu(BrowserActivity.this);
					}
				});
			}
			
			@JavascriptInterface
			public void launchTalbemex() {
				// Started for a result, so onActivityResult reloads the page when that activity
				// returns.
				LinkUtils.openTalbemexForResult(BrowserActivity.this, REQUEST_LAUNCH_SCANNER);
			}
			
			@JavascriptInterface
			public void addPushTag(String tag) {
				AppUtils.addPushTag(tag);
			}
			@JavascriptInterface
			public void addPushTags(String tags) {
				// Splits on commas with no trimming, so "a, b" yields "a" and " b". split drops
				// trailing empty strings, so "a,b," yields two tags.
				String[] tagList = tags.split(",");
				AppUtils.addPushTags(tagList);
			}
			@JavascriptInterface
			public void removePushTag(String tag) {
				AppUtils.removePushTag(tag);
			}
			@JavascriptInterface
			public void removePushTags(String tags) {
				// Uses the same comma splitting as addPushTags.
				String[] tagList = tags.split(",");
				AppUtils.removePushTags(tagList);
			}
		};
	}
}
