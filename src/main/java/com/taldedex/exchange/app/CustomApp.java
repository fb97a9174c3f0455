/*
 * Application subclass that starts crash reporting and push messaging when the process starts, and
 * exposes values shared across the app. onCreate registers Crashlytics and stores the application
 * context in a static field for getAppContext. It then configures UAirship: the notification
 * factory and the inbox listener are set in the ready callback, while notifications and two URL
 * actions are registered on the shared instance. The WebView user agent is captured once and kept
 * for later callers.
 */
package com.taldedex.exchange.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.urbanairship.RichPushNotificationFactory;
import com.taldedex.exchange.urbanairship.actions.CustomUrlAction;
import com.taldedex.exchange.urbanairship.widget.RichPushWidgetProvider;
import com.crashlytics.android.Crashlytics;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;

import io.fabric.sdk.android.Fabric;

public class CustomApp extends Application {

    private static Context app;

    private String mWebviewUserAgent;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        // getAppContext throws until this assignment runs, so any code using it must run after
        // onCreate has started.
        app = getBaseContext().getApplicationContext();

        setupUAPushNotification();
    }

    private void setupUAPushNotification() {
        final RichPushNotificationFactory factory = new RichPushNotificationFactory(this);

        UAirship.takeOff(this, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {

                factory.setSmallIconId(R.drawable.ic_notification);
                factory.setColor(Color.TRANSPARENT); // Make backgroud transparent so that the icon gets drawn without a background

                // Add a listener to update the App Widget whenever the Rich Push inbox updates
                airship.getRichPushManager().getRichPushInbox().addListener(
                        new RichPushInbox.Listener() {

                    @Override
                    public void onUpdateInbox() {
                        // Keeps the app widgets in step with the inbox each time it changes.
                        RichPushWidgetProvider.refreshAppWidgets(CustomApp.this);
                    }
                }
                );

                // set our custom notificaion factory
                airship.getPushManager().setNotificationFactory(factory);
            }
        });

        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);


        // Both actions share one implementation, and each is registered under a full name and a
        // short alias such as ^u.
        UAirship.shared().getActionRegistry().registerAction(new CustomUrlAction(), "open_external_url_action", "^u");
        UAirship.shared().getActionRegistry().registerAction(new CustomUrlAction(), "landing_page_action", "^p");

        // Building a WebView can throw. The fallback string resource then supplies the user agent,
        // and the error is reported to Crashlytics.
        try {
            WebView wv = new WebView(this);
            mWebviewUserAgent = wv.getSettings().getUserAgentString();
        } catch (Exception e) {
            mWebviewUserAgent = getString(R.string.webview_default_user_agent);
            Crashlytics.logException(e);
        }

    }

    public static Context getAppContext() {
        if (app == null) {
            throw new IllegalStateException("The App Context has not been initialized");
        } else {
            return app;
        }
    }

    public String getWebviewUserAgent() {
        return mWebviewUserAgent;
    }

}
