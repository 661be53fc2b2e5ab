/*
 * Built by ProgressArcDrawable with its own listeners; the animator is created once here and
 * reused on every stop. Decelerate timing makes the sweep drop fastest at first, while the arc
 * fades.
 */
package com.github.beltavex.progressarc.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Fast Shrink animator provider
 */
public final class FastShrinkAnimatorProvider implements AnimatorProvider {

  private ValueAnimator animator;

  FastShrinkAnimatorProvider(ValueAnimator.AnimatorUpdateListener animatorUpdateListener,
      Animator.AnimatorListener animatorListener) {
    // Same 300 to 20 range as the slow shrink provider, but in 1000 ms, so the value falls twice
    // as fast.
    animator = ValueAnimator.ofFloat(300, 20);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(1000);
    animator.addUpdateListener(animatorUpdateListener);
    animator.addListener(animatorListener);
  }

  @Override public ValueAnimator getAnimator() {
    return animator;
  }
}
