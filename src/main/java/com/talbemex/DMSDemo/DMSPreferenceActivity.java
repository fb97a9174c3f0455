/*
 * Builds the settings screen from the preference XML and adds one switch per available reader at
 * run time. It records two changes while the screen is open: an image-profile change, seen through
 * the shared-preferences listener, and a cleared history, set by the clear-history click. The
 * finish method turns both flags, plus the current listen mode, into the result intent. The
 * listener is registered in onCreate and unregistered in onDestroy.
 */
package com.talbemex.DMSDemo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.talbemex.DMSUtils.DMSFileIO;
import com.talbemex.dms.DMSManager;

import java.io.File;

/**
 * The scanner's settings: image profile, listen mode, clear history and one switch per reader.
 * The result tells the caller what changed: "Profile", "HistoryClear" and "ListenMode".
 */
public class DMSPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	static final String KEY_IMAGE_PROFILE = "image_profile";
	static final String KEY_LISTEN_MODE = "listen_mode";
	static final String KEY_CLEAR_HISTORY = "clear_history";
	static final String KEY_READERS = "readers";

	private boolean mProfileChanged = false;
	private boolean mHistoryCleared = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		PreferenceCategory readers = (PreferenceCategory) findPreference(KEY_READERS);
		// Each switch's key is the reader name itself, so its on or off value is stored in the
		// default shared preferences under that name, and it is on until the user turns it off.
		for (String reader : DMSManager.getInstance().getAvailableReaders()) {
			SwitchPreference readerSwitch = new SwitchPreference(this);
			readerSwitch.setKey(reader);
			readerSwitch.setTitle(reader);
			readerSwitch.setDefaultValue(true);
			readers.addPreference(readerSwitch);
		}

		findPreference(KEY_CLEAR_HISTORY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String folder = DMSFileIO.GetHistorySubfolder();
				// Deletes every file in the history folder one by one; an empty or missing folder
				// yields an empty list, so nothing is deleted.
				for (File f : DMSFileIO.GetFiles(folder))
					DMSFileIO.Delete(folder, f.getName());
				// Set even if some deletes failed, so the caller always reloads its history after
				// a clear.
				mHistoryCleared = true;
				return true;
			}
		});

		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only the image profile is tracked here; listen mode is read fresh in finish instead.
		if (KEY_IMAGE_PROFILE.equals(key))
			mProfileChanged = true;
	}

	@Override
	public void finish() {
		// Built in finish rather than in onPause, so the back button, which also calls finish,
		// returns the same result.
		Intent data = new Intent();
		data.putExtra("Profile", mProfileChanged);
		data.putExtra("HistoryClear", mHistoryCleared);
		// Defaults to true when the user never touched the listen-mode setting.
		data.putExtra("ListenMode", PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_LISTEN_MODE, true));
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
