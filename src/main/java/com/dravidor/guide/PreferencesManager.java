/*
 * Keeps one boolean per guide id in a private preferences file. An id reads false until
 * setDisplayed stores true under it, and nothing here clears it again.
 */
package com.dravidor.guide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which guides have been shown.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "guide_preferences";

    private final SharedPreferences sharedPreferences;

    public PreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDisplayed(String id) {
        return sharedPreferences.getBoolean(id, false);
    }

    public void setDisplayed(String id) {
        // apply writes to disk in the background, but a later isDisplayed in the same process
        // already reads true.
        sharedPreferences.edit().putBoolean(id, true).apply();
    }
}
