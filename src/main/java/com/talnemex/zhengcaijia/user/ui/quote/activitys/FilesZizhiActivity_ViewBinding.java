/*
 * Wires a FilesZizhiActivity to its layout with ButterKnife. The constructor looks up the required
 * views by id and stores three of them in the activity's fields. It attaches debounced click
 * listeners that call the activity's myFile, myApt, subMit and back methods. Each view that gets a
 * listener is also kept in a field of this object, so that unbind can later detach the listener
 * and drop both sets of references. Binding needs the layout to be set first, and unbind may run
 * only once.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.views.viewpager.NoScrollViewPager;

public class FilesZizhiActivity_ViewBinding implements Unbinder {
    private FilesZizhiActivity target;

    private View view2131231000;
    private View view2131230999;
    private View view2131231154;
    private View view2131230777;

    /**
     * Uses the window's decor view as the root, so any id in the activity's content view can be
     * found.
     */
    @UiThread
    public FilesZizhiActivity_ViewBinding(FilesZizhiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FilesZizhiActivity_ViewBinding(final FilesZizhiActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description string
        // names the field and method in that error message.
        view = Utils.findRequiredView(source, R.id.my_files, "field 'myFile' and method 'myFile'");
        // castView throws if the found view is not a RoundTextView, so a retyped layout element
        // fails here at bind time.
        target.myFile = Utils.castView(view, R.id.my_files, "field 'myFile'", RoundTextView.class);
        view2131231000 = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a fast double tap does not call myFile twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myFile();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_apt, "field 'myApt' and method 'myApt'");
        target.myApt = Utils.castView(view, R.id.my_apt, "field 'myApt'", RoundTextView.class);
        view2131230999 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myApt();
            }
        });
        // The pager only fills a field and has no listener, so it needs no stored view for unbind.
        target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", NoScrollViewPager.class);
        view = Utils.findRequiredView(source, R.id.submit, "method 'subMit'");
        view2131231154 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.subMit();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        view2131230777 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FilesZizhiActivity target = this.target;
        // target is cleared before the fields, so a second unbind fails here instead of acting
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myFile = null;
        target.myApt = null;
        target.mPager = null;

        // Removing each listener breaks the link from the view back to the activity, which every
        // anonymous listener holds through the captured target.
        view2131231000.setOnClickListener(null);
        view2131231000 = null;
        view2131230999.setOnClickListener(null);
        view2131230999 = null;
        view2131231154.setOnClickListener(null);
        view2131231154 = null;
        view2131230777.setOnClickListener(null);
        view2131230777 = null;
    }
}
