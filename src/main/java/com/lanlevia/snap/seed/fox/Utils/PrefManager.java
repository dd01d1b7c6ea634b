package com.lanlevia.snap.seed.fox.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the saved plants as one JSON string; "" while nothing has been saved.
 */
public class PrefManager {

    private static final String VIDEO_DATA = "video_data";

    public static String getVideoData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(VIDEO_DATA, "");
    }

    public static void setVideoData(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(VIDEO_DATA, json).apply();
    }
}
