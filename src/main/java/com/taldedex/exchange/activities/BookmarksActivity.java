/*
 * Shows the saved favorites in a single-choice list. Tapping a row opens its URL in the browser
 * screen and logs a tracking event. Long-pressing a row starts an action mode whose delete item
 * removes that favorite from Prefs and reloads the list. mBookmarks is loaded from Prefs and
 * refilled in place by refresh(), and the adapter is always filled from it in the same order.
 * While the action mode is open, the normal click listener is detached and the pressed row stays
 * checked; closing the mode restores both, and an empty-state view replaces the list when nothing
 * is saved.
 */
package com.taldedex.exchange.activities;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.adapters.BookmarkAdapter;
import com.taldedex.exchange.models.Favorite;
import com.taldedex.exchange.utils.Prefs;
import com.taldedex.exchange.utils.TrackingUtils;
import com.google.analytics.tracking.android.Fields;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarksActivity extends TrackableActivity {
    private ListView mBookmarkList;
    private BookmarkAdapter mAdapter;
    private View mNoBookmarkView;
    /**
     * Backing list read from Prefs; deleteBookmark indexes into it with adapter positions, so its
     * order must match the adapter's.
     */
    private List<Favorite> mBookmarks;

    private ActionMode mActionMode;
    /**
     * Row checked while the action mode is open; reset to -1 when the mode closes.
     */
    private int mSelectedPosition;
    /**
     * Kept in a field so onDestroyActionMode can reattach the same listener after it was detached
     * for the action mode.
     */
    private AdapterView.OnItemClickListener mItemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        mBookmarkList = (ListView) findViewById(R.id.bookmark_list);
        mNoBookmarkView = findViewById(R.id.no_bookmark);

        //prepare data
        mBookmarks = Prefs.getFavorites(this);
        mAdapter = new BookmarkAdapter(this);

        // ArrayAdapter.addAll exists only from API 11 (Honeycomb), so older devices add the items
        // one at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAdapter.addAll(mBookmarks);
        } else {
            for (Favorite bookmark : mBookmarks) {
                mAdapter.add(bookmark);
            }
        }
        mBookmarkList.setAdapter(mAdapter);
        // Single choice mode lets setItemChecked highlight exactly one row, which the action mode
        // uses to mark the row being acted on.
        mBookmarkList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        //Set listener
        mBookmarkList.setOnItemClickListener(mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Favorite bookmark = mAdapter.getItem(position);
                // Clears the check a tap would leave, so only a long press shows a highlighted
                // row.
                mBookmarkList.setItemChecked(position, false);
                BrowserActivity.openUrl(BookmarksActivity.this, bookmark.getUrl(), true, -1);

                //tracking
                Map<String, String> params = new HashMap<>();
                params.put(Fields.customDimension(5), bookmark.getTitle());
                Resources res = getResources();
                TrackingUtils.trackEvent(BookmarksActivity.this, res.getString(R.string.screen_favorites),
                        res.getString(R.string.category_favorite),
                        res.getString(R.string.action_view),
                        bookmark.getUrl(), 0, params);
            }
        });

        mBookmarkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A second long press while a mode is open is not consumed and starts no new mode.
                if (mActionMode != null) {
                    return false;
                }

                Favorite favorite = mAdapter.getItem(position);
                mSelectedPosition = position;
                mBookmarkList.setItemChecked(position, true);
                // Detached so taps during the action mode do not open the browser; restored in
                // onDestroyActionMode.
                mBookmarkList.setOnItemClickListener(null);
                mActionMode = startSupportActionMode(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        mode.getMenuInflater().inflate(R.menu.bookmark_context_menu, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the action mode that the menu was not changed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_delete:
                                // position is the long-pressed row captured when the mode started;
                                // finishing the mode afterwards runs onDestroyActionMode and
                                // restores normal clicks.
                                deleteBookmark(position);
                                mode.finish();
                                return true;
                        }
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Clearing the field lets the next long press start a new mode.
                        mActionMode = null;
                        mBookmarkList.setItemChecked(mSelectedPosition, false);
                        mSelectedPosition = -1;
                        mBookmarkList.setOnItemClickListener(mItemClickListener);
                    }
                });
                return true;
            }
        });

        //Show or Hide NoBookmark
        boolean isEmpty = (mBookmarks == null || mBookmarks.size() == 0);
        mBookmarkList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mNoBookmarkView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        registerForContextMenu(mBookmarkList);
        // Logs the page view only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            TrackingUtils.trackPageView(this, getString(R.string.page_view_favorites));
        }
    }

    /**
     * Removes the favorite at an adapter position from Prefs, reloads the list, then tracks the
     * removal with the title as custom dimension 5 and the URL as label.
     */
    private void deleteBookmark(int position) {
        // Read before refresh() so the removed favorite's title and URL are still available for
        // tracking.
        Favorite bookmark = mBookmarks.get(position);
        Prefs.removeFavorite(this, bookmark);
        refresh();

        //tracking
        Map<String, String> params = new HashMap<>();
        params.put(Fields.customDimension(5), bookmark.getTitle());
        Resources res = getResources();
        TrackingUtils.trackEvent(BookmarksActivity.this, res.getString(R.string.screen_favorites),
                res.getString(R.string.category_favorite),
                res.getString(R.string.action_remove),
                bookmark.getUrl(), 0, params);
    }

    private void refresh() {
        List<Favorite> favorites = Prefs.getFavorites(this);
        // Refilling the existing list in place keeps the same list object in mBookmarks.
        mBookmarks.clear();
        mBookmarks.addAll(favorites);
        if (mBookmarks.size() == 0) {
            mBookmarkList.setVisibility(View.GONE);
            mNoBookmarkView.setVisibility(View.VISIBLE);
        } else {
            mAdapter.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAdapter.addAll(mBookmarks);
            } else {
                for (Favorite bookmark : mBookmarks) {
                    mAdapter.add(bookmark);
                }
            }
            // Tells the list view to redraw with the reloaded items.
            mAdapter.notifyDataSetChanged();
        }
    }

}
