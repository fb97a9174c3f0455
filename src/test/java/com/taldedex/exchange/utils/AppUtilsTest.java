/*
 * Checks AppUtils against the Robolectric application and the UAirship push manager. It covers the
 * user-settings string built from push, location and preferred-store state, the cookie strings and
 * how their values are encoded, and how push tags are added, replaced and removed.
 */
package com.taldedex.exchange.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.taldedex.exchange.R;
import com.taldedex.exchange.models.Store;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void userSettingsFollowPushLocationAndStore() {
        UAirship.shared().getPushManager().setPushEnabled(true);
        Prefs.setSignupTime(ctx, "123");
        // Without location or a preferred store, opt_in_geo is false and preferred_store_id is
        // left out, while sign_up_time comes last.
        assertEquals("opt_in_push=true;opt_in_geo=false;sign_up_time=123", AppUtils.getUserSettings(ctx));

        UAirship.shared().getPushManager().setPushEnabled(false);
        Prefs.setLocationEnabled(ctx, true);
        Prefs.setPreferredStore(ctx, new Gson().fromJson("{\"store_id\":\"42\"}", Store.class));
        // Once a store is set, its store_id sits between the geo flag and the sign-up time.
        assertEquals("opt_in_push=false;opt_in_geo=true;preferred_store_id=42;sign_up_time=123",
                AppUtils.getUserSettings(ctx));
    }

    @Test
    public void cookiesAreEncodedAndScoped() throws Exception {
        // The value is percent-encoded (";" to %3B, "=" to %3D). An empty domain with a null path
        // and expiry adds no attributes.
        assertEquals("n=a%3Bb%3Dc", AppUtils.formatCookie("n", "a;b=c", "", null, null));
        // Date(0) is written as the epoch in UTC.
        assertEquals("n=v;domain=d;path=/;expires=Thu, 01 Jan 1970 00:00:00 UTC",
                AppUtils.formatCookie("n", "v", "d", "/", new Date(0)));

        String settings = AppUtils.getUserSettingsCookie(ctx, "localhost", "/");
        assertTrue(settings.startsWith(ctx.getString(R.string.user_setting_cookie_name) + "="));
        assertTrue(settings.endsWith(";domain=localhost;path=/"));

        String blueSoho = AppUtils.getBlueSohoCookie(ctx, "localhost", "/");
        // Takes the text between the first = and ";domain" and decodes it, which gives a quoted
        // string of name=value pairs.
        String value = URLDecoder.decode(blueSoho.substring(blueSoho.indexOf('=') + 1, blueSoho.indexOf(";domain")), "UTF-8");
        assertTrue(value, value.matches("\"nmAppName=[^;]+;nmAppMajorVersion=1.0;nmAppBuildNo=1;nmSubNo=.*\""));

        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            // At GMT+05:30 the cookie ends in GMT+5, so the half hour does not appear.
            assertTrue(AppUtils.getTimezoneCookie(ctx, null, null).endsWith("=GMT+5"));
        } finally {
            // Restores the default zone so later tests see the usual one.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void pushTagsAreEditedAsASet() {
        AppUtils.addPushTags(new String[] {"a", "b"});
        AppUtils.addPushTag("a");
        AppUtils.replacePushTag("b", "c");
        AppUtils.removePushTags(new String[] {"x"});
        // Adding a tag that is already there, replacing b with c and removing an absent x leave
        // {a, c}.
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("a", "c")),
                UAirship.shared().getPushManager().getTags());
        // Replacing a tag with itself leaves it in place.
        AppUtils.replacePushTag("c", "c");
        AppUtils.removePushTag("a");
        assertEquals(java.util.Collections.singleton("c"), UAirship.shared().getPushManager().getTags());
    }
}
