/*
 * Requests only the permissions from its list that are not yet granted, with the caller's request
 * code. The activity must forward its permission results to onRequestPermissionsResult, which logs
 * each answer and finishes the activity if the camera was refused.
 */
package com.talbemex.DMSUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the camera and microphone at run time. Without the camera nothing can be read, so a
 * refusal closes the activity; without the microphone only audio is not read.
 */
public class DMSPermission {
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

	private final Activity mActivity;
	private final int mRequestCode;

	public DMSPermission(Activity activity, int requestCode) {
		mActivity = activity;
		mRequestCode = requestCode;
	}

	public void askPermissions() {
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		// When everything is already granted, no request is made, so no result callback follows.
		if (!missing.isEmpty())
			ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]), mRequestCode);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != mRequestCode)
			return;
		// Bounded by both arrays; a cancelled request arrives with empty arrays, so nothing is
		// logged and the activity stays open.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			DMSDebugLog.Write("DMSPermission", permissions[i] + (granted ? " granted" : " refused"));
			if (!granted && Manifest.permission.CAMERA.equals(permissions[i]))
				mActivity.finish();
		}
	}
}
