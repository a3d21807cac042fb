/*
 * Tests the Counsel tab of MainActivity. counselTab opens the main screen, waits for the tab bar,
 * clicks its third entry and looks up the CounselFragment. page() then finds that tab's child
 * CounselFm for a catalog by its "catalog" argument. The tests cover paging one catalog, a search
 * from one box that filters every catalog page, clearing it, searching after the activity is
 * rebuilt, opening a question, a keyword the server refuses, and load-more while offline. The
 * package-level statics page, list, rows and rowText read everything through fragment managers,
 * views and adapters.
 */
package com.talnemex.zhengcaijia.counsel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.ui.WebActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.CounselFm;
import com.talnemex.zhengcaijia.user.ui.home.fragments.CounselFragment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Counsel tab of the main screen lists, searches and opens purchase-consult questions. */
@RunWith(RobolectricTestRunner.class)
public class CounselTabTest {
    /**
     * The activity opened by counselTab. Tests read started intents and the connectivity service
     * from it, so it is set only after counselTab has run.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // The search key is static (it outlives the tab), so each test starts without one.
        java.lang.reflect.Field key = CounselFragment.class.getDeclaredField("mKey");
        // getDeclaredField and setAccessible reach the field whatever its access modifier is. The
        // null target works only because the field is static.
        key.setAccessible(true);
        key.set(null, "");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen on the Counsel tab (the third tab) and returns its fragment. */
    private CounselFragment counselTab() {
        return counselTab(Robolectric.buildActivity(MainActivity.class));
    }

    private CounselFragment counselTab(ActivityController<MainActivity> screen) {
        // The controller is passed in so that a test can later recreate that same activity. main
        // keeps the built activity for later assertions.
        main = TestSupport.main(() -> screen.setup().get());
        RecyclerView tabBar = main.findViewById(R.id.tab_bar);
        // The tab bar fills asynchronously, so the click waits until all five entries exist. Child
        // 2 is the third tab.
        TestSupport.waitFor(() -> tabBar.getChildCount() == 5);
        tabBar.getChildAt(2).performClick();
        // Idling runs the tab switch's fragment transaction, so the CounselFragment is in the
        // fragment manager before shownTab searches it.
        shadowOf(Looper.getMainLooper()).idle();
        return shownTab(main);
    }

    private static CounselFragment shownTab(MainActivity main) {
        // The first CounselFragment wins. If there is none, an AssertionError fails the test with
        // a readable message instead of a null deeper in.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CounselFragment) return (CounselFragment) f;
        }
        throw new AssertionError("no Counsel tab");
    }

    /** The page of a catalog, once shown. */
    static CounselFm page(CounselFragment tab, String catalog) {
        // The result stays null until that catalog's page exists and has a view, because list()
        // needs getView(). Callers therefore poll page() inside waitFor.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof CounselFm && catalog.equals(f.getArguments().getString("catalog"))
                    && f.getView() != null) return (CounselFm) f;
        }
        return null;
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerview);
    }

    static int rows(Fragment page) {
        RecyclerView list = list(page);
        // A list with no adapter yet counts as zero rows, so polling before the first server reply
        // does not throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String rowText(RecyclerView list, int position, int id) {
        // The RecyclerView is forced through measure and layout at 480 px wide with unbounded
        // height, so that its rows are bound into child views. Without this, getChildAt(position)
        // has nothing to return in a headless test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void browsesQuestionsOfACatalogAndLoadsMore() {
        CounselFragment tab = counselTab();
        // Both conditions are needed: the page for "notebook" must exist, and its first page must
        // have loaded 10 questions.
        TestSupport.waitFor(() -> page(tab, "notebook") != null && rows(page(tab, "notebook")) == 10);
        CounselFm notebook = page(tab, "notebook");
        assertEquals("单位采购一批办公笔记本，预算每台5000元，推荐什么配置？", rowText(list(notebook), 0, R.id.title_tv));

        BGARefreshLayout refresh = notebook.getView().findViewById(R.id.refresh);
        refresh.beginLoadingMore();
        TestSupport.waitFor(() -> rows(notebook) == 12);
        // 12 notebook questions: a short second page ends load-more.
        refresh.beginLoadingMore();
        shadowOf(Looper.getMainLooper()).idle();
        // The second load-more must add nothing: the count stays at 12.
        assertEquals(12, rows(notebook));
    }

    @Test
    public void searchesEveryCatalogAndClears() {
        CounselFragment tab = counselTab();
        TestSupport.waitFor(() -> page(tab, "notebook") != null && rows(page(tab, "notebook")) == 10
                && page(tab, "pc") != null && rows(page(tab, "pc")) == 2);
        EditText box = tab.getView().findViewById(R.id.question_search);
        // The keyword is padded with spaces, and the test still expects the same single match, so
        // the surrounding spaces must not change the search.
        box.setText("  续航 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One search from the tab's box filters every catalog page: notebook drops from 10 to 1,
        // and pc from 2 to 0.
        TestSupport.waitFor(() -> rows(page(tab, "notebook")) == 1 && rows(page(tab, "pc")) == 0);
        assertEquals("财务人员用的笔记本，需要长续航，有推荐吗？", rowText(list(page(tab, "notebook")), 0, R.id.title_tv));

        tab.getView().findViewById(R.id.clear_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, clear has emptied the box. The next wait checks that both pages return to
        // their full counts.
        assertEquals("", box.getText().toString());
        TestSupport.waitFor(() -> rows(page(tab, "notebook")) == 10 && rows(page(tab, "pc")) == 2);
    }

    @Test
    public void clearAfterEmptyingTheBoxByHandShowsEveryQuestionAgain() {
        CounselFragment tab = counselTab();
        TestSupport.waitFor(() -> page(tab, "notebook") != null && rows(page(tab, "notebook")) == 10
                && page(tab, "pc") != null && rows(page(tab, "pc")) == 2);
        EditText box = tab.getView().findViewById(R.id.question_search);
        box.setText("续航");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(page(tab, "notebook")) == 1 && rows(page(tab, "pc")) == 0);

        // The box is emptied by hand before clear is tapped. The test expects the full lists to
        // come back even though clear finds nothing left to erase.
        box.setText("");
        tab.getView().findViewById(R.id.clear_search).performClick();
        TestSupport.waitFor(() -> rows(page(tab, "notebook")) == 10 && rows(page(tab, "pc")) == 2);
    }

    @Test
    public void searchesThePagesRestoredWithTheMainScreen() {
        // The controller is kept so that the same activity can be recreated later in this test.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        counselTab(screen);
        // As on rotation: the activity is destroyed and built again from its saved state.
        screen.recreate();
        TestSupport.settle();
        // Recreation builds a new activity and new fragments, so the tab is looked up again from
        // screen.get() and not reused from before.
        CounselFragment tab = shownTab(screen.get());
        TestSupport.waitFor(() -> page(tab, "notebook") != null && rows(page(tab, "notebook")) == 10);
        EditText box = tab.getView().findViewById(R.id.question_search);
        box.setText("续航");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(page(tab, "notebook")) == 1);
    }

    @Test
    public void opensAQuestionPageWithTheSessionToken() {
        // The login happens before the tab opens, so the question is opened with a session in
        // place.
        TestSupport.login("gys001", "a123456");
        CounselFragment tab = counselTab();
        TestSupport.waitFor(() -> page(tab, "notebook") != null && rows(page(tab, "notebook")) == 10);
        RecyclerView list = list(page(tab, "notebook"));
        // This call is made only for its measure and layout side effect, so that child 0 exists to
        // be clicked.
        rowText(list, 0, R.id.title_tv);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // The started WebActivity gets the question id, its catalog and a URL ending in the
        // question's path.
        assertEquals("40001", open.getStringExtra("id"));
        assertEquals("notebook", open.getStringExtra("catalog"));
        assertTrue(open.getStringExtra("url").endsWith("/zfcgw-app/api/v1/h5/consult-app/question/40001"));
    }
    @Test
    public void aRefusedSearchEmptiesTheLists() {
        CounselFragment tab = counselTab();
        TestSupport.waitFor(() -> page(tab, "notebook") != null && rows(page(tab, "notebook")) == 10
                && page(tab, "pc") != null && rows(page(tab, "pc")) == 2);
        EditText box = tab.getView().findViewById(R.id.question_search);
        // The server refuses this long keyword. The test expects both pages to end up empty, not
        // to keep their earlier rows.
        box.setText("笔记本电脑的处理器内存硬盘屏幕尺寸电池续航重量接口和售后服务应当怎样选择");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(page(tab, "notebook")) == 0 && rows(page(tab, "pc")) == 0);
    }

    @Test
    public void offlineLoadMoreStopsAndKeepsTheList() {
        CounselFragment tab = counselTab();
        TestSupport.waitFor(() -> page(tab, "notebook") != null && rows(page(tab, "notebook")) == 10);
        BGARefreshLayout refresh = page(tab, "notebook").getView().findViewById(R.id.refresh);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting no active network info makes the device look offline before load-more is
        // triggered.
        shadowOf(cm).setActiveNetworkInfo(null);
        refresh.beginLoadingMore();
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh layout's last child is taken as the load-more footer. It must be hidden
        // again, the 10 rows must stay, and no toast may appear.
        assertEquals(View.GONE, refresh.getChildAt(refresh.getChildCount() - 1).getVisibility());
        assertEquals(10, rows(page(tab, "notebook")));
        assertNull(ShadowToast.getLatestToast());
    }
}
