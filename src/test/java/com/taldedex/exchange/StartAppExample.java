/*
 * Starts the app as a device would and captures its first screen. It builds the launcher activity,
 * reads the intent the launcher started, builds that screen from the same intent, and lets the
 * main looper run so posted and background work can finish. It then walks the visible view tree,
 * printing each non-empty text, and renders the window into a 480×800 bitmap written out as a PNG.
 * The server starts first and stops in the finally block, so its port is released even when a step
 * throws.
 */
package com.taldedex.exchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldedex.exchange.activities.LauncherActivity;
import com.taldedex.exchange.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app (CustomApp, then the launcher) under Robolectric
 * against the stand-in server, prints the visible texts of the screen it opens and saves a PNG of
 * its window as target/start-screen.png (drawn by Robolectric's native graphics when run with
 * -Drobolectric.graphicsMode=NATIVE). -Dconfigured=true starts it as a configured install.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppExample {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(8765);
        try {
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case. In any other case the prefs stay as on a fresh install, so the launcher takes
            // its unconfigured path.
            if (Boolean.getBoolean("configured")) {
                Prefs.setAppConfigured(RuntimeEnvironment.getApplication(), true);
            }
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // The launcher's start is not followed automatically; the recorded intent names the
            // next screen. If the launcher started nothing this is null and the next line throws,
            // and asSubclass throws if the named class is not an Activity.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().visible().get();
            // Fifty rounds of idling plus a 20 ms sleep give background threads about a second to
            // post their results, which the next idle then runs on the main looper.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Screen: " + screen.getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);

            // EXACTLY specs force the window to 480×800 whatever its content wants; layout has to
            // follow measure before draw, or the views draw with zero size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The project.dir property lets the caller fix where target/ is created; without it
            // the path is relative to the working directory.
            File png = new File(System.getProperty("project.dir", "."), "target/start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so its children are
        // never printed even when they are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
