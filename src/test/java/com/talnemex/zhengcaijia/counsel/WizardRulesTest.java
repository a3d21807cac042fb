/*
 * Checks the rules and failure paths of the four-step answer wizard and of the WebActivity that
 * leads into it, against the server started in setUp. Most tests build a step activity straight
 * from an Intent made by step(), so a test can start in the middle of the wizard. find() walks a
 * view tree by type or by text, and attachPhoto uses it to drive the photo picker library's
 * screen. Some tests then fetch the question's HTML page from the server to confirm what was
 * stored, or change the server's session table to force an expired session.
 */
package com.talnemex.zhengcaijia.counsel;

import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.click;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.get;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.next;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.pick;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.question;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.row;
import static com.talnemex.zhengcaijia.counsel.AnswerWizardTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.model.TCatalogParams;
import com.talnemex.zhengcaijia.user.ui.WebActivity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep1Activity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep2Activity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep3Activity;
import com.talnemex.zhengcaijia.user.ui.counsel.activitys.AnswerStep4Activity;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import stub.server.StubServer;

/** The answer wizard's rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class WizardRulesTest {
    /**
     * The server for the current test. host() builds URLs from it, and db gives direct access to
     * its sessions.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent step(Class<? extends Activity> type, String catalog, String id) {
        // "params" and "goods" start as empty JSON arrays given as strings.
        // aLabelOnlyParameterIsNotAskedFor replaces "params" with a real list.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("catalog", catalog).putExtra("id", id).putExtra("params", "[]").putExtra("goods", "[]");
    }

    /** The first view of that type, or the first TextView with that text, under v. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Object what) {
        // The search is depth-first and checks a view before its children, so the first match in
        // child order wins. A Class argument matches by isInstance, and anything else by equals
        // against a TextView's text. For example, find(decor, ListView.class) returns the first
        // ListView, and find(decor, "完成") returns the view labelled with that text.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && what.equals(((TextView) v).getText().toString())) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        // The result is null when nothing under v matches, and callers then fail on use.
        return null;
    }

    /** Saves a picture under that name on the device and picks it through step 4's photo picker. */
    static ViewGroup attachPhoto(AnswerStep4Activity step4, String name) throws Exception {
        // A blank 640x480 JPEG is written into the public Pictures directory, so the picker has a
        // file to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, name));
        ViewGroup photos = step4.findViewById(R.id.add_img);
        // The last child of the photo layout is clicked as the add cell, which starts the picker
        // for a result.
        click(photos.getChildAt(photos.getChildCount() - 1));
        Intent pick = shadowOf(step4).getNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pick).setup().get();
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        // Passing the adapter's view for position 0 to performItemClick selects the first listed
        // picture.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        click(find(picker.getWindow().getDecorView(), "完成"));
        // The picker's result intent is handed to step 4 by hand, because Robolectric does not
        // deliver it between separately built activities.
        shadowOf(step4).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return photos;
    }

    @Test
    public void refusesToAnswerWhenLoggedOut() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, question(server, "40001", "notebook")).setup().get();
        // The WebView must already have loaded the question page before the answer button is
        // tried.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/question/40001"));
        click(web.findViewById(R.id.answer1));
        assertEquals("您需要登录才能回答", TestSupport.lastToast());
        // Being logged out gives a toast and starts no wizard step.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void unknownCatalogClosesStep1() {
        TestSupport.login("gys001", "a123456");
        AnswerStep1Activity step1 = Robolectric.buildActivity(AnswerStep1Activity.class,
                step(AnswerStep1Activity.class, "nosuch", "40001")).setup().get();
        // Step 1 is expected to finish by itself and show the server's "Not Found" message as a
        // toast.
        TestSupport.waitFor(step1::isFinishing);
        assertEquals("Not Found", TestSupport.lastToast());
    }

    /** "other" has no parameters (straight to step 2) and no brands; the answer carries a photo. */
    @Test
    public void answersACatalogWithoutParametersWithAPhoto() throws Exception {
        TestSupport.login("gys001", "a123456");
        AnswerStep1Activity step1 = Robolectric.buildActivity(AnswerStep1Activity.class,
                step(AnswerStep1Activity.class, "other", "40024")).setup().get();
        // Step 1 finishing is what the test waits on here. next() then returns the step 2 it
        // started.
        TestSupport.waitFor(step1::isFinishing);
        AnswerStep2Activity step2 = next(step1, AnswerStep2Activity.class);
        assertEquals(0, ((ViewGroup) step2.findViewById(R.id.params)).getChildCount());
        ((EditText) step2.findViewById(R.id.price)).setText("1500");
        ((EditText) step2.findViewById(R.id.reason)).setText("桌椅一体采购");
        click(step2.findViewById(R.id.next));
        AnswerStep3Activity step3 = next(step2, AnswerStep3Activity.class);
        // The filter is hidden for a catalog without brands, and step 3 still lists its 2 goods.
        assertEquals(View.GONE, step3.findViewById(R.id.filter).getVisibility());
        RecyclerView goods = step3.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(goods) == 2);
        // right_tv moves on from step 3 without picking any goods.
        click(step3.findViewById(R.id.right_tv));

        AnswerStep4Activity step4 = next(step3, AnswerStep4Activity.class);
        ViewGroup photos = attachPhoto(step4, "desk.jpg");
        assertEquals(1, ((cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout) photos).getItemCount());
        ((EditText) step4.findViewById(R.id.content_et)).setText("办公桌椅建议整套采购");
        click(step4.findViewById(R.id.submit));
        TestSupport.waitFor(step4::isFinishing);
        assertEquals("回答成功", TestSupport.lastToast());

        String html = get(server.host() + "/zfcgw-app/api/v1/h5/consult-app/question/40024");
        // The stored page must show the answer text, the logged-in supplier's name, and an img
        // whose source is under the server's /files/ path.
        assertTrue(html, html.contains("办公桌椅建议整套采购") && html.contains("重庆测试供应商有限公司")
                && html.contains("<img src=\"" + server.host() + "/files/"));
    }

    @Test
    public void aTextParameterTypedThenEmptiedIsAskedForAgain() {
        TestSupport.login("gys001", "a123456");
        AnswerStep1Activity step1 = Robolectric.buildActivity(AnswerStep1Activity.class,
                step(AnswerStep1Activity.class, "notebook", "40003")).setup().get();
        RecyclerView dirs = step1.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(dirs) == 2);
        click(row(dirs, 1));   // 高性能设计型: 处理器, 独立显卡 (typed), 内存
        click(step1.findViewById(R.id.create));
        AnswerStep2Activity step2 = next(step1, AnswerStep2Activity.class);
        pick(step2, 0, 1);
        EditText gpu = ((ViewGroup) step2.findViewById(R.id.params)).getChildAt(1).findViewById(R.id.value);
        // Typing into the field and then emptying it must leave that parameter counted as missing.
        // The toast names the parameter.
        gpu.setText("RTX 4060");
        gpu.setText("");
        pick(step2, 2, 1);
        ((EditText) step2.findViewById(R.id.price)).setText("9000");
        ((EditText) step2.findViewById(R.id.reason)).setText("做图够用");
        click(step2.findViewById(R.id.next));
        assertEquals("请填写独立显卡", TestSupport.lastToast());
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void aLabelOnlyParameterIsNotAskedFor() {
        TestSupport.login("gys001", "a123456");
        // This parameter has content_type "2" and no options. The test expects step 2 to go on to
        // step 3 without asking for it.
        TCatalogParams label = new Gson().fromJson("{\"id\": \"nb1_note\", \"name\": \"说明\", \"dir_id\": \"1\","
                + " \"content_type\": \"2\", \"options\": []}", TCatalogParams.class);
        Intent intent = step(AnswerStep2Activity.class, "notebook", "40003").putExtra("dir_id", "1")
                .putExtra("params", new ArrayList<>(Collections.singletonList(label)));
        AnswerStep2Activity step2 = Robolectric.buildActivity(AnswerStep2Activity.class, intent).setup().get();
        ((EditText) step2.findViewById(R.id.price)).setText("5000");
        ((EditText) step2.findViewById(R.id.reason)).setText("够用");
        click(step2.findViewById(R.id.next));
        next(step2, AnswerStep3Activity.class);
    }

    /** A 401 on the answer (expired session) and a second submit: the photo is in the answer once. */
    @Test
    public void aResubmittedAnswerCarriesItsPhotoOnce() throws Exception {
        UserCache user = TestSupport.login("gys001", "a123456");
        AnswerStep4Activity step4 = Robolectric.buildActivity(AnswerStep4Activity.class,
                step(AnswerStep4Activity.class, "ac", "40023")).setup().get();
        attachPhoto(step4, "ac.jpg");
        ((EditText) step4.findViewById(R.id.content_et)).setText("建议选一级能效变频空调");
        String old = user.getUserSession();
        // Setting expiresAt to 0 expires the current session on the server, so the first submit is
        // refused and the session is renewed.
        server.db.sessions.get(old).expiresAt = 0;
        click(step4.findViewById(R.id.submit));
        // The wait ends once the cached session is a new, non-null value different from the old
        // one.
        TestSupport.waitFor(() -> user.getUserSession() != null && !old.equals(user.getUserSession()));
        TestSupport.settle();
        // After the refused submit, step 4 must still be open so the answer can be sent again.
        assertFalse(step4.isFinishing());
        click(step4.findViewById(R.id.submit));
        TestSupport.waitFor(step4::isFinishing);
        String html = get(server.host() + "/zfcgw-app/api/v1/h5/consult-app/question/40023");
        // split with limit -1 keeps trailing empty strings, so the number of pieces minus one is
        // the number of "<img" occurrences. One image gives 2 pieces, and the answer is 1.
        assertEquals(html, 1, html.split("<img", -1).length - 1);
    }

    @Test
    public void filtersGoodsByBrandAndClearsTheFilter() {
        AnswerStep3Activity step3 = Robolectric.buildActivity(AnswerStep3Activity.class,
                step(AnswerStep3Activity.class, "notebook", "40001")).setup().get();
        RecyclerView goods = step3.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(goods) == 10);
        ((BGARefreshLayout) step3.findViewById(R.id.refresh)).beginLoadingMore();
        // Load-more takes the goods list from 10 to 12 before the filter is used.
        TestSupport.waitFor(() -> rows(goods) == 12);

        click(step3.findViewById(R.id.filter));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView brands = pop.getContentView().findViewById(R.id.brand_list);
        TestSupport.waitFor(() -> rows(brands) == 4);   // the brands come from the server after the page opens
        click(row(brands, 1));   // 华为
        // Choosing that brand leaves 3 goods, and the first one's name starts with the brand.
        TestSupport.waitFor(() -> rows(goods) == 3);
        assertTrue(((TextView) row(goods, 0).findViewById(R.id.good_name)).getText().toString().startsWith("华为"));

        click(step3.findViewById(R.id.filter));
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clearing the filter must bring back the first page of 10, not the 12 loaded before.
        click(pop.getContentView().findViewById(R.id.clear_filter));
        TestSupport.waitFor(() -> rows(goods) == 10);
    }

    @Test
    public void recommendNeedsAPrice() {
        AnswerStep3Activity step3 = Robolectric.buildActivity(AnswerStep3Activity.class,
                step(AnswerStep3Activity.class, "notebook", "40001")).setup().get();
        RecyclerView goods = step3.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows(goods) == 10);
        click(row(goods, 0).findViewById(R.id.recommend));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.price)).setText("");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("请输入推荐价格", TestSupport.lastToast());
        // With no price the dialog refuses with a toast, and the row's button keeps its "推荐"
        // label.
        assertEquals("推荐", ((TextView) row(goods, 0).findViewById(R.id.recommend)).getText().toString());
    }

    @Test
    public void serverRefusesAnEmptyAnswer() {
        AnswerStep4Activity loggedOut = Robolectric.buildActivity(AnswerStep4Activity.class,
                step(AnswerStep4Activity.class, "notebook", "40003")).setup().get();
        // A logged-out submit neither finishes the step nor opens a dialog.
        click(loggedOut.findViewById(R.id.submit));
        assertFalse(loggedOut.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        TestSupport.login("gys001", "a123456");
        AnswerStep4Activity step4 = Robolectric.buildActivity(AnswerStep4Activity.class,
                step(AnswerStep4Activity.class, "notebook", "40003")).setup().get();
        click(step4.findViewById(R.id.submit));
        // A logged-in submit with no content reaches the server, which refuses it. Its message is
        // shown as a toast and step 4 stays open.
        TestSupport.waitFor(() -> "回答内容不能为空".equals(TestSupport.lastToast()));
        assertFalse(step4.isFinishing());
    }
}
