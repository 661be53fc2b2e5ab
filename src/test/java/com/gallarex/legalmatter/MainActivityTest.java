/*
 * Drives MainActivity after the app's start-up and checks the bottom navigation, the fragment in
 * the container with its toolbar title, and the back-button rules. tab clicks a navbar child by
 * position and settles the looper, and shows compares the container fragment's class with the
 * toolbar text. The back test walks the law tab's parts tree, an open download screen and then the
 * tab history, each press undoing one step until the activity finishes. The last test checks that
 * the unseen-answer alert shows once and is not shown again by a second MainActivity.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.gallarex.legalmatter.fragments.*;
import com.gallarex.legalmatter.model.session.PartsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Toolbar titles of the law and news tabs, kept as constants because both tabs are checked
     * more than once.
     */
    private static final String LAW = "معاملات فصلی", NEWS = "\u0627\u062e\u0628\u0627\u0631";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    /**
     * Positions follow the navbar's child order, which tabsShowTheirFragmentAndTitle pins as 0
     * law, 1 news, 2 slides, 3 more.
     */
    private void tab(int position) {
        ((ViewGroup) main.findViewById(R.id.activity_main_navbar)).getChildAt(position).performClick();
        AppDriver.settle();
    }

    private void shows(Class<?> fragment, String title) {
        // Reads whatever fragment occupies the container now, so shows throws if the container is
        // empty.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
        assertEquals(fragment, shown.getClass());
        assertEquals(title, ((TextView) main.findViewById(R.id.activity_main_toolbar_title)).getText().toString());
    }

    private String screen() {
        // Flattens the container's text so that checks can use contains without knowing the row
        // layout.
        return AppDriver.texts(main.findViewById(R.id.activity_main_container));
    }

    @Test
    public void tabsShowTheirFragmentAndTitle() throws Exception {
        main = AppDriver.startUp();
        AppDriver.settle();
        assertNull(ShadowDialog.getLatestDialog()); // no unseen answer, no alert
        shows(LawFragment.class, LAW);
        tab(1);
        shows(NewsFragment.class, NEWS);
        tab(2);
        shows(PptFragment.class, "\u0627\u0633\u0644\u0627\u06cc\u062f\u0647\u0627");
        tab(3);
        shows(MoreFragment.class, "\u0633\u0627\u06cc\u0631");
        tab(0);
        shows(LawFragment.class, LAW);
    }

    @Test
    public void backRules() throws Exception {
        // Access is granted before start-up, so the slides tab lists items and the download button
        // exists.
        BackendStandIn.setPptAccess("demo@example.com", true);
        AppDriver.storeLogin("demo@example.com", "demo1234");
        main = AppDriver.startUp();
        AppDriver.settle();
        // Up the parts tree on the law tab.
        ((ViewGroup) main.findViewById(R.id.fragment_law_recycler_categories)).getChildAt(0).performClick();
        AppDriver.settle();
        // Tapping the first category descends one level, and the child's name appears in the
        // container.
        assertTrue(screen().contains("اشخاص"));
        main.onBackPressed();
        AppDriver.settle();
        // The first back press climbs the parts tree back to its root rather than leaving the tab.
        assertTrue(PartsRepository.getInstance().isAtRoot());
        assertTrue(screen().contains("قانون کار"));

        // Visiting news and then slides builds the tab history law, news, slides that the later
        // back presses unwind.
        tab(1);
        tab(2);
        // An open slide download is popped first.
        ((ViewGroup) main.findViewById(R.id.fragment_ppt_recyclerview)).getChildAt(0)
                .findViewById(R.id.item_recycler_rv_download).performClick();
        AppDriver.settle();
        shows(DownloadFragment.class, "\u0627\u0633\u0644\u0627\u06cc\u062f\u0647\u0627");
        main.onBackPressed();
        AppDriver.settle();
        // Back pops only the download screen and leaves PptFragment in the container.
        assertEquals(PptFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container).getClass());
        // Then the tab history: slides -> news -> law -> leave.
        main.onBackPressed();
        AppDriver.settle();
        shows(NewsFragment.class, NEWS);
        // The navbar's selected position follows the tab history as well as the fragment.
        assertEquals(1, ((com.gallarex.legalmatter.bottombar.BottomNavigationBar) main.findViewById(R.id.activity_main_navbar)).getSelectedPosition());
        main.onBackPressed();
        AppDriver.settle();
        shows(LawFragment.class, LAW);
        // At the first tab with an empty history the activity is still open; only the next press
        // finishes it.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unseenAnswerAlertsOnce() throws Exception {
        AppDriver.storeLogin("demo@example.com", "demo1234");
        main = AppDriver.startUp();
        // Read straight after startUp without settling, and it must already be the success alert.
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert.getAlerType());
        assertEquals("\u0634\u0645\u0627 \u067e\u06cc\u063a\u0627\u0645 \u062c\u062f\u06cc\u062f \u062f\u0627\u0631\u06cc\u062f", alert.getContentText());
        // A second MainActivity built in the same process must not alert again, so the count of
        // shown dialogs stays at one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
