/*
 * Tests InAppPurchaseActivity under Robolectric against an in-process billing service that records
 * the SKU of every buy request and then answers as StoreBillingService does, with the user
 * cancelling. setUp installs a fresh recording service through Host.billing before each test. open
 * builds the activity and pumps the main looper until the plan prices are filled in. The tests
 * cover the per-month prices, hiding a plan the user already holds, and a click while offline.
 * They also check that a purchase result whose signature does not verify is refused and leaves the
 * one-month flag unset.
 */
package com.lanlevia.snap.seed.fox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.lanlevia.snap.seed.fox.Host;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseActivityTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> buyRequests = new ArrayList<>();

    @Before
    public void setUp() {
        Host.billing(new StoreBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // The SKU is recorded before delegating, so a request counts even though the base
                // answer is a cancellation.
                buyRequests.add(sku);
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private InAppPurchaseActivity open() throws Exception {
        final InAppPurchaseActivity activity = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        // The one-year price is the field waited on because a held one-month plan leaves its own
        // text empty, as aPlanAlreadyHeldIsHidden expects.
        Host.waitFor(() -> !text(activity, R.id.one_year_tv).isEmpty());
        return activity;
    }

    @Test
    public void eachPlanShowsItsPricePerMonth() throws Exception {
        InAppPurchaseActivity activity = open();
        assertEquals("USD 2.99/Month", text(activity, R.id.one_month_tv));
        // These match the stub prices spread per month: $11.99 over 6 months is 1.998, shown as
        // 2.00, and $19.99 over 12 is 1.666, shown as 1.67.
        assertEquals("USD 2.00/Month", text(activity, R.id.six_month_tv));
        assertEquals("USD 1.67/Month", text(activity, R.id.one_year_tv));
    }

    @Test
    public void aPlanAlreadyHeldIsHidden() throws Exception {
        // This must run before open, so the flag is already stored when the activity reads it.
        Host.subscribe();
        InAppPurchaseActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.one_month_rl).getVisibility());
        assertEquals("", text(activity, R.id.one_month_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.six_month_rl).getVisibility());
    }

    @Test
    public void offlineAPlanOnlyToasts() throws Exception {
        InAppPurchaseActivity activity = open();
        // The network is cut only after open, so the prices still load; the click then finds no
        // active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.six_month_rl).performClick();
        assertEquals("Check your Internet Connection.", ShadowToast.getTextOfLatestToast());
        // Any posted work runs first, so a buy request queued by the click would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, buyRequests.size());
    }

    @Test
    public void theStoreAnswersUnpaidAndAPurchaseThatDoesNotVerifyIsRefused() throws Exception {
        InAppPurchaseActivity activity = open();
        activity.findViewById(R.id.one_month_rl).performClick();
        // The buy request may arrive from another thread, so this waits while pumping the main
        // looper.
        Host.waitFor(() -> buyRequests.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("subscription_one_month", buyRequests.get(0));
        assertFalse(activity.isFinishing());

        Intent forged = new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"subscription_one_month\",\"purchaseState\":0}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // The result callback is called directly, as if the store had returned this purchase with
        // RESULT_OK.
        activity.onActivityResult(InAppPurchaseActivity.REQUEST_CODE, Activity.RESULT_OK, forged);
        assertFalse(MyApplication.getOneMonthSubscribe());
        assertFalse(activity.isFinishing());
    }
}
