package com.dravidor.activity;

/**
 * Keeps the definition code the viewer chose while the play screen is open (0: none chosen).
 */
public class ResolutionHelper {

	private static ResolutionHelper mInstance;

	private int mCode;

	public static synchronized ResolutionHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ResolutionHelper();
		}
		return mInstance;
	}

	public synchronized int getCode() {
		return mCode;
	}

	public synchronized void updateCode(int code) {
		mCode = code;
	}
}
