/*
 * Drives the notice tab's search box, filter popup and district list, checking what each list
 * fragment shows against the server's own answers. setUp builds a main screen, opens the notice
 * tab and waits for its first list to load 10 notices. Expected results come from ids(query),
 * which asks the server for the same page with the filter's parameters, while ids(list) turns the
 * fragment's TNotice rows into the same string form so the two lists compare in order. Panel
 * interactions go through openFilter and NoticeKit's click, item and popup helpers.
 */
package com.talnemex.zhengcaijia.notices;

import static com.talnemex.zhengcaijia.TestSupport.waitFor;
import static com.talnemex.zhengcaijia.notices.NoticeKit.click;
import static com.talnemex.zhengcaijia.notices.NoticeKit.count;
import static com.talnemex.zhengcaijia.notices.NoticeKit.item;
import static com.talnemex.zhengcaijia.notices.NoticeKit.loaded;
import static com.talnemex.zhengcaijia.notices.NoticeKit.notices;
import static com.talnemex.zhengcaijia.notices.NoticeKit.popup;
import static com.talnemex.zhengcaijia.notices.NoticeKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.model.TNotice;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFm1;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFm3;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFragment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** Search, the filter panel and the district list, and the filter's rules. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFilterTest {
    private NoticeFragment tab;
    /**
     * The first list, loaded with 10 notices in setUp; most tests check their filtering on it.
     */
    private NoticeFm1 fm1;

    @Before
    public void setUp() {
        TestSupport.server();
        tab = NoticeKit.noticeTab(NoticeKit.main());
        // Waiting for 10 here lets each test assume a full first page before filtering.
        fm1 = loaded(tab, NoticeFm1.class, 10);
    }

    private List<String> ids(List<TNotice> list) {
        List<String> out = new ArrayList<>();
        for (TNotice n : list) out.add(String.valueOf(n.getId()));
        return out;
    }

    /**
     * Mirrors the app's request: page size 10, purchase notice types, plus the extra query, so
     * results are compared in server order.
     */
    private List<String> ids(String query) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : NoticeKit.get("notices?limit=10&types=" + NoticeKit.PURCHASE + query)) {
            out.add(e.getAsJsonObject().get("id").getAsString());
        }
        return out;
    }

    /**
     * URL-encodes Chinese text as UTF-8 so the server sees the same agency name the panel sends.
     */
    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Returns the popup's content view, whose ids the tests look up for fields and lists.
     */
    private View openFilter() {
        click(tab.getView().findViewById(R.id.filter));
        return popup().getContentView();
    }

    @Test
    public void searchingFiltersEveryOpenListAndClearingShowsAllAgain() {
        click(tab.getView().findViewById(R.id.result_notice));
        NoticeFm3 fm3 = loaded(tab, NoticeFm3.class, 10);
        EditText box = tab.getView().findViewById(R.id.question_search);
        box.setText("打印机");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both open lists are filtered by one search: 3 matches in the first, 1 in the result
        // list.
        waitFor(() -> count(fm1) == 3 && count(fm3) == 1);
        for (TNotice n : notices(fm1)) assertTrue(n.getTitle().contains("打印机"));
        assertTrue(notices(fm3).get(0).getTitle().contains("打印机"));

        click(tab.getView().findViewById(R.id.clear_search));
        assertEquals("", box.getText().toString());
        // Clearing the search reloads both lists to their full first pages.
        waitFor(() -> count(fm1) == 10 && count(fm3) == 10);
    }

    @Test
    public void aSearchWithoutMatchesShowsNoData() {
        EditText box = tab.getView().findViewById(R.id.question_search);
        box.setText("没有这样的公告");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty result shows the no-data view rather than a blank list.
        waitFor(() -> count(fm1) == 0);
        assertEquals(View.VISIBLE, fm1.getView().findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void theFilterSendsAgencyStateWaysAndCategory() {
        View panel = openFilter();
        ((EditText) panel.findViewById(R.id.agency_org)).setText("华信");
        click(item(panel.findViewById(R.id.sort_list), 3).findViewById(R.id.text_tv));           // 正常
        click(item(panel.findViewById(R.id.purchase_type_list), 4).findViewById(R.id.text_tv));  // 单一来源 500
        click(item(panel.findViewById(R.id.purchase_type_list), 8).findViewById(R.id.text_tv));  // 网上询价 6003
        click(item(panel.findViewById(R.id.type_list), 5).findViewById(R.id.text_tv));           // 货物类 C
        click(panel.findViewById(R.id.submit));
        assertFalse(popup().isShowing());
        // 正常 is expected to send states 4 and 6, and the two ways send their codes in the order
        // picked.
        List<String> expected = ids("&agent=" + enc("华信") + "&states=4,6&projectPurchaseWay=500,6003&directoryCode=C");
        // Five matches keep the comparison from passing on an empty list.
        assertEquals(5, expected.size());
        waitFor(() -> ids(notices(fm1)).equals(expected));
    }

    @Test
    public void aListEndingOnAFullPageShowsNoDataBelowItAfterTheEmptyPage() {
        View panel = openFilter();
        // With 正常 the server has 20 notices, exactly two pages of 10.
        click(item(panel.findViewById(R.id.sort_list), 3).findViewById(R.id.text_tv));           // 正常: 20 notices
        click(panel.findViewById(R.id.submit));
        waitFor(() -> count(fm1) == 10 && notices(fm1).stream().allMatch(n -> n.getState() == 4 || n.getState() == 6));
        BGARefreshLayout refresh = fm1.getView().findViewById(R.id.refresh);
        refresh.beginLoadingMore();
        // Once the second page is in, a third load returns nothing.
        waitFor(() -> count(fm1) == 20);
        refresh.beginLoadingMore();
        // The empty third page must bring up no-data while the 20 loaded rows stay.
        waitFor(() -> fm1.getView().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(20, count(fm1));
    }

    @Test
    public void aStateTappedOffAgainKeepsTheEarlierStateUntilReset() {
        View panel = openFilter();
        click(item(panel.findViewById(R.id.sort_list), 4).findViewById(R.id.text_tv));           // 已暂停
        click(panel.findViewById(R.id.submit));
        waitFor(() -> count(fm1) == 3);

        panel = openFilter();
        // Tapping 已暂停 again plus an agency leaves one result whose state is still 8, so the
        // earlier state stays in the filter.
        click(item(panel.findViewById(R.id.sort_list), 4).findViewById(R.id.text_tv));           // off again
        ((EditText) panel.findViewById(R.id.agency_org)).setText("华信");
        click(panel.findViewById(R.id.submit));
        waitFor(() -> count(fm1) == 1);
        assertEquals(8, (int) notices(fm1).get(0).getState());

        panel = openFilter();
        // Reset clears everything, so submitting brings back the unfiltered 10.
        click(panel.findViewById(R.id.reset));
        click(panel.findViewById(R.id.submit));
        waitFor(() -> count(fm1) == 10);
    }

    @Test
    public void theDatesKeepOnlyTheDayAndBoundThePublishTime() {
        View panel = openFilter();
        // Two days back keeps the range inside the served data while still cutting some notices
        // out.
        LocalDate from = LocalDate.now().minusDays(2);
        click(panel.findViewById(R.id.start_date));
        Dialog picker = ShadowDialog.getLatestDialog();
        turn(picker, R.id.picker_year, from.getYear());
        turn(picker, R.id.picker_month, from.getMonthValue());
        turn(picker, R.id.picker_day, from.getDayOfMonth());
        // The end date is left at its default, which must be today.
        click(picker.findViewById(R.id.picker_ok));
        click(panel.findViewById(R.id.end_date));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.picker_ok));
        // The fields show only the day, in ISO form such as 2024-05-03 from LocalDate.toString.
        assertEquals(from.toString(), text(panel, R.id.start_date));
        assertEquals(LocalDate.now().toString(), text(panel, R.id.end_date));
        click(panel.findViewById(R.id.submit));

        // Start of that day in the device zone, in milliseconds, the lower bound every shown
        // publish time must meet.
        long start = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // More than 0 and fewer than 10 shows the range both kept and dropped notices.
        waitFor(() -> count(fm1) > 0 && count(fm1) < 10);
        for (TNotice n : notices(fm1)) assertTrue(n.getIat() >= start);
        assertEquals(ids("&iatFrom=" + from + "&iatTo=" + LocalDate.now()), ids(notices(fm1)));
    }

    /**
     * Sets a picker wheel and calls its change listener by hand, since NumberPicker.setValue does
     * not notify the listener and the dialog would otherwise keep its old date.
     */
    private static void turn(Dialog picker, int wheel, int value) {
        NumberPicker p = picker.findViewById(wheel);
        int old = p.getValue();
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    @Test
    public void aDistrictPickedFromTheServersListFiltersByIt() {
        View panel = openFilter();
        // The areas come with the tab asynchronously; until then the list holds only 全部, so
        // the user closes it and opens it again.
        PopupWindow[] open = new PopupWindow[1];
        // Each pass closes the previous area popup before clicking again, so only one stays open;
        // 7 entries means the server's districts have arrived.
        waitFor(() -> {
            if (open[0] != null) open[0].dismiss();
            click(panel.findViewById(R.id.area));
            open[0] = popup();
            return ((RecyclerView) open[0].getContentView().findViewById(R.id.area_list)).getAdapter().getItemCount() == 7;
        });
        PopupWindow areas = open[0];
        RecyclerView list = areas.getContentView().findViewById(R.id.area_list);
        assertEquals("全部", text(item(list, 0), R.id.text_tv));
        // 全部 clears the district and leaves the list open.
        click(item(list, 0));
        assertTrue(areas.isShowing());
        // The first district after 全部 is 渝中区; picking it closes the list and fills the panel
        // field.
        View yuzhong = item(list, 1);
        assertEquals("渝中区", text(yuzhong, R.id.text_tv));
        click(yuzhong);
        assertFalse(areas.isShowing());
        assertEquals("渝中区", text(panel, R.id.district_tv));
        click(panel.findViewById(R.id.submit));
        // Four served notices are in 渝中区, and every shown row must carry that name.
        waitFor(() -> count(fm1) == 4);
        for (TNotice n : notices(fm1)) assertEquals("渝中区", n.getDistrictName());
    }

    @Test
    public void aNewNoticeTabStartsUnfiltered() {
        View panel = openFilter();
        click(item(panel.findViewById(R.id.sort_list), 5).findViewById(R.id.text_tv));           // 已取消
        click(panel.findViewById(R.id.submit));
        waitFor(() -> count(fm1) < 10);

        // A new main screen's notice tab must show the plain unfiltered first page, so the filter
        // does not carry over.
        NoticeFm1 fresh = loaded(NoticeKit.noticeTab(NoticeKit.main()), NoticeFm1.class, 10);
        assertEquals(ids(""), ids(notices(fresh)));
    }
}
