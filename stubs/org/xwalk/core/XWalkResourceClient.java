// Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient: asked by XWalkView before it
// follows a link of the shown page.
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    /**
     * @return true if the app handled the URL and the view must not load it; false (the default)
     *         lets the view load it.
     */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
