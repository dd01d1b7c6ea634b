/*
 * An AppCompatImageView with only the constructor that layout inflation calls, so it can be
 * declared in XML.
 */
package com.lanlevia.snap.seed.fox.blur_transformation;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The plant's image on the details screen.
 */
public class DismissibleImageView extends AppCompatImageView {

    public DismissibleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
