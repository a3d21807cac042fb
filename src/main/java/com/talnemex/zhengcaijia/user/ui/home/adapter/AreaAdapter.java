/*
 * Feeds a two-level expandable list where each group is a string key in mGroup and its children
 * are the TArea entries that map holds under that key. The list view asks for counts, items and
 * row views by position, and every child lookup goes through mGroup first, so both collections
 * must be supplied together through setData. Group and child rows share one layout: a group row
 * shows its right-side image only when its key has at least one child, and child rows always hide
 * it.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.model.TArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Both collections start empty, so the list shows no rows until setData runs.
     */
    private List<String> mGroup = new ArrayList<>();
    private Map<String, List<TArea>> map = new HashMap<>();

    public AreaAdapter(Context context) {
        mContext = context;
    }

    /**
     * The passed collections are stored as they are, not copied, and this method triggers no
     * redraw of the list by itself.
     */
    public void setData(Map<String, List<TArea>> map, List<String> group) {
        this.map = map;
        mGroup = group;
    }

    @Override
    public int getGroupCount() {
        if (mGroup != null) {
            return mGroup.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A key with no entry in map counts as zero children instead of failing; for example, a
        // group "A" missing from map reports 0.
        if (map.get(mGroup.get(groupPosition)) != null) {
            return map.get(mGroup.get(groupPosition)).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mGroup != null) {
            return mGroup.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (map.get(mGroup.get(groupPosition)) != null) {
            return map.get(mGroup.get(groupPosition)).get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, so a child id repeats in every group; hasStableIds returns false
        // to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A recycled row carries its holder in its tag, so its views are found once, when the row
        // is first inflated.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(mContext, R.layout.area_text_item, null);
            holder.mGroupName = convertView.findViewById(R.id.text_tv);
            holder.mRightBtn = convertView.findViewById(R.id.selected);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.mGroupName.setText(mGroup.get(groupPosition));
        // A key mapped to an empty list hides the image just like a key with no entry at all.
        if (map.get(mGroup.get(groupPosition)) != null && map.get(mGroup.get(groupPosition)).size() > 0) {
            holder.mRightBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mRightBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(mContext, R.layout.area_text_item, null);
            holder.mArea = convertView.findViewById(R.id.text_tv);
            holder.mSelected = convertView.findViewById(R.id.selected);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        if (map.get(mGroup.get(groupPosition)) != null) {
            holder.mArea.setText(map.get(mGroup.get(groupPosition)).get(childPosition).getName());
        }
        // Child rows hide the image on every bind, so a recycled group row loses its image here.
        holder.mSelected.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView mGroupName;
        ImageView mRightBtn;
    }

    class ChildHolder {
        TextView mArea;
        ImageView mSelected;
    }
}
