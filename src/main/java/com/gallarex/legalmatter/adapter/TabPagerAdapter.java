package com.gallarex.legalmatter.adapter;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over two parallel lists. Add each fragment and its title at the same index, or b(int)
 * returns the wrong title or throws.
 */
public final class TabPagerAdapter extends r {

    public final List<i> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(n fm) {
        super(fm);
    }

    @Override
    public i a(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence b(int position) {
        return titles.get(position);
    }

}
