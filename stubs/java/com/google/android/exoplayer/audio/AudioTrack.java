// Stand-in for ExoPlayer r1's audio.AudioTrack: only the nested exception types the app's error listener names.
package com.google.android.exoplayer.audio;

public final class AudioTrack {

	/** The audio output could not be set up. The stand-in player plays no sound, so it never raises this. */
	public static final class InitializationException extends Exception {
	}

	/** Writing to the audio output failed. Never raised by the stand-in player. */
	public static final class WriteException extends Exception {
	}
}
