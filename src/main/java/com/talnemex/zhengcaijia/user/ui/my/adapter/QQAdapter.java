/*
 * Fills a ListView with one row per QQBean, showing its area name followed by a colon and its QQ
 * value prefixed with spaces.
 */
package com.talnemex.zhengcaijia.user.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.model.QQBean;

import java.util.List;

/**
 * 各地区咨询QQ列表
 */
public class QQAdapter extends BaseAdapter {
    private Context mContext;
    private List<QQBean> qqList;

    public QQAdapter(Context context, List<QQBean> list) {
        this.mContext = context;
        this.qqList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getView reads the list without a null check.
        if (qqList != null) {
            return qqList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (qqList != null) {
            return qqList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list supplies one and inflates qq_item only otherwise;
        // the text views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qq_item, null);
        }
        TextView mAreaNmae = convertView.findViewById(R.id.area_name);
        TextView mPhone = convertView.findViewById(R.id.qq);
        mAreaNmae.setText(qqList.get(position).getArea_name() + ": ");
        mPhone.setText("    " + qqList.get(position).getQq());
        return convertView;
    }
}
