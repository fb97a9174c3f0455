/*
 * Each method builds an AlertDialog and shows it at once. setCancelable(false) stops the back key
 * and outside taps from dismissing it, so it closes only through a button, which then reports to
 * the callback if one is given. The Context must be able to host a dialog, as an Activity can.
 */
package com.taldedex.exchange.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialogs with one or two buttons. The callback may be null.
 */
public class UIUtils {

    /**
     * The one-button dialog only ever calls onPositiveButtonClicked, yet an implementer must still
     * supply the negative method.
     */
    public interface AlertBtnCallback {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    public static void showMessageWithOneChoice(Context ctx, String title, String msg, String button,
                                                final AlertBtnCallback callback) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes after the click whether or not a callback is present.
                        if (callback != null) {
                            callback.onPositiveButtonClicked();
                        }
                    }
                })
                .show();
    }

    /**
     * Same as the one-button dialog, with a second button that reports through
     * onNegativeButtonClicked.
     */
    public static void showMessageWithTwoChoices(Context ctx, String title, String msg, String positive,
                                                 String negative, final AlertBtnCallback callback) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositiveButtonClicked();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button also closes the dialog whether or not a callback is
                        // present.
                        if (callback != null) {
                            callback.onNegativeButtonClicked();
                        }
                    }
                })
                .show();
    }
}
