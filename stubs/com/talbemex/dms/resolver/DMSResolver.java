// Stand-in for the reading engine's resolver client (com.talbemex.dms.resolver). The resolver
// service is not reachable, so the answer is made from the payload itself: a QR code's text is its
// title and content; a barcode's or watermark's content is the service's payoff URL for that payload
// id. Answers are handed to the listener on the main thread, like the service's replies. Action
// reports go to the service's report URL on a background thread.
package com.talbemex.dms.resolver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talbemex.dms.DMSPayload;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DMSResolver {

    private static final String TAG = "DMSResolver";

    public interface Listener {
        void onResolveResult(ResolveResult result);
    }

    private final String mServiceUrl;
    private final Listener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** serviceUrl ends with '/'; payoffs are at serviceUrl + "payoff?id=...", reports at serviceUrl + "report?token=...". */
    public DMSResolver(String serviceUrl, Listener listener) {
        mServiceUrl = serviceUrl;
        mListener = listener;
    }

    public void resolve(DMSPayload payload) {
        if (payload == null)
            return;
        String id = payload.getPayloadId();
        String title;
        String content;
        if (payload.isQRCode()) {
            title = payload.getValue();
            content = payload.getValue();
        } else {
            title = payload.getPayloadType() + " " + payload.getValue();
            content = mServiceUrl + "payoff?id=" + encode(id);
        }
        final ResolveResult result = new ResolveResult(payload, new StandardPayoff(title, content, "action." + id));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onResolveResult(result);
            }
        });
    }

    public void reportAction(final String actionToken) {
        if (actionToken == null || actionToken.isEmpty())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(mServiceUrl + "report?token=" + encode(actionToken)).openConnection();
                    Log.d(TAG, "report " + actionToken + ": " + connection.getResponseCode());
                } catch (Exception e) {
                    Log.w(TAG, "report " + actionToken + " failed", e);
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
