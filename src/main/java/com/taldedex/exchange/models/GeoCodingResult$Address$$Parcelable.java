/*
 * Parcels a single GeoCodingResult.Address on its own, using the same layout as the address
 * entries in the full result wrapper. The layout is a presence marker, the formatted address
 * string, the partial-match flag as 1 or 0, then the geometry with its own marker and the
 * location's two doubles. Reads mirror writes field for field, so a change to one side must also
 * be made to the other side and to the other wrappers that repeat these helpers.
 */
package com.taldedex.exchange.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class GeoCodingResult$Address$$Parcelable implements Parcelable, ParcelWrapper<GeoCodingResult.Address> {
    private GeoCodingResult.Address address;


public GeoCodingResult$Address$$Parcelable(Parcel in) {
    // A -1 marker restores a null address; otherwise the address fields follow.
    address = in.readInt() == -1 ? null : readGeoCodingResultAddress(in);
}

public GeoCodingResult$Address$$Parcelable(GeoCodingResult.Address address) {
    this.address = address;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    if(address == null) {
        dest.writeInt(-1);
    } else {
        dest.writeInt(1);
        writeGeoCodingResultAddress(address, dest, flags);
    }
}

private GeoCodingResult.Address readGeoCodingResultAddress(Parcel in) {
    GeoCodingResult.Address obj = new GeoCodingResult.Address();

    obj.formatted_address = in.readString();

    obj.partial_match = in.readInt() == 1;

    // Geometry may be absent, and its -1 marker stops the reader from taking location doubles that
    // were never written.
    obj.geometry = in.readInt() == -1 ? null : readGeoCodingResultGeometry(in);

    return obj;
}

private GeoCodingResult.Geometry readGeoCodingResultGeometry(Parcel in) {
    GeoCodingResult.Geometry obj = new GeoCodingResult.Geometry();

    obj.location = in.readInt() == -1 ? null : readGeoCodingResultLocation(in);

    return obj;
}

private GeoCodingResult.Location readGeoCodingResultLocation(Parcel in) {
    GeoCodingResult.Location obj = new GeoCodingResult.Location();

    obj.lng = in.readDouble();

    obj.lat = in.readDouble();

    return obj;
}

private void writeGeoCodingResultAddress(GeoCodingResult.Address obj, Parcel dest, int flags) {
    dest.writeString(obj.formatted_address);

    // Booleans are stored as 1 or 0 and read back by comparing against 1.
    dest.writeInt(obj.partial_match ? 1 : 0);

    if(obj.geometry == null) {
        dest.writeInt(-1);
    } else {
        dest.writeInt(1);
        writeGeoCodingResultGeometry(obj.geometry, dest, flags);
    }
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

    dest.writeDouble(obj.lat);
}

@Override
public int describeContents() {
    return 0;
}

/**
 * Android looks this field up by name when it rebuilds the wrapper from a Parcel.
 */
public static final Creator CREATOR = new Creator();

private static final class Creator implements Parcelable.Creator<GeoCodingResult$Address$$Parcelable> {
    @Override
    public GeoCodingResult$Address$$Parcelable createFromParcel(Parcel source) {
        return new GeoCodingResult$Address$$Parcelable(source);
    }

    @Override
    public GeoCodingResult$Address$$Parcelable[] newArray(int size) {
        return new GeoCodingResult$Address$$Parcelable[size];
    }
}

@Override
public GeoCodingResult.Address getParcel() {
    return address;
}
}
