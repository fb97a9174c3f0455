/*
 * Performs blocking HTTP GET requests with OkHttp, building a new client for every call with
 * 60-second connect and read timeouts. The cookie overload loads the given cookies into a cookie
 * manager on that client. Headers are attached when present, and the call executes synchronously
 * on the calling thread, returning the raw Response.
 */
package com.taldedex.exchange.utils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final long TIMEOUT_CONNECTION = 60; // in seconds
    /**
     * Read timeout, also in seconds.
     */
    private static final long TIMEOUT_SOCKET = 60;

    /**
     * Call the given url with OkHttp and return the response.
     */
    public static Response get(String strUrl, Headers headers) throws IOException {
        return get(strUrl, headers, null);
    }

    /**
     * Call the given url with OkHttp, sending the given cookies, and return the response.
     */
    public static Response get(String strUrl, Headers headers, List<HttpCookie> cookies) throws IOException {
        // The client is local to this call, so its cookie handler and timeouts affect only this
        // request.
        OkHttpClient okHttpClient = new OkHttpClient();

        configureTimeOut(okHttpClient);

        // A null or empty cookie list sends the request without a cookie handler set here.
        if (cookies != null && cookies.size() != 0) {
            configureCookie(okHttpClient, strUrl, cookies);
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(strUrl);

        if (headers != null) {
            requestBuilder.headers(headers);
        }

        return okHttpClient.newCall(requestBuilder.build()).execute();
    }

    private static void configureTimeOut(OkHttpClient okHttpClient) {
        okHttpClient.setConnectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(TIMEOUT_SOCKET, TimeUnit.SECONDS);
    }

    private static void configureCookie(OkHttpClient okHttpClient, String strUrl, List<HttpCookie> cookies) {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        cookieManager.getCookieStore().removeAll();
        for (HttpCookie cookie : cookies) {
            // Each cookie is filed under the request URL; URI.create throws
            // IllegalArgumentException if strUrl is not a valid URI.
            cookieManager.getCookieStore().add(URI.create(strUrl), cookie);
        }
        okHttpClient.setCookieHandler(cookieManager);
    }
}
