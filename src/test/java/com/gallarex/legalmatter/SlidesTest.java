/*
 * Checks the slides tab in three states: logged out it shows a login prompt, logged in without
 * access it hides the list and shows a buy alert, and with access it lists decks and refreshes.
 * Access and login are set through BackendStandIn and AppDriver before start-up, so the state is
 * fixed by the time the tab opens. The refresh is driven by real touch events on the
 * SwipeRefreshLayout, and the spinner's animation end is then invoked by reflection so the refresh
 * can finish. LegacyToast makes the refresh toast's text readable.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendStandIn;
import com.gallarex.legalmatter.model.session.PresentationRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the slides tab for a logged-out user, one without access and one with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyToast.class)
public class SlidesTest {

    static final String DEMO = "demo@example.com", DECK = "آشنایی با قانون مدنی";

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    /**
     * Returns the raw visibility constant, which tells GONE from INVISIBLE, unlike isShown.
     */
    static int vis(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /** Taps the slides tab in the bottom bar. */
    static void openSlides(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.activity_main_navbar)).getChildAt(2).performClick();
        AppDriver.settle();
    }

    @Test
    public void loggedOutAsksToLogIn() throws Exception {
        MainActivity main = AppDriver.startUp();
        openSlides(main);
        // Logged out, the not-login layout is visible in place of the refresh container.
        assertEquals(View.VISIBLE, vis(main, R.id.fragment_ppt_layout_not_login));
        assertEquals(View.GONE, vis(main, R.id.fragment_ppt_swiperefresh));
        main.findViewById(R.id.fragment_ppt_rv_login).performClick();
        AppDriver.settle();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutAccessTheBuyAlertShowsAndCancelLeaves() throws Exception {
        AppDriver.storeLogin(DEMO, "demo1234");
        MainActivity main = AppDriver.startUp();
        openSlides(main);
        // Without access the list container is gone and the alert offers a subscription.
        assertEquals(View.GONE, vis(main, R.id.fragment_ppt_swiperefresh));
        assertTrue(AppDriver.dialogText().contains("خرید اشتراک اسلاید"));
        // Cancel goes back through the tab history to the law tab.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        AppDriver.settle();
        // After cancel the dialog is dismissed and the law fragment's root exists again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(main.findViewById(R.id.fragment_law_root));
    }

    @Test
    public void withAccessTheListItsEmptyViewAndRefresh() throws Exception {
        BackendStandIn.setPptAccess(DEMO, true);
        AppDriver.storeLogin(DEMO, "demo1234");
        MainActivity main = AppDriver.startUp();
        openSlides(main);
        assertFalse(AppDriver.dialogText().contains("خرید اشتراک"));
        // In the flattened text each row's title and description appear joined by a newline.
        String shown = AppDriver.texts(main.findViewById(R.id.fragment_ppt_recyclerview));
        assertTrue(shown, shown.contains(DECK + "\nاسلایدهای درس حقوق مدنی ۱.")
                && shown.contains("حقوق کار\nاسلایدهای درس حقوق کار."));
        // The empty view stays hidden while the list has items.
        assertEquals(View.GONE, vis(main, R.id.fragment_ppt_emptyview));

        // An empty list as the app holds it shows the empty view instead.
        PresentationRepository.getInstance().presentations.clear();
        // Reopening the tab rebinds from the emptied repository, so the empty view shows and the
        // list hides.
        openSlides(main);
        assertEquals(View.VISIBLE, vis(main, R.id.fragment_ppt_emptyview));
        assertEquals(View.GONE, vis(main, R.id.fragment_ppt_recyclerview));

        // A pull down the list reloads it from the server.
        View refresh = main.findViewById(R.id.fragment_ppt_swiperefresh);
        // Down at y 10, moves to 30 and 400, then up at 400, all at x 100: a drag far past the
        // refresh trigger.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Down time and event time are both 0 and meta state is 0; only the action and y
            // change per event.
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        // Robolectric never ends the spinner's view animation; end it as a drawn frame would.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected on View, so it is reached by reflection with access turned
        // on.
        end.setAccessible(true);
        end.invoke(((ViewGroup) refresh).getChildAt(1)); // the spinner, brought to the front
        // The reload refills the repository with the server's two decks.
        AppDriver.waitFor(() -> PresentationRepository.getInstance().presentations.size() == 2);
        assertEquals("اطلاعات به روز شد...", ShadowToast.getTextOfLatestToast());
        // The spinner stops once the reload has finished.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) refresh).isRefreshing());
        // Settles so the list rebinds to the reloaded data before its text is read.
        AppDriver.settle();
        assertTrue(AppDriver.texts(main.findViewById(R.id.fragment_ppt_recyclerview)).contains("حقوق کار"));

        // Over a failing network the refresh alerts and stops.
        BackendStandIn.setDropping(true);
        // Here the AppDriver helper triggers the refresh rather than raw touches.
        AppDriver.pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) refresh);
        assertTrue(AppDriver.dialogText().contains("ارتباط اینترنت دچار اشکال است"));
    }
}
