/*
 * Records 16 kHz mono 16-bit microphone audio on a worker thread and posts each buffer it reads to
 * the main thread, where the visualizer set through setDMSVisualizer receives it. The start and
 * stop methods are synchronized and share mRunning with the worker loop: clearing it ends the loop
 * and stops delivery of buffers still queued. The stop method waits briefly for the worker before
 * the recorder is released.
 */
package com.talbemex.DMSDemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.dms.DMSIBase;

/**
 * The audio source of the reading session: records the microphone (16-bit mono PCM) and hands each
 * buffer to the visualizer on the main thread.
 */
public class DMSAudioSource implements DMSIBase {
	private static final int SAMPLE_RATE = 16000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private DMSIAudioVisualizerListener mVisualizer = null;
	private AudioRecord mRecord = null;
	private Thread mThread = null;
	private volatile boolean mRunning = false;

	public void setDMSVisualizer(DMSIAudioVisualizerListener visualizer) {
		mVisualizer = visualizer;
	}

	@Override
	public synchronized boolean start() {
		// A second start while recording returns true and leaves the running recorder and thread
		// as they are.
		if (mRunning)
			return true;
		try {
			// The buffer is in bytes: with a minimum of 2048, one read holds 1024 samples, which
			// is 64 ms at 16 kHz.
			int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
			mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			mRecord.startRecording();
			mRunning = true;
			final int bufferSize = size;
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					record(bufferSize);
				}
			}, "DMSAudioSource");
			mThread.start();
			return true;
		} catch (Exception e) {
			DMSDebugLog.Write("DMSAudioSource.start", e);
			// Frees a recorder that was created before the failure and clears mRunning, so a later
			// start begins from scratch.
			release();
			return false;
		}
	}

	private void record(int bufferSize) {
		while (mRunning) {
			// A new array for each read, because the posted runnable keeps it until the main
			// thread runs, and reusing one would overwrite data not yet shown.
			final byte[] buffer = new byte[bufferSize];
			int read = mRecord.read(buffer, 0, bufferSize);
			if (read <= 0)
				break;
			// A short read is trimmed, so listeners only ever see recorded bytes.
			final byte[] data = read == bufferSize ? buffer : java.util.Arrays.copyOf(buffer, read);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked on the main thread, so buffers queued before stop are dropped
					// instead of reaching the visualizer afterwards.
					if (mRunning && mVisualizer != null)
						mVisualizer.onAudioData(data);
				}
			});
		}
	}

	@Override
	public synchronized void stop() {
		mRunning = false;
		if (mThread != null) {
			try {
				// Waits at most 500 ms for the worker to leave its read loop before the recorder
				// is released under it.
				mThread.join(500);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see the interruption.
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
		release();
	}

	private void release() {
		mRunning = false;
		if (mRecord != null) {
			try {
				mRecord.stop();
			} catch (Exception e) {
				DMSDebugLog.Write("DMSAudioSource.release", e);
			}
			mRecord.release();
			mRecord = null;
		}
	}
}
