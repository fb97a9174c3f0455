package com.talbemex.DMSDemo;

/**
 * Receives each buffer the audio source records (16-bit PCM, little-endian).
 */
public interface DMSIAudioVisualizerListener {
	void onAudioData(byte[] audioData);
}
