/*
 * Tests the buy alert on gated rows of the law tab's file lists: confirming asks the payment
 * endpoint, and the follow-up alert leads to a payment page intent. buy and paid are shared with
 * BuySlidesTest. paid must follow a confirmed buy alert, since it waits for the alert that request
 * produces.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import backend.BackendStandIn;
import com.gallarex.legalmatter.model.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6, type 0: the file lists' buy alert asks the payment endpoint; paying is not subscribing. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
        AppDriver.storeLogin("demo@example.com", "demo1234");
    }

    /** Taps a gated row and confirms the buy alert. */
    static void buy(Activity m, int list) {
        // Row 1 must be gated in the content the tests load, or the alert check below fails.
        LawTest.tap(m, list, 1);
        assertTrue(AppDriver.dialogText().contains("کاربر گرامی برای مشاهده این فایل باید اشتراک تهیه کنید"));
        LawTest.confirm();
    }

    @Test
    public void buyOpensPaymentPage() throws Exception {
        MainActivity m = AppDriver.startUp();
        LawTest.tap(m, LawTest.CATS, 0);
        buy(m, LawTest.PDFS);
        paid();
        // A second category tap goes one level deeper, so the buy alert is also reached from LIST
        // and not only from PDFS.
        LawTest.tap(m, LawTest.CATS, 0);
        buy(m, LawTest.LIST);
        paid();
        assertFalse(UserSession.getInstance().user.subscribed);
        AppDriver.startUp(); // checks the user again
        assertTrue(UserSession.getInstance().loggedIn);
        assertFalse(UserSession.getInstance().user.subscribed);
    }

    static void paid() {
        // Polls because the payment request runs in the background; the alert appears only once
        // the request answers.
        AppDriver.waitFor(() -> AppDriver.dialogText().contains("بعد از پرداخت یکبار برنامه را به طور کامل"));
        LawTest.confirm();
        Intent i = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Compares only a prefix, so any path under the payment host passes.
        assertTrue(i.getDataString().startsWith("http://www.payments-host.example/pay/"));
    }

    @Test
    public void refusedPaymentShowsMessage() throws Exception {
        MainActivity m = AppDriver.startUp();
        LawTest.tap(m, LawTest.CATS, 0);
        BackendStandIn.reset(); // the session's token is no longer known
        buy(m, LawTest.PDFS);
        AppDriver.waitFor(() -> AppDriver.dialogText().contains("لطفا دوباره وارد شوید"));
        assertNull(AppDriver.nextStarted());
    }
}
