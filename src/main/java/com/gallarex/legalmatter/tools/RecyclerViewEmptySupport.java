/*
 * The same observer goes on each adapter passed to setAdapter. setEmptyView and setAdapter can be
 * called in either order, because each runs the check and the check waits until both are set.
 */
package com.gallarex.legalmatter.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that stands aside for an empty view: while its adapter has no items the empty
 * view shows and the list hides, and the other way round. An observer on the adapter rechecks
 * after every change.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    /**
     * Only change, insert and remove are handled; a range change or a move leaves the item count
     * as it was, so neither needs a check.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            // Hiding the list itself, not just its items, lets the empty view take its place in
            // the layout.
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
