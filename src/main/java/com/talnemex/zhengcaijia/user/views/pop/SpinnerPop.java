/*
 * Shows a list in a popup window below an anchor view and reports taps by row position. The
 * Activity constructor builds a match-parent popup whose root view closes it on click. The other
 * constructor builds a content-width popup tinted with a color the caller passes in. setAdatper
 * needs the ListView that init or init2 created. After attaching an adapter, a caller may refresh
 * its data and then call show, which slides the list in and fades the root in.
 */
package com.talnemex.zhengcaijia.user.views.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnemex.zhengcaijia.R;

import java.util.List;

public class SpinnerPop extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView mListView;
    private AbstractSpinerAdapter mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
    private LinearLayout pop_root;
    protected View mAnchorView;

    public SpinnerPop(Activity context, View anchor) {
        super(context);
        mContext = context;
        mAnchorView = anchor;
        init(context);
    }

    public SpinnerPop(Context context, View anchor, int res) {
        super(context);
        mContext = context;
        mAnchorView = anchor;
        init2(res);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void setAdatper(AbstractSpinerAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
    }

    private void init(Activity context) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x88888888);
        this.setBackgroundDrawable(dw);

        pop_root = view.findViewById(R.id.pop_root);
        mListView = view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

        pop_root.setOnClickListener(v -> {
            dismiss();
        });

    }

    private void init2(int res) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // res is passed straight to ColorDrawable, so it is taken as an ARGB color value, not a
        // resource id.
        ColorDrawable dw = new ColorDrawable(res);
        this.setBackgroundDrawable(dw);

        mListView = view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

    }

    public <T> void refreshData(List<T> list, int selIndex) {
        // A null list or a selIndex of -1 is ignored, and nothing happens until an adapter has
        // been set.
        if (null != list && selIndex != -1) {
            if (mAdapter != null) {
                mAdapter.refreshData(list, selIndex);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mItemSelectListener != null) {
            // Only the row position is forwarded, so the listener must look up the item itself.
            mItemSelectListener.onItemClick(position);
        }
    }

    public void show() {
        showAsDropDown(mAnchorView);
        // A zero-duration jump to one list height above, then a 300 ms slide back to 0, makes the
        // list appear to drop from under the anchor. Meanwhile the root fades from alpha 0 to 1
        // over the same 300 ms.
        ViewCompat.animate(mListView).translationY(-mListView.getHeight()).setDuration(0).start();
        ViewCompat.animate(mListView).translationY(0f).setDuration(300).start();
        ViewCompat.animate(pop_root).alpha(0f).setDuration(0).start();
        ViewCompat.animate(pop_root).alpha(1f).setDuration(300).start();
    }

    @Override
    public void dismiss() {
        // The window is dismissed first, and then the reverse slide and fade are started on its
        // views.
        super.dismiss();
        ViewCompat.animate(mListView).translationY(-mListView.getHeight()).setDuration(300).start();
        ViewCompat.animate(pop_root).alpha(1f).setDuration(0).start();
        ViewCompat.animate(pop_root).alpha(0f).setDuration(300).start();
    }
}
