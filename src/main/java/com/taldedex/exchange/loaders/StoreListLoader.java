/*
 * Looks up stores near a fixed latitude and longitude on a background thread, using the framework
 * AsyncTaskLoader. The coordinates are formatted into the nearby-stores URL resource, and a 200
 * response is parsed with Gson into StoreLocationResult. Any other status, network error or parse
 * error becomes an exception that is logged to Crashlytics and returned in a DataWrapper. The last
 * successful wrapper is cached, replayed on restart and cleared on reset.
 */
package com.taldedex.exchange.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.DataWrapper;
import com.taldedex.exchange.models.StoreLocationResult;
import com.taldedex.exchange.utils.HttpUtils;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Response;

import org.springframework.http.HttpStatus;

public class StoreListLoader extends AsyncTaskLoader<DataWrapper<StoreLocationResult>> {
    private DataWrapper<StoreLocationResult> dw;
    /**
     * Set once in the constructor; searching around a different point needs a new loader.
     */
    private double latitude, longitude;

    public StoreListLoader(Context ctx, double lat, double lng) {
        super(ctx);
        latitude = lat;
        longitude = lng;
    }

    @Override
    public DataWrapper<StoreLocationResult> loadInBackground() {


        StoreLocationResult data = null;
        Exception exception = null;
        try {
            // Latitude fills the resource's first format argument and longitude its second.
            String url = getContext().getString(R.string.nearby_stores_url, latitude, longitude);
            Response response = HttpUtils.get(url, null);
            // The body is closed before throwing so the connection is released. The thrown
            // exception reaches the catch like any network or JSON failure.
            if (response.code() != HttpStatus.OK.value()) {
                response.body().close();
                throw new Exception("Server error: code=" + response.code() + ", url=" + url);
            }
            String json = response.body().string();
            Gson gson = new GsonBuilder().create();
            data = gson.fromJson(json, StoreLocationResult.class);
        } catch (Exception e) {
            exception = e;
            Crashlytics.logException(e);
        }
        return new DataWrapper<StoreLocationResult>(data, exception);
    }

    @Override
    public void deliverResult(DataWrapper<StoreLocationResult> d) {
        // Only successes are cached, and a result is delivered only while the loader is started.
        if (d.succeeds()) {
            dw = d;
        }
        if (isStarted()) {
            super.deliverResult(d);
        }
    }

    @Override
    protected void onStartLoading() {
        if (dw != null) {
            deliverResult(dw);
        }

        // takeContentChanged runs first so its flag is always cleared. A fetch follows when
        // content changed or no success is cached, for example after a previous failure left dw
        // null.
        if (takeContentChanged() || dw == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(DataWrapper<StoreLocationResult> d) {
        super.onCanceled(d);
    }

    /**
     * Cancels any running load and forgets the cached success, so the next start fetches again.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (dw != null) {
            dw = null;
        }
    }

    private String getSampleData() {
        return "[{\"store_id\":\"123\",\"store_name\":\"Camp Marby\",\"address_line_1\":\"2200 West 35th Street\",\"address_line_2\":\"Bldg #58\",\"city\":\"Austin\",\"state\":\"TX\",\"zip\":\"75236\"},{\"store_id\":\"124\",\"store_name\":\"Stone Brook\",\"address_line_1\":\"3590 RoadWick Street\",\"address_line_2\":\"Suite 121\",\"city\":\"Dallas\",\"state\":\"TX\",\"zip\":\"75238\"}]";
    }
}
