/*
 * Robolectric tests of the login screen and of the follow-up steps that the server's answers lead
 * to. Each test types credentials, directly or through logIn, then waits on a toast, a dialog
 * found by a view id, a started activity or a record in the stub Db. Different test accounts take
 * the app down different branches: a fixed or server-given refusal, binding a phone, giving a real
 * name, or choosing a unit. waitForApiSession reads the scope that the server recorded for the
 * app's current token.
 */
package com.talnemex.zhengcaijia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.ModifyBindPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.AccountRoutes;
import stub.server.Db;

/** Log in, the refusals the app handles, real name, unit choice, binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Db db;

    @Before
    public void setUp() {
        db = TestSupport.server().db;
    }

    /**
     * Logs in with the fixed password a123456 and returns the still-open login screen so callers
     * can wait for it to finish.
     */
    private LoginActivity logIn(String account) {
        LoginActivity a = Ui.start(LoginActivity.class, null);
        Ui.type(a.getWindow().getDecorView(), R.id.user, account);
        Ui.type(a.getWindow().getDecorView(), R.id.pwd, "a123456");
        Ui.click(a.getWindow().getDecorView(), R.id.next);
        return a;
    }

    /** Waits until the app holds a full (scope api) session and the login screen has closed. */
    private void waitForApiSession(LoginActivity a) {
        TestSupport.waitFor(() -> {
            // Looks up the app's current token in the server Db. The result is null until the app
            // holds a token that the server knows.
            Db.Session s = db.session(UserCache.getInstance(a).getUserSession());
            // A session with any scope other than "api" keeps the wait going.
            return s != null && s.scope.equals("api");
        });
        // Both waits are needed: the scope shows the server side of the login, and finishing shows
        // the screen side.
        TestSupport.waitFor(a::isFinishing);
    }

    @Test
    public void logsInAndLoadsTheUser() {
        LoginActivity a = logIn("gys001");
        TestSupport.waitFor(a::isFinishing);
        // RESULT_OK tells the caller that login succeeded. The user object loads later, so the
        // test waits a second time.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(a).getResultCode());
        TestSupport.waitFor(() -> UserCache.mUser != null);
        assertEquals("重庆测试供应商有限公司", UserCache.mUser.getOrg_name());
    }

    @Test
    public void wrongPasswordToastsTheServerMessage() {
        LoginActivity a = Ui.start(LoginActivity.class, null);
        Ui.type(a.getWindow().getDecorView(), R.id.user, "gys001");
        Ui.type(a.getWindow().getDecorView(), R.id.pwd, "wrong");
        Ui.click(a.getWindow().getDecorView(), R.id.next);
        // The toast carries the server's own refusal text, and the screen stays open.
        TestSupport.waitFor(() -> "用户名或密码错误".equals(TestSupport.lastToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyFieldsAndNoNetworkStopBeforeSending() {
        LoginActivity a = Ui.start(LoginActivity.class, null);
        View root = a.getWindow().getDecorView();
        // Each click meets one missing precondition in order: user name, password, then network.
        // All three stop before any request is sent, so each toast is already set when read,
        // without waitFor.
        Ui.click(root, R.id.next);
        assertEquals("请输入用户名", TestSupport.lastToast());
        Ui.type(root, R.id.user, "gys001");
        Ui.click(root, R.id.next);
        assertEquals("请输入密码", TestSupport.lastToast());
        Ui.type(root, R.id.pwd, "a123456");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info makes the app see no connection.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Ui.click(root, R.id.next);
        assertEquals("请检查网络配置", TestSupport.lastToast());
        assertFalse(UserCache.getInstance(a).isLogined());
        assertFalse(a.isFinishing());
    }

    @Test
    public void unitNotCompletedShowsTheFixedMessage() {
        logIn("user407");
        Dialog d = Ui.dialogWith(R.id.content_tv);
        // This message is fixed in the app, whereas the unit-not-activated test expects the text
        // the server sends.
        assertEquals("该单位信息未完善，请登录pc端进行完善", Ui.text(d.getWindow().getDecorView(), R.id.content_tv));
    }

    @Test
    public void unitNotActivatedShowsTheServerMessage() {
        logIn("user20031");
        Dialog d = Ui.dialogWith(R.id.content_tv);
        assertEquals("您登录的单位尚未激活，请登录政府采购网电脑端处理", Ui.text(d.getWindow().getDecorView(), R.id.content_tv));
    }

    @Test
    public void noBoundPhoneOpensBindPhone() {
        logIn("user20025");
        Ui.started(ModifyBindPhoneActivity.class);
    }

    @Test
    public void givesRealNameThenLogsIn() {
        LoginActivity a = logIn("nick001");
        // The nick dialog asks for a real name, and submitting it lets the login finish with a
        // full session.
        Dialog d = Ui.dialogWith(R.id.nick);
        Ui.type(d.getWindow().getDecorView(), R.id.nick, "刘十四");
        Ui.click(d.getWindow().getDecorView(), R.id.submit);
        waitForApiSession(a);
        assertEquals("刘十四", db.account("nick001").realName);
    }

    @Test
    public void picksTheLoginUnit() {
        LoginActivity a = logIn("select001");
        Dialog d = Ui.dialogWith(R.id.recyclerview);
        // Row 1 is the second unit offered, and the Db's orgId afterwards shows which unit the app
        // sent.
        Ui.clickRow((RecyclerView) d.findViewById(R.id.recyclerview), 1);
        waitForApiSession(a);
        assertEquals("5003", db.account("select001").orgId);
    }

    @Test
    public void bindsAPhoneWhenTheAccountHasNone() {
        logIn("mobile001");
        ModifyBindPhoneActivity b = Ui.started(ModifyBindPhoneActivity.class);
        View v = b.getWindow().getDecorView();
        Ui.type(v, R.id.phone, "13700000006");
        Ui.click(v, R.id.get_auth);
        TestSupport.waitFor(() -> "验证码已发送".equals(TestSupport.lastToast()));
        // After the code is sent, the button label starts with the resend prompt.
        assertTrue(Ui.text(v, R.id.get_auth).startsWith("重新发送"));
        // Reads the code that the stub issued from its bindCodes state instead of using a fixed
        // value.
        Ui.type(v, R.id.auth_code, AccountRoutes.state(db).bindCodes.get("6")[1]);
        Ui.click(v, R.id.submit);
        TestSupport.waitFor(() -> "修改成功".equals(TestSupport.lastToast()));
        assertEquals("13700000006", db.account("mobile001").bindPhone);
        assertTrue(b.isFinishing());
    }

    @Test
    public void aRefusedCodeKeepsTheBindPhoneScreenOpen() {
        logIn("mobile001");
        ModifyBindPhoneActivity b = Ui.started(ModifyBindPhoneActivity.class);
        View v = b.getWindow().getDecorView();
        Ui.type(v, R.id.phone, "13700000006");
        // 000000 is not the issued code, so the server refuses it and the bind screen must stay
        // open.
        Ui.type(v, R.id.auth_code, "000000");
        Ui.click(v, R.id.submit);
        TestSupport.waitFor(() -> "修改失败".equals(TestSupport.lastToast()));
        assertFalse(b.isFinishing());
    }
}
