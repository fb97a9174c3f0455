/*
 * Carries a Store through an Android Parcel. writeToParcel writes a presence marker and then every
 * field; the Parcel constructor reads the marker and, for a present store, reads the fields back
 * in the same order. getParcel returns the wrapped Store, and CREATOR lets the platform rebuild
 * the wrapper from a Parcel.
 */
package com.taldedex.exchange.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Store$$Parcelable implements Parcelable, ParcelWrapper<Store> {
    private Store store;


public Store$$Parcelable(Parcel in) {
    // -1 marks a null Store; any other marker means the fields follow.
    store = in.readInt() == -1 ? null : readStore(in);
}

public Store$$Parcelable(Store store) {
    this.store = store;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    if(store == null) {
        dest.writeInt(-1);
    } else {
        dest.writeInt(1);
        writeStore(store, dest, flags);
    }
}

/**
 * Reads fields in exactly the order writeStore writes them; changing a field on one side alone
 * shifts every later value into the wrong field.
 */
private Store readStore(Parcel in) {
    Store obj = new Store();

    obj.store_id = in.readString();

    obj.zip = in.readString();

    obj.lng = in.readString();

    // distance is the only double, and it sits between lng and city in both the read and write
    // order.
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

/**
 * The platform finds this static CREATOR field by name to rebuild the wrapper.
 */
public static final Creator CREATOR = new Creator();

private static final class Creator implements Parcelable.Creator<Store$$Parcelable> {
    @Override
    public Store$$Parcelable createFromParcel(Parcel source) {
        return new Store$$Parcelable(source);
    }

    @Override
    public Store$$Parcelable[] newArray(int size) {
        return new Store$$Parcelable[size];
    }
}

@Override
public Store getParcel() {
    return store;
}
}
