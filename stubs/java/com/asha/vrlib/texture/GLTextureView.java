// Stand-in for MD360's com.asha.vrlib.texture.GLTextureView: a plain TextureView; nothing renders into it.
package com.asha.vrlib.texture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {

	public GLTextureView(Context context) {
		super(context);
	}

	public GLTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
