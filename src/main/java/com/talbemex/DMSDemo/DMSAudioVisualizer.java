package com.talbemex.DMSDemo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.nio.ByteBuffer;

public class DMSAudioVisualizer {

	/**
	 * Draws the 16-bit samples of the buffer as one line across the width, centred vertically,
	 * taking every step-th sample.
	 */
	public static void boringOscilloscope(ByteBuffer buffer, Canvas canvas, Paint paint, int step, int width, int height) {
		int samples = buffer.remaining() / 2;
		if (canvas == null || samples < 2 || width <= 0 || height <= 0)
			return;
		if (step < 1)
			step = 1;

		int start = buffer.position();
		float mid = height / 2f;
		float xScale = (float) width / (samples - 1);
		Path path = new Path();
		for (int i = 0; i < samples; i += step) {
			short sample = buffer.getShort(start + i * 2);
			float x = i * xScale;
			float y = mid - sample * mid / 32768f;
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}
}
