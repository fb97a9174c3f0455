/*
 * Stand-in for Urban Airship's push manager: the push/user-notification flags and the tags are
 * kept in SharedPreferences. A received push is dropped when push is disabled; otherwise each action
 * the push names is run through UAirship's action registry with its value (unknown names skipped),
 * a push naming a rich push message puts it into the inbox, and a push with an alert is shown as
 * the registered factory's notification when user notifications are enabled.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PushManager {

    private static final String TAG = "UA PushManager";
    private static final String PREFS = "com.urbanairship.push";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_USER_NOTIFICATIONS_ENABLED = "user_notifications_enabled";
    private static final String KEY_TAGS = "tags";

    private final Context context;
    private final SharedPreferences prefs;
    private final RichPushInbox inbox;
    private NotificationFactory notificationFactory;
    private int nextNotificationId = 1000;

    public PushManager(Context context, RichPushInbox inbox) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.inbox = inbox;
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean(KEY_PUSH_ENABLED, false);
    }

    /**
     * Only stores the flag here; Urban Airship's setPushEnabled also updates the channel
     * registration with its servers.
     */
    public void setPushEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
    }

    public boolean getUserNotificationsEnabled() {
        return prefs.getBoolean(KEY_USER_NOTIFICATIONS_ENABLED, false);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_USER_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public Set<String> getTags() {
        return new HashSet<String>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    /**
     * Only stores a copy of the tags here; Urban Airship's setTags also sends them to its servers
     * through a channel registration update.
     */
    public void setTags(Set<String> tags) {
        prefs.edit().putStringSet(KEY_TAGS, new HashSet<String>(tags)).apply();
    }

    public void setNotificationFactory(NotificationFactory factory) {
        this.notificationFactory = factory;
    }

    void onPushReceived(PushMessage message) {
        if (!isPushEnabled()) {
            Log.i(TAG, "Push disabled, dropping push " + message.getPushBundle());
            return;
        }

        String actions = message.getActions();
        if (actions != null) {
            try {
                JSONObject named = new JSONObject(actions);
                for (Iterator<String> names = named.keys(); names.hasNext(); ) {
                    String name = names.next();
                    UAirship.shared().getActionRegistry().runAction(name, named.get(name));
                }
            } catch (JSONException e) {
                Log.w(TAG, "Unreadable actions in push: " + actions, e);
            }
        }

        if (message.hasRichPushMessage()) {
            inbox.addMessage(new RichPushMessage(message.getRichPushMessageId(),
                    message.getRichPushMessageTitle(), message.getRichPushMessageBodyUrl(),
                    System.currentTimeMillis()));
        }

        if (message.getAlert() == null || !getUserNotificationsEnabled() || notificationFactory == null) {
            return;
        }

        int id = nextNotificationId++;
        Notification notification = notificationFactory.createNotification(message, id);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
        }
    }
}
