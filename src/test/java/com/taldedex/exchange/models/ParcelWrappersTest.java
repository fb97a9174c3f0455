/*
 * Checks the Parceler wrappers of the models by wrapping a model with Parcels.wrap, writing it to
 * an Android Parcel, reading it back through the wrapper class's CREATOR, and comparing the Gson
 * JSON from before and after. Models are built from JSON literals, so nested objects and lists go
 * through the wrappers as well as plain fields. A second test checks that null lists and a null
 * model come back as null.
 */
package com.taldedex.exchange.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

/**
 * Every checked-in $$Parcelable wrapper writes and reads its fields in the same order.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelWrappersTest {

    private static final Gson GSON = new Gson();

    private static final String STORE = "{\"store_id\":\"17\",\"store_name\":\"Main St\",\"address_line_1\":\"1 Main St\","
            + "\"address_line_2\":\"Suite 2\",\"city\":\"Austin\",\"state\":\"TX\",\"zip\":\"78701\",\"phone\":\"555-0100\","
            + "\"lat\":\"30.27\",\"lng\":\"-97.74\",\"distance\":1.25}";
    private static final String ENTRY = "{\"image\":\"http://i/1.png\",\"link\":\"NELLY://SETTINGS\",\"title\":\"Settings\"}";
    private static final String ADDRESS = "{\"formatted_address\":\"Austin, TX, USA\",\"partial_match\":true,"
            + "\"geometry\":{\"location\":{\"lat\":30.27,\"lng\":-97.74}}}";

    /**
     * Wraps with Parceler, then passes the wrapper to copy, so the same wrapper type both writes
     * and reads the data.
     */
    private static <T> T roundTrip(T original) {
        return copy(Parcels.wrap(original));
    }

    /**
     * The parcel is rewound to position 0 after writing, or reading would start at the end.
     * CREATOR is looked up by reflection because the wrapper class is only known at run time. The
     * finally block recycles the parcel even when an assertion or reflection call fails.
     */
    private static <T> T copy(Parcelable wrapper) {
        Parcel parcel = Parcel.obtain();
        wrapper.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        try {
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) wrapper.getClass().getField("CREATOR").get(null);
            return Parcels.unwrap((Parcelable) creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable CREATOR field is reported as a failed assertion, not a
            // checked exception.
            throw new AssertionError(e);
        } finally {
            parcel.recycle();
        }
    }

    private static <T> void assertRoundTrip(String json, Class<T> type) {
        T original = GSON.fromJson(json, type);
        // Comparing JSON text means a field read back into the wrong slot shows up as a changed
        // value, and the models need no equals method.
        assertEquals(GSON.toJson(original), GSON.toJson(roundTrip(original)));
    }

    @Test
    public void everyWrapperRoundTripsItsModel() {
        assertRoundTrip(STORE, Store.class);
        // Replacing "17" changes only the store_id, so the two list entries differ and a reordered
        // or duplicated entry would show.
        assertRoundTrip("{\"taldedex_locations\":[" + STORE + "," + STORE.replace("17", "18") + "]}", StoreLocationResult.class);
        assertRoundTrip(ENTRY, ConfigureData.Entry.class);
        assertRoundTrip("{\"tiles\":[" + ENTRY + "],\"carousel\":[" + ENTRY + "," + ENTRY + "],\"hamburger\":[],"
                + "\"no_history\":[\"nohist\"],\"barcode_url\":\"http://b\",\"popup_url\":\"http://p\"}", ConfigureData.class);
        assertRoundTrip("{\"lat\":1.5,\"lng\":-2.5}", GeoCodingResult.Location.class);
        assertRoundTrip("{\"location\":{\"lat\":1.5,\"lng\":-2.5}}", GeoCodingResult.Geometry.class);
        assertRoundTrip(ADDRESS, GeoCodingResult.Address.class);
        // Flipping partial_match makes the two results different, so the order of the list is
        // checked too.
        assertRoundTrip("{\"results\":[" + ADDRESS + "," + ADDRESS.replace("true", "false") + "]}", GeoCodingResult.class);
    }

    @Test
    public void nullListsAndNullModelsStayNull() {
        ConfigureData data = roundTrip(new ConfigureData());
        assertNull(data.getTiles());
        assertNull(data.getNoHistory());
        assertNull(roundTrip(new StoreLocationResult()).getLocations());
        assertNull(roundTrip(new GeoCodingResult()).getResults());
        // A wrapper built around a null Store must read back as null rather than as an empty
        // model.
        assertNull(copy(new Store$$Parcelable((Store) null)));
    }
}
