/*
 * Collects an email and password, rejects either one when empty, and posts them through ApiClient.
 * The activity is its own ResponseListener, so the server's answer comes back in onTaskResult
 * under the tag "login". On success the session token is stored in private preferences under a
 * hashed key, and the splash screen is started in place of this one. On failure the session's
 * message is shown in an alert. Other ripples open the forgot-password dialog and the registration
 * screen, and the back image behaves like the back key.
 */
package com.gallarex.legalmatter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gallarex.legalmatter.fragments.ForgotPasswordDialog;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;
import com.gallarex.legalmatter.tools.security.HashUtils;

import org.network.callback.ResponseListener;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements ResponseListener {

    private final String screenName = "login";
    private CardView emailCard;
    private CardView passwordCard;
    private EditText emailField;
    private EditText passwordField;
    /**
     * One warning view is shared by both empty-field checks, so it shows only the latest message.
     */
    private TextView warningText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_login);
        setSupportActionBar(toolbar);

        YoYo.with(Techniques.RotateIn)
                .duration(2000)
                .playOn(findViewById(R.id.activity_login_img_arrow_in_account));

        emailField = (EditText) findViewById(R.id.activity_login_et_email);
        passwordField = (EditText) findViewById(R.id.activity_login_et_password);
        emailCard = (CardView) findViewById(R.id.activity_login_card_email);
        passwordCard = (CardView) findViewById(R.id.activity_login_card_password);
        emailField.clearFocus();
        passwordField.clearFocus();
        warningText = (TextView) findViewById(R.id.activity_login_tv_warning);

        UiHelper.setRippleListener(this, R.id.activity_login_rv_confirm, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // Email is checked before password, and the else-if stops at the first failure.
                // With both fields empty, only the email card shakes and only the email warning
                // shows. When both fields are filled, the warning is hidden again before the
                // request is sent.
                boolean isValid = true;
                if( emailField.getText().toString().equals("") ) {
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .playOn(emailCard);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText("\u0641\u06cc\u0644\u062f \u0627\u06cc\u0645\u06cc\u0644 \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f!");
                    isValid = false;
                }else if(passwordField.getText().toString().equals("")){
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .playOn(passwordCard);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText("\u0641\u06cc\u0644\u062f \u067e\u0633\u0648\u0648\u0631\u062f \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f!");
                    isValid = false;
                }else{
                    warningText.setVisibility(View.GONE);
                }
                if(isValid){
                    HashMap<String,String> params = new HashMap<>();
                    // The email is passed through PrefsUtils.normalize and then trimmed, but the
                    // password is sent exactly as typed, spaces included.
                    params.put("email", PrefsUtils.normalize(emailField.getText().toString()).trim());
                    params.put("password",passwordField.getText().toString());
                    // The tag "login" must match the case in onTaskResult, or the reply only
                    // reaches the default branch and is logged. This activity is passed both as
                    // the context and as the listener.
                    ApiClient.with(LoginActivity.this).execute("login",
                            LoginActivity.this,
                            "https://www.lawapp.example/android/api/login",
                            params, LoginActivity.this,true);
                }
            }
        });

        UiHelper.setRippleListener(this, R.id.activity_login_rv_forgot_password, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                ForgotPasswordDialog passwordDialog = new ForgotPasswordDialog();
                passwordDialog.show(getSupportFragmentManager(), passwordDialog.getTag());
            }
        });

        UiHelper.setClickListener(this, R.id.activity_login_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        UiHelper.setRippleListener(this, R.id.activity_login_rv_register, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                Intent regActivity = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(regActivity);
            }
        });
    }

    @Override
    public void onTaskResult(String tag, String response) {
        switch (tag){
            case "login":
                // The raw response text is handed to the shared session. Afterwards its loggedIn
                // flag decides which branch runs and, on failure, getText supplies the message.
                UserSession.getInstance().login(LoginActivity.this, response);
                if(UserSession.getInstance().loggedIn){

                    String token = UserSession.getInstance().user.token;
                    SharedPreferences prefs = getSharedPreferences("SP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The key is the MD5 hash of "USER_TOKEN", not the literal name, so any code
                    // that reads the token from the "SP" file must hash the same string the same
                    // way.
                    editor.putString(HashUtils.hash("USER_TOKEN", "MD5"), token);
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the splash screen started next can already read the token.
                    editor.apply();

                    // Finishing first removes the login screen from the back stack, so back from
                    // the splash screen does not return here.
                    finish();
                    Intent i = new Intent(this, SplashActivity.class);
                    startActivity(i);
                }
                else {
                    UiHelper.showSimpleAlert(LoginActivity.this, AlertType.WARNING, UserSession.getInstance().getText());
                }
                break;
            default:
                // Unknown tags are only logged, never shown to the user.
                Log.i("switchDefault", "LoginActivity_"+tag);
                break;
        }
    }

    @Override
    public void onConnectionError() {
        // Connection errors show one informational alert whatever request was in progress.
        UiHelper.showSimpleAlert(LoginActivity.this, AlertType.INFO, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0627\u0633\u062a");
    }
}
