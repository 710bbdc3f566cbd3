/*
 * Shows friend-verification notices as swipeable rows: each row layout is wrapped in a SlideView,
 * bound to a ViewHolder and filled by initView from a FriendVerifyMessageInfo plus a UserInfo
 * looked up through UserCententManager. Taps on the action button and the delete view are passed
 * on by row position to listeners the host sets with setOnActionClickListener and
 * setOnDeleteListener. Both listeners are optional, and taps are ignored while they are unset. The
 * message list is kept by reference as passed in, so items come straight from the caller's list.
 */
package com.ralrenex.lorvinex.IM;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.FriendVerifyMessage.FriendVerifyMessageInfo;
import com.ralrenex.myview.SlideView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class NoticeFriendAdapter extends LorviNexAdapter{
	private LorvinexBaseActivity mActivity;
	private List<FriendVerifyMessageInfo> mVerifyMsgs;
	private ImageLoader mLoader;
	private DisplayImageOptions mOption;
	public NoticeFriendAdapter(LorvinexBaseActivity activity,
			List<FriendVerifyMessageInfo> verifyMsgs){
		mVerifyMsgs = verifyMsgs;
		mActivity = activity;
		mLoader = ImageLoader.getInstance();
		// Fetched once here and reused for every avatar load in initView.
		mOption = activity.application.getNumRadiusOptions(10);
	}
	private OnActionClickListener mOnActionClickListener;
	public void setOnActionClickListener(OnActionClickListener l){
		this.mOnActionClickListener = l;
	}
	@Override
	public int getCount() {
		// A null list counts as empty. getItem has no such guard, so it relies on positions
		// staying inside this count.
		return mVerifyMsgs == null ? 0 : mVerifyMsgs.size();
	}

	@Override
	public FriendVerifyMessageInfo getItem(int position) {
		return mVerifyMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		FriendVerifyMessageInfo message = getItem(position);
		SlideView slideView;
		ViewHolder holder;
		if(convertView == null){
			View view = mActivity.getLayoutView(R.layout.item_notice_friend_layout);
			slideView = new SlideView(mActivity, view);
			holder = new ViewHolder(slideView);
			holder.actionBtn.setOnClickListener(mClickListener);
			slideView.setTag(holder);
		}else{
			slideView = (SlideView) convertView;
			holder = (ViewHolder) slideView.getTag();
		}
		holder.deleteView.setOnClickListener(new OnDeleteCallBack(slideView, position));
		// The position must be refreshed on every bind, because mClickListener reads it from this
		// tag. A recycled row would otherwise report the position it was first shown at.
		holder.actionBtn.setTag(position);
		initView(holder, message);
		return slideView;
	}

	/**
	 * Holds one row's views, bound by ButterKnife from their ids. deleteView is the R.id.holder
	 * view, which carries the delete callback.
	 */
	static class ViewHolder{
		@Bind(R.id.holder)
		View deleteView;
		@Bind(R.id.head)
		ImageView head;
		@Bind(R.id.name)
		TextView name;
		@Bind(R.id.word)
		TextView word;
        @Bind(R.id.actionText)
        TextView actionText;
        @Bind(R.id.actionBtn)
        Button actionBtn;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            
        }
	}

	/**
	 * The name, name colour, avatar and any pending image load are reset first so a recycled row
	 * never shows the previous user while the lookup is in flight. The message stored in the name
	 * tag marks which item the row currently shows.
	 */
	private void initView(final ViewHolder holder, final FriendVerifyMessageInfo message) {
		holder.name.setTag(message);
		holder.name.setText("");
		holder.name.setTextColor(mActivity.getResources().getColor(R.color.text_deep_content));
		mLoader.cancelDisplayTask(holder.head);
		holder.head.setImageDrawable(null);
		UserCententManager.getMessageManager(mActivity.getApplicationContext()).
		getUserInfoItem(message.getFromuid(), new UserCententManager.OnUserRequest() {
			@Override
			public void onUser(UserInfo user) {
				// The lookup can answer after the row has been rebound to another message. The
				// identity check against the tag drops such stale answers. With a null user the
				// name stays empty and the avatar stays blank.
				if(user != null && holder.name.getTag() == message){
					if(user.getIsSvip() == 1){
						holder.name.setTextColor(mActivity.getResources().getColor(R.color.vip_name_color));
						}else {
						holder.name.setTextColor(mActivity.getResources().getColor(R.color.text_deep_content));
							
						}
					mLoader.displayImage(user.getAvatar(), holder.head, mOption);
					holder.name.setText(UserHelper.getFriendGemo(user.getId(), user.getNickname()));
				}
			}
		});
		// Type 1 is an incoming request. For it, action 0 (pending) shows the action button, while
		// actions 1 and 2 hide the button and show an agreed or refused label. Type 2 is the other
		// side's reply and shows only a reply text.
		switch (message.getType()) {
		case 1:// 请求添加为好友
			switch (message.getAction()) {
			case 0:// 未处理
				holder.actionBtn.setVisibility(View.VISIBLE);
				holder.actionText.setVisibility(View.GONE);
				// An empty request message falls back to a default request text.
				holder.word.setText(TextUtils.isEmpty(message.getMsg()) ? "请求加为好友" : message.getMsg());
				break;
			case 1:// 已同意
				holder.actionBtn.setVisibility(View.GONE);
				holder.actionText.setVisibility(View.VISIBLE);
				holder.actionText.setText("已同意");
				holder.word.setText(TextUtils.isEmpty(message.getMsg()) ? "请求加为好友" : message.getMsg());
				break;
			case 2:// 已拒绝
				holder.actionBtn.setVisibility(View.GONE);
				holder.actionText.setVisibility(View.VISIBLE);
				holder.actionText.setText("已拒绝");
				holder.word.setText(TextUtils.isEmpty(message.getMsg()) ? "请求加为好友" : message.getMsg());
				break;
			}
			break;
		case 2:// 对方对好友请求的答复
			switch (message.getAction()) {
			case 1:
				holder.actionBtn.setVisibility(View.GONE);
				holder.actionText.setVisibility(View.GONE);
				holder.word.setText("对方已同意");
				break;
			case 2:
				holder.actionBtn.setVisibility(View.GONE);
				holder.actionText.setVisibility(View.GONE);
				holder.word.setText("对方已拒绝");
				break;
			}
			break;
		}
	}
	
	private OnDeleteListener mOnDeleteListener;
	public void setOnDeleteListener(OnDeleteListener l){
		mOnDeleteListener = l;
	}
	/**
	 * Keeps the SlideView and position captured at bind time and hands them to mOnDeleteListener
	 * on a tap.
	 */
	private class OnDeleteCallBack implements OnClickListener{
		private SlideView slideView;
		private int position;
		public OnDeleteCallBack(SlideView slideView, int position){
			this.slideView = slideView;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(mOnDeleteListener != null){
				mOnDeleteListener.onDelete(slideView, position);
			}
		}
		
	}
	public interface OnDeleteListener{
		void onDelete(SlideView slideView, int position);
	}
	/**
	 * One listener is shared by every row's action button. It unboxes the Integer position stored
	 * in the button tag by getLorvinexView.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			if(mOnActionClickListener != null){
				mOnActionClickListener.onClick(position);
			}
		}
	};
	public interface OnActionClickListener{
		void onClick(int position);
	}
	/**
	 * Returns the activity given to the constructor.
	 */
	@Override
	public LorvinexBaseActivity getContext() {
		return mActivity;
	}
}
