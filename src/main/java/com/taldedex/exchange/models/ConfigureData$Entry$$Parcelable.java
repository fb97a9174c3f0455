/*
 * Carries a single ConfigureData.Entry through an Android Parcel as a Parceler ParcelWrapper.
 * writeToParcel writes 1 followed by the image, link and title strings, or only -1 when the entry
 * is null. The Parcel constructor, reached through CREATOR, reads the flag and then the strings
 * back in that order. This entry layout matches the one ConfigureData$$Parcelable uses for list
 * elements.
 */
package com.taldedex.exchange.models;

import android.os.Parcelable;

public class ConfigureData$Entry$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.taldedex.exchange.models.ConfigureData.Entry> {

    private com.taldedex.exchange.models.ConfigureData.Entry entry;

    public ConfigureData$Entry$$Parcelable(com.taldedex.exchange.models.ConfigureData.Entry entry) {
        this.entry = entry;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A lone -1 encodes a null entry, so getParcel returns null after the round trip.
        if (entry == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeEntry(entry, parcel, flags);
        }
    }

    private void writeEntry(com.taldedex.exchange.models.ConfigureData.Entry entry, android.os.Parcel parcel, int flags) {
        parcel.writeString(entry.image);
        parcel.writeString(entry.link);
        parcel.writeString(entry.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.taldedex.exchange.models.ConfigureData.Entry getParcel() {
        return entry;
    }

    public static final android.os.Parcelable.Creator<com.taldedex.exchange.models.ConfigureData$Entry$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.taldedex.exchange.models.ConfigureData$Entry$$Parcelable>() {
        @Override
        public com.taldedex.exchange.models.ConfigureData$Entry$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.taldedex.exchange.models.ConfigureData$Entry$$Parcelable(parcel);
        }

        @Override
        public com.taldedex.exchange.models.ConfigureData$Entry$$Parcelable[] newArray(int size) {
            return new com.taldedex.exchange.models.ConfigureData$Entry$$Parcelable[size];
        }
    };

    public ConfigureData$Entry$$Parcelable(android.os.Parcel parcel) {
        com.taldedex.exchange.models.ConfigureData.Entry readValue;
        if (parcel.readInt() == -1) {
            readValue = null;
        } else {
            readValue = readEntry(parcel);
        }
        entry = readValue;
    }

    /**
     * Must read image, link and title in the order writeEntry wrote them.
     */
    private com.taldedex.exchange.models.ConfigureData.Entry readEntry(android.os.Parcel parcel) {
        com.taldedex.exchange.models.ConfigureData.Entry entry = new com.taldedex.exchange.models.ConfigureData.Entry();
        entry.image = parcel.readString();
        entry.link = parcel.readString();
        entry.title = parcel.readString();
        return entry;
    }
}
