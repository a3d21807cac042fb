package com.talnemex.zhengcaijia.msgmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Small steps the Msg/My tests share: open the main screen on a tab, click, follow a started screen. */
final class Ui {
    private Ui() {
    }

    static MainActivity main() {
        return TestSupport.main(() -> Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Taps tab index of the main screen's tab bar and returns its page once its view exists. */
    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> cls) {
        RecyclerView bar = main.findViewById(R.id.tab_bar);
        TestSupport.waitFor(() -> bar.getChildCount() == 5);
        click(bar.getChildAt(index));
        List<T> found = new ArrayList<>();
        TestSupport.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found.add(cls.cast(f));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    static void click(View v) {
        assertTrue("not clickable: " + v, v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        click(v);
    }

    /** The next screen the activity started; it must be of cls. */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Starts the screen the intent names, as the system would. */
    static <T extends Activity> T open(Intent i, Class<T> cls) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Every visible text under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
