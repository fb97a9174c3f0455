/*
 * Lists stores near a latitude and longitude taken from the launching intent and returns the one
 * the user taps to the caller. onCreate binds the views and calls loadStores, which shows a
 * progress view and restarts a StoreListLoader through the inner StoreListLoaderCallback. When
 * loading finishes the callback hides the progress view and either fills the StoresAdapter or
 * shows an error whose action calls loadStores again. A tap puts the chosen Store into the result
 * intent, sets RESULT_OK and finishes.
 */
package com.taldedex.exchange.activities;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.adapters.StoresAdapter;
import com.taldedex.exchange.adapters.items.StoreItem;
import com.taldedex.exchange.loaders.StoreListLoader;
import com.taldedex.exchange.models.DataWrapper;
import com.taldedex.exchange.models.Store;
import com.taldedex.exchange.models.StoreLocationResult;
import com.taldedex.exchange.utils.TrackingUtils;
import com.taldedex.exchange.views.ErrorView;
import com.taldedex.exchange.views.ProgressView;

import java.util.List;

import org.parceler.Parcels;

public class StoreListActivity extends TrackableActivity implements AdapterView.OnItemClickListener {

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String SELECTED_STORE = "selected_store";

    /**
     * Coordinates from the intent extras, -1 when an extra is absent; they are passed unchanged to
     * the loader.
     */
    double mLatitude;

    double mLongitude;

    @Bind(R.id.store_list)
    ListView mListView;

    @Bind(R.id.empty_view)
    LinearLayout mEmptyView;

    @Bind(R.id.main_container)
    ViewGroup mMainContainer;

    @Bind(R.id.progress_container)
    ProgressView mProgressView;

    @Bind(R.id.error_container)
    ErrorView mErrorView;

    @Bind(R.id.retry_btn)
    Button mRetryBtn;

    private StoresAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
        ButterKnife.bind(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.stores);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.up_indicator));

        mLatitude = getIntent().getDoubleExtra(LATITUDE, -1);
        mLongitude = getIntent().getDoubleExtra(LONGITUDE, -1);

        mAdapter = new StoresAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The list shows mEmptyView instead of rows while the adapter holds no items.
        mListView.setEmptyView(mEmptyView);
        // The button with id retry_btn closes the screen; loading again is done by the error
        // view's action set in showError.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadStores();

        TrackingUtils.trackPageView(this, getString(R.string.page_view_stores));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }

        return result;
    }

    private void loadStores() {
        // Main content and error are hidden and progress shown until onLoadFinished swaps them.
        mMainContainer.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);

        Bundle args = new Bundle();
        // The keys are written as literals and must match the ones onCreateLoader reads; they
        // equal the LATITUDE and LONGITUDE values.
        args.putDouble("latitude", mLatitude);
        args.putDouble("longitude", mLongitude);

        // restartLoader with id 0 drops any earlier loader for that id, so a reload fetches again
        // instead of handing back the last result.
        getLoaderManager().restartLoader(0, args, new StoreListLoaderCallback());
    }

    private void showStores(List<Store> stores) {
        mMainContainer.setVisibility(View.VISIBLE);

        // The error view is not hidden here; loadStores already hid it before the load.
        mAdapter.setData(stores);
        mAdapter.notifyDataSetChanged();
    }

    private void showError() {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.showError(getString(R.string.error),
                getString(R.string.generic_error),
                getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                });
    }

    private void reload() {
        loadStores();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The launching intent is reused as the result, so the caller gets back its latitude and
        // longitude extras along with the Parcels-wrapped store under SELECTED_STORE.
        StoreItem item = mAdapter.getItem(position);
        Intent i = getIntent();
        i.putExtra(SELECTED_STORE, Parcels.wrap(item.getStore()));
        setResult(RESULT_OK, i);

        // Two events are sent for one tap, alike but for the label: empty here, the store id in
        // the next.
        TrackingUtils.trackEvent(
                this,
                getString(R.string.screen_stores),
                getString(R.string.category_stores),
                getString(R.string.action_click_store_item),
                "",
                0);

        TrackingUtils.trackEvent(
                this,
                getString(R.string.screen_stores),
                getString(R.string.category_stores),
                getString(R.string.action_click_store_item),
                item.getStore().getStoreId(),
                0);

        finish();
    }

    private class StoreListLoaderCallback implements LoaderManager.LoaderCallbacks<DataWrapper<StoreLocationResult>> {

        @Override
        public Loader<DataWrapper<StoreLocationResult>> onCreateLoader(int id, Bundle args) {
            double latitude = args.getDouble("latitude");
            double longitude = args.getDouble("longitude");
            return new StoreListLoader(StoreListActivity.this, latitude, longitude);
        }

        @Override
        public void onLoadFinished(Loader<DataWrapper<StoreLocationResult>> loader, DataWrapper<StoreLocationResult> data) {
            mProgressView.setVisibility(View.GONE);
            // An exception in the wrapper means failure whatever the data holds; only without one
            // are the locations read and shown.
            Exception ex = data.getException();
            if(ex != null)
                showError();
            else
                showStores(data.getData().getLocations());
        }

        @Override
        public void onLoaderReset(Loader<DataWrapper<StoreLocationResult>> loader) {
        }
    }
}
