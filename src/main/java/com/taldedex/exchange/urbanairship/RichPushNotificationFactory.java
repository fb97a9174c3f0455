/*
 * Turns each push message into a notification whose tap target depends on whether the push carries
 * a rich message. The tap intent is wrapped in a PendingIntent keyed by the notification id. The
 * icon and colour come from fields that stay 0 until their setters are called, so both should be
 * set before the first push is shown.
 */
package com.taldedex.exchange.urbanairship;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.LauncherActivity;
import com.taldedex.exchange.urbanairship.inbox.MessageDetailActivity;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

/**
 * Builds the notification of a push: the app name, the alert text, the small icon and colour.
 * Opening the notification of a rich push shows its message; any other push opens the app.
 */
public class RichPushNotificationFactory extends NotificationFactory {

    /**
     * Stays 0, which is not a drawable resource id, until setSmallIconId is called.
     */
    private int mSmallIconId;
    private int mColor;

    public RichPushNotificationFactory(Context context) {
        super(context);
    }

    public void setSmallIconId(int smallIconId) {
        mSmallIconId = smallIconId;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        Context context = getContext();

        Intent intent;
        if (message.hasRichPushMessage()) {
            intent = new Intent(context, MessageDetailActivity.class);
            // The message id and the from-push flag tell MessageDetailActivity which inbox message
            // to show and that it was opened from a notification.
            intent.putExtra(MessageDetailActivity.EXTRA_MESSAGE_ID, message.getRichPushMessageId());
            intent.putExtra(MessageDetailActivity.EXTRA_FROM_PUSH, true);
        } else {
            intent = new Intent(context, LauncherActivity.class);
        }
        // Needed because the activity is started from the notification, outside any task of the
        // app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the notification id as the request code gives each notification its own
        // PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would replace the extras of
        // earlier notifications with the latest message id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // setAutoCancel removes the notification once it is tapped.
        return new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message.getAlert())
                .setSmallIcon(mSmallIconId)
                .setColor(mColor)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
    }
}
