/*
 * Starts each web page activity directly from an intent with extras, as other screens open them,
 * and checks the url it loads, whether a session token is added, and its buttons and sharing.
 * start() turns key/value string pairs into intent extras and builds the activity; loaded() reads
 * the last url its WebView was asked to load. Whether gys001 is logged in, and the page type
 * passed in, decide whether a token is expected and whether it joins with ? or &.
 */
package com.talnemex.zhengcaijia.notices;

import static com.talnemex.zhengcaijia.TestSupport.waitFor;
import static com.talnemex.zhengcaijia.notices.NoticeKit.click;
import static com.talnemex.zhengcaijia.notices.NoticeKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.ui.WebActivity;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.YewuWebViewActivity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The web pages other screens open with a url and a title. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * A notice page under the server's base url; each test loads this page, some with a query
     * added.
     */
    private String page;

    @Before
    public void setUp() {
        TestSupport.server();
        page = UrlConstant.SERVER_BASE_URL + "h5/notices/20001";
    }

    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void webViewActivityLoadsAnAdAsGivenAndSharesIt() {
        TestSupport.login("gys001", "a123456");
        String bare = page.substring("http://".length());
        WebViewActivity a = start(WebViewActivity.class, "url", bare, "title", "广告", "type", "ad");
        assertEquals("广告", text(a.getWindow().getDecorView(), R.id.title));
        // "ad" pages get no session and a missing scheme added.
        assertEquals(page, loaded(a));

        // Counts every WXAPI log entry, not just sendReq ones; the WeChat tap must add exactly
        // one.
        int before = ShadowLog.getLogsForTag("WXAPI").size();
        click(a.findViewById(R.id.share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wechat));
        assertEquals(before + 1, ShadowLog.getLogsForTag("WXAPI").size());
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void webViewActivityAddsTheSessionToOtherPages() {
        UserCache user = TestSupport.login("gys001", "a123456");
        // The url already has a query, so the token is joined with &.
        WebViewActivity a = start(WebViewActivity.class, "url", page + "?a=1", "title", "消息");
        assertEquals(page + "?a=1&token=" + user.getUserSession(), loaded(a));
    }

    @Test
    public void webViewActivityAddsTheSessionAfterATrailingQuestionMark() {
        UserCache user = TestSupport.login("gys001", "a123456");
        // After a trailing ? the token follows directly, with no & and no second ?.
        WebViewActivity a = start(WebViewActivity.class, "url", page + "?", "title", "消息");
        assertEquals(page + "?token=" + user.getUserSession(), loaded(a));
    }

    @Test
    public void webViewActivityLetsAContractPageReportItsAffirmation() throws Exception {
        TestSupport.login("gys001", "a123456");
        WebViewActivity a = start(WebViewActivity.class, "url", page, "title", "合同", "type", "affirm_contract");
        Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("android");
        // The method is looked up by name on the object registered as android; it takes no
        // arguments and must return true on a contract page.
        assertEquals(true, bridge.getClass().getMethod("affirmContract").invoke(bridge));
    }

    @Test
    public void webViewActivityStaysOpenWhenNoAppCanTakeADownload() {
        // From here Robolectric fails any started intent that no activity resolves, as on a device
        // with no app for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewActivity a = start(WebViewActivity.class, "url", page, "title", "消息");
        shadowOf((WebView) a.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart(UrlConstant.SERVER_HOST + "/files/apk/zhengwu1.1.apk", "Mozilla/5.0", "attachment",
                        "application/vnd.android.package-archive", 4);
        // The failed start is handled inside the activity, which stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void webActivityAsksAGuestToLogInBeforeAnswering() {
        // No login in this test, so the url is loaded as given with no token.
        WebActivity a = start(WebActivity.class, "url", page, "title", "问答", "catalog", "pc", "id", "7");
        assertEquals(page, loaded(a));
        click(a.findViewById(R.id.answer1));
        // A guest's tap on answer only shows a toast and starts nothing.
        assertEquals("您需要登录才能回答", TestSupport.lastToast());
        click(a.findViewById(R.id.toShare));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sina));
        // With no Weibo client installed, the SDK's message ends up as the last toast.
        waitFor(() -> "未安装微博客户端，无法授权".equals(TestSupport.lastToast()));
        click(a.findViewById(R.id.close));
        assertTrue(a.isFinishing());
    }

    @Test
    public void webActivityLetsAUserAnswerWithTheSession() {
        UserCache user = TestSupport.login("gys001", "a123456");
        WebActivity a = start(WebActivity.class, "url", page, "title", "问答", "catalog", "pc", "id", "7");
        // Logged in, the same url gets ?token= because it has no query of its own.
        assertEquals(page + "?token=" + user.getUserSession(), loaded(a));
        click(a.findViewById(R.id.answer1));
        // The answer tap starts AnswerStep1Activity and passes the catalog and id extras on
        // unchanged.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AnswerStep1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("pc", next.getStringExtra("catalog"));
        assertEquals("7", next.getStringExtra("id"));
    }

    @Test
    public void yewuPageLoadsTheUrlWithoutSession() {
        TestSupport.login("gys001", "a123456");
        YewuWebViewActivity a = start(YewuWebViewActivity.class, "url", page, "title", "业务");
        // This page loads the url unchanged, even though a user is logged in.
        assertEquals(page, loaded(a));
        assertEquals("业务", text(a.getWindow().getDecorView(), R.id.title));
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }
}
