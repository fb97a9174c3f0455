/*
 * Holds one store's details as package-private fields, so the Parcel wrapper in this package reads
 * and writes them directly. Outside the package, only the getters reach them. There are no
 * setters.
 */
package com.taldedex.exchange.models;

import org.parceler.Parcel;

/**
 * A store as the nearby-stores service sends it; distance is in miles from the searched point.
 */
@Parcel
public class Store {

    String store_id;
    String store_name;
    String address_line_1;
    String address_line_2;
    String city;
    String state;
    String zip;
    String phone;
    /**
     * Latitude and longitude are kept as strings, while distance is a double.
     */
    String lat;
    String lng;
    double distance;

    public String getStoreId() {
        return store_id;
    }

    public String getStoreName() {
        return store_name;
    }

    public String getAddressLine1() {
        return address_line_1;
    }

    public String getAddressLine2() {
        return address_line_2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public double getDistance() {
        return distance;
    }
}
