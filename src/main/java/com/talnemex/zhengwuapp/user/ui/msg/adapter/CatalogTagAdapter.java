/*
 * Supplies the tag views for a flow layout of category choices, one view per TagInfo in the list
 * given at construction. Each view is inflated anew and styled from the item's checked flag: a
 * theme-coloured outline and text when checked, a neutral outline and text otherwise. isSelect
 * sets the select flag on one item and clears it on all others. isSelectedPosition answers the
 * layout's initial-selection query by position parity alone.
 */
package com.talnemex.zhengwuapp.user.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.views.flow.OnInitSelectedPosition;
import com.talnemex.zhengwuapp.user.views.flow.TagInfo;

import java.util.List;

import rx.Observable;

/**
 * desc   : 分类
 */


public class CatalogTagAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private Context mContext;
    private List<TagInfo> mDataList;
    
    public CatalogTagAdapter(Context context, List<TagInfo> datas) {
        mContext = context;
        mDataList = datas;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public TagInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh view. The TagInfo is stored as
        // the view's tag.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item2, null);
        RoundTextView tagTextView = (RoundTextView) view.findViewById(R.id.type);
        TagInfo data = mDataList.get(position);
        tagTextView.setText(data.getText());
        view.setTag(data);
        RoundViewDelegate delegate = tagTextView.getDelegate();

        if (data.isChecked()) {
            // Both branches keep a white background; only the stroke and text colours differ.
            delegate.setBackgroundColor(mContext.getResources().getColor(R.color.white)).update();
            delegate.setStrokeColor(mContext.getResources().getColor(R.color.theme_bg)).update();
            tagTextView.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
        } else {
            delegate.setBackgroundColor(mContext.getResources().getColor(R.color.white)).update();
            delegate.setStrokeColor(mContext.getResources().getColor(R.color.item_decoration)).update();
            tagTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
        }
        return view;
    }

    public void isSelect(int positon) {
        // Clears the flag on every item, then sets it on positon, which must be a valid index.
        Observable.from(mDataList).subscribe(
                model -> {
                    model.setSelect(false);
                }
        );
        mDataList.get(positon).setSelect(true);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // The answer depends on parity only. Positions 0, 2 and 4 report selected, while 1 and 3
        // do not, whatever the data holds.
        if (position % 2 == 0) {
            return true;
        } else {
            return false;
        }

    }
}
