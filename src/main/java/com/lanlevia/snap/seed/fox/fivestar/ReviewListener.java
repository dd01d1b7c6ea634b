/*
 * Receives a rating above FiveStarsDialog's upper bound, or any rating in force mode.
 */
package com.lanlevia.snap.seed.fox.fivestar;

public interface ReviewListener {
    void onReview(int stars);
}
