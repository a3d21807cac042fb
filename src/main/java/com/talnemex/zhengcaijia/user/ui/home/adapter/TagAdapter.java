/*
 * Supplies tag chips to a flow layout through the BaseAdapter contract, drawing each TagInfo as a
 * rounded text view coloured by its type. ResultNoticeAdapter builds one of these per row with
 * that row's tag list. getView shortens long text and picks the text and stroke colour from the
 * tag type. isSelect keeps a single selected flag in the list, and isSelectedPosition answers the
 * flow layout's initial-selection query.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.views.flow.OnInitSelectedPosition;
import com.talnemex.zhengcaijia.user.views.flow.TagInfo;

import java.util.List;

import rx.Observable;

public class TagAdapter extends BaseAdapter implements OnInitSelectedPosition
{
    private Context mContext;
    private List<TagInfo> mDataList;

    public TagAdapter(Context context, List<TagInfo> tagList)
    {
        mContext = context;
        mDataList = tagList;
    }

    @Override
    public int getCount()
    {
        // A null list is reported as zero items, but getItem and getView still read mDataList
        // directly.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Every call inflates a fresh tag_item view without a parent, so any convertView passed in
        // is not reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);

        RoundTextView tv = convertView.findViewById(R.id.type);

        TagInfo tagInfo = mDataList.get(position);

        // Text longer than five characters is cut to its first five plus "...". For example, a
        // seven-character name shows five characters and the dots, while one of exactly five is
        // shown whole.
        if(tagInfo.getText().length() > 5)
        {
            tv.setText(tagInfo.getText().substring(0,5)+"...");
        }else{
            tv.setText(tagInfo.getText());
        }

        convertView.setTag(tagInfo);

        // Types 1 and 2 (district and purchase way) use theme_bg2. Types 3 and 4 (products and
        // change count) use no_ans. Any other type falls back to theme_bg2.
        switch(tagInfo.getType())
        {
            case 1:
                tv.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
                tv.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
                break;
            case 2:
                tv.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
                tv.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
                break;
            case 3:
                tv.setTextColor(mContext.getResources().getColor(R.color.no_ans));
                tv.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.no_ans)).update();
                break;
            case 4:
                tv.setTextColor(mContext.getResources().getColor(R.color.no_ans));
                tv.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.no_ans)).update();
                break;
            default:
                tv.setTextColor(mContext.getResources().getColor(R.color.theme_bg2));
                tv.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
                break;
        }
        return convertView;
    }

    /**
     * 只选中指定位置，其余取消选中
     *
     * @param position
     */
    public void isSelect(int position)
    {
        // Observable.from with a plain subscribe walks the list synchronously, so every flag is
        // cleared before the chosen one is set. An index outside the list throws from List.get
        // after the flags are already cleared.
        Observable.from(mDataList).subscribe(tagInfo -> {
            tagInfo.setSelect(false);
        });

        mDataList.get(position).setSelect(true);
    }
    @Override
    public boolean isSelectedPosition(int position) {
        // The answer depends only on whether the position is even, not on any TagInfo. Positions
        // 0, 2 and 4 report true, and 1 and 3 report false.
        if (position % 2 == 0) {
            return true;
        }
        return false;
    }
}
