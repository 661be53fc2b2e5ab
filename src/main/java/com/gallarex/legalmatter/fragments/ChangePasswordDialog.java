/*
 * Shows a bottom sheet where a logged-in user enters the current password and a new one twice,
 * checks the fields locally and posts them to the password-change endpoint. setupDialog inflates
 * the layout, binds the fields and wires the confirm and close controls. A confirm that passes the
 * checks hands the request to ApiClient with this dialog as listener, so the reply comes back
 * through onTaskResult or onConnectionError. A successful change clears the stored user token,
 * logs out the UserSession and opens LoginActivity, so the user must sign in again.
 */
package com.gallarex.legalmatter.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gallarex.legalmatter.LoginActivity;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.network.callback.ResponseListener;

/**
 * change user password
 */

public final class ChangePasswordDialog extends BottomSheetDialogFragment implements ResponseListener {

    // declare views
    EditText passwordInput;
    /**
     * The repeat field is only ever compared with passwordInput and never checked alone, so
     * leaving it empty fails as a mismatch once the new password is filled.
     */
    EditText passwordRepeatInput;
    EditText oldPasswordInput;
    AppCompatImageView closeButton;
    /**
     * These cards wrap the fields and are the views the Tada shake plays on when their field fails
     * validation.
     */
    CardView passwordCard;
    CardView passwordRepeatCard;
    CardView oldPasswordCard;
    // declare confirm button
    RippleView confirmButton;
    /**
     * One warning line is shared by all checks; it shows the first failing check's message and is
     * hidden again when all pass.
     */
    TextView warningText;

    // declare request tag
    @NonNull
    private final String requestTag = "changePassword";

    @Override
    public final void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // inflate content view
        final View contentView = View.inflate(getContext(), R.layout.layout_change_password, null);

        // bindViews
        passwordInput = (EditText) contentView.findViewById(R.id.layout_change_password_et_password);
        passwordRepeatInput = (EditText) contentView.findViewById(R.id.layout_change_password_et_password_repeat);
        oldPasswordInput = (EditText) contentView.findViewById(R.id.layout_change_password_et_old_password);
        confirmButton = (RippleView) contentView.findViewById(R.id.layout_change_password_rv_confirm);
        closeButton = (AppCompatImageView) contentView.findViewById(R.id.layout_change_password_img_close);
        passwordCard = (CardView) contentView.findViewById(R.id.layout_change_password_card_password);
        passwordRepeatCard = (CardView) contentView.findViewById(R.id.layout_change_password_card_password_repeat);
        oldPasswordCard = (CardView) contentView.findViewById(R.id.layout_change_password_card_old_password);
        warningText = (TextView) contentView.findViewById(R.id.layout_change_password_tv_warning);

        // set confirm button ripple listener
        confirmButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // The checks form an if/else chain, so only the first failure is reported and
                // animated; e.g. new "abc", repeat "abc", old "x" passes the empty and match
                // checks and fails only the length check, since 3 < 6.
                boolean isConfirmed = true;

                // validate inputs
                if (passwordInput.getText().toString().equals("")) {
                    isConfirmed = false;
                    YoYo.with(Techniques.Tada).duration(500).playOn(passwordCard);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText("فیلد پسوورد نمیتواند خالی باشد!");

                } else if (oldPasswordInput.getText().toString().equals("")) {
                    isConfirmed = false;
                    YoYo.with(Techniques.Tada).duration(500).playOn(oldPasswordCard);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText("فیلد پسوورد نمیتواند خالی باشد!");

                } else if (!passwordInput.getText().toString().equals(passwordRepeatInput.getText().toString())) {
                    // Both new-password cards shake here because the check involves both fields.
                    isConfirmed = false;
                    YoYo.with(Techniques.Tada).duration(500).playOn(passwordCard);
                    YoYo.with(Techniques.Tada).duration(500).playOn(passwordRepeatCard);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText("رمز عبور و تکرار آن یکی نیستند!");
                } else if (passwordInput.getText().toString().length() < 6) {
                    // Length is tested only after the two new fields agree, so it is measured on a
                    // value both fields share.
                    isConfirmed = false;
                    YoYo.with(Techniques.Tada).duration(500).playOn(passwordCard);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText("رمز عبور بایستی حداقل ۶ کاراکتر باشد");

                } else
                    warningText.setVisibility(View.GONE);

                // make api call
                if (isConfirmed) {
                    // Parameters are rebuilt from the current field values on every confirm; the
                    // token comes from UserSession's user, which must be set, since this dialog
                    // does not test loggedIn.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", UserSession.getInstance().user.token);
                    params.put("oldPassword", oldPasswordInput.getText().toString());
                    params.put("newPassword", passwordInput.getText().toString());
                    // The request carries requestTag and this dialog as listener, which is how
                    // onTaskResult recognises the reply.
                    ApiClient.with(getActivity())
                            .execute(requestTag, getContext(),
                                    "https://www.api-server.example/android/api/change/user/password",
                                    params, ChangePasswordDialog.this, true);
                }
            }
        });

        // set close button click listener
        closeButton.setOnClickListener(new View.OnClickListener() {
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
            // requestTag is a final String set from a literal, so it is a compile-time constant
            // and can be a case label; replies with any other tag fall through the switch and are
            // ignored.
            case requestTag:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        UiHelper.showAlertWithConfirmText(getActivity(), AlertType.SUCCESS,
                                "رمز عبور شما با موفقیت تغییر یافت لطفا بار دیگر وارد شوید!",
                                "باشه", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The alert and the sheet close first, then the saved USER_TOKEN
                                // and the in-memory session are cleared, so both are gone before
                                // LoginActivity starts.
                                sweetAlertDialog.dismiss();
                                getDialog().dismiss();
                                // remove current userToken
                                PrefsUtils.remove(getContext(), "USER_TOKEN");
                                // destroy user session
                                UserSession.getInstance().logout();
                                // go to login screen
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        });
                    } else {
                        // A false status shows the server's own message; a missing message key
                        // throws and lands in the catch below.
                        String error = jsonObject.getString("message");
                        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, error);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks status, is reported with the same text as
                    // onConnectionError.
                    e.printStackTrace();
                    UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
                }
                break;
        }
    }

    @Override
    public final void onConnectionError() {
        // Nothing is dismissed on a connection failure, so the sheet stays open and the user can
        // confirm again.
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR,
                "ارتباط اینترنت دچار اشکال است");
    }
}
