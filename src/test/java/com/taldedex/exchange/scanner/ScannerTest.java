/*
 * Robolectric tests that open the scanner screen along the same link and permission path the app
 * uses, then feed detections straight into its listener and check which page the browser opens,
 * what enters the history list and the history directory, and what gets tracked. open() must run
 * before detect(), list() or openedUrl(), since it sets the scanner field those helpers read. Most
 * tests call loadHistory() right after open(), so the list adapter exists before any detection.
 * Several tests use localhost:8765, the port that the watermark test binds a mock server to.
 */
package com.taldedex.exchange.scanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.activities.talbemex.TalbemexActivity;
import com.taldedex.exchange.activities.talbemex.TalbemexPermissionActivity;
import com.taldedex.exchange.data.ScanHistoryItem;
import com.taldedex.exchange.data.ScanHistoryStorage;
import com.taldedex.exchange.utils.LinkUtils;
import com.taldedex.exchange.utils.Prefs;
import com.talbemex.DMSDemo.DMSCameraWrapper;
import com.talbemex.DMSDemo.DMSPreferenceActivity;
import com.talbemex.DMSUtils.DMSItemData;
import com.talbemex.DMSUtils.DMSSpinnerView;
import com.talbemex.DMSUtils.DMSWebViewActivity;
import com.talbemex.dms.DMSIListener;
import com.talbemex.dms.DMSMessage;
import com.talbemex.dms.DMSPayload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScannerTest {

    /**
     * Holds the history directory under its files dir and receives the permission grants made in
     * open().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until open() runs, so detect(), list() and openedUrl() fail before then.
     */
    private TalbemexActivity scanner;

    @After
    public void dismissDialogs() {
        // Closes any dialog a test leaves open, such as the licence refusal that every open() call
        // shows.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    /** NELLY://TALBEMEX with the camera granted, as the app opens it. */
    private TalbemexActivity open() {
        // Both grants come before the permission screen is built, so that screen forwards straight
        // to the scanner instead of asking; permissionIsAskedFirstAndRefusalCloses shows the
        // asking path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Each getNextStartedActivity call consumes its intent: the link's intent starts the
        // permission screen, and that screen's own next intent starts the scanner.
        LinkUtils.openLink(home, "NELLY://TALBEMEX", null);
        Activity perm = Robolectric.buildActivity(TalbemexPermissionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Intent next = shadowOf(perm).getNextStartedActivity();
        // With the permissions already granted, the permission screen finishes itself once it has
        // started the scanner.
        assertTrue(perm.isFinishing());
        scanner = Robolectric.buildActivity(TalbemexActivity.class, next).setup().get();
        return scanner;
    }

    /**
     * Reads the private listener field by reflection and wraps the id in a message of kind "image"
     * with 0 as its last argument.
     */
    private void detect(String payloadId) throws Exception {
        Field f = TalbemexActivity.class.getDeclaredField("watermarkListener");
        f.setAccessible(true);
        DMSIListener l = (DMSIListener) f.get(scanner);
        DMSMessage msg = new DMSMessage(new DMSPayload(payloadId), "image", 0);
        // The prefix picks the callback: "QRCODE..." goes to the QR callback, "BARCODE..." to the
        // barcode callback, and any other id, such as "AUDIO.ID.4711", goes to the audio watermark
        // callback.
        if (payloadId.startsWith("QRCODE")) l.onImageQRCodeDetected(msg);
        else if (payloadId.startsWith("BARCODE")) l.onImageBarcodeDetected(msg);
        else l.onAudioWatermarkDetected(msg);
        // Runs the UI work the callback posted (browser start, list update, dialogs) so that
        // assertions made right after see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains started intents until one targets the class, and returns null once the queue is
     * empty; intents for other classes are consumed along the way.
     */
    private static Intent started(Activity from, Class<?> target) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) return i;
        return null;
    }

    private ListView list() {
        return (ListView) scanner.findViewById(R.id.listView1);
    }

    private File historyDir() {
        return new File(app.getFilesDir(), "history");
    }

    private int savedFiles() {
        // Gives 0 while the history directory does not exist yet, so tests need not create it
        // first.
        return historyDir().exists() ? historyDir().list().length : 0;
    }

    /**
     * Pops the next started intent, requires it to target BrowserActivity and returns its data
     * URI; a NullPointerException follows if nothing was started.
     */
    private String openedUrl() {
        Intent i = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), i.getComponent().getClassName());
        return i.getDataString();
    }

    @Test
    public void opensWithHistoryAndLicenceRefusal() throws Exception {
        // Two serialized copies of one item go into the history directory, and one of them is then
        // aged by 4 days (4*24*60*60*1000 = 345,600,000 ms).
        historyDir().mkdirs();
        DMSItemData fresh = new DMSItemData();
        fresh.mDescription = "Fresh offer";
        fresh.mPayloadId = "QRCODE.x";
        // This is the first name the loop writes, so it is the copy that gets back-dated and is
        // expected to be deleted.
        File old = new File(historyDir(), "DMS_1.tag");
        for (String name : new String[]{"DMS_1.tag", "DMS_2.tag"}) {
            fresh.setFile(new File(historyDir(), name).getPath());
            // setFile points the same item at each name in turn, and serialize() reports whether
            // the write succeeded.
            assertTrue(fresh.serialize());
        }
        old.setLastModified(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);

        open();
        assertEquals(View.INVISIBLE, scanner.findViewById(R.id.circleDView).getVisibility());
        // The licence refusal is the only dialog; its error paragraph must mention "License
        // missing".
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid configuration or Missing Library", shadowOf(refusal).getTitle().toString());
        String text = ((TextView) refusal.findViewById(R.id.errorMsgParagraph)).getText().toString();
        assertTrue(text, text.contains("License missing"));

        // Loading keeps only the fresh copy and deletes the aged file from disk.
        scanner.loadHistory();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Fresh offer", ((DMSItemData) list().getAdapter().getItem(0)).mDescription);
        assertFalse(old.exists());
    }

    @Test
    public void permissionIsAskedFirstAndRefusalCloses() {
        // Built without grants, the screen requests permissions, including CAMERA.
        TalbemexPermissionActivity perm = Robolectric.buildActivity(TalbemexPermissionActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(perm).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Denying both permissions finishes the screen without starting the scanner.
        perm.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(perm.isFinishing());
        assertNull(started(perm, TalbemexActivity.class));

        perm = Robolectric.buildActivity(TalbemexPermissionActivity.class).setup().get();
        // The shadow grant keeps the app's permission state in line with the granted result passed
        // in next.
        shadowOf(app).grantPermissions(asked);
        perm.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = started(perm, TalbemexActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT passes a result set by the scanner back to whoever started
        // the permission screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }

    @Test
    public void qrCodeOpensBrowserIsSavedOnceAndTracked() throws Exception {
        open().loadHistory(); // past the licence check, as the session would start
        String url = "http://localhost:8765/offer?id=7";
        // The browser gets the URL with "QRCODE." stripped, while the last tracked hit has
        // "action." plus the full id as its action and the bare URL as its label.
        detect("QRCODE." + url);
        assertEquals(url, openedUrl());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(1, savedFiles());
        List<Map<String, String>> hits = EasyTracker.getInstance(app).getSentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("action.QRCODE." + url, hit.get(Fields.EVENT_ACTION));
        assertEquals(url, hit.get(Fields.EVENT_LABEL));

        // A repeat scan still opens the browser but adds no second row and no second file.
        detect("QRCODE." + url);
        assertEquals(url, openedUrl());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(1, savedFiles());
    }

    @Test
    public void upcBarcodeOpensBarcodeUrlWithoutHistory() throws Exception {
        open().loadHistory();
        // For a barcode, the id splits into type=BARCODE.UPCA and payload=012345678905, which are
        // appended as query parameters to this URL; barcodes never enter the history list.
        Prefs.setBarcodeUrl(app, "http://localhost:8765/barcode");
        detect("BARCODE.UPCA.012345678905");
        assertEquals("http://localhost:8765/barcode?type=BARCODE.UPCA&payload=012345678905", openedUrl());
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void unsupportedBarcodeShowsError() throws Exception {
        open().loadHistory();
        // a supported prefix with no data part after it is not supported either
        for (String id : new String[]{"BARCODE.EAN13", "BARCODE.CODE128.ABC-123"}) {
            // Each unsupported id starts no activity and shows an alert with the
            // unsupported_barcode_type text.
            detect(id);
            assertNull(shadowOf(scanner).getNextStartedActivity());
            assertEquals(app.getString(R.string.unsupported_barcode_type),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void watermarkReportsTokenAndOpensContent() throws Exception {
        MockWebServer server = null;
        // A failed bind is retried every 300 ms; the exception is rethrown on the 102nd failure
        // (tries = 101), after about 30 s of waiting.
        for (int tries = 0; server == null; tries++) { // the port may be busy for a while
            server = new MockWebServer();
            try {
                server.start(8765);
            } catch (java.net.BindException e) {
                if (tries > 100) throw e;
                server = null;
                Thread.sleep(300);
            }
        }
        // One empty response is queued to answer the report request.
        server.enqueue(new MockResponse());
        try {
            open().loadHistory();
            detect("AUDIO.ID.4711");
            // An audio payoff opens /resolver/payoff with the whole id as its query, and a report
            // request carrying token=action.<id> must reach the server within 5 s; takeRequest
            // returns null on timeout, so getPath then throws.
            assertEquals("http://localhost:8765/resolver/payoff?id=AUDIO.ID.4711", openedUrl());
            assertEquals("/resolver/report?token=action.AUDIO.ID.4711", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // In the history description, the type and the number are separated by a space.
            assertEquals("AUDIO.ID 4711", ((DMSItemData) list().getAdapter().getItem(0)).mDescription);
        } finally {
            // Shutting down in finally frees port 8765 even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void spinnerIsHiddenOnceReadIsResolved() throws Exception {
        open().loadHistory();
        DMSSpinnerView spinner = (DMSSpinnerView) scanner.findViewById(R.id.circleDView);
        spinner.SetMode(DMSSpinnerView.MODE.CIRCLE_D);
        // After SetMode, the spinner starts fully opaque: image alpha 255 and view alpha 1.
        assertEquals(255, spinner.getImageAlpha());
        assertEquals(1f, spinner.getAlpha(), 0f);
        spinner.Start(); // a read in progress: the timer's ticks show its frames
        // Polls at most 50 times, 20 ms apart (about 1 s), idling the main looper each time so
        // that work posted from the timer can run.
        for (int i = 0; i < 50 && spinner.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // a read that takes longer than 1.5 s keeps it turning
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // A resolved detection hides the spinner at once.
        detect("QRCODE.http://localhost:8765/spin");
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void noHistoryPayoffIsNotRecorded() throws Exception {
        open().loadHistory();
        // A URL containing a configured no-history entry still opens, but it is neither listed nor
        // saved.
        Prefs.setNoHistoryUrls(app, Arrays.asList("localhost:8765/private"));
        detect("QRCODE.http://localhost:8765/private/card");
        assertEquals("http://localhost:8765/private/card", openedUrl());
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(0, savedFiles());
    }

    @Test
    public void tappingHistoryEntryOpensItAgain() throws Exception {
        open().loadHistory();
        detect("QRCODE.http://localhost:8765/again");
        // Consumes the detection's browser intent so that the next openedUrl() sees only the
        // intent from the click.
        openedUrl();
        // Clicking row 0 reopens the URL that was saved.
        list().performItemClick(null, 0, 0);
        assertEquals("http://localhost:8765/again", openedUrl());
    }

    @Test
    public void listKeepsThirtyNewestFirst() throws Exception {
        open().loadHistory();
        // 31 distinct URLs against a cap of 30, newest first: row 0 is o31, row 29 is o2, and o1
        // drops out. For a QR item, the description is its URL.
        for (int i = 1; i <= 31; i++) detect("QRCODE.http://localhost:8765/o" + i);
        assertEquals(30, list().getAdapter().getCount());
        assertEquals("http://localhost:8765/o31", ((DMSItemData) list().getAdapter().getItem(0)).mDescription);
        assertEquals("http://localhost:8765/o2", ((DMSItemData) list().getAdapter().getItem(29)).mDescription);
    }

    @Test
    public void flashSettingsInfoAndVisualizer() throws Exception {
        open().loadHistory();
        // flash: the preview's surface opens the camera, the button toggles its torch
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.cameraView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Firing surfaceCreated on every registered callback stands in for the preview surface
        // appearing, which must open the camera held by the DMSCameraWrapper singleton.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        Field f = DMSCameraWrapper.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(DMSCameraWrapper.get());
        scanner.findViewById(R.id.flash).performClick();
        // The first click sets torch mode and the second click turns the flash off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        scanner.findViewById(R.id.flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceDestroyed(holder);

        // settings: a new profile and a cleared history come back and reload the list
        detect("QRCODE.http://localhost:8765/kept");
        scanner.findViewById(R.id.settingsButton).performClick();
        Intent settings = shadowOf(scanner).getNextStartedActivity();
        assertEquals(DMSPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        DMSPreferenceActivity prefs = Robolectric.buildActivity(DMSPreferenceActivity.class, settings).setup().get();
        // The "image_profile" change to "High" is what makes the result carry Profile=true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("image_profile", "High").commit();
        android.preference.Preference clear = prefs.findPreference("clear_history");
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        // finish() comes before reading the result intent, which holds what the preference screen
        // set.
        prefs.finish();
        Intent result = shadowOf(prefs).getResultIntent();
        assertTrue(result.getBooleanExtra("Profile", false));
        // Returning RESULT_OK to the scanner reloads the list, which is empty once history is
        // cleared.
        shadowOf(scanner).receiveResult(settings, Activity.RESULT_OK, result);
        assertEquals(0, list().getAdapter().getCount());

        // info: the page shipped in the assets
        scanner.findViewById(R.id.infoButton).performClick();
        Intent info = shadowOf(scanner).getNextStartedActivity();
        DMSWebViewActivity web = Robolectric.buildActivity(DMSWebViewActivity.class, info).setup().get();
        // The web screen must load the asset page, and the next assertion checks that this asset
        // exists.
        String page = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/info_page.html", page);
        assertNotNull(app.getAssets().open("info_page.html"));

        // visualizer: audio buffers are drawn as a line
        byte[] samples = new byte[400];
        // Only odd bytes are set and even bytes stay zero; i steps by 2, so i%40 runs 0..38,
        // giving ten pairs of 0x40 and then ten of 0xC0, a square wave repeating every 40 bytes.
        for (int i = 0; i < samples.length; i += 2) samples[i + 1] = (byte) (i % 40 < 20 ? 0x40 : 0xC0);
        scanner.onAudioData(samples);
        scanner.onAudioData(samples);
        BitmapDrawable frame = (BitmapDrawable) ((android.widget.ImageView) scanner.findViewById(R.id.visualizer)).getDrawable();
        // The shadow bitmap's description records the drawing calls, and "Path" shows that a path
        // was drawn.
        assertTrue(shadowOf(frame.getBitmap()).getDescription().contains("Path"));
    }

    @Test
    public void scanHistoryStorageSkipsDuplicatesAndExcludedUrls() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The second add with the same URL is skipped, so the first title "A" is the one kept.
        ScanHistoryStorage.addScanHistoryItem(new ScanHistoryItem("A", "http://localhost:8765/a"), a);
        ScanHistoryStorage.addScanHistoryItem(new ScanHistoryItem("A again", "http://localhost:8765/a"), a);
        ScanHistoryStorage.addScanHistoryItem(new ScanHistoryItem("B", "http://localhost:8765/private/b"), a);
        assertEquals(2, ScanHistoryStorage.readScanHistoryItems(a).size());
        Prefs.setNoHistoryUrls(a, Arrays.asList("/private"));
        // After "/private" is excluded, adding C leaves only A: C is not stored, and B, stored
        // earlier under /private, is gone as well.
        ScanHistoryStorage.addScanHistoryItem(new ScanHistoryItem("C", "http://localhost:8765/private/c"), a);
        List<ScanHistoryItem> items = ScanHistoryStorage.readScanHistoryItems(a);
        assertEquals(1, items.size());
        assertEquals("A", items.get(0).mTitle);
        // Saving an empty list reports false.
        assertFalse(ScanHistoryStorage.saveScanHistory(new ArrayList<ScanHistoryItem>(), a));
    }
}
