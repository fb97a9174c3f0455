package com.talbemex.DMSDemo;

import android.app.Activity;

import com.talbemex.dms.DMSManager;

/**
 * Ties the session's image and audio sources to the activity's start and stop.
 */
public class DMSStartupHooks {

	public static void onStartHook(Activity activity) {
		DMSManager manager = DMSManager.getInstance();
		manager.startImageSource();
		manager.startAudioSource();
	}

	public static void onStopHook(Activity activity) {
		DMSManager manager = DMSManager.getInstance();
		manager.stopImageSource();
		manager.stopAudioSource();
	}
}
