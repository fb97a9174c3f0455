/*
 * Shows the settings screen, where the user turns push notifications and location use on or off
 * and opens a screen to pick a preferred store. onCreate binds the views, sets each switch from
 * the current state and only then attaches listeners that write changes back and send tracking
 * events. A store pick comes back through onActivityResult, which saves it and, when the store id
 * changed, updates the push tag and posts a PreferredStoreChangedEvent. From API 23 location
 * follows the runtime permission, and onRequestPermissionsResult sets the switch to the permission
 * state after each request.
 */
package com.taldedex.exchange.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.events.PreferredStoreChangedEvent;
import com.taldedex.exchange.models.Store;
import com.taldedex.exchange.utils.AppUtils;
import com.taldedex.exchange.utils.Constants;
import com.taldedex.exchange.utils.Prefs;
import com.taldedex.exchange.utils.TrackingUtils;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

public class SettingsActivity extends TrackableActivity {

    /**
     * Request code that ties the location permission request to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_ACCESS_LOCATION = 1;

    @Bind(R.id.receive_notif_chbx)
    Switch mReceiveNotifChbx;

    @Bind(R.id.enable_location_chbx)
    Switch mEnableLocationChbx;

    @Bind(R.id.preferred_store)
    TextView mPreferredStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks up the annotated fields in
        // it, and the toolbar must be made the support action bar before the getSupportActionBar
        // calls below, so they act on this toolbar.
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
        ButterKnife.bind(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.up_indicator));

        final PushManager pushMgr = UAirship.shared().getPushManager();
        // The switch is set before its listener is attached, so showing the current state sends no
        // push change and no tracking event.
        mReceiveNotifChbx.setChecked(pushMgr.isPushEnabled());
        mReceiveNotifChbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle updates both the push manager and the push tag, so the tag keeps
                // matching whether push is on.
                pushMgr.setPushEnabled(isChecked);

                if(isChecked)
                    AppUtils.addPushTag(Constants.TAG_ENABLE_PUSH);
                else
                    AppUtils.removePushTag(Constants.TAG_ENABLE_PUSH);

                TrackingUtils.trackEvent(
                        SettingsActivity.this,
                        getString(R.string.screen_settings),
                        getString(R.string.category_settings),
                        getString(isChecked ? R.string.action_allow_notification : R.string.action_deny_notification),
                        "",
                        0);
            }
        });

        // Below API 23 location use is a saved preference; from API 23 the switch shows whether
        // ACCESS_FINE_LOCATION is granted right now. Both are read before the listener is
        // attached.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            mEnableLocationChbx.setChecked(Prefs.isLocationEnabled(this));
        else
            mEnableLocationChbx.setChecked(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        mEnableLocationChbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Prefs.setLocationEnabled(SettingsActivity.this, isChecked);
                }
                else {
                    // From API 23 the switch itself stores nothing. Its final state is set from
                    // the grant result in onRequestPermissionsResult; that setting matches the
                    // permission already, so it asks and tracks nothing again.
                    if(isChecked == (ContextCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                        return;
                    ActivityCompat.requestPermissions(
                            SettingsActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMISSIONS_ACCESS_LOCATION);
                }

                // Tracking records the position the user chose; on API 23 and up it runs once the
                // request is sent, before the grant result is known.
                TrackingUtils.trackEvent(
                        SettingsActivity.this,
                        getString(R.string.screen_settings),
                        getString(R.string.category_settings),
                        getString(isChecked ? R.string.action_allow_location : R.string.action_deny_location),
                        "",
                        0);
            }
        });

        mPreferredStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, StoreLocationActivity.class);
                // onActivityResult checks the same request code.
                startActivityForResult(i, Constants.REQUEST_STORE_LOCATE);

                TrackingUtils.trackEvent(
                        SettingsActivity.this,
                        getString(R.string.screen_settings),
                        getString(R.string.category_settings),
                        getString(R.string.action_change_pref_store),
                        "",
                        0);
            }
        });

        // A page view is tracked each time onCreate runs.
        TrackingUtils.trackPageView(this, getString(R.string.page_view_settings));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled, by closing the screen; any other item returns false
        // and is not passed to the superclass.
        boolean result = false;

        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes are passed on to the superclass.
        if(requestCode == Constants.REQUEST_STORE_LOCATE) {
            // A cancelled pick changes nothing. On success the store is saved even when it is the
            // one already set.
            if(resultCode == RESULT_OK) {
                Store store = Parcels.unwrap(data.getParcelableExtra(StoreListActivity.SELECTED_STORE));
                Store oldStore = Prefs.getPreferredStore(this);
                Prefs.setPreferredStore(this, store);

                // Tag and event follow the id: with no old store the new store's tag is added,
                // with a different id the old tag is replaced by the new one, and with the same id
                // nothing more happens. Each tag is Constants.TAG_PREFERRED_STORE_ID formatted
                // with a store id.
                if(oldStore == null || !oldStore.getStoreId().equals(store.getStoreId())) {
                    if(oldStore == null) {
                        AppUtils.addPushTag(String.format(Constants.TAG_PREFERRED_STORE_ID, store.getStoreId()));
                    }
                    else
                        AppUtils.replacePushTag(String.format(Constants.TAG_PREFERRED_STORE_ID, oldStore.getStoreId()), String.format(Constants.TAG_PREFERRED_STORE_ID, store.getStoreId()));

                    // Posted only on a real change, so subscribers are not told when the same
                    // store is picked again.
                    EventBus.getDefault().post(new PreferredStoreChangedEvent(store));
                }

            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {

            case REQUEST_PERMISSIONS_ACCESS_LOCATION:
                // The permission is read with checkSelfPermission instead of grantResults, so the
                // switch ends on the real state even when grantResults is empty.
                mEnableLocationChbx.setChecked(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                break;
        }

        // The superclass is called for every request code, this one included.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
