/*
 * Robolectric tests of the plant details screen and of the rating dialog shown over it. setUp
 * builds one rose record, and each test opens DetailsActivity with that record as the
 * "getItemData" extra. The main looper is then run so posted work finishes before views or started
 * activities are checked. Tests that expect the details to stay open call Host.subscribe() first;
 * without it the screen hands over to the subscription plans. Background work is awaited either by
 * polling with Host.waitFor or by queueing behind AsyncTask's serial executor.
 */
package com.lanlevia.snap.seed.fox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanlevia.snap.seed.fox.Adapter.DataAdapterModel;
import com.lanlevia.snap.seed.fox.Host;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.fivestar.FiveStarsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private DataAdapterModel rose;

    @Before
    public void setUp() throws Exception {
        Host.plantApi();
        rose = Host.plant("Rosa canina", "canina");
        rose.setKingdom("Plantae");
        rose.setDescription("A climbing wild rose. Its flowers are pink. Hips ripen in autumn.");
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs whatever those steps posted, so the checks see the finished screen.
     */
    private DetailsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("getItemData", rose).putExtra("position", 0);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Assumes the view with that id is a TextView.
     */
    private static String text(DetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutASubscriptionThePlansOpenAndDetailsClose() {
        DetailsActivity activity = open();
        // getNextStartedActivity also removes the intent from the queue, so a second call would
        // return the next one.
        assertEquals(InAppPurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withASubscriptionTheFieldsShowAndRowsOfNullFieldsHide() {
        Host.subscribe();
        // Species is cleared so that at least one row has a null field to hide.
        rose.setSpecies(null);
        DetailsActivity activity = open();
        assertEquals("Rosa canina", text(activity, R.id.txt_details));
        assertEquals("Rosa canina", text(activity, R.id.title));
        assertEquals("Plantae", text(activity, R.id.kingdom));
        // Each of the description's three sentences is expected as its own paragraph: every ". "
        // boundary becomes a blank line.
        assertEquals("A climbing wild rose.\n\nIts flowers are pink.\n\nHips ripen in autumn.", text(activity, R.id.description));
        assertEquals(View.GONE, activity.findViewById(R.id.lin1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin13).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin10).getVisibility());
        // The back arrow is expected to finish the activity.
        activity.findViewById(R.id.iv_backpress).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharingSavesTheImageInTheAppFolderAndOffersItWithTheTitleAndStoreLink() throws Exception {
        Host.subscribe();
        final DetailsActivity activity = open();
        activity.findViewById(R.id.iv_save).performClick();
        // The share runs in the background, so the test waits until a started activity is queued;
        // peek leaves it in the queue for the next line.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a fixed line and the store link, each on its own line.
        assertEquals("Rosa canina\nI am Happy \nhttp://play.google.com/store/apps/details?id=com.lanlevia.snap.seed.fox",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the app's content provider rather than as a file path, with
        // the space in the folder name encoded as %20.
        assertEquals("content://com.lanlevia.snap.seed.fox.provider/external/Plant%20Search/plant.png", uri.toString());
        // A length equal to the stub image's shows the downloaded bytes were written in full.
        assertEquals(new File("stubs/images/plant.png").length(),
                new File(Environment.getExternalStorageDirectory(), "Plant Search/plant.png").length());
    }

    @Test
    public void anImageTheServerDoesNotHaveIsNeitherKeptNorShared() throws Exception {
        Host.subscribe();
        // A URL the test server is expected not to serve, so the download fails.
        rose.setImageUrl("http://api.plants.example/images/missing.png");
        DetailsActivity activity = open();
        activity.findViewById(R.id.iv_save).performClick();
        // The download runs on AsyncTask's serial executor: this runs once it has ended.
        CountDownLatch downloaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
        assertTrue(downloaded.await(15, TimeUnit.SECONDS));
        // Runs the main-thread work the download posted when it ended, before checking that
        // nothing was shared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed download leaves no file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Plant Search/missing.png").exists());
    }

    @Test
    public void aRatingUpToTheUpperBoundIsNegativeAndAHigherOneAReview() {
        Host.subscribe();
        DetailsActivity activity = open();
        final List<String> heard = new ArrayList<>();
        for (int stars : new int[]{2, 4}) {
            // An upper bound of 2 makes 2 stars negative and 4 a review. showAfter(0) shows the
            // dialog at once, whatever count is stored.
            new FiveStarsDialog(activity, () -> heard.add("click"))
                    .setUpperBound(2)
                    .setNegativeReviewListener(rating -> heard.add("negative " + rating))
                    .setReviewListener(rating -> heard.add("review " + rating))
                    .showAfter(0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The bar sits inside a wrapper layout, so it is found by walking the dialog's view
            // tree.
            ratingBar(dialog.getWindow().getDecorView()).setRating(stars);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each rating's listener is heard before the event listener's click, in the order the
        // ratings were given.
        assertEquals(Arrays.asList("negative 2", "click", "review 4", "click"), heard);
    }

    /**
     * Depth-first search that returns the first RatingBar under view, or null if there is none.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
