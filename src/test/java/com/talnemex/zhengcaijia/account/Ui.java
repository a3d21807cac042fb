/*
 * Static helpers that the account tests use to drive screens under Robolectric. type, click and
 * clickRow idle the main looper after acting, so handlers posted by the app run before the test
 * checks anything. started and dialogWith poll through TestSupport.waitFor for screens and dialogs
 * that the app opens asynchronously.
 */
package com.talnemex.zhengcaijia.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnemex.zhengcaijia.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Small steps the account tests share: start screens, type, click, follow started screens. */
final class Ui {
    private Ui() {
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs the activity through create, start and resume, and get returns the live
        // instance.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Waits until the app starts activity c and brings it up. */
    static <T extends Activity> T started(Class<T> c) {
        Intent[] got = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started intents for other classes are consumed and dropped. Once a match is kept, it
            // is not overwritten.
            if (next != null && next.getComponent().getClassName().equals(c.getName())) got[0] = next;
            return got[0] != null;
        });
        // The activity is built from the app's own intent, so it sees the extras the app passed.
        return start(c, got[0]);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a shown dialog holding view id. */
    static Dialog dialogWith(int id) {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps row i of a list after laying it out. */
    static void clickRow(RecyclerView list, int i) {
        // A RecyclerView creates no rows until it is measured and laid out. With width 720 and
        // height at most 1280, only rows that fit get a holder, so i must be one of those rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
