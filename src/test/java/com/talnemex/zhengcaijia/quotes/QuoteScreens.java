package com.talnemex.zhengcaijia.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.model.TQuote;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import com.talnemex.zhengcaijia.user.ui.home.fragments.QuoteFragment;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.FilesAndAptActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.QuoteRoutes;
import stub.server.StubServer;

/** Drives the Quote tab's screens the way a user does; shared by the quote tests. */
final class QuoteScreens {
    private QuoteScreens() {
    }

    /** The stand-in with the quote seed as at start (windows counted from now). */
    static QuoteRoutes.State server() {
        StubServer server = TestSupport.server();
        QuoteRoutes.State s = QuoteRoutes.state(server.db);
        s.reload();
        try {
            for (String name : new String[]{"queryStr", "timeState"}) {
                Field f = QuoteFragment.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, "");
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return s;
    }

    /** A view of the Quote tab (other tabs use the same ids). */
    static View onTab(MainActivity main, int id) {
        return quoteTab(main).getView().findViewById(id);
    }

    /** The main activity on the Quote tab, its 询价 list loaded with rows rows. */
    static MainActivity mainOnQuoteTab(int rows) {
        MainActivity main = TestSupport.main(() -> keep(Robolectric.buildActivity(MainActivity.class)).setup().get());
        RecyclerView tabs = main.findViewById(R.id.tab_bar);
        TestSupport.waitFor(() -> tabs.findViewHolderForAdapterPosition(1) != null);
        click(tabs.findViewHolderForAdapterPosition(1).itemView);
        TestSupport.waitFor(() -> quoteTab(main) != null && quoteTab(main).getView() != null);
        if (rows >= 0) waitRows(list(child(main, "EnquiryFm")), rows);
        return main;
    }

    static QuoteFragment quoteTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuoteFragment) return (QuoteFragment) f;
        }
        return null;
    }

    /** The Quote tab's child list fragment of that simple class name (EnquiryFm or BidFm). */
    static Fragment child(MainActivity main, String name) {
        for (Fragment f : quoteTab(main).getChildFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) return f;
        }
        return null;
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerview);
    }

    static void waitRows(RecyclerView rv, int rows) {
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows
                && rv.getChildCount() == rows);
    }

    /** The row of a package in a 询价/竞价 list. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView rv, String packageId) {
        BaseRecyclerAdapter<TQuote> a = (BaseRecyclerAdapter<TQuote>) rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            if (a.getItemData(i).getPackageId().equals(packageId)) return rv.findViewHolderForAdapterPosition(i).itemView;
        }
        throw new AssertionError("no row for package " + packageId);
    }

    /** The titles a list shows, top to bottom. */
    static String titles(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            b.append(b.length() == 0 ? "" : "|").append(text(v, R.id.title));
        }
        return b.toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started (waiting for it), created with its intent and shown. */
    static <T extends Activity> T startNext(Class<T> type) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return keep(Robolectric.buildActivity(type, next[0])).setup().get();
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    static <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
        OPEN.add(c);
        return c;
    }

    /** Destroys the screens a test opened, so nothing of them runs in the next test. */
    static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
        OPEN.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a list row of the package shows the view (false while the list reloads). */
    static boolean rowShows(RecyclerView rv, String packageId, int id) {
        try {
            return shown(row(rv, packageId), id);
        } catch (AssertionError | NullPointerException e) {
            return false;
        }
    }

    /** Hands the finished child's result to the parent that started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        assertEquals("child finished", true, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text. */
    static void waitToast(String text) {
        try {
            TestSupport.waitFor(() -> text.equals(TestSupport.lastToast()));
        } catch (AssertionError e) {
            assertEquals("toast", text, TestSupport.lastToast());
        }
    }

    /** Taps the button with this text in the dialog on top. */
    static void dialogButton(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        View b = find(d.getWindow().getDecorView(), label);
        assertNotNull(label, b);
        click(b);
    }

    static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A list's row holder view at a position, laid out. */
    static View item(Activity a, int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tab (fragment) of a file picker by its simple class name. */
    static Fragment page(FragmentActivity picker, String tab) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(tab)) return f;
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Ticks the row with this file name on a picker tab. */
    static void checkFile(FragmentActivity picker, String tab, String name) {
        RecyclerView rv = list(page(picker, tab));
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0 && rv.getChildCount() == rv.getAdapter().getItemCount());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            if (text(r, R.id.file_name).equals(name)) {
                click(r.findViewById(R.id.checked));
                return;
            }
        }
        throw new AssertionError("no file " + name);
    }

    /** A file in the app's folder, where the device-file pages list it. */
    static File deviceFile(String name) throws IOException {
        LecoConstant.DIR.mkdirs();
        File f = new File(LecoConstant.DIR, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("内容：" + name).getBytes("UTF-8"));
        }
        return f;
    }

    /** Picks a new device file as a response attachment of a quote screen. */
    static void attachDeviceFile(Activity screen, String name) throws IOException {
        deviceFile(name);
        click(screen, R.id.up_attachment);
        FilesAndAptActivity picker = startNext(FilesAndAptActivity.class);
        checkFile(picker, "MyFileFm", name);
        click(picker, R.id.submit);
        returnResult(screen, picker);
    }
}
