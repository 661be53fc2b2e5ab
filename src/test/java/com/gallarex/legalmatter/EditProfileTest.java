/*
 * Edits the profile name from the More tab. Both fields start locked, the name's edit icon unlocks
 * only the name and clears it, and confirming leads to a success alert and a refetched name on the
 * tab.
 */
package com.gallarex.legalmatter;

import static com.gallarex.legalmatter.AppDriver.*;
import static com.gallarex.legalmatter.LoginTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.*;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14, edit profile, from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void unlockedNameIsSentRefetchedAndShown() throws Exception {
        freshApp();
        MainActivity main = MoreTest.openMore(true);
        tap(main.findViewById(R.id.fragment_more_rv_edit_profile));
        Dialog sheet = latest();
        EditText name = sheet.findViewById(R.id.layout_edit_profile_et_name);
        EditText mail = sheet.findViewById(R.id.layout_edit_profile_et_mail);
        // The mail field is prefilled with the logged-in demo user's address.
        assertEquals("demo@example.com", mail.getText().toString());
        assertFalse(name.isEnabled() || mail.isEnabled());
        tap(sheet.findViewById(R.id.layout_edit_profile_img_edit_name));
        assertTrue(name.isEnabled() && name.getText().length() == 0);
        assertFalse(mail.isEnabled());
        name.setText("Sara");
        tap(sheet.findViewById(R.id.layout_edit_profile_rv_confirm));
        awaitAlert(SweetAlertDialog.SUCCESS_TYPE);
        confirm();
        TextView shownName = main.findViewById(R.id.fragment_more_tv_name);
        // Polled because the name shows only after the profile is fetched again in the background.
        waitFor(() -> "Sara".contentEquals(shownName.getText()));
        // Confirming the success alert also closes the sheet.
        assertFalse(sheet.isShowing());
    }
}
