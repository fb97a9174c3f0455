/*
 * Stand-in for Gimbal's CommunicationManager (Gimbal is not served here): it records that the app
 * asked to receive Gimbal communications; no communication service exists here to send any.
 */
package com.gimbal.android;

import android.util.Log;

public class CommunicationManager {

    private static final CommunicationManager INSTANCE = new CommunicationManager();

    private boolean receiving;

    public static CommunicationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startReceivingCommunications() {
        receiving = true;
        Log.i("Gimbal", "receiving communications");
    }
}
