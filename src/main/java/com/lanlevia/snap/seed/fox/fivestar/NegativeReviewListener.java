/*
 * Receives a rating at or below FiveStarsDialog's upper bound, in whole stars.
 */
package com.lanlevia.snap.seed.fox.fivestar;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
