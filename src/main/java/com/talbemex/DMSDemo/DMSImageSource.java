package com.talbemex.DMSDemo;

import android.hardware.Camera;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.dms.DMSIBase;

/**
 * The image source of the reading session: the camera's preview frames, through DMSCameraWrapper.
 * The latest frame is kept (NV21) for the session and for the history's preview images.
 */
public class DMSImageSource implements DMSIBase, Camera.PreviewCallback {

	public static class Frame {
		public final byte[] data;
		public final int width;
		public final int height;

		Frame(byte[] data, int width, int height) {
			this.data = data;
			this.width = width;
			this.height = height;
		}
	}

	private static volatile Frame sLastFrame = null;

	public static Frame GetLastFrame() {
		return sLastFrame;
	}

	@Override
	public boolean start() {
		DMSCameraWrapper.get().setPreviewCallback(this);
		return true;
	}

	@Override
	public void stop() {
		DMSCameraWrapper.get().setPreviewCallback(null);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		try {
			Camera.Size size = camera.getParameters().getPreviewSize();
			if (data != null && size != null)
				sLastFrame = new Frame(data, size.width, size.height);
		} catch (Exception e) {
			DMSDebugLog.Write("DMSImageSource.onPreviewFrame", e);
		}
	}
}
