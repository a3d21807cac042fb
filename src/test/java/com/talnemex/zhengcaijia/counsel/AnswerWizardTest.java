/*
 * One Robolectric test that walks the four-step answer wizard from a question page to a posted
 * answer, then fetches the question page from the stub server to check what was saved. Static
 * helpers lay out lists, pick options from step 2's popups, and start each next step from the
 * intent its predecessor started. The test checks each screen's validation toasts and waits on
 * asynchronous loads through TestSupport.waitFor. tearDown idles the main looper so that work
 * queued by the last step runs before the test ends.
 */
package com.talnemex.zhengcaijia.counsel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.ui.WebActivity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep1Activity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep2Activity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep3Activity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep4Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.StubServer;

/** Answering a question with a recommended configuration, through the four wizard steps. */
@RunWith(RobolectricTestRunner.class)
public class AnswerWizardTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out (as the screen would) and returns its row at position. */
    static View row(RecyclerView list, int position) {
        // Exact width 480 with unspecified height lays out every row, so getChildAt can reach any
        // position, not just those on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    static int rows(RecyclerView list) {
        // A list with no adapter yet counts as zero rows, so waits can poll before loading
        // finishes.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Starts the activity the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class first gives a clear failure when the previous step started a
        // different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The WebActivity a question row opens. */
    static Intent question(StubServer server, String id, String catalog) {
        // Mirrors the intent a question row builds: the H5 question URL plus title, catalog and id
        // extras.
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.host() + "/zfcgw-app/api/v1/h5/consult-app/question/" + id)
                .putExtra("title", "问题").putExtra("catalog", catalog).putExtra("id", id);
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole body and decodes it as UTF-8 so that the Chinese text can be
            // matched.
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Picks option `option` of the type-0 parameter row `param` of step 2. */
    static void pick(AnswerStep2Activity step2, int param, int option) {
        LinearLayout params = step2.findViewById(R.id.params);
        // The value field of a type-0 row opens a popup list, which is taken as the latest popup
        // window shown.
        click(params.getChildAt(param).findViewById(R.id.value));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(row(pop.getContentView().findViewById(R.id.recyclerview), option));
    }

    @Test
    public void answersWithARecommendedConfiguration() throws Exception {
        UserCache user = TestSupport.login("gys001", "a123456");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, question(server, "40002", "notebook")).setup().get();
        WebView page = web.findViewById(R.id.webview);
        // The page URL must carry the logged-in session token as a query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/question/40002?token=" + user.getUserSession()));
        click(web.findViewById(R.id.answer1));

        // Step 1: the catalog's directories; nothing picked yet.
        AnswerStep1Activity step1 = next(web, AnswerStep1Activity.class);
        RecyclerView dirs = step1.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(dirs) == 2);
        assertEquals("商务办公型", ((TextView) row(dirs, 0).findViewById(R.id.text_tv)).getText().toString());
        click(step1.findViewById(R.id.create));
        // Create without a chosen directory is refused with a toast and starts nothing, so the
        // next() call below sees only the start made after a row is picked.
        assertEquals("请先选择类别", TestSupport.lastToast());
        click(row(dirs, 0));
        click(step1.findViewById(R.id.create));

        // Step 2: the four parameters of that directory, then price and reason.
        AnswerStep2Activity step2 = next(step1, AnswerStep2Activity.class);
        LinearLayout params = step2.findViewById(R.id.params);
        assertEquals(4, params.getChildCount());
        click(step2.findViewById(R.id.next));
        // Next with every field empty is refused on the first parameter, the processor.
        assertEquals("请填写处理器", TestSupport.lastToast());
        pick(step2, 0, 1);
        pick(step2, 1, 1);
        pick(step2, 2, 1);
        ((EditText) params.getChildAt(3).findViewById(R.id.value)).setText("14英寸");
        // The price toggle stays hidden until a price is entered.
        assertEquals(View.GONE, step2.findViewById(R.id.toggle_item).getVisibility());
        ((EditText) step2.findViewById(R.id.price)).setText("5000.456");
        // 5000.456 is cut to two decimals as 5000.45, not rounded to 5000.46.
        assertEquals("5000.45", ((EditText) step2.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, step2.findViewById(R.id.toggle_item).getVisibility());
        click(step2.findViewById(R.id.toggle_btn)); // 不公开价格 opens on: one tap publishes the price
        click(step2.findViewById(R.id.next));
        assertEquals("请填写推荐理由", TestSupport.lastToast());
        ((EditText) step2.findViewById(R.id.reason)).setText("续航长，重量轻");
        click(step2.findViewById(R.id.next));

        // Step 3: search the goods, recommend one at a price not above the list price.
        AnswerStep3Activity step3 = next(step2, AnswerStep3Activity.class);
        RecyclerView goods = step3.findViewById(R.id.recyclerview);
        // The first load shows 10 goods, and the ThinkPad search narrows them to 2.
        TestSupport.waitFor(() -> rows(goods) == 10);
        EditText search = step3.findViewById(R.id.question_search);
        search.setText("ThinkPad");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(goods) == 2);
        click(row(goods, 0).findViewById(R.id.recommend));
        Dialog reco = ShadowDialog.getLatestDialog();
        ((EditText) reco.findViewById(R.id.price)).setText("5200");
        click(reco.findViewById(R.id.submit));
        // 5200 is above the good's list price and is refused. The dialog stays open, so 4800 can
        // be entered in the same dialog.
        assertEquals("推荐价格不能高于市场价格", TestSupport.lastToast());
        ((EditText) reco.findViewById(R.id.price)).setText("4800");
        click(reco.findViewById(R.id.toggle_btn));
        click(reco.findViewById(R.id.submit));
        assertEquals("已推荐", ((TextView) row(goods, 0).findViewById(R.id.recommend)).getText().toString());
        click(step3.findViewById(R.id.right_tv));

        // Step 4: the text, anonymously; success closes the whole wizard.
        AnswerStep4Activity step4 = next(step3, AnswerStep4Activity.class);
        ((EditText) step4.findViewById(R.id.content_et)).setText("推荐商务办公型，性价比高。");
        ((CheckBox) step4.findViewById(R.id.checkbox)).setChecked(true);
        click(step4.findViewById(R.id.submit));
        TestSupport.waitFor(() -> step4.isFinishing());
        assertEquals("回答成功", TestSupport.lastToast());
        // A successful answer finishes all four steps, not only the last.
        assertTrue(step1.isFinishing() && step2.isFinishing() && step3.isFinishing());

        // Fetched without a token to read the page as stored.
        String html = get(server.host() + "/zfcgw-app/api/v1/h5/consult-app/question/40002");
        // The page must show the text, the anonymous mark, the picked processor option, the
        // free-text parameter, the cut price, the reason and the recommended good at 4800.
        assertTrue(html, html.contains("推荐商务办公型，性价比高。") && html.contains("匿名")
                && html.contains("Intel 酷睿 i7") && html.contains("14英寸") && html.contains("5000.45")
                && html.contains("续航长，重量轻") && html.contains("联想 ThinkPad E14 14英寸笔记本 ￥4800"));
    }
}
