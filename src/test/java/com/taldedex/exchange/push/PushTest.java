/*
 * Tests the push handling in CustomApp with Urban Airship under Robolectric. It covers the actions
 * registered at startup, the user-agent fallback, notifications posted from push broadcasts, the
 * rich-push inbox and its home-screen widget, and the message detail screen, which fetches a body
 * from a MockWebServer on port 8765. push() fakes an incoming push by broadcasting
 * PushReceiver.ACTION_RECEIVE and then idling the main looper, so the asserts see the finished
 * handling. The server field is shared by startServer, startDetail and tearDown; tests that need
 * no server leave it null.
 */
package com.taldedex.exchange.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.app.CustomApp;
import com.taldedex.exchange.urbanairship.actions.CustomUrlAction;
import com.taldedex.exchange.urbanairship.inbox.InboxActivity;
import com.taldedex.exchange.urbanairship.inbox.MessageDetailActivity;
import com.taldedex.exchange.urbanairship.widget.RichPushWidgetProvider;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.PushReceiver;
import com.urbanairship.richpush.RichPushUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application under test is expected to be CustomApp; the cast fails otherwise.
     */
    private CustomApp app;
    private MockWebServer server;

    @Before
    public void setUp() {
        app = (CustomApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // The server is null when a test started none or every start attempt failed, so there is
        // nothing to shut down.
        if (server != null) server.shutdown();
    }

    /**
     * With a null id only the alert is sent. With an id, a rich message is added whose body URL is
     * server_base_url plus messages/<id>/body, so id m1 ends in messages/m1/body, the path the
     * detail test expects the server to receive.
     */
    private void push(String alert, String id, String title) {
        Intent intent = new Intent(PushReceiver.ACTION_RECEIVE).putExtra(PushMessage.EXTRA_ALERT, alert);
        if (id != null) {
            intent.putExtra(PushMessage.EXTRA_MESSAGE_ID, id).putExtra(PushMessage.EXTRA_MESSAGE_TITLE, title)
                    .putExtra(PushMessage.EXTRA_MESSAGE_BODY_URL, app.getString(R.string.server_base_url) + "messages/" + id + "/body");
        }
        app.sendBroadcast(intent);
        // Receiver work is posted to the main looper, so it must be run before callers inspect
        // notifications or the inbox.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Tries to bind port 8765 up to 301 times, 200 ms apart, which is about 60 seconds of waiting
     * before the last BindException is rethrown. Each attempt builds a fresh server with the
     * response queued, because a server that failed to start is thrown away.
     */
    private void startServer(MockResponse response) throws Exception {
        for (int i = 0; ; i++) { // another build on this machine may hold the port for a moment
            server = new MockWebServer();
            server.enqueue(response);
            try {
                server.start(8765);
                return;
            } catch (java.net.BindException e) {
                // Cleared so that tearDown does not try to shut down a server that never started.
                server = null;
                if (i == 300) throw e;
                Thread.sleep(200);
            }
        }
    }

    /**
     * Starts the detail screen for the message id and the from-push flag, then waits in two
     * phases. First it waits up to 10 seconds until the server has seen a request; this is skipped
     * when there is no server or a request was already counted. Then it runs up to 250 rounds of
     * 20 ms, about 5 seconds, idling the main looper until the activity finishes or the progress
     * bar is gone.
     */
    private ActivityController<MessageDetailActivity> startDetail(String id, boolean fromPush) throws Exception {
        Intent intent = new Intent(app, MessageDetailActivity.class)
                .putExtra(MessageDetailActivity.EXTRA_MESSAGE_ID, id).putExtra(MessageDetailActivity.EXTRA_FROM_PUSH, fromPush);
        ActivityController<MessageDetailActivity> controller = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
        long end = System.currentTimeMillis() + 10000;
        while (server != null && server.getRequestCount() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        View progress = controller.get().findViewById(R.id.progress_bar);
        for (int i = 0; i < 250 && !controller.get().isFinishing() && progress.getVisibility() != View.GONE; i++) {
            // Idling lets the fetch's callbacks, posted back to the main thread, update the views.
            idle();
            Thread.sleep(20);
        }
        return controller;
    }

    @Test
    public void appStartTakesOffAndRegistersActions() {
        ActionRegistry registry = UAirship.shared().getActionRegistry();
        // The long action name and its short alias must resolve to the same CustomUrlAction
        // instance.
        assertTrue(registry.getAction("open_external_url_action") instanceof CustomUrlAction);
        assertSame(registry.getAction("open_external_url_action"), registry.getAction("^u"));
        assertTrue(registry.getAction("landing_page_action") instanceof CustomUrlAction);
        assertSame(registry.getAction("landing_page_action"), registry.getAction("^p"));
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        assertNotNull(app.getWebviewUserAgent());
        assertSame(app, CustomApp.getAppContext());
    }

    /** Replaces Robolectric's WebView shadow: the real WebView then finds no provider, as on a device without one. */
    @Implements(WebView.class)
    public static class ShadowNoWebViewProvider {
    }

    @Test
    @Config(shadows = ShadowNoWebViewProvider.class)
    public void userAgentFallsBackToStringWhenNoWebViewCanBeMade() {
        // With no WebView available the user agent falls back to the string resource, and the
        // UnsupportedOperationException is the last exception logged to Crashlytics.
        assertEquals(app.getString(R.string.webview_default_user_agent), app.getWebviewUserAgent());
        List<Throwable> logged = Crashlytics.getLoggedExceptions();
        assertTrue(logged.get(logged.size() - 1) instanceof UnsupportedOperationException);
    }

    @Test
    public void pushWithAlertPostsFactoryNotification() {
        // Push is enabled first; the next test shows that a push arriving while it is disabled is
        // dropped.
        UAirship.shared().getPushManager().setPushEnabled(true);
        push("Sale today", null, null);
        // The notification takes the app name as its title and the alert as its text, with the
        // app's small icon and a color of 0.
        Notification n = notifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sale today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
        assertEquals(0, n.color);
    }

    @Test
    public void pushIsDroppedWhenPushDisabled() {
        // Push was never enabled here, so neither a notification nor an inbox message appears.
        push("Sale today", "m1", "Hello");
        assertTrue(notifications().isEmpty());
        assertTrue(UAirship.shared().getRichPushManager().getRichPushInbox().getMessages().isEmpty());
    }

    @Test
    public void richPushFillsInboxRefreshesWidgetAndOpensMessageFromPush() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is created before any push, so it starts at "0 messages"; after one push it
        // shows the singular "1 message" and the newest title.
        int widgetId = widgets.createWidget(RichPushWidgetProvider.class, R.layout.widget_inbox);
        assertEquals("0 messages", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_count)).getText().toString());

        UAirship.shared().getPushManager().setPushEnabled(true);
        push("New message", "m1", "Weekly deals");

        assertEquals("Weekly deals", UAirship.shared().getRichPushManager().getRichPushInbox().getMessage("m1").getTitle());
        View widget = widgets.getViewFor(widgetId);
        assertEquals("1 message", ((TextView) widget.findViewById(R.id.widget_count)).getText().toString());
        assertEquals("Weekly deals", ((TextView) widget.findViewById(R.id.widget_newest_title)).getText().toString());

        // The notification's content intent opens the detail screen for m1 and marks it as coming
        // from a push.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m1", open.getStringExtra(MessageDetailActivity.EXTRA_MESSAGE_ID));
        assertTrue(open.getBooleanExtra(MessageDetailActivity.EXTRA_FROM_PUSH, false));
    }

    @Test
    public void widgetOpensInbox() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(RichPushWidgetProvider.class, R.layout.widget_inbox);
        // Clicking the widget's root view starts InboxActivity.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_root).performClick();
        idle();
        assertEquals(InboxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inboxListsMessagesAndOpensOne() {
        UAirship.shared().getPushManager().setPushEnabled(true);
        push("a", "m1", "First");
        push("b", "m2", "Second");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView list = (ListView) inbox.findViewById(R.id.inbox_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds "First", so the later message, m2, is listed above m1.
        TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message_title);
        assertEquals("First", first.getText().toString());

        // Clicking that row opens the detail screen for m1 and marks the message read.
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m1", started.getStringExtra(MessageDetailActivity.EXTRA_MESSAGE_ID));
        assertTrue(UAirship.shared().getRichPushManager().getRichPushInbox().getMessage("m1").isRead());
    }

    @Test
    public void messageDetailFetchesBodyWithUserCredentials() throws Exception {
        UAirship.shared().getPushManager().setPushEnabled(true);
        push("a", "m1", "Weekly deals");
        // The body contains a video tag, so the check below can see that the detail screen
        // rewrites it.
        startServer(new MockResponse().setBody("<p>Deals</p><video src=\"v.mp4\"></video>"));
        ActivityController<MessageDetailActivity> controller = startDetail("m1", false);
        MessageDetailActivity detail = controller.get();

        RecordedRequest request = server.takeRequest();
        assertEquals("/messages/m1/body", request.getPath());
        RichPushUser user = UAirship.shared().getRichPushManager().getRichPushUser();
        // The body request carries Basic credentials built from the rich-push user's id and
        // password.
        assertEquals(Credentials.basic(user.getId(), user.getPassword()), request.getHeader("Authorization"));

        View browser = detail.findViewById(R.id.message_view);
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.progress_bar).getVisibility());
        // The WebView is the first child of the message_view container.
        WebView web = (WebView) ((android.view.ViewGroup) browser).getChildAt(0);
        // The loaded HTML has preload="none" inserted into the video tag ahead of its src.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<video preload=\"none\" src=\"v.mp4\">"));
        assertFalse(detail.isFinishing());

        // Turned, the screen shows the body again, under the message's title.
        controller.recreate();
        idle();
        detail = controller.get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.message_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.progress_bar).getVisibility());
        // After recreation the body is visible, the progress bar is gone, and the action bar shows
        // the message title.
        assertEquals("Weekly deals", detail.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void messageDetailClosesOnFailedFetchOrUnknownIdAndFromPushLandsInInbox() throws Exception {
        UAirship.shared().getPushManager().setPushEnabled(true);
        push("a", "m1", "Weekly deals");
        // A 401 answer makes the fetch fail. Because this detail screen came from a push, it
        // finishes and opens the inbox with FLAG_ACTIVITY_CLEAR_TOP.
        startServer(new MockResponse().setResponseCode(401));
        MessageDetailActivity detail = startDetail("m1", true).get();
        assertTrue(detail.isFinishing());
        Intent inbox = shadowOf(detail).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), inbox.getComponent().getClassName());
        assertTrue((inbox.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // An id missing from the inbox also finishes the screen, but with the from-push flag false
        // no inbox is opened. The server already counted a request, so startDetail skips its first
        // wait.
        MessageDetailActivity unknown = startDetail("nope", false).get();
        assertTrue(unknown.isFinishing());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void pushNamingAnActionRunsIt() {
        UAirship.shared().getPushManager().setPushEnabled(true);
        // A push naming the ^u alias in its actions runs that action, which opens BrowserActivity
        // on the given URL.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE)
                .putExtra(PushMessage.EXTRA_ACTIONS, "{\"^u\":\"http://localhost:8765/pages/weekly\"}"));
        idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://localhost:8765/pages/weekly", browser.getDataString());

        // An action name with nothing registered under it starts no activity.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE)
                .putExtra(PushMessage.EXTRA_ACTIONS, "{\"unregistered_action\":\"http://localhost:8765/pages/weekly\"}"));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void urlActionsOpenTheAppBrowser() {
        ActionRegistry registry = UAirship.shared().getActionRegistry();
        // Running ^u from the application context needs FLAG_ACTIVITY_NEW_TASK, because Android
        // requires a new task when an activity is started from outside an activity.
        registry.runAction("^u", "http://localhost:8765/deals");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://localhost:8765/deals", browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The landing page action also opens the app's browser on the given URL.
        registry.runAction("landing_page_action", "http://localhost:8765/landing");
        assertEquals("http://localhost:8765/landing", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
