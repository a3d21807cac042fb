/*
 * Tests FAQ search in two places: QuestionSearchFm hosted alone in FragmentHost, which uses a
 * RecyclerView, and QuestionSearchActivity reached from the My tab, which uses a ListView. Both go
 * through search(), which types a keyword and fires the IME search action. Both check that the
 * tishi hint shows when there are no results and hides otherwise. A third test searches while
 * offline and expects a toast with the list unchanged.
 */
package com.talnemex.zhengcaijia.counsel;

import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.click;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.row;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.rows;
import static com.talnemex.zhengcaijia.counsel.ZixunTest.host;
import static com.talnemex.zhengcaijia.counsel.ZixunTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.MyFragment;
import com.talnemex.zhengcaijia.user.ui.home.fragments.QuestionSearchFm;
import com.talnemex.zhengcaijia.user.ui.my.activitys.QuestionSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The FAQ page (QuestionSearchFm) and the FAQ screen of the My tab. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void search(EditText box, String text) {
        // The pages search on the editor action, so setting the text alone would send no query.
        // The search action is fired right after.
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void faqPageSearchesAndClears() {
        FragmentHost host = host(QuestionSearchFm.class);
        RecyclerView list = host.findViewById(R.id.q_list);
        View hint = host.findViewById(R.id.tishi);
        TestSupport.waitFor(() -> rows(list) == 10);
        assertEquals("如何注册成为供应商？", text(row(list, 0), R.id.question_tv));

        EditText box = host.findViewById(R.id.search);
        search(box, "没有这样的问题");
        TestSupport.waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // This keyword matches 2 questions, and row 1's answer text is checked so the rows are
        // known to be bound.
        search(box, "密码");
        TestSupport.waitFor(() -> rows(list) == 2);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("请在政府采购网电脑端通过“找回密码”重置，或联系所在区县的咨询电话。", text(row(list, 1), R.id.answer_tv));

        click(host.findViewById(R.id.clear));
        assertEquals("", box.getText().toString());
        // After clear, 12 rows are expected, not the 10 of the first load, so the cleared page
        // lists more than the opening page did.
        TestSupport.waitFor(() -> rows(list) == 12);
    }

    @Test
    public void faqScreenOfTheMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tabBar = main.findViewById(R.id.tab_bar);
        TestSupport.waitFor(() -> tabBar.getChildCount() == 5);
        // Child 4 is the fifth tab, where MyFragment lives.
        click(tabBar.getChildAt(4));
        Fragment my = null;
        // The loop keeps the last MyFragment it finds among the activity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyFragment) my = f;
        click(my.getView().findViewById(R.id.question));
        QuestionSearchActivity faq = AnswerWizardTest.next(main, QuestionSearchActivity.class);
        ListView list = faq.findViewById(R.id.q_list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        EditText box = faq.findViewById(R.id.search);
        search(box, "没有这样的问题");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, faq.findViewById(R.id.tishi).getVisibility());
        search(box, "匿名");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, faq.findViewById(R.id.tishi).getVisibility());

        // Clearing shows the latest questions again.
        click(faq.findViewById(R.id.clear));
        // This is checked with no wait, so on this screen clear must refill the adapter with the
        // latest 10 questions before the click returns.
        assertEquals(10, list.getAdapter().getCount());
    }
    @Test
    public void offlineSearchSaysSo() {
        FragmentHost host = host(QuestionSearchFm.class);
        RecyclerView list = host.findViewById(R.id.q_list);
        TestSupport.waitFor(() -> rows(list) == 10);
        // ZixunTest.offline takes the hosted page offline before the search.
        ZixunTest.offline(host);
        search(host.findViewById(R.id.search), "密码");
        assertEquals("无网络连接", TestSupport.lastToast());
        // The offline search must leave the 10 rows already shown in place.
        assertEquals(10, rows(list));
    }
}
