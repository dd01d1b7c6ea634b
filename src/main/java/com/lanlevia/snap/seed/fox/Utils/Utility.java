/*
 * Two small helpers: checking for a connected network and showing a short toast.
 */
package com.lanlevia.snap.seed.fox.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utility {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and therefore false; a network that is still connecting
        // does not count.
        return info != null && info.isConnected();
    }

    public static void ToastMassage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
