/*
 * Follows notices from the Notice tab into their web pages under Robolectric: the banner ad, a
 * page from each of the three lists, the JavaScript bridge, link and download handling, back
 * navigation and sharing. setUp logs gys001 in before the main screen starts, so every page url is
 * expected to carry that user's session as a token. Robolectric only records the activities the
 * app starts, so open() takes the next recorded intent, checks its target and builds that activity
 * from it. Sharing is checked by counting WXAPI log entries before and after a tap, or by the
 * toast the Weibo path ends with.
 */
package com.talnemex.zhengcaijia.notices;

import static com.talnemex.zhengcaijia.TestSupport.waitFor;
import static com.talnemex.zhengcaijia.notices.NoticeKit.click;
import static com.talnemex.zhengcaijia.notices.NoticeKit.list;
import static com.talnemex.zhengcaijia.notices.NoticeKit.loaded;
import static com.talnemex.zhengcaijia.notices.NoticeKit.notices;
import static com.talnemex.zhengcaijia.notices.NoticeKit.rows;
import static com.talnemex.zhengcaijia.notices.NoticeKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.model.TNotice;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFm1;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFm2;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFm3;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFragment;
import com.talnemex.zhengcaijia.user.ui.notice.Notice1WebActivity;
import com.talnemex.zhengcaijia.user.ui.notice.Notice2WebActivity;
import com.talnemex.zhengcaijia.user.ui.notice.Notice3WebActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** A banner ad, reading a notice and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReadTest {
    /**
     * The logged-in user; its getUserSession() is the token each page url must end with.
     */
    private UserCache user;
    private MainActivity main;
    private NoticeFragment tab;

    @Before
    public void setUp() {
        TestSupport.server();
        user = TestSupport.login("gys001", "a123456");
        main = NoticeKit.main();
        tab = NoticeKit.noticeTab(main);
    }

    /**
     * Fails if the next intent started from the main screen targets another class; otherwise
     * builds and sets up that activity with the intent and its extras.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Counts log entries under the WXAPI tag whose message starts with sendReq; tests compare the
     * count before and after a tap, so entries from earlier steps don't matter.
     */
    private static int wxRequests() {
        return (int) ShadowLog.getLogsForTag("WXAPI").stream().filter(l -> l.msg.startsWith("sendReq")).count();
    }

    @Test
    public void aBannerAdOpensItsPageWithTheSession() {
        loaded(tab, NoticeFm1.class, 10);
        BGABanner banner = NoticeKit.child(tab, NoticeFm1.class).getView().findViewById(R.id.banner);
        // The banner's first child is taken as the ViewPager that holds its ad pages.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // gys001 is in area 500000: the ad for every area and the one for 500000.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // A fixed 320 by 150 size and layout give the pager a page view at child 0 that can be
        // clicked.
        banner.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 320, 150);
        click(pager.getChildAt(0));

        WebViewActivity page = open(WebViewActivity.class);
        assertEquals("内容详情", text(page.getWindow().getDecorView(), R.id.title));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The ad page is the server's ad 9001 with the session added as the token query.
        assertEquals(UrlConstant.SERVER_BASE_URL + "h5/ads/9001?token=" + user.getUserSession(), url);
        // Fetching that url directly shows the page recognises gys001 from the token.
        assertTrue(NoticeKit.fetch(url).contains("已登录：gys001"));
    }

    @Test
    public void aTappedNoticeOpensItsPageWithTheSessionAndBridge() {
        NoticeFm1 fm1 = loaded(tab, NoticeFm1.class, 10);
        TNotice notice = notices(fm1).get(0);
        click(rows(list(fm1)).get(0));

        Notice1WebActivity page = open(Notice1WebActivity.class);
        assertEquals("公告详情", text(page.getWindow().getDecorView(), R.id.title));
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The loaded url is the notice's own url followed by ?token= and the session.
        assertEquals(notice.getUrl() + "?token=" + user.getUserSession(), shadow.getLastLoadedUrl());
        assertTrue(notice.getUrl().startsWith(UrlConstant.SERVER_BASE_URL + "h5/notices/"));
        assertTrue(NoticeKit.fetch(shadow.getLastLoadedUrl()).contains(notice.getTitle()));
        // A JavaScript interface must be registered under the name android.
        assertNotNull(shadow.getJavascriptInterface("android"));

        // A link stays in the WebView; a download goes to another app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, notice.getUrl() + "/attachment"));
        assertEquals(notice.getUrl() + "/attachment", shadow.getLastLoadedUrl());
        shadow.getDownloadListener().onDownloadStart(notice.getUrl() + "/attachment", "", "", "text/plain", 10);
        // The download is handed to another app as an ACTION_VIEW intent started from the page.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        // Back goes back in the page's history first, then closes.
        shadow.setCanGoBack(true);
        click(page.findViewById(R.id.back));
        // With history, one back press calls goBack exactly once and the page stays open with its
        // title.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals("公告详情", text(page.getWindow().getDecorView(), R.id.title));
        shadow.setCanGoBack(false);
        click(page.findViewById(R.id.back));
        // Without history, back finishes the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharingANoticeAsksTheServerThenHandsItToWeChatOrWeibo() {
        NoticeFm1 fm1 = loaded(tab, NoticeFm1.class, 10);
        click(rows(list(fm1)).get(0));
        Notice1WebActivity page = open(Notice1WebActivity.class);

        // Taken before the tap; the WeChat button must add exactly one sendReq entry.
        int before = wxRequests();
        click(page.findViewById(R.id.share));
        // The share button opens a dialog, and the newest dialog is that share sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.wechat));
        waitFor(() -> wxRequests() == before + 1);

        click(page.findViewById(R.id.share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sina));
        // No Weibo client here: the SDK's failure message is shown.
        waitFor(() -> "未安装微博客户端，无法授权".equals(TestSupport.lastToast()));
    }

    @Test
    public void aChangeNoticeOpensAndSharesFromTheSecondList() {
        loaded(tab, NoticeFm1.class, 10);
        click(tab.getView().findViewById(R.id.alter_notice));
        NoticeFm2 fm2 = loaded(tab, NoticeFm2.class, 10);
        // Row 1 is tapped so the check proves the tapped row's own url is opened, not the first
        // one.
        click(rows(list(fm2)).get(1));
        Notice2WebActivity page = open(Notice2WebActivity.class);
        assertEquals(notices(fm2).get(1).getUrl() + "?token=" + user.getUserSession(),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        int before = wxRequests();
        click(page.findViewById(R.id.share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wechat));
        waitFor(() -> wxRequests() == before + 1);
    }

    @Test
    public void aResultNoticeOpensAndSharesFromTheThirdList() {
        loaded(tab, NoticeFm1.class, 10);
        click(tab.getView().findViewById(R.id.result_notice));
        NoticeFm3 fm3 = loaded(tab, NoticeFm3.class, 10);
        click(rows(list(fm3)).get(0));
        Notice3WebActivity page = open(Notice3WebActivity.class);
        assertEquals(notices(fm3).get(0).getUrl() + "?token=" + user.getUserSession(),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        int before = wxRequests();
        click(page.findViewById(R.id.share));
        // The third list shares through the wechat_circle button, which also counts as one WeChat
        // request.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wechat_circle));
        waitFor(() -> wxRequests() == before + 1);
    }
}
