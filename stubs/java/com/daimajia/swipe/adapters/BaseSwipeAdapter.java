// Stand-in for daimajia's BaseSwipeAdapter: only the members this app calls.
// getView makes a row with generateView once, then fills it with fillValues on every bind; a
// reused row's SwipeLayout (getSwipeLayoutResourceId) is closed first.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        } else {
            SwipeLayout swipe = view.findViewById(getSwipeLayoutResourceId(position));
            if (swipe != null) {
                swipe.close();
            }
        }
        fillValues(position, view);
        return view;
    }
}
