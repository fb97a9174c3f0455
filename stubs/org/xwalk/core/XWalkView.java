// Stand-in for Crosswalk's org.xwalk.core.XWalkView, a renderer: a FrameLayout that hands pages
// to an android.webkit.WebView and tells its XWalkUIClient that each load started and finished.
// Every navigation goes through load(): a link the page follows is first offered to the
// XWalkResourceClient and loaded here unless that client handles it.
package org.xwalk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {

    private final WebView mWebView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private XWalkUIClient mUIClient;
    private XWalkResourceClient mResourceClient;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mResourceClient == null
                        || !mResourceClient.shouldOverrideUrlLoading(XWalkView.this, url)) {
                    load(url, null);
                }
                return true;
            }
        });
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads url, or shows content (HTML) with url as its base when content is not null.
     */
    public void load(String url, String content) {
        if (content != null) {
            mWebView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", url);
        } else {
            mWebView.loadUrl(url);
        }
        reportLoad(url);
    }

    /**
     * Loads the current page again; mode is Crosswalk's reload mode (0 = normal).
     */
    public void reload(int mode) {
        mWebView.reload();
        reportLoad(getUrl());
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    /**
     * Page scripts reach object under name; the methods marked with
     * org.xwalk.core.JavascriptInterface are the ones meant to be called.
     */
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void onShow() {
        mWebView.onResume();
    }

    public void onHide() {
        mWebView.onPause();
    }

    public void onDestroy() {
        mWebView.destroy();
    }

    // The UI client hears of the load on the main thread after the call returns, as from a
    // renderer working on its own.
    private void reportLoad(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUIClient != null) {
                    mUIClient.onPageLoadStarted(XWalkView.this, url);
                    mUIClient.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
                }
            }
        });
    }
}
