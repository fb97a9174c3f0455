/*
 * Geocodes a free-text address on a background thread for the framework LoaderManager, using a URL
 * template from a string resource. The address given at construction is URL-encoded into that
 * template along with a server key, and a 200 response is parsed with Gson into GeoCodingResult.
 * Anything else becomes an exception that is logged to Crashlytics and returned inside the
 * DataWrapper. Successful wrappers are cached in dw and replayed on restart; failures are not
 * cached.
 */
package com.taldedex.exchange.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.net.Uri;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.DataWrapper;
import com.taldedex.exchange.models.GeoCodingResult;
import com.taldedex.exchange.utils.HttpUtils;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Response;

import org.springframework.http.HttpStatus;

public class GeoCodingLoader extends AsyncTaskLoader<DataWrapper<GeoCodingResult>> {
    private DataWrapper<GeoCodingResult> dw;
    /**
     * Fixed for the life of the loader; looking up another address needs a new loader instance.
     */
    private String address;

    public GeoCodingLoader(Context ctx, String addr) {
        super(ctx);
        address = addr;
    }

    @Override
    public DataWrapper<GeoCodingResult> loadInBackground() {


        GeoCodingResult data = null;
        Exception exception = null;
        try {
            // The address is encoded as a query value, so an '&' or '#' in it stays part of it.
            String url = getContext().getString(R.string.google_map_geocoding_url,
                    Uri.encode(address), getContext().getString(R.string.google_map_geocoding_api_server_key));
            Response response = HttpUtils.get(url, null);
            // A non-200 status closes the body to release the connection and is turned into an
            // exception carrying the status code. It is then reported the same way as network or
            // parse errors.
            if (response.code() != HttpStatus.OK.value()) {
                response.body().close();
                throw new Exception("Server error: code=" + response.code() + ", url=" + url);
            }
            String json = response.body().string();
            Gson gson = new GsonBuilder().create();
            data = gson.fromJson(json, GeoCodingResult.class);
        } catch (Exception e) {
            exception = e;
            Crashlytics.logException(e);
        }
        return new DataWrapper<GeoCodingResult>(data, exception);
    }

    /**
     * Only successes are kept in dw, and delivery happens only while the loader is started.
     */
    @Override
    public void deliverResult(DataWrapper<GeoCodingResult> d) {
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
    public void onCanceled(DataWrapper<GeoCodingResult> d) {
        super.onCanceled(d);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (dw != null) {
            dw = null;
        }
    }
}
