/*
 * Bottom-sheet form for changing the signed-in user's name and email, seeded from UserSession. The
 * confirm button's label doubles as its mode: while it shows the setup text the button only
 * dismisses, and once an edit icon unlocks a field the button validates and posts the edit. A
 * successful edit reply leads, after the user taps the success alert, to a second request that
 * reloads the user. onTaskResult tells the two replies apart by their tags. Network failures and
 * unparsable replies end in the same error alert.
 */
package com.gallarex.legalmatter.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.gallarex.legalmatter.tools.security.HashUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.network.callback.ResponseListener;

public final class EditProfileDialog extends BottomSheetDialogFragment implements ResponseListener {

    /**
     * Views bound in setupDialog; the listeners and onTaskResult read them only after that call.
     */
    EditText nameInput;
    EditText mailInput;
    AppCompatImageView nameEditIcon;
    AppCompatImageView mailEditIcon;
    RippleView confirmButton;
    TextView buttonText;
    AppCompatImageView closeIcon;
    CardView nameCard;
    CardView mailCard;
    TextView warningText;

    /**
     * Both tags must stay constant strings, because onTaskResult uses them as case labels to route
     * each reply back to its request.
     */
    private final String editTag = "editProfile";
    private final String updateTag = "updateProfile";

    @Override public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.layout_edit_profile, null);
        mailInput = contentView.findViewById(R.id.layout_edit_profile_et_mail);
        nameInput = contentView.findViewById(R.id.layout_edit_profile_et_name);
        nameEditIcon = contentView.findViewById(R.id.layout_edit_profile_img_edit_name);
        mailEditIcon = contentView.findViewById(R.id.layout_edit_profile_img_edit_mail);
        confirmButton = contentView.findViewById(R.id.layout_edit_profile_rv_confirm);
        buttonText = contentView.findViewById(R.id.layout_edit_profile_tv_ripple_view);
        closeIcon = contentView.findViewById(R.id.layout_edit_profile_img_close);
        nameCard = contentView.findViewById(R.id.layout_edit_profile_card_name);
        mailCard = contentView.findViewById(R.id.layout_edit_profile_card_mail);
        warningText = contentView.findViewById(R.id.layout_edit_profile_tv_warning);

        // Both fields start read-only with the session values, and this label marks the button as
        // dismiss-only until an edit icon replaces it.
        buttonText.setText("بستن");
        nameInput.setText(UserSession.getInstance().user.name);
        mailInput.setText(UserSession.getInstance().user.email);
        mailInput.setEnabled(false);
        nameInput.setEnabled(false);

        //set listeners
        nameEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an edit icon empties that field instead of keeping the old value, so
                // the user must retype it; the other field keeps its session value and stays
                // locked unless its own icon is clicked.
                nameInput.setText("");
                // Shown because after the label change below the confirm button no longer
                // dismisses, so this icon becomes the way out.
                closeIcon.setVisibility(View.VISIBLE);
                nameInput.setEnabled(true);
                buttonText.setText("تایید");
            }
        });
        mailEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailInput.setText("");
                closeIcon.setVisibility(View.VISIBLE);
                mailInput.setEnabled(true);
                buttonText.setText("تایید");
            }
        });

        confirmButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {

                // The label is the only mode state: it still equals the setup text only if neither
                // edit icon has been clicked.
                if (buttonText.getText().equals("بستن")) {
                    dialog.dismiss();
                } else {
                    boolean validation = true;
                    // Email is checked before name and only one warning shows at a time: with both
                    // fields empty, only the email card shakes and its message appears, and the
                    // empty name is reported on a later tap.
                    if (mailInput.getText().toString().equals("")) {
                        YoYo.with(Techniques.Tada).duration(500).playOn(mailCard);
                        warningText.setVisibility(View.VISIBLE);
                        warningText.setText("فیلد ایمیل نمیتواند خالی باشد!");
                        validation = false;
                    } else if (nameInput.getText().toString().equals("")) {
                        YoYo.with(Techniques.Tada).duration(500).playOn(nameCard);
                        warningText.setVisibility(View.VISIBLE);
                        warningText.setText("فیلد نام نمیتواند خالی باشد!");
                        validation = false;
                    } else {
                        warningText.setVisibility(View.GONE);
                    }
                    if (validation) {
                        // The session token goes with both values, so an edited field is sent
                        // together with the unchanged one.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("token", UserSession.getInstance().user.token);
                        params.put("email", mailInput.getText().toString());
                        params.put("name", nameInput.getText().toString());

                        // The reply arrives through onTaskResult under editTag, or a failure
                        // through onConnectionError, on this fragment.
                        ApiClient.with(getActivity()).execute(editTag, getContext(),
                                "https://www.backend.example/android/api/change/user/profile/info", params,
                                EditProfileDialog.this, true);
                    }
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
            // Reply to the edit request: status true shows a success alert whose click sends the
            // refresh request, and status false shows the server's own message.
            case editTag:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-JSON reply, or a missing status or message key, falls into the catch
                    // and shows the connection-error alert.
                    if (jsonObject.getBoolean("status")) {
                        UiHelper.showAlert(getActivity(), AlertType.SUCCESS, "اطلاعات شما با موفقیت ویرایش شد!",
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("token", UserSession.getInstance().user.token);

                                        // The refresh sends only the token, and its reply comes
                                        // back under updateTag to this same listener.
                                        ApiClient.with(getActivity()).execute(updateTag, getContext(),
                                                "https://www.backend.example/android/api/check/user", params,
                                                EditProfileDialog.this, true);
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                    } else {
                        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
                }
                break;


            case updateTag:

                // updateUserInfo takes the raw refresh reply and sets userInfoChanged, which picks
                // the branch below.
                UserSession.getInstance().updateUserInfo(getActivity(), response);
                if(UserSession.getInstance().userInfoChanged) {
                    // On a change the sheet closes and the view with id fragment_more_tv_name in
                    // the host activity is rewritten from the refreshed session.
                    getDialog().dismiss();
                    UiHelper.setText(getActivity(), R.id.fragment_more_tv_name, UserSession.getInstance().user.name);
                } else {
                    // Otherwise the flag is cleared in the private SP preferences, under the key
                    // HashUtils.hash derives from the flag name, and then the session's text is
                    // shown as an error.
                    SharedPreferences.Editor editor = getContext().getSharedPreferences(
                            "SP", Context.MODE_PRIVATE).edit();
                    editor.putBoolean(HashUtils.hash("USER_INFO_CHANGED", "MD5"), false);
                    editor.apply();
                    UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR,
                            UserSession.getInstance().getText());
                }
                break;

        }
    }

    /**
     * Uses the same message as a JSON parse failure, so the user sees no difference between a
     * dropped connection and a malformed reply.
     */
    @Override public void onConnectionError() {
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "ارتباط اینترنت دچار اشکال است");
    }
}
