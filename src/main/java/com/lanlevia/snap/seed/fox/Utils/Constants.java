/*
 * Names shared between the code that stores the subscription flags and MyApplication, which reads
 * them. The three subscription names are boolean keys in the APP_NAME preferences file.
 */
package com.lanlevia.snap.seed.fox.Utils;

public class Constants {
    /** The SharedPreferences file that holds the subscription flags. */
    public static final String APP_NAME = "plant_search";
    public static final String ONEMONTHSUBSCRIBE = "one_month_subscribe";
    public static final String SIXMONTHSUBSCRIBE = "six_month_subscribe";
    public static final String ONEYEARSUBSCRIBE = "one_year_subscribe";
}
