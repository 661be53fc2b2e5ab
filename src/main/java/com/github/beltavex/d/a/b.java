package com.github.beltavex.d.a;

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

/**
 * Progress arc drawable. While running, the spin provider turns the arc and, as long as it turns,
 * the grow and slow shrink providers take turns on its sweep; stop() hands over to the fast
 * shrink, which fades the arc out and then ends the spin.
 */
public final class b extends Drawable implements Animatable {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF oval = new RectF();
  private final a spin;
  private final a grow;
  private final a shrink;
  private final a fastShrink;
  private float rotation;
  private float sweep = 20;
  private boolean running;

  public b(float strokeWidth, int color) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(color);
    ValueAnimator.AnimatorUpdateListener sweepListener = new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        sweep = (Float) animator.getAnimatedValue();
        invalidateSelf();
      }
    };
    spin = new e(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        rotation = (Float) animator.getAnimatedValue();
        invalidateSelf();
      }
    });
    Animator.AnimatorListener next = new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animator) {
        if (running && spin.a().isRunning()) (animator == grow.a() ? shrink : grow).a().start();
      }
    };
    grow = new d(sweepListener, next);
    shrink = new c(sweepListener, next);
    fastShrink = new f(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        sweep = (Float) animator.getAnimatedValue();
        paint.setAlpha((int) (255 * (1 - com.github.beltavex.e.a.a(animator))));
        invalidateSelf();
      }
    }, new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animator) {
        spin.a().cancel();
      }
    });
  }

  @Override public void start() {
    running = true;
    paint.setAlpha(255);
    spin.a().start();
    grow.a().start();
  }

  @Override public void stop() {
    running = false;
    grow.a().cancel();
    shrink.a().cancel();
    fastShrink.a().start();
  }

  @Override public boolean isRunning() {
    return running;
  }

  @Override public void draw(Canvas canvas) {
    float inset = paint.getStrokeWidth() / 2;
    oval.set(getBounds());
    oval.inset(inset, inset);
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
