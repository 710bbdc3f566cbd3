/*
 * Shows a list of chat conversations as share targets, one row each with an avatar and a name.
 * Each row's views are built once and cached in a ViewHolder stored on the row. P2P rows look up
 * the contact's user info and Tribe rows look up the group info through UserCententManager. Each
 * lookup answers through a callback, which writes the name and image into the row's holder. Both
 * avatars and group icons use the same display options, built once in the constructor.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 * 分享到对话adapter
 */
public class ShareAdapter extends LorviNexAdapter {

    LorvinexBaseActivity activity;
    List<YWConversation> lists;
    DisplayImageOptions options;

    public ShareAdapter(LorvinexBaseActivity activity, List<YWConversation> lists) {
        this.activity = activity;
        this.lists = lists;
        // Display options with a radius argument of 5 from the application, used for every avatar
        // and group icon this adapter loads.
        options = activity.application.getNumRadiusOptions(5);
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return activity;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public YWConversation getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getLorvinexView(int position, View convertView, ViewGroup parent) {
        YWConversation ywConversation = lists.get(position);
        final ViewHolder tempHolder;
        // Inflate and look up child views only for a new row; a recycled row gets its holder back
        // from the tag set here.
        if (convertView == null) {
            convertView = activity.getLayoutView(R.layout.item_share_layout);
            tempHolder = new ViewHolder();
            tempHolder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
            tempHolder.userName = (TextView) convertView.findViewById(R.id.userName);
            convertView.setTag(tempHolder);
        } else {
            tempHolder = (ViewHolder) convertView.getTag();
        }
        if (ywConversation.getConversationType() == YWConversationType.P2P) {
            // Stays 0 when the contact id is not a number, and 0 is then passed to the lookup.
            int userId = 0;
            try {
                userId = Integer.parseInt(((YWP2PConversationBody) ywConversation.getConversationBody()).getContact().getUserId());
            } catch (Exception e) {
                // 非数字ID时保持为0
            }
            // The holder is final so the callback can write into this row once the user info
            // arrives.
            UserCententManager.getMessageManager(activity).getUserInfoItem(userId, new UserCententManager.OnUserRequest() {
                @Override
                public void onUser(UserInfo userInfo) {
                    // A null result leaves the row's text and image as they already are.
                    if (userInfo != null) {
                        try {
                            tempHolder.userName.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
                            activity.imageLoader.displayImage(userInfo.getAvatar(), tempHolder.userHead, options);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (ywConversation.getConversationType() == YWConversationType.Tribe) {
            // The tribe id is already a long, so unlike the P2P case no parsing is needed.
            long tribeId = ((YWTribeConversationBody) ywConversation.getConversationBody()).getTribe().getTribeId();
            UserCententManager.getMessageManager(activity).getGroupInfoItem(tribeId, new UserCententManager.OnGroupRequest() {

                @Override
                public void onGroup(GroupInfo groupInfo) {
                    if (groupInfo != null) {
                        try {
                            tempHolder.userName.setText(groupInfo.getName());
                            activity.imageLoader.displayImage(groupInfo.getIcon(), tempHolder.userHead, options);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // Conversations that are neither P2P nor Tribe return the row with no lookup and nothing
        // set.
        return convertView;
    }

    class ViewHolder {
        ImageView userHead;// 对方头像
        TextView userName;// 对方名字
    }
}
