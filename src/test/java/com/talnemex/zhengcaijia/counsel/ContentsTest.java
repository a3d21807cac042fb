/*
 * Drives the regulations and news list pages, each shown alone in FragmentHost, against the server
 * that setUp starts. The tests cover paging, keyword search, the area filter popup, the no_data
 * view and the web page that opens when a row is tapped. Each step waits on the RecyclerView's row
 * count, not on time, because the lists fill from server replies. pickArea is shared by both tests
 * and keeps reopening the filter popup until its area list holds the wanted row.
 */
package com.talnemex.zhengcaijia.counsel;

import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.click;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.row;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.rows;
import static com.talnemex.zhengcaijia.counsel.ZixunTest.host;
import static com.talnemex.zhengcaijia.counsel.ZixunTest.search;
import static com.talnemex.zhengcaijia.counsel.ZixunTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.DongtaiFragment;
import com.talnemex.zhengcaijia.user.ui.home.fragments.FaguiFragment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The regulations (FaguiFragment) and news (DongtaiFragment) lists. */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Runs whatever is still queued on the main looper when a test ends, so late callbacks run
        // before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the area filter and picks the row at position ("全部" is 0). */
    static void pickArea(FragmentHost host, int position) {
        // A one-element array lets the lambda pass the found row back out, because a lambda can
        // only capture effectively final locals.
        View[] area = new View[1];
        TestSupport.waitFor(() -> { // the filter lists the areas once the page has them from the server
            click(host.findViewById(R.id.filter));
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            area[0] = row(pop.getContentView().findViewById(R.id.area_list), position);
            // While the list lacks that row, the popup is dismissed so that the next retry's click
            // on the filter opens a fresh popup with whatever areas have arrived.
            if (area[0] == null) pop.dismiss();
            return area[0] != null;
        });
        // The click runs once, outside the retry loop, and only after a row was found.
        click(area[0]);
    }

    @Test
    public void regulationsPageSearchFilterAndOpen() {
        FragmentHost host = host(FaguiFragment.class);
        RecyclerView list = host.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(list) == 20);
        assertEquals("中华人民共和国政府采购法", text(row(list, 0), R.id.title_tv));
        ((BGARefreshLayout) host.findViewById(R.id.refresh)).beginLoadingMore();
        TestSupport.waitFor(() -> rows(list) == 22);

        search(host, "重庆市");
        TestSupport.waitFor(() -> rows(list) == 5);
        // The keyword and the area combine: 5 rows for the keyword alone, then 1 row once the area
        // at index 2 is picked.
        pickArea(host, 2);   // 江北区
        assertEquals("江北区", ((android.widget.TextView) host.findViewById(R.id.area_tv)).getText().toString());
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("重庆市政府采购供应商诚信管理办法", text(row(list, 0), R.id.title_tv));
        search(host, "没有这样的法规");
        TestSupport.waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.no_data).getVisibility());
        pickArea(host, 0);   // 全部
        // the layout takes no new refresh while one runs: the search waits for the area's list
        View refreshing = ((BGARefreshLayout) host.findViewById(R.id.refresh)).getChildAt(0);
        TestSupport.waitFor(() -> refreshing.getVisibility() == View.GONE);
        // An empty keyword with the area back at index 0 must bring back the unfiltered first page
        // of 20 rows and hide no_data again.
        search(host, "");
        TestSupport.waitFor(() -> rows(list) == 20);
        assertEquals(View.GONE, host.findViewById(R.id.no_data).getVisibility());

        click(row(list, 0));
        // Tapping the first row starts WebViewActivity, which gets the row's title and a content
        // URL that ends in the item's id.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("中华人民共和国政府采购法", open.getStringExtra("title"));
        assertTrue(open.getStringExtra("url").endsWith("/zfcgw-app/api/v1/h5/contents/60001"));
    }

    @Test
    public void newsListWithItsLabel() {
        FragmentHost host = host(DongtaiFragment.class);
        assertEquals("动态", ((android.widget.TextView) host.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // The news page holds 6 items in all, so it fits in one page.
        TestSupport.waitFor(() -> rows(list) == 6);
        assertEquals("全市政府采购工作会议召开", text(row(list, 0), R.id.title_tv));
        // Area indexes count from "全部" at 0, so 3 is the third area in the list.
        pickArea(host, 3);   // 沙坪坝区
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("沙坪坝区开展政府采购业务培训", text(row(list, 0), R.id.title_tv));
    }
}
