// Stand-in for Crosswalk's org.xwalk.core.XWalkCookieManager: hands cookies to the
// android.webkit.CookieManager that the stand-in XWalkView's WebView reads.
package org.xwalk.core;

import android.webkit.CookieManager;

public class XWalkCookieManager {

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }
}
