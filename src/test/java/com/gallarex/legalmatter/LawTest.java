/*
 * Walks the law tab's parts tree and checks the visible text at each level, plus PartsRepository's
 * pathStack. CATS, PDFS and LIST name the tab's three lists. The static helpers here are reused by
 * BuyTest and BuySlidesTest.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.gallarex.legalmatter.model.session.PartsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the law tab walks the parts tree of backend-data.json. */
@RunWith(RobolectricTestRunner.class)
public class LawTest {

    static final int CATS = R.id.fragment_law_recycler_categories, PDFS = R.id.fragment_law_recycler_pdfs,
            LIST = R.id.fragment_law_recycler_verticalpdfs;

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    /** Scrolls to row pos of the list and taps it. */
    static void tap(Activity a, int list, int pos) {
        RecyclerView rv = a.findViewById(list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // scrolls and settles first.
        rv.scrollToPosition(pos);
        AppDriver.settle();
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AppDriver.settle();
    }

    /** Presses the newest alert's confirm button. */
    static void confirm() {
        // confirm_button belongs to the SweetAlert library's layout, not the app's.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.settle();
    }

    static String shown(Activity a) {
        AppDriver.settle();
        return AppDriver.texts(a.findViewById(R.id.activity_main_container));
    }

    @Test
    public void browseParts() throws Exception {
        MainActivity m = AppDriver.startUp();
        assertEquals("قانون مدنی\nقانون کار\n", shown(m));
        // Children and files: both lists.
        tap(m, CATS, 0);
        // Children come first, then each file as two texts, the same label followed by its title.
        String both = "اشخاص\nاموال\nعقود\nجزئیات\nمتن کامل قانون مدنی\nجزئیات\nشرح قانون مدنی\n";
        assertEquals(both, shown(m));
        // Empty: the warning, and confirming goes back to the parent.
        tap(m, CATS, 2);
        assertTrue(AppDriver.dialogText().contains("فایلی در دسته بندی موجود نیست!"));
        confirm();
        // Two entries, the root and category 0; the empty category's index was removed on confirm.
        assertEquals(2, PartsRepository.getInstance().pathStack.size());
        assertEquals(both, shown(m));
        // Children only.
        tap(m, CATS, 1);
        assertEquals("مالکیت\n", shown(m));
        // Files only: the vertical list.
        tap(m, CATS, 0);
        assertTrue(shown(m).startsWith("حق انتفاع\nمواد مربوط به حق انتفاع."));
        // The path reads the root 0, then the taps 0, 1 and 0; the empty category's 2 is not kept.
        assertEquals("[0, 0, 1, 0]", PartsRepository.getInstance().pathStack.toString());
    }
}
