/*
 * Holds the animator that narrows the arc during normal running; at 2000 ms it takes twice as long
 * as grow, and its end listener hands back to grow.
 */
package com.github.beltavex.progressarc.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Slow shrink animator provider
 */
public final class SlowShrinkAnimatorProvider implements AnimatorProvider {

  private ValueAnimator animator;

  SlowShrinkAnimatorProvider(ValueAnimator.AnimatorUpdateListener animatorUpdateListener,
      Animator.AnimatorListener animatorListener) {
    // Runs from 300 down to 20 over 2000 ms. The decelerate interpolator makes the value fall fast
    // at first and then settle.
    animator = ValueAnimator.ofFloat(300, 20);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(2000);
    animator.addUpdateListener(animatorUpdateListener);
    animator.addListener(animatorListener);
  }

  @Override public ValueAnimator getAnimator() {
    return animator;
  }
}
