/*
 * Checks the More tab for a logged-out user and a logged-in one, reusing LoginTest's helpers
 * through static import. openMore may store the demo login, runs start-up and taps the fourth
 * navbar item, and shown counts how many of the given views are on screen, so one assertion covers
 * a whole group of rows. The logged-in test also logs out, registers a second user with a direct
 * HTTP post, logs that user in through LoginActivity and SplashActivity, and checks that their
 * support list is empty.
 */
package com.gallarex.legalmatter;

import static com.gallarex.legalmatter.AppDriver.*;
import static com.gallarex.legalmatter.LoginTest.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.legalmatter.model.session.UserSession;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13, the More tab, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /** Runs start-up, with the demo user's token if logged in, and opens the More tab. */
    static MainActivity openMore(boolean loggedIn) throws Exception {
        if (loggedIn) storeLogin("demo@example.com", "demo1234");
        MainActivity main = startUp();
        // Index 3 is the More tab in the navbar's child order.
        tap(((ViewGroup) main.findViewById(R.id.activity_main_navbar)).getChildAt(3));
        return main;
    }

    private static int shown(MainActivity main, int... ids) {
        int n = 0;
        // isShown is true only if the view and all its ancestors are visible, so a row inside a
        // hidden group counts as not shown.
        for (int id : ids) n += main.findViewById(id).isShown() ? 1 : 0;
        return n;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutOffersLoginAndSupportLeadsThere() throws Exception {
        MainActivity main = openMore(false);
        // The version label must end with " 1.0" after whatever prefix it has.
        assertTrue(text(main, R.id.fragment_others_tv_versionname).endsWith(" 1.0"));
        assertEquals(2, shown(main, R.id.fragment_more_rv_login, R.id.fragment_more_rv_register));
        assertEquals(0, shown(main, R.id.fragment_more_tv_name));
        assertEquals(0, shown(main, R.id.fragment_more_rv_edit_profile, R.id.fragment_more_rv_change_password,
                R.id.fragment_more_rv_feedback));
        // Support asks a logged-out user to log in first; confirming that alert starts
        // LoginActivity.
        tap(main.findViewById(R.id.fragment_more_rv_support));
        confirm();
        assertStarted(LoginActivity.class);
    }

    @Test
    public void loggedInOffersAccountAndLogsOutAfterConfirming() throws Exception {
        MainActivity main = openMore(true);
        assertEquals("کاربر نمونه", text(main, R.id.fragment_more_tv_name));
        assertEquals(3, shown(main, R.id.fragment_more_rv_edit_profile, R.id.fragment_more_rv_change_password,
                R.id.fragment_more_rv_feedback));
        assertEquals(0, shown(main, R.id.fragment_more_rv_login, R.id.fragment_more_rv_register));
        tap(main.findViewById(R.id.fragment_more_rv_logout));
        // Tapping logout only opens a confirmation, and the session stays logged in until confirm.
        assertTrue(UserSession.getInstance().loggedIn);
        confirm();
        assertFalse(UserSession.getInstance().loggedIn);
        // Logout also removes the stored token, not just the in-memory session flag.
        assertNull(token());

        // A second user registers and logs in: start-up loads their own questions, none of the first's.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("https://www.backend.example/android/api/register").openConnection();
        c.setDoOutput(true);
        // Posts form-encoded fields straight to the register endpoint without going through
        // RegisterActivity.
        c.getOutputStream().write("name=Sara&email=sara@example.com&password=secret1".getBytes("UTF-8"));
        // Reading the response is what makes the request complete; closing it releases the
        // connection.
        c.getInputStream().close();
        // The activity started after logout is opened as LoginActivity to log in the new user.
        LoginActivity login = open(nextStarted());
        logIn(login, "sara@example.com", "secret1");
        waitFor(login::isFinishing);
        SplashActivity splash = open(nextStarted());
        waitFor(splash::isFinishing);
        // Splash finishes into a fresh MainActivity that carries the second user's session.
        main = open(nextStarted());
        tap(((ViewGroup) main.findViewById(R.id.activity_main_navbar)).getChildAt(3));
        assertEquals("Sara", text(main, R.id.fragment_more_tv_name));
        tap(main.findViewById(R.id.fragment_more_rv_support));
        // No rows and a visible empty view show that none of the first user's questions reached
        // the second.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fragment_support_recyclerview)).getChildCount());
        assertEquals(1, shown(main, R.id.fragment_support_emptyview));
    }
}
