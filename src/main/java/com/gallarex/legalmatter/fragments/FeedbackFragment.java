/*
 * Builds a bottom-sheet form for sending a comment and reports the server's reply in alerts.
 * setupDialog inflates the layout, binds the views and sets its content on the given Dialog. When
 * the send ripple finishes, a non-empty comment is posted with the session token and this fragment
 * as the listener. ApiClient then calls back either onTaskResult, which parses the JSON reply, or
 * onConnectionError. Only the success alert's button closes the sheet. Errors leave it open with
 * the typed text, so the user can send again.
 */
package com.gallarex.legalmatter.fragments;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatImageView;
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
 * Fragment that builds its content into the Dialog given to setupDialog(Dialog, int), sends a user comment
 * and shows the server's answer in an alert.
 */
public final class FeedbackFragment extends BottomSheetDialogFragment implements ResponseListener {

    /**
     * These view references are null until setupDialog runs; the listeners below read them each
     * time they fire.
     */
    EditText commentInput;
    AppCompatImageView closeImage;
    TextView warningText;
    CardView card;
    RippleView sendRipple;

    /**
     * Must stay a final field with a literal value, or it can no longer serve as the case label in
     * onTaskResult(String, String).
     */
    private final String requestTag  = "sendFeedBack";

    /**
     * The content comes from View.inflate with a null parent, so the views are bound to fields
     * first and set on the dialog only at the end. The close listener dismisses the same Dialog
     * instance that was passed in here.
     */
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView;
        contentView = View.inflate(getContext(),R.layout.layout_send_feed_back,null);
        commentInput = (EditText) contentView.findViewById(R.id.layout_send_feed_back_et);
        card = (CardView)contentView.findViewById(R.id.layout_send_feed_back_card);
        sendRipple = (RippleView) contentView.findViewById(R.id.layout_send_feed_back_rv_send);
        closeImage = (AppCompatImageView)contentView.findViewById(R.id.layout_send_feed_back_img_close);
        warningText = (TextView)contentView.findViewById(R.id.layout_send_feed_back_tv_warning);

        sendRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {

                // The flag keeps validation apart from sending, so more checks can set it to false
                // before the request is made.
                boolean ready = true;

                // Only an exactly empty string fails; whitespace such as "  " passes and is sent.
                // On failure the card shakes for 500 ms and a fixed warning shows; on a later
                // valid tap the else branch hides that warning again.
                if (commentInput.getText().toString().equals("")) {
                    ready = false;
                    YoYo.with(Techniques.Tada).duration(500).playOn(card);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText("فیلد ایمیل نمیتواند خالی باشد!");
                } else warningText.setVisibility(View.GONE);

                if (ready) {
                    HashMap<String, String> data = new HashMap<>();
                    // The token is read from the session singleton when the user taps, not when
                    // the sheet is built.
                    data.put("token",  UserSession.getInstance().user.token);
                    data.put("comment", commentInput.getText().toString());
                    // The tag sent here comes back to onTaskResult, where the switch uses it to
                    // pick the parsing branch.
                    ApiClient.with(getActivity()).execute(requestTag, getContext(), "https://www.backend.example/android/api/send/comment", data, FeedbackFragment.this, true);
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);

    }
    @Override
    public void onTaskResult(String tag, String text) {
        // A result with any other tag matches no case and is ignored.
        switch (tag){
            case requestTag :
                try {
                    JSONObject object = new JSONObject(text);
                    // A missing "status" key, or a missing "message" key on failure, throws into
                    // the catch below and shows the connection-error alert.
                    if (object.getBoolean("status")) {
                        // The confirm button first closes the alert and then the fragment's own
                        // dialog, so a successful send ends the whole sheet.
                        UiHelper.showAlertWithConfirmText(getActivity(), AlertType.SUCCESS, "کاربر گرامی با تشکر از پیشنهاد شما، پیشنهادتان با موفقیت ارسال شد!", "باشه", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                FeedbackFragment.this.getDialog().dismiss();
                            }
                        });
                    } else
                        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, object.getString("message"));
                } catch (JSONException e) {
                    // A malformed reply shows the same fixed message as onConnectionError.
                    e.printStackTrace();
                    UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
                }
                break;
        }
    }

    @Override
    public void onConnectionError() {
        // The sheet is not dismissed, so the typed comment is still there for a retry.
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");

    }
}
