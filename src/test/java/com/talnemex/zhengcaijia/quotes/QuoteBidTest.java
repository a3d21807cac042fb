/*
 * Walks a supplier through 竞价 quoting under Robolectric: from the Quote tab's 竞价 list through the
 * rules screen and goods list to the item editors, then the summary or modify screen. Screens the
 * app starts are taken in order with startNext and their results fed back with returnResult, so
 * each step needs the previous screen to have started it. QuoteRoutes.State is the server's state
 * for the test: it supplies the verification code to type and lets the test read the stored quote
 * back. Quote 88101 has nothing stored until a test saves it, while 88102 already has a stored
 * quote to modify.
 */
package com.talnemex.zhengcaijia.quotes;

import static com.talnemex.zhengcaijia.quotes.QuoteScreens.child;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.click;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.item;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.list;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.mainOnQuoteTab;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.onTab;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.returnResult;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.row;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.startNext;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.text;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.type;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.waitRows;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.BidGoodsQuoteActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.BidQuoteActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.FilesAndAptActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.InstructionActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.QuoteBidModifyActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.QuoteBidNewActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.QuoteListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.QuoteRoutes;

/** 竞价 quotes: new (named and configured items, brand choice), modify, and the item rules. */
@RunWith(RobolectricTestRunner.class)
public class QuoteBidTest {
    /**
     * Server state read by the tests for verification codes and stored quotes.
     */
    private QuoteRoutes.State server;
    private MainActivity main;
    private RecyclerView bids;

    @After
    public void tearDown() {
        // As an @After method this runs after every test, including failed ones.
        QuoteScreens.closeAll();
    }

    @Before
    public void setUp() {
        server = QuoteScreens.server();
        TestSupport.login("gys001", "a123456");
        main = mainOnQuoteTab(4);
        // The purchase_notice button brings up the 竞价 list, held by the child fragment named
        // BidFm.
        click(onTab(main, R.id.purchase_notice));
        bids = list(child(main, "BidFm"));
        // setUp waits for the list's 4 rows so tests can find rows 88101 and 88102 by id.
        waitRows(bids, 4);
    }

    /** The goods list of 88101 (a named and a configured item), reached from the 竞价 list. */
    private QuoteListActivity openGoods() {
        // The bid button of row 88101 first opens the rules screen; its submit then opens the
        // goods list.
        click(row(bids, "88101").findViewById(R.id.bid));
        InstructionActivity rules = startNext(InstructionActivity.class);
        assertEquals("竞价", text(rules, R.id.title));
        click(rules, R.id.submit);
        QuoteListActivity goods = startNext(QuoteListActivity.class);
        // The project name appears in the goods list once its data has arrived, so rows can be
        // read after this.
        TestSupport.waitFor(() -> "市教委笔记本电脑竞价采购".equals(text(goods, R.id.quote_name)));
        return goods;
    }

    private static BidQuoteActivity openConfigured(Activity goods, int position, String brand) {
        click(item(goods, R.id.recyclerview, position).findViewById(R.id.quote_btn));
        BidQuoteActivity editor = startNext(BidQuoteActivity.class);
        // The editor is ready once the brand field shows the expected brand and the
        // service-minimum hint is filled in; callers pass the brand they expect to be preselected.
        TestSupport.waitFor(() -> text(editor, R.id.brand_et).equals(brand) && !text(editor, R.id.freetime).isEmpty());
        return editor;
    }

    /** Picks a brand in the brand popup of the configured-item editor. */
    private static void chooseBrand(BidQuoteActivity editor, String brand) {
        click(editor, R.id.brand_et);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = pop.getContentView().findViewById(R.id.recyclerview);
        // Waits until the popup list has a laid-out child for every brand, because only laid-out
        // children are searched below.
        TestSupport.waitFor(() -> rv.getChildCount() == rv.getAdapter().getItemCount() && rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.text_tv).equals(brand)) {
                click(rv.getChildAt(i));
                // Picking a brand must close the popup.
                assertTrue(!pop.isShowing());
                return;
            }
        }
        // Reached when no laid-out row shows that brand.
        throw new AssertionError("no brand " + brand);
    }

    /** A new 竞价 quote with a named and a configured item is stored. */
    @Test
    public void newBidQuoteIsStored() throws Exception {
        QuoteListActivity goods = openGoods();
        click(item(goods, R.id.recyclerview, 0).findViewById(R.id.quote_btn));
        BidGoodsQuoteActivity named = startNext(BidGoodsQuoteActivity.class);
        // The named item's editor opens with 12 free-service months, its service promise and its
        // product name already filled in.
        assertEquals("12", text(named, R.id.free_et));
        assertEquals("服务承诺:整机三年保修，7×24小时响应", text(named, R.id.chengno));
        assertEquals("商品名称：ThinkPad E14 笔记本电脑", text(named, R.id.config_req));
        type(named, R.id.price_et, "5800");
        click(named, R.id.right_tv);
        // Once the editor's result is fed back, the first row's button reads 修改.
        returnResult(goods, named);
        assertEquals("修改", text(item(goods, R.id.recyclerview, 0), R.id.quote_btn));

        BidQuoteActivity configured = openConfigured(goods, 1, "华为");
        assertEquals("不能低于12个月", text(configured, R.id.freetime));
        assertEquals("服务承诺:一年整机保修，全国联保", text(configured, R.id.chengno));
        type(configured, R.id.price_et, "2999");
        click(configured, R.id.right_tv);
        returnResult(goods, configured);

        // With both items quoted, the app moves on to the summary screen by itself.
        QuoteBidNewActivity summary = startNext(QuoteBidNewActivity.class);
        // 72995.00 is not 5800 + 2999 (8799), so the summary total depends on more than the two
        // unit prices.
        assertEquals("￥72995.00", text(summary, R.id.total_price));
        // The masked phone number appears once the summary's data has arrived.
        TestSupport.waitFor(() -> text(summary, R.id.code_to).equals("验证码将发送至:138****0001"));
        type(summary, R.id.answerTime, "1小时");
        click(summary, R.id.send_auth);
        waitToast("验证码已发送");
        // The code the server recorded for gys001 and 88101 is typed back in.
        type(summary, R.id.auth_code, server.code("gys001", "88101"));
        QuoteScreens.attachDeviceFile(summary, "供应商资质-营业执照.jpg");
        click(summary, R.id.submit);
        waitToast("新增报价成功");

        QuoteRoutes.Quote q = server.quoteOf("gys001", "88101");
        // Stored details are keyed by goods id: 881011 is the named item, and 881012 is the
        // configured one with its brand id and name.
        assertEquals("5800", q.details.get("881011").get("price").getAsString());
        assertEquals("12", q.details.get("881011").get("freeSerTime").getAsString());
        assertEquals("供应商资质-营业执照.jpg", q.attachments.get(0).get("attachName").getAsString());
        JsonObject tablet = q.details.get("881012");
        assertEquals("9101", tablet.get("brandId").getAsString());
        assertEquals("华为", tablet.get("brandName").getAsString());
        assertEquals("2999", tablet.get("price").getAsString());
        // After saving, row 88101 shows its handle button, the one modifyBidQuote uses to open the
        // modify screen.
        TestSupport.waitFor(() -> QuoteScreens.rowShows(bids, "88101", R.id.handle));
    }

    /** Submit with no network: the upload dialog closes, 网络连接失败 shows and nothing is stored. */
    @Test
    public void offlineSubmitClosesTheUploadDialogWithAMessage() throws Exception {
        QuoteListActivity goods = openGoods();
        click(item(goods, R.id.recyclerview, 0).findViewById(R.id.quote_btn));
        BidGoodsQuoteActivity named = startNext(BidGoodsQuoteActivity.class);
        type(named, R.id.price_et, "5800");
        click(named, R.id.right_tv);
        returnResult(goods, named);
        BidQuoteActivity configured = openConfigured(goods, 1, "华为");
        type(configured, R.id.price_et, "2999");
        click(configured, R.id.right_tv);
        returnResult(goods, configured);

        QuoteBidNewActivity summary = startNext(QuoteBidNewActivity.class);
        type(summary, R.id.answerTime, "1小时");
        // Any code will do, as the request is never meant to reach the server.
        type(summary, R.id.auth_code, "123456");
        QuoteScreens.attachDeviceFile(summary, "供应商资质-营业执照.jpg");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device goes offline only now, after every earlier screen has loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(summary, R.id.submit);
        waitToast("网络连接失败");
        // The newest dialog, the upload one, is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing is stored for 88101.
        assertNull(server.quoteOf("gys001", "88101"));
    }

    /** Another brand raises the minimum free-service months; a brand not allowed is refused. */
    @Test
    public void brandChoiceSetsTheServiceMinimum() {
        BidQuoteActivity editor = openConfigured(openGoods(), 1, "华为");
        type(editor, R.id.price_et, "2999");
        // Switching to 联想 resets the free months to 24 and sets the hint and service promise to
        // that brand's values.
        chooseBrand(editor, "联想");
        TestSupport.waitFor(() -> text(editor, R.id.freetime).equals("不能低于24个月"));
        assertEquals("24", text(editor, R.id.free_et));
        assertEquals("服务承诺:两年上门保修", text(editor, R.id.chengno));
        // 12 is below the new 24-month minimum and is refused with a toast naming the minimum; an
        // empty field gets a message of its own.
        type(editor, R.id.free_et, "12");
        click(editor, R.id.right_tv);
        assertEquals("免费服务期限不能低于24", TestSupport.lastToast());
        type(editor, R.id.free_et, "");
        click(editor, R.id.right_tv);
        assertEquals("请输入免费服务期限", TestSupport.lastToast());

        chooseBrand(editor, "小米");
        // 小米 is refused and no brand stays chosen, so the save below fails on the brand even with
        // valid months.
        waitToast("该品牌不在本次竞价允许范围内");
        type(editor, R.id.free_et, "24");
        click(editor, R.id.right_tv);
        assertEquals("请选择品牌", TestSupport.lastToast());
        // No save succeeded, so the editor is still open.
        assertTrue(!editor.isFinishing());
    }

    /** A named item's price keeps 2 decimals, stays within the budget and its service minimum. */
    @Test
    public void namedItemPriceAndServiceRules() {
        QuoteListActivity goods = openGoods();
        click(item(goods, R.id.recyclerview, 0).findViewById(R.id.quote_btn));
        BidGoodsQuoteActivity named = startNext(BidGoodsQuoteActivity.class);
        // Saving with no price is refused before any other rule is checked.
        click(named, R.id.right_tv);
        assertEquals("请输入价格", TestSupport.lastToast());
        type(named, R.id.price_et, "1234.567");
        // A third decimal is dropped, not rounded: 1234.567 becomes 1234.56, not 1234.57.
        assertEquals("1234.56", text(named, R.id.price_et));
        type(named, R.id.price_et, "6000.01");
        click(named, R.id.right_tv);
        // 6000.01 is refused and 6000 passes below, so the budget check allows at least 6000 and
        // less than 6000.01.
        assertEquals("报价价格不能高于预算", TestSupport.lastToast());
        type(named, R.id.price_et, "6000");
        type(named, R.id.free_et, "6");
        click(named, R.id.right_tv);
        // 6 months is under this item's 12-month minimum; 36 is accepted and the editor finishes.
        assertEquals("免费服务期限不能低于12", TestSupport.lastToast());
        type(named, R.id.free_et, "36");
        click(named, R.id.right_tv);
        assertTrue(named.isFinishing());
        // The result extra is JSON of goods id, months and price, all as strings and in this exact
        // key order; 6000 stays as typed, with no decimals added.
        assertEquals("{\"commerceGoodsId\":\"881011\",\"freeSerTime\":\"36\",\"price\":\"6000\"}",
                shadowOf(named).getResultIntent().getStringExtra("goods"));
    }

    /** Modify the stored 竞价 quote; its response file is required before it is saved. */
    @Test
    public void modifyBidQuote() throws Exception {
        // 88102 already has a stored quote, whose id is later used to look up the verification
        // code.
        QuoteRoutes.Quote stored = server.quoteOf("gys001", "88102");
        click(row(bids, "88102").findViewById(R.id.handle));
        QuoteBidModifyActivity modify = startNext(QuoteBidModifyActivity.class);
        TestSupport.waitFor(() -> "市公安局投影仪竞价采购".equals(text(modify, R.id.quote_name)));
        // The modify screen opens with the stored answer time and total.
        assertEquals("4小时内响应", text(modify, R.id.answerTime));
        assertEquals("￥36800.00", text(modify, R.id.total_price));

        BidQuoteActivity editor = openConfigured(modify, 0, "爱普生");
        assertEquals("不能低于24个月", text(editor, R.id.freetime));
        // The editor shows the stored unit price with two decimals.
        assertEquals("4600.00", text(editor, R.id.price_et));
        type(editor, R.id.price_et, "4500");
        click(editor, R.id.right_tv);
        returnResult(modify, editor);
        // Cutting the unit price by 100 cuts the total by 800, from 36800.00 to 36000.00, which
        // matches 8 units at 4600 and then at 4500.
        assertEquals("￥36000.00", text(modify, R.id.total_price));

        click(modify, R.id.send_auth);
        waitToast("验证码已发送");
        type(modify, R.id.auth_code, server.code("gys001", stored.id));
        // Once the attachment at position 0 is deleted the quote has none left, so submit is
        // refused.
        click(item(modify, R.id.files, 0).findViewById(R.id.delete));
        click(modify, R.id.submit);
        assertEquals("请上传响应附件", TestSupport.lastToast());

        click(modify, R.id.up_attachment);
        // One file is checked in the picker's MyAptFm list and returned to the modify screen.
        FilesAndAptActivity picker = startNext(FilesAndAptActivity.class);
        click(picker, R.id.my_apt);
        QuoteScreens.checkFile(picker, "MyAptFm", "税务登记证.png");
        click(picker, R.id.submit);
        returnResult(modify, picker);
        // A device file is added after the picked one, and attachments are stored in the order
        // they were added.
        QuoteScreens.attachDeviceFile(modify, "供应商资质-营业执照.jpg");
        click(modify, R.id.submit);
        waitToast("修改报价成功");
        QuoteRoutes.Quote q = server.quoteOf("gys001", "88102");
        // The new price is stored for goods 881021.
        assertEquals("4500", q.details.get("881021").get("price").getAsString());
        assertEquals("税务登记证.png", q.attachments.get(0).get("attachName").getAsString());
        assertEquals("供应商资质-营业执照.jpg", q.attachments.get(1).get("attachName").getAsString());
    }
}
