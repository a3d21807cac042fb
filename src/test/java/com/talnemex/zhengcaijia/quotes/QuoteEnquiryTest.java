/*
 * Robolectric tests that drive the supplier's enquiry (询价) quoting screens through real activities
 * against an in-process StubServer whose QuoteRoutes.State issues sms codes and stores quotes,
 * packages, balances and files. Every test starts from setUp, which logs in as gys001 and opens
 * the main screen on its quote tab; tearDown closes the screens through QuoteScreens. The helpers
 * chain together: openGoods leads from the list row for package 88001 past the rules page to the
 * goods list, quoteRow prices one goods row, openQuoteNew prices both rows to reach the summary,
 * and enterCode and pickQualification fill the summary's inputs. Tests change the server state
 * before or during a flow, then check toasts, view text and what the server stored.
 */
package com.talnemex.zhengcaijia.quotes;

import static com.talnemex.zhengcaijia.quotes.QuoteScreens.child;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.click;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.deviceFile;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.item;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.list;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.mainOnQuoteTab;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.returnResult;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.row;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.shown;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.startNext;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.text;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.type;
import static com.talnemex.zhengcaijia.quotes.QuoteScreens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.model.TQuote;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.WiFiActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.EnquiryQuoteActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.FilesAndAptActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.FilesZizhiActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.InstructionActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.QuoteListActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.QuoteModifyActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.QuoteNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.QuoteRoutes;
import stub.server.StubServer;

/** 询价 quotes: new (instructions, goods, summary), files, sms code, terms, modify, and the rules. */
@RunWith(RobolectricTestRunner.class)
public class QuoteEnquiryTest {
    /**
     * Fetched again in setUp; tests change it (package seed, end time, balances, stored quotes) to
     * steer what the server answers, and read it back to see what a submit stored.
     */
    private QuoteRoutes.State server;
    /**
     * Its "EnquiryFm" child fragment holds the enquiry list whose rows are found by package id.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        QuoteScreens.closeAll();
    }

    @Before
    public void setUp() {
        server = QuoteScreens.server();
        // The user id gys001 is also the key for every server.code and server.quoteOf lookup
        // below.
        TestSupport.login("gys001", "a123456");
        main = mainOnQuoteTab(4);
    }

    /** From the 询价 list through the rules page and both goods editors to the summary screen. */
    private QuoteNewActivity openQuoteNew() {
        QuoteListActivity goods = openGoods();
        quoteRow(goods, 0, "联想", "启天M720", "4800.5");
        assertFalse(goods.isFinishing());
        quoteRow(goods, 1, "惠普", "M1136", "1999");
        assertTrue(goods.isFinishing());
        QuoteNewActivity summary = startNext(QuoteNewActivity.class);
        // The summary fills in after it starts, so the masked phone line is awaited as the sign
        // that it has loaded.
        TestSupport.waitFor(() -> text(summary, R.id.code_to).equals("验证码将发送至:138****0001"));
        return summary;
    }

    private QuoteListActivity openGoods() {
        // The bid button on the 88001 row opens the rules page; lowBalanceStopsANewEnquiryQuote
        // shows the same tap can be refused before any screen opens.
        click(row(list(child(main, "EnquiryFm")), "88001").findViewById(R.id.bid));
        InstructionActivity rules = startNext(InstructionActivity.class);
        assertEquals("询价", text(rules, R.id.title));
        // The rules text comes from a web page whose address carries the login token as a query
        // parameter.
        String note = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(note, note.contains("/h5/packages/88001/note?token="));
        click(rules, R.id.submit);
        // Accepting the rules closes that page before the goods list is started.
        assertTrue(rules.isFinishing());

        QuoteListActivity goods = startNext(QuoteListActivity.class);
        // The goods list loads its package name after it starts, hence the wait.
        TestSupport.waitFor(() -> "重庆市第一中学办公设备采购".equals(text(goods, R.id.quote_name)));
        // An unpriced row offers 报价; once priced it switches to 修改 (see enquiryItemRules).
        assertEquals("报价", text(item(goods, R.id.recyclerview, 0), R.id.quote_btn));
        return goods;
    }

    /**
     * The list parameter is whichever screen opened the editor, goods list or modify screen, and
     * returnResult hands the editor's result back to it.
     */
    private static void quoteRow(Activity list, int position, String brand, String model, String price) {
        click(item(list, R.id.recyclerview, position).findViewById(R.id.quote_btn));
        EnquiryQuoteActivity editor = startNext(EnquiryQuoteActivity.class);
        type(editor, R.id.brand_et, brand);
        type(editor, R.id.model_et, model);
        type(editor, R.id.price_et, price);
        // right_tv is the editor's save action; it finishes the editor only when the checks in
        // enquiryItemRules pass.
        click(editor, R.id.right_tv);
        returnResult(list, editor);
    }

    /** Asks for the sms code and types the one the stand-in issued for referId. */
    private void enterCode(Activity screen, String referId) {
        // After a successful request the button shows a 60 s countdown and is disabled until it
        // runs out.
        click(screen, R.id.send_auth);
        waitToast("验证码已发送");
        assertEquals("60秒", text(screen, R.id.send_auth));
        assertFalse(screen.findViewById(R.id.send_auth).isEnabled());
        // The code is looked up by user and reference: the package id for a new quote, the stored
        // quote id when modifying.
        type(screen, R.id.auth_code, server.code("gys001", referId));
    }

    /** Picks one file in the qualification picker: a server file (tab 2) or a device file (tab 1). */
    private static void pickQualification(Activity summary, int requirement, boolean server, String name) {
        // requirement is the position of the requirement row in zizhi_sm; its up_zizhi button
        // opens the picker.
        click(item(summary, R.id.zizhi_sm, requirement).findViewById(R.id.up_zizhi));
        FilesZizhiActivity picker = startNext(FilesZizhiActivity.class);
        // The picker opens on device files; my_apt switches to server files, whose fragment
        // carries a different tag.
        if (server) click(picker, R.id.my_apt);
        QuoteScreens.checkFile(picker, server ? "MyAptFmSingle" : "MyFileFmSingle", name);
        assertEquals("已选择1个文件", text(picker, R.id.file_num));
        click(picker, R.id.submit);
        returnResult(summary, picker);
    }

    /** A new 询价 quote is stored and the row then offers 修改/撤回. */
    @Test
    public void newEnquiryQuoteIsStored() {
        QuoteNewActivity summary = openQuoteNew();
        // The summary shows the total of the priced rows and marks each row 修改 since it already
        // has a price.
        assertEquals("￥28000.50", text(summary, R.id.total_price));
        assertEquals("修改", text(item(summary, R.id.recyclerview, 0), R.id.quote_btn));

        click(summary, R.id.instruction);
        // Only the intent is checked; the terms page is read from the next started activity rather
        // than run.
        Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("商务条款及其他", terms.getStringExtra("title"));
        assertTrue(terms.getStringExtra("url").endsWith("/h5/packages/88001/terms"));

        pickQualification(summary, 0, true, "营业执照副本.jpg");
        assertEquals("营业执照副本.jpg", text(item(summary, R.id.zizhi_list, 0), R.id.file_name));
        type(summary, R.id.answerTime, "2小时内上门");
        enterCode(summary, "88001");
        click(summary, R.id.submit);
        waitToast("新增报价成功");
        assertTrue(summary.isFinishing());

        // details are keyed by goods row id and requireFiles by requirement id, both taken from
        // the package seed.
        QuoteRoutes.Quote q = server.quoteOf("gys001", "88001");
        assertEquals("4800.5", q.details.get("880011").get("price").getAsString());
        assertEquals("启天M720", q.details.get("880011").get("goodsName").getAsString());
        assertEquals("营业执照副本.jpg", q.requireFiles.get("880001").get("attachName").getAsString());
        assertEquals("2小时内上门", q.answerTime);
        RecyclerView rv = list(child(main, "EnquiryFm"));
        // After the quote is stored the list row offers the handle button, the one
        // modifyEnquiryQuote taps to edit.
        TestSupport.waitFor(() -> QuoteScreens.rowShows(rv, "88001", R.id.handle));
    }

    /** The 询价 item editor asks for brand, model and price, keeps 4 decimals and the budget. */
    @Test
    public void enquiryItemRules() {
        QuoteListActivity goods = openGoods();
        click(item(goods, R.id.recyclerview, 0).findViewById(R.id.quote_btn));
        EnquiryQuoteActivity editor = startNext(EnquiryQuoteActivity.class);
        // The budget shows with thousands grouping and two decimals.
        assertEquals("采购预算:￥5,000.00", text(editor, R.id.budget));
        // Each save with a field empty toasts the first missing one, in the order brand, model,
        // price.
        click(editor, R.id.right_tv);
        assertEquals("请输入品牌", TestSupport.lastToast());
        type(editor, R.id.brand_et, "联想");
        click(editor, R.id.right_tv);
        assertEquals("请输入型号", TestSupport.lastToast());
        type(editor, R.id.model_et, "M720");
        click(editor, R.id.right_tv);
        assertEquals("请输入价格", TestSupport.lastToast());
        // The price field drops digits past the fourth decimal: 12.345678 becomes 12.3456.
        type(editor, R.id.price_et, "12.345678");
        assertEquals("12.3456", text(editor, R.id.price_et));
        // A lone "." is turned into "0.", and "05" stays "0", so a leading zero cannot be followed
        // by another digit.
        type(editor, R.id.price_et, ".");
        assertEquals("0.", text(editor, R.id.price_et));
        type(editor, R.id.price_et, "05");
        assertEquals("0", text(editor, R.id.price_et));
        // 5000.01 is above the 5000.00 budget and is refused with the editor left open; 5000
        // exactly is accepted, so the limit is inclusive.
        type(editor, R.id.price_et, "5000.01");
        click(editor, R.id.right_tv);
        assertEquals("报价价格不能高于预算", TestSupport.lastToast());
        assertFalse(editor.isFinishing());
        type(editor, R.id.price_et, "5000");
        click(editor, R.id.right_tv);
        assertTrue(editor.isFinishing());
        returnResult(goods, editor);
        assertEquals("修改", text(item(goods, R.id.recyclerview, 0), R.id.quote_btn));
        assertEquals("品牌: 联想", text(item(goods, R.id.recyclerview, 0), R.id.brand));
    }

    /** A goods remark holding <, > and & shows as written, on the goods row and in its editor. */
    @Test
    public void remarkWithHtmlCharactersShowsAsWritten() {
        // The remark is changed in the package seed before the goods list loads it, so both
        // screens show the edited text literally rather than as markup.
        server.pkg("88001").seed.getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("remark", "规格<A4>&\"含税\"");
        QuoteListActivity goods = openGoods();
        assertEquals("备注：规格<A4>&\"含税\"", text(item(goods, R.id.recyclerview, 0), R.id.remark_tv));
        click(item(goods, R.id.recyclerview, 0).findViewById(R.id.quote_btn));
        EnquiryQuoteActivity editor = startNext(EnquiryQuoteActivity.class);
        assertEquals("备注：规格<A4>&\"含税\"", text(editor, R.id.remark_tv));
    }

    /** A rules-page address that already ends in "?" gets the token right after it. */
    @Test
    public void noteUrlEndingInAQuestionMarkGetsTheTokenAfterIt() {
        // The rules page is started directly with a hand-built TQuote and the same extras the
        // enquiry path uses, so the note address can be one that already ends in "?".
        TQuote quote = new TQuote();
        quote.setPackageId("88001");
        quote.setEnqType(3);
        quote.setNoteUrl(StubServer.get().host() + "/zfcgw-app/api/v1/h5/packages/88001/note?");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), InstructionActivity.class);
        in.putExtra("data", quote);
        in.putExtra("type", "enq");
        InstructionActivity rules = QuoteScreens.keep(Robolectric.buildActivity(InstructionActivity.class, in)).setup().get();
        String note = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl();
        // The token expected is the session UserCache holds after login, appended straight after
        // the "?".
        assertTrue(note, note.endsWith("/88001/note?token=" + UserCache.getInstance(RuntimeEnvironment.getApplication()).getUserSession()));
    }

    /** The code button counts down 60 s; the stand-in refuses a second code within a minute. */
    @Test
    public void smsCodeCountsDownAndIsNotResentAtOnce() {
        QuoteNewActivity summary = openQuoteNew();
        enterCode(summary, "88001");
        // Advancing the main looper 61 s runs the 60 s countdown to its end, so the button can be
        // tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(summary, R.id.send_auth));
        click(summary, R.id.send_auth);
        waitToast("验证码发送过于频繁，请稍后再试");
    }

    /**
     * A device qualification file and attachment are uploaded and land
     * on their own requirement row; a file tapped away is not sent; server files go as they are.
     */
    @Test
    public void deviceFilesAreUploadedWithTheQuote() throws Exception {
        // The three files are put on the device first so the pickers can list them.
        deviceFile("供应商资质-营业执照.jpg");
        deviceFile("报价函.pdf");
        deviceFile("old-quote.pdf");
        QuoteNewActivity summary = openQuoteNew();
        pickQualification(summary, 0, false, "供应商资质-营业执照.jpg");

        click(summary, R.id.up_attachment);
        FilesAndAptActivity picker = startNext(FilesAndAptActivity.class);
        // The WiFi transfer button only starts WiFiActivity; the intent is checked without running
        // that screen.
        click(QuoteScreens.page(picker, "MyFileFm").getView().findViewById(R.id.wifi_transfer));
        assertEquals(WiFiActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        QuoteScreens.checkFile(picker, "MyFileFm", "报价函.pdf");
        QuoteScreens.checkFile(picker, "MyFileFm", "old-quote.pdf");
        click(picker, R.id.my_apt);
        QuoteScreens.checkFile(picker, "MyAptFm", "ISO9001质量管理体系认证.pdf");
        // Two device files and one server file are chosen, hence three.
        assertEquals("已选择3个文件", text(picker, R.id.file_num));
        click(picker, R.id.submit);
        returnResult(summary, picker);
        RecyclerView files = summary.findViewById(R.id.files);
        TestSupport.waitFor(() -> files.getChildCount() == 3);
        // The row for old-quote.pdf is found by name, since the order of the three rows is not
        // assumed.
        View old = null;
        for (int i = 0; i < 3; i++) {
            if (text(files.getChildAt(i), R.id.file_name).equals("old-quote.pdf")) old = files.getChildAt(i);
        }
        click(old.findViewById(R.id.delete));
        // Deleting a picked file removes it from the adapter before anything is uploaded.
        TestSupport.waitFor(() -> files.getAdapter().getItemCount() == 2);

        type(summary, R.id.answerTime, "当天响应");
        enterCode(summary, "88001");
        // Count of stored files before submit; afterwards it must be two more: the device
        // qualification file and the one device attachment left, while the server file goes by its
        // existing record and the deleted file is not sent.
        int stored = StubServer.get().db.files.size();
        click(summary, R.id.submit);
        waitToast("新增报价成功");

        QuoteRoutes.Quote q = server.quoteOf("gys001", "88001");
        assertEquals("供应商资质-营业执照.jpg", q.requireFiles.get("880001").get("attachName").getAsString());
        // An attachPath under the server's /files/ shows the device file was uploaded before the
        // quote was stored.
        assertTrue(q.requireFiles.get("880001").get("attachPath").getAsString().startsWith(StubServer.get().host() + "/files/"));
        assertEquals(2, q.attachments.size());
        assertEquals(stored + 2, StubServer.get().db.files.size());
        StringBuilder names = new StringBuilder();
        // The names are joined with ";" so both can be checked without depending on attachment
        // order.
        for (com.google.gson.JsonObject a : q.attachments) names.append(a.get("attachName").getAsString()).append(';');
        assertTrue(names.toString(), names.toString().contains("报价函.pdf;") && names.toString().contains("ISO9001质量管理体系认证.pdf;"));
    }

    /** Removing the chosen qualification file clears its row, so submit asks for one again. */
    @Test
    public void submitChecksAnswerTimeCodeAndQualification() {
        // Submit checks answer time first, then that a code is present, then the qualification
        // file.
        QuoteNewActivity summary = openQuoteNew();
        click(summary, R.id.submit);
        assertEquals("服务响应时间不能为空", TestSupport.lastToast());
        type(summary, R.id.answerTime, "2小时");
        click(summary, R.id.submit);
        assertEquals("请输入验证码", TestSupport.lastToast());
        // Any six digits pass this step, because the qualification check fails before a code is
        // sent to the server.
        type(summary, R.id.auth_code, "123456");
        click(summary, R.id.submit);
        assertEquals("请上传资质文件", TestSupport.lastToast());

        pickQualification(summary, 0, true, "税务登记证.png");
        // Picking a file hides that requirement's upload button; deleting it shows the button
        // again.
        assertFalse(shown(item(summary, R.id.zizhi_sm, 0), R.id.up_zizhi));
        click(item(summary, R.id.zizhi_list, 0).findViewById(R.id.delete));
        assertTrue(shown(item(summary, R.id.zizhi_sm, 0), R.id.up_zizhi));
        click(summary, R.id.submit);
        assertEquals("请上传资质文件", TestSupport.lastToast());
        assertNull(server.quoteOf("gys001", "88001"));
    }

    /** The stand-in refuses a wrong code and a quote after the window closed; nothing is stored. */
    @Test
    public void wrongCodeAndClosedWindowAreRefused() {
        QuoteNewActivity summary = openQuoteNew();
        pickQualification(summary, 0, true, "营业执照副本.jpg");
        type(summary, R.id.answerTime, "2小时");
        enterCode(summary, "88001");
        String code = server.code("gys001", "88001");
        // Any code other than the issued one will do; the choice just guarantees a mismatch.
        type(summary, R.id.auth_code, code.equals("000000") ? "111111" : "000000");
        click(summary, R.id.submit);
        waitToast("验证码错误");

        // The package end time is moved 1 s into the past; the right code is typed again so only
        // the closed window can cause the refusal.
        server.pkg("88001").end = System.currentTimeMillis() - 1000;
        type(summary, R.id.auth_code, code);
        click(summary, R.id.submit);
        waitToast("报价已截止");
        assertFalse(summary.isFinishing());
        assertNull(server.quoteOf("gys001", "88001"));
    }

    /** The balance gate: below the minimum the quote is not opened and the stand-in's reason shows. */
    @Test
    public void lowBalanceStopsANewEnquiryQuote() {
        // 10 is below the minimum the server applies, so the bid tap gets the server's refusal
        // text.
        server.balances.put("gys001", 10d);
        click(row(list(child(main, "EnquiryFm")), "88001").findViewById(R.id.bid));
        waitToast("账户余额不足，请充值后再报价");
        // No activity was started, so neither the rules page nor the goods list opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Modify a stored 询价 quote: read back, re-price a row, new code, saved. */
    @Test
    public void modifyEnquiryQuote() throws Exception {
        // Package 88002 already has a stored quote for gys001; its id is the reference for the
        // modify code.
        QuoteRoutes.Quote stored = server.quoteOf("gys001", "88002");
        click(row(list(child(main, "EnquiryFm")), "88002").findViewById(R.id.handle));
        QuoteModifyActivity modify = startNext(QuoteModifyActivity.class);
        TestSupport.waitFor(() -> "渝中区人民医院办公家具采购".equals(text(modify, R.id.quote_name)));
        assertEquals("2小时内响应", text(modify, R.id.answerTime));
        assertEquals("￥9600.00", text(modify, R.id.total_price));
        assertEquals("税务登记证.png", text(item(modify, R.id.zizhi_list, 0), R.id.file_name));
        assertEquals("营业执照副本.jpg", text(item(modify, R.id.files, 0), R.id.file_name));

        click(item(modify, R.id.recyclerview, 0).findViewById(R.id.quote_btn));
        EnquiryQuoteActivity editor = startNext(EnquiryQuoteActivity.class);
        assertEquals("震旦", text(editor, R.id.brand_et));
        assertEquals("AD-2019", text(editor, R.id.model_et));
        // Lowering the unit price by 30, from 480 to 450, lowers the total by 600, from 9600.00 to
        // 9000.00.
        assertEquals("480", text(editor, R.id.price_et));
        type(editor, R.id.price_et, "450");
        click(editor, R.id.right_tv);
        returnResult(modify, editor);
        assertEquals("￥9000.00", text(modify, R.id.total_price));

        // Adds a device attachment on the modify screen; after submit it must appear among the
        // stored attachments.
        QuoteScreens.attachDeviceFile(modify, "供应商资质-营业执照.jpg");
        enterCode(modify, stored.id);
        click(modify, R.id.submit);
        waitToast("修改报价成功");
        assertEquals("450", server.quoteOf("gys001", "88002").details.get("880021").get("price").getAsString());
        assertTrue(server.quoteOf("gys001", "88002").attachments.toString().contains("供应商资质-营业执照.jpg"));
        // The qualification file stored before modify is kept when it is not touched.
        assertEquals("税务登记证.png", server.quoteOf("gys001", "88002").requireFiles.get("880003").get("attachName").getAsString());
    }

    /**
     * Modify: a file picked for a required qualification stored without one (its empty row stays
     * listed) can be deleted again; the requirement then asks for a file again.
     */
    @Test
    public void qualificationPickedInModifyCanBeDeleted() {
        // With the stored requirement files cleared, the modify screen keeps an empty row for the
        // requirement and offers its upload button.
        server.quoteOf("gys001", "88002").requireFiles.clear();
        click(row(list(child(main, "EnquiryFm")), "88002").findViewById(R.id.handle));
        QuoteModifyActivity modify = startNext(QuoteModifyActivity.class);
        TestSupport.waitFor(() -> "渝中区人民医院办公家具采购".equals(text(modify, R.id.quote_name)));
        assertTrue(shown(item(modify, R.id.zizhi_sm, 0), R.id.up_zizhi));
        pickQualification(modify, 0, true, "营业执照副本.jpg");
        // The picked file lands at position 1 because the empty row stays at position 0.
        assertEquals("营业执照副本.jpg", text(item(modify, R.id.zizhi_list, 1), R.id.file_name));
        click(item(modify, R.id.zizhi_list, 1).findViewById(R.id.delete));
        // Deleting it leaves only the empty row, and the requirement shows its upload button
        // again.
        assertEquals(1, ((RecyclerView) modify.findViewById(R.id.zizhi_list)).getAdapter().getItemCount());
        assertTrue(shown(item(modify, R.id.zizhi_sm, 0), R.id.up_zizhi));
    }

    /** A time-window rule: a package not started yet cannot be quoted; the goods screen closes. */
    @Test
    public void packageNotStartedCannotBeQuoted() {
        // Package 88003 has not opened yet; the goods list is started directly with the enquiry
        // extras, skipping the main list and the rules page.
        com.talnemex.zhengcaijia.user.model.TQuote waiting = new com.talnemex.zhengcaijia.user.model.TQuote();
        waiting.setPackageId("88003");
        waiting.setEnqType(3);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class);
        in.putExtra("data", waiting);
        in.putExtra("type", "enq");
        QuoteListActivity goods = QuoteScreens.keep(org.robolectric.Robolectric.buildActivity(QuoteListActivity.class, in)).setup().get();
        // The list shows the server's not-started refusal and closes itself.
        waitToast("报价尚未开始");
        assertTrue(goods.isFinishing());
    }
}
