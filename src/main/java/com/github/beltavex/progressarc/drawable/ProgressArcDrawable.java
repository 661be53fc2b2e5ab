/*
 * Draws a stroked arc whose start angle and length come from four animators. start restores full
 * opacity and runs spin plus grow; the shared next listener then alternates grow and slow shrink
 * while running is set and the spin goes on. stop clears running and cancels both sweep animators
 * before fast shrink; cancel also calls onAnimationEnd, and the cleared flag stops next from
 * chaining. Fast shrink fades the alpha to zero and cancels the spin when it ends.
 */
package com.github.beltavex.progressarc.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.github.beltavex.utils.AnimatorUtils;

/**
 * Progress arc drawable. While running, the spin provider turns the arc and, as long as it turns,
 * the grow and slow shrink providers take turns on its sweep; stop() hands over to the fast
 * shrink, which fades the arc out and then ends the spin.
 */
public final class ProgressArcDrawable extends Drawable implements Animatable {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF oval = new RectF();
  private final AnimatorProvider spin;
  private final AnimatorProvider grow;
  private final AnimatorProvider shrink;
  private final AnimatorProvider fastShrink;
  private float rotation;
  /**
   * Starts at 20 degrees, the short end of the sweep range.
   */
  private float sweep = 20;
  private boolean running;

  public ProgressArcDrawable(float strokeWidth, int color) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(color);
    ValueAnimator.AnimatorUpdateListener sweepListener = new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        sweep = (Float) animator.getAnimatedValue();
        invalidateSelf();
      }
    };
    spin = new SpinAnimatorProvider(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        rotation = (Float) animator.getAnimatedValue();
        invalidateSelf();
      }
    });
    Animator.AnimatorListener next = new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animator) {
        // Comparing the ended animator with grow's picks the other one: grow is followed by
        // shrink, and shrink by grow.
        if (running && spin.getAnimator().isRunning())
          (animator == grow.getAnimator() ? shrink : grow).getAnimator().start();
      }
    };
    grow = new GrowAnimatorProvider(sweepListener, next);
    shrink = new SlowShrinkAnimatorProvider(sweepListener, next);
    fastShrink = new FastShrinkAnimatorProvider(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        sweep = (Float) animator.getAnimatedValue();
        // Alpha falls from 255 at fraction 0 to 0 at fraction 1, e.g. 127 halfway.
        paint.setAlpha((int) (255 * (1 - AnimatorUtils.getAnimatedFraction(animator))));
        invalidateSelf();
      }
    }, new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animator) {
        spin.getAnimator().cancel();
      }
    });
  }

  @Override public void start() {
    running = true;
    // Restores the opacity that a previous fast shrink faded to 0.
    paint.setAlpha(255);
    spin.getAnimator().start();
    grow.getAnimator().start();
  }

  @Override public void stop() {
    running = false;
    grow.getAnimator().cancel();
    shrink.getAnimator().cancel();
    fastShrink.getAnimator().start();
  }

  @Override public boolean isRunning() {
    return running;
  }

  @Override public void draw(Canvas canvas) {
    // A stroke is centred on its path, so insetting by half its width keeps the whole line inside
    // the bounds.
    float inset = paint.getStrokeWidth() / 2;
    oval.set(getBounds());
    oval.inset(inset, inset);
    // useCenter false draws only the curve, not a wedge to the centre.
    canvas.drawArc(oval, rotation, sweep, false, paint);
  }

  @Override public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
