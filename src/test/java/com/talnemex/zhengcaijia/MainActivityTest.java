/*
 * Drives MainActivity under Robolectric against the server that TestSupport.server() sets up
 * before each test; that call also clears the previous test's session. Each test builds the
 * activity through start() and waits for the five-item tab bar. It then acts and checks the pager,
 * the tab adapter's selection, the fragment list or the cached user.
 */
package com.talnemex.zhengcaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.util.ACache;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.adapter.HomeTabAdapter;
import com.talnemex.zhengcaijia.user.ui.home.fragments.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: switching tabs, the RxBus tab event, auto-login, login relayed to the tabs, the Msg badge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private ViewPager pager;
    private RecyclerView tabBar;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private void start() {
        // setup() takes the activity through create, start and resume. The tab bar fills later, so
        // the test polls the main looper for five children and fails after 10 s.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = main.findViewById(R.id.pager);
        tabBar = main.findViewById(R.id.tab_bar);
        TestSupport.waitFor(() -> tabBar.getChildCount() == 5);
    }

    @Test
    public void tappingATabShowsItsPageAndAddsItsFragmentLazily() {
        start();
        // The last page's fragment must be absent until its tab is tapped, because pages are added
        // only when they are selected.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MyFragment));
        tabBar.getChildAt(4).performClick();
        // Runs the work posted by the click, the page change and the fragment transaction before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, ((HomeTabAdapter) tabBar.getAdapter()).getCurrentSelect());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MyFragment));
    }

    @Test
    public void theChangeHomeTabEventSwitchesTab() {
        start();
        // The event carries the tab index. Its effect reaches the pager through posted work, so
        // the check polls.
        RxBus.get().post(LecoConstant.RxBusEventType.CHANGE_HOME_TAB, 2);
        TestSupport.waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(2, ((HomeTabAdapter) tabBar.getAdapter()).getCurrentSelect());
    }

    @Test
    public void startLogsInFromTheCachedAccount() {
        // With credentials cached before start, the activity logs in on its own. The test then
        // waits for the user that this login loads.
        ACache.get(RuntimeEnvironment.getApplication()).put("phone", "gys001");
        ACache.get(RuntimeEnvironment.getApplication()).put("password", "a123456");
        start();
        TestSupport.waitFor(() -> UserCache.mUser != null);
        assertEquals("张三", UserCache.mUser.getReal_name());
    }

    @Test
    public void loginIsRelayedToTheShownTabsAndTheMsgTabShowsTheUnreadCount() {
        start();
        tabBar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = main.findViewById(R.id.name);
        HomeTabAdapter tabs = (HomeTabAdapter) tabBar.getAdapter();
        // Tab 3 carries the unread-message badge, which is 0 while nobody is logged in.
        assertEquals(0, tabs.getItemData(3).getBadge());

        // Tab 4 was opened first, so its page with the name view exists to receive the login. The
        // page and the badge learn of the login only through the app's own relay, so both checks
        // poll.
        TestSupport.login("gys001", "a123456");
        TestSupport.waitFor(() -> "张三".equals(name.getText().toString()));
        TestSupport.waitFor(() -> tabs.getItemData(3).getBadge() > 0);
    }
}
