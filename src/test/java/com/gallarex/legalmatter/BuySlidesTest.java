/*
 * Checks that a logged-in user's buy flow on the slides tab reaches the payment page without
 * turning on slide access, even after a fresh start-up. It also checks that a refused token ends
 * in an alert and starts nothing.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.*;

import backend.BackendStandIn;
import com.gallarex.legalmatter.model.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6, type 1: the slides tab's buy alert asks the payment endpoint; paying grants no access. */
@RunWith(RobolectricTestRunner.class)
public class BuySlidesTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
        AppDriver.storeLogin(SlidesTest.DEMO, "demo1234");
    }

    @Test
    public void buyOpensPaymentPageAndAccessStaysOff() throws Exception {
        MainActivity m = AppDriver.startUp();
        SlidesTest.openSlides(m);
        // Confirms the buy alert; BuyTest.paid then waits for the follow-up alert and checks the
        // payment intent.
        LawTest.confirm();
        BuyTest.paid();
        assertFalse(UserSession.getInstance().user.pptAccess);
        m = AppDriver.startUp(); // checks the user again
        assertTrue(UserSession.getInstance().loggedIn);
        assertFalse(UserSession.getInstance().user.pptAccess);
        SlidesTest.openSlides(m);
        assertTrue(AppDriver.dialogText().contains("خرید اشتراک اسلاید"));
    }

    @Test
    public void refusedPaymentShowsMessage() throws Exception {
        MainActivity m = AppDriver.startUp();
        // Done after start-up, so log-in succeeds and only the later payment request is refused.
        BackendStandIn.reset(); // the session's token is no longer known
        SlidesTest.openSlides(m);
        LawTest.confirm();
        AppDriver.waitFor(() -> AppDriver.dialogText().contains("لطفا دوباره وارد شوید"));
        // Nothing was started after MainActivity, which startUp had already taken from the queue.
        assertNull(AppDriver.nextStarted());
    }
}
