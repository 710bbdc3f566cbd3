/*
 * Binds group entries to rows showing each group's name and icon, with the name tinted by group
 * level. The adapter stores the caller's list reference rather than a copy, so changes to that
 * list show after the owner refreshes the adapter. Icons load through the shared ImageLoader with
 * display options obtained from the activity's application.
 */
package com.ralrenex.lorvinex.otherData;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class OtherGroupListAdapter extends LorviNexAdapter {
    List<GroupInfo> lists;
    LorvinexBaseActivity activity;
    ImageLoader loader;
    DisplayImageOptions options;

    public OtherGroupListAdapter(LorvinexBaseActivity activity, List<GroupInfo> lists) {
        this.activity = activity;
        this.lists = lists;
        loader = ImageLoader.getInstance();
        options = activity.application.getNumRadiusOptions(5);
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
    public View getLorvinexView(int position, View convertView, ViewGroup parent) {
        GroupInfo groupInfo = lists.get(position);
        // A new row is inflated on every call; convertView is not reused.
        convertView = activity.getLayoutView(R.layout.other_group_list_item);
        ImageView head = (ImageView) convertView.findViewById(R.id.groupHead);
        TextView groupName = (TextView) convertView.findViewById(R.id.groupName);
        groupName.setText(groupInfo.getName());
        // Level 0 uses the normal text color and any level from 1 up uses the VIP name color;
        // negative levels keep the layout's default color.
        if (groupInfo.getLevel() == 0) {
            groupName.setTextColor(activity.getResources().getColor(R.color.text_deep_content));
        } else if (groupInfo.getLevel() == 1 || groupInfo.getLevel() >= 2) {
            groupName.setTextColor(activity.getResources().getColor(R.color.vip_name_color));
        }
        loader.displayImage(groupInfo.getIcon(), head, options);
        // The row's tag carries the group id as a Long, so code holding the row can read the id
        // without the list.
        convertView.setTag(Long.valueOf(groupInfo.getId()));
        return convertView;
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return activity;
    }

}
