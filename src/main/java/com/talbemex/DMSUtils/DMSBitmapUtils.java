/*
 * Turns the last NV21 camera preview frame into a small bitmap for history entries.
 */
package com.talbemex.DMSUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.talbemex.DMSDemo.DMSImageSource;

import java.io.ByteArrayOutputStream;

public class DMSBitmapUtils {
	private static final int PREVIEW_WIDTH = 96;

	/** The last camera preview frame, scaled to a list icon; null when no frame was seen. */
	public static Bitmap GetScaledPreviewImage() {
		try {
			DMSImageSource.Frame frame = DMSImageSource.GetLastFrame();
			if (frame == null)
				return null;
			// NV21 cannot be decoded into a Bitmap directly, so the frame is compressed to JPEG at
			// quality 80 and decoded back.
			YuvImage yuv = new YuvImage(frame.data, ImageFormat.NV21, frame.width, frame.height, null);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			yuv.compressToJpeg(new Rect(0, 0, frame.width, frame.height), 80, jpeg);
			byte[] bytes = jpeg.toByteArray();
			Bitmap full = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (full == null)
				return null;
			// Keeps the aspect ratio at a width of 96: a 640x480 frame gives 480*96/640 = 72; the
			// max calls avoid division by zero and a zero height.
			int height = Math.max(1, full.getHeight() * PREVIEW_WIDTH / Math.max(1, full.getWidth()));
			return Bitmap.createScaledBitmap(full, PREVIEW_WIDTH, height, true);
		} catch (Exception e) {
			DMSDebugLog.Write("DMSBitmapUtils.GetScaledPreviewImage", e);
			return null;
		}
	}
}
