/*
 * Plays a circular reveal or hide animation on a dialog's view with id dialog, lasting 700 ms. A
 * hide dismisses the dialog when the animation ends.
 */
package com.teltevia.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.RequiresApi;

public class DialogAnimation {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void revealShow(View rootView, boolean reveal, final Dialog dialog,View source) {
        final View dialogView = rootView.findViewById(R.id.dialog);
        // Until a source is given, the centre is the view's bottom-right corner, and the radius is
        // its diagonal, which reaches every corner from there. For example, 300 by 400 gives a
        // radius of 500.
        int centerX = dialogView.getWidth();
        int centerY = dialogView.getHeight();
        int startRadius = 0;
        int endRadius = (int) Math.hypot(centerX, centerY);
        // With a source view, the centre moves to the source's horizontal middle, 56 pixels below
        // its bottom edge; the radius is not recomputed.
        if (source!=null){
            centerX = (int) (source.getX()+source.getWidth()/2);
            centerY =(int) source.getY()+source.getHeight()+56;
        }

        if (reveal) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(dialogView, centerX, centerY, 0, endRadius);
            dialogView.setVisibility(View.VISIBLE);
            revealAnimator.setDuration(700);
            revealAnimator.start();

        } else {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(dialogView, centerX, centerY, endRadius, startRadius);
            // The dialog is dismissed and the view hidden only after the shrink finishes, so the
            // animation stays visible until then.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dialog.dismiss();
                    dialogView.setVisibility(View.GONE);
                }
            });
            anim.setDuration(700);
            anim.start();

        }
    }
}
