/*
 * Parses the product id and developer payload out of the store's purchase JSON. Malformed JSON
 * makes the constructor throw JSONException, and a missing key gives "" rather than null.
 */
package com.lanlevia.snap.seed.fox.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it, made from its JSON data once its signature is verified.
 */
public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject object = new JSONObject(json);
        sku = object.optString("productId");
        developerPayload = object.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
