/*
 * Drives the Notice tab's three child lists under Robolectric, checking what rows show, how the
 * second and third buttons swap lists in, paging, and what failed or unusable answers leave on
 * screen. Each test starts from setUp's newly started main screen and its Notice tab. It then
 * waits through NoticeKit.loaded for a list to reach a row count before reading any views. Error
 * tests point the static UrlConstant.SERVER_BASE_URL at an unreachable address or an unserved
 * path, and that value then holds for every later request the lists make.
 */
package com.talnemex.zhengcaijia.notices;

import static com.talnemex.zhengcaijia.TestSupport.waitFor;
import static com.talnemex.zhengcaijia.notices.NoticeKit.click;
import static com.talnemex.zhengcaijia.notices.NoticeKit.count;
import static com.talnemex.zhengcaijia.notices.NoticeKit.list;
import static com.talnemex.zhengcaijia.notices.NoticeKit.loaded;
import static com.talnemex.zhengcaijia.notices.NoticeKit.notices;
import static com.talnemex.zhengcaijia.notices.NoticeKit.rows;
import static com.talnemex.zhengcaijia.notices.NoticeKit.text;
import static com.talnemex.zhengcaijia.notices.NoticeKit.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.model.TNotice;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFm1;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFm2;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFm3;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFragment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The three notice lists of the Notice tab, refresh and load more, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {
    /**
     * The Notice tab of the main screen started in setUp; every test reaches its child lists
     * through it.
     */
    private NoticeFragment tab;

    @Before
    public void setUp() {
        // Called before the main screen starts, so whatever it prepares is in place for the
        // screen's first requests.
        TestSupport.server();
        tab = NoticeKit.noticeTab(NoticeKit.main());
    }

    @Test
    public void purchaseNoticesShowOnTheFirstTabWithTheirPhase() {
        NoticeFm1 fm1 = loaded(tab, NoticeFm1.class, 10);
        // The first title the server answers for the first list's own query (limit 10, the
        // PURCHASE types) must be the first row's title, so the list keeps the server's order.
        assertEquals(NoticeKit.get("notices?limit=10&types=" + NoticeKit.PURCHASE).get(0).getAsJsonObject().get("title").getAsString(),
                text(rows(list(fm1)).get(0), R.id.title_tv));
        // rows() measures the list with an unbounded height, so all 10 rows are laid out as
        // children, not only those that would fit a screen.
        List<View> rows = rows(list(fm1));
        // Bid start still ahead: a countdown to it; budget, packages, views and the tags.
        assertEquals(Arrays.asList("政", "重庆市第一人民医院办公家具采购项目采购公告", "沙坪坝区", "网上询价", "办公家具",
                "￥1,200,000.00", "包数量：2"), texts(rows.get(0)).subList(0, 7));
        // Rows 0 and 1 are in different bidding phases, so each status is checked together with
        // its countdown label.
        assertEquals("即将开始", text(rows.get(0), R.id.status));
        assertEquals("距离投标开始：", text(rows.get(0), R.id.time_tip));
        assertEquals("投标中", text(rows.get(1), R.id.status));
        assertEquals("距离投标结束：", text(rows.get(1), R.id.time_tip));
        assertEquals("自", text(rows.get(2), R.id.w_src));
        // An unknown source hides the badge, a budget of "0" hides the price; the bid is over.
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.w_src).getVisibility());
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.price).getVisibility());
        assertEquals("投标截止", text(rows.get(3), R.id.status));
        // A cancelled or paused project shows its label and no timing at all.
        assertEquals("项目取消", text(rows.get(4), R.id.status));
        // isShown() also needs every parent to be visible, so the label is really on screen and
        // not only set.
        assertTrue(rows.get(4).findViewById(R.id.status).isShown());
        assertEquals(View.GONE, rows.get(4).findViewById(R.id.time_item).getVisibility());
        assertEquals("项目暂停", text(rows.get(7), R.id.status));
        assertTrue(rows.get(7).findViewById(R.id.status).isShown());
        // Without a bid start time, the opening time as a date.
        assertEquals("开标时间:", text(rows.get(5), R.id.time_tip));
        // Only the shape is checked (four-digit year, month, day, hours, minutes), so the test
        // does not depend on the time zone used to format the date.
        assertTrue(text(rows.get(5), R.id.open_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void recreatingTheMainScreenKeepsOnePurchaseList() {
        // Built here rather than through NoticeKit.main(), so the controller is kept for
        // recreate().
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        TestSupport.main(() -> screen.setup().get());
        // As on rotation: the activity is destroyed and built again from its saved state.
        screen.recreate();
        TestSupport.settle();
        NoticeFragment again = NoticeKit.noticeTab(screen.get());
        // Exactly one NoticeFm1 must sit in the rebuilt tab's child manager; a count of 2 would
        // mean a new list was added next to the restored one.
        assertEquals(1, again.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof NoticeFm1).count());
    }

    @Test
    public void changeNoticesShowOnTheSecondButton() {
        loaded(tab, NoticeFm1.class, 10);
        TextView alter = tab.getView().findViewById(R.id.alter_notice);
        click(alter);
        NoticeFm2 fm2 = loaded(tab, NoticeFm2.class, 10);
        // Switching hides the first list rather than removing it, and the pressed button turns
        // bold.
        assertTrue(NoticeKit.child(tab, NoticeFm1.class).isHidden());
        assertEquals(Typeface.BOLD, alter.getTypeface().getStyle());
        for (TNotice n : notices(fm2)) {
            // Every row of the second list must carry one of these six notice types.
            assertTrue(Arrays.asList(400, 309, 4001, 3091, 401, 402).contains(n.getNoticeType()));
        }
        List<View> rows = rows(list(fm2));
        assertTrue(text(rows.get(0), R.id.title_tv).endsWith("变更公告"));
        // Row 1 shows how many times its notice has changed.
        assertTrue(texts(rows.get(1)).contains("变更1次"));
    }

    @Test
    public void resultNoticesShowOnTheThirdButtonWithoutStatus() {
        loaded(tab, NoticeFm1.class, 10);
        click(tab.getView().findViewById(R.id.result_notice));
        NoticeFm3 fm3 = loaded(tab, NoticeFm3.class, 10);
        View row = rows(list(fm3)).get(0);
        assertTrue(text(row, R.id.title_tv).endsWith("中标公告"));
        // The view count on screen must equal the one the loaded model holds for that row.
        assertTrue(texts(row).contains("围观次数：" + notices(fm3).get(0).getViewCount()));
    }

    @Test
    public void pullingUpLoadsTheNextPagesUntilAShortOneAndPullingDownStartsAgain() {
        NoticeFm1 fm1 = loaded(tab, NoticeFm1.class, 10);
        BGARefreshLayout refresh = fm1.getView().findViewById(R.id.refresh);
        // Each load more appends a page of up to 10: 10 becomes 20, then 26 when the third page
        // brings only 6.
        refresh.beginLoadingMore();
        waitFor(() -> count(fm1) == 20);
        refresh.beginLoadingMore();
        waitFor(() -> count(fm1) == 26);
        // 6 < 10: nothing more is asked for.
        refresh.beginLoadingMore();
        TestSupport.waitFor(() -> true);
        // The extra pull adds nothing, so the count stays 26.
        assertEquals(26, count(fm1));
        // 26 distinct ids across 26 rows: no page was appended twice and no two pages overlap.
        assertEquals(26, notices(fm1).stream().map(TNotice::getId).distinct().count());
        refresh.beginRefreshing();
        // Pulling down replaces everything with the first page again, back to 10 rows.
        waitFor(() -> count(fm1) == 10);
    }

    @Test
    public void offlineRefreshAsksToCheckTheNetwork() {
        NoticeFm1 fm1 = loaded(tab, NoticeFm1.class, 10);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((BGARefreshLayout) fm1.getView().findViewById(R.id.refresh)).beginRefreshing();
        // Read right after the pull with no wait; the 10 loaded rows stay in place.
        assertEquals("请检查网络配置", TestSupport.lastToast());
        assertEquals(10, count(fm1));
    }

    @Test
    public void aFailedRefreshShowsNoDataAndAFailedLoadMoreHidesIt() {
        NoticeFm1 fm1 = loaded(tab, NoticeFm1.class, 10);
        BGARefreshLayout refresh = fm1.getView().findViewById(R.id.refresh);
        View noData = fm1.getView().findViewById(R.id.no_data);
        String base = UrlConstant.SERVER_BASE_URL;
        // Requests to port 1 on the local host fail here; the old base is saved so it can be put
        // back at the end.
        UrlConstant.SERVER_BASE_URL = "http://127.0.0.1:1/zfcgw-app/api/v1/";
        refresh.beginRefreshing();
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // A failed refresh shows no_data yet keeps the 10 rows already shown.
        assertEquals(10, count(fm1));
        refresh.beginLoadingMore();
        // A failed load more then hides no_data again.
        waitFor(() -> noData.getVisibility() == View.GONE);
        UrlConstant.SERVER_BASE_URL = base;
    }

    @Test
    public void onlyTheResultListToldOfAFailedAdRequest() {
        loaded(tab, NoticeFm1.class, 10);
        click(tab.getView().findViewById(R.id.result_notice));
        NoticeFm3 fm3 = loaded(tab, NoticeFm3.class, 10);
        // Both lists are already loaded, so only requests made from here on fail.
        UrlConstant.SERVER_BASE_URL = "http://127.0.0.1:1/zfcgw-app/api/v1/";
        ((BGARefreshLayout) NoticeKit.child(tab, NoticeFm1.class).getView().findViewById(R.id.refresh)).beginRefreshing();
        waitFor(() -> NoticeKit.child(tab, NoticeFm1.class).getView().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // The first list's failed refresh shows no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ((BGARefreshLayout) fm3.getView().findViewById(R.id.refresh)).beginRefreshing();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The third list's failure does show a toast, and it names the unreachable address.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1:1"));
    }

    @Test
    public void aRefreshAnsweredWithAnErrorLeavesTheListEmptyWithoutNoData() {
        NoticeFm1 fm1 = loaded(tab, NoticeFm1.class, 10);
        // Unlike the unreachable port above, this host answers, but at a path it does not serve.
        UrlConstant.SERVER_BASE_URL = UrlConstant.SERVER_HOST + "/missing/";
        ((BGARefreshLayout) fm1.getView().findViewById(R.id.refresh)).beginRefreshing();
        waitFor(() -> count(fm1) == 0);
        // An unusable answer clears the list to 0 rows and, unlike a failed connection, leaves
        // no_data hidden.
        assertEquals(View.GONE, fm1.getView().findViewById(R.id.no_data).getVisibility());
    }
}
