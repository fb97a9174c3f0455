/*
 * Fetches the app's configuration content from a server endpoint in the background and hands it to
 * a support-library LoaderManager, wrapped together with any failure. loadInBackground builds the
 * URL, adding the preferred store's coordinates when one is set. It sends the user settings value,
 * a second named value and a device timestamp twice: once as request headers and once as cookies
 * scoped to the server domain. A 200 response is parsed with Gson. deliverResult keeps the last
 * successful wrapper in dw, onStartLoading replays it and reloads when content changed or nothing
 * is cached, and onReset drops it so the next start fetches again.
 */
package com.taldedex.exchange.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.ConfigureData;
import com.taldedex.exchange.models.DataWrapper;
import com.taldedex.exchange.models.Store;
import com.taldedex.exchange.utils.AppUtils;
import com.taldedex.exchange.utils.HttpUtils;
import com.taldedex.exchange.utils.Prefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;

public class ConfigureDataLoader extends AsyncTaskLoader<DataWrapper<ConfigureData>>{
    /**
     * Last wrapper that reported success; it is null until one arrives and again after onReset.
     * Failed results are never stored here, so after a failure the loader fetches again on its
     * next start.
     */
    private DataWrapper<ConfigureData> dw;

    public ConfigureDataLoader(Context ctx) {
        super(ctx);
    }

    @Override
    public DataWrapper<ConfigureData> loadInBackground() {
        // Both stay null when the server answers with a non-200 code, so the returned wrapper then
        // carries neither data nor an error.
        ConfigureData data = null;
        Exception exception = null;
        try {
            String url = getContext().getString(R.string.content_data_url);
            Store store = Prefs.getPreferredStore(getContext());
            // Without a preferred store the base URL goes out unchanged. With a store at lat 30.2
            // and lng -97.7 the request becomes base?lat=30.2&lng=-97.7, which relies on the base
            // URL resource having no query string of its own.
            if (store != null) {
                url += "?lat=" + store.getLat() + "&lng=" + store.getLng();
            }
            // below headers/cookies will be passed to server side
            String cookieName = getContext().getString(R.string.user_setting_cookie_name);
            String cookieValue = AppUtils.getUserSettings(getContext());
            String blueSohoCookieName = AppUtils.getBlueSohoCookieName(getContext());
            String blueSohoCookieValue = AppUtils.getBlueSohoCookieValue(getContext());
            String localTimeRef = getContext().getString(R.string.device_local_time);
            // Formatted in the device's default time zone and locale. The Z pattern appends a
            // numeric offset such as -0500, so the server gets the client's local time and zone
            // together. A new SimpleDateFormat is built on each call, so no formatter is shared
            // across threads.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ")
                    .format(new Date(System.currentTimeMillis()));
            // Each of the three name/value pairs goes out as a header here and again as a cookie
            // below. Any exception raised while building either set ends up in the catch and is
            // returned in the wrapper instead of being thrown.
            Headers h = new Headers.Builder()
                    .add(cookieName, cookieValue)
                    .add(localTimeRef, timestamp)
                    .add(blueSohoCookieName, blueSohoCookieValue)
                    .build();

            // Every cookie gets the server domain and path "/" so it matches any request path on
            // that host. HttpCookie throws IllegalArgumentException for a name that is not a valid
            // cookie token, and the catch below turns that into a failed result.
            List<HttpCookie> httpCookies = new ArrayList<HttpCookie>();
            HttpCookie blueSohoHttpCookie = new HttpCookie(blueSohoCookieName, blueSohoCookieValue);
            blueSohoHttpCookie.setDomain(getContext().getString(R.string.server_domain));
            blueSohoHttpCookie.setPath("/");
            httpCookies.add(blueSohoHttpCookie);

            HttpCookie httpCookie = new HttpCookie(cookieName, cookieValue);
            httpCookie.setDomain(getContext().getString(R.string.server_domain));
            httpCookie.setPath("/");
            httpCookies.add(httpCookie);

            HttpCookie timestampCookie = new HttpCookie(localTimeRef, timestamp);
            timestampCookie.setDomain(getContext().getString(R.string.server_domain));
            timestampCookie.setPath("/");
            httpCookies.add(timestampCookie);

            Response response = HttpUtils.get(url, h, httpCookies);
            // Only HTTP 200 is treated as content. ResponseBody.string() reads the whole body and
            // closes it, while any other status has its body closed unread so the connection is
            // released.
            if (response.code() == HttpStatus.OK.value()) {
                Gson gson = new GsonBuilder().create();
                // Gson maps the JSON onto ConfigureData field by field. Malformed JSON throws
                // JsonSyntaxException, which lands in the catch.
                data = gson.fromJson(response.body().string(), ConfigureData.class);
            } else {
                response.body().close();
            }
        } catch (Exception e) {
            exception = e;
        }
        // Failures never escape this method: callers tell success from failure through the
        // wrapper, not through a thrown exception.
        return new DataWrapper<ConfigureData>(data, exception);
    }

    /**
     * Runs on the main thread for each fresh result and for the cached one replayed by
     * onStartLoading. A success is cached even while the loader is stopped, but it reaches the
     * LoaderManager only when the loader is started, so a stopped loader holds the result for its
     * next start.
     */
    @Override
    public void deliverResult(DataWrapper<ConfigureData> d) {
        if (d.succeeds()) {
            dw = d;
        }
        if (isStarted()) {
            super.deliverResult(d);
        }
    }

    /**
     * A cached success is handed over at once. takeContentChanged is evaluated first so its flag
     * is always consumed. A new load runs if content changed or nothing successful is cached; for
     * example, after a failed fetch dw is still null, so restarting fetches again.
     */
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

    /**
     * Only delegates to the base class; a cancelled load's result goes here instead of
     * deliverResult, so it is never cached.
     */
    @Override
    public void onCanceled(DataWrapper<ConfigureData> d) {
        super.onCanceled(d);
    }

    /**
     * The base reset runs first, then any running load is cancelled and the cached success is
     * dropped, so a later start triggers a fresh fetch.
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
        return "{\n" +
                "\t\"tiles\" : [\n" +
                "\t\t{\"image\" : \"https://lh6.googleusercontent.com/-55osAWw3x0Q/URquUtcFr5I/AAAAAAAAAbs/rWlj1RUKrYI/s160-c/A%252520Photographer.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item1.html\"},\n" +
                "\t\t{\"image\" : \"https://lh4.googleusercontent.com/--dq8niRp7W4/URquVgmXvgI/AAAAAAAAAbs/-gnuLQfNnBA/s160-c/A%252520Song%252520of%252520Ice%252520and%252520Fire.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item2.html\"},\n" +
                "\t\t{\"image\" : \"https://lh5.googleusercontent.com/-7qZeDtRKFKc/URquWZT1gOI/AAAAAAAAAbs/hqWgteyNXsg/s160-c/Another%252520Rockaway%252520Sunset.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item3.html\"},\n" +
                "\t\t{\"image\" : \"https://lh3.googleusercontent.com/--L0Km39l5J8/URquXHGcdNI/AAAAAAAAAbs/3ZrSJNrSomQ/s160-c/Antelope%252520Butte.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item3.html\"},\n" +
                "\t\t{\"image\" : \"https://lh6.googleusercontent.com/-8HO-4vIFnlw/URquZnsFgtI/AAAAAAAAAbs/WT8jViTF7vw/s160-c/Antelope%252520Hallway.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item4.html\"},\n" +
                "\t\t{\"image\" : \"https://lh4.googleusercontent.com/-WIuWgVcU3Qw/URqubRVcj4I/AAAAAAAAAbs/YvbwgGjwdIQ/s160-c/Antelope%252520Walls.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item4.html\"},\n" +
                "\t\t{\"image\" : \"https://lh6.googleusercontent.com/-UBmLbPELvoQ/URqucCdv0kI/AAAAAAAAAbs/IdNhr2VQoQs/s160-c/Apre%2525CC%252580s%252520la%252520Pluie.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item5.html\"},\n" +
                "\t\t{\"image\" : \"https://lh3.googleusercontent.com/-s-AFpvgSeew/URquc6dF-JI/AAAAAAAAAbs/Mt3xNGRUd68/s160-c/Backlit%252520Cloud.jpg\", \"title\" : \"item name\", \"link\" : \"#hashtag\"},\n" +
                "\t\t{\"image\" : \"https://lh5.googleusercontent.com/-bvmif9a9YOQ/URquea3heHI/AAAAAAAAAbs/rcr6wyeQtAo/s160-c/Bee%252520and%252520Flower.jpg\", \"title\" : \"item name\", \"link\" : \"123456\"}\n" +
                "\t],\n" +
                "\t\"carousel\" : [\n" +
                "\t\t{\"image\" : \"http://lh6.googleusercontent.com/-55osAWw3x0Q/URquUtcFr5I/AAAAAAAAAbs/rWlj1RUKrYI/s1024/A%252520Photographer.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item1.html\"},\n" +
                "\t\t{\"image\" : \"http://lh4.googleusercontent.com/--dq8niRp7W4/URquVgmXvgI/AAAAAAAAAbs/-gnuLQfNnBA/s1024/A%252520Song%252520of%252520Ice%252520and%252520Fire.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item2.html\"},\n" +
                "\t\t{\"image\" : \"http://lh5.googleusercontent.com/-7qZeDtRKFKc/URquWZT1gOI/AAAAAAAAAbs/hqWgteyNXsg/s1024/Another%252520Rockaway%252520Sunset.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item3.html\"},\n" +
                "\t\t{\"image\" : \"http://lh5.googleusercontent.com/-7qZeDtRKFKc/URquWZT1gOI/AAAAAAAAAbs/hqWgteyNXsg/s1024/Another%252520Rockaway%252520Sunset.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item4.html\"},\n" +
                "\t\t{\"image\" : \"http://lh3.googleusercontent.com/--L0Km39l5J8/URquXHGcdNI/AAAAAAAAAbs/3ZrSJNrSomQ/s1024/Antelope%252520Butte.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item5.html\"},\n" +
                "\t\t{\"image\" : \"http://lh6.googleusercontent.com/-8HO-4vIFnlw/URquZnsFgtI/AAAAAAAAAbs/WT8jViTF7vw/s1024/Antelope%252520Hallway.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"#hashtag\"},\n" +
                "\t\t{\"image\" : \"https://lh6.googleusercontent.com/-4CN4X4t0M1k/URqufPozWzI/AAAAAAAAAbs/8wK41lg1KPs/s1024/Caterpillar.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"123456\"}\n" +
                "\t],\n" +
                "\t\"hamburger\" : [\n" +
                "\t\t{\"title\" : \"item name A\", \"link\" : \"http://www.cnn.com\"},\n" +
                "\t\t{\"title\" : \"item name B\", \"link\" : \"http://livingsocial.com\"},\n" +
                "\t\t{\"title\" : \"item name C\", \"link\" : \"http://sohu.com\"},\n" +
                "\t\t{\"title\" : \"item name D\", \"link\" : \"http://creaders.net\"},\n" +
                "\t\t{\"title\" : \"item name E\", \"link\" : \"http://wenxuecity.com\"},\n" +
                "\t\t{\"title\" : \"item name F\", \"link\" : \"#hashtag\"},\n" +
                "\t\t{\"title\" : \"item name G\", \"link\" : \"123456\"}\n" +
                "\t]\n" +
                "}";
    }
}
