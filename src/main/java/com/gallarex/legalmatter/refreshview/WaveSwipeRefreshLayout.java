/*
 * Thin alias over SwipeRefreshLayout, so layouts and callers use one name for a pull-to-refresh
 * with a settable colour.
 */
package com.gallarex.legalmatter.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container: a SwipeRefreshLayout whose wave colour is the background of its
 * progress circle. Its OnRefreshListener is SwipeRefreshLayout's own, under this class's name.
 */
public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Any implementation is also a SwipeRefreshLayout.OnRefreshListener, so it can be passed to
     * setOnRefreshListener as it is.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        setProgressBackgroundColorSchemeColor(color);
    }
}
