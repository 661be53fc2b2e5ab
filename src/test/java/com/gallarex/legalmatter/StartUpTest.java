/*
 * Checks SplashActivity's start-up loading through AppDriver.startUp: without a stored token only
 * news and parts load, and with one the login is checked and slides and questions load too. The
 * third test stores a token that the backend then forgets, so start-up alerts, removes the token
 * and shows a retry button. Retry goes on to MainActivity without fetching news and parts again,
 * which assertSame on the repository lists proves.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.*;

import android.view.View;

import backend.BackendStandIn;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.gallarex.legalmatter.model.session.*;
import com.gallarex.legalmatter.tools.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    @Test
    public void withoutTokenLoadsNewsAndPartsOnly() throws Exception {
        MainActivity main = AppDriver.startUp();
        AppDriver.settle();
        assertEquals(2, NewsRepository.getInstance().categories.size());
        assertTrue(AppDriver.texts(main.findViewById(R.id.activity_main_container)).contains("قانون کار"));
        assertFalse(UserSession.getInstance().loggedIn);
        // Both success flags stay false because slides and questions are not requested without a
        // token.
        assertFalse(PresentationRepository.getInstance().success);
        assertFalse(QuestionRepository.getInstance().success);
    }

    @Test
    public void withTokenAlsoChecksLoginAndLoadsSlidesAndQuestions() throws Exception {
        AppDriver.storeLogin("demo@example.com", "demo1234");
        AppDriver.startUp();
        assertTrue(UserSession.getInstance().loggedIn);
        assertEquals("demo@example.com", UserSession.getInstance().user.email);
        // The demo user has two decks on the server.
        assertEquals(2, PresentationRepository.getInstance().presentations.size());
        // Newest (unanswered) first.
        assertFalse(QuestionRepository.getInstance().questions.get(0).hasAnswer);
        assertEquals(3, QuestionRepository.getInstance().questions.size());
    }

    @Test
    public void refusedTokenAlertsAndRetryResumes() throws Exception {
        AppDriver.storeLogin("demo@example.com", "demo1234");
        BackendStandIn.reset(); // forgets the token
        // Built directly rather than through startUp, because this start-up stops at the alert and
        // does not finish.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.activity_splash_rv_retry);
        // The retry button appears only after the refused login check.
        AppDriver.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlerType());
        assertEquals("\u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f", alert.getContentText());
        // The refused token has been removed from preferences.
        assertFalse(PrefsUtils.contains(splash, "USER_TOKEN"));
        // The list references are kept so identity can be compared after retry.
        List<?> news = NewsRepository.getInstance().categories;
        List<?> parts = PartsRepository.getInstance().currentPart.children;

        retry.performClick();
        AppDriver.waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // News and parts were not fetched again.
        assertSame(news, NewsRepository.getInstance().categories);
        assertSame(parts, PartsRepository.getInstance().currentPart.children);
        // Retry continues logged out after the refused token.
        assertFalse(UserSession.getInstance().loggedIn);
    }
}
