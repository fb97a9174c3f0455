/*
 * Routes a link to the screen or action it names by matching its start against known prefixes,
 * ignoring case. Web links open the in-app browser, the custom-scheme links start app activities,
 * mailto links open a mail app chooser, and video links are decoded and passed to VideoUtils. A
 * link that matches none of them is ignored.
 */
package com.taldedex.exchange.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.taldedex.exchange.activities.BookmarksActivity;
import com.taldedex.exchange.activities.PhotoUploadActivity;
import com.taldedex.exchange.activities.SettingsActivity;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.activities.talbemex.TalbemexPermissionActivity;
import com.taldedex.exchange.urbanairship.inbox.InboxActivity;
import com.crashlytics.android.Crashlytics;

import java.net.URLDecoder;

public class LinkUtils {

    /**
     * Prefixes are upper case because openLink compares them against link.toUpperCase().
     */
    private static final String WEB_PAGE_PREFIX = "HTTP://";
    private static final String WEB_PAGE_PREFIX_SECURE = "HTTPS://";
    private static final String TALBEMEX_PREFIX = "NELLY://TALBEMEX";
    private static final String MAIL_TO_PREFIX = "MAILTO:";
    private static final String FAVORITES_PREFIX = "NELLY://FAVORITES";
    private static final String PHOTO_PREFIX = "NELLY://PHOTOUPLOAD";
    private static final String SETTINGS_PREFIX = "NELLY://SETTINGS";
    private static final String INBOX_PREFIX = "NELLY://INBOX";
    public static final String VIDEO_PREFIX = "NELLY://VIDEO";


    private static final String LOG_TAG = LinkUtils.class.getSimpleName();

    public static void openLink(Context ctx, String link, String extra) {
        if (link.toUpperCase().startsWith(WEB_PAGE_PREFIX) || link.toUpperCase().startsWith(WEB_PAGE_PREFIX_SECURE)) {

            BrowserActivity.openUrl(ctx, link, true, -1);

        } else if (link.toUpperCase().startsWith(TALBEMEX_PREFIX)) {

            openTalbemex(ctx);

        } else if (link.toUpperCase().startsWith(FAVORITES_PREFIX)) {

            openFavorites(ctx);

        } else if (link.toUpperCase().startsWith(MAIL_TO_PREFIX)) {

            openMail(ctx, link, extra);

        } else if (link.toUpperCase().startsWith(PHOTO_PREFIX)) {

            openPhotoUpload(ctx);

        } else if (link.toUpperCase().startsWith(SETTINGS_PREFIX)) {

            openSettings(ctx);

        } else if (link.toUpperCase().startsWith(INBOX_PREFIX)) {

            openInbox(ctx);

        } else if (link.toUpperCase().startsWith(VIDEO_PREFIX)) {

            playVideo(ctx, link);

        }
    }

    public static void openTalbemex(Context ctx) {
        Intent intent = new Intent(ctx, TalbemexPermissionActivity.class);
        // CLEAR_TOP reuses an instance of the activity already in the task and finishes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ctx.startActivity(intent);
    }

    /**
     * Same launch as openTalbemex, but the result comes back to ctx under scannerRequestCode.
     */
    public static void openTalbemexForResult(Activity ctx, int scannerRequestCode) {
        Intent intent = new Intent(ctx, TalbemexPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ctx.startActivityForResult(intent, scannerRequestCode);
    }

    private static void openFavorites(Context ctx) {
        Intent intent = new Intent(ctx, BookmarksActivity.class);

        ctx.startActivity(intent);
    }

    private static void openPhotoUpload(Context ctx) {
        Intent intent = new Intent(ctx, PhotoUploadActivity.class);

        ctx.startActivity(intent);
    }

    private static void openMail(Context ctx, String link, String subject) {
        String emailAddr = link.substring(MAIL_TO_PREFIX.length());

        Intent i = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser to apps that handle email.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddr});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);

        // If no activity can handle the intent, a toast is shown instead of letting the exception
        // escape.
        try {
            ctx.startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ctx, "There are no email clients installed.", Toast.LENGTH_LONG).show();
        }
    }

    private static void openSettings(Context ctx) {
        Intent i = new Intent(ctx, SettingsActivity.class);
        ctx.startActivity(i);
    }

    private static void openInbox(Context ctx) {
        Intent i = new Intent(ctx, InboxActivity.class);
        ctx.startActivity(i);
    }

    public static void playVideo(Context ctx, String link) {
        try {
            int index = link.toUpperCase().indexOf("URL=");

            if (index != -1) {
                // 4 is the length of "URL=".
                String s = link.substring(index + 4);

                try {
                    String videoURL =  URLDecoder.decode(s, "UTF-8");

                    VideoUtils.playVideo(ctx, videoURL);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

}
