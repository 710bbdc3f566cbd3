/*
 * Binds a list of service comments into rows showing the commenter's name, comment text, date, a
 * star rating and an avatar. Rows reuse their inflated views through a ViewHolder kept in the view
 * tag. Tapping an avatar asks the hosting activity to open that commenter's profile by id. The
 * activity supplies layout inflation, the image loader and the image options read once in the
 * constructor.
 */
package com.ralrenex.lorvinex.angle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.ServiceComment.CommentInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class ServiceInfoAdapter extends LorviNexAdapter{
	LorvinexBaseActivity activity;
	List<CommentInfo> lists;
	DisplayImageOptions options;
	
	public ServiceInfoAdapter(LorvinexBaseActivity activity,List<CommentInfo> lists) {
		this.activity = activity;
		this.lists = lists;
		// The options are built once with a radius argument of 5 and reused for every avatar load
		// instead of per row.
		options = activity.application.getNumRadiusOptions(5);
	}
	
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		final CommentInfo commentInfo = lists.get(position);
		ViewHolder holder ;
		// A row is inflated and its children looked up only when no recycled view is offered; the
		// holder then lives in the tag so later reuses skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_service_comment);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.commentDes = (TextView) convertView.findViewById(R.id.commentDes);
			holder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
			holder.angleRatingBar = (RatingBar) convertView.findViewById(R.id.angleRatingBar);
			holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		holder.commentTime.setText(ComputingTime.getInitTime("yyyy-MM-dd", commentInfo.getTime()));
		holder.commentDes.setText(commentInfo.getMsg());
		// The stored point is divided by ten to get the star value, so a point of 45 gives a
		// rating of 4.5.
		float point = commentInfo.getPoint()/10f;
		holder.angleRatingBar.setRating(point);
		holder.userName.setText(UserHelper.getFriendGemo(commentInfo.getCuid(), commentInfo.getNickname()));
		
		//下载用户头像
		activity.imageLoader.displayImage(commentInfo.getAvatar(), holder.userHead, options);
		//跳转个人详情
		holder.userHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row always opens the
				// profile of the comment it now shows, not its previous one.
				activity.goOtherData(commentInfo.getCuid());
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
	
	class ViewHolder{
		TextView commentTime;
		TextView commentDes;
		TextView userName;
		ImageView userHead;
		RatingBar angleRatingBar;
	}

}
