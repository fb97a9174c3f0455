/*
 * Stand-in for Urban Airship's push message: the extras of a received push. A push names a rich
 * push message when it carries EXTRA_MESSAGE_ID, EXTRA_MESSAGE_TITLE and EXTRA_MESSAGE_BODY_URL, and
 * names actions in EXTRA_ACTIONS, a JSON object of action name -> value.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_MESSAGE_TITLE = "message_title";
    public static final String EXTRA_MESSAGE_BODY_URL = "message_body_url";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle extras;

    public PushMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getAlert() {
        return extras.getString(EXTRA_ALERT);
    }

    public String getRichPushMessageId() {
        return extras.getString(EXTRA_MESSAGE_ID);
    }

    public String getRichPushMessageTitle() {
        return extras.getString(EXTRA_MESSAGE_TITLE);
    }

    public String getRichPushMessageBodyUrl() {
        return extras.getString(EXTRA_MESSAGE_BODY_URL);
    }

    public String getActions() {
        return extras.getString(EXTRA_ACTIONS);
    }

    public boolean hasRichPushMessage() {
        return getRichPushMessageId() != null && getRichPushMessageTitle() != null
                && getRichPushMessageBodyUrl() != null;
    }

    public Bundle getPushBundle() {
        return new Bundle(extras);
    }
}
