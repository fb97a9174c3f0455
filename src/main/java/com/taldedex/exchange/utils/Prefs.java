/*
 * Stores app settings in the private "Settings" preferences file, each under its own key and
 * written with a synchronous commit. Favorites are kept as one encoded string: each change loads
 * the whole list through getFavorites, edits it in memory and writes it all back through
 * saveFavorites. The preferred store, viewed popups and no-history URLs are saved as Gson JSON.
 * The other values are plain strings or booleans that read back as null or false when unset.
 */
package com.taldedex.exchange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldedex.exchange.models.Favorite;
import com.taldedex.exchange.models.Store;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Prefs {

    private static final String PREF_NAME = "Settings";
    /**
     * Keys inside the file; renaming one leaves values saved under the old name unread.
     */
    private static final String BOOKMARKS = "bookmarks";
    private static final String SHIPMENT_DATE = "shipment_date";
    private static final String ENABLE_LOCATION = "enable_location";
    private static final String PREFERRED_STORE = "preferred_store";
    private static final String ALREADY_VIEWED_POPUPS = "already_viewed_popups";
    private static final String NO_HISTORY_URLS = "no_history_urls";
    private static final String PREFERRED_STORE_ID = "preferred_store_id";
    private static final String PREFERRED_STORE_NAME = "preferred_store_name";
    private static final String BARCODE_URL = "barcode_url";
    private static final String SIGNUP_TIME = "signup_time";
    private static final String APP_CONFIGURED = "app_configured";

    /**
     * Moves an equal favorite to the front or inserts a new one there; equality comes from
     * Favorite.equals. With [A, B, C], adding B removes index 1 and inserts it at 0, giving [B, A,
     * C].
     */
    public static void addFavorite(Context ctx, Favorite favorite) {
        List<Favorite> favorites = getFavorites(ctx);

        int index = favorites.indexOf(favorite);

        if (index != -1) {
            favorites.remove(index);
        }

        favorites.add(0, favorite);

        saveFavorites(ctx, favorites);
    }

    public static List<Favorite> getFavorites(Context ctx) {
        List<Favorite> favorites = new ArrayList<Favorite>();

        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        String strCatFavorites = prefs.getString(BOOKMARKS, null);

        // TextUtils.isEmpty covers both a missing key and the empty string that saveFavorites
        // writes for an empty list; each gives an empty list.
        if (!TextUtils.isEmpty(strCatFavorites)) {
            // Entries are separated by single spaces; URL encoding leaves none inside an entry.
            String[] strFavorites = strCatFavorites.split(" ");

            for(String strFavorite : strFavorites) {
                String[] favoriteParts = URLDecoder.decode(strFavorite).split(" ");

                // An entry with fewer than three parts throws ArrayIndexOutOfBoundsException, and
                // a non-numeric time throws NumberFormatException.
                favorites.add(new Favorite(URLDecoder.decode(favoriteParts[0]), URLDecoder.decode(favoriteParts[1]), Long.parseLong(favoriteParts[2])));
            }
        }

        return favorites;
    }

    public static void saveFavorites(Context ctx, List<Favorite> favorites) {
        StringBuffer sb = new StringBuffer();

        boolean isFirst = true;
        for(Favorite favorite : favorites) {
            // Title and URL are encoded first, so their own spaces become "+" and cannot be
            // mistaken for the separators.
            String favoriteStr = URLEncoder.encode(favorite.getTitle()) + " " + URLEncoder.encode(favorite.getUrl()) + " " + favorite.getCreatedTimeInMillis();

            if (!isFirst) {
                sb.append(" ");
            }
            // Encoding the whole triple again turns its separating spaces into "+", so the outer
            // space-separated list can be split safely.
            sb.append(URLEncoder.encode(favoriteStr));

            isFirst = false;
        }

        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(BOOKMARKS, sb.toString());
        // commit writes to disk before returning, on the calling thread.
        edit.commit();
    }
    public static void removeFavorite(Context ctx, Favorite favorite) {
        List<Favorite> favorites = getFavorites(ctx);

        int index = favorites.indexOf(favorite);

        if (index != -1) {
            favorites.remove(index);
        }

        saveFavorites(ctx, favorites);
    }

    public static boolean isFavorite(Context ctx, String url) {
        List<Favorite> favorites = getFavorites(ctx);
        // Only the URL is set on the probe, so the lookup depends on Favorite.equals matching by
        // URL.
        Favorite favorite = new Favorite(null, url, 0);

        return favorites.indexOf(favorite) != -1;
    }

    /**
     * @return true if the favorite is added, false if it is removed
     */
    public static boolean toggleFavorite(Context ctx, Favorite favorite) {
        List<Favorite> favorites = getFavorites(ctx);

        int index = favorites.indexOf(favorite);

        if (index != -1) {
            favorites.remove(index);
        } else {
            // A new favorite goes to the end here, unlike addFavorite, which puts it first.
            favorites.add(favorite);
        }

        saveFavorites(ctx, favorites);

        // index is -1 exactly when the favorite was absent and has just been added.
        return (index == -1);
    }

    /**
     * Returns the date stored before this call, or null if none was set.
     */
    public static String replaceShipmentDate(Context ctx, String date) {
        String prevShipmentDate = getShipmentDate(ctx);

        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SHIPMENT_DATE, date);
        edit.commit();

        return prevShipmentDate;
    }

    public static void removeShipmentDate(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(SHIPMENT_DATE);
        edit.commit();
    }

    public static String getShipmentDate(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        return prefs.getString(SHIPMENT_DATE, null);
    }

    public static void setLocationEnabled(Context ctx, boolean flag) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(ENABLE_LOCATION, flag);
        edit.commit();
    }

    public static boolean isLocationEnabled(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        // Location stays off until it is set.
        return prefs.getBoolean(ENABLE_LOCATION, false);
    }

    /**
     * Returns null when no store was ever saved; otherwise Gson rebuilds the Store from its JSON.
     */
    public static Store getPreferredStore(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        String strStore = prefs.getString(PREFERRED_STORE, null);

        if (strStore != null) {
            Gson gson = new Gson();

            return gson.fromJson(strStore, Store.class);
        }

        return null;
    }

    public static void setPreferredStore(Context ctx, Store store) {
        Gson gson = new Gson();
        String json = gson.toJson(store);

        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREFERRED_STORE, json);
        edit.commit();
    }

    public static Set<String> getAlreadyViewedPopups(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        String urls = prefs.getString(ALREADY_VIEWED_POPUPS, null);
        // With no saved value this new empty HashSet is returned.
        Set<String> popups = new HashSet<String>();

        if (urls != null) {
            // The TypeToken subclass carries the generic Set<String> type, so Gson builds a set of
            // strings.
            Type type = new TypeToken<Set<String>>(){}.getType();

            Gson gson = new Gson();
            popups = gson.fromJson(urls, type);
        }

        return popups;
    }

    public static void addToAlreadyViewedPopups(Context ctx, String url) {
        Set<String> popups = getAlreadyViewedPopups(ctx);

        // Only a new URL triggers a write, so repeat calls leave the file untouched.
        if (!popups.contains(url)) {
            popups.add(url);

            Gson gson = new Gson();
            String json = gson.toJson(popups);

            SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ALREADY_VIEWED_POPUPS, json);
            edit.commit();
        }
    }

    public static void setNoHistoryUrls(Context ctx, List<String> urls) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        // The whole list is replaced. A null list is saved as JSON null, which getNoHistoryUrls
        // then reads back as null.
        edit.putString(NO_HISTORY_URLS, new Gson().toJson(urls));
        edit.commit();
    }

    public static List<String> getNoHistoryUrls(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        String urlsJson = prefs.getString(NO_HISTORY_URLS, null);
        List<String> urls = new ArrayList<String>();

        // An unset key gives an empty list.
        if (urlsJson != null) {
            Type type = new TypeToken<List<String>>(){}.getType();

            Gson gson = new Gson();
            urls = gson.fromJson(urlsJson, type);
        }

        return urls;
    }

    public static void setBarcodeUrl(Context ctx, String url) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(BARCODE_URL, url);
        edit.commit();
    }

    public static String getBarcodeUrl(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);

        return prefs.getString(BARCODE_URL, null);
    }

    /**
     * The time is stored as the caller's string, unparsed.
     */
    public static void setSignupTime(Context ctx, String time) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SIGNUP_TIME, time);
        edit.commit();
    }

    public static String getSignupTime(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);

        return prefs.getString(SIGNUP_TIME, null);
    }

    public static void setAppConfigured(Context ctx, boolean flag) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(APP_CONFIGURED, flag);
        edit.commit();
    }

    /**
     * false until setAppConfigured(ctx, true) is called.
     */
    public static boolean isAppConfigured(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, ctx.MODE_PRIVATE);
        return prefs.getBoolean(APP_CONFIGURED, false);
    }
}
