/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager taken from that
 * view's own context.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {

	/**
	 * Hides the soft keyboard.
	 */
	public static void hideShow(EditText v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void showSoftInput(EditText v) {
		// Focus is requested first because the keyboard is shown for the view that holds input
		// focus.
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}
}
