/*
 * Robolectric tests of registration: phone entry, SMS code, account and password, then choosing a
 * unit. setUp keeps the stub Db and the AccountRoutes SMS code map, which tests fill so that the
 * server accepts a known code. extras builds the intent that later steps expect, as if the earlier
 * steps had passed. Tests either walk the steps from the login screen, catching each started
 * activity, or start a later step directly with such an intent.
 */
package com.talnemex.zhengcaijia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.model.TOrg;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.register.activity.RegisterStep1Activity;
import com.talnemex.zhengcaijia.user.ui.register.activity.RegisterStep2Activity;
import com.talnemex.zhengcaijia.user.ui.register.activity.RegisterStep3Activity;
import com.talnemex.zhengcaijia.user.ui.register.activity.Relate2Activity;
import com.talnemex.zhengcaijia.user.ui.register.activity.RelateActivity;
import com.talnemex.zhengcaijia.user.ui.register.activity.RelateOtherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stub.server.AccountRoutes;
import stub.server.Db;

/** Register a phone, its SMS code, an account, and a matched or another unit. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Db db;
    private Map<String, String> smsCodes;

    @Before
    public void setUp() {
        db = TestSupport.server().db;
        smsCodes = AccountRoutes.state(db).smsCodes;
    }

    private Intent extras(Class<?> c, String phone, String account) {
        // Stores 135790 for the phone on the server and puts the same code in the extras, so that
        // a later step's request carries a code the server accepts.
        smsCodes.put(phone, "135790");
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("phone", phone)
                .putExtra("smsCode", "135790").putExtra("account", account).putExtra("password", "a123456");
    }

    @Test
    public void phoneThenSmsCodeLeadToTheAccountStep() {
        LoginActivity login = Ui.start(LoginActivity.class, null);
        Ui.click(login.getWindow().getDecorView(), R.id.register);
        View s1 = Ui.started(RegisterStep1Activity.class).getWindow().getDecorView();
        Ui.type(s1, R.id.phone, "13900000011");
        Ui.click(s1, R.id.next_step);
        View s2 = Ui.started(RegisterStep2Activity.class).getWindow().getDecorView();
        // The label switching to the resend prompt shows that step 2 has already requested a code.
        assertTrue(Ui.text(s2, R.id.get_auth).startsWith("重新发送"));
        // The code is read back from the stub map where the server stored it for this phone.
        Ui.type(s2, R.id.auth_code, smsCodes.get("13900000011"));
        Ui.click(s2, R.id.next_step);
        View s3 = Ui.started(RegisterStep3Activity.class).getWindow().getDecorView();
        assertEquals("13900000011", Ui.text(s3, R.id.account));
    }

    @Test
    public void aFailedSmsCodeRequestStaysOnStepOne() {
        View s1 = Ui.start(RegisterStep1Activity.class, null).getWindow().getDecorView();
        // Points the app's base URL at loopback port 1, where no server is expected to listen, so
        // the code request fails.
        UrlConstant.SERVER_BASE_URL = "http://127.0.0.1:1/zfcgw-app/api/v1/";
        Ui.type(s1, R.id.phone, "13900000013");
        Ui.click(s1, R.id.next_step);
        TestSupport.waitFor(() -> "验证码发送失败，请检查网络后重试".equals(TestSupport.lastToast()));
        // No started activity proves that the flow stayed on step one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        // The server holds 135790 for this phone, so the 111111 typed below does not match.
        smsCodes.put("13900000012", "135790");
        View s2 = Ui.start(RegisterStep2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegisterStep2Activity.class).putExtra("phone", "13900000012")).getWindow().getDecorView();
        Ui.type(s2, R.id.auth_code, "111111");
        Ui.click(s2, R.id.next_step);
        TestSupport.waitFor(() -> "你输入的验证码错误！".equals(TestSupport.lastToast()));
    }

    @Test
    public void takenAccountIsFlaggedAndAFreeOneFindsTheUnitOfThePhone() {
        View s3 = Ui.start(RegisterStep3Activity.class, extras(RegisterStep3Activity.class, "13900000002", null))
                .getWindow().getDecorView();
        Ui.type(s3, R.id.account, "gys001");
        // No click is made: the account's availability is checked from typing alone. gys001
        // exists, so the tip shows and a taken-account toast appears.
        TestSupport.waitFor(() -> s3.findViewById(R.id.account_tip).getVisibility() == View.VISIBLE);
        assertEquals("账号已被使用", TestSupport.lastToast());
        Ui.type(s3, R.id.account, "reg002");
        TestSupport.waitFor(() -> s3.findViewById(R.id.account_tip).getVisibility() == View.GONE);
        Ui.type(s3, R.id.pwd, "a123456");
        // For phone 13900000002 the server finds a unit, so Relate2Activity opens and names it in
        // its tip.
        Ui.click(s3, R.id.next);
        View r2 = Ui.started(Relate2Activity.class).getWindow().getDecorView();
        assertTrue(Ui.text(r2, R.id.relate_tip).contains("重庆第三测试供应商有限公司"));
    }

    @Test
    public void anAccountOrPasswordOfSpacesOnlyIsRefused() {
        View s3 = Ui.start(RegisterStep3Activity.class, extras(RegisterStep3Activity.class, "13900000002", null))
                .getWindow().getDecorView();
        Ui.type(s3, R.id.account, "   ");
        Ui.type(s3, R.id.pwd, "a123456");
        // Lets work pending from typing run before the click, so the toast read next comes from
        // the click.
        TestSupport.settle();
        Ui.click(s3, R.id.next);
        // An account of spaces only is refused as if it were empty.
        assertEquals("请输入账号", TestSupport.lastToast());
        Ui.type(s3, R.id.account, "reg004");
        Ui.type(s3, R.id.pwd, "   ");
        TestSupport.settle();
        Ui.click(s3, R.id.next);
        assertEquals("请输入密码", TestSupport.lastToast());
        TestSupport.settle();
        // After both refusals, no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registersWithAMatchedUnitAndLogsIn() {
        // Gson's default parsing is lenient, so unquoted keys and single-quoted strings are
        // accepted. The two units make row 1 the one with orgId 5003.
        TOrg[] orgs = new Gson().fromJson("[{orgId:'5001',orgName:'重庆测试供应商有限公司',orgClassNo:'5'},"
                + "{orgId:'5003',orgName:'重庆第二测试供应商有限公司',orgClassNo:'5'}]", TOrg[].class);
        RelateActivity r = Ui.start(RelateActivity.class, extras(RelateActivity.class, "13900000001", "reg001")
                .putExtra("org", new ArrayList<>(Arrays.asList(orgs))));
        Ui.clickRow((RecyclerView) r.findViewById(R.id.recyclerview), 1);
        Ui.click(r.getWindow().getDecorView(), R.id.submit);
        TestSupport.waitFor(r::isFinishing);
        assertEquals("注册成功", TestSupport.lastToast());
        assertEquals("5003", db.account("reg001").orgId);
    }

    @Test
    public void registersWithAnotherUnitFoundByName() {
        RelateOtherActivity r = Ui.start(RelateOtherActivity.class, extras(RelateOtherActivity.class, "13900000021", "reg003"));
        View v = r.getWindow().getDecorView();
        EditText org = v.findViewById(R.id.org_tv);
        RecyclerView list = v.findViewById(R.id.recyclerview);
        // The units load asynchronously after start, so the tap is repeated inside the wait until
        // all five are in the adapter and laid out as rows.
        TestSupport.waitFor(() -> { // a tap shows the units loaded at start
            org.performClick();
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() == 5;
        });
        // Searching for "第二" narrows the list to the single unit whose name contains it.
        org.setText("第二");
        org.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Ui.clickRow(list, 0);
        Ui.type(v, R.id.real_name, "刘十五");
        Ui.click(v, R.id.submit);
        // Submitting shows a completion dialog with its own submit button, and pressing that
        // button finishes the screen.
        Dialog done = Ui.dialogWith(R.id.submit);
        Ui.click(done.getWindow().getDecorView(), R.id.submit);
        assertTrue(r.isFinishing());
        Db.Account a = db.account("reg003");
        assertEquals("重庆第二测试供应商有限公司", a.orgName);
        assertEquals("刘十五", a.realName);
    }
}
