/*
 * Parcels a GeoCodingResult.Location on its own as a presence marker followed by two doubles,
 * longitude then latitude. It rebuilds the location in the same order through CREATOR.
 */
package com.taldedex.exchange.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class GeoCodingResult$Location$$Parcelable implements Parcelable, ParcelWrapper<GeoCodingResult.Location> {
    private GeoCodingResult.Location location;


public GeoCodingResult$Location$$Parcelable(Parcel in) {
    // A -1 marker gives a null location without reading any doubles.
    location = in.readInt() == -1 ? null : readGeoCodingResultLocation(in);
}

public GeoCodingResult$Location$$Parcelable(GeoCodingResult.Location location) {
    this.location = location;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    if(location == null) {
        dest.writeInt(-1);
    } else {
        dest.writeInt(1);
        writeGeoCodingResultLocation(location, dest, flags);
    }
}

private GeoCodingResult.Location readGeoCodingResultLocation(Parcel in) {
    GeoCodingResult.Location obj = new GeoCodingResult.Location();

    // The read order must match writeGeoCodingResultLocation, or longitude and latitude would be
    // swapped.
    obj.lng = in.readDouble();

    obj.lat = in.readDouble();

    return obj;
}

private void writeGeoCodingResultLocation(GeoCodingResult.Location obj, Parcel dest, int flags) {
    dest.writeDouble(obj.lng);

    dest.writeDouble(obj.lat);
}

@Override
public int describeContents() {
    // Only plain values are written, so no content flags are reported.
    return 0;
}

public static final Creator CREATOR = new Creator();

private static final class Creator implements Parcelable.Creator<GeoCodingResult$Location$$Parcelable> {
    @Override
    public GeoCodingResult$Location$$Parcelable createFromParcel(Parcel source) {
        return new GeoCodingResult$Location$$Parcelable(source);
    }

    @Override
    public GeoCodingResult$Location$$Parcelable[] newArray(int size) {
        return new GeoCodingResult$Location$$Parcelable[size];
    }
}

@Override
public GeoCodingResult.Location getParcel() {
    return location;
}
}
