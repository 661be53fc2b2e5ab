/*
 * Hosts four tabs in a custom bottom bar and swaps one new fragment into the container for each
 * selection. A stack of visited tab positions lets back return to earlier tabs. Back handling also
 * depends on state shared with other code: the PartsRepository path decides whether back climbs
 * the law tree, and the static exitPending flag decides whether back pops a fragment on the third
 * tab. On creation, an alert is shown once when QuestionRepository reports an unseen answer.
 */
package com.gallarex.legalmatter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;

import com.gallarex.legalmatter.bottombar.BottomBarTab;
import com.gallarex.legalmatter.bottombar.BottomNavigationBar;
import com.gallarex.legalmatter.fragments.LawFragment;
import com.gallarex.legalmatter.fragments.MoreFragment;
import com.gallarex.legalmatter.fragments.NewsFragment;
import com.gallarex.legalmatter.fragments.PptFragment;
import com.gallarex.legalmatter.model.session.PartsRepository;
import com.gallarex.legalmatter.model.session.QuestionRepository;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.UiHelper;

import java.util.Stack;

public class MainActivity extends AppCompatActivity {

    private BottomNavigationBar bottomBar;
    /**
     * Visited tab positions, with the most recently selected on top.
     */
    Stack <Integer> tabHistory;
    private Toolbar toolbar;
    /**
     * The flag is static, so code outside this activity can set it. While it is true on the third
     * tab, back pops the fragment back stack instead of changing tabs.
     */
    public static boolean exitPending = false;
    /**
     * Both flags mirror the last position passed to selectTab, and onBackPressed branches on them.
     */
    private boolean isFirstTab = true;
    private boolean isThirdTab = false;

    static {
        // The static initializer enables vector drawables from resources for the whole process
        // before any instance inflates a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHistory = new Stack<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        bottomBar = (BottomNavigationBar) findViewById(R.id.activity_main_navbar);
        BottomBarTab nav_law = new BottomBarTab(R.drawable.ic_nav_law, R.string.nav_law);
        BottomBarTab nav_news = new BottomBarTab(R.drawable.ic_nav_news, R.string.nav_news);
        BottomBarTab nav_ppt = new BottomBarTab(R.drawable.ic_nav_ppt, R.string.nav_ppts);
        BottomBarTab nav_other = new BottomBarTab(R.drawable.ic_nav_more, R.string.nav_other);
        bottomBar.addTab(nav_law);
        bottomBar.addTab(nav_news);
        bottomBar.addTab(nav_ppt);
        bottomBar.addTab(nav_other);

        bottomBar.setOnSelectListener(new BottomNavigationBar.OnSelectListener() {
            @Override
            public void onTabSelected(int position) {

                // Move the selected tab to the top of the history, keeping the others in order
                if (position < 4 && position >= 0) {
                    Stack<Integer> tempStack = new Stack<>();
                    while (!tabHistory.isEmpty()) {
                        if (tabHistory.peek() != position) {
                            int tab = tabHistory.pop();
                            tempStack.push(tab);
                        } else {
                            tabHistory.pop();
                        }
                    }
                    while (!tempStack.isEmpty()) {
                        tabHistory.push(tempStack.pop());
                    }
                    tabHistory.push(position);
                }
                MainActivity.this.selectTab(position);
            }
        });
        // Position 0 is selected on the bar and pushed by hand, so the history starts with the law
        // tab.
        bottomBar.selectTab(0, false);
        tabHistory.push(0);

        LawFragment firstFragment = new LawFragment();
        // The first fragment is placed directly rather than through selectTab, so isFirstTab keeps
        // its initial true.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_container, firstFragment).commit();

        if (QuestionRepository.getInstance().ready && QuestionRepository.getInstance().hasUnseenAnswer()) {
            UiHelper.showSimpleAlert(this, AlertType.SUCCESS, "\u0634\u0645\u0627 \u067e\u06cc\u063a\u0627\u0645 \u062c\u062f\u06cc\u062f \u062f\u0627\u0631\u06cc\u062f");
            // Clearing ready stops the same alert from showing again on a later onCreate until
            // something sets the flag again.
            QuestionRepository.getInstance().ready = false;
        }
    }

    /**
     * Every call builds a new fragment and replaces the container without a back stack entry. A
     * position outside 0 to 3 only updates the two flags.
     */
    final void selectTab(int position) {
        isFirstTab = ( position == 0 );
        isThirdTab = (position == 2);
        FragmentManager m = getSupportFragmentManager();
        switch (position) {
            case 0:
                LawFragment firstFragment = new LawFragment();
                m.beginTransaction().replace(R.id.activity_main_container, firstFragment).commit();
                break;
            case 1:
                NewsFragment secondFragment = new NewsFragment();
                m.beginTransaction().replace(R.id.activity_main_container, secondFragment).commit();
                break;
            case 2:
                PptFragment thirdFragment = new PptFragment();
                m.beginTransaction().replace(R.id.activity_main_container, thirdFragment).commit();
                break;
            case 3:
                MoreFragment fourthFragment = new MoreFragment();
                m.beginTransaction().replace(R.id.activity_main_container, fourthFragment).commit();
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // Because && binds tighter than ||, this branch is taken for the law tab at the root of
        // the parts tree, or for the third tab with no pending exit. If the top of the history is
        // the tab already shown, it is popped and back runs again. Otherwise the top is shown but
        // only peeked, so it stays. Example: history [0,2] on tab 2 pops 2, recurses, and switches
        // to 0 while leaving [0]. The next back pops 0, finds the history empty and leaves the
        // activity.
        if( isFirstTab && PartsRepository.getInstance().isAtRoot() ||
                ( isThirdTab && !exitPending) ){
            if (tabHistory.empty()) {
                super.onBackPressed();
            } else {
                if (tabHistory.peek() == bottomBar.getSelectedPosition()) {
                    tabHistory.pop();
                    this.onBackPressed();
                } else {
                    bottomBar.selectTab(tabHistory.peek(), false);
                    selectTab(tabHistory.peek());
                }
            }
        }
        else if( isFirstTab && !PartsRepository.getInstance().isAtRoot() ) {
            // Go up one level in the parts tree
            PartsRepository.getInstance().pathStack.pop();
            // The parent pointer and the path stack are moved together so that they stay in step.
            // selectTab(0) then rebuilds LawFragment to show the new current part.
            PartsRepository.getInstance().currentPart = PartsRepository.getInstance().currentPart.parent;
            selectTab(0);
        }
        else if( isThirdTab && exitPending ){
                // The flag is cleared before popping, so the next back on this tab uses the
                // history branch.
                exitPending = false;
                getSupportFragmentManager().popBackStack();
        }
        else{
            // This branch covers tabs 1 and 3, and the law tab when exitPending is set. Unlike the
            // first branch, switching here pops the top entry, so a history of [1,3] shown on tab
            // 1 moves to tab 3 and leaves [1].
            if (tabHistory.empty()) {
                super.onBackPressed();
            } else {
                if (tabHistory.peek() == bottomBar.getSelectedPosition()) {
                    tabHistory.pop();
                    this.onBackPressed();
                } else {
                    bottomBar.selectTab(tabHistory.peek(), false);
                    selectTab(tabHistory.pop());
                }
            }
        }
    }

}
