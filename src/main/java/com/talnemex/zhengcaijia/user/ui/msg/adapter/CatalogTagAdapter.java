/*
 * Backs a tag flow view with one rounded text chip per TagInfo in the supplied list, which the
 * adapter holds by reference. getView styles each chip from the item's checked flag.
 * isSelectedPosition reports that same flag, so the flow view can mark checked tags as selected
 * from the start. isSelect leaves exactly one item's select flag set.
 */
package com.talnemex.zhengcaijia.user.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.views.flow.OnInitSelectedPosition;
import com.talnemex.zhengcaijia.user.views.flow.TagInfo;

import java.util.List;

import rx.Observable;

public class CatalogTagAdapter extends BaseAdapter implements OnInitSelectedPosition {
    private Context mContext;
    private List<TagInfo> mDataList;

    public CatalogTagAdapter(Context context, List<TagInfo> tagInfoArray) {
        this.mContext = context;
        this.mDataList = tagInfoArray;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no tags.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public TagInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new view is inflated on each call instead of reusing the passed-in view, so no styling
        // carries over from another position.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.tag_item2, null);
        RoundTextView tv = (RoundTextView) view1.findViewById(R.id.type);
        TagInfo info = mDataList.get(position);
        tv.setText(info.getText());

        // The TagInfo is stored as the view tag so code holding the chip view can get back to its
        // item.
        view1.setTag(info);
        RoundViewDelegate delegate = tv.getDelegate();

        // Both branches keep a white fill and change only stroke and text color: theme_bg2 for
        // both on checked tags, otherwise an item_decoration stroke with color_3 text.
        if (info.isChecked()) {
            delegate.setBackgroundColor(mContext.getResources().getColor(R.color.white)).update();
            delegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
            tv.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
        } else {
            delegate.setBackgroundColor(mContext.getResources().getColor(R.color.white)).update();
            delegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            tv.setTextColor(mContext.getResources().getColor(R.color.color_3));
        }
        return view1;
    }

    public void isSelect(int index){
        // The Rx stream has no scheduler, so it clears the select flag on every item synchronously
        // before index is set; index must be a valid position or get throws.
        Observable.from(mDataList)
                .subscribe(tagInfo -> tagInfo.setSelect(false));
        mDataList.get(index).setSelect(true);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // 已关注的品类初始为选中
        return mDataList.get(position).isChecked();
    }
}
