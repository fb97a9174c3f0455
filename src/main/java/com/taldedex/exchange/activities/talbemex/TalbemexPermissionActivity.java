/*
 * Checks the camera permission and either opens the scanner at once or asks for camera and
 * microphone together. The permission result opens the scanner or finishes, based only on the
 * camera permission. The scanner is started with forwarded results and this activity finishes, so
 * the scanner's result reaches whoever started this activity.
 */
package com.taldedex.exchange.activities.talbemex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Gets the camera (and microphone) permission for the scanner, then opens TalbemexActivity, whose
 * result goes back to this activity's caller. A refused camera closes it.
 */
public class TalbemexPermissionActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openScanner();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            // Results for other request codes go to the default handling untouched.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Rechecks the granted state instead of reading grantResults, so a refused microphone
        // still opens the scanner, and a cancelled request with empty arrays ends in finish.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openScanner();
        } else {
            finish();
        }
    }

    private void openScanner() {
        Intent intent = new Intent(this, TalbemexActivity.class);
        // Makes the scanner's setResult go to this activity's caller; this needs this activity to
        // finish right after starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
