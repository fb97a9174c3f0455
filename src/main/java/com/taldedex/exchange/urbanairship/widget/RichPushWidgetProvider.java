/*
 * The system's onUpdate and the static refreshAppWidgets both go through updateWidgets.
 * updateWidgets builds one RemoteViews from the inbox's current messages and applies it to every
 * given widget id at once. refreshAppWidgets finds those ids itself from this provider's component
 * name.
 */
package com.taldedex.exchange.urbanairship.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.taldedex.exchange.R;
import com.taldedex.exchange.urbanairship.inbox.InboxActivity;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

import java.util.List;

/**
 * Home-screen widget showing the rich push inbox: the message count and the newest title. A tap
 * opens the inbox.
 */
public class RichPushWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    public static void refreshAppWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, RichPushWidgetProvider.class));
        updateWidgets(context, manager, ids);
    }

    private static void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // With no widgets placed there is nothing to build, and the inbox is not read at all.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        List<RichPushMessage> messages = UAirship.shared().getRichPushManager().getRichPushInbox().getMessages();

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_inbox);
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // In English, 1 message picks the singular form and 3 the plural.
        views.setTextViewText(R.id.widget_count, context.getResources().getQuantityString(
                R.plurals.widget_message_count, messages.size(), messages.size()));
        views.setTextViewText(R.id.widget_newest_title,
                messages.isEmpty() ? context.getString(R.string.inbox_empty) : messages.get(0).getTitle());

        Intent intent = new Intent(context, InboxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every update reuses the same PendingIntent
        // for the tap.
        views.setOnClickPendingIntent(R.id.widget_root,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Every widget instance receives the same views.
        manager.updateAppWidget(appWidgetIds, views);
    }
}
