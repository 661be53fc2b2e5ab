/*
 * Builds a row of tabs, one inflated view per BottomBarTab, and keeps their look in step with one
 * selected position. addTab fixes each tab's position as the list size when it is added, so tabs
 * must be added in display order and are never removed. A click selects with animation and then
 * tells the listener; selectTab called from code never tells it.
 */
package com.gallarex.legalmatter.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gallarex.legalmatter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of equal tabs. A tap on a tab selects it and tells the OnSelectListener;
 * selectTab from code only moves the selection: the chosen tab turns white and rises, the others
 * take the paler tint and the inactive offset.
 */
public final class BottomNavigationBar extends LinearLayout {

    public interface OnSelectListener {
        void onTabSelected(int position);
    }

    private final List<BottomBarTabView> tabs = new ArrayList<>();
    private OnSelectListener listener;
    /**
     * Starts at 0 with no tab marked; only selectTab or a click sets the visuals.
     */
    private int selectedPosition;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(BottomBarTab tab) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_bar_tab, this, false);
        final int position = tabs.size();
        // The selected tab takes plain white and the others take the translucent white tint.
        tabs.add(new BottomBarTabView(tab, view, Color.WHITE, 0x99FFFFFF));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position, true);
                if (listener != null) listener.onTabSelected(position);
            }
        });
        // Width 0 with weight 1 shares the bar's width equally among all tabs.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * There is no range check: a position outside 0 to size-1 leaves every tab inactive, and
     * selectedPosition still records it.
     */
    public void selectTab(int position, boolean animate) {
        selectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            BottomBarTabView tab = tabs.get(i);
            if (i == position) {
                tab.setActive(animate);
            } else {
                DrawableCompat.setTint(tab.icon, tab.inactiveTint);
                tab.view.setTranslationY(tab.inactiveMargin);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
