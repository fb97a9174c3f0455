/*
 * Checks what Prefs stores in the Robolectric app's preferences. Favourites are keyed by URL, keep
 * titles and URLs with odd characters as given, and have a set order under add and toggle. It also
 * covers the preferred store, the URL and popup lists and the shipment date, including what each
 * returns before anything is stored.
 */
package com.taldedex.exchange.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.taldedex.exchange.models.Favorite;
import com.taldedex.exchange.models.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesSurviveSpacesAndSymbolsAndKeepTheirOrder() {
        // The URL holds a space, & and %20, and the asserts below check that it comes back
        // unchanged.
        Prefs.addFavorite(ctx, new Favorite("A B", "http://h/x?q=1 2&r=%20", 5));
        Prefs.addFavorite(ctx, new Favorite("C+D", "http://h/y", 6));
        // addFavorite puts the newest first and moves an existing URL to the front.
        Prefs.addFavorite(ctx, new Favorite("A B again", "http://h/x?q=1 2&r=%20", 7));

        List<Favorite> favorites = Prefs.getFavorites(ctx);
        // The third add reuses the first URL, so the list stays at two entries and that entry
        // takes the newer title and time.
        assertEquals(2, favorites.size());
        assertEquals("A B again", favorites.get(0).getTitle());
        assertEquals("http://h/x?q=1 2&r=%20", favorites.get(0).getUrl());
        assertEquals(7, favorites.get(0).getCreatedTimeInMillis());
        assertEquals("C+D", favorites.get(1).getTitle());
        assertTrue(Prefs.isFavorite(ctx, "http://h/y"));

        // toggleFavorite appends a new page at the end and removes a known one.
        assertTrue(Prefs.toggleFavorite(ctx, new Favorite("New", "http://h/z", 8)));
        assertEquals("http://h/z", Prefs.getFavorites(ctx).get(2).getUrl());
        // With the URL already stored, toggle removes it and returns false. The null title shows
        // that only the URL is matched.
        assertFalse(Prefs.toggleFavorite(ctx, new Favorite(null, "http://h/y", 0)));
        assertFalse(Prefs.isFavorite(ctx, "http://h/y"));
        Prefs.removeFavorite(ctx, new Favorite(null, "http://h/z", 0));
        // removeFavorite also matches by URL. After the toggles the list is [A B again, New], so
        // removing New leaves one entry.
        assertEquals(1, Prefs.getFavorites(ctx).size());
    }

    @Test
    public void storeAndListsAreKeptAsJsonWithEmptyDefaults() {
        // Before anything is stored, the store getter gives null and the list getters give empty
        // collections rather than null.
        assertNull(Prefs.getPreferredStore(ctx));
        assertTrue(Prefs.getNoHistoryUrls(ctx).isEmpty());
        assertTrue(Prefs.getAlreadyViewedPopups(ctx).isEmpty());
        assertFalse(Prefs.isAppConfigured(ctx));

        // lat and lng are JSON strings and come back as strings.
        Store store = new Gson().fromJson("{\"store_id\":\"9\",\"lat\":\"30.1\",\"lng\":\"-97.2\",\"distance\":2.5}", Store.class);
        Prefs.setPreferredStore(ctx, store);
        assertEquals("9", Prefs.getPreferredStore(ctx).getStoreId());
        assertEquals("-97.2", Prefs.getPreferredStore(ctx).getLng());

        Prefs.setNoHistoryUrls(ctx, Arrays.asList("a.com", "b.com"));
        assertEquals(Arrays.asList("a.com", "b.com"), Prefs.getNoHistoryUrls(ctx));

        Prefs.addToAlreadyViewedPopups(ctx, "http://p/1");
        // Adding the same popup twice keeps one copy.
        Prefs.addToAlreadyViewedPopups(ctx, "http://p/1");
        assertEquals(Collections.singleton("http://p/1"), Prefs.getAlreadyViewedPopups(ctx));

        // replaceShipmentDate returns the previous date: null the first time, then the first date.
        assertNull(Prefs.replaceShipmentDate(ctx, "2026-01-01"));
        assertEquals("2026-01-01", Prefs.replaceShipmentDate(ctx, "2026-02-02"));
        Prefs.removeShipmentDate(ctx);
        assertNull(Prefs.getShipmentDate(ctx));
    }
}
