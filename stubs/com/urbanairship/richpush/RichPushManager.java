/*
 * Stand-in for Urban Airship's rich push manager: holds the inbox and the rich push user.
 */
package com.urbanairship.richpush;

import android.content.Context;

public class RichPushManager {

    private final RichPushInbox inbox = new RichPushInbox();
    private final RichPushUser user;

    public RichPushManager(Context context) {
        this.user = new RichPushUser(context);
    }

    public RichPushInbox getRichPushInbox() {
        return inbox;
    }

    public RichPushUser getRichPushUser() {
        return user;
    }
}
