/*
 * Shows a bottom sheet where a logged-in user types a question and sends it to the question
 * endpoint. setupDialog binds the field, wires the send and close controls and installs the
 * content view. A send checks that the text is not empty and, only while UserSession reports
 * loggedIn, hands the request to ApiClient with this dialog as listener. onTaskResult closes the
 * sheet after the user confirms a success alert or shows the server's error; onConnectionError
 * shows a generic error.
 */
package com.gallarex.legalmatter.fragments;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.network.callback.ResponseListener;

/**
 * dialog fragment to get user question
 */

public final class QuestionDialog extends BottomSheetDialogFragment implements ResponseListener {

    // declare request tag
    @NonNull
    private final String requestTag = "addQuestion";

    // declare views
    private EditText questionInput;
    private CardView questionCard;
    private TextView warningText;

    @Override
    public final void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // inflate dialog contentView
        final View contentView = View.inflate(getContext(), R.layout.layout_add_question, null);

        // bind views
        questionInput = (EditText) contentView.findViewById(R.id.layout_add_question_et);
        questionCard = (CardView) contentView.findViewById(R.id.layout_add_question_card_et);
        warningText = (TextView) contentView.findViewById(R.id.layout_add_question_tv_warning);

        // set confirm button ripple listener
        UiHelper.setViewRippleListener(contentView, R.id.layout_add_question_rv_send, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // The only check is for an empty field, so whitespace-only text passes and is sent
                // as typed.
                boolean isOkay = true;

                // validating inputs
                if (questionInput.getText().toString().equals("")) {
                    isOkay = false;
                    YoYo.with(Techniques.Tada).duration(500).playOn(questionCard);
                    warningText.setText("کادر سوال نمی‌تواند خالی باشد!".replace("\u200c", ""));
                    warningText.setVisibility(View.VISIBLE);
                } else warningText.setVisibility(View.GONE);

                // make api call
                if (isOkay && UserSession.getInstance().loggedIn) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("question", questionInput.getText().toString());
                    params.put("token", UserSession.getInstance().user.token);
                    // The reply comes back tagged with requestTag, which onTaskResult matches.
                    ApiClient.with(getActivity())
                            .execute(requestTag, getContext(),
                                    "https://www.api-server.example/android/api/send/question",
                                    params, QuestionDialog.this, true);

                }
            }
        });

        // set close dialog button onClick listener
        UiHelper.setViewClickListener(contentView, R.id.layout_add_question_img_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // set dialog contentView
        dialog.setContentView(contentView);
    }

    @Override
    public final void onTaskResult(@NonNull String tag, @NonNull String response) {
        switch (tag) {
            // This is the same constant-tag switch as in the password dialog; replies with other
            // tags are ignored.
            case requestTag:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        UiHelper.showAlertWithConfirmText(getActivity(), AlertType.SUCCESS,
                                "سوال شما با موفقیت ارسال شد!",
                                "باشه", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The sheet closes only after the user confirms the success alert,
                                // and the alert is dismissed first.
                                sweetAlertDialog.dismiss();
                                getDialog().dismiss();
                            }
                        });
                    } else {
                        // A false status shows the server's message and leaves the sheet open for
                        // another attempt; a reply that cannot be parsed gets the generic
                        // connection-error text.
                        String error = jsonObject.getString("message");
                        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
                }
                break;
        }
    }

    @Override
    public final void onConnectionError() {
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR,
                "ارتباط اینترنت دچار اشکال است");
    }
}
