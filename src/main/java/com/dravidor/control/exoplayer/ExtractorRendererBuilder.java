package com.dravidor.control.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * Plays a plain media stream (a file or http URL) read straight from its Uri.
 */
public class ExtractorRendererBuilder implements ExoPlayerBuilder.RendererBuilder {

	private final Context context;
	private final String userAgent;
	private final Uri uri;

	public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
		this.context = context;
		this.userAgent = userAgent;
		this.uri = uri;
	}

	@Override
	public void buildRenderers(ExoPlayerBuilder player) {
		player.onRenderers(uri, userAgent);
	}
}
