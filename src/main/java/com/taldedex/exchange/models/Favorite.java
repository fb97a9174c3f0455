/*
 * Holds a saved title and URL, with the time it was created in milliseconds; two favorites are
 * equal when their URLs match.
 */
package com.taldedex.exchange.models;

public class Favorite {

    private String title;
    private String url;
    private long createdTimeInMillis;

    public Favorite(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.createdTimeInMillis = time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getCreatedTimeInMillis() {
        return createdTimeInMillis;
    }

    /**
     * Title and creation time are ignored, so duplicates are found by URL alone; this favorite's
     * url must not be null.
     */
    @Override
    public boolean equals(Object o) {
        if ( o != null && o instanceof Favorite ) {
            Favorite otFavorite = ((Favorite)o);
            return url.equals(otFavorite.url);
        }
        else {
            return false;
        }
    }
}
