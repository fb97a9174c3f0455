package com.taldedex.exchange.activities;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldedex.exchange.R;
import com.taldedex.exchange.adapters.ImageListAdapter;
import com.taldedex.exchange.adapters.items.LoadingItem;
import com.taldedex.exchange.loaders.PictureLoader;
import com.taldedex.exchange.models.PaginatedPictures;

/**
 * The picture list, loaded page by page. The loading row that ImageListAdapter keeps at the end
 * while more pages remain asks for the next page when it comes into view.
 */
public class PhotoUploadActivity extends TrackableActivity
        implements LoaderManager.LoaderCallbacks<PaginatedPictures>, AbsListView.OnScrollListener {

    private static final String PAGE = "page";

    private ImageListAdapter mAdapter;
    private int mLastPage = 0;
    private boolean mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload);

        getSupportActionBar().setTitle(R.string.photo_upload_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.picture_list);
        mAdapter = new ImageListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);

        loadPage(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPage(int page) {
        mLoading = true;
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        getSupportLoaderManager().restartLoader(0, args, this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int last = firstVisibleItem + visibleItemCount - 1;
        if (!mLoading && visibleItemCount > 0 && last < mAdapter.getCount()
                && mAdapter.getItem(last) instanceof LoadingItem) {
            loadPage(mLastPage + 1);
        }
    }

    @Override
    public Loader<PaginatedPictures> onCreateLoader(int id, Bundle args) {
        return new PictureLoader(this, getString(R.string.pictures_url, args.getInt(PAGE)));
    }

    @Override
    public void onLoadFinished(Loader<PaginatedPictures> loader, PaginatedPictures data) {
        mLoading = false;
        // The loader gives null for a failed request; the loading row (if any) stays, so the
        // page is asked for again when the list scrolls.
        if (data == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }
        // PictureLoader loads again whenever the screen restarts: a page already shown is dropped.
        if (data.getPage() <= mLastPage) return;
        mLastPage = data.getPage();
        mAdapter.addData(data);
    }

    @Override
    public void onLoaderReset(Loader<PaginatedPictures> loader) {
    }
}
