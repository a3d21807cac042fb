/*
 * Robolectric tests that drive the consultation list fragment inside a FragmentHost activity,
 * against the server that setUp starts, and check paging, searching, asking a question, opening
 * one and refreshing offline. The helpers build the host, read a TextView by id and run a search
 * through the editor action, and every test builds its own host through them. The server must be
 * up before a host exists, and tearDown drains the main looper so callbacks from one test do not
 * land in the next. The question test logs in partway through, so the list first runs in its
 * logged-out state.
 */
package com.talnemex.zhengcaijia.counsel;

import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.click;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.row;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.CreateZixunActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.ZixunDetailActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.ZixunFragment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The policy consultation list (ZixunFragment), asking a question and reading one. */
@RunWith(RobolectricTestRunner.class)
public class ZixunTest {
    @Before
    public void setUp() {
        // Runs before every host is built, because the fragment starts loading its first page as
        // soon as the host is set up.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Runs whatever is still queued on the main looper, so late callbacks from this test
        // finish before the next one starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FragmentHost host(Class<?> page) {
        // The fragment to show is passed by class name under the "page" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class).putExtra("page", page.getName());
        // setup() takes the activity through create, start and resume, so the fragment's views can
        // be looked up as soon as this returns.
        return Robolectric.buildActivity(FragmentHost.class, intent).setup().get();
    }

    static String text(View v, int id) {
        // Casts to TextView, so the id must name a TextView inside v; the result is the displayed
        // text as a plain String.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void search(FragmentHost host, String text) {
        EditText box = host.findViewById(R.id.question_search);
        box.setText(text);
        // The query is sent as the search key's editor action; the text is set first so the action
        // sees it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listsPagesAndSearchesConsultations() {
        FragmentHost host = host(ZixunFragment.class);
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // The first page holds ten rows, so the load-more step passes only if it appends beyond
        // ten.
        TestSupport.waitFor(() -> rows(list) == 10);
        ((BGARefreshLayout) host.findViewById(R.id.refresh)).beginLoadingMore();
        TestSupport.waitFor(() -> rows(list) > 10);

        search(host, "保证金");
        TestSupport.waitFor(() -> rows(list) == 1);
        View replied = row(list, 0);
        assertEquals("履约保证金的比例上限是多少？", text(replied, R.id.title_tv));
        assertEquals(View.VISIBLE, replied.findViewById(R.id.ll_reply_yes).getVisibility());
        // Only the digit pattern is checked, so the assertion holds whatever date the server
        // stamps.
        assertTrue(text(replied, R.id.tv_question_time).matches("提问时间：\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(text(replied, R.id.tv_answer_time).matches("回复时间：\\d{4}-\\d{2}-\\d{2}"));

        search(host, "小额零星");
        // The row count alone cannot tell the new result from the previous one, which was also a
        // single row, so the title is checked too.
        TestSupport.waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.title_tv).startsWith("小额零星"));
        View open = row(list, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.ll_reply_no).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.ll_reply_yes).getVisibility());
        assertTrue(text(open, R.id.tv_time).matches("日期：\\d{4}-\\d{2}-\\d{2}"));

        search(host, "没有这样的咨询");
        TestSupport.waitFor(() -> rows(list) == 0);
        // A search with no match empties the list and shows the no_data view instead.
        assertEquals(View.VISIBLE, host.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void asksAPolicyQuestionOnceLoggedIn() {
        FragmentHost host = host(ZixunFragment.class);
        View tip = host.findViewById(R.id.login_tip);
        click(host.findViewById(R.id.ll_create_zixun));
        assertEquals(View.VISIBLE, tip.getVisibility());
        // While logged out, tapping create only shows the tip and starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        click(host.findViewById(R.id.tv_login));
        // getNextStartedActivity consumes the recorded intent, so the null check above does not
        // hide this login start.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(tip);
        assertEquals(View.GONE, tip.getVisibility());

        TestSupport.login("gys001", "a123456");
        click(host.findViewById(R.id.ll_create_zixun));
        CreateZixunActivity create = AnswerWizardTest.next(host, CreateZixunActivity.class);
        click(create.findViewById(R.id.submit));
        // The title is validated before the content, so each empty field gives its own toast in
        // this order.
        assertEquals("请输入咨询标题", TestSupport.lastToast());
        ((EditText) create.findViewById(R.id.title_et)).setText("网上商城的直购限额是多少？");
        click(create.findViewById(R.id.submit));
        assertEquals("请输入咨询内容", TestSupport.lastToast());
        ((EditText) create.findViewById(R.id.content_et)).setText("单位采购办公用品，单次直购金额有没有上限？");
        click(create.findViewById(R.id.submit));
        // The create screen finishing is the sign that the submission went through.
        TestSupport.waitFor(create::isFinishing);
        assertEquals("提交成功", TestSupport.lastToast());

        // The list shows it, not yet answered.
        search(host, "直购限额");
        RecyclerView list = host.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("网上商城的直购限额是多少？", text(row(list, 0), R.id.title_tv));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_reply_no).getVisibility());
    }

    @Test
    public void readsAConsultation() {
        FragmentHost host = host(ZixunFragment.class);
        RecyclerView list = host.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(list) == 10);
        search(host, "适用范围");
        TestSupport.waitFor(() -> rows(list) == 1);
        click(row(list, 0));
        ZixunDetailActivity detail = AnswerWizardTest.next(host, ZixunDetailActivity.class);
        // The decor view is passed because text() needs a View to search from.
        assertEquals("政府采购货物和服务招标投标管理办法的适用范围是什么？", text(detail.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("已回复", text(detail.getWindow().getDecorView(), R.id.state_tv));
        assertEquals("适用于在中华人民共和国境内开展政府采购货物和服务招标投标活动。", text(detail.getWindow().getDecorView(), R.id.reply_tv));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.reply_time_tv).matches("回复时间：\\d{4}-\\d{2}-\\d{2}"));
    }
    /** Going offline: a refresh only says so, stops the spinner and keeps the list. */
    static void offline(android.app.Activity host) {
        // Clearing the active network info makes the connectivity service report no connection for
        // the rest of this test.
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineRefreshKeepsTheList() {
        FragmentHost host = host(ZixunFragment.class);
        RecyclerView list = host.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(list) == 10);
        offline(host);
        BGARefreshLayout refresh = host.findViewById(R.id.refresh);
        refresh.beginRefreshing();
        // Checked without waiting, so the toast has to come from beginRefreshing itself.
        assertEquals("请检查网络配置", TestSupport.lastToast());
        // Child 0 of the refresh layout is its header; GONE means the refresh spinner has stopped.
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
        // The ten rows loaded before going offline are still in place.
        assertEquals(10, rows(list));
    }
}
