/*
 * Wires a ProgressArcView to the single fab child declared in XML; callers reach the arc through
 * the public progressArc field, which stays null until inflation ends. The layout must give
 * exactly one child, since onFinishInflate takes child 0 as the fab and casts its params to
 * FrameLayout params.
 */
package com.github.beltavex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.github.beltavex.listeners.FABProgressListener;
import com.github.beltavex.progressarc.ProgressArcView;

/**
 * A frame around a fab that can draw a progress arc, in the app's accent colour, about it. Once
 * its layout is inflated it centres the fab (its child) with a margin of the ring's width on each
 * side and lays the arc view progressArc over the whole frame, so the arc runs through that
 * margin. The arc asks for no room when measured, so the frame wraps the fab; the frame then gives
 * the arc its own size.
 */
public final class FABProgressCircle extends FrameLayout {

  public ProgressArcView progressArc;
  public FABProgressListener listener;

  public FABProgressCircle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // 4 dp in pixels; e.g. on a density-2 screen the ring and each margin are 8 px.
    int ring = Math.round(4 * getResources().getDisplayMetrics().density);
    LayoutParams fabParams = (LayoutParams) getChildAt(0).getLayoutParams();
    fabParams.gravity = Gravity.CENTER;
    fabParams.setMargins(ring, ring, ring, ring);
    progressArc = new ProgressArcView(getContext(), ring, 0xFFE0A526);
    // Added after the fab, so it is drawn on top of it.
    addView(progressArc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // A second measure with EXACTLY replaces the zero size the arc reported in the first pass, so
    // the arc fills the frame.
    progressArc.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
  }
}
