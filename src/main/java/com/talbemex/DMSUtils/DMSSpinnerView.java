/*
 * Animates a spinner by cycling a list of drawable resource ids at a fixed period. Start resets
 * the frame index and schedules a java.util.Timer, and each tick posts an UpdateSpinnerRunnable to
 * a Handler. That runnable sets the next frame, advances the index and shows the view. Stop and
 * StopTimer cancel the timer and set the index to -1, which the runnable and Stop's posted check
 * treat as stopped, so they hide the view. onDraw layers an optional background fill, the current
 * frame and a centered overlay bitmap.
 */
package com.talbemex.DMSUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talbemex.DMSDemo.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("DrawAllocation")
public class DMSSpinnerView extends ImageView {
	public static int ONE_SECOND_MILLISECS = 1000;
	
	public static enum MODE {
		CIRCLE_D
	}
	
	private ArrayList<Integer> mCircleDImages = new ArrayList<Integer>(){
		private static final long serialVersionUID = 1L;

		{
			add(R.drawable.tail_one);
			add(R.drawable.tail_two);
			add(R.drawable.tail_three);
			add(R.drawable.tail_four);
			add(R.drawable.tail_five);
			add(R.drawable.tail_six);
			add(R.drawable.tail_seven);
			add(R.drawable.tail_eight);
			add(R.drawable.tail_nine);
			add(R.drawable.tail_ten);
			add(R.drawable.tail_eleven);
			add(R.drawable.tail_twelve);
			add(R.drawable.tail_thirteen);
			add(R.drawable.tail_fourteen);
			add(R.drawable.tail_fifteen);
			add(R.drawable.tail_sixteen);
		}
	};

	/**
	 * Frame period: 1000 / 20 = 50 ms, so the sixteen frames make one lap in 800 ms.
	 */
	private int CIRCLE_D_MILLISECS = ONE_SECOND_MILLISECS / 20;

	// Member variables
	private int mSpinnerIndex = -1;
	private int mMillisecs = CIRCLE_D_MILLISECS;
	private ArrayList<Integer> mImages = mCircleDImages;
	private ReentrantLock _lock = new ReentrantLock();
	private Timer mTimer = null;
	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
	 * view.
	 */
	private Handler mHandler = new Handler();
	private Bitmap mOverlayImage = null;
	/**
	 * A value of 0 means no fill is drawn behind the frame.
	 */
	private int mBackgroundColor = 0;
	private int mBackgroundOpacity = 255;
	private long mStartTime = 0;
	private boolean mStopFlag = false;

	public DMSSpinnerView(Context context) {
		super(context);
	}

	public DMSSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DMSSpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Whether the spinner was running is read before Stop resets the index to -1, so a running
	 * spinner restarts with the new period and frames.
	 */
	public void SetMode(MODE mode) {
		try {
			boolean cancelWasRunning = mSpinnerIndex >= 0;
			Stop();
			switch(mode) {
			case CIRCLE_D:
				mMillisecs = CIRCLE_D_MILLISECS;
				mImages = mCircleDImages;
				break;
			}
			setAlpha(1f);
			invalidate();
			if (cancelWasRunning)
				Start();
		} catch (Exception e) {
			DMSDebugLog.Write("DMSSpinnerView.SetMode", e);
		}
	}
	
	public void SetBackgroundColor(int color) {
		mBackgroundColor = color;
	}
	
	public void SetBackgroundOpacity(int opacity) {
		mBackgroundOpacity = opacity;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		try {
			if (mBackgroundColor != 0) {
				Paint paint = new Paint();
				paint.setColor(mBackgroundColor);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(mBackgroundOpacity);
				Rect viewRect = new Rect(0, 0, getWidth(), getHeight());
				canvas.drawRect(viewRect, paint);
			}
			super.onDraw(canvas);
			// If we have an overlay image, draw it in the center of the view
			if (mOverlayImage != null) {
				int w = mOverlayImage.getWidth();
				int h = mOverlayImage.getHeight();
				if (w > 0 && h > 0) {
					Rect src = new Rect(0, 0, w, h);
					// The overlay is centered at its own size, with no scaling; for example, a 200
					// px wide canvas and a 50 px bitmap give left = 75, and a bitmap wider than
					// the canvas gets a negative offset.
					int left = (canvas.getWidth() - w) / 2;
					int top = (canvas.getHeight() - h) / 2;
					Rect dst = new Rect(left, top, left + w, top + h);
					canvas.drawBitmap(mOverlayImage, src, dst, null);
				}
			}
		} catch (Exception e) {
			DMSDebugLog.Write("DMSSpinnerView.onDraw", e);
		}
	}

	public void SetOverlayImage(Bitmap image) {
		try {
			mOverlayImage = image;
			invalidate();
		} catch (Exception e) {
			DMSDebugLog.Write("DMSSpinnerView.SetOverlayImage", e);
		}
	}

	private void TimerTick() {
		UpdateSpinner();
	}

	public void Start() {
		_lock.lock();
		try {
			Stop();
			// Stop sets the stop flag; a new run goes on until the next Stop.
			mStopFlag = false;
			mStartTime = System.currentTimeMillis();
			mSpinnerIndex = 0;
			// A new Timer is created on each Start because a cancelled Timer cannot schedule
			// again; the first tick comes one period after Start, then one comes every period.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					TimerTick();
				}
			}, mMillisecs, mMillisecs);
		} catch (Exception e) {
			DMSDebugLog.Write("DMSSpinnerView.Start", e);
		} finally {
			_lock.unlock();
		}
	}

	public void Stop() {
		_lock.lock();
		mStopFlag = true;
		StopTimer();
		_lock.unlock();
		// Only an update hides the view, so one is posted that hides it if no Start came since.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mSpinnerIndex == -1)
					Hide();
			}
		});
	}

	private void StopTimer() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			// The index is reset even when no timer existed, so Stop always leaves the stopped
			// marker that the posted check reads.
			mSpinnerIndex = -1;
		} catch (Exception e) {
			DMSDebugLog.Write("DMSSpinnerView.StopTimer", e);
		}
	}

	private void UpdateSpinner() {
		// Timer ticks run on the Timer's own thread, so the view change is posted to run on the
		// Handler's thread instead.
		mHandler.postDelayed(new UpdateSpinnerRunnable(this), 0);
	}

	public void Show() {
		if (!isShown())
			setVisibility(View.VISIBLE);
	}

	public void Hide() {
		if (isShown())
			setVisibility(View.INVISIBLE);
	}

	/** UPDATES SPINNER PERIODICALLY USING HANDLER **/
	private class UpdateSpinnerRunnable implements Runnable {
		private DMSSpinnerView mView = null;

		public UpdateSpinnerRunnable(DMSSpinnerView view) {
			mView = view;
		}

		@Override
		public void run() {
			try {
				if (mView != null) {
					if (mStopFlag) {
						// Set by Stop only: a stopped run ends and hides the view once 1500 ms
						// have passed since Start.
						if (System.currentTimeMillis() - mStartTime >= 1500) {
							mStopFlag = false;
							StopTimer();
						}
					}
					if (mSpinnerIndex == -1)
						mView.Hide();
					else {
						// Wraps the index. After the sixteenth frame the index is 16, which equals
						// the list size, so the next tick shows frame 0 again.
						if (mSpinnerIndex < 0 || mSpinnerIndex >= mImages.size())
							mSpinnerIndex = 0;
						int id = mImages.get(mSpinnerIndex);
						setImageResource(id);
						mSpinnerIndex++;
						mView.Show();
						invalidate();
					}
				}
			} catch (Exception e) {
				DMSDebugLog.Write("DMSSpinnerView.UpdateSpinnerRunnable.run", e);
			}
		}
	}
}
