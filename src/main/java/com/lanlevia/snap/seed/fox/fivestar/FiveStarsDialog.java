/*
 * Counts how often the rating prompt is requested, in its own preferences file, and once the count
 * reaches a threshold shows an AlertDialog with a five-star bar and an OK button. The OK click
 * reads the bar, passes the rating to one of two optional listeners, and then always calls the
 * required OnEventListener. The setters return this so they can be chained before showAfter, and
 * onClick relies on showAfter having built the bar.
 */
package com.lanlevia.snap.seed.fox.fivestar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Asks for a rating with five stars. A rating up to the upper bound goes to the negative-review
 * listener, a higher one (or any, in force mode) to the review listener.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {

    public interface OnEventListener {
        void click();
    }

    private final Context context;
    private final OnEventListener onEventListener;
    private boolean forceMode;
    /**
     * Ratings at or below this count as negative. With the default 4, four stars is negative and
     * only five is a review.
     */
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, OnEventListener onEventListener) {
        this.context = context;
        this.onEventListener = onEventListener;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        reviewListener = listener;
        return this;
    }

    /** Shows the dialog once it has been asked for this many times or more (0: at once). */
    public void showAfter(int times) {
        SharedPreferences preferences = context.getSharedPreferences("five_stars", Context.MODE_PRIVATE);
        // The count grows on every call and is never reset here, so once the threshold is reached
        // every later call shows the dialog. Example: showAfter(3) returns on the first and second
        // calls and shows the dialog from the third on.
        int asked = preferences.getInt("asked", 0) + 1;
        preferences.edit().putInt("asked", asked).apply();
        if (asked < times) {
            return;
        }
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Whole-star steps keep the rating an integer, so the cast in onClick loses nothing.
        ratingBar.setStepSize(1);
        // Wrapped so that the bar keeps its own width: a stretched one shows more than five stars.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(layout)
                .setPositiveButton("OK", this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A bar left untouched reads 0, which counts as negative unless force mode is on.
        int stars = (int) ratingBar.getRating();
        if (!forceMode && stars <= upperBound) {
            if (negativeReviewListener != null) {
                negativeReviewListener.onNegativeReview(stars);
            }
        } else if (reviewListener != null) {
            reviewListener.onReview(stars);
        }
        // Runs after whichever listener fired, or after none if the chosen one was never set, so
        // OnEventListener must not be null.
        onEventListener.click();
    }
}
