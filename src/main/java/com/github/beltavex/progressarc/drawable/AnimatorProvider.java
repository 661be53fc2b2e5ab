/*
 * Common shape of the four arc animator providers, so ProgressArcDrawable can hold and start them
 * alike.
 */
package com.github.beltavex.progressarc.drawable;

import android.animation.ValueAnimator;

/**
 * Animator provider: each one builds a single ValueAnimator for the arc drawable.
 */
public interface AnimatorProvider {

  ValueAnimator getAnimator();
}
