package com.taldedex.exchange.models;

/**
 * One picture of the picture list, as the server sends it:
 * {"images":{"thumbnail":{"url":"..."}}}. Mapped by Gson.
 */
public class Picture {

    public static class Image {
        String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Images {
        Image thumbnail;

        public Image getThumbnail() {
            return thumbnail;
        }
    }

    Images images;

    public Images getImages() {
        return images;
    }
}
