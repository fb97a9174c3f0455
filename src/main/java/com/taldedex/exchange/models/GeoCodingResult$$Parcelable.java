/*
 * Lets Android flatten a GeoCodingResult into a Parcel and rebuild it, walking the nested address,
 * geometry and location objects by hand. Each write method has a read method that must take the
 * same values in the same order, because a Parcel holds no field names. A null object is marked
 * with -1 and a present one with 1 before its fields. The results list starts with its size, or
 * with -1 when the list is null.
 */
package com.taldedex.exchange.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class GeoCodingResult$$Parcelable implements Parcelable, ParcelWrapper<GeoCodingResult> {
    private GeoCodingResult geoCodingResult;


public GeoCodingResult$$Parcelable(Parcel in) {
    // Reads the leading marker that writeToParcel wrote: -1 restores a null result, and any other
    // value means the fields follow.
    geoCodingResult = in.readInt() == -1 ? null : readGeoCodingResult(in);
}

public GeoCodingResult$$Parcelable(GeoCodingResult geoCodingResult) {
    this.geoCodingResult = geoCodingResult;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    if(geoCodingResult == null) {
        dest.writeInt(-1);
    } else {
        dest.writeInt(1);
        writeGeoCodingResult(geoCodingResult, dest, flags);
    }
}

private GeoCodingResult readGeoCodingResult(Parcel in) {
    GeoCodingResult obj = new GeoCodingResult();

    int size;
    size = in.readInt();
    // Any negative count gives a null list, so a null list and an empty list (size 0) stay
    // distinct after the round trip; with a size of 2 the loop reads two entries, each a marker
    // followed by an address.
    ArrayList<GeoCodingResult.Address> results = size < 0 ? null : new ArrayList<>();
    for (int i = 0; i < size; i++) {
        GeoCodingResult.Address tmp = in.readInt() == -1 ? null : readGeoCodingResultAddress(in);
        results.add(tmp);
    }
    obj.results = results;

    return obj;
}

private GeoCodingResult.Address readGeoCodingResultAddress(Parcel in) {
    GeoCodingResult.Address obj = new GeoCodingResult.Address();

    obj.formatted_address = in.readString();

    // partial_match is carried as an int because writeGeoCodingResultAddress stores 1 or 0.
    obj.partial_match = in.readInt() == 1;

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

    // lng is read before lat to match the write order; changing only one side would quietly swap
    // the coordinates.
    obj.lng = in.readDouble();

    obj.lat = in.readDouble();

    return obj;
}

private void writeGeoCodingResult(GeoCodingResult obj, Parcel dest, int flags) {
    if(obj.results == null)
        dest.writeInt(-1);
    else {
        // For two addresses where the second is null, this writes 2, then 1 and the first
        // address's fields, then -1.
        dest.writeInt(obj.results.size());
        for (GeoCodingResult.Address tmp : obj.results) {
            if(tmp == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(1);
                writeGeoCodingResultAddress(tmp, dest, flags);
            }
        }
    }
}

private void writeGeoCodingResultAddress(GeoCodingResult.Address obj, Parcel dest, int flags) {
    dest.writeString(obj.formatted_address);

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
 * Android finds this static field by name to rebuild the wrapper when unparceling.
 */
public static final Creator CREATOR = new Creator();

private static final class Creator implements Parcelable.Creator<GeoCodingResult$$Parcelable> {
    @Override
    public GeoCodingResult$$Parcelable createFromParcel(Parcel source) {
        return new GeoCodingResult$$Parcelable(source);
    }

    @Override
    public GeoCodingResult$$Parcelable[] newArray(int size) {
        return new GeoCodingResult$$Parcelable[size];
    }
}

@Override
public GeoCodingResult getParcel() {
    // Returns the wrapped object, which is null when a null was written.
    return geoCodingResult;
}
}
