/*
 * Test helpers shared by the activity tests and StartApp that set up the device side around the
 * app. plantApi and billing put the local plant server and an in-process billing service where the
 * app reaches them. subscribe and plant prepare stored state and sample data. waitFor keeps the
 * main looper running while work on other threads finishes. billing and subscribe must run before
 * the activity that uses them is built.
 */
package com.lanlevia.snap.seed.fox;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterModel;
import com.lanlevia.snap.seed.fox.Utils.Constants;

import java.io.File;
import java.net.BindException;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import plantapi.PlantApiServer;

/**
 * The device's part for tests and the start: the plant API and the store's billing service in
 * place, and the main looper run while the app waits on other threads.
 */
public class Host {

    public static void plantApi() throws Exception {
        try {
            // The returned server is dropped and never stopped, so it serves for the rest of the
            // JVM; the stubs folder is resolved against the working directory.
            PlantApiServer.start(new File("stubs"));
        } catch (BindException alreadyServing) {
            // An earlier test class in this JVM started it.
        }
    }

    public static void billing(StoreBillingService service) {
        // Only a bind intent with this action and package reaches the service; the service lives
        // in this process, so IInAppBillingService.Stub.asInterface finds it through
        // queryLocalInterface.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.android.vending", "StoreBillingService"), service);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds from now; the condition is tried before each pump, so one
        // that is already true returns without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // This runs the callbacks that other threads posted to the main looper, which nothing
            // else runs while the test thread waits here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** As only a test may: stores the one-month subscription flag. */
    public static void subscribe() {
        // commit writes synchronously, so the flag is stored before this returns and the next
        // activity built can read it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.APP_NAME, 0).edit()
                .putBoolean(Constants.ONEMONTHSUBSCRIBE, true).commit();
    }

    public static DataAdapterModel plant(String title, String species) {
        DataAdapterModel plant = new DataAdapterModel();
        plant.setId(title);
        plant.setTitle(title);
        plant.setSpecies(species);
        // The common name is always "common " plus the species, for example "common canina" for
        // "canina", as MainActivityTest expects.
        plant.setCommon_name("common " + species);
        plant.setDate("05 Mar 2019");
        plant.setImageUrl("http://api.plants.example/images/plant.png");
        return plant;
    }
}
