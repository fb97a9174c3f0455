/*
 * Stand-in for the receiver through which Urban Airship's SDK gets pushes from the push service:
 * a broadcast Intent with action ACTION_RECEIVE whose extras are the push (keys in PushMessage)
 * is handed to the PushManager. UAirship.takeOff registers it.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.UAirship;

public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        UAirship.shared().getPushManager().onPushReceived(new PushMessage(extras != null ? extras : new Bundle()));
    }
}
