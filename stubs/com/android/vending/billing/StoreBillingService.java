package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the store's billing service on a device. It answers unpaid: subscriptions are
 * supported and priced from the small list below, the user owns nothing, and every purchase ends
 * as cancelled by the user, so nothing is ever bought.
 */
public class StoreBillingService extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final Map<String, String> prices = new LinkedHashMap<>();

    public StoreBillingService() {
        prices.put("subscription_one_month", "$2.99");
        prices.put("subscription_six_months", "$11.99");
        prices.put("subscription_one_year", "$19.99");
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "subs".equals(type) || "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(id)) {
                try {
                    // Each SKU gets only these four fields, while Google Play also sends title,
                    // description and price_amount_micros.
                    details.add(new JSONObject().put("productId", id).put("type", type)
                            .put("price", prices.get(id)).put("price_currency_code", "USD").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // This answers cancelled at once with no BUY_INTENT, unlike Google Play, whose OK answer
        // carries a PendingIntent under BUY_INTENT that starts its purchase screen.
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
