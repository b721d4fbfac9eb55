/*
 * Runnable that shows child 1 or child 0 of a ViewAnimator and starts a Rotate3dAnimation on it
 * from -90 or 90 degrees to 0.
 */
package com.pelvenor.sdk.animation;

import android.view.animation.DecelerateInterpolator;
import android.widget.ViewAnimator;

public class SwapViews implements Runnable {
	
	private final int mPosition;
    private final ViewAnimator animator;

    public SwapViews(int position, ViewAnimator pAnimator) {
        mPosition = position;
        animator = pAnimator;
    }

    @Override
    public void run() {
        // Half the current size; both are zero if the animator has not been laid out yet.
        final float centerX = animator.getWidth() / 2.0f;
        final float centerY = animator.getHeight() / 2.0f;
        Rotate3dAnimation rotation = null;
        
        // Any position other than 1, such as 0 or 2, shows child 0 with the opposite start angle.
        if (mPosition == 1) {
        	animator.setDisplayedChild(1);
        	rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
        } else {
        	animator.setDisplayedChild(0);
        	rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
        }
       
        // Half a second, decelerating; fillAfter keeps the end state once it finishes.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        
        animator.startAnimation(rotation);
    }
	
}
