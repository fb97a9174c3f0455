/*
 * Tests HomeActivity against a MockWebServer on fixed port 8765. The server answers /config paths
 * with the current status and body and records each path; every other path gets 404. startHome
 * waits until the expected number of config requests has arrived and the progress view is gone.
 * The tests then check the carousel, tiles and drawer, the data broadcast and saved prefs, the
 * once-only popup, the error view and retry, a reload with the store's location, tap routing with
 * tracking, and carousel pages after data changes. Every built controller is kept, so tearDown can
 * destroy it.
 */
package com.taldedex.exchange.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.support.v4.view.*;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.*;

import com.google.analytics.tracking.android.*;
import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.*;
import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.*;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.adapters.ImagePagerAdapter;
import com.taldedex.exchange.events.PreferredStoreChangedEvent;
import com.taldedex.exchange.models.*;
import com.taldedex.exchange.utils.Prefs;

import de.greenrobot.event.EventBus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Must match the port used in setUp, because every link in CONFIG points at it.
     */
    static final String L = "http://localhost:8765/";
    /**
     * Written with single quotes and "~" marks, which become JSON double quotes and L. It gives 2
     * carousel entries, 3 tiles, and 3 drawer entries, the second with an empty title, plus the
     * barcode and popup URLs.
     */
    static final String CONFIG = ("{'carousel':[{'image':'~c1.png','title':'C1','link':'NELLY://SETTINGS'},{'image':'~c2.png','link':'~c2'}],"
            + "'tiles':[{'title':'Favs','link':'NELLY://FAVORITES'},{'link':'~t2'},{'link':'NELLY://INBOX'}],"
            + "'hamburger':[{'title':'Ad','link':'~ad'},{'title':''},{'link':'NELLY://SETTINGS'}],"
            + "'no_history':['shopping-list.jsp'],'barcode_url':'~barcode','popup_url':'~welcome'}").replace('\'', '"').replace("~", L);

    final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher runs on the server's thread while the tests read and change these values,
     * hence the synchronized list and the volatile reply fields.
     */
    final List<String> configPaths = Collections.synchronizedList(new ArrayList<String>());
    volatile int configStatus = 200;
    volatile String config = CONFIG;
    final List<ActivityController<HomeActivity>> homes = new ArrayList<>();
    final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                // Only /config is recorded and answered, so image fetches for the carousel get 404
                // and never change the request count.
                if (!request.getPath().startsWith("/config")) return new MockResponse().setResponseCode(404);
                configPaths.add(request.getPath());
                return new MockResponse().setResponseCode(configStatus).setBody(config);
            }
        });
        server.start(8765);
    }

    @After public void tearDown() throws Exception {
        server.shutdown();
        // Destroyed, the fragments leave EventBus, so later tests' events don't reach them.
        for (ActivityController<HomeActivity> home : homes) home.pause().stop().destroy();
    }

    /**
     * Checks the condition with a 10 s deadline and fails with "timed out". Each round advances
     * the main looper's clock by 20 ms and sleeps 10 ms of real time so background threads can
     * progress. After success it idles once more, so work posted by the last step has run before
     * the assertions.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The requests argument is the total number of config requests expected in the test, because
     * configPaths is shared by every home started in it. A second home waits for 2, for example.
     */
    ActivityController<HomeActivity> startHome(int requests) throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        homes.add(home);
        waitFor(() -> configPaths.size() >= requests
                && home.get().findViewById(R.id.home_progress).getVisibility() == View.GONE);
        return home;
    }

    List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        // Drains every intent the application has recorded, so a later call sees only starts made
        // after this one. Tests also call it just to discard earlier starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) intents.add(i);
        return intents;
    }

    /**
     * Returns the first intent whose explicit component is the given class, or null if there is
     * none.
     */
    static Intent only(List<Intent> intents, Class<?> cls) {
        for (Intent i : intents) if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    @Test
    public void homeShowsServedConfigurationAndKeepsItsValues() throws Exception {
        final List<ConfigureData> received = new ArrayList<>();
        // Registered before the home starts, so the broadcast sent after loading is not missed.
        app.registerReceiver(new HomeActivity.DataUpdatedReceiver() {
            @Override public void onDataUpdated(ConfigureData data) { received.add(data); }
        }, new IntentFilter(HomeActivity.CONFIG_DATA_UPDATED));

        HomeActivity home = startHome(1).get();
        assertEquals("/config", configPaths.get(0));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.carousel)).getAdapter().getCount());
        assertEquals(3, ((AdapterView<?>) home.findViewById(R.id.tiles)).getAdapter().getCount());

        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        assertEquals(3, drawer.getAdapter().getCount());
        // The drawer entry with an empty title is rendered INVISIBLE rather than dropped, so the
        // count stays 3.
        assertEquals(View.VISIBLE, drawer.getAdapter().getView(0, null, drawer).getVisibility());
        assertEquals(View.INVISIBLE, drawer.getAdapter().getView(1, null, drawer).getVisibility());

        waitFor(() -> received.size() == 1);
        assertEquals("Ad", received.get(0).getHamburger().get(0).getTitle());
        assertEquals(L + "barcode", Prefs.getBarcodeUrl(app));
        assertEquals(Arrays.asList("shopping-list.jsp"), Prefs.getNoHistoryUrls(app));

        // The popup opens in the browser the first time only.
        assertEquals(L + "welcome", only(startedActivities(), BrowserActivity.class).getDataString());
        // The second home waits for the second config request and must not open the popup again.
        startHome(2);
        assertNull(only(startedActivities(), BrowserActivity.class));
    }

    @Test
    public void serverErrorShowsErrorViewAndRetryLoadsAgain() throws Exception {
        // A 500 reply shows the error view. Switching back to 200 before the retry click means the
        // second request succeeds and the content returns.
        configStatus = 500;
        HomeActivity home = startHome(1).get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_error).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_content).getVisibility());

        configStatus = 200;
        home.findViewById(R.id.error_button).performClick();
        waitFor(() -> home.findViewById(R.id.home_content).getVisibility() == View.VISIBLE);
        assertEquals(2, configPaths.size());
        assertEquals(View.GONE, home.findViewById(R.id.home_error).getVisibility());
    }

    @Test
    public void preferredStoreChangedInSettingsReloadsHomeWithItsLocation() throws Exception {
        ActivityController<HomeActivity> home = startHome(1);
        // The home is paused and stopped while settings runs, as if covered by another screen. The
        // reload is expected only after it resumes.
        home.pause().stop();

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.preferred_store).performClick();
        // lat and lng are strings in the store JSON and appear unchanged in the query, giving
        // /config?lat=40.5&lng=-74.25.
        Store store = new Gson().fromJson("{'store_id':'7','lat':'40.5','lng':'-74.25'}", Store.class);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(StoreListActivity.SELECTED_STORE, Parcels.wrap(store)));

        home.start().resume();
        waitFor(() -> configPaths.contains("/config?lat=40.5&lng=-74.25"));
    }

    @Test
    public void drawerTileAndCarouselTapsOpenTheirLinksAndAreTracked() throws Exception {
        HomeActivity home = startHome(1).get();
        // Discards the popup's browser start, so only() later sees just the starts caused by taps.
        startedActivities();

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Waits for the list to lay out children before clicking the first one.
        waitFor(() -> drawer.getChildCount() > 0);
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        assertEquals(L + "ad", only(startedActivities(), BrowserActivity.class).getDataString());
        // Each tap sends a tracker hit; lastHit reads the latest one, so the hit must be sent with
        // or after the start.
        assertEquals("Hamburger tap", lastHit().get(Fields.EVENT_ACTION));

        AdapterView<?> tiles = (AdapterView<?>) home.findViewById(R.id.tiles);
        waitFor(() -> tiles.getChildCount() > 0);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        assertNotNull(only(startedActivities(), BookmarksActivity.class));
        assertEquals("Favs", lastHit().get(Fields.EVENT_LABEL));

        ViewPager carousel = (ViewPager) home.findViewById(R.id.carousel);
        waitFor(() -> carousel.getChildCount() > 0);
        View page = carousel.getChildAt(0);
        assertEquals(0, page.getTag(R.id.tag_index));
        page.performClick();
        assertNotNull(only(startedActivities(), SettingsActivity.class));
        assertEquals("Carousel tap", lastHit().get(Fields.EVENT_ACTION));
    }

    @Test
    public void carouselPagesFollowChangedData() throws Exception {
        HomeActivity home = startHome(1).get();
        ViewPager carousel = (ViewPager) home.findViewById(R.id.carousel);
        waitFor(() -> carousel.getChildCount() == 2);

        // Reloaded with another entry in the first place, the kept page opens that entry.
        config = CONFIG.replaceFirst("NELLY://SETTINGS", "NELLY://FAVORITES");
        // A change event with a null store is enough to trigger a reload, which the next line
        // waits for as request 2.
        EventBus.getDefault().post(new PreferredStoreChangedEvent(null));
        waitFor(() -> configPaths.size() == 2 && home.findViewById(R.id.home_progress).getVisibility() == View.GONE);
        startedActivities();
        View page = carousel.getChildAt(0);
        // The click resolves the page's index against the current data, so the same index now
        // opens the favorites screen.
        assertEquals(0, page.getTag(R.id.tag_index));
        page.performClick();
        assertNotNull(only(startedActivities(), BookmarksActivity.class));

        // A shorter list drops the pages past its end.
        ImagePagerAdapter adapter = (ImagePagerAdapter) carousel.getAdapter();
        // Replacing the data with one entry and notifying must leave a single child page.
        adapter.setData(Collections.singletonList(new Gson().fromJson("{'image':'" + L + "c3.png','link':'" + L + "c3'}", ConfigureData.Entry.class)));
        adapter.notifyDataSetChanged();
        assertEquals(1, carousel.getChildCount());
    }

    /**
     * Throws IndexOutOfBoundsException if no hit has been sent yet.
     */
    Map<String, String> lastHit() {
        List<Map<String, String>> hits = EasyTracker.getInstance(app).getSentHits();
        return hits.get(hits.size() - 1);
    }
}
