// Stand-in for the reading engine's manager (com.talbemex.dms). It keeps the readers configuration,
// the profiles and the session state. The engine only works with a licence, and no licence key
// exists for it: loading a configuration is refused (false, status DMS_STATUS_LICENSE_MISSING), and
// without a loaded configuration no session opens and no source starts.
package com.talbemex.dms;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one shared instance whose reader names, profiles and session fields are changed by the
 * load, profile and session calls. Every successful load ends in checkLicense, so mConfigured
 * stays false, openSession returns false, and the start and stop calls find no open session and do
 * nothing. A JSON string that fails to parse keeps the previous reader names and sets an
 * invalid-configuration status instead of the licence one.
 */
public class DMSManager {

    private static final String TAG = "DMSManager";

    /** The readers of the engine's default configuration. */
    private static final List<String> DEFAULT_READERS = Arrays.asList("image", "audio", "barcode", "qrcode");

    private static DMSManager sInstance;

    private final Map<String, Boolean> mReaders = new LinkedHashMap<String, Boolean>();
    private boolean mConfigured = false;
    private int mStatus = DMSStatus.DMS_STATUS_NOT_CONFIGURED;
    private DMSIBase.DMS_PROFILES mImageProfile = DMSIBase.DMS_PROFILES.IDLE;
    private DMSIBase.DMS_PROFILES mAudioProfile = DMSIBase.DMS_PROFILES.IDLE;
    private DMSIListener mListener;
    private DMSIBase mImageSource;
    private DMSIBase mAudioSource;
    private boolean mSessionOpen = false;
    private final List<String> mImagePayloadCache = new ArrayList<String>();
    private final List<String> mAudioPayloadCache = new ArrayList<String>();

    public static synchronized DMSManager getInstance() {
        if (sInstance == null)
            sInstance = new DMSManager();
        return sInstance;
    }

    public boolean loadDefaultReadersConfig() {
        setReaders(DEFAULT_READERS);
        return checkLicense();
    }

    public boolean loadReadersConfigFromJSONString(String json) {
        try {
            JSONArray readers = new JSONObject(json).getJSONArray("readers");
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < readers.length(); i++)
                names.add(readers.getString(i));
            setReaders(names);
        } catch (JSONException e) {
            mConfigured = false;
            mStatus = DMSStatus.DMS_STATUS_INVALID_CONFIGURATION;
            return false;
        }
        return checkLicense();
    }

    private void setReaders(List<String> names) {
        mReaders.clear();
        for (String name : names)
            mReaders.put(name, Boolean.TRUE);
    }

    // No licence key is available for the engine, so the check always fails.
    private boolean checkLicense() {
        mConfigured = false;
        mStatus = DMSStatus.DMS_STATUS_LICENSE_MISSING;
        Log.w(TAG, DMSStatus.getStatusDescription(mStatus));
        return false;
    }

    public int getCurrentDMSStatus() {
        return mStatus;
    }

    public void setImageProfile(DMSIBase.DMS_PROFILES profile) {
        mImageProfile = profile;
    }

    public void setAudioProfile(DMSIBase.DMS_PROFILES profile) {
        mAudioProfile = profile;
    }

    public boolean openSession(Context context, DMSIListener listener, DMSIBase imageSource, DMSIBase audioSource) {
        if (!mConfigured) {
            mStatus = DMSStatus.DMS_STATUS_LICENSE_MISSING;
            return false;
        }
        mListener = listener;
        mImageSource = imageSource;
        mAudioSource = audioSource;
        mSessionOpen = true;
        mStatus = DMSStatus.DMS_STATUS_OK;
        return true;
    }

    public void closeSession() {
        stopImageSource();
        stopAudioSource();
        mSessionOpen = false;
        mListener = null;
        mImageSource = null;
        mAudioSource = null;
    }

    public void startImageSource() {
        startSource(mImageSource, mImageProfile);
    }

    public void startAudioSource() {
        startSource(mAudioSource, mAudioProfile);
    }

    private void startSource(DMSIBase source, DMSIBase.DMS_PROFILES profile) {
        if (!mSessionOpen || source == null || profile == DMSIBase.DMS_PROFILES.IDLE)
            return;
        if (!source.start() && mListener != null)
            mListener.onError(DMSStatus.DMS_STATUS_SOURCE_ERROR);
    }

    public void stopImageSource() {
        if (mSessionOpen && mImageSource != null)
            mImageSource.stop();
    }

    public void stopAudioSource() {
        if (mSessionOpen && mAudioSource != null)
            mAudioSource.stop();
    }

    public List<String> getAvailableReaders() {
        return new ArrayList<String>(mReaders.keySet());
    }

    public void readerEnable(String reader, boolean enable) {
        if (mReaders.containsKey(reader))
            mReaders.put(reader, enable);
    }

    public void clearAudioPayloadCache() {
        mAudioPayloadCache.clear();
    }

    public void clearImagePayloadCache() {
        mImagePayloadCache.clear();
    }
}
