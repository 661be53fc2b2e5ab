/*
 * Exercises the change-password sheet opened from the More tab. setUp leaves the sheet as the
 * newest dialog, and submit fills its old, new and repeat fields in that order before tapping
 * confirm. The success case changes the password held by BackendStandIn, which freshApp in the
 * next test puts back.
 */
package com.gallarex.legalmatter;

import static com.gallarex.legalmatter.AppDriver.*;
import static com.gallarex.legalmatter.LoginTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.*;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.gallarex.legalmatter.model.session.UserSession;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15, change password, from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private Dialog sheet;

    @Before
    public void setUp() throws Exception {
        freshApp();
        tap(MoreTest.openMore(true).findViewById(R.id.fragment_more_rv_change_password));
        sheet = latest();
    }

    private void submit(String... values) {
        int[] ids = {R.id.layout_change_password_et_old_password, R.id.layout_change_password_et_password,
                R.id.layout_change_password_et_password_repeat};
        // values needs at least three entries; any extra ones are ignored.
        for (int i = 0; i < 3; i++) ((EditText) sheet.findViewById(ids[i])).setText(values[i]);
        tap(sheet.findViewById(R.id.layout_change_password_rv_confirm));
    }

    @Test
    public void fieldChecksStopTheRequest() {
        TextView warning = sheet.findViewById(R.id.layout_change_password_tv_warning);
        String[][] forms = {{"", "", "1"}, {"", "abc", "abd"}, {"demo1234", "abc", "abd"}, {"demo1234", "abc", "abc"}};
        // Each word is expected in the warning for the form at the same index, and it doubles as
        // the failure message.
        String[] words = {"پسوورد", "پسوورد", "تکرار", "۶"};
        for (int i = 0; i < forms.length; i++) {
            submit(forms[i]);
            assertTrue(words[i], warning.getText().toString().contains(words[i]));
        }
        // The sheet is still the newest dialog, so none of the four forms opened a result alert.
        assertSame(sheet, latest());
    }

    @Test
    public void successLogsOutAndOnlyTheNewPasswordWorks() throws Exception {
        submit("demo1234", "newpass1", "newpass1");
        awaitAlert(SweetAlertDialog.SUCCESS_TYPE);
        confirm();
        assertFalse(UserSession.getInstance().loggedIn);
        assertNull(token());
        // The old password must now give a warning alert, and only the new one lets LoginActivity
        // finish.
        LoginActivity login = open(nextStarted());
        logIn(login, "demo@example.com", "demo1234");
        awaitAlert(SweetAlertDialog.WARNING_TYPE);
        logIn(login, "demo@example.com", "newpass1");
        waitFor(login::isFinishing);
    }
}
