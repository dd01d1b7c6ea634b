/*
 * Filled by IabHelper with verified subscriptions keyed by product id. getPurchase returns null
 * for a product that is not owned.
 */
package com.lanlevia.snap.seed.fox.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by product id.
 */
public class Inventory {

    final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
