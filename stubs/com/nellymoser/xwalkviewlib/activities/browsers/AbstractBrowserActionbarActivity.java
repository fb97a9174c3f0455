// Stand-in for the app maker's com.nellymoser.xwalkviewlib browser library (not available here):
// an action-bar activity that shows the intent's data URL in an XWalkView. Subclasses supply the
// cookies, the resource and UI clients and the JavaScript bridge through the hooks below.
package com.nellymoser.xwalkviewlib.activities.browsers;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public abstract class AbstractBrowserActionbarActivity extends ActionBarActivity {

    protected XWalkView xWalkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        xWalkView = new XWalkView(this, null);
        setContentView(xWalkView);

        syncCookies();
        xWalkView.setResourceClient(getResourceClient());
        // The stand-in renderer shows no file inputs, so no file chooser is handed over.
        xWalkView.setUIClient(getUIClient(xWalkView, null));
        xWalkView.addJavascriptInterface(getJavaScriptInterface(), getJSBridgeName());

        Uri data = getIntent().getData();
        if (data != null) {
            xWalkView.load(data.toString(), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        xWalkView.resumeTimers();
        xWalkView.onShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        xWalkView.pauseTimers();
        xWalkView.onHide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xWalkView.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sets the cookies the pages need before the first load. */
    protected abstract void syncCookies();

    protected abstract XWalkResourceClient getResourceClient();

    protected abstract CustomUIClient getUIClient(XWalkView xView,
            CustomUIClient.FileChooserHandler fileChooserHandler);

    /** The name under which page scripts reach getJavaScriptInterface(). */
    protected abstract String getJSBridgeName();

    protected abstract JavaScriptBridge getJavaScriptInterface();

    public static class CustomXWalkViewResourceClient extends XWalkResourceClient {
        public CustomXWalkViewResourceClient(XWalkView view) {
            super(view);
        }
    }

    public static class CustomUIClient extends XWalkUIClient {

        /** Picks files for the page's file inputs. */
        public interface FileChooserHandler {
        }

        protected final FileChooserHandler fileChooserHandler;

        public CustomUIClient(XWalkView view, FileChooserHandler fileChooserHandler) {
            super(view);
            this.fileChooserHandler = fileChooserHandler;
        }
    }

    /** The object page scripts call; subclasses add methods marked with JavascriptInterface. */
    public static class JavaScriptBridge {
        protected final Activity activity;

        public JavaScriptBridge(Activity activity) {
            this.activity = activity;
        }
    }
}
