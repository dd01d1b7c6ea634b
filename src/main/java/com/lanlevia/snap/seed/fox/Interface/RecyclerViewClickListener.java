/*
 * Callback for a click on a list row, given the row's view and its position.
 */
package com.lanlevia.snap.seed.fox.Interface;

import android.view.View;

public interface RecyclerViewClickListener {
    void recyclerViewListClicked(View v, int position);
}
