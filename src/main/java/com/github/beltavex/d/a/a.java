package com.github.beltavex.d.a;

import android.animation.ValueAnimator;

/**
 * Animator provider: each one builds a single ValueAnimator for the arc drawable.
 */
public interface a {

  ValueAnimator a();
}
