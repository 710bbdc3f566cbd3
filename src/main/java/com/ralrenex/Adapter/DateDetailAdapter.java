/*
 * Drives a detail list whose first row is always a supplied header view, followed by one of three
 * lists chosen by mode. getItemViewType sorts each position into header, loading, empty, comment
 * or user rows, and getView, isEnabled and getCount all follow that sorting. Each list setter and
 * setMode calls notifyDataSetChanged, so the list redraws after any of them. The loading and empty
 * views must be set before they are needed, because getView returns them exactly as given.
 */
package com.ralrenex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.DateComment;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.until.DateUtil;

import java.util.List;

/**
 * 约会详情列表：第 0 行是详情头，其后按模式列出报名的人（20）、评论（21）或看过的人（22）；
 * 列表还没给时显示加载中，给了但为空时显示空视图。只有评论行可点；报名的人一行的私聊按钮交给监听
 */
public class DateDetailAdapter extends BaseAdapter {

	public interface OnDetailItemListener {
		void onJoinUserClick(int position);
	}

	private final Context context;
	/**
	 * Returned as is for row 0; it is never inflated or recycled here.
	 */
	private final View header;
	private View loadingView;
	private View emptyView;
	private List<DateComment.DateCommentInfo> comments;
	private List<UserInfo> viewers;
	private List<UserInfo> joiners;
	private int mode;
	private OnDetailItemListener listener;

	public DateDetailAdapter(Context context, View header) {
		this.context = context;
		this.header = header;
	}

	public void setOnDetailItemListener(OnDetailItemListener listener) {
		this.listener = listener;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public void setComments(List<DateComment.DateCommentInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	public void setViewers(List<UserInfo> viewers) {
		this.viewers = viewers;
		notifyDataSetChanged();
	}

	public void setJoiners(List<UserInfo> joiners) {
		this.joiners = joiners;
		notifyDataSetChanged();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	/**
	 * Maps mode 20, 21 and 22 to joiners, comments and viewers; any other mode gives null.
	 */
	private List<?> current() {
		switch (mode) {
		case 20:
			return joiners;
		case 21:
			return comments;
		case 22:
			return viewers;
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		// For a mode outside 20..22, only the header row shows.
		if (mode < 20 || mode > 22) {
			return 1;
		}
		List<?> list = current();
		// A missing or empty list still takes one row for the loading or empty view, e.g. 3
		// comments give 4 rows, and none give 2.
		return 1 + (list == null || list.isEmpty() ? 1 : list.size());
	}

	@Override
	public Object getItem(int position) {
		List<?> list = current();
		// Row 0 and the placeholder row have no item; every other row is offset by one because of
		// the header.
		return position == 0 || list == null || list.isEmpty() ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Five types: 0 header, 1 loading, 2 empty, 3 comment, 4 user. The list keeps a separate
		// recycle pool for each type, so a comment row is never handed to a user row.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		List<?> list = current();
		if (list == null) {
			return 1;
		}
		if (list.isEmpty()) {
			return 2;
		}
		return mode == 21 ? 3 : 4;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only comment rows are clickable; the header, placeholders and user rows ignore item
		// clicks.
		return getItemViewType(position) == 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			return header;
		case 1:
			return loadingView;
		case 2:
			return emptyView;
		case 3: {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_date_comment, parent, false);
			}
			// Type 3 occurs only in mode 21, so comments is the current list here; a reply (touid
			// above 0) is prefixed with the target's nickname.
			DateComment.DateCommentInfo c = comments.get(position - 1);
			ImageLoader.getInstance().displayImage(c.getAvatar(), (ImageView) convertView.findViewById(R.id.dateCommentAvatar));
			((TextView) convertView.findViewById(R.id.dateCommentName)).setText(c.getNickname());
			((TextView) convertView.findViewById(R.id.dateCommentMsg)).setText(c.getTouid() > 0
					? "回复 " + c.getTonickname() + "：" + c.getMsg() : c.getMsg());
			((TextView) convertView.findViewById(R.id.dateCommentTime)).setText(DateUtil.formatPassedTime(c.getTime()));
			return convertView;
		}
		default: {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_date_user, parent, false);
			}
			// Reached only in mode 20 or 22, so getItem yields a UserInfo from joiners or viewers.
			UserInfo u = (UserInfo) getItem(position);
			ImageLoader.getInstance().displayImage(u.getAvatar(), (ImageView) convertView.findViewById(R.id.dateUserAvatar));
			((TextView) convertView.findViewById(R.id.dateUserName)).setText(u.getNickname());
			View chat = convertView.findViewById(R.id.dateUserChat);
			// The chat button shows only for joiners; the listener gets the index in the joiner
			// list, which is position minus one for the header.
			chat.setVisibility(mode == 20 ? View.VISIBLE : View.GONE);
			chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onJoinUserClick(position - 1);
					}
				}
			});
			return convertView;
		}
		}
	}
}
