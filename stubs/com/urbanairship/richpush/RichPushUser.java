/*
 * Stand-in for Urban Airship's rich push user: an id and password made once (random) and kept in
 * SharedPreferences; message bodies are fetched with them as basic credentials.
 */
package com.urbanairship.richpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class RichPushUser {

    private static final String PREFS = "com.urbanairship.richpush.user";
    private static final String KEY_ID = "id";
    private static final String KEY_PASSWORD = "password";

    private final String id;
    private final String password;

    RichPushUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_ID) || !prefs.contains(KEY_PASSWORD)) {
            prefs.edit()
                    .putString(KEY_ID, UUID.randomUUID().toString())
                    .putString(KEY_PASSWORD, UUID.randomUUID().toString())
                    .commit();
        }
        this.id = prefs.getString(KEY_ID, null);
        this.password = prefs.getString(KEY_PASSWORD, null);
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
