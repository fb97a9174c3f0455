/*
 * Fetches one message body as a string on a background thread, authenticating with HTTP basic
 * credentials built from the rich push user's id and password. A 200 response yields the body
 * text; any other code closes the body and yields null, and any exception is logged and also
 * yields null, which the activity treats as failure.
 */
package com.taldedex.exchange.urbanairship.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.taldedex.exchange.utils.HttpUtils;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushUser;

import java.io.Reader;

import org.springframework.http.HttpStatus;

public class MessageDetailLoader extends AsyncTaskLoader<String> {

	private String url = null;

	public MessageDetailLoader(Context ctx, String url) {
		super(ctx);
		this.url = url;
	}

	@Override
	public String loadInBackground() {
		String content = null;
		boolean shouldClose = false;
		Reader reader = null;
		try {
			// Get credentials
            RichPushUser user = UAirship.shared().getRichPushManager().getRichPushUser();
            Headers headers = new Headers.Builder().add("Authorization", Credentials.basic(user.getId(), user.getPassword())).build();

			// Perform get request
            Response response = HttpUtils.get(this.url, headers);

			// Read the response body.
			if (response.code() == HttpStatus.OK.value()) {
				content = response.body().string();
			} else {
				response.body().close();
			}

		} catch (Exception e) {
			Log.e("MessageDetailLoader", String.valueOf(e));
		} finally {
			if (shouldClose) {
				try {
					reader.close();
				} catch (Exception e) {

				}
			}
		}
		return content;
	}
	
	@Override
	protected void onStartLoading() {
		// Every start forces a fresh fetch; no result is cached between starts.
		forceLoad();
	}

}
