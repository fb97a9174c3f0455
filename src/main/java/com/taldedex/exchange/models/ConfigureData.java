/*
 * Holds configuration data: three lists of Entry (image, link, title), a list of strings and two
 * URL strings. The fields are package-private so that ConfigureData$$Parcelable can read and set
 * them directly; apart from setTiles, they are only exposed through getters.
 */
package com.taldedex.exchange.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ConfigureData {

    @Parcel
    public static class Entry {
        String image;
        String link;
        String title;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    List<Entry> tiles;
    List<Entry> carousel;
    List<Entry> hamburger;
    List<String> no_history;
    String barcode_url;
    String popup_url;

    public List<Entry> getTiles() {
        return tiles;
    }

    public void setTiles(List<Entry> tiles) {
        this.tiles = tiles;
    }

    public List<Entry> getCarousel() {
        return carousel;
    }

    public List<Entry> getHamburger() {
        return hamburger;
    }

    public List<String> getNoHistory() {
        return no_history;
    }

    public String getBarcodeUrl() {
        return barcode_url;
    }

    public String getPopupUrl() {
        return popup_url;
    }
}
