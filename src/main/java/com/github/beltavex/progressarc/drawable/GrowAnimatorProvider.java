/*
 * Holds the animator that widens the arc. ProgressArcDrawable passes the sweep listener and the
 * listener that starts the slow shrink when this one ends.
 */
package com.github.beltavex.progressarc.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Grow animator provider
 */
public final class GrowAnimatorProvider implements AnimatorProvider {

  private ValueAnimator animator;

  GrowAnimatorProvider(ValueAnimator.AnimatorUpdateListener animatorUpdateListener,
      Animator.AnimatorListener animatorListener) {
    // This is the reverse of the shrink providers. It rises from 20 to 300 in 1000 ms and slows as
    // it nears 300.
    animator = ValueAnimator.ofFloat(20, 300);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(1000);
    // Both listeners are attached once, so each restart of this same animator calls them again.
    animator.addUpdateListener(animatorUpdateListener);
    animator.addListener(animatorListener);
  }

  @Override public ValueAnimator getAnimator() {
    return animator;
  }
}
