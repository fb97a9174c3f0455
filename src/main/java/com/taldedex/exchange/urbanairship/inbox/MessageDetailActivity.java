/*
 * Shows one rich push inbox message full screen. onCreate looks the message up by the id extra,
 * titles the action bar and starts a loader that fetches the body HTML. onLoadFinished hands that
 * HTML to a hidden XWalkView, and the UI client reveals it and drops the progress bar once the
 * page finishes loading. A missing message or a null body calls finish, which reopens the inbox
 * when the screen was launched from a push.
 */
package com.taldedex.exchange.urbanairship.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.taldedex.exchange.R;
import com.taldedex.exchange.urbanairship.loaders.MessageDetailLoader;
import com.taldedex.exchange.utils.TrackingUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.richpush.RichPushMessage;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class MessageDetailActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks<String> {
	private static final String TAG = MessageDetailActivity.class.getSimpleName();

	/**
	 * Callers pass the inbox message id under the first key; the second flags a launch from a push
	 * and defaults to false when absent.
	 */
	public static final String EXTRA_MESSAGE_ID = "com.nellymoser.android.vosl.EXTRA_MESSAGE_ID";
	public static final String EXTRA_FROM_PUSH = "com.nellymoser.android.vosl.EXTRA_FROM_PUSH";

	private RichPushMessage mMessage;
	private ProgressBar progressBar;

	private XWalkView browser;
	private boolean mIsFromPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ua_activity_message_detail);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.inbox_bk_color));

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		browser = (XWalkView) findViewById(R.id.message_view);
		// Kept invisible until the page reports FINISHED; any other stop status leaves the
		// progress bar showing.
		browser.setVisibility(View.INVISIBLE);
		browser.setUIClient(new XWalkUIClient(browser) {
			@Override
			public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
				super.onPageLoadStopped(view, url, status);

				if(status == LoadStatus.FINISHED) {
					showMessage();
				}
			}
		});

		mIsFromPush = getIntent().getBooleanExtra(EXTRA_FROM_PUSH, false);

		// The message lookup, title and loader run on every creation: a recreated screen gets the
		// kept loader's body again. The page view is tracked on first creation only.
		String messageId = getIntent().getStringExtra(EXTRA_MESSAGE_ID);
		Log.d(TAG, "messageId = " + messageId);
		mMessage = UAirship.shared().getRichPushManager().getRichPushInbox().getMessage(messageId);
		Log.d(TAG, "message = " + mMessage);

		// An unknown or missing id gives null; finishing then also returns to the inbox for push
		// launches, and the return keeps onCreateLoader from reading a null message.
		if (mMessage == null) {
			finish();
			return;
		}

		getSupportActionBar().setTitle(mMessage.getTitle());
		getSupportLoaderManager().initLoader(0, null, this);

		if (savedInstanceState == null) {
			TrackingUtils.trackPageView(this, getString(R.string.page_view_inbox_detail));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Analytics.activityStarted(this);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Analytics.activityStopped(this);
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * The up button, a missing message and a failed load all end here. For push launches it starts
	 * InboxActivity with CLEAR_TOP, so activities above an existing inbox instance are cleared,
	 * and passes the push flag on.
	 */
	@Override
	public void finish() {
		super.finish();

		if (mIsFromPush) {
			Intent showInboxIntent = new Intent(this, InboxActivity.class);
			showInboxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			showInboxIntent.putExtra(EXTRA_FROM_PUSH, true);
			startActivity(showInboxIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(browser != null) {
			browser.resumeTimers();
			browser.onShow();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(browser != null) {
			browser.pauseTimers();
			browser.onHide();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(browser != null) {
			browser.onDestroy();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// Home goes through finish so the push return applies; any other item returns false to
		// leave it to the framework.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}

	private void showMessage() {
		browser.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public Loader<String> onCreateLoader(final int id, Bundle args) {
		return new MessageDetailLoader(this, mMessage.getMessageBodyUrl());
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		if (data != null) {
			// Each literal "<video" gets preload="none", e.g. "<video src=x>" becomes "<video
			// preload="none" src=x>"; the match is case-sensitive, so "<VIDEO" is left alone.
			String htmlContents = data.replaceAll("<video", "<video preload=\"none\"");
			// The HTML is passed as content with a null URL, so the view renders the string
			// instead of loading an address.
			browser.load(null, htmlContents);
		} else {
			// Null means the loader got a non-200 response or an exception.
			finish();
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
	}

}
