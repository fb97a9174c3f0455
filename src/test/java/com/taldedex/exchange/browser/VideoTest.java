/*
 * Tests VideoUtils.getVideoUrl against a MockWebServer whose dispatcher serves fixed redirect
 * chains and content types, and tests the player screen. The server starts in @Before and shuts
 * down in @After, so request counts belong to one test. The cases are: absolute and relative
 * redirects followed to a video/mp4 reply, a self-redirect that yields null, URLs decided by
 * extension without any request, an extensionless page probed once, and the player closing with a
 * toast when it has no URL.
 */
package com.taldedex.exchange.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.video.VideoPlayerActivity;
import com.taldedex.exchange.utils.VideoUtils;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Valid only after server.start(). It returns an absolute URL on the server's chosen port, so
     * expectations are built the same way.
     */
    private String url(String path) {
        return server.url(path).toString();
    }

    @Before
    public void setUp() throws Exception {
        // Routing: /video/redirect replies 302 to /video/moved, which replies 301 to /video/clip.
        // /video/loop redirects to itself. /video/relative sends the bare Location "clip", which
        // resolves against its own path to /video/clip. The clip is video/mp4 and any other path
        // is text/html.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/video/redirect")) {
                    return new MockResponse().setResponseCode(302).setHeader("Location", url("/video/moved"));
                } else if (path.equals("/video/moved")) {
                    return new MockResponse().setResponseCode(301).setHeader("Location", url("/video/clip"));
                } else if (path.equals("/video/loop")) {
                    return new MockResponse().setResponseCode(302).setHeader("Location", url("/video/loop"));
                } else if (path.equals("/video/relative")) {
                    return new MockResponse().setResponseCode(301).setHeader("Location", "clip");
                } else if (path.equals("/video/clip")) {
                    return new MockResponse().setHeader("Content-Type", "video/mp4");
                }
                return new MockResponse().setHeader("Content-Type", "text/html");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void probedRedirectsReachPlayer() throws Exception {
        // Three requests, one each for redirect, moved and clip. The first is a HEAD, so probing
        // reads headers without downloading a body.
        String video = VideoUtils.getVideoUrl(app, url("/video/redirect"), false);
        assertEquals(url("/video/clip"), video);
        assertEquals(3, server.getRequestCount());
        assertEquals("HEAD", server.takeRequest().getMethod());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoUtils.launchVideoPlayer(host, video);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The player built from the launch intent must hand the same URL to its VideoView.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(video, shadowOf(view).getVideoURIString());
    }

    @Test
    public void relativeRedirectIsFollowedAndLoopEnds() {
        // "clip" is resolved relative to /video/relative. The self-redirect ends with null rather
        // than looping without end.
        assertEquals(url("/video/clip"), VideoUtils.getVideoUrl(app, url("/video/relative"), false));
        assertNull(VideoUtils.getVideoUrl(app, url("/video/loop"), false));
    }

    @Test
    public void extensionDecidesWithoutRequestAndOtherTypesAreRefused() {
        // A .webm URL is accepted by its extension even with a query string, and a .pdf is
        // refused. With the third argument true, the extensionless URL is refused too; none of
        // these sends a request. The extensionless /video/page with false is probed once and
        // refused, because its reply is text/html.
        assertEquals(url("/v/a.webm?x=1"), VideoUtils.getVideoUrl(app, url("/v/a.webm?x=1"), false));
        assertNull(VideoUtils.getVideoUrl(app, url("/v/a.pdf"), false));
        assertNull(VideoUtils.getVideoUrl(app, url("/v/noext"), true));
        assertEquals(0, server.getRequestCount());
        assertNull(VideoUtils.getVideoUrl(app, url("/video/page"), false));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void playerRefusesUnsupportedVideo() {
        // A null video_url makes the player finish during setup and show the not-supported toast.
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("video_url", (String) null);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertTrue(player.isFinishing());
        assertEquals(app.getString(R.string.video_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
