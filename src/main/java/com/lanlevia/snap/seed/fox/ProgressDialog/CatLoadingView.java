/*
 * Builds a title-less dialog holding one ImageView and, while the dialog is started, spins that
 * view forever with an ObjectAnimator; each repeat moves to the next image. The setters must be
 * called before the dialog is shown, because onCreateDialog reads the image list and onStart reads
 * the property and duration. onStop cancels the animation, and each onStart builds a fresh one.
 */
package com.lanlevia.snap.seed.fox.ProgressDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A loading dialog that shows the given images one after another, each turned once around the
 * given view property ("rotationY" flips it) in the given time.
 */
public class CatLoadingView extends DialogFragment {

    private List<Integer> imageList = new ArrayList<>();
    private String orientation = "rotationY";
    private int duration = 800;
    private int index;
    private ImageView imageView;
    private ObjectAnimator animator;

    public void setClickCancelAble(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setImageList(List<Integer> images) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up in the rotation.
        imageList = images;
    }

    public void setOrientation(String property) {
        orientation = property;
    }

    public void setDuration(int millis) {
        duration = millis;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageView = new ImageView(getActivity());
        // Starts again at the first image each time the dialog is built. With an empty list the
        // view stays blank but still spins.
        index = 0;
        if (!imageList.isEmpty()) {
            imageView.setImageResource(imageList.get(0));
        }
        dialog.setContentView(imageView);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The property name is looked up on the view at runtime, so it must name a float property
        // of the view.
        animator = ObjectAnimator.ofFloat(imageView, orientation, 0f, 360f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (!imageList.isEmpty()) {
                    // Wraps around with modulo: with three images the index runs 0, 1, 2, 0,
                    // showing one image per full turn, which takes 800 ms by default.
                    index = (index + 1) % imageList.size();
                    imageView.setImageResource(imageList.get(index));
                }
            }
        });
        animator.start();
    }

    @Override
    public void onStop() {
        // Cancelled before the superclass stops, so no repeat callback changes the view once the
        // dialog is off screen.
        animator.cancel();
        super.onStop();
    }
}
