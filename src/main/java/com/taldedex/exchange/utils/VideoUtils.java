/*
 * Decides whether a link is a playable video and opens it in VideoPlayerActivity. playVideo runs
 * the check on an AsyncTask behind a non-cancelable loading dialog. getVideoUrl first judges the
 * link by the file extension of its path. When the last path segment has none, getFinalVideoUrl
 * sends HEAD requests, following 301 and 302 redirects itself, and accepts a response whose
 * Content-Type is a supported MIME type. The player is then started with the result.
 */
package com.taldedex.exchange.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.video.VideoPlayerActivity;
import com.taldedex.exchange.app.CustomApp;
import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

public class VideoUtils {

    /**
     * When checkFileExtOnly is set, a link containing either token anywhere, in any case, is
     * accepted at once.
     */
    private static final String[] VIDLY_VIDEO_STRING = {".m3u", ".m3u8"};
    // Redirects followed for one link at the most, as many as OkHttp itself follows.
    private static final int MAX_REDIRECTS = 20;
    /**
     * Pairs of file extension and MIME type: the extension is matched against the link's path, and
     * the MIME type against a Content-Type header.
     */
    private static final String[][] SUPPORT_VIDEO_FORMAT = {
            {".webm", "video/webm"}, {".m3u8", "audio/x-mpegurl"}, {".mp4", "video/mp4"}, {".3gp", "application/octet-stream"}
    };

    public static void playVideo(Context ctx, String url) {
        new PlayVideoTask(ctx, url).execute();
    }

    public static String getVideoUrl(Context ctx, String link, boolean checkFileExtOnly) {
        String url = link;

        if (checkFileExtOnly) {
            for (String token : VIDLY_VIDEO_STRING) {
                if (url.toLowerCase().indexOf(token) != -1) {
                    return link;
                }
            }
        }

        int questionMarkIndex = url.indexOf('?');

        if (questionMarkIndex != -1) {
            url = url.substring(0, questionMarkIndex);
        }

        int slashIndex = url.lastIndexOf('/');

        if (slashIndex != -1) {
            String fileName = url.substring(slashIndex + 1, url.length());
            int dotIndex = fileName.lastIndexOf('.');

            if (dotIndex != -1) {
                String fileExt = fileName.substring(dotIndex);

                if (!TextUtils.isEmpty(fileExt)) { // if there is file extension in the link, then there is only two possibilities now. support or not support.
                    for (String[] format : SUPPORT_VIDEO_FORMAT) {
                        if (format[0].equalsIgnoreCase(fileExt)) {
                            return link; // support
                        }
                    }
                }
            } else if (!checkFileExtOnly) { // can not determine by url, will have to open the url and check by the mime-type or redirected url.
                return getFinalVideoUrl(ctx, link, 0);
            }
        }

        return null; // not support
    }

    public static void launchVideoPlayer(Context ctx, String url) {
        Intent i = new Intent(ctx, VideoPlayerActivity.class);
        i.putExtra(VideoPlayerActivity.EXTRA_VIDEO_URL, url);
        ctx.startActivity(i);
    }

    /**
     * @return null if it is not a supported video, otherwise return the video url. redirects counts
     * the redirects followed to reach source; past MAX_REDIRECTS the link counts as unsupported.
     */
    private static String getFinalVideoUrl(Context ctx, String source, int redirects) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", ((CustomApp) CustomApp.getAppContext()).getWebviewUserAgent());

        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Redirects are handled here so each hop can be counted and the final URL returned.
            okHttpClient.setFollowRedirects(false);

            // A HEAD request fetches only headers, which are all the checks below need.
            Request request = new Request.Builder()
                    .url(source)
                    .header("User-Agent", ((CustomApp) CustomApp.getAppContext()).getWebviewUserAgent())
                    .head()
                    .build();

            Response response = okHttpClient.newCall(request).execute();

            // Only 301 and 302 are followed; any other status goes to the Content-Type check.
            if (response.code() == HttpStatus.MOVED_TEMPORARILY.value()
                    || response.code() == HttpStatus.MOVED_PERMANENTLY.value()) {
                // A relative Location is taken from the address that answered; none is not followed.
                String location = response.header("Location");
                HttpUrl next = location == null ? null : response.request().httpUrl().resolve(location);
                // Starting from 0, the twentieth redirect is followed with redirects = 20; a
                // further one ends with null, so at most 20 are followed.
                if (next == null || redirects >= MAX_REDIRECTS) {
                    return null;
                }

                return getFinalVideoUrl(ctx, next.toString(), redirects + 1);
            } else {
                // not redirect, then we have to compare mime-type here.
                String contentType = response.header("Content-Type");

                // The whole header must equal a listed type, ignoring case; a missing header
                // matches nothing.
                for (String[] format : SUPPORT_VIDEO_FORMAT) {
                    if (format[1].equalsIgnoreCase(contentType)) {
                        // source is the last URL reached after redirects, which may differ from
                        // the link first given.
                        return source; // support
                    }
                }

                return null; // not support
            }
        } catch (IOException e) {
            // A failed request counts as unsupported.
            return null;
        }
    }

    private static class PlayVideoTask extends AsyncTask<Integer, Integer, String> {

        private Context mCtx;
        private String mOrigrinalUrl;
        /**
         * Set by the runnable posted in onPreExecute and dismissed in onPostExecute.
         */
        private Dialog mDialog;

        public PlayVideoTask(Context ctx, String url) {
            mCtx = ctx;
            mOrigrinalUrl = url;
        }

        @Override
        protected void onPreExecute() {
            // Both dialog runnables go through the main looper's queue in posting order, so the
            // dialog is shown and mDialog is set before the dismiss runnable reads it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mCtx);
                    dialog.setMessage(R.string.loading_wait);
                    dialog.setCancelable(false);

                    mDialog = dialog.show();
                }
            });
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Stays empty if getVideoUrl throws; an unsupported link gives null.
            String videoUrl = "";

            try {
                videoUrl = getVideoUrl(mCtx, mOrigrinalUrl, false);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            return videoUrl;
        }

        @Override
        protected void onPostExecute(final String videoUrl) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    mDialog.dismiss();

                    // The player is started even when videoUrl is null or empty.
                    launchVideoPlayer(mCtx, videoUrl);
                }
            });
        }
    }
}
