/*
 * Adapter for the group dynamics list. Each row is the item layout wrapped in a SlideView so it
 * can be swiped open to reveal a delete control, and the ViewHolder rides on the SlideView's tag
 * for reuse. Delete and action taps are passed by position to listeners the host sets. The related
 * user's avatar and name are filled in asynchronously through UserCententManager.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.GroupDynamicMessage.GroupDynamicMessageInfo;
import com.ralrenex.myview.SlideView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 * 群动态列表：每条显示相关用户的头像、名字和动态内容，可左滑删除；
 * 可查看的动态（进群成功、有人申请等）显示“查看”按钮。
 */
public class GroupDynamicAdapter extends LorviNexAdapter {
	private LorvinexBaseActivity mActivity;
	private List<GroupDynamicMessageInfo> mDynamicMsgs;
	private ImageLoader mLoader;
	private DisplayImageOptions mOption;
	private OnDeleteListener mOnDeleteListener;
	private OnAcceptClickListener mOnAcceptClickListener;

	public GroupDynamicAdapter(LorvinexBaseActivity activity, List<GroupDynamicMessageInfo> dynamicMsgs) {
		mActivity = activity;
		mDynamicMsgs = dynamicMsgs;
		mLoader = ImageLoader.getInstance();
		// Rounded avatar options come from the application; 10 is passed straight to
		// getNumRadiusOptions.
		mOption = activity.application.getNumRadiusOptions(10);
	}

	public void setOnDeleteListener(OnDeleteListener l) {
		mOnDeleteListener = l;
	}

	public void setOnAcceptClickListener(OnAcceptClickListener l) {
		mOnAcceptClickListener = l;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be bound before any data arrives.
		return mDynamicMsgs == null ? 0 : mDynamicMsgs.size();
	}

	@Override
	public GroupDynamicMessageInfo getItem(int position) {
		return mDynamicMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(final int position, View convertView, ViewGroup parent) {
		SlideView slideView;
		ViewHolder holder;
		// A recycled row is always a SlideView built in this branch, which is why the cast and the
		// tag lookup below hold.
		if (convertView == null) {
			View view = mActivity.getLayoutView(R.layout.item_group_dynamic_layout);
			slideView = new SlideView(mActivity, view);
			holder = new ViewHolder(view);
			slideView.setTag(holder);
		} else {
			slideView = (SlideView) convertView;
			holder = (ViewHolder) slideView.getTag();
		}
		final SlideView finalSlideView = slideView;
		// Listeners are set again on every bind because a recycled holder would otherwise report
		// the position of the row it showed before. The captured SlideView is handed to the delete
		// listener together with the position.
		holder.deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the tap is ignored.
				if (mOnDeleteListener != null) {
					mOnDeleteListener.onDelete(finalSlideView, position);
				}
			}
		});
		holder.actionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnAcceptClickListener != null) {
					mOnAcceptClickListener.onAccept(position);
				}
			}
		});
		initView(holder, getItem(position));
		return slideView;
	}

	private void initView(final ViewHolder holder, GroupDynamicMessageInfo info) {
		holder.word.setText(info.getMsg().getContent());
		// 与 GroupDynamicActivity 的点击处理一致：类型2且ac为1时查看群，类型6时查看用户
		boolean canView = (info.getType() == 2 && info.getMsg().getAc() == 1) || info.getType() == 6;
		holder.actionBtn.setVisibility(canView ? View.VISIBLE : View.GONE);
		// The name is cleared first so that a recycled row does not keep the previous user's name
		// while the lookup runs.
		holder.name.setText("");
		// The user is looked up by the message's uid. The callback fills in the avatar and a
		// display name built by UserHelper.getFriendGemo from the user's id and nickname.
		UserCententManager.getMessageManager(mActivity.getApplicationContext())
				.getUserInfoItem(info.getMsg().getUid(), new UserCententManager.OnUserRequest() {
					@Override
					public void onUser(UserInfo user) {
						// A null user leaves the name blank.
						if (user != null) {
							mLoader.displayImage(user.getAvatar(), holder.head, mOption);
							holder.name.setText(UserHelper.getFriendGemo(user.getId(), user.getNickname()));
						}
					}
				});
	}

	/**
	 * Caches the row's child views; the delete control is the view with id holder.
	 */
	static class ViewHolder {
		View deleteView;
		ImageView head;
		TextView name;
		TextView word;
		Button actionBtn;

		ViewHolder(View view) {
			deleteView = view.findViewById(R.id.holder);
			head = (ImageView) view.findViewById(R.id.head);
			name = (TextView) view.findViewById(R.id.name);
			word = (TextView) view.findViewById(R.id.word);
			actionBtn = (Button) view.findViewById(R.id.actionBtn);
		}
	}

	/**
	 * Receives the row's SlideView and position when its delete control is tapped.
	 */
	public interface OnDeleteListener {
		void onDelete(SlideView slideView, int position);
	}

	/**
	 * Receives the row's position when its action button is tapped; that button is shown only for
	 * viewable items.
	 */
	public interface OnAcceptClickListener {
		void onAccept(int position);
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return mActivity;
	}
}
