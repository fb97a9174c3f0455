/*
 * Parcels a GeoCodingResult.Geometry on its own: a presence marker, then a second marker for the
 * nested location, followed by its longitude and latitude doubles. The read helpers take exactly
 * what the write helpers put in, in the same order, so both sides must change together.
 */
package com.taldedex.exchange.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class GeoCodingResult$Geometry$$Parcelable implements Parcelable, ParcelWrapper<GeoCodingResult.Geometry> {
    private GeoCodingResult.Geometry geometry;


public GeoCodingResult$Geometry$$Parcelable(Parcel in) {
    // -1 restores a null geometry; any other marker means the location part follows.
    geometry = in.readInt() == -1 ? null : readGeoCodingResultGeometry(in);
}

public GeoCodingResult$Geometry$$Parcelable(GeoCodingResult.Geometry geometry) {
    this.geometry = geometry;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    if(geometry == null) {
        dest.writeInt(-1);
    } else {
        dest.writeInt(1);
        writeGeoCodingResultGeometry(geometry, dest, flags);
    }
}

private GeoCodingResult.Geometry readGeoCodingResultGeometry(Parcel in) {
    GeoCodingResult.Geometry obj = new GeoCodingResult.Geometry();

    // A geometry without a location is written as just -1, so it comes back with a null location
    // rather than zeroed coordinates.
    obj.location = in.readInt() == -1 ? null : readGeoCodingResultLocation(in);

    return obj;
}

private GeoCodingResult.Location readGeoCodingResultLocation(Parcel in) {
    GeoCodingResult.Location obj = new GeoCodingResult.Location();

    obj.lng = in.readDouble();

    obj.lat = in.readDouble();

    return obj;
}

private void writeGeoCodingResultGeometry(GeoCodingResult.Geometry obj, Parcel dest, int flags) {
    if(obj.location == null) {
        dest.writeInt(-1);
    } else {
        dest.writeInt(1);
        writeGeoCodingResultLocation(obj.location, dest, flags);
    }
}

private void writeGeoCodingResultLocation(GeoCodingResult.Location obj, Parcel dest, int flags) {
    dest.writeDouble(obj.lng);

    // Latitude comes after longitude, and readGeoCodingResultLocation relies on this order.
    dest.writeDouble(obj.lat);
}

@Override
public int describeContents() {
    return 0;
}

public static final Creator CREATOR = new Creator();

private static final class Creator implements Parcelable.Creator<GeoCodingResult$Geometry$$Parcelable> {
    @Override
    public GeoCodingResult$Geometry$$Parcelable createFromParcel(Parcel source) {
        return new GeoCodingResult$Geometry$$Parcelable(source);
    }

    @Override
    public GeoCodingResult$Geometry$$Parcelable[] newArray(int size) {
        return new GeoCodingResult$Geometry$$Parcelable[size];
    }
}

@Override
public GeoCodingResult.Geometry getParcel() {
    return geometry;
}
}
