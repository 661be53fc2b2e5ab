/*
 * Holds a bottom bar tab's icon and title resource ids; BottomBarTabView uses drawable when it is
 * not null and otherwise loads iconRes.
 */
package com.gallarex.legalmatter.bottombar;

import android.graphics.drawable.Drawable;

import com.gallarex.legalmatter.R;

public final class BottomBarTab {

    final int iconRes;
    private final int titleRes;
    final Drawable drawable;

    /**
     * Uses bottom_bar_default_icon and title 0.
     */
    public BottomBarTab() {
        this(R.drawable.bottom_bar_default_icon, 0);
    }

    public BottomBarTab(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.drawable = null;
        // Zero is never a valid resource id, so a tab without an icon fails here at construction.
        if (iconRes == 0) {
            throw new RuntimeException("Icon must be provided");
        }
    }
}
