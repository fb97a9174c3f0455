/*
 * Persists scan history in a private SharedPreferences file as a count under numentries plus
 * indexed historyurlsN and historytitlesN keys. addScanHistoryItem filters the item against the
 * exclusion list from Prefs, reads the stored list, skips URLs already present and writes the
 * whole list back through saveScanHistory. readScanHistoryItems applies the same exclusion when
 * loading.
 */
package com.taldedex.exchange.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.taldedex.exchange.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryStorage {

    public static final String PREFS_NAME = "ScanPrefsFileName";


    public static boolean saveScanHistory(ArrayList<ScanHistoryItem> scanHistoryItems, Activity activity) {

        boolean bSaved = false;
        // A null or empty list writes nothing and returns false, so an earlier history is never
        // cleared through this method.
        if (scanHistoryItems != null && scanHistoryItems.size() > 0) {
            int numScanHistoryItems = scanHistoryItems.size();
            SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Only the count bounds reading, so entries at higher indexes left from an older,
            // longer list stay in the file but are ignored.
            editor.putInt("numentries", numScanHistoryItems );

            for (int i=0; i < numScanHistoryItems; i++) {
                editor.putString("historyurls"+i, scanHistoryItems.get(i).mURL );
                editor.putString("historytitles"+i, scanHistoryItems.get(i).mTitle );
            }
            // commit writes synchronously, so a read right after this call sees the new list.
            editor.commit();
            bSaved = true;
        }

        return bSaved;
    }


    public static ArrayList<ScanHistoryItem> readScanHistoryItems(Activity activity) {
        ArrayList<ScanHistoryItem> scanHistoryItems = new ArrayList<>();
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no saved count the loop runs zero times and an empty list is returned.
        int numEntries = settings.getInt("numentries", 0);
        int i = 0;
        ScanHistoryItem scanHistoryItem;
        String historyurl;
        String historytitle;
        boolean bFound;
        while (i < numEntries) {
            historyurl = settings.getString("historyurls"+i, null );
            historytitle = settings.getString("historytitles"+i, null );

            // Check exclude list
            List<String> excludeUrls = Prefs.getNoHistoryUrls(activity);
            bFound = false;
            for (String tmpUrl: excludeUrls) {
                if (historyurl.indexOf(tmpUrl) != -1) {
                    bFound = true;
                    break;
                }
            }

            if (!bFound) {
                scanHistoryItem = new ScanHistoryItem(historytitle, historyurl);
                scanHistoryItems.add(scanHistoryItem);
            }

            i++;
        }
        return scanHistoryItems;

    }

    public static void addScanHistoryItem(ScanHistoryItem item, Activity activity) {

        // Check exclude list
        boolean bFound = false;
        List<String> excludeUrls = Prefs.getNoHistoryUrls(activity);
        for (String tmpUrl: excludeUrls) {
            if (item.mURL.indexOf(tmpUrl) != -1) {
                bFound = true;
                break;
            }
        }

        if (!bFound) {

            // Excluded entries are dropped by this read, so the save below also removes them from
            // storage.
            ArrayList<ScanHistoryItem> scanHistoryItems = readScanHistoryItems(activity);
            // Skip URLs that are already in the history
            for (ScanHistoryItem tmp: scanHistoryItems) {
                // Matching is exact string equality, so URLs that differ only in case or by a
                // trailing slash are stored separately.
                if (item.mURL.equals(tmp.mURL)) {
                    return;
                }
            }
            // New items go at the end, which keeps the history in oldest-first order.
            scanHistoryItems.add(item);
            saveScanHistory(scanHistoryItems, activity);
        }
    }
}
