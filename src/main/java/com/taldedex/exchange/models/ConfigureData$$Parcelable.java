/*
 * Carries a ConfigureData through an Android Parcel as a Parceler ParcelWrapper. writeToParcel and
 * the Parcel constructor, reached through CREATOR, mirror each other: a presence flag, then tiles,
 * barcode_url, popup_url, carousel, no_history and hamburger, in that order. Each list is written
 * as its size, or -1 for null, and each Entry element as 1 or -1 followed by its image, link and
 * title strings. Any field change must be made on both sides in the same order, because the reader
 * has no field names to go by.
 */
package com.taldedex.exchange.models;

import android.os.Parcelable;

public class ConfigureData$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.taldedex.exchange.models.ConfigureData> {

    /**
     * The wrapped value; it may be null, which is written as a lone -1.
     */
    private com.taldedex.exchange.models.ConfigureData configureData;

    public ConfigureData$$Parcelable(com.taldedex.exchange.models.ConfigureData configureData) {
        this.configureData = configureData;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // The leading int lets a null ConfigureData make the round trip: -1 means null and nothing
        // follows, while 1 means the fields follow.
        if (configureData == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeConfigureData(configureData, parcel, flags);
        }
    }

    private void writeConfigureData(com.taldedex.exchange.models.ConfigureData configureData, android.os.Parcel parcel, int flags) {
        // Example: tiles holding [a, null] writes 2, then 1 and a's three strings, then -1; a null
        // list writes just -1 and no elements.
        if (configureData.tiles == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(configureData.tiles.size());
            for (com.taldedex.exchange.models.ConfigureData.Entry entry : configureData.tiles) {
                if (entry == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeEntry(entry, parcel, flags);
                }
            }
        }
        parcel.writeString(configureData.barcode_url);
        parcel.writeString(configureData.popup_url);
        if (configureData.carousel == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(configureData.carousel.size());
            for (com.taldedex.exchange.models.ConfigureData.Entry entry : configureData.carousel) {
                if (entry == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeEntry(entry, parcel, flags);
                }
            }
        }
        if (configureData.no_history == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(configureData.no_history.size());
            // Strings need no presence flag because Parcel.writeString records null itself.
            for (java.lang.String string : configureData.no_history) {
                parcel.writeString(string);
            }
        }
        if (configureData.hamburger == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(configureData.hamburger.size());
            for (com.taldedex.exchange.models.ConfigureData.Entry entry : configureData.hamburger) {
                if (entry == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeEntry(entry, parcel, flags);
                }
            }
        }
    }

    private void writeEntry(com.taldedex.exchange.models.ConfigureData.Entry entry, android.os.Parcel parcel, int flags) {
        parcel.writeString(entry.image);
        parcel.writeString(entry.link);
        parcel.writeString(entry.title);
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.taldedex.exchange.models.ConfigureData getParcel() {
        return configureData;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the wrapper; it delegates to the
     * Parcel constructor.
     */
    public static final android.os.Parcelable.Creator<com.taldedex.exchange.models.ConfigureData$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.taldedex.exchange.models.ConfigureData$$Parcelable>() {
        @Override
        public com.taldedex.exchange.models.ConfigureData$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.taldedex.exchange.models.ConfigureData$$Parcelable(parcel);
        }

        @Override
        public com.taldedex.exchange.models.ConfigureData$$Parcelable[] newArray(int size) {
            return new com.taldedex.exchange.models.ConfigureData$$Parcelable[size];
        }
    };

    /**
     * Reads the presence flag written by writeToParcel; -1 gives a null wrapped value.
     */
    public ConfigureData$$Parcelable(android.os.Parcel parcel) {
        com.taldedex.exchange.models.ConfigureData readData;
        if (parcel.readInt() == -1) {
            readData = null;
        } else {
            readData = readConfigureData(parcel);
        }
        configureData = readData;
    }

    private com.taldedex.exchange.models.ConfigureData readConfigureData(android.os.Parcel parcel) {
        com.taldedex.exchange.models.ConfigureData configureData = new com.taldedex.exchange.models.ConfigureData();
        java.util.List<com.taldedex.exchange.models.ConfigureData.Entry> entryList;
        // Any negative size is read as a null list, though the writer only produces -1; element
        // flags other than -1 are read as present.
        int size = parcel.readInt();
        if (size < 0) {
            entryList = null;
        } else {
            entryList = new java.util.ArrayList<com.taldedex.exchange.models.ConfigureData.Entry>();
            for (int i = 0; i < size; i++) {
                com.taldedex.exchange.models.ConfigureData.Entry entry;
                if (parcel.readInt() == -1) {
                    entry = null;
                } else {
                    entry = readEntry(parcel);
                }
                entryList.add(entry);
            }
        }
        configureData.tiles = entryList;
        // The two URLs are read between tiles and carousel because that is where
        // writeConfigureData put them.
        configureData.barcode_url = parcel.readString();
        configureData.popup_url = parcel.readString();
        java.util.List<com.taldedex.exchange.models.ConfigureData.Entry> entryList1;
        int size1 = parcel.readInt();
        if (size1 < 0) {
            entryList1 = null;
        } else {
            entryList1 = new java.util.ArrayList<com.taldedex.exchange.models.ConfigureData.Entry>();
            for (int i = 0; i < size1; i++) {
                com.taldedex.exchange.models.ConfigureData.Entry entry;
                if (parcel.readInt() == -1) {
                    entry = null;
                } else {
                    entry = readEntry(parcel);
                }
                entryList1.add(entry);
            }
        }
        configureData.carousel = entryList1;
        java.util.List<java.lang.String> stringList;
        int size2 = parcel.readInt();
        if (size2 < 0) {
            stringList = null;
        } else {
            stringList = new java.util.ArrayList<java.lang.String>();
            for (int i = 0; i < size2; i++) {
                java.lang.String string = parcel.readString();
                stringList.add(string);
            }
        }
        configureData.no_history = stringList;
        java.util.List<com.taldedex.exchange.models.ConfigureData.Entry> entryList2;
        int size3 = parcel.readInt();
        if (size3 < 0) {
            entryList2 = null;
        } else {
            entryList2 = new java.util.ArrayList<com.taldedex.exchange.models.ConfigureData.Entry>();
            for (int i = 0; i < size3; i++) {
                com.taldedex.exchange.models.ConfigureData.Entry entry;
                if (parcel.readInt() == -1) {
                    entry = null;
                } else {
                    entry = readEntry(parcel);
                }
                entryList2.add(entry);
            }
        }
        configureData.hamburger = entryList2;
        return configureData;
    }

    /**
     * The field order image, link, title must match writeEntry.
     */
    private com.taldedex.exchange.models.ConfigureData.Entry readEntry(android.os.Parcel parcel) {
        com.taldedex.exchange.models.ConfigureData.Entry entry = new com.taldedex.exchange.models.ConfigureData.Entry();
        entry.image = parcel.readString();
        entry.link = parcel.readString();
        entry.title = parcel.readString();
        return entry;
    }
}
