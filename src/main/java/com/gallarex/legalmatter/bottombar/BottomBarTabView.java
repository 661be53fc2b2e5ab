/*
 * Sets up the view of one bottom bar tab: it loads the tab's icon, tints it with the inactive
 * color and puts it in the tab_icon image. It also reads the active and inactive top offsets in
 * pixels from dimension resources. setActive later switches the tint to the active color and moves
 * the view vertically to the active offset, either animated through TabAnimator or at once.
 */
package com.gallarex.legalmatter.bottombar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.gallarex.legalmatter.R;

final class BottomBarTabView {

    final int inactiveMargin;
    final int inactiveTint;
    final View view;
    final Drawable icon;

    private final BottomBarTab tab;
    private final Context context;
    private final int activeTint;
    private final int activeMargin;

    BottomBarTabView(BottomBarTab tab, View view, final int activeTint, int inactiveTint) {
        this.tab = tab;
        this.view = view;
        this.context = view.getContext();
        AppCompatImageView iconView = view.findViewById(R.id.tab_icon);
        this.activeMargin = dimensionOf(R.dimen.bottom_bar_icon_top_margin_active);
        this.inactiveMargin = dimensionOf(R.dimen.bottom_bar_icon_top_margin_inactive);
        this.activeTint = activeTint;
        this.inactiveTint = inactiveTint;
        Drawable icon = tab.drawable != null ? tab.drawable : ContextCompat.getDrawable(context, tab.iconRes);
        // mutate gives this tab its own drawable state, so tinting it does not recolor other
        // places that load the same icon resource.
        icon = DrawableCompat.wrap(icon).mutate();
        DrawableCompat.setTint(icon, this.inactiveTint);
        this.icon = icon;
        iconView.setImageDrawable(icon);
    }


    private int dimensionOf(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    // Applies the active tint and moves the tab to the active margin, animated or at once
    final void setActive(boolean animate) {
        DrawableCompat.setTint(icon, activeTint);
        // Without animation the offset is applied straight away, for example when the initial tab
        // is set before layout.
        if (animate)
            TabAnimator.translateY(view, activeMargin);
        else
            view.setTranslationY(activeMargin);
    }
}
