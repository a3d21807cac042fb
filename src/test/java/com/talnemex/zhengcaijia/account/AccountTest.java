/*
 * Robolectric tests that drive the app's account screens against a stub server whose Db each test
 * reads and edits directly. setUp keeps the server from TestSupport and its Db. Each test logs in
 * through TestSupport.login or the cache, drives a screen with the Ui helpers, then waits on a
 * toast, a UserCache field or a Db record. The session tests shorten the token's life, or expire
 * or close the server session, and advance the main looper clock so that the app's countdown and
 * refresh paths run. The version tests swap the latest version number in AccountRoutes state and
 * put it back in a finally block.
 */
package com.talnemex.zhengcaijia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.flyco.dialog.widget.NormalDialog;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.util.ACache;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.AboutUsActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.AccountManagerActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.ModifyPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import stub.server.AccountRoutes;
import stub.server.Db;
import stub.server.StubServer;

/** Log out, profile, avatar, password, session upkeep, version check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;
    private Db db;

    @Before
    public void setUp() {
        server = TestSupport.server();
        db = server.db;
    }

    /**
     * Opens a fresh password screen and types the same new value into both the new and repeat
     * fields so that they match. It submits and returns the decor view so callers can read the
     * screen afterwards.
     */
    private static View changePassword(String oldPwd, String newPwd) {
        View v = Ui.start(ModifyPwdActivity.class, null).getWindow().getDecorView();
        Ui.type(v, R.id.oldpwd, oldPwd);
        Ui.type(v, R.id.new_pwd, newPwd);
        Ui.type(v, R.id.re_pwd, newPwd);
        Ui.click(v, R.id.submit);
        return v;
    }

    /** Logs in with a token the server gives 60 s of life; the app counts them down on its clock. */
    private UserCache loginForAMinute() {
        // Saves the Db's token life and restores it in finally, so only this one login gets the
        // 60-second token, even when the login throws.
        int expiresIn = db.expiresIn;
        db.expiresIn = 60;
        try {
            return TestSupport.login("gys001", "a123456");
        } finally {
            db.expiresIn = expiresIn;
        }
    }

    @Test
    public void logsOutFromTheMyTab() {
        ACache.get(RuntimeEnvironment.getApplication()).put("phone", "gys001"); // logged in at start from the cache
        ACache.get(RuntimeEnvironment.getApplication()).put("password", "a123456");
        MainActivity main = Ui.start(MainActivity.class, null);
        RecyclerView tabs = main.findViewById(R.id.tab_bar);
        // The tab bar fills asynchronously, so the test waits for all five tabs before tapping
        // index 4, the last one.
        TestSupport.waitFor(() -> tabs.getChildCount() == 5);
        tabs.getChildAt(4).performClick();
        // The logout button exists only once the tab's content is attached, so the check guards
        // against null before testing visibility.
        TestSupport.waitFor(() -> main.findViewById(R.id.logout) != null && main.findViewById(R.id.logout).isShown());
        TestSupport.settle(); // opened between the login's token and its user, the tab fetches the user once more
        Ui.click(main.getWindow().getDecorView(), R.id.logout);
        // The name field switching to the login/register label is how the test sees that logout
        // has completed.
        TestSupport.waitFor(() -> "登录/注册".equals(Ui.text(main.getWindow().getDecorView(), R.id.name)));
        assertFalse(main.findViewById(R.id.logout).isShown());
        assertFalse(UserCache.getInstance(main).isLogined());
    }

    @Test
    public void editsTheProfileOnLeaving() {
        TestSupport.login("edit001", "a123456");
        AccountManagerActivity a = Ui.start(AccountManagerActivity.class, null);
        View v = a.getWindow().getDecorView();
        assertEquals("冯十二", Ui.text(v, R.id.name));
        Ui.type(v, R.id.name, "冯新名");
        // Leaving the screen is what sends the edit, so the test waits for the in-memory user and
        // then reads the server record to see that both changed.
        Ui.click(v, R.id.back);
        TestSupport.waitFor(() -> "冯新名".equals(UserCache.mUser.getReal_name()));
        assertEquals("冯新名", db.account("edit001").realName);
        assertFalse(a.isFinishing());
    }

    @Test
    public void leavesTheProfileOnceTheSessionHasRunOut() {
        loginForAMinute();
        AccountManagerActivity a = Ui.start(AccountManagerActivity.class, null);
        // Advancing the main looper 61 seconds runs past the 60-second token, so the app's
        // countdown clears the cached user before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(UserCache.mUser);
        Ui.click(a.getWindow().getDecorView(), R.id.back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void changesTheAvatarThroughThePhotoPicker() throws Exception {
        TestSupport.login("edit001", "a123456");
        // Writes a real 400x400 PNG into the cache dir so that the upload has a readable image
        // file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AccountManagerActivity a = Ui.start(AccountManagerActivity.class, null);
        Ui.click(a.getWindow().getDecorView(), R.id.alter_avatar);
        // The picker is started for result, so the test takes its intent and answers it with a
        // result built by the picker's own newIntent, carrying the single photo path.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, BGAPhotoPickerActivity.newIntent(a, null, 1,
                new ArrayList<>(Collections.singletonList(photo.getPath())), false));
        TestSupport.waitFor(() -> db.account("edit001").avatar != null);
        String url = db.account("edit001").avatar;
        assertTrue(url, url.startsWith(server.host() + "/files/") && url.endsWith(".jpg"));
        byte[] jpeg = db.files.get(url.split("/")[4]).data;
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, which shows that the PNG was
        // re-encoded as JPEG before upload.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void changesThePassword() {
        TestSupport.login("pwd001", "a123456");
        changePassword("a123456", "b123456");
        TestSupport.waitFor(() -> "修改密码成功".equals(TestSupport.lastToast()));
        assertEquals("b123456", ACache.get(RuntimeEnvironment.getApplication()).getAsString("password"));
        // The server must hold the lower-case MD5 hex of the new password, computed here with the
        // app's own helper.
        assertEquals(com.talnemex.zhengcaijia.user.utils.LecoUtil.md5("b123456").toLowerCase(), db.account("pwd001").passwordMd5);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        TestSupport.login("gys001", "a123456");
        changePassword("x123456", "b123456");
        TestSupport.waitFor(() -> "旧密码不正确".equals(TestSupport.lastToast()));
    }

    @Test
    public void expiredSessionIsRefreshed() {
        UserCache cache = TestSupport.login("gys001", "a123456");
        String old = cache.getUserSession();
        // An expiry of 0 makes the server session stale. Changing the password to itself then
        // sends an authenticated request without altering the account.
        db.session(old).expiresAt = 0;
        changePassword("a123456", "a123456");
        // A new token in the cache shows that the app refreshed, and the server must map that
        // token to the same account.
        TestSupport.waitFor(() -> !old.equals(cache.getUserSession()));
        assertEquals("gys001", db.session(cache.getUserSession()).account.account);
    }

    @Test
    public void aRefreshedSessionOutlivesTheFirstTokensExpiry() {
        UserCache cache = loginForAMinute();
        String old = cache.getUserSession();
        db.session(old).expiresAt = 0;
        changePassword("a123456", "a123456");
        TestSupport.waitFor(() -> !old.equals(cache.getUserSession()));
        // Passing 61 seconds after the refresh checks that the refresh restarted the app's
        // countdown instead of leaving the first token's 60 seconds running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(cache.isLogined());
    }

    @Test
    public void failedRefreshOpensLogin() {
        UserCache cache = TestSupport.login("gys001", "a123456");
        // Closing the session on the server leaves the app nothing to refresh, so the failed
        // request has to end on the login screen.
        db.closeSession(db.session(cache.getUserSession()));
        changePassword("a123456", "a123456");
        Ui.started(LoginActivity.class);
    }

    @Test
    public void saysWhenTheVersionIsCurrent() {
        AccountRoutes.State st = AccountRoutes.state(db);
        String latest = st.latestVersion.get("vernum").getAsString();
        // The served version is set to 1.0, which this test expects the app to report as current.
        st.latestVersion.addProperty("vernum", "1.0");
        try {
            Ui.click(Ui.start(AboutUsActivity.class, null).getWindow().getDecorView(), R.id.check_version);
            TestSupport.waitFor(() -> "已经是最新版本".equals(TestSupport.lastToast()));
        } finally {
            st.latestVersion.addProperty("vernum", latest);
        }
    }

    @Test
    public void offersVersion1_10WhenVersion1_9IsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // With 1.9 installed and 1.10 served, a part-by-part numeric comparison sees 10 above 9
        // and offers the update. Comparing the two as plain strings would rank "1.10" below "1.9".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        AccountRoutes.State st = AccountRoutes.state(db);
        String latest = st.latestVersion.get("vernum").getAsString();
        st.latestVersion.addProperty("vernum", "1.10");
        try {
            Ui.click(Ui.start(AboutUsActivity.class, null).getWindow().getDecorView(), R.id.check_version);
            // The update offer is taken to be a shown NormalDialog.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            st.latestVersion.addProperty("vernum", latest);
        }
    }
}
