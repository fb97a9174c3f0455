/*
 * Stand-in for Fabric, which is not served here: it starts the kits it is given, which for the
 * Crashlytics stand-in means nothing more than being ready to log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
