/*
 * Runs the stores and geocoding back end for the tests. start binds a MockWebServer to port 8765
 * with this object as its dispatcher. dispatch records each decoded request path. Paths under
 * /stores get the adjustable storesCode and storesBody, three fixed geocoding queries get canned
 * JSON, and anything else gets a 500. The test thread writes these fields while server threads
 * read them, so paths is copy-on-write and the store settings are volatile. waitFor pumps the
 * Robolectric main looper so results posted from background loaders arrive while the test polls.
 */
package com.taldedex.exchange.stores;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The geocoding and nearby-stores back end on port 8765, answering from the JSON below. */
class StoresServer extends Dispatcher {
    /**
     * SPRINGFIELD carries two results, AUSTIN one, and the Nowhere query gets an empty results
     * list.
     */
    static final String LOC = "\"geometry\":{\"location\":{\"lat\":%s,\"lng\":%s}}";
    static final String AUSTIN = "{\"results\":[{\"formatted_address\":\"Austin, TX, USA\","
            + String.format(LOC, "30.2672", "-97.7431") + "}]}";
    static final String SPRINGFIELD = "{\"results\":[{\"formatted_address\":\"Springfield, IL, USA\","
            + String.format(LOC, "39.78", "-89.65") + "},{\"formatted_address\":\"Springfield, MO, USA\","
            + String.format(LOC, "37.21", "-93.29") + "}]}";
    static final String STORES = "{\"taldedex_locations\":["
            + "{\"store_id\":\"7\",\"store_name\":\"Camp Marby\",\"city\":\"Austin\",\"distance\":0.42},"
            + "{\"store_id\":\"9\",\"store_name\":\"Stone Brook\",\"distance\":17.25}]}";

    MockWebServer server;
    final List<String> paths = new CopyOnWriteArrayList<String>();
    /**
     * A test can set these before a request to make the stores call fail or return other JSON.
     */
    volatile int storesCode = 200;
    volatile String storesBody = STORES;

    /** Binds port 8765, waiting (bounded) while another run still holds it. */
    StoresServer start() throws Exception {
        for (int attempt = 0; ; attempt++) {
            server = new MockWebServer();
            server.setDispatcher(this);
            try {
                server.start(8765);
                return this;
            } catch (java.net.BindException e) {
                // Gives up after 300 retries 200 ms apart, about a minute, and rethrows the last
                // BindException.
                if (attempt == 300) throw e;
                Thread.sleep(200);
            }
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        String path;
        try {
            path = URLDecoder.decode(r.getPath(), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        paths.add(path);
        if (path.startsWith("/stores")) {
            return new MockResponse().setResponseCode(storesCode).setBody(storesBody);
        }
        // Matching runs on the decoded path, and the trailing & stops "address=Austin, TX" from
        // matching a longer address.
        if (path.contains("address=Austin, TX&")) return new MockResponse().setBody(AUSTIN);
        if (path.contains("address=Springfield&")) return new MockResponse().setBody(SPRINGFIELD);
        if (path.contains("address=Nowhere&")) return new MockResponse().setBody("{\"results\":[]}");
        // Any other path, geocoding or not, gets a 500.
        return new MockResponse().setResponseCode(500);
    }

    /** Runs the main looper until the condition holds (loaders answer from background threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs the main-looper tasks already queued, so the condition sees results that
            // loaders have posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // Fails the test once 10 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
