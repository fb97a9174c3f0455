package com.talbemex.DMSUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A crosshair in the middle of the camera preview, to aim at what should be read.
 */
public class DMSCrosshairView extends View {
	private final Paint mPaint = new Paint();

	public DMSCrosshairView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xccffffff);
		mPaint.setStrokeWidth(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float arm = Math.min(getWidth(), getHeight()) / 8f;
		canvas.drawLine(cx - arm, cy, cx + arm, cy, mPaint);
		canvas.drawLine(cx, cy - arm, cx, cy + arm, mPaint);
	}
}
