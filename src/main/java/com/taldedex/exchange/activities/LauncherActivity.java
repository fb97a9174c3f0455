/*
 * Chooses the first real screen from the configured flag in Prefs, starts it, and finishes. The
 * launcher therefore never stays in the back stack.
 */
package com.taldedex.exchange.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taldedex.exchange.utils.Prefs;

/**
 * The launcher: Home once the app is configured, onboarding otherwise.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = Prefs.isAppConfigured(this) ? HomeActivity.class : EnableLocationActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
