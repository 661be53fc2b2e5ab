/*
 * Hosts one ProgressArcDrawable. The view is the drawable's callback and accepts it in
 * verifyDrawable, so invalidateSelf from the animators redraws this view, and the drawable's
 * bounds follow the view's size. The view asks for zero size and takes whatever its parent
 * imposes.
 */
package com.github.beltavex.progressarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.github.beltavex.progressarc.drawable.ProgressArcDrawable;

/**
 * The view that draws the progress arc around the fab. It starts invisible; ShowRunnable shows it
 * and starts the arc.
 */
public final class ProgressArcView extends View {

  private final ProgressArcDrawable drawable;

  public ProgressArcView(Context context, float strokeWidth, int color) {
    super(context);
    drawable = new ProgressArcDrawable(strokeWidth, color);
    drawable.setCallback(this);
    setVisibility(INVISIBLE);
  }

  public ProgressArcDrawable getDrawable() {
    return drawable;
  }

  @Override protected boolean verifyDrawable(Drawable who) {
    return who == drawable || super.verifyDrawable(who);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // resolveSize(0, spec) gives 0 unless the spec is EXACTLY, so the parent must size it, as
    // FABProgressCircle does.
    setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The drawable fills the whole view; draw applies the stroke inset itself.
    drawable.setBounds(0, 0, w, h);
  }

  @Override protected void onDraw(Canvas canvas) {
    drawable.draw(canvas);
  }

  /**
   * Shows an arc view and starts its arc; posted with a delay when a download begins.
   */
  public static final class ShowRunnable implements Runnable {

    private final ProgressArcView arcView;

    public ShowRunnable(ProgressArcView arcView) {
      this.arcView = arcView;
    }

    @Override public void run() {
      arcView.setVisibility(View.VISIBLE);
      arcView.getDrawable().start();
    }
  }
}
