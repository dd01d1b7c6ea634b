/*
 * Stores and loads the saved-plants JSON in the app's default SharedPreferences under one key.
 */
package com.lanlevia.snap.seed.fox.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the saved plants as one JSON string; "" while nothing has been saved.
 */
public class PrefManager {

    /** The key stays as stored on devices. */
    private static final String SAVED_PLANTS = "video_data";

    public static String getSavedPlants(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SAVED_PLANTS, "");
    }

    /**
     * Replaces the whole stored list. apply writes to disk in the background, but a read made
     * right after already sees the new string.
     */
    public static void setSavedPlants(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SAVED_PLANTS, json).apply();
    }
}
