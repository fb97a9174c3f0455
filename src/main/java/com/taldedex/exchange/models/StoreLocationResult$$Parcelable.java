/*
 * Lets Android flatten a StoreLocationResult into a Parcel and rebuild it. The store list is
 * written as a count (or -1 for a null list), then one presence marker per store, then the fields
 * of each present store. readStore and writeStore must list the same fields in the same order and
 * with the same types, because the Parcel holds only raw values; distance is the one double among
 * the strings.
 */
package com.taldedex.exchange.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class StoreLocationResult$$Parcelable implements Parcelable, ParcelWrapper<StoreLocationResult> {
    private StoreLocationResult storeLocationResult;


public StoreLocationResult$$Parcelable(Parcel in) {
    // -1 restores a null result; otherwise the store list follows.
    storeLocationResult = in.readInt() == -1 ? null : readStoreLocationResult(in);
}

public StoreLocationResult$$Parcelable(StoreLocationResult storeLocationResult) {
    this.storeLocationResult = storeLocationResult;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    if(storeLocationResult == null) {
        dest.writeInt(-1);
    } else {
        dest.writeInt(1);
        writeStoreLocationResult(storeLocationResult, dest, flags);
    }
}

private StoreLocationResult readStoreLocationResult(Parcel in) {
    StoreLocationResult obj = new StoreLocationResult();

    int size;
    size = in.readInt();
    // A negative count gives a null list while 0 gives an empty one, so the two stay distinct
    // after the round trip.
    ArrayList<Store> taldedex_locations = size < 0 ? null : new ArrayList<>();
    for (int i = 0; i < size; i++) {
        Store tmp = in.readInt() == -1 ? null : readStore(in);
        taldedex_locations.add(tmp);
    }
    obj.taldedex_locations = taldedex_locations;

    return obj;
}

private Store readStore(Parcel in) {
    Store obj = new Store();

    obj.store_id = in.readString();

    obj.zip = in.readString();

    obj.lng = in.readString();

    // distance is read with readDouble at this position; moving it or changing its type on one
    // side would misread every field after it.
    obj.distance = in.readDouble();

    obj.city = in.readString();

    obj.phone = in.readString();

    obj.address_line_1 = in.readString();

    obj.store_name = in.readString();

    obj.address_line_2 = in.readString();

    obj.state = in.readString();

    obj.lat = in.readString();

    return obj;
}

private void writeStoreLocationResult(StoreLocationResult obj, Parcel dest, int flags) {
    if(obj.taldedex_locations == null)
        dest.writeInt(-1);
    else {
        // For three stores with the middle one null, this writes 3, then 1 and the first store's
        // fields, then -1, then 1 and the third store's fields.
        dest.writeInt(obj.taldedex_locations.size());
        for (Store tmp : obj.taldedex_locations) {
            if(tmp == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(1);
                writeStore(tmp, dest, flags);
            }
        }
    }
}

private void writeStore(Store obj, Parcel dest, int flags) {
    dest.writeString(obj.store_id);

    dest.writeString(obj.zip);

    dest.writeString(obj.lng);

    dest.writeDouble(obj.distance);

    dest.writeString(obj.city);

    dest.writeString(obj.phone);

    dest.writeString(obj.address_line_1);

    dest.writeString(obj.store_name);

    dest.writeString(obj.address_line_2);

    dest.writeString(obj.state);

    dest.writeString(obj.lat);
}

@Override
public int describeContents() {
    return 0;
}

public static final Creator CREATOR = new Creator();

private static final class Creator implements Parcelable.Creator<StoreLocationResult$$Parcelable> {
    @Override
    public StoreLocationResult$$Parcelable createFromParcel(Parcel source) {
        return new StoreLocationResult$$Parcelable(source);
    }

    @Override
    public StoreLocationResult$$Parcelable[] newArray(int size) {
        return new StoreLocationResult$$Parcelable[size];
    }
}

@Override
public StoreLocationResult getParcel() {
    return storeLocationResult;
}
}
