/*
 * Holds a store search response as a list of stores returned by getLocations.
 */
package com.taldedex.exchange.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class StoreLocationResult {

    List<Store> taldedex_locations;

    public List<Store> getLocations() {
        return taldedex_locations;
    }
}
