/*
 * Keeps the running Application in a static field so that static getters can read the subscription
 * flags from the APP_NAME preferences. Every getter depends on onCreate having run first.
 */
package com.lanlevia.snap.seed.fox.Utils;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Reads the flags that InAppPurchaseActivity stores, for screens that have no context at hand.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * A key that was never written reads as false, so a fresh install counts as not subscribed.
     */
    private static boolean flag(String key) {
        SharedPreferences preferences = instance.getSharedPreferences(Constants.APP_NAME, MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    public static boolean getOneMonthSubscribe() {
        return flag(Constants.ONEMONTHSUBSCRIBE);
    }

    public static boolean getSixMonthSubscribe() {
        return flag(Constants.SIXMONTHSUBSCRIBE);
    }

    public static boolean getOneYearSubscribe() {
        return flag(Constants.ONEYEARSUBSCRIBE);
    }

    public static boolean getAdRemoved() {
        return flag("ad_removed");
    }
}
