package com.telmetor.baseframework.dynamicload;

import android.view.KeyEvent;

/**
 * A plug-in layout that the host offers the back key before handling it itself.
 */
public interface CanCloseLayout {

	/** True when the layout consumed the key. */
	boolean onKeyDownEvent(int keyCode, KeyEvent event);
}
