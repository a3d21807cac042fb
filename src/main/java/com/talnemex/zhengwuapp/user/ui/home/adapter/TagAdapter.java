/*
 * Supplies the tag views shown in a flow layout from a list of tag records. Each view shows the
 * tag's text, shortened to five characters, and colors its text and stroke according to the tag's
 * type number. The record is stored as the view's tag. It also offers a helper that marks one
 * record as selected, and answers the layout's question about which positions start out selected.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.views.flow.OnInitSelectedPosition;
import com.talnemex.zhengwuapp.user.views.flow.TagInfo;

import java.util.List;

import rx.Observable;

public class TagAdapter extends BaseAdapter implements OnInitSelectedPosition {
    private Context mContext;
    private List<TagInfo> mDataList;

    public TagAdapter(Context context, List<TagInfo> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. `getItem` and `getView`, however, index the list without a
        // null check.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and `convertView` is not reused. With a null
        // parent, the layout's root size settings are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        RoundTextView type = (RoundTextView) view.findViewById(R.id.type);
        TagInfo tagInfo = mDataList.get(position);
        // Texts longer than five characters are cut to five plus "...", so "abcdefg" shows as
        // "abcde...". A null text would throw here.
        if (tagInfo.getText().length() > 5) {
            type.setText(tagInfo.getText().substring(0, 5) + "...");
        } else {
            type.setText(tagInfo.getText());
        }
        view.setTag(tagInfo);
        // Types 1 and 2 use `theme_bg`, and types 3 and 4 use `no_ans`. Any other type falls back
        // to `theme_bg`.
        switch (tagInfo.getType()) {
            case 1:
                type.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
                type.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.theme_bg)).update();
                break;
            case 2:
                type.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
                type.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.theme_bg)).update();
                break;
            case 3:
                type.setTextColor(mContext.getResources().getColor(R.color.no_ans));
                type.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.no_ans)).update();
                break;
            case 4:
                type.setTextColor(mContext.getResources().getColor(R.color.no_ans));
                type.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.no_ans)).update();
                break;
            default:
                type.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
                type.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.theme_bg)).update();
                break;
        }
        return view;
    }

    /**
     * Clears the flag on every record, then sets it on the record at `positon` alone. An index
     * outside the list throws after the flags have already been cleared.
     */
    public void isSelect(int positon) {
        Observable.from(mDataList).subscribe(tagInfo -> tagInfo.setSelect(false));
        mDataList.get(positon).setSelect(true);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // This answer depends only on the parity of the position, not on the records: positions 0,
        // 2 and 4 report selected, and 1 and 3 do not.
        return position % 2 == 0;
    }
}
