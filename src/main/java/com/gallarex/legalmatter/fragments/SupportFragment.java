package com.gallarex.legalmatter.fragments;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.b.a_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.adapter.SupportAdapter;
import com.gallarex.legalmatter.model.session.QuestionRepository;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.refreshview.WaveSwipeRefreshLayout;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.RecyclerViewEmptySupport;
import com.gallarex.legalmatter.tools.UiHelper;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public final class SupportFragment extends android.support.v4.a.i implements org.a.a.c {

    /**
     * Sent with each refresh request; a(String, String) does not check the tag, so every result is
     * parsed as a question list.
     */
    private final String requestTag = "SupportRefresh";

    WaveSwipeRefreshLayout swipeRefresh;
    FloatingActionButton addButton;


    HashMap<String, String> requestParams;
    private RecyclerViewEmptySupport recyclerView;
    private SupportAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    /**
     * Sets up the add button, pull-to-refresh and the list with its empty view.
     */
    @Override
    public void a(final View view) {

        UiHelper.setViewText(h(),R.id.activity_main_toolbar_title,"اسلایدها");
        addButton = (FloatingActionButton) view.findViewById(R.id.fragment_support_fab_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDialog questionDialog = new QuestionDialog();
                // Each tap creates a new QuestionDialog.
                questionDialog.a(i(),questionDialog.H);
            }
        });

        swipeRefresh = (WaveSwipeRefreshLayout) view.findViewById(R.id.fragment_support_swipe_refresh);
        swipeRefresh.setWaveColor(a_2.c(g(), R.color.swipe_wavecolor));
        swipeRefresh.setColorSchemeColors(a_2.c(g(), R.color.swipe_refreshcolor));
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs a stored USER_TOKEN; without it a toast is shown and the refresh
                // indicator stops at once, so it does not keep spinning.
                if (PrefsUtils.contains(h(), "USER_TOKEN")) {
                    requestParams = new HashMap<>();
                    requestParams.put("token", PrefsUtils.getString(h(), "USER_TOKEN"));
                    ApiClient.with(h()).send(requestTag, g(), "https://www.backend.example/android/api/answers/questions", requestParams, SupportFragment.this, false);
                } else {
                    UiHelper.showToast(g());
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.fragment_support_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(g()));
        recyclerView.setEmptyView(view.findViewById(R.id.fragment_support_emptyview));
        adapter = new SupportAdapter(g());
        recyclerView.setAdapter(adapter);
        // The empty-view image shakes once when the view is built, not on each refresh.
        YoYo.with(Techniques.Shake).duration(800).playOn(view.findViewById(R.id.fragment_support_img_emptyview));
        recyclerView.a(new RecyclerView.l() {
            @Override
            public void a(RecyclerView recyclerView, int dy) {
                if (dy > 0 || dy < 0 && addButton.isShown()) addButton.b(null, true);
            }

            @Override
            public void b(RecyclerView recyclerView, int newState) {
                if (newState == 0) addButton.a(null, true);
                super.b(recyclerView, newState);
            }
        });
    }

    /**
     * The response is parsed into the shared QuestionRepository before its success flag is read.
     */
    @Override
    public void a(String tag, String text) {
        QuestionRepository.getInstance().parseResponse(text);

        // On success a toast shows and the refresh indicator stops; on failure the repository's
        // text is shown as a warning.
        if (QuestionRepository.getInstance().success) {
            UiHelper.showToast(g());
            swipeRefresh.setRefreshing(false);
            adapter.a_3.a();
        }
        else UiHelper.showSimpleAlert(h(), AlertType.WARNING, QuestionRepository.getInstance().getText());

    }

    /**
     * Shows a fixed connection-error alert.
     */
    @Override
    public void d() {
        UiHelper.showSimpleAlert(h(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
    }
}
