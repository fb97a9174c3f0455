package com.taldedex.exchange.models;

import java.util.List;

/**
 * One page of the picture list, as the server sends it:
 * {"pictures":[...], "page":N, "total_pages":M}. Mapped by Gson.
 */
public class PaginatedPictures {

    List<Picture> pictures;
    int page;
    int total_pages;

    public List<Picture> getPictures() {
        return pictures;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPages() {
        return total_pages;
    }

    /**
     * True while pages after this one remain.
     */
    public boolean hasMore() {
        return page < total_pages;
    }
}
