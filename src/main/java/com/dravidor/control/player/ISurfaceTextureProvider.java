/*
 * Supplies a fallback Surface to getSurface when no TextureView is available.
 */
package com.dravidor.control.player;

import android.view.Surface;

public interface ISurfaceTextureProvider {
	Surface getSurface();
}
