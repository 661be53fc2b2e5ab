/*
 * Shows the presentation list, gated by login and by the user's pptAccess flag. onCreateView picks
 * one of three states: with no login, a login prompt replaces the list; logged in without access,
 * the list is hidden and a purchase is offered; otherwise the list stays visible. Two requests
 * share onTaskResult and are told apart by tag. The refresh fetch reloads PresentationRepository
 * and rebuilds the adapter, and the payment reply carries an address to open. Connection errors
 * stop the spinner and show an alert.
 */
package com.gallarex.legalmatter.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gallarex.legalmatter.LoginActivity;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.adapter.PptsAdapter;
import com.gallarex.legalmatter.model.session.PresentationRepository;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.refreshview.WaveSwipeRefreshLayout;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.RecyclerViewEmptySupport;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.network.callback.ResponseListener;

public final class PptFragment extends Fragment implements ResponseListener {

    /**
     * Set to the host activity in onCreateView; it is null before that.
     */
    public Context context;
    private RecyclerViewEmptySupport recyclerView;
    private WaveSwipeRefreshLayout refreshLayout;
    private View notLoginLayout;
    /**
     * Both tags are compile-time constants, so they can serve as switch labels in onTaskResult.
     */
    private final String refreshTag = "PPTRefresh";
    private final String buyTag = "buyPPTSubscribe";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppt, container, false);

        context = getActivity();

        // The toolbar title belongs to the activity, so it is set through getActivity().
        UiHelper.setText(getActivity(), R.id.activity_main_toolbar_title, "\u0627\u0633\u0644\u0627\u06cc\u062f\u0647\u0627");

        notLoginLayout = view.findViewById(R.id.fragment_ppt_layout_not_login);

        refreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.fragment_ppt_swiperefresh);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.fragment_ppt_recyclerview);

        // The two checks never both match: the first covers no login, the second a login without
        // pptAccess. A user with access skips both, and the list stays as laid out.
        if (!UserSession.getInstance().loggedIn) {
            notLoginLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        if (UserSession.getInstance().loggedIn && !UserSession.getInstance().user.pptAccess) {
            refreshLayout.setVisibility(View.GONE);
            UiHelper.showConfirmCancelAlert(getActivity(), AlertType.WARNING, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u0628\u0631\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0641\u0627\u06cc\u0644 \u0647\u0627\u06cc \u067e\u0627\u0648\u0631\u067e\u0648\u06cc\u0646\u062a \u0628\u0627\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0622\u0646 \u0631\u0627 \u062a\u0647\u06cc\u0647 \u06a9\u0646\u06cc\u062f", "\u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u0644\u0627\u06cc\u062f\u200c\u0647\u0627", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The payment request sends the user's token and type 1; its reply returns to
                    // onTaskResult under buyTag.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", UserSession.getInstance().user.token);
                    params.put("type", "1");

                    sweetAlertDialog.dismissWithAnimation();
                    ApiClient.with(getActivity()).execute(buyTag, getContext(), "https://www.server.example/android/api/payment", params, PptFragment.this, true);
                }
            }, "\u0627\u0646\u0635\u0631\u0627\u0641", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // Declining the purchase leaves this screen through the activity's back
                    // handling.
                    getActivity().onBackPressed();
                }
            });
        }

        // set colors
        refreshLayout.setWaveColor(ContextCompat.getColor(getContext(), R.color.swipe_wavecolor));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.swipe_refreshcolor));

        // Setup recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Shakes the empty-state image once, for 800 ms, when the view is built.
        YoYo.with(Techniques.Shake).duration(800).playOn(view.findViewById(R.id.fragment_ppt_img_emptyview));
        // The adapter reads the repository's current list and receives this fragment as its
        // ResponseListener, so any result it routes to the listener lands in onTaskResult.
        PptsAdapter pptsAdapter = new PptsAdapter(getActivity(), PresentationRepository.getInstance().presentations, this);

        // Set adapter
        recyclerView.setEmptyView(view.findViewById(R.id.fragment_ppt_emptyview));
        // setEmptyView is called before setAdapter, so the empty view is already set when the
        // first, possibly empty, list is bound.
        recyclerView.setAdapter(pptsAdapter);

        refreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ApiClient.with(getActivity()).execute(refreshTag, getContext(), "http://www.server.example/android/api/powerpoint", PptFragment.this);
            }
        });

        UiHelper.setViewRippleListener(view, R.id.fragment_ppt_rv_login, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onTaskResult(String tag, String response) {
        switch (tag) {
            case refreshTag:
                PresentationRepository.getInstance().parseResponse(response);
                // A new adapter over the freshly parsed list replaces the old one instead of
                // notifying it.
                recyclerView.setAdapter(new PptsAdapter(getActivity(), PresentationRepository.getInstance().presentations, this));

                refreshLayout.setRefreshing(false);
                UiHelper.showToast(getContext());
                break;
            case buyTag:
                try {
                    final JSONObject jsonResponse = new JSONObject(response);
                    // The expected reply shape is {"status": true, "response": {"url": ...}}; when
                    // status is false, the server's message field is shown instead.
                    if (jsonResponse.getBoolean("status")) {
                        UiHelper.showAlert(getActivity(), AlertType.WARNING, "\u0628\u0639\u062f \u0627\u0632 \u067e\u0631\u062f\u0627\u062e\u062a \u06cc\u06a9\u0628\u0627\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0627 \u0628\u0647 \u0637\u0648\u0631 \u06a9\u0627\u0645\u0644 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u0627\u062e\u06cc\u0631 \u0628\u0633\u062a\u0647 \u0648 \u0645\u062c\u062f\u062f\u0627 \u0627\u062c\u0631\u0627 \u06a9\u0646\u06cc\u062f", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The url is read only once the user confirms. A missing url field
                                // is only logged, and since dismissWithAnimation is skipped, the
                                // alert stays open.
                                try {
                                    JSONObject data = jsonResponse.getJSONObject("response");
                                    // ACTION_VIEW lets the system choose an app for the parsed
                                    // address.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url")));

                                    sweetAlertDialog.dismissWithAnimation();
                                    getActivity().startActivity(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, jsonResponse.getString("message"));
                    }
                } catch (JSONException e) {
                    // Any malformed reply, including a missing status field, ends up here and
                    // shows the same alert text as a connection failure.
                    e.printStackTrace();
                    UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0627\u0633\u062a");
                }
                break;
        }
    }

    @Override
    public void onConnectionError() {
        // Runs for either request, so it stops the spinner whichever one failed.
        refreshLayout.setRefreshing(false);
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0627\u0633\u062a");
    }
}
