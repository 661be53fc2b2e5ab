/*
 * Drives LoginActivity under Robolectric: each test resets app state with freshApp, builds the
 * activity, fills the email and password fields and taps confirm. The static helpers here (tap,
 * latest, awaitAlert, confirm, assertStarted, token, logIn) are shared with MoreTest and
 * RegisterTest through static import. A login outcome is judged by the warning text, the type and
 * text of the latest SweetAlertDialog, the token held in shared preferences and the next started
 * activity. The last test checks that ApiClient reports a failed connection on the main looper.
 */
package com.gallarex.legalmatter;

import static com.gallarex.legalmatter.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.gallarex.legalmatter.model.session.*;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.security.HashUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.network.callback.ResponseListener;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** Job 10, log in (its forgot-password link: ForgotPasswordTest), and ApiClient's connection error. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        freshApp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A click only queues work on the main looper; settle runs that work so view changes and
     * dialogs exist before the next assertion.
     */
    static void tap(View view) {
        view.performClick();
        settle();
    }

    /**
     * Returns null when no dialog has been shown since the test began, which
     * emptyFieldsAreFlaggedAndNothingSent relies on to prove that no request ended in an alert.
     */
    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert of the type and returns its message. */
    static String awaitAlert(int type) {
        // Polls because the alert appears only after the reply arrives; a dialog of another alert
        // type does not satisfy the wait.
        waitFor(() -> latest() instanceof SweetAlertDialog && ((SweetAlertDialog) latest()).getAlerType() == type);
        return ((SweetAlertDialog) latest()).getContentText();
    }

    static void confirm() {
        // Looks up the library's confirm button in the latest dialog, so it must run only after an
        // alert is showing.
        tap(latest().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    static void assertStarted(Class<?> type) {
        // Compares class names taken from the next started intent, so starting a wrong activity
        // fails here.
        assertEquals(type.getName(), nextStarted().getComponent().getClassName());
    }

    static String token() {
        // Reads the preferences file "SP" under the key that HashUtils.hash gives for "USER_TOKEN"
        // with MD5; the result is null when nothing is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0)
                .getString(HashUtils.hash("USER_TOKEN", "MD5"), null);
    }

    static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.activity_login_et_email)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_et_password)).setText(password);
        // Confirm first runs the app's field checks, and a request goes out only when both fields
        // pass them.
        tap(login.findViewById(R.id.activity_login_rv_confirm));
    }

    @Test
    public void emptyFieldsAreFlaggedAndNothingSent() {
        TextView warning = login.findViewById(R.id.activity_login_tv_warning);
        logIn(login, "", "demo1234");
        // An empty email with a valid password must leave the warning visible and holding the
        // expected word.
        assertTrue(warning.isShown() && warning.getText().toString().contains("\u0627\u06cc\u0645\u06cc\u0644"));
        logIn(login, "demo@example.com", "");
        assertTrue(warning.getText().toString().contains("\u067e\u0633\u0648\u0648\u0631\u062f"));
        // A null latest dialog shows that neither invalid form sent a request, since a request
        // would end in an alert.
        assertNull(latest());
    }

    @Test
    public void refusedLoginShowsServersMessage() {
        logIn(login, "demo@example.com", "wrong");
        assertTrue(awaitAlert(SweetAlertDialog.WARNING_TYPE).contains("\u0627\u0634\u062a\u0628\u0627\u0647"));
        // A refused login must leave no token in preferences.
        assertNull(token());
    }

    @Test
    public void goodLoginStoresTokenAndRerunsStartUp() throws Exception {
        logIn(login, "demo@example.com", "demo1234");
        // On success LoginActivity finishes itself; waiting on isFinishing bridges the
        // asynchronous reply.
        waitFor(login::isFinishing);
        assertEquals(UserSession.getInstance().user.token, token());
        // The activity started next is opened as SplashActivity, so start-up runs again with the
        // new token and must load questions before it moves on to MainActivity.
        SplashActivity splash = open(nextStarted());
        waitFor(splash::isFinishing);
        assertTrue(QuestionRepository.getInstance().success);
        assertStarted(MainActivity.class);
    }

    @Test
    public void registerLinkStartsRegister() {
        tap(login.findViewById(R.id.activity_login_rv_register));
        assertStarted(RegisterActivity.class);
    }

    @Test
    public void unreachableServerGivesConnectionAlertOnMainThread() {
        // Nothing listens on port 1 of the stand-in's host.
        ApiClient.with(login).execute("login", login, "http://www.lawapp.example:1/", new ResponseListener() {
            // The reply body is ignored; only the error path is under test here.
            public void onTaskResult(String tag, String response) {
            }

            public void onConnectionError() {
                // Fails if ApiClient calls onConnectionError from a background thread rather than
                // posting it to the main looper.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                login.onConnectionError();
            }
        });
        // The alert that login's own onConnectionError shows has the normal type.
        assertTrue(awaitAlert(SweetAlertDialog.NORMAL_TYPE).contains("\u0627\u0631\u062a\u0628\u0627\u0637"));
    }
}
