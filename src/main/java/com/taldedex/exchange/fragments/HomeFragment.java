/*
 * Drives one screen through three states: progress, error and content. onActivityCreated shows
 * progress and starts the configuration loader. onLoadFinished hides progress and chooses between
 * showError and showData. showData fills the carousel and tile adapters, saves values to Prefs,
 * may open a popup once, and passes the data to the host. A retry tap and a store-change event
 * both go through reload, which restarts the same loader only while the view exists.
 */
package com.taldedex.exchange.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.adapters.ImagePagerAdapter;
import com.taldedex.exchange.adapters.TileAdapter;
import com.taldedex.exchange.events.PreferredStoreChangedEvent;
import com.taldedex.exchange.loaders.ConfigureDataLoader;
import com.taldedex.exchange.models.ConfigureData;
import com.taldedex.exchange.models.DataWrapper;
import com.taldedex.exchange.utils.LinkUtils;
import com.taldedex.exchange.utils.Prefs;
import com.taldedex.exchange.utils.TrackingUtils;
import com.taldedex.exchange.views.ErrorView;
import com.taldedex.exchange.views.ProgressView;
import com.google.analytics.tracking.android.Fields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Home content: loads the configuration, shows its carousel and tiles and hands it to the
 * hosting activity. It reloads when the preferred store changes.
 */
public class HomeFragment extends Fragment implements LoaderManager.LoaderCallbacks<DataWrapper<ConfigureData>> {

    /**
     * Implemented by the hosting activity, which gets every configuration loaded.
     */
    public interface ConfigDataListener {
        /**
         * Called from showData after each successful load, with the same object shown on screen,
         * and never on an error.
         */
        void onDataLoaded(ConfigureData data);
    }

    /**
     * The only loader id here; reusing it lets restartLoader replace the previous load.
     */
    private static final int CONFIG_LOADER_ID = 0;

    /**
     * Set in onAttach and cleared in onDetach, which is why showData checks it for null.
     */
    private ConfigDataListener mListener;
    private View mContent;
    private ViewPager mCarousel;
    private ImagePagerAdapter mPagerAdapter;
    private TileAdapter mTileAdapter;
    private ProgressView mProgressView;
    private ErrorView mErrorView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement ConfigDataListener.
        mListener = (ConfigDataListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so a store changed in Settings (while Home is
        // stopped) still reaches it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mContent = view.findViewById(R.id.home_content);
        mCarousel = (ViewPager) view.findViewById(R.id.carousel);
        mProgressView = (ProgressView) view.findViewById(R.id.home_progress);
        mErrorView = (ErrorView) view.findViewById(R.id.home_error);
        mProgressView.setMessage(getString(R.string.loading_wait));

        // Starts with an empty list, so the pager has an adapter before data arrives and its count
        // is 0 for the first size check in showData.
        mPagerAdapter = new ImagePagerAdapter(getActivity(), new ArrayList<ConfigureData.Entry>());
        mCarousel.setAdapter(mPagerAdapter);

        mTileAdapter = new TileAdapter(getActivity());
        GridView tiles = (GridView) view.findViewById(R.id.tiles);
        tiles.setAdapter(mTileAdapter);
        // A tile tap opens the entry's link and records a tap event through openTile.
        tiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openTile(mTileAdapter.getItem(position).getEntry());
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress();
        // initLoader reuses an existing loader with this id after a configuration change, so its
        // last result is delivered again without a new request.
        getLoaderManager().initLoader(CONFIG_LOADER_ID, null, this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it EventBus would keep referencing the
        // destroyed fragment and keep calling it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The loader reads the new store's lat/lng from Prefs, where Settings saved it before posting.
     */
    public void onEventMainThread(PreferredStoreChangedEvent event) {
        // The store carried by the event is not read here; the reload alone matters.
        reload();
    }

    private void reload() {
        // An event can arrive while there is no view, for example before onCreateView or after
        // onDestroyView, and the view fields are then unset or stale, so nothing is done.
        if (getView() == null) return;
        showProgress();
        // restartLoader drops the current loader and starts a new one, so the location just saved
        // to Prefs is used.
        getLoaderManager().restartLoader(CONFIG_LOADER_ID, null, this);
    }

    private void showProgress() {
        // showData leaves the progress view to onLoadFinished, which hides it before either
        // outcome is shown.
        mContent.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        mContent.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.showError(getString(R.string.error),
                getString(R.string.generic_error),
                getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry takes the same path as a store change, showing progress and
                        // restarting the loader.
                        reload();
                    }
                });
    }

    private void showData(ConfigureData data) {
        mContent.setVisibility(View.VISIBLE);

        // A missing carousel counts as an empty list, so the size check below compares 0 with the
        // pager's count.
        List<ConfigureData.Entry> carousel = data.getCarousel() != null
                ? data.getCarousel() : new ArrayList<ConfigureData.Entry>();
        // The pager adapter keeps its pages on a change, so a list of another length gets a new
        // adapter.
        if (carousel.size() == mPagerAdapter.getCount()) {
            mPagerAdapter.setData(carousel);
            mPagerAdapter.notifyDataSetChanged();
        } else {
            mPagerAdapter = new ImagePagerAdapter(getActivity(), carousel);
            mCarousel.setAdapter(mPagerAdapter);
        }

        mTileAdapter.setData(data.getTiles());
        mTileAdapter.notifyDataSetChanged();

        // Both values are written to Prefs on every successful load and replace the earlier ones.
        Prefs.setBarcodeUrl(getActivity(), data.getBarcodeUrl());
        Prefs.setNoHistoryUrls(getActivity(), data.getNoHistory());

        String popupUrl = data.getPopupUrl();
        // The URL is recorded before the browser opens, so a given popup URL is opened at most
        // once, even when later reloads return it again.
        if (!TextUtils.isEmpty(popupUrl) && !Prefs.getAlreadyViewedPopups(getActivity()).contains(popupUrl)) {
            Prefs.addToAlreadyViewedPopups(getActivity(), popupUrl);
            BrowserActivity.openUrl(getActivity(), popupUrl, true, -1);
        }

        if (mListener != null) {
            mListener.onDataLoaded(data);
        }
    }

    private void openTile(ConfigureData.Entry entry) {
        LinkUtils.openLink(getActivity(), entry.getLink(), entry.getTitle());

        Map<String, String> customDimensions = new HashMap<String, String>();
        // The tile's link goes into custom dimension 9 of the tracked event, alongside the tile
        // title used as the label.
        customDimensions.put(Fields.customDimension(9), entry.getLink());

        Resources res = getResources();
        TrackingUtils.trackEvent(getActivity(), res.getString(R.string.screen_home),
                res.getString(R.string.category_home),
                res.getString(R.string.action_tile_tap), entry.getTitle(),
                0, customDimensions);
    }

    @Override
    public Loader<DataWrapper<ConfigureData>> onCreateLoader(int id, Bundle args) {
        return new ConfigureDataLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<DataWrapper<ConfigureData>> loader, DataWrapper<ConfigureData> result) {
        // Progress is hidden for both outcomes, before either the error or the content is shown.
        mProgressView.setVisibility(View.GONE);
        // A reply other than 200 comes back with neither data nor exception.
        if (!result.succeeds() || result.getData() == null) {
            showError();
        } else {
            showData(result.getData());
        }
    }

    /**
     * Nothing is cleared here; the adapters keep showing the last data they were given.
     */
    @Override
    public void onLoaderReset(Loader<DataWrapper<ConfigureData>> loader) {
    }
}
