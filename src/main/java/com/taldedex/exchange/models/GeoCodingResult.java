/*
 * Holds a geocoding response as a list of addresses, each with an optional geometry that holds a
 * location of longitude and latitude. The fields are package-visible, and the parcel wrappers in
 * this package read and set them directly.
 */
package com.taldedex.exchange.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GeoCodingResult {

    List<Address> results;

    public List<Address> getResults() {
        return results;
    }

    public boolean isResultEmpty() {
        return results == null || results.size() == 0;
    }

    public boolean isResultPartialMatch() {
        // Together with the emptiness check, size <= 1 means this is true only when there is
        // exactly one address and that address is flagged as a partial match.
        return !isResultEmpty() && results.size() <= 1 && results.get(0).isPartialMatch();
    }

    @Parcel
    public static class Location {
        double lng, lat;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    @Parcel
    public static class Geometry {
        Location location;

        public Location getLocation() {
            return location;
        }
    }

    @Parcel
    public static class Address {
        String formatted_address;
        Geometry geometry;
        boolean partial_match;

        public String getFormattedAddress() {
            return formatted_address;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        public boolean isPartialMatch() {
            return partial_match;
        }
    }
}
