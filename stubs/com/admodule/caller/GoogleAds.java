package com.admodule.caller;

import android.widget.RelativeLayout;

/**
 * Stand-in for the maker's ad module, which no registry serves: it shows no ad.
 */
public class GoogleAds {

    public static void bannerAds(RelativeLayout container) {
    }

    public static void interstitialAds(int placement) {
    }
}
