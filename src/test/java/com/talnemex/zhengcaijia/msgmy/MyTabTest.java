/*
 * Exercises the main screen's fifth tab and the screens it opens (account, feedback, files, WiFi
 * upload, notifications, business guide, about) under Robolectric, with the app talking to the
 * StubServer that TestSupport.server() returns. Each test reaches the tab through myTab, which
 * logs in first when given an account. Tests read the server's own data, through the shared Db or
 * plain HTTP with http(), and compare it with what the views show. File tests rely on setUp
 * emptying LecoConstant.DIR, so the lists count only the files a test writes itself.
 */
package com.talnemex.zhengcaijia.msgmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.service.WebService;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.WiFiActivity;
import com.talnemex.zhengcaijia.user.ui.YewuWebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.YewuActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.MyFragment;
import com.talnemex.zhengcaijia.user.ui.my.activitys.AboutUsActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.AccountManagerActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.FeedbackActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.MyFileActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.ZCNotificationActivity;
import com.talnemex.zhengcaijia.user.utils.DataCleanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import stub.server.AccountRoutes;
import stub.server.Db;
import stub.server.MyRoutes;
import stub.server.StubServer;

/** The My tab from the main screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * Held in a field because the Db and host are read again inside tests and in the count helper.
     */
    private StubServer server;
    /**
     * Set by myTab; tests that start screens check it with shadowOf(main), so myTab must run
     * first.
     */
    private MainActivity main;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Storage is marked mounted before each test because withoutSdCardMyFilesSaysSo switches it to
     * removed, and the files screens need it mounted.
     */
    @Before
    public void setUp() {
        server = TestSupport.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // listFiles returns null when the folder does not exist yet, hence the check; only direct
        // children are removed, so a non-empty subfolder would stay.
        File[] old = LecoConstant.DIR.listFiles();
        if (old != null) for (File f : old) f.delete();
        // Recreated after the cleanup so file() can write into it straight away.
        LecoConstant.DIR.mkdirs();
    }

    @After
    public void tearDown() {
        // The condition holds at once, so whatever effect this has comes from waitFor itself and
        // not from the check.
        TestSupport.waitFor(() -> true);
    }

    /**
     * With a null account no login happens and the header stays in its logged-out form; index 4 is
     * the last of the five tab bar entries Ui.tab waits for.
     */
    private View myTab(String account) {
        if (account != null) TestSupport.login(account, "a123456");
        main = Ui.main();
        View tab = Ui.tab(main, 4, MyFragment.class).getView();
        // The tab is built before the cached login is picked up, so waiting for both the cache and
        // the logout button keeps header asserts from reading the logged-out text.
        if (account != null) {
            UserCache cache = UserCache.getInstance(app);
            TestSupport.waitFor(() -> cache.isLogined() && Ui.shown(tab, R.id.logout));
        }
        return tab;
    }

    /**
     * Returns the status code, one space, then the body, for example "200 [...]"; callers strip
     * the first four characters to reach the JSON, which works only for three-digit codes.
     */
    private static String http(String method, String url, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Only a non-null body sets doOutput and Content-Type, so GETs send no body at all.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // HttpURLConnection throws from getInputStream for 4xx and 5xx codes, so those replies are
        // read from the error stream to let tests assert on a 400.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Writes UTF-8 text into the app folder that MyFileActivity lists; the extension in name
     * decides which list the file lands in.
     */
    private static File file(String name, String text) throws Exception {
        File f = new File(LecoConstant.DIR, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    // ---- tests ---------------------------------------------------------------------------------

    @Test
    public void headerShowsTheLoggedInUser() {
        View tab = myTab("gys001");
        Db.Account a = server.db.account("gys001");
        assertEquals(a.realName, Ui.text(tab, R.id.name));
        assertEquals(a.orgName, Ui.text(tab, R.id.org));
    }

    /**
     * Logged out, the account entry goes to login while feedback and notifications only toast,
     * which is why each click is followed by a different check.
     */
    @Test
    public void loggedOutTheHeaderOffersLoginAndTheEntriesAskForIt() {
        View tab = myTab(null);
        assertEquals("登录/注册", Ui.text(tab, R.id.name));
        assertFalse(Ui.shown(tab, R.id.logout));
        Ui.click(tab, R.id.account_manager);
        Ui.started(main, LoginActivity.class);
        Ui.click(tab, R.id.feed_back);
        assertEquals("请先登录", TestSupport.lastToast());
        Ui.click(tab, R.id.zc_notice);
        assertEquals("请先登录", TestSupport.lastToast());
    }

    @Test
    public void accountEntryOpensAccountManagement() {
        View tab = myTab("gys001");
        Ui.click(tab, R.id.account_manager);
        Ui.started(main, AccountManagerActivity.class);
    }

    /**
     * An expert account ("zj001") gets no screen at all from the same entry that opens account
     * management for "gys001".
     */
    @Test
    public void expertsHaveNoAccountManagement() {
        View tab = myTab("zj001");
        Ui.click(tab, R.id.account_manager);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bannerShowsTheMyTabAdsAndOpensOne() throws Exception {
        // Asks the server directly for the ads of area 500000 and location 2, the same set the
        // banner is expected to show.
        String reply = http("GET", server.host() + "/zfcgw-app/api/v1/ad?admin_area_id=500000&ad_location_no=2", null, null);
        JsonArray ads = JsonParser.parseString(reply.substring(4)).getAsJsonArray();
        // Without at least one ad the banner checks below would pass on nothing.
        assertTrue("the stand-in serves no ad of ad_location_no 2 (NoticeRoutes seed)", ads.size() > 0);
        View tab = myTab("gys001");
        // The banner's first child is taken as its ViewPager; the cast fails if the banner lays
        // out differently.
        ViewPager pager = (ViewPager) ((BGABanner) tab.findViewById(R.id.banner)).getChildAt(0);
        // Waits until the adapter holds exactly the served ads and a page view exists to click.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == ads.size() && pager.getChildCount() > 0);
        JsonObject ad = ads.get(pager.getCurrentItem()).getAsJsonObject();
        Ui.click(pager.getChildAt(0));
        // An ad with an empty url opens nothing; any other opens WebViewActivity with that url and
        // fixed title and type extras.
        if (ad.get("url").getAsString().isEmpty()) {
            assertNull(shadowOf(main).getNextStartedActivity());
        } else {
            Intent web = Ui.started(main, WebViewActivity.class);
            assertEquals("内容详情", web.getStringExtra("title"));
            assertEquals("ad", web.getStringExtra("type"));
            assertEquals(ad.get("url").getAsString(), web.getStringExtra("url"));
        }
    }

    @Test
    public void contactNumbersComeFromTheServer() throws Exception {
        View tab = myTab(null);
        // substring(4) drops "200 " from http()'s result to leave the JSON object.
        JsonObject contact = JsonParser.parseString(http("GET", server.host() + "/zfcgw-app/api/v1/platservicescontact", null, null)
                .substring(4)).getAsJsonObject();
        // The numbers arrive asynchronously, so the wait is on the customer phone; once it
        // matches, the other two fields are expected to be filled by the same reply.
        TestSupport.waitFor(() -> Ui.text(tab, R.id.kefu).equals(contact.get("customer_phone").getAsString()));
        assertEquals(contact.get("holiday_duty_phone").getAsString(), Ui.text(tab, R.id.holiday_duty_phone));
        assertEquals(contact.get("fax").getAsString(), Ui.text(tab, R.id.fax));
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheBadge() {
        // No version is changed, so this relies on the server's default latest version being newer
        // than the app's.
        View tab = myTab(null);
        TestSupport.waitFor(() -> Ui.shown(tab, R.id.has_new));
        assertEquals("发现最新版本", Ui.text(tab, R.id.is_new));
    }

    /**
     * The app reports its version as "1.0" (see aboutShowsTheVersionAndChecksForANewOne); the
     * server is made to answer "1.0.0", so the comparison must treat trailing zero parts as equal.
     */
    @Test
    public void theSameVersionWrittenWithMorePartsShowsNoBadge() {
        AccountRoutes.State st = AccountRoutes.state(server.db);
        String latest = st.latestVersion.get("vernum").getAsString();
        st.latestVersion.addProperty("vernum", "1.0.0");
        // The old vernum is put back in finally so the edit does not leak into later tests if the
        // server state outlives this one.
        try {
            View tab = myTab(null);
            // settle is used because the check is for an absence; waiting for a condition would
            // only time out.
            TestSupport.settle();
            assertFalse(Ui.shown(tab, R.id.has_new));
        } finally {
            st.latestVersion.addProperty("vernum", latest);
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        // 5000 bytes in the cache folder make the size label non-zero, so the KB check and the
        // drop to "0K" both mean something.
        Files.write(new File(app.getCacheDir(), "page.cache").toPath(), new byte[5000]);
        View tab = myTab(null);
        // The label must match DataCleanManager's own figure, so the test does not depend on its
        // formatting rules.
        assertEquals(DataCleanManager.getTotalCacheSize(app), Ui.text(tab, R.id.cache_size));
        assertTrue(Ui.text(tab, R.id.cache_size).endsWith("KB"));
        Ui.click(tab, R.id.clear_cache);
        assertEquals("0K", Ui.text(tab, R.id.cache_size));
        assertFalse(new File(app.getCacheDir(), "page.cache").exists());
    }

    @Test
    public void feedbackIsSentWithTheTypedPhoneAndTheScreenCloses() {
        View tab = myTab("gys001");
        Ui.click(tab, R.id.feed_back);
        FeedbackActivity feedback = Ui.open(Ui.started(main, FeedbackActivity.class), FeedbackActivity.class);
        Ui.click(feedback.findViewById(R.id.send));
        // Sending with empty content is refused with a toast and the screen stays, which is why
        // the fields are filled only afterwards.
        assertEquals("请输入建议内容", TestSupport.lastToast());
        ((EditText) feedback.findViewById(R.id.feedback)).setText("希望增加按品类筛选的功能");
        ((EditText) feedback.findViewById(R.id.phone)).setText("13911112222");
        Ui.click(feedback.findViewById(R.id.send));
        // The screen finishes only after a successful send, so this also waits for the server
        // reply.
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals("意见提交成功", TestSupport.lastToast());
        MyRoutes.State s = MyRoutes.state(server.db);
        // The state is read under its own monitor, the same lock count() takes, while server
        // threads may be appending to it.
        synchronized (s) {
            // The newest complaint is the last in the list, so the test does not depend on earlier
            // tests' complaints.
            JsonObject last = s.complaints.get(s.complaints.size() - 1);
            assertEquals("gys001", last.get("account").getAsString());
            assertEquals("希望增加按品类筛选的功能", last.get("contents").getAsString());
            assertEquals("13911112222", last.get("phone").getAsString());
        }
    }

    @Test
    public void myFilesListsTheAppFolderByKindAndDeletes() throws Exception {
        // One .pdf and one .jpg: each list should then hold exactly one entry, showing files are
        // split by extension.
        File doc = file("报价单.pdf", "pdf");
        file("营业执照.jpg", "jpg");
        View tab = myTab(null);
        Ui.click(tab, R.id.my_files);
        MyFileActivity files = Ui.open(Ui.started(main, MyFileActivity.class), MyFileActivity.class);
        ListView words = files.findViewById(R.id.word_list);
        ListView photos = files.findViewById(R.id.photo_list);
        assertEquals(1, words.getAdapter().getCount());
        assertEquals(1, photos.getAdapter().getCount());
        // The adapter count is set before rows are laid out, so the row itself is awaited before
        // reading its name.
        TestSupport.waitFor(() -> words.getChildCount() == 1);
        assertEquals("报价单.pdf", Ui.text(words.getChildAt(0), R.id.file_name));
        // Switching to the photo kind hides the word list; the delete below still works on its
        // existing row.
        Ui.click(files.findViewById(R.id.photo));
        assertTrue(photos.isShown());
        assertFalse(words.isShown());
        // Deleting removes the file from disk and the row from the adapter, so both go to zero
        // together.
        Ui.click(words.getChildAt(0), R.id.delete);
        assertFalse(doc.exists());
        assertEquals(0, words.getAdapter().getCount());
    }

    @Test
    public void wifiTransferStoresAnUploadedFileThatMyFilesThenLists() throws Exception {
        // The connectivity and WiFi shadows are set up before any screen opens, so WiFiActivity
        // reads a connected WiFi link with address 192.168.1.5.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        View tab = myTab(null);
        Ui.click(tab, R.id.my_files);
        MyFileActivity files = Ui.open(Ui.started(main, MyFileActivity.class), MyFileActivity.class);
        Ui.click(files.findViewById(R.id.right_tv));
        WiFiActivity wifi = Ui.open(Ui.started(files, WiFiActivity.class), WiFiActivity.class);
        assertEquals(wifi.getString(R.string.input_wifi_address), Ui.text(wifi.getWindow().getDecorView(), R.id.wifi_state_hint));
        // The shown address is the configured IP followed by port 10123.
        assertEquals("http://192.168.1.5:10123", Ui.text(wifi.getWindow().getDecorView(), R.id.wifi_address));

        // Robolectric only records startService, so the started intent is taken and the service is
        // built and created by hand.
        Intent start = shadowOf(wifi).getNextStartedService();
        assertEquals(WebService.class.getName(), start.getComponent().getClassName());
        // destroy in finally frees the port even when an assertion fails mid-test.
        ServiceController<WebService> service = Robolectric.buildService(WebService.class, start).create();
        try {
            String home = "http://127.0.0.1:" + LecoConstant.HTTP_PORT + "/";
            // Polls by opening a socket until the service's server accepts connections.
            TestSupport.waitFor(() -> {
                try (Socket s = new Socket("127.0.0.1", LecoConstant.HTTP_PORT)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            assertTrue(http("GET", home, null, null).startsWith("200 "));
            byte[] photo = new byte[200_000];
            new Random(7).nextBytes(photo);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Two parts with boundary XyZ: a text file whose name carries a Windows path and whose
            // content holds a line starting with "--", then a JPEG part with no Content-Type and
            // 200000 random bytes.
            body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\\\docs\\\\资质证明.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\n第一行\r\n--第二行\r\n--XyZ\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"现场.jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(photo);
            body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
            String reply = http("POST", home + "upload", "multipart/form-data; boundary=XyZ", body.toByteArray());
            // The reply names both files, the first reduced to its bare name without the path.
            assertTrue(reply, reply.startsWith("200 ") && reply.contains("上传成功：资质证明.txt, 现场.jpg"));
            // The "--第二行" line is kept, so only the full boundary line may end a part.
            assertEquals("第一行\r\n--第二行", new String(Files.readAllBytes(new File(LecoConstant.DIR, "资质证明.txt").toPath()), StandardCharsets.UTF_8));
            // Seed 7 makes the random bytes repeatable; the stored file must match them byte for
            // byte.
            assertTrue(Arrays.equals(photo, Files.readAllBytes(new File(LecoConstant.DIR, "现场.jpg").toPath())));
            // A body that is not multipart/form-data is rejected with 400.
            assertTrue(http("POST", home + "upload", "text/plain", "x".getBytes()).startsWith("400 "));

            // A freshly opened files screen must list the uploads: one in each kind, since setUp
            // emptied the folder.
            MyFileActivity again = Ui.open(new Intent(app, MyFileActivity.class), MyFileActivity.class);
            assertEquals(1, ((ListView) again.findViewById(R.id.word_list)).getAdapter().getCount());
            assertEquals(1, ((ListView) again.findViewById(R.id.photo_list)).getAdapter().getCount());
        } finally {
            service.destroy();
        }
        // After destroy, waits until the port refuses connections, so a later test can bind it
        // again.
        TestSupport.waitFor(() -> {
            try (Socket s = new Socket("127.0.0.1", LecoConstant.HTTP_PORT)) {
                return false;
            } catch (Exception e) {
                return true;
            }
        });
    }

    @Test
    public void wifiHintFollowsTheConnectionAndADeniedStoragePermissionIsSaid() throws Exception {
        // Opened with no WiFi configured, the screen shows the failure hint and hides the address.
        WiFiActivity wifi = Ui.open(new Intent(app, WiFiActivity.class), WiFiActivity.class);
        View root = wifi.getWindow().getDecorView();
        assertEquals(wifi.getString(R.string.fail_to_start_http_service), Ui.text(root, R.id.wifi_state_hint));
        assertFalse(Ui.shown(root, R.id.wifi_address));

        NetworkInfo connecting = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING);
        // A broadcast with a CONNECTING WiFi state must switch the hint text while the screen is
        // open.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connecting));
        TestSupport.waitFor(() -> Ui.text(root, R.id.wifi_state_hint).equals(wifi.getString(R.string.retrofit_wlan_address)));

        // The screen asks for storage write permission on start; answering with a denial must
        // produce the toast below.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(wifi).getLastRequestedPermission().requestedPermissions[0]);
        wifi.onRequestPermissionsResult(shadowOf(wifi).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("SD卡读写权限被禁用", TestSupport.lastToast());
    }

    @Test
    public void notificationsListPagesSearchesAndOpenOne() {
        View tab = myTab("gys001");
        Ui.click(tab, R.id.zc_notice);
        ZCNotificationActivity notices = Ui.open(Ui.started(main, ZCNotificationActivity.class), ZCNotificationActivity.class);
        RecyclerView rv = notices.findViewById(R.id.recyclerview);
        // The first load shows 20 notifications.
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        ((BGARefreshLayout) notices.findViewById(R.id.refresh)).beginLoadingMore();
        // After one more page the list must hold every announcement for area 500000 and all rows
        // must be laid out, so one extra page is enough for the served data.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == count("500000", "")
                && rv.getChildCount() == rv.getAdapter().getItemCount()); // every row laid out, none cut off

        EditText search = notices.findViewById(R.id.search);
        search.setText("第二批");
        // The search runs on the IME search action, not on every typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == count("500000", "第二批") && rv.getChildCount() > 0);
        assertTrue(Ui.text(rv.getChildAt(0), R.id.title_tv).contains("第二批"));
        // Clearing empties the box; the next click still hits the first row already on screen.
        Ui.click(notices.findViewById(R.id.clear));
        assertEquals("", search.getText().toString());

        Ui.click(rv.getChildAt(0));
        // The start is read from the application's shadow rather than the activity's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(server.host() + "/zfcgw-app/api/v1/h5/announcements/"));
    }

    /**
     * Counts the announcements a user of area sees for keyword: an empty adminAreaId counts for
     * every area, and an empty keyword matches every title. Example: areas "", "500000", "510000"
     * with keyword "" give 2 for "500000".
     */
    private int count(String area, String keyword) {
        MyRoutes.State s = MyRoutes.state(server.db);
        int n = 0;
        synchronized (s) {
            for (JsonObject a : s.announcements) {
                String own = a.get("adminAreaId").getAsString();
                if ((own.isEmpty() || own.equals(area)) && a.get("title").getAsString().contains(keyword)) n++;
            }
        }
        return n;
    }

    @Test
    public void businessGuideOpensServedPages() throws Exception {
        // No login is needed for the business guide.
        View tab = myTab(null);
        Ui.click(tab, R.id.ll_yewu);
        YewuActivity yewu = Ui.open(Ui.started(main, YewuActivity.class), YewuActivity.class);
        ListView list = yewu.findViewById(R.id.yewu_list);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        // performItemClick returns true only if an item click listener is set, so this also checks
        // that the list reacts.
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        Intent page = Ui.started(yewu, YewuWebViewActivity.class);
        assertEquals(Ui.text(list.getChildAt(0), R.id.title_tv), page.getStringExtra("title"));
        // The page url must be served by the server, and its body must carry the row's title.
        String reply = http("GET", page.getStringExtra("url"), null, null);
        assertTrue(reply, reply.startsWith("200 ") && reply.contains(page.getStringExtra("title")));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForANewOne() {
        View tab = myTab(null);
        Ui.click(tab, R.id.about);
        AboutUsActivity about = Ui.open(Ui.started(main, AboutUsActivity.class), AboutUsActivity.class);
        // The about screen prefixes the app name to the version name.
        assertEquals("政采家 1.0", Ui.text(about.getWindow().getDecorView(), R.id.versionName));
        Ui.click(about.findViewById(R.id.check_version));
        // Checking for a new version opens a NormalDialog, since the server reports a newer
        // version by default.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- error paths ---------------------------------------------------------------------------

    @Test
    public void feedbackRefusedForAnExpiredSessionKeepsTheScreenAndRefreshesTheSession() {
        View tab = myTab("gys001");
        Ui.click(tab, R.id.feed_back);
        FeedbackActivity feedback = Ui.open(Ui.started(main, FeedbackActivity.class), FeedbackActivity.class);
        UserCache cache = UserCache.getInstance(app);
        String old = cache.getUserSession();
        // Setting expiresAt to 0 expires the current session on the server, so the send is
        // refused.
        server.db.sessions.get(old).expiresAt = 0;
        ((EditText) feedback.findViewById(R.id.feedback)).setText("页面打不开");
        Ui.click(feedback.findViewById(R.id.send));
        // A new, non-null session in the cache shows the app logged in again after the refusal.
        TestSupport.waitFor(() -> cache.getUserSession() != null && !old.equals(cache.getUserSession()));
        // The screen stays open and keeps the typed text, so the user can send again.
        assertFalse(feedback.isFinishing());
        assertEquals("页面打不开", ((EditText) feedback.findViewById(R.id.feedback)).getText().toString());
    }

    @Test
    public void withoutSdCardMyFilesSaysSo() {
        View tab = myTab(null);
        // Storage is removed only after the tab is built, so only the click on my files sees it
        // missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Ui.click(tab, R.id.my_files);
        assertEquals("SD卡不可用", TestSupport.lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
