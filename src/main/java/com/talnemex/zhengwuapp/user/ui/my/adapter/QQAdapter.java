/*
 * Lists QQBean entries in a ListView, each row showing the area name followed by ": " and the QQ
 * number indented with four spaces. A null list yields zero rows.
 */
package com.talnemex.zhengwuapp.user.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.model.QQBean;

import java.util.List;

public class QQAdapter extends BaseAdapter{

    private Context mContext ;
    private List<QQBean> qqList;

    public QQAdapter(Context mContext, List<QQBean> qqList) {
        this.mContext = mContext;
        this.qqList = qqList;
    }

    @Override
    public int getCount() {
        return qqList!=null?qqList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return qqList!=null?qqList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A row is inflated only when no recycled view is passed in; the two TextViews are still
        // looked up on every call.
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qq_item, null);
        }
        TextView area_name = (TextView) convertView.findViewById(R.id.area_name);
        TextView qq = (TextView) convertView.findViewById(R.id.qq);
        // For an area named "A" with QQ "123", the row reads "A: " and "    123".
        area_name.setText(qqList.get(i).getArea_name()+": ");
        qq.setText("    " +qqList.get(i).getQq());
        return convertView;
    }
}
