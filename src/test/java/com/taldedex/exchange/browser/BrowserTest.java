/*
 * Drives BrowserActivity under Robolectric through the same entry point the app uses. open() calls
 * BrowserActivity.openUrl from a plain host activity, then builds the browser from the intent that
 * call started. The helpers find the WebView, build a fresh options menu, poll for starts that
 * happen later, and call bridge methods by reflection. FavoritesTest reuses them, which is why
 * they are package-static. The tests check the loaded URL and title, hits recorded by EasyTracker,
 * the share and home actions, cookies, video link overriding, and the effects of the script
 * bridge.
 */
package com.taldedex.exchange.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.HomeActivity;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.activities.talbemex.TalbemexPermissionActivity;
import com.taldedex.exchange.activities.video.VideoPlayerActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.xwalk.core.JavascriptInterface;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The returned browser has had one idle of the main looper, so work posted during setup, such
     * as the first page load and its tracking, has already run.
     */
    static BrowserActivity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.openUrl(host, url, true, -1);
        Intent started = shadowOf(host).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        idle();
        return browser;
    }

    /**
     * Assumes the content view's first child is a ViewGroup whose first child is the WebView. If
     * the layout nests it differently, these casts throw ClassCastException.
     */
    static WebView webView(Activity browser) {
        ViewGroup content = (ViewGroup) browser.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Each call builds a new menu and runs both menu callbacks on it. Items from an earlier call
     * don't follow later changes, so tests call this again to see the current visibility.
     */
    static Menu menu(BrowserActivity browser) {
        Menu menu = new MenuBuilder(browser);
        browser.onCreateOptionsMenu(menu);
        browser.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Polls up to 200 times, idling and then sleeping 10 ms after each miss, which is about two
     * seconds. It returns null on timeout. This is needed for starts posted from background
     * threads, such as the nelly video link.
     */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++, Thread.sleep(10)) {
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    // As a page script would: only the methods marked for scripts.
    private static void js(Object bridge, String name, String... args) throws Exception {
        // getMethods lists only public methods, inherited ones included. The first one with this
        // name and the JavascriptInterface annotation is invoked, so the strings passed must match
        // its parameter count, or invoke throws.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
                return;
            }
        }
        fail("no bridge method " + name);
    }

    /**
     * True when any sent hit holds both key/value pairs. Keys such as "&ea" and "&utl" are the
     * tracker's raw hit field names.
     */
    private static boolean sent(Activity a, String k1, String v1, String k2, String v2) {
        for (Map<String, String> hit : EasyTracker.getInstance(a).getSentHits()) {
            if (v1.equals(hit.get(k1)) && v2.equals(hit.get(k2))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openUrlLoadsTracksSharesGoesHomeWithCookies() {
        String url = "http://localhost/a.html";
        BrowserActivity browser = open(url);

        assertEquals(url, shadowOf(webView(browser)).getLastLoadedUrl());
        assertEquals(url, browser.getSupportActionBar().getTitle());
        assertTrue(sent(browser, "&ea", "PageView", "&el", url));
        assertTrue(sent(browser, "&utv", "LoadTime", "&utl", url));

        // Registers a single fake share target, so the share submenu's first item is this target;
        // its package and activity name are both "share.app".
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = target.activityInfo.name = "share.app";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(browser.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        Menu menu = menu(browser);
        // The share item is performed first and its submenu read afterwards. Choosing the first
        // target must start a send intent whose text is the page URL.
        menu.performIdentifierAction(R.id.action_share, 0);
        SubMenu targets = menu.findItem(R.id.action_share).getSubMenu();
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);
        assertEquals(url, shadowOf(browser).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // The right image item must go home with FLAG_ACTIVITY_CLEAR_TOP set.
        browser.onOptionsItemSelected(menu.findItem(R.id.action_right_img));
        Intent home = shadowOf(browser).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Cookies are read for the server_base_url resource, not for the loaded page's host, so
        // the app must set them for that base URL.
        String cookies = CookieManager.getInstance()
                .getCookie(browser.getString(R.string.server_base_url));
        assertTrue(cookies, cookies.contains("nmAppInfo=") && cookies.contains("nmUserSettings=")
                && cookies.contains("nmTimeZone="));
    }

    @Test
    public void shoppingListAndRecipePagesHaveNoShareOrFavorite() {
        // The second URL carries the page name only in its query, so both a path match and a query
        // match must remove share and favorite.
        for (String url : new String[]{"http://localhost/shopping-list.jsp", "http://localhost/x?p=recipe-gallery.jsp"}) {
            Menu menu = menu(open(url));
            assertNull(menu.findItem(R.id.action_share));
            assertNull(menu.findItem(R.id.action_favorite));
        }
    }

    @Test
    public void videoLinksGoToPlayerAndNellyCmdBridgeWorks() throws Exception {
        BrowserActivity browser = open("http://localhost/a.html");
        WebView view = webView(browser);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Returning true means the WebView does not load the link itself; the player is started
        // instead, with the link as video_url.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://localhost/v/clip.mp4"));
        Intent player = shadowOf(browser).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://localhost/v/clip.mp4", player.getStringExtra("video_url"));

        String stream = "http://localhost/v/live.m3u8?x=1";
        // The stream URL is percent-encoded inside the nelly link and must arrive decoded exactly,
        // including its own "?x=1". The player starts later, hence nextStarted. The page stays at
        // a.html, so the nelly link was never loaded.
        client.shouldOverrideUrlLoading(view, "nelly://video?url=" + URLEncoder.encode(stream, "UTF-8"));
        assertEquals(stream, nextStarted(browser).getStringExtra("video_url"));
        assertEquals("http://localhost/a.html", shadowOf(view).getLastLoadedUrl());

        // An ordinary http link's return value is not checked. After idling, the WebView has
        // loaded it and the action bar title follows the new URL.
        client.shouldOverrideUrlLoading(view, "http://localhost/b.html");
        idle();
        assertEquals("http://localhost/b.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://localhost/b.html", browser.getSupportActionBar().getTitle());

        Object bridge = shadowOf(view).getJavascriptInterface(BrowserActivity.JSNAME);
        // "a,b" is split on the comma into two tags; removing "a" afterwards leaves only "b" among
        // the push tags.
        js(bridge, "addPushTags", "a,b");
        js(bridge, "removePushTag", "a");
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        assertTrue(tags.contains("b"));
        assertFalse(tags.contains("a"));

        // The hide is applied through the main looper, hence the idle. Only favorite is hidden;
        // share stays visible.
        js(bridge, "hideFavorites");
        idle();
        assertFalse(menu(browser).findItem(R.id.action_favorite).isVisible());
        assertTrue(menu(browser).findItem(R.id.action_share).isVisible());

        // launchTalbemex starts the permission activity for a result. Even a canceled result must
        // reload the WebView exactly once.
        js(bridge, "launchTalbemex");
        ShadowActivity.IntentForResult scan = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(TalbemexPermissionActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(browser).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }
}
