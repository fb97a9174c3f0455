/*
 * Exercises favorites from start to finish. The favorite item is toggled in browser menus built
 * with BrowserTest's helpers, and its state is stored through Prefs, which is shared across
 * BrowserActivity instances. The list is then opened through a link, its rows, tap-to-open and
 * long-press delete are checked, and the empty view appears once the last entry is gone. Step
 * order matters: a.html is added, removed and added again before b.html, so the list holds a.html
 * then b.html.
 */
package com.taldedex.exchange.browser;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.BookmarksActivity;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.utils.LinkUtils;
import com.taldedex.exchange.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Depth-first search for the first TextView whose text equals the argument, which is then
     * clicked. If that click reports no handler, the search goes on to the next sibling, so true
     * means a matching view handled the click.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void longPressDelete(BookmarksActivity list, ListView listView, int position) {
        // The long-click listener is called directly with a null view and an id equal to the
        // position. The delete choice must then appear in the list activity's own window, because
        // only its decor view is searched.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, position, position);
        assertTrue(clickText(list.getWindow().getDecorView(), list.getString(R.string.bookmark_delete)));
    }

    @Test
    public void favoriteToggleThenBookmarksListOpenAndDelete() {
        BrowserActivity first = BrowserTest.open("http://localhost/a.html");
        MenuItem favorite = BrowserTest.menu(first).findItem(R.id.action_favorite);
        first.onOptionsItemSelected(favorite);
        assertTrue(favorite.isChecked());
        // Selecting twice returns the item to unchecked and leaves the stored favorites empty, so
        // a second toggle removes the entry rather than duplicating it.
        first.onOptionsItemSelected(favorite);
        assertFalse(favorite.isChecked());
        assertTrue(Prefs.getFavorites(first).isEmpty());
        first.onOptionsItemSelected(favorite);

        BrowserActivity second = BrowserTest.open("http://localhost/b.html");
        second.onOptionsItemSelected(BrowserTest.menu(second).findItem(R.id.action_favorite));
        // A freshly built menu shows the item checked, so the checked state comes from the stored
        // favorites, not from the earlier menu object.
        assertTrue(BrowserTest.menu(second).findItem(R.id.action_favorite).isChecked());

        // The upper-case link still routes to the bookmarks screen.
        LinkUtils.openLink(second, "NELLY://FAVORITES", null);
        Intent intent = shadowOf(second).getNextStartedActivity();
        BookmarksActivity list = Robolectric.buildActivity(BookmarksActivity.class, intent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.bookmark_list);
        // Two entries, in insertion order: a.html at 0 and b.html at 1. For b.html the row's title
        // and URL texts both show the URL.
        assertEquals(2, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("http://localhost/b.html", ((TextView) row.findViewById(R.id.bookmark_url)).getText().toString());
        assertEquals("http://localhost/b.html", ((TextView) row.findViewById(R.id.bookmark_title)).getText().toString());

        // populateItems creates the list's child views, which performItemClick needs to reach
        // position 0.
        shadowOf(listView).populateItems();
        shadowOf(listView).performItemClick(0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost/a.html", opened.getDataString());

        // Position 1 is deleted first, then position 0. When the list is empty it is set to GONE
        // and no_bookmark is shown.
        longPressDelete(list, listView, 1);
        assertEquals(1, listView.getAdapter().getCount());
        longPressDelete(list, listView, 0);
        assertTrue(Prefs.getFavorites(list).isEmpty());
        assertEquals(View.GONE, listView.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_bookmark).getVisibility());
    }
}
