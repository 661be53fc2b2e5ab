/*
 * Shows the user's questions in a pull-to-refresh list and lets the user open a dialog to ask a
 * new one. onViewCreated wires the refresh layout, the list, its adapter and the add button. A
 * pull sends the stored USER_TOKEN to the questions endpoint. onTaskResult hands the reply to the
 * shared QuestionRepository and then redraws the list or shows the repository's text as a warning.
 * Every path that follows a refresh, whether success, failure, missing token or connection error,
 * stops the refresh indicator.
 */
package com.gallarex.legalmatter.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

import org.network.callback.ResponseListener;

/**
 * A simple {@link Fragment} subclass.
 */
public final class SupportFragment extends Fragment implements ResponseListener {

    /**
     * Sent with each refresh request; onTaskResult(String, String) does not check the tag, so every result is
     * parsed as a question list.
     */
    private final String requestTag = "SupportRefresh";

    /**
     * Both are bound in onViewCreated; the scroll listener hides and shows addButton.
     */
    WaveSwipeRefreshLayout swipeRefresh;
    FloatingActionButton addButton;


    /**
     * A new map is built on each refresh, holding only the current token.
     */
    HashMap<String, String> requestParams;
    private RecyclerViewEmptySupport recyclerView;
    private SupportAdapter adapter;

    /**
     * Passing false leaves attaching the view to the container to the fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        // Sets the activity toolbar title to fixed text, by id through UiHelper, each time this
        // view is created.
        UiHelper.setText(getActivity(),R.id.activity_main_toolbar_title,"اسلایدها");
        addButton = (FloatingActionButton) view.findViewById(R.id.fragment_support_fab_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new QuestionDialog, so no state carries over from an earlier
                // one.
                QuestionDialog questionDialog = new QuestionDialog();
                questionDialog.show(getFragmentManager(),questionDialog.getTag());
            }
        });

        swipeRefresh = (WaveSwipeRefreshLayout) view.findViewById(R.id.fragment_support_swipe_refresh);
        swipeRefresh.setWaveColor(ContextCompat.getColor(getContext(), R.color.swipe_wavecolor));
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.swipe_refreshcolor));
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a stored token no request is sent, and nothing would ever end the wave
                // animation. That is why this branch stops it directly.
                if (PrefsUtils.contains(getActivity(), "USER_TOKEN")) {
                    requestParams = new HashMap<>();
                    requestParams.put("token", PrefsUtils.getString(getActivity(), "USER_TOKEN"));
                    ApiClient.with(getActivity()).execute(requestTag, getContext(), "https://www.backend.example/android/api/answers/questions", requestParams, SupportFragment.this, false);
                } else {
                    UiHelper.showToast(getContext());
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        // The empty view is handed to the custom RecyclerView here, before the adapter is set.
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.fragment_support_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(view.findViewById(R.id.fragment_support_emptyview));
        adapter = new SupportAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The empty-view image shakes once for 800 ms when the view is created.
        YoYo.with(Techniques.Shake).duration(800).playOn(view.findViewById(R.id.fragment_support_img_emptyview));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, a downward scroll always hides the button,
                // while an upward scroll hides it only if it is shown.
                if (dy > 0 || dy < 0 && addButton.isShown()) addButton.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button comes back whenever scrolling stops, so it is hidden only during
                // motion.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) addButton.show();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onTaskResult(String tag, String text) {
        // Parsing comes first, so the success flag and text read below describe this reply rather
        // than an earlier one.
        QuestionRepository.getInstance().parseResponse(text);

        // On success a toast shows and the refresh indicator stops; on failure the indicator stops
        // too and the repository's text is shown as a warning.
        if (QuestionRepository.getInstance().success) {
            UiHelper.showToast(getContext());
            swipeRefresh.setRefreshing(false);
            // This runs after parseResponse has replaced the repository's list, so the rows are
            // rebound.
            adapter.notifyDataSetChanged();
        }
        else {
            swipeRefresh.setRefreshing(false);
            UiHelper.showSimpleAlert(getActivity(), AlertType.WARNING, QuestionRepository.getInstance().getText());
        }

    }

    /**
     * Stops the refresh indicator and shows a fixed connection-error alert.
     */
    @Override
    public void onConnectionError() {
        swipeRefresh.setRefreshing(false);
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
    }
}
