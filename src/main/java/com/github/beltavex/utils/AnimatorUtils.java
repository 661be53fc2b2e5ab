/*
 * Maps a ValueAnimator's elapsed play time over its duration to interpolated progress, capping the
 * linear fraction before interpolation.
 */
package com.github.beltavex.utils;

import android.animation.ValueAnimator;

/**
 * Animator utils class
 */

public final class AnimatorUtils {

  /**
   * Returns the animator's interpolation of its elapsed play time fraction, capped at 1.
   *
   * @param animator a ValueAnimator instance
   * @return the interpolated value
   */
  public static float getAnimatedFraction(ValueAnimator animator) {
    // Capped so play time past the duration still maps to 1. For example, 1500 ms into a 1000 ms
    // animator gives 1.
    float value =
        Math.min((float) animator.getCurrentPlayTime() / animator.getDuration(), 1f);
    // Only the input is capped; an interpolator that overshoots can still return values above 1.
    return animator.getInterpolator().getInterpolation(value);
  }
}
