/*
 * Bottom-sheet form that asks the server to email a password-reset link. The ripple button checks
 * only that the email field is not empty, then posts the address. The reply comes back through
 * onTaskResult, which reports success, the server's own message, or a generic error when the reply
 * is not the expected JSON. onConnectionError shows that same generic error.
 */
package com.gallarex.legalmatter.fragments;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.network.callback.ResponseListener;

public final class ForgotPasswordDialog extends BottomSheetDialogFragment implements ResponseListener {
    /**
     * Views bound in setupDialog; the listeners below read them only after that call.
     */
    EditText emailInput;
    AppCompatImageView closeIcon;
    CardView emailCard;
    RippleView resetButton;
    TextView warningText;

    /**
     * Must stay a constant string so onTaskResult can use it as a case label.
     */
    private final String forgotTag = "forgotPassword";

    @Override public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.layout_forgot_password, null);
        emailInput = contentView.findViewById(R.id.layout_forgot_password_et_mail);
        emailCard = contentView.findViewById(R.id.layout_forgot_password_card_mail);
        resetButton = contentView.findViewById(R.id.layout_forgot_password_rv_confirm);
        closeIcon = contentView.findViewById(R.id.layout_forgot_password_img_close);
        warningText = contentView.findViewById(R.id.layout_forgot_password_tv_warning);

        resetButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                boolean validation = true;
                // The only check is emptiness; any text, even a few spaces, is sent exactly as
                // typed.
                if (emailInput.getText().toString().equals("")) {
                    YoYo.with(Techniques.Tada).duration(500).playOn(emailCard);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText("فیلد ایمیل نمیتواند خالی باشد!");
                    validation = false;
                } else {
                    // Clears a warning left by an earlier empty submit.
                    warningText.setVisibility(View.GONE);
                }
                if (validation) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("email", emailInput.getText().toString());

                    // The email is the only parameter; no session token is sent.
                    ApiClient.with(getActivity()).execute(forgotTag, getContext(),
                            "https://www.backend.example/android/api/send/reset/link", params,
                            ForgotPasswordDialog.this, true);
                }
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
    }

    @Override public void onTaskResult(String tag, String response) {
        switch (tag) {
            // Only this tag is handled; a reply under any other tag is ignored.
            case forgotTag:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply missing status, or missing message on failure, throws JSONException
                    // and lands in the catch.
                    if (jsonObject.getBoolean("status")) {
                        // The dialog stays open after success; the user closes it with the close
                        // icon.
                        UiHelper.showSimpleAlert(getActivity(), AlertType.SUCCESS, "لینک تغییر رمز عبور " +
                                "به ایمیل شما ارسال شد!");
                    } else {
                        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
                }
                break;

        }
    }

    /**
     * Same text as the parse-failure branch in onTaskResult.
     */
    @Override public void onConnectionError() {
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
    }
}
