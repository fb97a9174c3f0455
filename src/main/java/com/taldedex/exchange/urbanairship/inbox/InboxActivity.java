/*
 * Keeps the list in step with the inbox only while the screen is in front. onResume registers as
 * an inbox listener and reloads the adapter, and onPause unregisters. onUpdateInbox may be called
 * off the main thread, so it posts the reload to the UI thread. A row tap marks the message read,
 * redraws the rows and opens the detail screen. onStart and onStop also report the activity to
 * Urban Airship analytics.
 */
package com.taldedex.exchange.urbanairship.inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.TrackableActivity;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

/**
 * Lists the rich push inbox's messages, newest first, with their read state. A tap marks the
 * message read and opens it in MessageDetailActivity.
 */
public class InboxActivity extends TrackableActivity implements RichPushInbox.Listener, AdapterView.OnItemClickListener {

	private RichPushInbox mInbox;
	private MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ua_activity_inbox);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// getDrawable on a colour resource gives a plain colour drawable for the action bar
		// background.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.inbox_bk_color));
		getSupportActionBar().setTitle(R.string.inbox_title);

		mInbox = UAirship.shared().getRichPushManager().getRichPushInbox();
		mAdapter = new MessageAdapter(this);

		ListView list = (ListView) findViewById(R.id.inbox_list);
		// While the adapter is empty, the inbox_empty view is shown in place of the list.
		list.setEmptyView(findViewById(R.id.inbox_empty));
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStopped in onStop, so analytics sees each visible period of this
		// screen.
		Analytics.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Analytics.activityStopped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Updates that arrive while paused are missed, but the showMessages call on the next
		// resume reads the whole list again.
		mInbox.addListener(this);
		showMessages();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mInbox.removeListener(this);
	}

	@Override
	public void onUpdateInbox() {
		// ArrayAdapter changes must happen on the UI thread, and the inbox callback gives no such
		// guarantee.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showMessages();
			}
		});
	}

	private void showMessages() {
		// clear and then addAll replace the whole list on each call, keeping the inbox's own
		// order.
		mAdapter.clear();
		mAdapter.addAll(mInbox.getMessages());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RichPushMessage message = mAdapter.getItem(position);
		// markRead changes the message object the adapter holds, so notifyDataSetChanged is needed
		// to redraw that row with a normal title and the read label.
		message.markRead();
		mAdapter.notifyDataSetChanged();

		Intent intent = new Intent(this, MessageDetailActivity.class);
		// Unlike a notification tap, no EXTRA_FROM_PUSH is set here.
		intent.putExtra(MessageDetailActivity.EXTRA_MESSAGE_ID, message.getMessageId());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up simply finishes this activity, returning to whatever screen lies below it.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Static, so it holds only the Context passed in and no hidden reference to the activity.
	 */
	private static class MessageAdapter extends ArrayAdapter<RichPushMessage> {

		MessageAdapter(Context context) {
			super(context, R.layout.row_inbox_message);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.row_inbox_message, parent, false);
			RichPushMessage message = getItem(position);

			TextView title = (TextView) row.findViewById(R.id.message_title);
			title.setText(message.getTitle());
			// Both the typeface and the read label are set on every call, so a recycled row never
			// keeps the other message's state.
			title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
			((TextView) row.findViewById(R.id.message_read_state)).setText(
					message.isRead() ? R.string.inbox_message_read : R.string.inbox_message_unread);
			return row;
		}
	}
}
