/*
 * First onboarding step: asks the user about location access, stores the choice in Prefs and as a
 * push tag, then opens the notification step for a result. Below Android 6 consent comes from a
 * two-button dialog; from Android 6 on it comes from the ACCESS_FINE_LOCATION runtime permission.
 * Only the runtime-permission grant path, through onLocationPermissionGranted, also sets up the
 * location service and Gimbal. When the notification chain returns RESULT_OK, the home screen
 * opens, the signup time is saved, the app is marked configured and this screen finishes.
 */
package com.taldedex.exchange.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.utils.AppUtils;
import com.taldedex.exchange.utils.Constants;
import com.taldedex.exchange.utils.Prefs;
import com.taldedex.exchange.utils.TrackingUtils;
import com.taldedex.exchange.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EnableLocationActivity extends TrackableActivity {

    /**
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_ACCESS_LOCATION = 1;
    /**
     * Request code for the notification step, matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_NOTIFICATION = 1001;

    @Bind(R.id.enable_location_btn)
    Button mEnableLocationBtn;
    @Bind(R.id.skip_link)
    TextView mSkipLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_location);
        getSupportActionBar().hide();

        // Must run before the fields below are used, otherwise they are still null.
        ButterKnife.bind(this);
        mEnableLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //before android 6 ask with a dialog, otherwise use the runtime permission
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // On versions before Android 6, permissions are granted at install, so the
                    // user's consent is recorded from this dialog instead.
                    UIUtils.showMessageWithTwoChoices(
                            EnableLocationActivity.this,
                            getString(R.string.allow_access_location),
                            getString(R.string.your_location_purpose),
                            getString(R.string.ok),
                            getString(R.string.not_allow),
                            new UIUtils.AlertBtnCallback() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    Prefs.setLocationEnabled(EnableLocationActivity.this, true);
                                    AppUtils.addPushTag(Constants.TAG_ENABLE_LOCATION);
                                    next();

                                    //tracking
                                    TrackingUtils.trackEvent(EnableLocationActivity.this, EnableLocationActivity.this.getString(R.string.screen_enable_location),
                                            EnableLocationActivity.this.getString(R.string.category_enable_location),
                                            EnableLocationActivity.this.getString(R.string.action_allow_location),
                                            "", 0);
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                    Prefs.setLocationEnabled(EnableLocationActivity.this, false);
                                    AppUtils.removePushTag(Constants.TAG_ENABLE_LOCATION);
                                    next();

                                    //tracking
                                    TrackingUtils.trackEvent(EnableLocationActivity.this, EnableLocationActivity.this.getString(R.string.screen_enable_location),
                                            EnableLocationActivity.this.getString(R.string.category_enable_location),
                                            EnableLocationActivity.this.getString(R.string.action_deny_location),
                                            "", 0);
                                }
                            });
                } else {
                    // If the permission is already held, no prompt is shown and the grant path
                    // runs at once.
                    if (ContextCompat.checkSelfPermission(EnableLocationActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        //When permission is granted
                        onLocationPermissionGranted();
                    } else {
                        // Request missing location permission.
                        ActivityCompat.requestPermissions(EnableLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_PERMISSIONS_ACCESS_LOCATION);
                    }
                }

                //tracking
                TrackingUtils.trackEvent(EnableLocationActivity.this, EnableLocationActivity.this.getString(R.string.screen_enable_location),
                        EnableLocationActivity.this.getString(R.string.category_enable_location),
                        EnableLocationActivity.this.getString(R.string.action_click_enable_location),
                        "", 0);
            }
        });

        // Adds the underline flag to the existing paint flags so the skip text looks like a link.
        mSkipLink.setPaintFlags(mSkipLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSkipLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping records location as disabled and continues to the next step without
                // asking.
                Prefs.setLocationEnabled(EnableLocationActivity.this, false);
                next();

                //tracking
                TrackingUtils.trackEvent(EnableLocationActivity.this, EnableLocationActivity.this.getString(R.string.screen_enable_location),
                        EnableLocationActivity.this.getString(R.string.category_enable_location),
                        EnableLocationActivity.this.getString(R.string.action_click_skip_location),
                        "", 0);
            }
        });

        // Logged on every creation, including recreation after a configuration change.
        TrackingUtils.trackPageView(this, getString(R.string.page_view_enable_location));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_ACCESS_LOCATION: {
                // An empty grantResults array, as when the request is interrupted, is handled the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //When permission is granted
                    onLocationPermissionGranted();
                } else {
                    // A denial continues the flow and is tracked with the same skip action as the
                    // skip link.
                    Prefs.setLocationEnabled(this, false);
                    next();

                    //tracking
                    TrackingUtils.trackEvent(this, getString(R.string.screen_enable_location),
                            getString(R.string.category_enable_location),
                            getString(R.string.action_click_skip_location),
                            "", 0);
                }
                return;
            }
        }
    }

    /**
     * Grant path for the runtime permission: enables location in Prefs, adds the push tag, sets up
     * the location service and Gimbal, moves on, then tracks the allow action.
     */
    private void onLocationPermissionGranted() {
        Prefs.setLocationEnabled(EnableLocationActivity.this, true);
        AppUtils.addPushTag(Constants.TAG_ENABLE_LOCATION);
        AppUtils.setupUALocationService();
        AppUtils.setupGimbal(this);
        next();

        //tracking
        TrackingUtils.trackEvent(EnableLocationActivity.this, EnableLocationActivity.this.getString(R.string.screen_enable_location),
                EnableLocationActivity.this.getString(R.string.category_enable_location),
                EnableLocationActivity.this.getString(R.string.action_allow_location),
                "", 0);
    }

    /**
     * Started for a result so this screen stays on the back stack until the notification chain
     * reports completion.
     */
    private void next() {
        Intent intent = new Intent(this, EnableNotificationActivity.class);
        startActivityForResult(intent, REQUEST_ENABLE_NOTIFICATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_NOTIFICATION:
                // Any other result, such as backing out, leaves the user here to choose again.
                if (resultCode == RESULT_OK) {
                    //go to home screen
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);

                    // Pattern gives date, time to milliseconds and a numeric zone offset such as
                    // +0100.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
                    Prefs.setSignupTime(this, sdf.format(new Date(System.currentTimeMillis())));

                    // Set only after the full chain completes; finish removes this step from the
                    // back stack.
                    Prefs.setAppConfigured(this, true);
                    finish();
                }
                break;
            default:
                // Request codes this screen did not start are passed on to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
