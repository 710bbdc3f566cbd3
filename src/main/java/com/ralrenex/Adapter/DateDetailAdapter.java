package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.DateComment;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.until.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会详情页的列表：第 0 行是详情头，其后按模式列出报名的人（20）、评论（21）或看过的人（22）；
 * 模式 23 只有详情头。列表为空时显示空视图。
 */
public class DateDetailAdapter extends LorviNexAdapter {

	public interface OnDetailItemListener {
		public void onJoinUserClick(int position);
	}

	private final LorvinexBaseActivity activity;
	private final View header;
	private View loadingView;
	private View emptyView;
	private OnDetailItemListener listener;
	private int mode = 21;
	private List<UserInfo> joiners = new ArrayList<UserInfo>();
	private List<UserInfo> viewers = new ArrayList<UserInfo>();
	private List<DateComment.DateCommentInfo> comments = new ArrayList<DateComment.DateCommentInfo>();

	public DateDetailAdapter(LorvinexBaseActivity activity, View header) {
		this.activity = activity;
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

	public void setJoiners(List<UserInfo> joiners) {
		this.joiners = joiners;
		notifyDataSetChanged();
	}

	public void setViewers(List<UserInfo> viewers) {
		this.viewers = viewers;
		notifyDataSetChanged();
	}

	public void setComments(List<DateComment.DateCommentInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	private List<?> current() {
		switch (mode) {
		case 20:
			return joiners;
		case 21:
			return comments;
		case 22:
			return viewers;
		default:
			return new ArrayList<Object>();
		}
	}

	@Override
	public int getCount() {
		int n = current().size();
		if (n == 0 && mode != 23 && emptyView != null) {
			return 2;
		}
		return 1 + n;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 || current().isEmpty() ? null : current().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		if (current().isEmpty()) {
			return 1;
		}
		return mode == 21 ? 2 : 3;
	}

	@Override
	public View getLorvinexView(final int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			return header;
		}
		if (type == 1) {
			return emptyView;
		}
		if (type == 2) {
			if (view == null) {
				view = activity.getLayoutView(R.layout.item_date_comment);
			}
			DateComment.DateCommentInfo c = comments.get(position - 1);
			String name = c.getNickname();
			if (c.getTouid() != 0 && c.getTonickname() != null) {
				name = name + " 回复 " + c.getTonickname();
			}
			((TextView) view.findViewById(R.id.dateCommentName)).setText(name);
			((TextView) view.findViewById(R.id.dateCommentMsg)).setText(c.getMsg());
			((TextView) view.findViewById(R.id.dateCommentTime)).setText(DateUtil.format(c.getTime()));
			return view;
		}
		if (view == null) {
			view = activity.getLayoutView(R.layout.item_date_user);
		}
		UserInfo user = (UserInfo) current().get(position - 1);
		activity.imageLoader.displayImage(user.getAvatar(), (ImageView) view.findViewById(R.id.dateUserAvatar), activity.options);
		((TextView) view.findViewById(R.id.dateUserName)).setText(user.getNickname());
		if (mode == 20) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onJoinUserClick(position - 1);
					}
				}
			});
		} else {
			view.setOnClickListener(null);
		}
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
