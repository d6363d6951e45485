/*
 * Opens one streaming AudioTrack in mix, then writes engine PCM to it and starts, pauses or frees
 * it. mix must run before any other call, since the rest use its track.
 */
package com.backgrounds;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays the engine's mixed PCM through one streaming AudioTrack. */
public class AudioEngine {

	private AudioTrack track;

	/** Opens the track for rate Hz, 1 or 2 channels and 8 or 16 bits; returns its buffer size in bytes. */
	public int mix(int rate, int channels, int bits, int size) {
		// Any value other than 2 gives mono, and any value other than 8 gives 16-bit.
		int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		// Example: 22050 Hz mono 8-bit with size 100 and a minimum of 4096 gives 4096.
		int bufferSize = Math.max(size, AudioTrack.getMinBufferSize(rate, channelConfig, encoding));
		track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig, encoding, bufferSize,
				AudioTrack.MODE_STREAM);
		return bufferSize;
	}

	public int play(int length, byte[] data) {
		// Returns the bytes written, or a negative AudioTrack error code.
		return track.write(data, 0, length);
	}

	public void start() {
		track.play();
	}

	public void resume() {
		track.play();
	}

	public void pause() {
		track.pause();
	}

	public void release() {
		track.release();
	}
}
