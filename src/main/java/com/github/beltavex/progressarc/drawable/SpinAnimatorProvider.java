/*
 * Builds the endlessly repeating rotation animator; it ends only when ProgressArcDrawable cancels
 * it after the fast shrink.
 */
package com.github.beltavex.progressarc.drawable;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Spin animator provider
 */
final class SpinAnimatorProvider implements AnimatorProvider {

  private ValueAnimator animator;

  SpinAnimatorProvider(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
    // The values are degrees, used by drawArc as the arc's start angle.
    animator = ValueAnimator.ofFloat(0, 360);
    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(2000);
    animator.addUpdateListener(animatorUpdateListener);
    // Linear timing with RESTART gives a constant-speed spin. Each 2000 ms cycle covers 0 to 360,
    // then starts over without end.
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setRepeatMode(ValueAnimator.RESTART);
  }

  @Override public ValueAnimator getAnimator() {
    return animator;
  }
}
