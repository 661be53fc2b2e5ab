/*
 * Builds the news screen as tabs over a ViewPager, with one NewsCategoryFragment per category
 * currently held in NewsRepository. Each page gets its category id as a NEWS_CATEGORY_ID argument
 * and its name as the tab title. The page and its title are added at the same index to the
 * adapter's fragments and titles lists, and the TabLayout is then bound to the pager.
 */
package com.gallarex.legalmatter.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.adapter.TabPagerAdapter;
import com.gallarex.legalmatter.model.session.NewsRepository;
import com.gallarex.legalmatter.tools.UiHelper;

public final class NewsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UiHelper.setText(getActivity(), R.id.activity_main_toolbar_title, "\u0627\u062e\u0628\u0627\u0631");

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_news_view_pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fragment_news_tabs);

        // The child fragment manager is used because the pages live inside this fragment and not
        // directly in the activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        // Categories must already be loaded into the repository; an empty list gives a pager with
        // no tabs.
        for (int i = 0; i < NewsRepository.getInstance().categories.size(); i++) {
            NewsCategoryFragment newsCategoryFragment = new NewsCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("NEWS_CATEGORY_ID", NewsRepository.getInstance().categories.get(i).id);
            newsCategoryFragment.setArguments(bundle);
            String categoryName = NewsRepository.getInstance().categories.get(i).name;
            // fragments and titles are parallel lists, so both are appended in the same iteration
            // to keep index i paired.
            adapter.fragments.add(newsCategoryFragment);
            adapter.titles.add(categoryName);
        }

        // Setting the limit to the category count keeps every tab's page alive while swiping; for
        // example, 5 categories keep all 5 pages, not only the neighbours of the current one.
        viewPager.setOffscreenPageLimit(NewsRepository.getInstance().categories.size());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // Applied after setupWithViewPager, once that call has created the tabs from the adapter.
        UiHelper.setTabFont(getActivity(), tabLayout, "fonts/iran_sans.ttf");
    }
}
