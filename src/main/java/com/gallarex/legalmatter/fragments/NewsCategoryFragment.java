package com.gallarex.legalmatter.fragments;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.adapter.NewsAdapter;
import com.gallarex.legalmatter.model.session.NewsRepository;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.refreshview.WaveSwipeRefreshLayout;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.UiHelper;

public final class NewsCategoryFragment extends android.support.v4.a.i implements org.a.a.c {

    private final String requestTag = "SupportRefresh";

    private int categoryId;

    private NewsAdapter newsAdapter;
    private WaveSwipeRefreshLayout refreshLayout;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_content_news, container, false);
    }

    @Override
    public void a(View view) {
        UiHelper.setText2(h(), R.id.activity_main_toolbar_title, "\u0627\u062e\u0628\u0627\u0631");

        categoryId = p.getInt("NEWS_CATEGORY_ID");

        ((RecyclerView) view.findViewById(R.id.fragment_news_recycler)).setLayoutManager(new LinearLayoutManager(g()));

            newsAdapter = new NewsAdapter(g(), categoryId);
        (((RecyclerView) view.findViewById(R.id.fragment_news_recycler))).setAdapter(new NewsAdapter(g(), categoryId));

        refreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.fragment_news_swiperefresh);

        refreshLayout.setWaveColor(ContextCompat.getColor(g(), R.color.swipe_wavecolor));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(g(), R.color.swipe_refreshcolor));

        refreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ApiClient.getInstance(h()).request(requestTag, g(), "http://www.server.example/android/api/category/blog", NewsCategoryFragment.this);
            }
        });
    }

    @Override
    public void a(String tag, String response) {
        switch (tag) {
            case requestTag:
                NewsRepository.getInstance().parseResponse(response);

                if (NewsRepository.getInstance().success) {
                    UiHelper.showToast(g());
                    refreshLayout.setRefreshing(false);

                    newsAdapter.items.notifyChanged();
                } else {
                    NewsRepository.getInstance();
                    UiHelper.showToast(g());
                    refreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    @Override
    public void d() {
        UiHelper.showSimpleAlert(h(), AlertType.ERROR, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0627\u0633\u062a");
    }
}
