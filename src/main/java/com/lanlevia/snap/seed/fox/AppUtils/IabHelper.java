/*
 * Wraps the store's in-app billing service for subscriptions only. startSetup binds to the service
 * and checks that subscriptions are supported. After that, queryInventoryAsync reads the owned
 * subscriptions, and launchSubscriptionPurchaseFlow opens a purchase whose outcome arrives through
 * handleActivityResult. The bound service is shared state set by the connection callback, so the
 * other calls need setup to have succeeded, and dispose comes last. Only one purchase can be
 * pending at a time, because its request code and listener are held in single fields.
 */
package com.lanlevia.snap.seed.fox.AppUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Buys subscriptions through the store's billing service (API version 3). Every purchase the
 * store reports is checked against the app's public key; one whose signature does not verify is
 * refused.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /**
     * The helper's own codes are negative, which keeps them apart from the store's response codes;
     * those are passed through unchanged in IabResult.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    private static final String TAG = "IabHelper";
    /**
     * The item type sent on every billing call, so this helper only ever deals with subscriptions.
     */
    private static final String SUBS = "subs";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context context;
    private final String base64PublicKey;
    /**
     * Hands inventory results back to the main thread from the worker thread that queried them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * Null until the connection callback sets it, and again after a disconnect or dispose. A call
     * made while it is null throws, and the calling method turns that into an error result.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private int purchaseRequestCode;
    /**
     * The pending purchase's request code and listener, kept until handleActivityResult delivers
     * the result; a new launch overwrites them.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept so the binding does not hold on to the Activity that was
        // passed in.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The listener hears at once if binding fails, otherwise from onServiceConnected, which
        // the system calls on the main thread.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR_BASE, "Billing service unavailable."));
                    return;
                }
                try {
                    // Any non-zero answer for version 3 and type "subs" is reported as
                    // IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, whatever code the store gave.
                    int response = service.isBillingSupported(3, context.getPackageName(), SUBS);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."));
                        return;
                    }
                    log("Subscriptions are supported.");
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (Exception e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error checking billing support."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Android requires an explicit package when binding a service by action, and setting it
        // limits the bind to the store app.
        serviceIntent.setPackage("com.android.vending");
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not try to unbind a connection that was never bound.
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR_BASE, "Billing service unavailable on device."));
        }
    }

    /** Reads the owned subscriptions off the main thread; the listener hears on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The inventory is filled in place. On an error the listener still gets whatever
                // pages were read before it, possibly none.
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inventory);
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error querying owned items.");
                }
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the owned subscriptions page by page. Each reply carries parallel data and signature
     * lists plus a continuation token, which is sent back to fetch the next page while it is
     * non-empty. Example: a first reply with token "t" and a second with none make two calls, the
     * second one passing "t". A non-zero response code stops the loop and is returned as it is.
     */
    private IabResult queryPurchases(Inventory inventory) throws Exception {
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), SUBS, continuationToken);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory.");
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < dataList.size(); i++) {
                // Entries whose signature fails are left out, so callers see only verified
                // ownership. A later entry with the same product id replaces an earlier one.
                if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    Purchase purchase = new Purchase(dataList.get(i), signatureList.get(i));
                    inventory.purchases.put(purchase.getSku(), purchase);
                } else {
                    log("Owned purchase with a bad signature skipped.");
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Stores the request code and listener before calling the store so that handleActivityResult
     * can match the result. If anything fails before the store's screen opens, the listener hears
     * at once with a null purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        try {
            // The empty last argument is the developer payload.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, SUBS, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The store's screen reports back to act's onActivityResult, which must pass the data
            // to handleActivityResult with this request code.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /** False for another request code; else reports the purchase to the listener and returns true. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves other results to the caller, including a second result for a
        // request code that was already handled.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the callback so each purchase is reported once, and so a purchase the
        // listener launches from inside the callback keeps its own listener.
        purchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        // A missing response code counts as OK. Example: cancelling the store screen gives
        // resultCode RESULT_CANCELED and no extra, so response is 0 and is reported as 1 (user
        // canceled). A store error code is passed through as it is.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED : response, "Purchase not completed."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // A null or empty data string or signature fails here too, so nothing unverified reaches
        // the listener.
        if (!verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
            return true;
        }
        try {
            // Data that is not valid JSON makes the Purchase constructor throw, which is reported
            // as IABHELPER_BAD_RESPONSE.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /** True only when the signature is the store's SHA1withRSA signature of the data under the app's key. */
    private boolean verifyPurchase(String data, String signature) {
        // An empty key, data string or signature returns false without trying, so with no key
        // every purchase is refused.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded as an X.509 RSA public key on every call. A malformed key throws,
            // and the catch turns that into false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Only the exact JSON string the store sent verifies; any changed or re-serialized
            // string fails.
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unbinds only if the bind succeeded. It also drops the pending listener, so a purchase result
     * that arrives later is ignored by handleActivityResult.
     */
    public void dispose() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        purchaseListener = null;
    }
}
