/*
 * Grid adapter for special child categories that highlights at most one position. An index of -1
 * matches no position, so nothing is highlighted.
 */
package com.ralrenex.lorvinex.angle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.entity.AngleCate;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class SelectAuthAdapter extends BaseAdapter{
    LorvinexBaseActivity activity;
    List<AngleCate.ChildCate> lists;
    int index = -1;

    public SelectAuthAdapter(LorvinexBaseActivity activity, List<AngleCate.ChildCate> lists) {
        this.activity = activity;
        this.lists = lists;
    }


    /**
     * This only stores the index; the caller must call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AngleCate.ChildCate childCate = lists.get(position);
        // A fresh view is inflated on every call and convertView is ignored. Because of that, each
        // branch below must set both the background and the text colour.
        View view = activity.getLayoutView(R.layout.item_auth_cate_layout);
        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        textTitle.setText(childCate.getName());
        LinearLayout bgLayout = (LinearLayout) view.findViewById(R.id.bgLayout);
        if (index == position) {
            bgLayout.setBackgroundColor(activity.getResources().getColor(R.color.home_tab_selected));
            textTitle.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            bgLayout.setBackgroundResource(R.drawable.list_selector);
            textTitle.setTextColor(activity.getResources().getColor(R.color.textcontent));
        }
        return view;
    }
}
