/*
 * Asks for a reset link from the login screen's forgot-password sheet, first for a known email and
 * then for an unknown one on the same sheet.
 */
package com.gallarex.legalmatter;

import static com.gallarex.legalmatter.AppDriver.*;
import static com.gallarex.legalmatter.LoginTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Job 12, forgot password, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetLinkIsAskedForAnEmail() throws Exception {
        freshApp();
        // LoginActivity is built directly, without the splash, since no stored login is needed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.activity_login_rv_forgot_password));
        Dialog sheet = latest();
        EditText email = sheet.findViewById(R.id.layout_forgot_password_et_mail);
        email.setText("demo@example.com");
        tap(sheet.findViewById(R.id.layout_forgot_password_rv_confirm));
        // awaitAlert returns the text of the alert of that type, which is compared here in full.
        assertEquals("لینک تغییر رمز عبور به ایمیل شما ارسال شد!", awaitAlert(SweetAlertDialog.SUCCESS_TYPE));
        // The sheet stays open after success, so the same field is reused.
        email.setText("nobody@example.com");
        tap(sheet.findViewById(R.id.layout_forgot_password_rv_confirm));
        // "not found"
        assertTrue(awaitAlert(SweetAlertDialog.ERROR_TYPE).contains("\u06cc\u0627\u0641\u062a \u0646\u0634\u062f"));
    }
}
