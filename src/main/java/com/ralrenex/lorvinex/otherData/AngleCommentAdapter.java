/*
 * Binds each comment in a list shared with AngleCommentActivity to an item row showing the
 * commenter's avatar and name, the date, the text and a rating. Rows are recycled through a
 * ViewHolder stored as the view tag. Tapping the avatar passes the commenter's cuid to the
 * activity's goOtherData.
 */
package com.ralrenex.lorvinex.otherData;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.AngelComment;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class AngleCommentAdapter extends LorviNexAdapter {

    LorvinexBaseActivity activity;
    List<AngelComment.AngelCommentInfo> lists;

    public AngleCommentAdapter(LorvinexBaseActivity activity, List<AngelComment.AngelCommentInfo> lists) {
        this.activity = activity;
        // Keeps the caller's list reference, so additions the activity makes show up after
        // notifyDataSetChanged.
        this.lists = lists;
    }

    @Override
    public View getLorvinexView(int position, View convertView, ViewGroup parent) {

        final AngelComment.AngelCommentInfo angelCommentInfo = lists.get(position);
        ViewHolder holder = null;
        // A new row looks up its views once and stores them in the tag; a recycled row reads them
        // back instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutView(R.layout.item_angle_comment);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
            holder.commentDes = (TextView) convertView.findViewById(R.id.commentDes);
            holder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
            holder.angleRatingBar = (RatingBar) convertView.findViewById(R.id.angleRatingBar);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        activity.imageLoader.displayImage(angelCommentInfo.getAvatar(), holder.userHead, activity.options);
        holder.userName.setText(UserHelper.getFriendGemo(angelCommentInfo.getCuid(), angelCommentInfo.getNickname()));
        holder.commentTime.setText(ComputingTime.getInitTime("yyyy-MM-dd", angelCommentInfo.getTime()));

        holder.commentDes.setText(angelCommentInfo.getMsg());
        // The point value is stored in tenths, so 45 becomes a 4.5 rating.
        float point = angelCommentInfo.getPoint() / 10f;
        holder.angleRatingBar.setRating(point);

        // The listener is reset on every bind so that a recycled row never keeps the previous
        // comment's cuid.
        holder.userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goOtherData(angelCommentInfo.getCuid());
            }
        });

        return convertView;
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return activity;
    }

    @Override
    public int getCount() {
        // Counts the shared list, which the activity clears and appends to.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView userHead;
        TextView userName;
        RatingBar angleRatingBar;
        TextView commentDes;
        TextView commentTime;
    }

}
