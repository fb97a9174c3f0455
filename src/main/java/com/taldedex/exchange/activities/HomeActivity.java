/*
 * Main screen: hosts HomeFragment, runs a navigation drawer whose entries come from configuration
 * data, and starts location services once fine-location permission is held. HomeFragment reports
 * loaded ConfigureData through onDataLoaded, which fills the drawer and rebroadcasts the data as
 * CONFIG_DATA_UPDATED for subclasses of DataUpdatedReceiver. A drawer tap opens that entry's link,
 * closes the drawer and logs a tracking event. The drawer toggle created in onCreate is also
 * driven from onPostCreate, onConfigurationChanged and onOptionsItemSelected.
 */
package com.taldedex.exchange.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.adapters.DrawerDataAdapter;
import com.taldedex.exchange.fragments.HomeFragment;
import com.taldedex.exchange.models.ConfigureData;
import com.taldedex.exchange.utils.AppUtils;
import com.taldedex.exchange.utils.LinkUtils;
import com.taldedex.exchange.utils.TrackingUtils;
import com.taldedex.exchange.utils.UIUtils;
import com.google.analytics.tracking.android.Fields;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class HomeActivity extends TrackableActivity implements HomeFragment.ConfigDataListener {

  /**
   * Broadcast action sent by onDataLoaded, with the wrapped data under CONFIG_DATA.
   */
  public static final String CONFIG_DATA_UPDATED = "CONFIG_DATA_UPDATED";
  public static final String CONFIG_DATA = "CONFIG_DATA";

  /**
   * Request code that onRequestPermissionsResult matches against to start location services.
   */
  private static final int REQUEST_PERMISSIONS_ACCESS_FINE_LOCATION = 10;
  private DrawerLayout navDrawer;
  private ListView navList;
  private DrawerDataAdapter mAdapter;
  private ActionBarDrawerToggle drawerToggle;
  private ConfigureData mData;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // The title is hidden and a custom logo view is shown, with the drawer icon in place of the up
    // arrow.
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.header_background));
    getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_drawer));
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setCustomView(R.layout.activity_home_actionbar_logo);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    navDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    navList = (ListView) findViewById(R.id.left_drawer);

    // The adapter starts empty and is only filled when onDataLoaded arrives.
    mAdapter = new DrawerDataAdapter(this);
    navList.setAdapter(mAdapter);
    navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
      }
    });
    // Opening or closing the drawer invalidates the options menu, so onCreateOptionsMenu runs
    // again for the new state.
    drawerToggle = new ActionBarDrawerToggle(this, navDrawer, R.drawable.ic_drawer,
        R.string.drawer_open, R.string.drawer_close) {

      /** Called when a drawer has settled in a completely closed state. */
      public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        ActivityCompat.invalidateOptionsMenu(HomeActivity.this);
      }

      /** Called when a drawer has settled in a completely open state. */
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        ActivityCompat.invalidateOptionsMenu(HomeActivity.this);
      }
    };
    // Without this listener the toggle would not see drawer movement and its icon would not track
    // the drawer.
    navDrawer.setDrawerListener(drawerToggle);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    // A fresh HomeFragment replaces whatever is in content_frame on every create, including
    // recreation after rotation.
    Fragment fragment = HomeFragment.newInstance();

    FragmentManager fragmentManager = getSupportFragmentManager();
    // Insert the fragment by replacing any existing fragment
    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    // The page view is counted only on a first create, so recreation with saved state does not
    // count it twice.
    if (savedInstanceState == null) {
      // only track page view when creating the fragment
      TrackingUtils.trackPageView(this, getString(R.string.page_view_home));
    }
    // The permission check runs on every create, so a grant made later in settings is picked up on
    // the next launch.
    setupLocationRelatedService();

  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.activity_main, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toggle handles the home icon tap that opens or closes the drawer; other items fall
    // through to the superclass.
    if (drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Last drawer entry tapped, set by selectItem.
   */
  private ConfigureData.Entry mEntry;

  /**
   * The position indexes the adapter's hamburger entries; the link is tracked as custom dimension
   * 8 with the entry title as the label and a value of 0.
   */
  private void selectItem(int position) {
    ConfigureData.Entry entry = mAdapter.getItem(position);
    mEntry = entry;
    LinkUtils.openLink(this, entry.getLink(), entry.getTitle());
    navDrawer.closeDrawer(navList);

    Map<String, String> customDimensions = new HashMap<String, String>();
    customDimensions.put(Fields.customDimension(8), entry.getLink());
    Resources r = getResources();
    TrackingUtils
        .trackEvent(this, r.getString(R.string.screen_home), r.getString(R.string.category_home),
            r.getString(R.string.action_hamburger_tap),
            entry.getTitle(), 0, customDimensions);
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    drawerToggle.syncState();
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    drawerToggle.onConfigurationChanged(newConfig);
  }

  /**
   * Called by HomeFragment once configuration loads; the whole ConfigureData is wrapped with
   * Parcels so receivers can unwrap it with the same key.
   */
  @Override public void onDataLoaded(ConfigureData data) {
    mAdapter.setData(data.getHamburger());
    mAdapter.setNotifyOnChange(true);
    Intent intent = new Intent(CONFIG_DATA_UPDATED);
    intent.putExtra(CONFIG_DATA, Parcels.wrap(data));
    sendBroadcast(intent);
  }


  /**
   * Subclasses register for CONFIG_DATA_UPDATED and implement onDataUpdated; onReceive does the
   * unwrapping for them.
   */
  public static abstract class DataUpdatedReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      ConfigureData configureData = Parcels.unwrap(intent.getParcelableExtra(CONFIG_DATA));
      onDataUpdated(configureData);
    }

    public abstract void onDataUpdated(ConfigureData configureData);
  }

  /**
   * With permission already granted, services start at once. Otherwise, if a rationale is due, a
   * dialog explains it and its OK button makes the request; dismissing it leaves the services off.
   * Otherwise the request is made directly, and the answer arrives in onRequestPermissionsResult.
   */
  private void setupLocationRelatedService() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
        UIUtils.showMessageWithOneChoice(this, getString(R.string.enable_location_title),
            getString(R.string.enable_location_desc), getString(R.string.ok), new UIUtils.AlertBtnCallback() {
              @Override public void onPositiveButtonClicked() {
                ActivityCompat.requestPermissions(HomeActivity.this,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_PERMISSIONS_ACCESS_FINE_LOCATION);
              }

              @Override public void onNegativeButtonClicked() {

              }
            });
      } else {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
            REQUEST_PERMISSIONS_ACCESS_FINE_LOCATION);
      }
    } else {
      AppUtils.setupUALocationService();
      AppUtils.setupGimbal(this);
    }
  }

  /**
   * Only one permission is ever requested, so only the first grant result is checked; an empty
   * array from a cancelled request starts nothing. The superclass is called for every request
   * code.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONS_ACCESS_FINE_LOCATION: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          AppUtils.setupUALocationService();
          AppUtils.setupGimbal(this);
        }
        break;
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
