// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer: only the nested exception type the app's error listener names.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

	/** A decoder could not be set up. The stand-in player decodes nothing, so it never raises this. */
	public static class DecoderInitializationException extends Exception {
	}
}
