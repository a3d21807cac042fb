/*
 * Robolectric tests of the Quote tab's two lists in MainActivity: the 询价 list in the EnquiryFm
 * child and the 竞价 list in BidFm. They are driven through QuoteScreens' helpers against the
 * QuoteRoutes server state. setUp takes a freshly reloaded state before each test, and tearDown
 * destroys every activity the test opened. A typical test logs in as supplier gys001 or purchaser
 * cgr001, or stays logged out. It opens the main screen on the tab, waits for an exact row count,
 * then clicks views and checks row titles, which of the bid, handle and handle2 actions a row
 * shows, toasts, and the supplier's quote as the server holds it.
 */
package com.talnemex.zhengcaijia.quotes;

import static com.talnemex.zhengcaijia.quotes.QuoteScreens.child;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.click;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.dialogButton;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.list;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.mainOnQuoteTab;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.onTab;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.row;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.shown;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.text;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.titles;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.waitRows;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import stub.server.QuoteRoutes;

/** The Quote tab's two lists: browse, search, time filter, login prompt, notice, withdraw. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {
    /**
     * Expected titles of the four enquiry rows, top to bottom, joined with "|" because that is the
     * format titles() returns.
     */
    private static final String ENQUIRIES = "重庆市巴南区财政局复印纸询价公告|重庆市渝中区人民医院办公家具询价公告"
            + "|重庆市第一中学办公设备询价采购公告|重庆市某小学教室空调询价公告";
    /**
     * Read through quoteOf(user, package), which gives null once that supplier's quote on the
     * package has been withdrawn.
     */
    private QuoteRoutes.State server;

    @After
    public void tearDown() {
        // closeAll destroys the opened activities in reverse order and then idles the main looper,
        // so no screen from this test reacts to logins, reloads or logouts in the next one.
        QuoteScreens.closeAll();
    }

    @Before
    public void setUp() {
        // server() also resets QuoteFragment's static queryStr and timeState to "", so a search or
        // time filter left by an earlier test cannot narrow this test's list.
        server = QuoteScreens.server();
    }

    /** The 询价 list, newest first, with the supplier's actions per quoting window. */
    @Test
    public void enquiryListShowsPackagesWithActionsByWindow() {
        TestSupport.login("gys001", "a123456");
        // mainOnQuoteTab(4) returns only once the enquiry adapter has 4 items and the RecyclerView
        // has 4 laid-out children, so row() and titles() find view holders.
        RecyclerView rv = list(child(mainOnQuoteTab(4), "EnquiryFm"));
        assertEquals(ENQUIRIES, titles(rv));

        // row() looks a package up through the adapter's data, not by position, and throws
        // AssertionError when no row has that package id.
        View open = row(rv, "88001");
        assertTrue(shown(open, R.id.bid));
        assertFalse(shown(open, R.id.handle) || shown(open, R.id.handle2));
        assertEquals("正在进行", text(open, R.id.last_time_tip));
        assertEquals("政", text(open, R.id.status));
        assertEquals("￥30,000.00", text(open, R.id.price));

        View quoted = row(rv, "88002");
        // 88002 is a package gys001 has already quoted (withdrawRemovesTheQuote finds its quote on
        // the server), so both handle buttons replace bid.
        assertTrue(shown(quoted, R.id.handle) && shown(quoted, R.id.handle2));
        assertFalse(shown(quoted, R.id.bid));
        assertEquals("自", text(quoted, R.id.status));

        View waiting = row(rv, "88003");
        assertEquals("即将开始", text(waiting, R.id.last_time_tip));
        assertFalse(shown(waiting, R.id.bid) || shown(waiting, R.id.handle) || shown(waiting, R.id.handle2));

        View ended = row(rv, "88004");
        // An ended window hides last_time_tip altogether instead of showing a tip text.
        assertFalse(shown(ended, R.id.last_time_tip) || shown(ended, R.id.bid) || shown(ended, R.id.handle));
    }

    /** 竞价 tab shows the bid packages; a purchaser sees the rows without actions. */
    @Test
    public void bidListShownOnThePurchaseTab() {
        TestSupport.login("gys001", "a123456");
        MainActivity main = mainOnQuoteTab(4);
        // click() performs the click and then idles the main looper, so the tab switch has run
        // before BidFm is looked up.
        click(onTab(main, R.id.purchase_notice));
        RecyclerView rv = list(child(main, "BidFm"));
        waitRows(rv, 4);
        assertEquals("重庆市图书馆扫描仪网上竞价公告|重庆市公安局投影仪网上竞价公告|重庆市教育委员会笔记本电脑网上竞价公告"
                + "|重庆市气象局服务器网上竞价公告", titles(rv));
        assertTrue(shown(row(rv, "88101"), R.id.bid));
        assertTrue(shown(row(rv, "88102"), R.id.handle));
        // Switching to 竞价 hides the enquiry fragment's view (GONE) rather than leaving it under
        // the bid list.
        assertEquals(View.GONE, child(main, "EnquiryFm").getView().getVisibility());
    }

    @Test
    public void purchaserSeesEnquiriesWithoutActions() {
        TestSupport.login("cgr001", "a123456");
        RecyclerView rv = list(child(mainOnQuoteTab(4), "EnquiryFm"));
        View open = row(rv, "88001");
        // The purchaser gets the same open row as the supplier in the first test, but with none of
        // the three actions.
        assertFalse(shown(open, R.id.bid) || shown(open, R.id.handle) || shown(open, R.id.handle2));
    }

    /** The search box and the time filter narrow the list; clearing brings all back. */
    @Test
    public void searchAndTimeFilterNarrowTheList() {
        TestSupport.login("gys001", "a123456");
        MainActivity main = mainOnQuoteTab(4);
        RecyclerView rv = list(child(main, "EnquiryFm"));
        EditText search = (EditText) onTab(main, R.id.search_et);
        // The query has spaces around 医院; the single expected match shows they do not keep the
        // title from matching.
        search.setText("  医院 ");
        // Fires the keyboard's search action directly, as pressing search on the soft keyboard
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitRows(rv, 1);
        assertEquals("重庆市渝中区人民医院办公家具询价公告", titles(rv));

        click(onTab(main, R.id.clear_search));
        assertEquals("", search.getText().toString());
        // Clearing the box also reloads the unfiltered list, so all 4 rows come back.
        waitRows(rv, 4);

        // The 正在进行 filter keeps 2 rows, highlights its label in theme_bg2 and shows line2 under
        // it.
        click(onTab(main, R.id.now));
        waitRows(rv, 2);
        assertEquals("重庆市渝中区人民医院办公家具询价公告|重庆市第一中学办公设备询价采购公告", titles(rv));
        assertEquals(main.getResources().getColor(R.color.theme_bg2), ((TextView) onTab(main, R.id.now)).getCurrentTextColor());
        assertEquals(View.VISIBLE, onTab(main, R.id.line2).getVisibility());

        click(onTab(main, R.id.start));
        waitRows(rv, 1);
        assertEquals("重庆市巴南区财政局复印纸询价公告", titles(rv));

        // all drops the time filter; the search is already cleared, so the list returns to 4.
        click(onTab(main, R.id.all));
        waitRows(rv, 4);
    }

    /** Logged out, the tip shows and opens the login; logging in hides it and loads the lists, logging out empties them. */
    @Test
    public void loginTipOpensLoginAndGoesAwayAfterLogin() {
        // -1 skips waiting for rows, since a logged-out list loads none.
        MainActivity main = mainOnQuoteTab(-1);
        View tip = onTab(main, R.id.login_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        click(tip);
        // Robolectric records started activities; this pops the one the tip started, which must be
        // LoginActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Logging in while the same main activity stays open must fill both lists and hide the tip
        // without recreating the screen.
        TestSupport.login("gys001", "a123456");
        RecyclerView enquiries = list(child(main, "EnquiryFm"));
        waitRows(enquiries, 4);
        click(onTab(main, R.id.purchase_notice));
        RecyclerView bids = list(child(main, "BidFm"));
        waitRows(bids, 4);
        assertEquals(View.GONE, tip.getVisibility());

        UserCache.getInstance(main).logout();
        // Polled because logout reaches the tab after the call returns; both adapters must then be
        // empty.
        TestSupport.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(0, enquiries.getAdapter().getItemCount());
        assertEquals(0, bids.getAdapter().getItemCount());
    }

    /** A row opens its notice page, with the session token. */
    @Test
    public void rowOpensTheNoticePage() {
        TestSupport.login("gys001", "a123456");
        RecyclerView rv = list(child(mainOnQuoteTab(4), "EnquiryFm"));
        click(row(rv, "88001"));
        // startNext waits for the next started activity, checks its class and builds it from that
        // intent, registered for closeAll.
        WebViewActivity web = QuoteScreens.startNext(WebViewActivity.class);
        Intent in = web.getIntent();
        assertEquals("重庆市第一中学办公设备询价采购公告", in.getStringExtra("title"));
        assertEquals("demand_push_view", in.getStringExtra("type"));
        assertEquals("询价", in.getStringExtra("type2"));
        assertTrue(in.getStringExtra("url").endsWith("/zfcgw-app/api/v1/h5/packages/88001/notice"));
        String loaded = shadowOf((android.webkit.WebView) find(web.getWindow().getDecorView())).getLastLoadedUrl();
        // "?token=" is 7 characters, so a loaded length above url length + 7 means a non-empty
        // token follows. For example, url "…/notice" with "?token=a" passes and with "?token="
        // alone fails.
        assertTrue(loaded, loaded.startsWith(in.getStringExtra("url") + "?token=") && loaded.length() > in.getStringExtra("url").length() + 7);
    }

    /** Withdraw asks first, then the server drops the quote and the row offers a new quote. */
    @Test
    public void withdrawRemovesTheQuote() {
        TestSupport.login("gys001", "a123456");
        RecyclerView rv = list(child(mainOnQuoteTab(4), "EnquiryFm"));
        assertNotNull(server.quoteOf("gys001", "88002"));
        click(row(rv, "88002").findViewById(R.id.handle2));
        // The first tap on withdraw (handle2) is cancelled, and the quote must still be on the
        // server.
        dialogButton("取消");
        assertNotNull(server.quoteOf("gys001", "88002"));

        click(row(rv, "88002").findViewById(R.id.handle2));
        dialogButton("确定");
        waitToast("已撤回报价");
        assertNull(server.quoteOf("gys001", "88002"));
        // rowShows returns false instead of throwing while the list reloads, so waitFor keeps
        // retrying until 88002 offers bid again.
        TestSupport.waitFor(() -> QuoteScreens.rowShows(rv, "88002", R.id.bid));
        assertFalse(shown(row(rv, "88002"), R.id.handle2));
    }

    /** On the 竞价 list: the withdraw is answered after the list reloaded with fewer rows; the withdrawn package's row is the one marked. */
    @Test
    public void bidWithdrawAnsweredAfterAReloadMarksTheWithdrawnRow() {
        TestSupport.login("gys001", "a123456");
        MainActivity main = mainOnQuoteTab(4);
        click(onTab(main, R.id.purchase_notice));
        RecyclerView rv = list(child(main, "BidFm"));
        waitRows(rv, 4);
        click(row(rv, "88102").findViewById(R.id.handle2));
        // Taken before 确定, so the withdraw sent by that tap is the request held until the
        // countDown below.
        CountDownLatch withdraw = TestSupport.holdNextRequest();
        dialogButton("确定");
        // 正在进行 while the withdraw is under way: 88102 moves up to the first of 2 rows.
        click(onTab(main, R.id.now));
        waitRows(rv, 2);
        // The quote is still on the server, which shows the withdraw has not been answered before
        // the filtered reload finished.
        assertNotNull(server.quoteOf("gys001", "88102"));
        withdraw.countDown();
        waitToast("已撤回报价");
        // 88102 now sits at another position in the 2-row list; it must still be this package's
        // row that switches to bid.
        TestSupport.waitFor(() -> QuoteScreens.rowShows(rv, "88102", R.id.bid));
        assertFalse(shown(row(rv, "88102"), R.id.handle2));
    }

    /** Withdraw offline: nothing is sent. */
    @Test
    public void withdrawOfflineShowsNetworkHint() {
        TestSupport.login("gys001", "a123456");
        RecyclerView rv = list(child(mainOnQuoteTab(4), "EnquiryFm"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; the hint toast is checked
        // immediately, and the quote stays on the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(row(rv, "88002").findViewById(R.id.handle2));
        dialogButton("确定");
        assertEquals("请检查网络配置", TestSupport.lastToast());
        assertNotNull(server.quoteOf("gys001", "88002"));
    }

    /**
     * Depth-first search of the view tree for the first WebView; returns null when the tree holds
     * none.
     */
    private static View find(View v) {
        if (v instanceof android.webkit.WebView) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
