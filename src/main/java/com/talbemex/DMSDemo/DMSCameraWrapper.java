package com.talbemex.DMSDemo;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.talbemex.DMSUtils.DMSDebugLog;

/**
 * The one open camera: the preview (DMSSurfaceView), its frames (DMSImageSource) and the torch.
 */
public class DMSCameraWrapper {
	private static DMSCameraWrapper sInstance = null;

	private Camera mCamera = null;
	private Camera.PreviewCallback mPreviewCallback = null;

	public static synchronized DMSCameraWrapper get() {
		if (sInstance == null)
			sInstance = new DMSCameraWrapper();
		return sInstance;
	}

	/** Opens the camera (if not open yet) and starts its preview on the holder. */
	public boolean open(SurfaceHolder holder) {
		try {
			if (mCamera == null)
				mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
			return true;
		} catch (Exception e) {
			DMSDebugLog.Write("DMSCameraWrapper.open", e);
			close();
			return false;
		}
	}

	public void close() {
		if (mCamera != null) {
			try {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
			} catch (Exception e) {
				DMSDebugLog.Write("DMSCameraWrapper.close", e);
			}
			mCamera.release();
			mCamera = null;
		}
	}

	/** Starts the preview again after it stopped (e.g. after a payoff opened). */
	public void startPreview() {
		try {
			if (mCamera != null)
				mCamera.startPreview();
		} catch (Exception e) {
			DMSDebugLog.Write("DMSCameraWrapper.startPreview", e);
		}
	}

	/** The receiver of the preview frames, also for a camera opened later; null stops them. */
	public void setPreviewCallback(Camera.PreviewCallback callback) {
		mPreviewCallback = callback;
		if (mCamera != null)
			mCamera.setPreviewCallback(callback);
	}

	/** Switches the torch of the open camera on or off. */
	public void toggleTorch() {
		if (mCamera == null)
			return;
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
		} catch (Exception e) {
			DMSDebugLog.Write("DMSCameraWrapper.toggleTorch", e);
		}
	}
}
