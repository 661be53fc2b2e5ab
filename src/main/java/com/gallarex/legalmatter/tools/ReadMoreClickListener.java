/*
 * Handles a tap on the link that UiHelper.addReadMoreLink spans onto a TextView. showMore picks
 * the direction. Both paths reload the full text kept in the view's tag and call addReadMoreLink
 * again, so every tap builds a new link of the opposite kind.
 */
package com.gallarex.legalmatter.tools;

import android.view.View;
import android.widget.TextView;

final class ReadMoreClickListener extends ClickListenerBase {

    final TextView textView;
    final boolean showMore;

    ReadMoreClickListener(boolean showMore, TextView textView) {
        this.showMore = showMore;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (showMore) {
            // Show the full text with a "less" link
            textView.setLayoutParams(textView.getLayoutParams());
            textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
            textView.invalidate();
            // Passing -1 lines keeps the whole text, and false makes the new link collapse it
            // again.
            UiHelper.addReadMoreLink(textView, -1, "...کمتر", false);
        } else {
            // Collapse to two lines with a "more" link
            textView.setLayoutParams(textView.getLayoutParams());
            textView.setText(textView.getTag().toString(),
                    TextView.BufferType.SPANNABLE);
            textView.invalidate();
            // Two lines, and true so that the next tap expands.
            UiHelper.addReadMoreLink(textView, 2, "بیشتر...", true);
        }
    }
}
