/*
 * Drives RegisterActivity's form: submit fills the name, email, password and repeat fields in that
 * order and taps confirm. The first test feeds forms that each fail one further check and expects
 * the warning to name that check while no dialog appears. The second submits a taken email and
 * then a new one, confirms the success alert and logs the new account in through LoginActivity,
 * using LoginTest's helpers.
 */
package com.gallarex.legalmatter;

import static com.gallarex.legalmatter.AppDriver.*;
import static com.gallarex.legalmatter.LoginTest.*;
import static org.junit.Assert.*;

import android.widget.*;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.gallarex.legalmatter.model.session.UserSession;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Job 11, register. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        freshApp();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void submit(String... values) {
        int[] ids = {R.id.activity_register_et_name, R.id.activity_register_et_email,
                R.id.activity_register_et_password, R.id.activity_register_et_password_repeat};
        // values must hold at least four strings, in field order.
        for (int i = 0; i < 4; i++) ((EditText) register.findViewById(ids[i])).setText(values[i]);
        tap(register.findViewById(R.id.activity_register_rv_confirm));
    }

    @Test
    public void firstFailingCheckIsFlaggedAndNothingIsSent() {
        TextView warning = register.findViewById(R.id.activity_register_tv_warning);
        // Each form passes every earlier check and fails the next one: a name of one space, an
        // email of one space, an empty password, a five-character password, then a repeat that
        // differs.
        String[][] forms = {{" ", " ", "", ""}, {"Sara", " ", "", ""}, {"Sara", "s@x.ir", "", "1"},
                {"Sara", "s@x.ir", "12345", "1234"}, {"Sara", "s@x.ir", "123456", "123457"}};
        // name, email, password, 6 (characters), repeat
        String[] words = {"\u0646\u0627\u0645", "\u0627\u06cc\u0645\u06cc\u0644", "\u067e\u0633\u0648\u0648\u0631\u062f",
                "\u06f6", "\u062a\u06a9\u0631\u0627\u0631"};
        for (int i = 0; i < forms.length; i++) {
            submit(forms[i]);
            // words[i] is used as the failure message, so a failure names the check that did not
            // flag.
            assertTrue(words[i], warning.getText().toString().contains(words[i]));
        }
        // No dialog means none of the five forms sent a request.
        assertNull(latest());
    }

    @Test
    public void takenEmailIsRefusedAndNewAccountLogsIn() throws Exception {
        submit("Sara", "demo@example.com", "secret1", "secret1");
        // "already" registered
        assertTrue(awaitAlert(SweetAlertDialog.ERROR_TYPE).contains("\u0642\u0628\u0644\u0627"));
        // The same activity is still open after the error alert, so the second submit reuses it.
        submit("Sara", "sara@example.com", "secret1", "secret1");
        awaitAlert(SweetAlertDialog.SUCCESS_TYPE);
        confirm();
        // Confirming the success alert finishes RegisterActivity, and the next started activity is
        // opened as LoginActivity.
        assertTrue(register.isFinishing());
        LoginActivity login = open(nextStarted());
        logIn(login, "sara@example.com", "secret1");
        waitFor(login::isFinishing);
        // The session's user name must be the name given at registration.
        assertEquals("Sara", UserSession.getInstance().user.name);
    }
}
