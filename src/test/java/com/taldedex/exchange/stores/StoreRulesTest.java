/*
 * Checks the GeoCodingResult rules for empty and partial results on JSON parsed with Gson. Also
 * checks that each loader failure yields a DataWrapper that does not succeed, has no data, carries
 * an exception naming the cause and logs that exception to Crashlytics.
 */
package com.taldedex.exchange.stores;

import static org.junit.Assert.*;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.taldedex.exchange.loaders.GeoCodingLoader;
import com.taldedex.exchange.loaders.StoreListLoader;
import com.taldedex.exchange.models.DataWrapper;
import com.taldedex.exchange.models.GeoCodingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    final Context app = RuntimeEnvironment.getApplication();

    static GeoCodingResult geo(String results) {
        // The given members are wrapped in braces, so "" parses to an object with no results
        // field.
        return new Gson().fromJson("{" + results + "}", GeoCodingResult.class);
    }

    static String address(boolean partial) {
        return "{\"formatted_address\":\"A\",\"partial_match\":" + partial + "}";
    }

    @Test
    public void partialAndEmptyRules() {
        assertTrue(geo("").isResultEmpty());
        assertTrue(geo("\"results\":[]").isResultEmpty());
        assertFalse(geo("\"results\":[]").isResultPartialMatch());
        // A partial match needs exactly one result flagged partial: two flagged results give
        // false, as do empty results.
        assertTrue(geo("\"results\":[" + address(true) + "]").isResultPartialMatch());
        assertFalse(geo("\"results\":[" + address(false) + "]").isResultPartialMatch());
        GeoCodingResult two = geo("\"results\":[" + address(true) + "," + address(true) + "]");
        assertFalse(two.isResultPartialMatch());
        assertFalse(two.isResultEmpty());
    }

    static void assertFailed(DataWrapper<?> dw, String message) {
        assertFalse(dw.succeeds());
        assertNull(dw.getData());
        assertTrue(dw.getException().toString(), dw.getException().toString().contains(message));
        assertTrue(Crashlytics.getLoggedExceptions().contains(dw.getException()));
    }

    @Test
    public void loadersReturnTheirErrors() throws Exception {
        // No server listening.
        assertFailed(new StoreListLoader(app, 1, 2).loadInBackground(), "ConnectException");

        StoresServer back = new StoresServer().start();
        try {
            // The stub answers "Atlantis" with code 500.
            assertFailed(new GeoCodingLoader(app, "Atlantis").loadInBackground(), "code=500");
            back.storesCode = 404;
            // The 404 message names the request URL, with the coordinates written as 1.0 and 2.0.
            assertFailed(new StoreListLoader(app, 1, 2).loadInBackground(),
                    "code=404, url=http://localhost:8765/stores?lat=1.0&lng=2.0");
            back.storesCode = 200;
            // A body that is not JSON fails with JsonSyntaxException.
            back.storesBody = "<html>";
            assertFailed(new StoreListLoader(app, 1, 2).loadInBackground(), "JsonSyntaxException");
        } finally {
            // Shuts the stub down even when an assertion fails.
            back.server.shutdown();
        }
    }
}
