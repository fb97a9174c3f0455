/*
 * An ImageView that swaps in each bitmap passed to draw and asks for a redraw.
 */
package com.talbemex.DMSDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the audio visualizer's latest frame.
 */
public class DMSVisualizationView extends ImageView {

	public DMSVisualizationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void draw(Bitmap frame) {
		setImageBitmap(frame);
		invalidate();
	}
}
