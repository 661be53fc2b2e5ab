/*
 * One ValueAnimator from 0 to 1 serves as both timer and progress: its update callback only
 * invalidates, and dispatchDraw reads the current value to size the circle. The end callback
 * redraws once more so the circle disappears, then calls the listener. The click still goes to
 * super.performClick at once, so an OnClickListener fires before the ripple ends.
 */
package com.gallarex.legalmatter.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A container that answers a click with a ripple: a translucent circle grows from its centre over
 * 250 ms, drawn above the children, and when it ends the OnRippleCompleteListener runs. A click
 * during a ripple starts no second one.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
    private OnRippleCompleteListener listener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps call performClick even when no click listener is set.
        setClickable(true);
        // ARGB black with alpha 0x40 of 0xFF, about 25% opaque.
        paint.setColor(0x40000000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
                if (listener != null) listener.onComplete();
            }
        });
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (!animator.isRunning()) animator.start();
        // The ripple starts whatever super.performClick returns.
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animator.isRunning()) {
            // Half the diagonal is the distance from centre to corner, so at value 1 the circle
            // just covers the view; e.g. 300 by 400 px gives a final radius of 250.
            float radius = (Float) animator.getAnimatedValue() * (float) Math.hypot(getWidth(), getHeight()) / 2;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
