package com.talbemex.DMSDemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview: the camera opens when the surface is there and closes with it.
 */
public class DMSSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public DMSSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** Back to reading: the preview runs again after a payoff was opened. */
	public void setReadingState() {
		DMSCameraWrapper.get().startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		DMSCameraWrapper.get().open(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		DMSCameraWrapper.get().startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DMSCameraWrapper.get().close();
	}
}
