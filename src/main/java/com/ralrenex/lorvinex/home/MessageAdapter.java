/*
 * Binds each conversation to a slidable row with a front layout and a right-hand delete layout,
 * and no left layout. Custom conversations take their title, summary, time and unread count from
 * their last extra message, while IM conversations take them from the SDK. A P2P row is first
 * named by show name or user id, then renamed by an asynchronous user lookup. Click listeners are
 * set again on every bind, so the positions they capture follow row recycling.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.ICustomConversation;
import com.ralrenex.entity.conversation.PushMessage;
import com.ralrenex.myview.slidelist.SlideBaseAdapter;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * Rows of the message list: IM conversations and the local custom rows (system, order,
 * customer server). Each row slides left to show its delete button; the customer server row (custom type 5)
 * answers taps through the fixation listener, the others through the list's item click.
 */
public class MessageAdapter extends SlideBaseAdapter {

	private LorvinexBaseActivity activity;
	private List<YWConversation> conversations;
	private OnConversationDeleteListener deleteListener;
	private OnFixationClickListener fixationClickListener;

	public MessageAdapter(LorvinexBaseActivity activity, List<YWConversation> conversations) {
		super(activity);
		this.activity = activity;
		this.conversations = conversations;
	}

	public void setConversationDeleteListener(OnConversationDeleteListener listener) {
		this.deleteListener = listener;
	}

	public void setFixationItemClickListener(OnFixationClickListener listener) {
		this.fixationClickListener = listener;
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_message;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.item_message_delete;
	}

	@Override
	public View getLorvinexView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createConvertView(position);
			holder = new ViewHolder();
			holder.content = convertView.findViewById(R.id.messageContentLayout);
			holder.headImage = (ImageView) convertView.findViewById(R.id.messageHeadImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.messageNameText);
			holder.msgText = (TextView) convertView.findViewById(R.id.messageMsgText);
			holder.timeText = (TextView) convertView.findViewById(R.id.messageTimeText);
			holder.unreadText = (TextView) convertView.findViewById(R.id.messageUnreadText);
			holder.deleteBtn = convertView.findViewById(R.id.messageDeleteBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		YWConversation conversation = conversations.get(position);
		String name;
		String msg;
		long time;
		int unread;
		boolean fixation = false;
		if (conversation.getConversationType() == YWConversationType.Custom) {
			// A Custom type is cast to ICustomConversation and its last extra message to
			// PushMessage, so any other implementation there would throw ClassCastException.
			ICustomConversation custom = (ICustomConversation) conversation;
			PushMessage pushMessage = (PushMessage) custom.getLastExtraMessage();
			name = pushMessage.getTitle();
			msg = pushMessage.getSummary();
			// Push times are seconds; Integer.MAX_VALUE marks a default row with no real time.
			time = pushMessage.getTime() == Integer.MAX_VALUE ? 0 : pushMessage.getTime();
			unread = pushMessage.getUnreadCount();
			fixation = custom.getType() == ICustomConversation.TYPE_CUSTOMER_SERVER;
			// Order rows get the order icon; system rows and every other custom type share the app
			// icon.
			switch (custom.getType()) {
			case ICustomConversation.TYPE_SYSTEM:
				holder.headImage.setImageResource(R.drawable.app_head_icon);
				break;
			case ICustomConversation.TYPE_ORDER:
				holder.headImage.setImageResource(R.drawable.order_notice_icon);
				break;
			default:
				holder.headImage.setImageResource(R.drawable.app_head_icon);
				break;
			}
		} else {
			name = conversation.getConversationId();
			if (conversation.getConversationType() == YWConversationType.P2P) {
				YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
				// Prefers the contact's show name and falls back to its user id when the show name
				// is null.
				if (body.getContact().getShowName() != null) {
					name = body.getContact().getShowName();
				} else {
					name = body.getContact().getUserId();
				}
			}
			msg = conversation.getLatestContent();
			// Milliseconds are divided down to seconds so both branches give calculateTime the
			// same unit; for example, 1500000000123 ms becomes 1500000000.
			time = conversation.getLatestTimeInMillisecond() / 1000;
			unread = conversation.getUnreadCount();
			holder.headImage.setImageResource(R.drawable.head);
		}

		holder.nameText.setText(name);
		// The tag records which conversation the row shows now, and the lookup callback checks it
		// before writing.
		holder.nameText.setTag(conversation);
		if (conversation.getConversationType() == YWConversationType.P2P) {
			// named as the chat screen names it: the friend's memo, else the user's nickname
			final TextView nameText = holder.nameText;
			final YWConversation p2p = conversation;
			String userId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
			// Integer.valueOf throws NumberFormatException unless the user id is a decimal number,
			// so P2P contact ids must be numeric.
			UserCententManager.getMessageManager(activity).getUserInfoItem(Integer.valueOf(userId), new UserCententManager.OnUserRequest() {
				@Override
				public void onUser(UserInfo userInfo) {
					// the row may show another conversation by the time the lookup answers
					if (userInfo != null && nameText.getTag() == p2p) {
						nameText.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
					}
				}
			});
		}
		holder.msgText.setText(msg == null ? "" : msg);
		// A time of zero, including the Integer.MAX_VALUE default mapped to zero above, leaves the
		// time blank.
		holder.timeText.setText(time > 0 ? ComputingTime.calculateTime(time) : "");
		if (unread > 0) {
			holder.unreadText.setVisibility(View.VISIBLE);
			// The badge is capped: 150 shows as 99+, while 99 shows as 99.
			holder.unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			holder.unreadText.setVisibility(View.GONE);
		}

		if (fixation) {
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fixationClickListener != null) {
						// position is captured at bind time and stays correct only until the list
						// changes and the row is bound again.
						fixationClickListener.onItemCilck(position);
					}
				}
			});
		} else {
			// setOnClickListener marks a view clickable even for null, so clickable is cleared
			// too; this lets a recycled former fixation row pass taps back to the list's item
			// click.
			holder.content.setOnClickListener(null);
			holder.content.setClickable(false);
		}
		// Set on every bind so the captured position matches the row currently shown.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.onDelete(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		View content;
		ImageView headImage;
		TextView nameText;
		TextView msgText;
		TextView timeText;
		TextView unreadText;
		View deleteBtn;
	}

	/**
	 * Called with the adapter position of the row whose delete button was tapped; removing the
	 * item and refreshing the list are left to the listener.
	 */
	public interface OnConversationDeleteListener {
		void onDelete(int position);
	}

	/**
	 * Receives the adapter position of a tapped customer server row.
	 */
	public interface OnFixationClickListener {
		void onItemCilck(int position);
	}
}
