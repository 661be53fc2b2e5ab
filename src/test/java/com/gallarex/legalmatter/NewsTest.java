/*
 * Checks the news tab: its two sub-tabs, the first page's rows with title, converted date and
 * image, the expandable body text, pull-to-refresh and its failure alert. openNews reaches the tab
 * by tapping another tab first and then news, and returns the first page's RecyclerView taken from
 * the pager adapter's fragments. Native graphics mode gives text and images real measurement and
 * decoding, so line counts and drawables can be checked, and LegacyToast gives toasts a view.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import backend.BackendStandIn;
import com.gallarex.legalmatter.adapter.TabPagerAdapter;
import com.gallarex.legalmatter.model.session.NewsRepository;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LegacyToast.class)
public class NewsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
        main = AppDriver.startUp();
    }

    private RecyclerView openNews(int away) {
        // Tapping another tab before news makes the news fragment show anew even when it was
        // already current.
        for (int tab : new int[]{away, 1}) {
            ((ViewGroup) main.findViewById(R.id.activity_main_navbar)).getChildAt(tab).performClick();
            AppDriver.settle();
        }
        TabLayout tabs = main.findViewById(R.id.fragment_news_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("اخبار حقوقی", tabs.getTabAt(0).getText());
        assertEquals("اطلاعیه‌ها", tabs.getTabAt(1).getText());
        ViewPager pager = main.findViewById(R.id.fragment_news_view_pager);
        // Reaches into the adapter's fragments list for the first page's view, so that page must
        // already be created by the settle above.
        return ((TabPagerAdapter) pager.getAdapter()).fragments.get(0).getView()
                .findViewById(R.id.fragment_news_recycler);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String tapLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        AppDriver.settle();
        return view.getText().toString();
    }

    @Test
    public void categoriesItemsReadMoreAndRefresh() throws Exception {
        // A stale title that the refresh must replace on screen.
        NewsRepository.getInstance().findCategory(1).news.get(0).title = "old";
        // The stale title was set on the repository before the tab opened, so a row showing it
        // proves the list reads from NewsRepository.
        RecyclerView list = openNews(1);
        View row = list.getChildAt(0);
        assertEquals("old", text(row, R.id.item_recycler_news_title));
        // created_at 2018-08-01
        assertEquals("۱۳۹۷/۰۵/۱۰", text(row, R.id.item_recycler_news_date));
        ImageView photo = row.findViewById(R.id.item_recycler_news_img);
        // The image arrives asynchronously, so the test waits until the ImageView holds a
        // drawable.
        AppDriver.waitFor(() -> photo.getDrawable() != null);

        TextView body = row.findViewById(R.id.item_recycler_news_subtitle);
        assertTrue(body.getText().toString().endsWith("بیشتر..."));
        // The collapsed body takes two lines, and expanding then collapsing must bring it back to
        // exactly two.
        assertEquals(2, body.getLineCount());
        assertTrue(tapLink(body).endsWith("آسان‌تر می‌کند. ...کمتر"));
        assertTrue(tapLink(body).endsWith("بیشتر..."));
        assertEquals(2, body.getLineCount());

        // Pull to refresh: the layout calls its listener after a drag.
        AppDriver.pullToRefresh((SwipeRefreshLayout) list.getParent());
        AppDriver.settle();
        // After the refresh the first row shows the server's title in place of "old".
        assertEquals("اصلاح آیین دادرسی مدنی", text(list.getChildAt(0), R.id.item_recycler_news_title));
        // Over a failing network the refresh alerts and stops.
        BackendStandIn.setDropping(true);
        AppDriver.pullToRefresh((SwipeRefreshLayout) list.getParent());
        assertTrue(AppDriver.dialogText().contains("ارتباط اینترنت دچار اشکال است"));
        // Dropping is turned off again so the pages can load when the tab is reopened below.
        BackendStandIn.setDropping(false);

        // Away to the law tab and back: the pages show again.
        assertEquals(2, openNews(0).getChildCount());
    }
}
