/*
 * Tests LinkUtils.openLink by calling it from a plain Robolectric activity and reading the next
 * intent that activity started. http and https links must open the browser with the URL as data,
 * and nelly names must map to their screens in any letter case. An unknown scheme must start
 * nothing. A mailto link must become a chooser wrapping an email intent, and an encoded nelly
 * video link must reach the player.
 */
package com.taldedex.exchange.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taldedex.exchange.activities.*;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.activities.talbemex.TalbemexPermissionActivity;
import com.taldedex.exchange.activities.video.VideoPlayerActivity;
import com.taldedex.exchange.urbanairship.inbox.InboxActivity;
import com.taldedex.exchange.utils.LinkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LinkUtilsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity and its own
     * list of started intents.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    Intent open(String link, String extra) {
        LinkUtils.openLink(activity, link, extra);
        // Null when openLink started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void prefixesAreRoutedToTheirScreensWhateverTheirCase() {
        Intent web = open("http://localhost:8765/a.html", null);
        assertScreen(BrowserActivity.class, web);
        assertEquals("http://localhost:8765/a.html", web.getDataString());
        assertScreen(BrowserActivity.class, open("HTTPS://localhost/b", null));
        Intent scan = open("nelly://talbemex", null);
        assertScreen(TalbemexPermissionActivity.class, scan);
        // The scan link sets FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((scan.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertScreen(BookmarksActivity.class, open("NELLY://FAVORITES", null));
        assertScreen(PhotoUploadActivity.class, open("NELLY://PHOTOUPLOAD", null));
        assertScreen(SettingsActivity.class, open("NELLY://SETTINGS", null));
        assertScreen(InboxActivity.class, open("Nelly://Inbox", null));
        // An ftp link starts no activity.
        assertNull(open("ftp://localhost/x", null));
    }

    @Test
    public void mailAndVideoLinksCarryTheirValues() throws Exception {
        // The address keeps its case, and the extra argument becomes the mail subject.
        Intent chooser = open("MAILTO:Someone@Example.com", "Hello");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"Someone@Example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The parameter name is upper case and the value percent-encoded; it must arrive decoded.
        // The start happens later, so peekNextStartedActivity waits for it without taking it off
        // the list.
        LinkUtils.openLink(activity, "NELLY://VIDEO?URL=http%3A%2F%2Flocalhost%3A8765%2Fv%2Fclip.mp4", null);
        HomeTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertScreen(VideoPlayerActivity.class, video);
        assertEquals("http://localhost:8765/v/clip.mp4", video.getStringExtra("video_url"));
    }
}
