/*
 * A focusable popup that shows a ListView from the spinner window layout below an anchor view and
 * reports the tapped row position to a listener. The Activity constructor fills the screen with a
 * translucent background and closes when the root layout is tapped. The color constructor wraps
 * the list's width, uses the given background and does not look up the root. refreshData does
 * nothing until setAdatper supplies an adapter, and show and dismiss slide the list and fade the
 * root.
 */
package com.talnemex.zhengwuapp.user.views.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnemex.zhengwuapp.R;

import java.util.List;

public class SpinnerPop extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView                        mListView;
    protected View mAnchorView;
    /**
     * A raw type, so refreshData can pass a list of any element type through to it.
     */
    private AbstractSpinerAdapter mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
    private LinearLayout pop_root;

    public SpinnerPop(Activity context, View anchorView) {
        super(context);
        mContext = context;
        mAnchorView = anchorView;
        init(context);
    }
    public SpinnerPop(Context context, View anchorView, int bgColor) {
        super(context);
        mContext = context;
        mAnchorView = anchorView;
        init2(bgColor);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * Also binds the adapter to the list view that both constructors look up.
     */
    public void setAdatper(AbstractSpinerAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
    }

    private void init(Activity activity) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ARGB color with alpha 0x88, a partly transparent gray covering the whole window.
        ColorDrawable dw = new ColorDrawable(0x88888888);
        this.setBackgroundDrawable(dw);

        pop_root = (LinearLayout) view.findViewById(R.id.pop_root);
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // Because the content fills the window, a tap on the root outside the list rows closes the
        // popup.
        pop_root.setOnClickListener(v -> dismiss());
    }

    private void init2(int bgcolor) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        // Width wraps the list's content instead of filling the screen.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(bgcolor);
        this.setBackgroundDrawable(dw);

        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
    }

    public <T> void refreshData(List<T> list, int selIndex) {
        // A null list or a selection index of -1 leaves the current data unchanged, and so does
        // having no adapter.
        if (list != null && selIndex != -1) {
            if (mAdapter != null) {
                mAdapter.refreshData(list, selIndex);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
        if (mItemSelectListener != null) {
            // Only the row position is forwarded; the clicked view and the row id are dropped.
            mItemSelectListener.onItemClick(pos);
        }
    }

    public void show() {
        // For each view, the first zero-duration call targets the starting value: one list height
        // above for the list, transparent for the root. The second call animates toward the
        // resting value over 300 ms.
        showAsDropDown(mAnchorView);
        ViewCompat.animate(mListView).translationY(-mListView.getHeight()).setDuration(0).start();
        ViewCompat.animate(mListView).translationY(0).setDuration(300).start();

        ViewCompat.animate(pop_root).alpha(0).setDuration(0).start();
        ViewCompat.animate(pop_root).alpha(1).setDuration(300).start();
    }

    @Override
    public void dismiss() {
        // The window is removed before the exit slide and fade animations are started.
        super.dismiss();
        ViewCompat.animate(mListView).translationY(-mListView.getHeight()).setDuration(300).start();

        ViewCompat.animate(pop_root).alpha(1).setDuration(0).start();
        ViewCompat.animate(pop_root).alpha(0).setDuration(300).start();
    }
}
