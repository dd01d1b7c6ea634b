/*
 * Formats a timestamp for display.
 */
package com.lanlevia.snap.seed.fox.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /** The API's date, in epoch milliseconds, as e.g. "05 Mar 2019". */
    public static String getDate(long millis) {
        // A new formatter on each call, because a SimpleDateFormat instance must not be shared
        // between threads. Month names follow the device language.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }
}
