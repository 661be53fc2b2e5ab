/*
 * Sends a comment through the feedback sheet on the More tab and checks, through
 * BackendStandIn.comments, that the server received exactly that one text.
 */
package com.gallarex.legalmatter;

import static com.gallarex.legalmatter.AppDriver.*;
import static com.gallarex.legalmatter.LoginTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import backend.BackendStandIn;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Collections;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16, feedback, from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void commentReachesTheServer() throws Exception {
        freshApp();
        tap(MoreTest.openMore(true).findViewById(R.id.fragment_more_rv_feedback));
        Dialog sheet = latest();
        ((EditText) sheet.findViewById(R.id.layout_send_feed_back_et)).setText("Great app");
        tap(sheet.findViewById(R.id.layout_send_feed_back_rv_send));
        awaitAlert(SweetAlertDialog.SUCCESS_TYPE);
        confirm();
        // Confirming the success alert closes the sheet.
        assertFalse(sheet.isShowing());
        // A one-element list also proves the comment was sent only once and that no earlier
        // comment remained.
        assertEquals(Collections.singletonList("Great app"), BackendStandIn.comments());
    }
}
