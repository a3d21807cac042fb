package com.talnemex.zhengcaijia.notices;

import static com.talnemex.zhengcaijia.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.model.TNotice;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.NoticeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the notice tests share: the main screen's Notice tab, its lists and popups, the stand-in. */
final class NoticeKit {
    static final String PURCHASE = "100,200,201,202,203,205,206,207,204";

    private NoticeKit() {
    }

    /** The main activity, started as the launcher starts it. */
    static MainActivity main() {
        return TestSupport.main(() -> Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static NoticeFragment noticeTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeFragment) return (NoticeFragment) f;
        }
        throw new AssertionError("no Notice tab");
    }

    /** The Notice tab's child list of that class, once the tab has added it. */
    static <T extends Fragment> T child(NoticeFragment tab, Class<T> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The child list of that class, waiting until it has loaded {@code rows} rows. */
    static <T extends Fragment> T loaded(NoticeFragment tab, Class<T> type, int rows) {
        waitFor(() -> child(tab, type) != null && count(child(tab, type)) == rows);
        return child(tab, type);
    }

    static RecyclerView list(Fragment fm) {
        return fm.getView().findViewById(R.id.recyclerview);
    }

    static int count(Fragment fm) {
        RecyclerView.Adapter<?> a = list(fm).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    @SuppressWarnings("unchecked")
    static List<TNotice> notices(Fragment fm) {
        List<TNotice> out = new ArrayList<>();
        BaseRecyclerAdapter<TNotice> a = (BaseRecyclerAdapter<TNotice>) list(fm).getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) out.add(a.getItemData(i));
        return out;
    }

    /** The row views of a list as laid out on screen (the list is as tall as its rows). */
    static List<View> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        int width = list.getWidth() > 0 ? list.getWidth() : 320;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + list.getMeasuredHeight());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The row at an adapter position of a grid or list inside a popup. */
    static View item(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks as a user does, letting ButterKnife's click debounce reset. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** GET on the stand-in, as the tests' own check of what it serves: the JSON array answered. */
    static JsonArray get(String pathAndQuery) {
        return JsonParser.parseString(fetch(UrlConstant.SERVER_BASE_URL + pathAndQuery)).getAsJsonArray();
    }

    static String fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
