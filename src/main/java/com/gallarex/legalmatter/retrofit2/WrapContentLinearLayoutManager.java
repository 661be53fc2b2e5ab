/*
 * Adds no behaviour; its three arguments go straight to LinearLayoutManager.
 */
package com.gallarex.legalmatter.retrofit2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout manager of the law lists. LinearLayoutManager already measures a
 * wrap_content RecyclerView by its items, so this class only passes its arguments on.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * With reverseLayout true, items are laid out from the end, as in LinearLayoutManager.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
