/*
 * Drives the support screen of a started app under Robolectric. It reaches the screen from the
 * fourth navbar tab and then the more screen, and checks the question order, the look of unseen
 * and seen answers, and expanding and collapsing rows. It then checks the ask sheet's empty-input
 * warning and a successful send, and pull-to-refresh against a working backend, a dropping network
 * and ended sessions. Before every test, setUp resets the app, stores a login and starts
 * MainActivity.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import backend.BackendStandIn;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyToast.class)
public class SupportTest {

    private MainActivity main;
    /**
     * Assigned only once the support fragment is shown; every row helper reads from it, so none
     * may run before that.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
        AppDriver.storeLogin("demo@example.com", "demo1234");
        main = AppDriver.startUp();
    }

    /**
     * getChildAt counts only the laid-out child views, so row is a position among the rows on
     * screen, not an adapter position.
     */
    private View at(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) at(row, id)).getText().toString();
    }

    /**
     * Each getDrawable call returns a new Drawable, so the arrow is matched through its constant
     * state, which drawables loaded from the same resource share.
     */
    private void tap(int row, int arrow) {
        list.getChildAt(row).performClick();
        assertSame(main.getDrawable(arrow).getConstantState(),
                ((ImageView) at(row, R.id.item_recycler_support_img_arrow)).getDrawable().getConstantState());
    }

    @Test
    public void questionsNewestFirstExpandAndAsk() throws Exception {
        ((ViewGroup) main.findViewById(R.id.activity_main_navbar)).getChildAt(3).performClick();
        AppDriver.settle();
        main.findViewById(R.id.fragment_more_rv_support).performClick();
        AppDriver.settle();
        list = main.findViewById(R.id.fragment_support_recyclerview);
        // Row 0 holds the newest question and row 2 an older one, which shows the list runs newest
        // first.
        assertEquals("هزینه دادرسی چگونه محاسبه می‌شود؟", text(0, R.id.item_recycler_support_tv_question));
        assertEquals("مهلت تجدیدنظرخواهی چند روز است؟", text(2, R.id.item_recycler_support_tv_question));

        // The unseen answer's row is highlighted and its icon flashes; not the seen one's.
        assertEquals(View.VISIBLE, at(1, R.id.item_recycler_support_img_new_message).getVisibility());
        // The cast fails the test unless the highlighted row's background is a plain
        // ColorDrawable.
        assertEquals(main.getColor(R.color.success_stroke_color), ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(View.GONE, at(2, R.id.item_recycler_support_img_new_message).getVisibility());

        // Tapping a closed row turns its arrow up and shows its answer view; a second tap reverses
        // both.
        tap(2, R.drawable.ic_arrow_up);
        assertEquals(View.VISIBLE, at(2, R.id.item_recycler_support_child).getVisibility());
        assertEquals("بیست روز از تاریخ ابلاغ رأی.", text(2, R.id.item_recycler_support_tv_row_answer));
        tap(2, R.drawable.ic_arrow_down);
        assertEquals(View.GONE, at(2, R.id.item_recycler_support_child).getVisibility());
        tap(1, R.drawable.ic_arrow_up); // left open, highlighted and marked
        // Row 0's tap raises a toast rather than opening the row; ShadowToast returns the text of
        // the most recent toast shown.
        list.getChildAt(0).performClick();
        assertEquals("برای این سوال جوابی ثبت نشده است!", ShadowToast.getTextOfLatestToast());

        // Ask: an empty question is flagged, then one is sent.
        main.findViewById(R.id.fragment_support_fab_add).performClick();
        AppDriver.settle();
        // The sheet is the latest dialog Robolectric recorded, and the same send view is clicked
        // twice, so both sends act on this one sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View send = sheet.findViewById(R.id.layout_add_question_rv_send);
        send.performClick();
        AppDriver.settle();
        // The first send had empty text, so only the warning is expected.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_add_question_tv_warning).getVisibility());
        ((TextView) sheet.findViewById(R.id.layout_add_question_et)).setText("سوال تازه");
        send.performClick();
        AppDriver.settle();
        // The success message comes after a network round trip, so the test polls the dialog text
        // rather than asserting at once.
        AppDriver.waitFor(() -> AppDriver.dialogText().contains("سوال شما با موفقیت ارسال شد!"));

        // Pull to refresh: the layout calls its listener after a drag.
        AppDriver.pullToRefresh(main.findViewById(R.id.fragment_support_swipe_refresh));
        AppDriver.settle();
        // The new question now sits at the top, and every earlier row has moved down by one.
        assertEquals(4, list.getChildCount());
        assertEquals("سوال تازه", text(0, R.id.item_recycler_support_tv_question));
        // The rows moved down one: the unanswered row where the open one stood keeps none of its look.
        assertSame(main.getDrawable(R.drawable.ic_error).getConstantState(),
                ((ImageView) at(1, R.id.item_recycler_support_img_arrow)).getDrawable().getConstantState());
        assertNull(list.getChildAt(1).getBackground());
        assertEquals(View.GONE, at(1, R.id.item_recycler_support_img_new_message).getVisibility());
        assertEquals(View.GONE, at(1, R.id.item_recycler_support_child).getVisibility());

        // A failing network, then a session the server has ended: each alerts and stops the refresh.
        BackendStandIn.setDropping(true);
        AppDriver.pullToRefresh(main.findViewById(R.id.fragment_support_swipe_refresh));
        assertTrue(AppDriver.dialogText().contains("ارتباط اینترنت دچار اشکال است"));
        BackendStandIn.reset();
        AppDriver.pullToRefresh(main.findViewById(R.id.fragment_support_swipe_refresh));
        assertTrue(AppDriver.dialogText().contains("لطفا دوباره وارد شوید"));
    }
}
