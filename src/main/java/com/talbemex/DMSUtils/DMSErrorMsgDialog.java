/*
 * Builds and shows an alert dialog at construction time, with the message in a custom layout and
 * an OK button. A dismiss listener records when it closes, so callers can poll Dismissed.
 */
package com.talbemex.DMSUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.talbemex.DMSDemo.R;

/**
 * Shows an error or warning message at once in a dialog (error_msg_layout) with an OK button.
 */
public class DMSErrorMsgDialog {
	private boolean mDismissed = false;

	public DMSErrorMsgDialog(Activity activity, String title, String msg, boolean cancelable) {
		View view = activity.getLayoutInflater().inflate(R.layout.error_msg_layout, null);
		((TextView) view.findViewById(R.id.errorMsgParagraph)).setText(msg);

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(view)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Set on any dismissal: the OK button, or back and outside taps when the dialog is
				// cancelable.
				mDismissed = true;
			}
		});
		dialog.show();
	}

	public boolean Dismissed() {
		return mDismissed;
	}
}
