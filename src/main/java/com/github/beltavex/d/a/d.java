package com.github.beltavex.d.a;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Grow animator provider
 */
public final class d implements a {

  private ValueAnimator animator;

  d(ValueAnimator.AnimatorUpdateListener animatorUpdateListener,
      Animator.AnimatorListener animatorListener) {
    // This is the reverse of the shrink providers. It rises from 20 to 300 in 1000 ms and slows as
    // it nears 300.
    animator = ValueAnimator.ofFloat(20, 300);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(1000);
    animator.addUpdateListener(animatorUpdateListener);
    animator.addListener(animatorListener);
  }

  @Override public ValueAnimator a() {
    return animator;
  }
}
