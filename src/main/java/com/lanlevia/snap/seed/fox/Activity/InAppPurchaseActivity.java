/*
 * Shows a screen offering three subscription packs, fills in their prices from the Play billing
 * service, and starts a purchase when a pack is tapped. onCreate hides packs already owned and
 * calls init, which binds to the billing service; once it connects, getSubscriptionSkuDetails
 * fetches pack details on a background thread and posts the price text to the UI thread. Tapping a
 * pack stores its id in appIds and calls initInApp, which sets up an IabHelper, queries inventory
 * and then launches the subscription flow. The result comes back through onActivityResult to the
 * helper and then to mPurchaseFinishedListener, which records the pack in shared preferences and
 * closes the screen.
 */
package com.lanlevia.snap.seed.fox.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admodule.caller.GoogleAds;
import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.lanlevia.snap.seed.fox.AppUtils.IabHelper;
import com.lanlevia.snap.seed.fox.AppUtils.IabResult;
import com.lanlevia.snap.seed.fox.AppUtils.Inventory;
import com.lanlevia.snap.seed.fox.AppUtils.Purchase;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.Constants;
import com.lanlevia.snap.seed.fox.Utils.MyApplication;
import com.lanlevia.snap.seed.fox.Utils.Utility;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class InAppPurchaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed to launchSubscriptionPurchaseFlow so that the helper can recognise this request's
     * result when onActivityResult hands it over.
     */
    public static int REQUEST_CODE = 10001;
    /**
     * Null until onServiceConnected runs; the price query is started only from there, so it never
     * reads this field before it is set.
     */
    public IInAppBillingService mService;
    Activity activity;
    SharedPreferences sharedPreferences;
    ServiceConnection serviceConnection;
    /**
     * A Boolean rather than a boolean, so it stays null until an inventory query has finished.
     */
    Boolean isSubscribedToAnyPack;
    ImageView closeIV;
    TextView oneMonthTV, sixMonthTV, oneYearTV;
    RelativeLayout oneMonthRL, sixMonthRL, oneYearRL;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the same connection object that init bound, which is why that object is kept in
        // a field.
        unbindService(serviceConnection);
    }

    private void init() {
        try {
            // Price loading is driven by this callback rather than by onCreate, because the remote
            // interface only exists after binding completes.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Turns the raw binder into the AIDL proxy, then starts the price query now
                    // that the service can be called.
                    mService = IInAppBillingService.Stub.asInterface(service);
                    getSubscriptionSkuDetails();
                }
            };

            // The intent is given an explicit package because Android 5.0 and later reject
            // implicit intents passed to bindService.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getSubscriptionSkuDetails() {
        // getSkuDetails is a blocking remote call, so it runs on a worker thread and every view
        // change is posted back with runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same three resource strings are compared with each returned productId to
                    // pick the row to fill.
                    ArrayList<String> skuList = new ArrayList<String>();
                    skuList.add(getResources().getString(R.string.in_app_one_month));
                    skuList.add(getResources().getString(R.string.in_app_six_month));
                    skuList.add(getResources().getString(R.string.in_app_one_year));
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    // Version 3 of the billing API with item type "subs"; the reply bundle carries
                    // RESPONSE_CODE and, on success, DETAILS_LIST as JSON strings.
                    Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "subs", querySkus);
                    int response = skuDetails.getInt("RESPONSE_CODE");
                    // On any other response code, or a RemoteException, the price views keep their
                    // layout text.
                    if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                        final ArrayList<String> newSkuData = skuDetails.getStringArrayList("DETAILS_LIST");
                        System.out.println(">>>>> getting sku detail");
                        // Each entry is parsed separately, so a malformed entry throws
                        // JSONException that skips only that pack.
                        for (int k = 0; k < newSkuData.size(); k++) {
                            try {
                                JSONObject jsonObject = new JSONObject(newSkuData.get(k));
                                System.out.println(">>>>>> SKU DETAIL:::" + jsonObject.toString());
                                String priceStr1 = jsonObject.getString("price").trim();
                                // keep only digits and the decimal point of the formatted price
                                final StringBuilder price = new StringBuilder();
                                // Drops currency signs and grouping separators, e.g. "$4.99"
                                // becomes "4.99" and "1,299.00" becomes "1299.00".
                                for (int i = 0; i < priceStr1.length(); i++) {
                                    char c = priceStr1.charAt(i);
                                    if (c >= '0' && c <= '9') {
                                        price.append(c);
                                    } else {
                                        String number = Character.toString(c);
                                        if (number.equalsIgnoreCase(".")) {
                                            price.append(c);
                                        }
                                    }
                                }
                                final String productId = jsonObject.getString("productId");
                                final String currencyCode = jsonObject.getString("price_currency_code");
                                // The captured values are final so the posted runnable can read
                                // them after this loop iteration ends.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Packs already owned are skipped here, in line with
                                        // onCreate hiding their rows.
                                        if (productId.equalsIgnoreCase(getResources().getString(R.string.in_app_one_month)) && !MyApplication.getOneMonthSubscribe()) {
                                            float itemPrice = 0;

                                            try {
                                                String itemPriceStr = price.toString();
                                                // Float.valueOf throws on an empty string or on more
                                                // than one dot (for example "1.299.00" from a
                                                // comma-decimal price), and the catch then shows the
                                                // filtered digits unchanged.
                                                itemPrice = Float.valueOf(itemPriceStr);
                                                // For example, currency "USD" and price "4.99" give
                                                // "USD 4.99/Month".
                                                oneMonthTV.setText(currencyCode + " " + itemPrice + "/Month");
                                            } catch (Exception e) {
                                                oneMonthTV.setText(currencyCode + " " + price.toString() + "/Month");
                                            }

                                            oneMonthRL.setVisibility(View.VISIBLE);
                                        } else if (productId.equalsIgnoreCase(getResources().getString(R.string.in_app_six_month)) && !MyApplication.getSixMonthSubscribe()) {
                                            float itemPrice = 0;
                                            try {
                                                String itemPriceStr = price.toString();
                                                itemPrice = Float.valueOf(itemPriceStr);
                                                // Shows a monthly equivalent: a price of 29.94 gives
                                                // 29.94 / 6 = 4.99, so "USD 4.99/Month";
                                                // String.format uses the default locale, so the
                                                // separator may be a comma.
                                                sixMonthTV.setText(currencyCode + " " + String.format("%.2f", (itemPrice / 6)) + "/Month");
                                            } catch (Exception e) {
                                                // When parsing fails there is no division, so the
                                                // full six-month price is shown with a "/6 Months"
                                                // suffix instead.
                                                sixMonthTV.setText(currencyCode + " " + price.toString() + "/6 Months");
                                            }
                                            sixMonthTV.setVisibility(View.VISIBLE);
                                        } else if (productId.equalsIgnoreCase(getResources().getString(R.string.in_app_one_year)) && !MyApplication.getOneYearSubscribe()) {
                                            float itemPrice = 0;
                                            try {
                                                String itemPriceStr = price.toString();
                                                itemPrice = Float.valueOf(itemPriceStr);
                                                // Monthly equivalent of the yearly price, e.g. 47.88
                                                // / 12 = 3.99, giving "USD 3.99/Month".
                                                oneYearTV.setText(currencyCode + " " + String.format("%.2f", (itemPrice / 12)) + "/Month");
                                            } catch (Exception e) {
                                                // On a parse failure, the whole yearly price is
                                                // shown with a "/Year" suffix.
                                                oneYearTV.setText(currencyCode + " " + price.toString() + "/Year");
                                            }
                                            oneYearTV.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);
        activity = this;
        // Opens the private preference file that the purchase listener writes the owned-pack flags
        // into.
        sharedPreferences = getSharedPreferences(Constants.APP_NAME, MODE_PRIVATE);
        if (MyApplication.getAdRemoved()) {
            RelativeLayout bannerAdLayout = findViewById(R.id.layout_bannerAds);
            GoogleAds.bannerAds(bannerAdLayout);
        }
        closeIV = findViewById(R.id.close_iv);
        closeIV.setOnClickListener(this);
        oneMonthTV = findViewById(R.id.one_month_tv);
        sixMonthTV = findViewById(R.id.six_month_tv);
        oneYearTV = findViewById(R.id.one_year_tv);
        oneMonthRL = findViewById(R.id.one_month_rl);
        sixMonthRL = findViewById(R.id.six_month_rl);
        oneYearRL = findViewById(R.id.one_year_rl);
        oneMonthRL.setOnClickListener(this);
        sixMonthRL.setOnClickListener(this);
        oneYearRL.setOnClickListener(this);
        // Hides the rows for packs already bought, so they cannot be tapped again.
        if (MyApplication.getOneMonthSubscribe()) {
            oneMonthRL.setVisibility(View.GONE);
        }
        if (MyApplication.getSixMonthSubscribe()) {
            sixMonthRL.setVisibility(View.GONE);
        }
        if (MyApplication.getOneYearSubscribe()) {
            oneYearRL.setVisibility(View.GONE);
        }
        // Binding starts last, so every view the price callback touches has already been found.
        init();
    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    private void backPress() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each pack row follows the same steps: check the network, log an analytics event, store
        // the pack id, then start a new billing helper.
        switch (v.getId()) {
            case R.id.one_month_rl:
                if (Utility.isNetworkConnected(InAppPurchaseActivity.this)) {
                    // Answers is called only when Fabric has been initialised, so this screen
                    // works whether or not the kit was started.
                    if (Fabric.isInitialized())
                        Answers.getInstance().logCustom(new CustomEvent("1 month click"));
                    // appIds is read later by mGotInventoryListener, after setup and the inventory
                    // query finish, so the pack launched is whichever id is stored at that moment.
                    appIds = activity.getResources().getString(R.string.in_app_one_month);
                    // Each tap builds a fresh IabHelper and assigns it to mHelper, replacing any
                    // earlier helper reference.
                    initInApp();

                } else {
                    Utility.ToastMassage(InAppPurchaseActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.six_month_rl:
                if (Utility.isNetworkConnected(InAppPurchaseActivity.this)) {
                    if (Fabric.isInitialized())
                        Answers.getInstance().logCustom(new CustomEvent("6 months click"));
                    appIds = activity.getResources().getString(R.string.in_app_six_month);
                    initInApp();
                } else {
                    Utility.ToastMassage(InAppPurchaseActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.one_year_rl:
                if (Utility.isNetworkConnected(InAppPurchaseActivity.this)) {
                    if (Fabric.isInitialized())
                        Answers.getInstance().logCustom(new CustomEvent("12 months click"));
                    appIds = activity.getResources().getString(R.string.in_app_one_year);
                    initInApp();
                } else {
                    Utility.ToastMassage(InAppPurchaseActivity.this, getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.close_iv:
                backPress();
                break;
            default:
                break;
        }
    }

    private void LaunchPurchase(String iapId) {
        try {
            // Any exception from the helper is only printed, so the user sees no message and the
            // screen stays open.
            mHelper.launchSubscriptionPurchaseFlow(this, iapId, REQUEST_CODE, mPurchaseFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from IabHelper after onActivityResult passes it the purchase activity's result.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            log("Purchase finished: " + result + ", purchase: " + purchase);
            // Every early return leaves the preferences untouched and keeps the screen open.
            if (result.isFailure()) {
                log("Error purchasing: " + result);
                return;
            }
            if (purchase == null) {

                return;

            }
            if (!verifyDeveloperPayload(purchase)) {
                log("Error purchasing. Authenticity verification failed.");
                return;
            }
            log("Purchase Done::::." + purchase.getSku());
            // The purchased SKU is matched against the same resource ids used for pricing; a match
            // saves the pack's flag, hides its row and finishes the activity.
            if (purchase.getSku().equals(activity.getResources().getString(R.string.in_app_one_month))) {
                if (Fabric.isInitialized())
                    Answers.getInstance().logCustom(new CustomEvent("1 month purchased "));
                // apply writes the flag asynchronously, so the preference update does not block
                // the UI thread.
                sharedPreferences.edit().putBoolean(Constants.ONEMONTHSUBSCRIBE, true).apply();
                oneMonthRL.setVisibility(View.GONE);
                finish();
            } else if (purchase.getSku().equals(activity.getResources().getString(R.string.in_app_six_month))) {
                if (Fabric.isInitialized())
                    Answers.getInstance().logCustom(new CustomEvent("6 months purchased "));
                sharedPreferences.edit().putBoolean(Constants.SIXMONTHSUBSCRIBE, true).apply();
                sixMonthRL.setVisibility(View.GONE);
                finish();
            } else if (purchase.getSku().equals(activity.getResources().getString(R.string.in_app_one_year))) {
                if (Fabric.isInitialized())
                    Answers.getInstance().logCustom(new CustomEvent("12 months purchased "));
                sharedPreferences.edit().putBoolean(Constants.ONEYEARSUBSCRIBE, true).apply();
                oneYearRL.setVisibility(View.GONE);
                finish();
            }
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    // The helper object
    private IabHelper mHelper;
    /**
     * Empty until a pack is tapped; it then holds the SKU of the most recently tapped pack.
     */
    private String appIds = "";

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs only after setup succeeded in initInApp, which is where queryInventoryAsync is
        // called.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // If the inventory query fails, the purchase flow is not launched, and the tap has
                // no visible effect.
                return;
            }

            // Are we already subscribed to the selected pack?
            Purchase premiumPurchase = inventory.getPurchase(appIds);
            // The ownership result is stored in the field, and then the purchase flow is launched
            // for the same pack id.
            isSubscribedToAnyPack = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            LaunchPurchase(appIds);
        }
    };

    /**
     * Setting mHelper to null is what the listeners' null checks read to tell that the helper has
     * been disposed.
     */
    public void dispose() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    private void log(String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // If no pack has been tapped yet, there is no helper, so the result is neither handled
        // here nor passed to the superclass.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            log("onActivityResult handled by IABUtil.");
        }
    }

    private void initInApp() {
        // Create the helper, passing it our context and the public key to verify signatures with
        log("Creating IAB helper.");
        // The key is read from string resources, so every new helper uses the same key.
        mHelper = new IabHelper(this, getResources().getString(R.string.base64key));

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        // It will also be called if the setup process fails for some reason.
        log("Starting setup.");
        // The setup listener runs later, so this method returns before any inventory query or
        // purchase starts.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                log("Setup finished.");

                // A failed setup disposes the helper, so mHelper becomes null and a later
                // onActivityResult returns early.
                if (!result.isSuccess()) {
                    dispose();
                    log("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                log("Setup successful. Querying inventory.");
                // The inventory result goes to mGotInventoryListener, which then launches the
                // purchase for appIds.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            log("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Both outcomes only pass text to log; no state or view changes here.
            if (result.isSuccess()) {
                log("Consumption successful. Provisioning.");
            } else {
                log("Error while consuming: " + result);
            }
            log("End consumption flow.");
        }
    };
}
