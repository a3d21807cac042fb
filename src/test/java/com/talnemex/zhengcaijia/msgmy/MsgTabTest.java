/*
 * Robolectric tests that open the main screen's Msg tab as a given account and compare what it
 * shows with the server's in-memory message and push-setting store, which is reached through
 * MsgRoutes.state. The server-side helpers copy that data under the state's monitor, so the test
 * never holds live server objects. The app-side helpers log in, open the tab and wait for its
 * overview, open one message list, and tap a row. setUp marks every message unread, so unread
 * counts start out the same in every test. The later tests cover role-dependent rows, no network,
 * an expired session, logout, a failed settings load and an empty refresh.
 */
package com.talnemex.zhengcaijia.msgmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.JsonObject;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.ui.home.activitys.FragmentHostActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.QuestionSearchFm;
import com.talnemex.zhengcaijia.user.ui.home.fragments.ZixunFragment;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.WebActivity;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.YewuWebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.adapter.HomeTabAdapter;
import com.talnemex.zhengcaijia.user.ui.home.fragments.MsgFragment;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.BidMsgActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.CostMsgActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.EnquiryMsgActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.GoodsCostActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.MsgSettingActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.OrderActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.PurchaseCounselMsgActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.PurchaseCounselSettingActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.SysMsgActivity;
import com.talnemex.zhengcaijia.user.views.flow.FlowTagLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.server.MsgRoutes;
import stub.server.StubServer;

/** The Msg tab from the main screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MsgTabTest {
    /**
     * Kept so tests can reach the server's data store and build URLs from its host.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // every test starts with all messages unread
        MsgRoutes.State s = MsgRoutes.state(server.db);
        // Every helper here locks the same state object before it reads or changes messages.
        synchronized (s) {
            // Resets the read flag of every message for every account.
            for (List<JsonObject> list : s.messages.values()) for (JsonObject m : list) m.addProperty("read", false);
        }
    }

    @After
    public void tearDown() {
        TestSupport.waitFor(() -> true);
    }

    // ---- server side -----------------------------------------------------------------------

    private List<JsonObject> msgs(String account, String type) {
        MsgRoutes.State s = MsgRoutes.state(server.db);
        // Collects deep copies, so later server changes do not alter what a test holds and
        // test-side edits never reach the server.
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            // Throws NullPointerException if the account has no message list.
            for (JsonObject m : s.messages.get(account)) {
                // A null type matches every message; otherwise info_type must equal it exactly,
                // and server order is kept, so get(0) is the first message of that type.
                if (type == null || type.equals(m.get("info_type").getAsString())) out.add(m.deepCopy());
            }
        }
        return out;
    }

    private int unread(String account, String type) {
        int n = 0;
        // Counts the copies whose read flag is false.
        for (JsonObject m : msgs(account, type)) if (!m.get("read").getAsBoolean()) n++;
        return n;
    }

    private boolean isRead(String account, String id) {
        // Scans every type; an unknown id throws AssertionError instead of returning false.
        for (JsonObject m : msgs(account, null)) if (m.get("id").getAsString().equals(id)) return m.get("read").getAsBoolean();
        throw new AssertionError("no message " + id);
    }

    private String url(JsonObject m) {
        // Fills the {id} and {business_id} placeholders of the message's url template with that
        // message's values.
        String u = m.get("url").getAsString().replace("{id}", m.get("id").getAsString())
                .replace("{business_id}", m.get("business_id").getAsString());
        // An empty template stays "" (checked before substring, which would throw on a short
        // string); otherwise the first four characters are dropped and the server's API base is
        // prefixed, e.g. "abcdpage/7" becomes host + "/zfcgw-app/api/v1/page/7".
        return u.isEmpty() ? "" : server.host() + "/zfcgw-app/api/v1/" + u.substring(4);
    }

    private JsonObject conf(String account) {
        MsgRoutes.State s = MsgRoutes.state(server.db);
        synchronized (s) {
            // Returns a copy of the account's push settings; an account with no entry throws
            // NullPointerException here.
            return s.pushConf.get(account).deepCopy();
        }
    }

    private static String get(String url) throws Exception {
        // Issues a plain GET and decodes the whole body as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- app side ----------------------------------------------------------------------------

    private MainActivity main;

    /** The Msg tab of a new main screen; logged in as account (null: logged out), its overview loaded. */
    private View msgTab(String account) {
        // Logs in before the main screen is built, so the screen starts in the logged-in state.
        if (account != null) TestSupport.login(account, "a123456");
        main = Ui.main();
        // Tab index 3 holds the MsgFragment.
        View tab = Ui.tab(main, 3, MsgFragment.class).getView();
        if (account != null) {
            UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
            View header = ((BGARefreshLayout) tab.findViewById(R.id.refresh)).getChildAt(0);
            // Ready once the cache is logged in, the system-message tip has left its "暂无消息"
            // placeholder and the refresh header is hidden; a logged-out tab loads nothing, so
            // there is nothing to wait for.
            TestSupport.waitFor(() -> cache.isLogined() && !Ui.text(tab, R.id.sys_msg_tip).equals("暂无消息")
                    && header.getVisibility() == View.GONE);
        }
        return tab;
    }

    /** Opens a message list from the Msg tab row and waits for its first page. */
    private <T extends Activity> T openList(String account, int row, Class<T> cls, int expected) {
        View tab = msgTab(account);
        Ui.click(tab, row);
        // Ui.started fetches the intent main just fired, and Ui.open starts that activity.
        T list = Ui.open(Ui.started(main, cls), cls);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Waits for the exact item count and at least one laid-out row, so rows can be tapped
        // right away.
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == expected && rv.getChildCount() > 0);
        return list;
    }

    /** Taps the row of message m: it is marked read on the server and its page opens. */
    private Intent tapRow(Activity list, int position, JsonObject m, Class<?> page) {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The child index is used as the adapter position, which holds only while the list is
        // unscrolled.
        Ui.click(rv.getChildAt(position));
        // The server-side read mark is awaited before the started page is checked.
        TestSupport.waitFor(() -> isRead("gys001", m.get("id").getAsString()));
        Intent web = Ui.started(list, page);
        assertEquals(url(m), web.getStringExtra("url"));
        return web;
    }

    // ---- tests ---------------------------------------------------------------------------------

    @Test
    public void overviewShowsUnreadCountsLatestTitlesAndTheTabBadge() {
        View tab = msgTab("gys001");
        // The goods tip showing the newest Goods title means the overview has loaded.
        TestSupport.waitFor(() -> Ui.text(tab, R.id.goods_tip).equals(msgs("gys001", "Goods").get(0).get("title").getAsString()));
        assertEquals(String.valueOf(unread("gys001", "Comm")), Ui.text(tab, R.id.sys_count));
        assertEquals(msgs("gys001", "Comm").get(0).get("title").getAsString(), Ui.text(tab, R.id.sys_msg_tip));
        assertEquals(String.valueOf(unread("gys001", "Advisor")), Ui.text(tab, R.id.msg_count));
        assertEquals(msgs("gys001", "Fee").get(0).get("title").getAsString(), Ui.text(tab, R.id.cost_tip));
        assertFalse(Ui.shown(tab, R.id.login_tip));
        HomeTabAdapter tabs = (HomeTabAdapter) ((RecyclerView) main.findViewById(R.id.tab_bar)).getAdapter();
        // The tab badge is the unread total across all types.
        TestSupport.waitFor(() -> tabs.getItemData(3).getBadge() == unread("gys001", null));
    }

    @Test
    public void pullToRefreshRereadsTheCounts() {
        View tab = msgTab("gys001");
        // The bid count is first seen matching the server before the server data is changed.
        TestSupport.waitFor(() -> Ui.text(tab, R.id.bid_count).equals(String.valueOf(unread("gys001", "Bidding"))));
        MsgRoutes.State s = MsgRoutes.state(server.db);
        synchronized (s) {
            // Marks every Bidding message read directly in the server store, so the refresh should
            // report zero unread and hide the count.
            for (JsonObject m : s.messages.get("gys001")) if (m.get("info_type").getAsString().equals("Bidding")) m.addProperty("read", true);
        }
        ((BGARefreshLayout) tab.findViewById(R.id.refresh)).beginRefreshing();
        TestSupport.waitFor(() -> !Ui.shown(tab, R.id.bid_count));
    }

    @Test
    public void loggedOutTheTabAsksToLogIn() {
        View tab = msgTab(null);
        // Logged out, the tab shows the login tip and no counts.
        assertTrue(Ui.shown(tab, R.id.login_tip));
        assertFalse(Ui.shown(tab, R.id.sys_count));
        Ui.click(tab, R.id.login_tip);
        // Both the tip and a message row lead to the login screen.
        Ui.started(main, LoginActivity.class);
        Ui.click(tab, R.id.sys_msg);
        Ui.started(main, LoginActivity.class);
    }

    @Test
    public void systemMessagesPageByTheCursorAndOpenWithTheToken() {
        // The first page holds ten rows, and loading more must bring in every Comm message.
        SysMsgActivity list = openList("gys001", R.id.sys_msg, SysMsgActivity.class, 10);
        assertEquals(list.getString(R.string.sys_msg), Ui.text(list.getWindow().getDecorView(), R.id.title));
        ((BGARefreshLayout) list.findViewById(R.id.refresh)).beginLoadingMore();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == msgs("gys001", "Comm").size()
                && rv.getChildCount() == rv.getAdapter().getItemCount()); // every row laid out, none cut off
        Intent web = tapRow(list, 0, msgs("gys001", "Comm").get(0), WebViewActivity.class);
        // System messages open with a fixed title rather than the message's own.
        assertEquals("系统消息", web.getStringExtra("title"));
    }

    @Test
    public void contractMessageOpensTheContractPageToAffirm() {
        OrderActivity list = openList("gys001", R.id.order_msg, OrderActivity.class, msgs("gys001", "Contract").size());
        JsonObject m = msgs("gys001", "Contract").get(0);
        Intent web = tapRow(list, 0, m, WebViewActivity.class);
        assertEquals(m.get("title").getAsString(), web.getStringExtra("title"));
        // Contract messages also pass the "affirm_contract" type to the page.
        assertEquals("affirm_contract", web.getStringExtra("type"));
    }

    @Test
    public void biddingMessageOpensItsPage() throws Exception {
        BidMsgActivity list = openList("gys001", R.id.bid_msg, BidMsgActivity.class, msgs("gys001", "Bidding").size());
        JsonObject m = msgs("gys001", "Bidding").get(1);
        // The second row is used, so the tap must hit the row at its own position, not only the
        // first.
        Intent web = tapRow(list, 1, m, WebViewActivity.class);
        assertNull(web.getStringExtra("type"));
        // The page URL is fetched from the server, and its body must contain the message title.
        assertTrue(get(web.getStringExtra("url")).contains(m.get("title").getAsString()));
    }

    @Test
    public void enquiryMessageOpensItsPage() {
        EnquiryMsgActivity list = openList("gys001", R.id.enquiry_msg, EnquiryMsgActivity.class, msgs("gys001", "Enquiry").size());
        JsonObject m = msgs("gys001", "Enquiry").get(0);
        assertEquals(m.get("title").getAsString(), tapRow(list, 0, m, WebViewActivity.class).getStringExtra("title"));
    }

    @Test
    public void goodsMessagesShowTheGoodsAndOpen() {
        GoodsCostActivity list = openList("gys001", R.id.goods_msg, GoodsCostActivity.class, msgs("gys001", "Goods").size());
        JsonObject m = msgs("gys001", "Goods").get(0);
        JsonObject goods = m.getAsJsonObject("extend").getAsJsonObject("providerGoodsInfo");
        View row = ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0);
        assertEquals(goods.get("name").getAsString(), Ui.text(row, R.id.goods_name));
        // The price is shown with a "¥" prefix.
        assertEquals("¥" + goods.get("price").getAsString(), Ui.text(row, R.id.goods_price));
        tapRow(list, 0, m, WebViewActivity.class);
    }

    @Test
    public void feeMessageWithoutPageIsOnlyMarkedRead() {
        CostMsgActivity list = openList("gys001", R.id.cost_msg, CostMsgActivity.class, msgs("gys001", "Fee").size());
        // The first Fee message has a page; tapRow consumes the intent it starts.
        tapRow(list, 0, msgs("gys001", "Fee").get(0), WebViewActivity.class);
        JsonObject noPage = msgs("gys001", "Fee").get(1);
        // The second Fee message has an empty url template.
        assertEquals("", noPage.get("url").getAsString());
        Ui.click(((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(1));
        TestSupport.waitFor(() -> isRead("gys001", noPage.get("id").getAsString()));
        // Tapping a message with no page only marks it read and starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void purchaseCounselMessagesShowQuestionsAndAnswersAndOpenTheQuestion() {
        View tab = msgTab("gys001");
        Ui.click(tab, R.id.purchase_counsel_msg);
        PurchaseCounselMsgActivity list = Ui.open(Ui.started(main, PurchaseCounselMsgActivity.class), PurchaseCounselMsgActivity.class);
        ListView lv = list.findViewById(R.id.listview);
        List<JsonObject> all = msgs("gys001", "Advisor");
        // Every Advisor message must be laid out as a ListView child before the rows are read.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == all.size());
        assertEquals("笔记本", Ui.text(lv.getChildAt(0), R.id.catalog));
        assertTrue(Ui.text(lv.getChildAt(0), R.id.question_tv).startsWith("提问："));
        assertEquals("重庆数码科技有限公司", Ui.text(lv.getChildAt(1), R.id.answer_unit));
        assertTrue(Ui.text(lv.getChildAt(1), R.id.answerTime).endsWith("    回答"));
        assertEquals("匿名", Ui.text(lv.getChildAt(2), R.id.answer_unit));

        JsonObject m = all.get(0);
        Ui.click(lv.getChildAt(0), R.id.item);
        TestSupport.waitFor(() -> isRead("gys001", m.get("id").getAsString()));
        Intent web = Ui.started(list, WebActivity.class);
        assertEquals("采购咨询", web.getStringExtra("title"));
        assertEquals(url(m), web.getStringExtra("url"));
        // The row's catalog shows as "笔记本" in the list but is passed as "notebook".
        assertEquals("notebook", web.getStringExtra("catalog"));
        assertEquals("purchaseCounsel", web.getStringExtra("type"));
        assertEquals("40001", web.getStringExtra("id"));

        Ui.click(lv.getChildAt(2), R.id.delete);
        TestSupport.waitFor(() -> lv.getChildCount() == all.size() - 1);
        // Deleting removes the row only from the list; the server still holds every message.
        assertEquals(all.size(), msgs("gys001", "Advisor").size());
    }

    @Test
    public void pushSettingsShowTheServerValuesAndSendChanges() {
        View tab = msgTab("gys001");
        Ui.click(tab, R.id.setting);
        MsgSettingActivity menu = Ui.open(Ui.started(main, MsgSettingActivity.class), MsgSettingActivity.class);
        Ui.click(menu.findViewById(R.id.topurchase_counsel_setting));
        PurchaseCounselSettingActivity settings = Ui.open(Ui.started(menu, PurchaseCounselSettingActivity.class), PurchaseCounselSettingActivity.class);
        FlowTagLayout tags = settings.findViewById(R.id.tags);
        // Ten tags, one per catalog, in the order of the catalogs array below.
        TestSupport.waitFor(() -> tags.getChildCount() == 10);
        JsonObject before = conf("gys001");
        String[] catalogs = {"notebook", "pc", "printer", "scanner", "projector", "mfp", "fax", "shredder", "ac", "other"};
        for (int i = 0; i < 10; i++) {
            // Each tag's selected state must equal the server's follow_catalog_ flag; the catalog
            // name is the failure message.
            assertEquals(catalogs[i], before.get("follow_catalog_" + catalogs[i]).getAsBoolean(), tags.getChildAt(i).isSelected());
        }

        // Tag 3 is the scanner catalog.
        Ui.click(tags.getChildAt(3));
        TestSupport.waitFor(() -> conf("gys001").get("follow_catalog_scanner").getAsBoolean());
        Ui.click(settings.findViewById(R.id.togglebtn1));
        // togglebtn1 flips my_question_new_answer on the server.
        TestSupport.waitFor(() -> conf("gys001").get("my_question_new_answer").getAsBoolean() != before.get("my_question_new_answer").getAsBoolean());
        JsonObject after = conf("gys001");
        for (String c : catalogs) {
            // Only scanner may change; every other catalog keeps its earlier value.
            assertEquals(c, c.equals("scanner") || before.get("follow_catalog_" + c).getAsBoolean(), after.get("follow_catalog_" + c).getAsBoolean());
        }

        // A fresh screen reloads from the server, shows scanner selected, and sends nothing just
        // by loading.
        PurchaseCounselSettingActivity again = Ui.open(new Intent(settings, PurchaseCounselSettingActivity.class), PurchaseCounselSettingActivity.class);
        FlowTagLayout tags2 = again.findViewById(R.id.tags);
        TestSupport.waitFor(() -> tags2.getChildCount() == 10);
        assertTrue(tags2.getChildAt(3).isSelected());
        assertEquals(after, conf("gys001"));
    }

    @Test
    public void expertsSeeTheBusinessPanelWhoseLinksOpenTheirPages() throws Exception {
        View tab = msgTab("zj001");
        // An expert account sees the business panel in place of the message view.
        TestSupport.waitFor(() -> Ui.shown(tab, R.id.yewu));
        assertEquals("业务", Ui.text(tab, R.id.title_tv));
        assertFalse(Ui.shown(tab, R.id.msg_view));
        Ui.click(tab, R.id.geren);
        Intent page = Ui.started(main, YewuWebViewActivity.class);
        assertEquals("个人信息", page.getStringExtra("title"));
        // The personal-info link goes to a fixed H5 path on the server, which serves a page
        // containing its title.
        assertEquals(server.host() + "/gwebsite/h5/yewu/geren", page.getStringExtra("url"));
        assertTrue(get(page.getStringExtra("url")).contains("个人信息"));
        Ui.click(tab, R.id.pingjia1);
        assertTrue(get(Ui.started(main, YewuWebViewActivity.class).getStringExtra("url")).contains("评价"));
        Ui.click(tab, R.id.zhengce);
        FragmentHostActivity zixun = Ui.open(Ui.started(main, FragmentHostActivity.class), FragmentHostActivity.class);
        // Policy consultation opens the consultation list fragment under the "page" tag.
        assertTrue(zixun.getSupportFragmentManager().findFragmentByTag("page") instanceof ZixunFragment);
        RecyclerView consults = zixun.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> consults.getAdapter() != null && consults.getAdapter().getItemCount() > 0);
        Ui.click(tab, R.id.question);
        FragmentHostActivity faq = Ui.open(Ui.started(main, FragmentHostActivity.class), FragmentHostActivity.class);
        assertTrue(faq.getSupportFragmentManager().findFragmentByTag("page") instanceof QuestionSearchFm);
        Ui.click(tab, R.id.my_msg);
        // My messages switches the tab back to the message view and its title.
        assertTrue(Ui.shown(tab, R.id.msg_view));
        assertEquals("消息", Ui.text(tab, R.id.title_tv));
    }

    // ---- rules and error paths -----------------------------------------------------------------

    @Test
    public void rowsFollowTheRole() {
        View tab = msgTab("cgr001");
        // A cgr001 account gets no goods or fee rows and no business panel, but does get the
        // contact row.
        TestSupport.waitFor(() -> !Ui.shown(tab, R.id.goods_item));
        assertFalse(Ui.shown(tab, R.id.fee_item));
        assertTrue(Ui.shown(tab, R.id.contact_item));
        assertTrue(Ui.shown(tab, R.id.msg_view));
        assertFalse(Ui.shown(tab, R.id.yewu));
    }

    @Test
    public void withoutNetworkAListSaysSoAndStops() {
        View tab = msgTab("gys001");
        // The network is cleared on the application context, so the list opened next sees no
        // connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Ui.click(tab, R.id.enquiry_msg);
        EnquiryMsgActivity list = Ui.open(Ui.started(main, EnquiryMsgActivity.class), EnquiryMsgActivity.class);
        assertEquals("请检查网络配置", TestSupport.lastToast());
        // The toast and the hidden header are checked without waiting.
        assertEquals(View.GONE, ((BGARefreshLayout) list.findViewById(R.id.refresh)).getChildAt(0).getVisibility());
    }

    @Test
    public void anExpiredSessionIsRefreshedAndTheListLeftEmpty() {
        View tab = msgTab("gys001");
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        String old = cache.getUserSession();
        // An expiry of 0 makes the server treat the current session as expired.
        server.db.sessions.get(old).expiresAt = 0;
        Ui.click(tab, R.id.cost_msg);
        CostMsgActivity list = Ui.open(Ui.started(main, CostMsgActivity.class), CostMsgActivity.class);
        // The app gets a new session but does not retry, so the list stays empty.
        TestSupport.waitFor(() -> cache.getUserSession() != null && !old.equals(cache.getUserSession()));
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        assertTrue(rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aListRefreshedAfterLogoutStops() {
        CostMsgActivity list = openList("gys001", R.id.cost_msg, CostMsgActivity.class, msgs("gys001", "Fee").size());
        BGARefreshLayout refresh = list.findViewById(R.id.refresh);
        TestSupport.waitFor(() -> refresh.getChildAt(0).getVisibility() == View.GONE);
        // Logs out only after the first load's header has hidden.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).logout();
        refresh.beginRefreshing();
        // Lets the refresh finish before its header is checked.
        TestSupport.settle();
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
    }

    @Test
    public void aSwitchTappedAfterAFailedSettingsLoadSendsNothing() {
        View tab = msgTab("gys001");
        MsgRoutes.State s = MsgRoutes.state(server.db);
        JsonObject before;
        synchronized (s) {
            // conf() takes the same monitor again, which Java allows because the lock is
            // reentrant; null records that the account had no settings.
            before = s.pushConf.containsKey("gys001") ? conf("gys001") : null;
        }
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        String old = cache.getUserSession();
        // Expiring the session makes the settings screen's first load fail.
        server.db.sessions.get(old).expiresAt = 0;
        Ui.click(tab, R.id.setting);
        MsgSettingActivity menu = Ui.open(Ui.started(main, MsgSettingActivity.class), MsgSettingActivity.class);
        Ui.click(menu.findViewById(R.id.topurchase_counsel_setting));
        PurchaseCounselSettingActivity settings = Ui.open(Ui.started(menu, PurchaseCounselSettingActivity.class), PurchaseCounselSettingActivity.class);
        TestSupport.waitFor(() -> cache.getUserSession() != null && !old.equals(cache.getUserSession()));
        TestSupport.settle();
        // The switch is tapped after the session has been renewed; the server settings must stay
        // as they were.
        Ui.click(settings.findViewById(R.id.togglebtn1));
        TestSupport.settle();
        synchronized (s) {
            assertEquals(before, s.pushConf.get("gys001"));
        }
    }

    @Test
    public void anEmptyRefreshOfPurchaseCounselMessagesEmptiesTheList() {
        View tab = msgTab("cgr001");
        Ui.click(tab, R.id.purchase_counsel_msg);
        PurchaseCounselMsgActivity list = Ui.open(Ui.started(main, PurchaseCounselMsgActivity.class), PurchaseCounselMsgActivity.class);
        ListView lv = list.findViewById(R.id.listview);
        TestSupport.waitFor(() -> lv.getChildCount() == 1);
        MsgRoutes.State s = MsgRoutes.state(server.db);
        List<JsonObject> kept;
        synchronized (s) {
            // The original list is saved so the finally block can put it back even if the wait
            // fails.
            kept = new ArrayList<>(s.messages.get("cgr001"));
            // Removes the account's Advisor messages, so the refresh returns none.
            s.messages.get("cgr001").removeIf(m -> m.get("info_type").getAsString().equals("Advisor"));
        }
        try {
            ((BGARefreshLayout) list.findViewById(R.id.refresh)).beginRefreshing();
            // Both the adapter and the laid-out rows must be empty, not just hidden.
            TestSupport.waitFor(() -> lv.getAdapter().getCount() == 0 && lv.getChildCount() == 0);
        } finally {
            synchronized (s) {
                s.messages.put("cgr001", kept);
            }
        }
    }

    @Test
    public void loggedOutPushSettingsLoadNothing() {
        // Opened with no login, so the settings load returns nothing and no tags are built.
        PurchaseCounselSettingActivity settings = Ui.open(new Intent(RuntimeEnvironment.getApplication(), PurchaseCounselSettingActivity.class),
                PurchaseCounselSettingActivity.class);
        TestSupport.waitFor(() -> true);
        assertEquals(0, ((FlowTagLayout) settings.findViewById(R.id.tags)).getChildCount());
    }
}
