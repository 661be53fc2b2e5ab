package com.github.beltavex.d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.github.beltavex.d.a.b;

/**
 * The view that draws the progress arc around the fab. It starts invisible; c$1 shows it and
 * starts the arc.
 */
public final class c extends View {

  private final b drawable;

  public c(Context context, float strokeWidth, int color) {
    super(context);
    drawable = new b(strokeWidth, color);
    drawable.setCallback(this);
    setVisibility(INVISIBLE);
  }

  public b getDrawable() {
    return drawable;
  }

  @Override protected boolean verifyDrawable(Drawable who) {
    return who == drawable || super.verifyDrawable(who);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    drawable.setBounds(0, 0, w, h);
  }

  @Override protected void onDraw(Canvas canvas) {
    drawable.draw(canvas);
  }
}
