/*
 * Pairs a title with the URL of one scan history entry.
 */
package com.taldedex.exchange.data;

public class ScanHistoryItem {

    public String mTitle;
    public String mURL;

    public ScanHistoryItem(String title, String url) {
        mTitle = title;
        mURL = url;
    }

}
