package com.github.beltavex.e;

import android.animation.ValueAnimator;

/**
 * Animator utils class
 */

public final class a {

  /**
   * Returns the animator's interpolation of its elapsed play time fraction, capped at 1.
   *
   * @param animator a ValueAnimator instance
   * @return the interpolated value
   */
  public static float a(ValueAnimator animator) {
    // Capped so play time past the duration still maps to 1. For example, 1500 ms into a 1000 ms
    // animator gives 1.
    float value =
        Math.min((float) animator.getCurrentPlayTime() / (float) animator.getDuration(), 1f);
    return animator.getInterpolator().getInterpolation(value);
  }
}
