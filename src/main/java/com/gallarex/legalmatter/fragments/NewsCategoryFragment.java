/*
 * Shows one news category as a pull-to-refresh list. NewsFragment creates it with a
 * NEWS_CATEGORY_ID argument, which onViewCreated reads and passes to NewsAdapter. Pulling down
 * requests the blog-category endpoint. The reply comes back through onTaskResult and is parsed
 * into the shared NewsRepository singleton; on success the adapter is told the data changed. Every
 * outcome, including a connection error, stops the refresh spinner.
 */
package com.gallarex.legalmatter.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import org.network.callback.ResponseListener;

public final class NewsCategoryFragment extends Fragment implements ResponseListener {

    /**
     * A final String field with a constant initializer is a compile-time constant, which is what
     * lets onTaskResult use it as a switch case label.
     */
    private final String requestTag = "SupportRefresh";

    private int categoryId;

    private NewsAdapter newsAdapter;
    private WaveSwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UiHelper.setText(getActivity(), R.id.activity_main_toolbar_title, "\u0627\u062e\u0628\u0627\u0631");

        // Throws if the fragment has no arguments; NewsFragment sets them for every tab it
        // creates.
        categoryId = getArguments().getInt("NEWS_CATEGORY_ID");

        ((RecyclerView) view.findViewById(R.id.fragment_news_recycler)).setLayoutManager(new LinearLayoutManager(getContext()));

            newsAdapter = new NewsAdapter(getContext(), categoryId);
        ((RecyclerView) view.findViewById(R.id.fragment_news_recycler)).setAdapter(newsAdapter);

        refreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.fragment_news_swiperefresh);

        refreshLayout.setWaveColor(ContextCompat.getColor(getContext(), R.color.swipe_wavecolor));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.swipe_refreshcolor));

        refreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ApiClient.with(getActivity()).execute(requestTag, getContext(), "http://www.server.example/android/api/category/blog", NewsCategoryFragment.this);
            }
        });
    }

    @Override
    public void onTaskResult(String tag, String response) {
        // A String switch compares tags with equals; an unknown tag matches no case and is
        // ignored.
        switch (tag) {
            case requestTag:
                NewsRepository.getInstance().parseResponse(response);

                // success is the flag that parseResponse leaves on the repository. The list is
                // redrawn only when it is true, while both branches stop the spinner and show a
                // toast.
                if (NewsRepository.getInstance().success) {
                    UiHelper.showToast(getContext());
                    refreshLayout.setRefreshing(false);

                    newsAdapter.notifyDataSetChanged();
                } else {
                    UiHelper.showToast(getContext());
                    refreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    @Override
    public void onConnectionError() {
        // onTaskResult is never reached after a failed request, so without this line the spinner
        // would keep turning.
        refreshLayout.setRefreshing(false);
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0627\u0633\u062a");
    }
}
