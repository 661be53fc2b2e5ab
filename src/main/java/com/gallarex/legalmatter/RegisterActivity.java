/*
 * Collects a name, email and a password typed twice, and checks them locally in a fixed order.
 * Only when every check passes does it post them through ApiClient, with this activity as the
 * listener. The reply comes back to onTaskResult under the same request tag and is parsed into the
 * shared UserSession singleton. That leads either to a success alert that opens the login screen
 * or to an error alert carrying the parsed text, while a network failure arrives at
 * onConnectionError instead.
 */
package com.gallarex.legalmatter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

import org.network.callback.ResponseListener;

import java.util.HashMap;

public class RegisterActivity extends AppCompatActivity implements ResponseListener {

    /**
     * Tag sent with the request and matched in onTaskResult; as a final field with a constant
     * initializer it is a compile-time constant, which lets it serve as a switch case label.
     */
    private final String requestTag = "register";
    /**
     * Lets the anonymous listeners pass the activity to ApiClient; it is set in onCreate before
     * either listener can fire.
     */
    private Activity activity;
    private EditText nameInput, emailInput, passwordInput, passwordRepeatInput;
    /**
     * Cards wrapping each input; the card of the field that fails a check is shaken to point at
     * it.
     */
    private CardView nameCard, emailCard, passwordCard, passwordRepeatCard;
    private TextView warningText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar registerToolbar = (Toolbar) findViewById(R.id.toolbar_register);
        setSupportActionBar(registerToolbar);
        activity = this;

        // The fields must be bound before the confirm listener can run, since validateInput reads
        // them.
        bindViews();

        YoYo.with(Techniques.RotateIn).duration(2000).playOn(findViewById(R.id.activity_login_img_arrow_in_account));

        UiHelper.setRippleListener(this, R.id.activity_register_rv_confirm, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                if (validateInput()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", nameInput.getText().toString());
                    // The email is trimmed and passed through PrefsUtils.normalize, while the name
                    // and password are sent exactly as typed.
                    params.put("email", PrefsUtils.normalize(emailInput.getText().toString().trim()));
                    params.put("password", passwordInput.getText().toString());
                    // The call returns at once; the answer arrives later in onTaskResult with
                    // requestTag, or in onConnectionError.
                    ApiClient.with(activity).execute(requestTag, activity, "https://www.backend.example/android/api/register", params, RegisterActivity.this, true);
                }
            }
        });

        UiHelper.setClickListener(this, R.id.activity_register_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.activity_register_et_name);
        emailInput = (EditText) findViewById(R.id.activity_register_et_email);
        passwordInput = (EditText) findViewById(R.id.activity_register_et_password);
        passwordRepeatInput = (EditText) findViewById(R.id.activity_register_et_password_repeat);
        nameCard = (CardView) findViewById(R.id.activity_register_card_name);
        emailCard = (CardView) findViewById(R.id.activity_register_card_email);
        passwordCard = (CardView) findViewById(R.id.activity_register_card_password);
        passwordRepeatCard = (CardView) findViewById(R.id.activity_register_card_password_repeat);
        warningText = (TextView) findViewById(R.id.activity_register_tv_warning);
    }

    /**
     * Stops at the first failing check, in this order: blank name, blank email, empty password,
     * password under 6 characters, passwords not equal. Each failure shakes the related card,
     * shows the warning text and returns false. Name and email are trimmed before the blank test
     * but the password is not, so spaces count toward the minimum; "abc12" stops at the length
     * check with 5 characters.
     */
    private boolean validateInput() {
        if (nameInput.getText().toString().trim().equals("")) {
            YoYo.with(Techniques.Tada).duration(500).playOn(nameCard);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText("\u0641\u06cc\u0644\u062f \u0646\u0627\u0645 \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f!");
            return false;
        } else if (emailInput.getText().toString().trim().equals("")) {
            YoYo.with(Techniques.Tada).duration(500).playOn(emailCard);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText("\u0641\u06cc\u0644\u062f \u0627\u06cc\u0645\u06cc\u0644 \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f!");
            return false;
        } else if (passwordInput.getText().toString().equals("")) {
            YoYo.with(Techniques.Tada).duration(500).playOn(passwordCard);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText("\u0641\u06cc\u0644\u062f \u067e\u0633\u0648\u0648\u0631\u062f \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f!");
            return false;
        } else if (passwordInput.getText().toString().length() < 6) {
            YoYo.with(Techniques.Tada).duration(500).playOn(passwordCard);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0628\u0627\u06cc\u0633\u062a\u06cc \u062d\u062f\u0627\u0642\u0644 \u06f6 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f");
            return false;
        } else if (!passwordInput.getText().toString().equals(passwordRepeatInput.getText().toString())) {
            // A mismatch involves both fields, so both password cards are shaken.
            YoYo.with(Techniques.Tada).duration(500).playOn(passwordCard);
            YoYo.with(Techniques.Tada).duration(500).playOn(passwordRepeatCard);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0648 \u062a\u06a9\u0631\u0627\u0631 \u0622\u0646 \u06cc\u06a9\u06cc \u0646\u06cc\u0633\u062a\u0646\u062f!");
            return false;
        } else {
            // GONE clears a warning left from an earlier failed attempt and frees its layout
            // space.
            warningText.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    public void onTaskResult(String tag, String response) {
        switch (tag) {
            case requestTag:
                // Fills the shared UserSession singleton, whose success flag and text are read
                // right after.
                UserSession.getInstance().parseResponse(response);
                if (UserSession.getInstance().success) {
                    UiHelper.showAlert(this, AlertType.SUCCESS, "\u062b\u0628\u062a\u200c\u0646\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f!", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Only pressing the alert's button moves on: the dialog is dismissed,
                            // this screen finished and the login screen opened with a slide
                            // transition.
                            Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    });
                } else UiHelper.showAlert(this, AlertType.ERROR, UserSession.getInstance().getText(), null);
                break;

            default:
                // Any other tag is not expected here and is only logged.
                Log.i("switchDefault", "RegisterActivity_" + tag);
                break;
        }
    }

    @Override
    public void onConnectionError() {
        // The form keeps its contents, so the user can press confirm again.
        UiHelper.showAlert(this, AlertType.WARNING, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0627\u0633\u062a", null);
    }
}
