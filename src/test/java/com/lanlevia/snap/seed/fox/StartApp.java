/*
 * This works as a runner rather than a test: it asserts nothing and prints the screen to standard
 * output. print walks the content view depth first, prints only visible views, and indents two
 * spaces per level.
 */
package com.lanlevia.snap.seed.fox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.lanlevia.snap.seed.fox.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here as a device would, with Robolectric as the host (not part of the tests):
 * the plant API and the store's billing service in place, then the launcher, MainActivity, and
 * what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.plantApi();
        // The base service prices the plans and answers every buy as cancelled.
        Host.billing(new StoreBillingService());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posted work such as the list's layout finishes before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children, since nothing under
        // it is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields also print here, because they extend TextView.
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof RecyclerView) {
            // This counts adapter items, not laid-out rows, so items off screen are counted as
            // well.
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " saved plants");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
