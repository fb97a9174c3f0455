// Stand-in for Crosswalk's org.xwalk.core.XWalkUIClient: the callbacks an XWalkView sends when a
// page load starts and stops. The base methods do nothing; apps override them.
package org.xwalk.core;

public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED, FAILED, CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
