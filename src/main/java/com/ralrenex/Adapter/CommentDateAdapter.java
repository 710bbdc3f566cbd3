/*
 * Binds each comment entry to a recycled row: avatar through the shared ImageLoader, nickname,
 * message, relative time from DateUtil.formatPassedTime, and remark. A tap on the delete button is
 * forwarded to an optional CommentListener with that row's comment. The adapter itself never
 * removes anything from the list.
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
import com.ralrenex.entity.CommentDate;
import com.ralrenex.lorvinex.R;
import com.ralrenex.until.DateUtil;

import java.util.List;

/** 约评列表：评论人的头像、昵称、评论、时间和被评论的约会，删除按钮交给监听 */
public class CommentDateAdapter extends BaseAdapter {

	/**
	 * Callback for the delete button; despite its name, it fires only from that button, not from a
	 * tap on the row.
	 */
	public interface CommentListener {
		void onCommentTap(CommentDate.CommentDateInfo comment);
	}

	private final Context context;
	private final List<CommentDate.CommentDateInfo> comments;
	/**
	 * May stay null; delete taps are then ignored.
	 */
	private CommentListener listener;

	public CommentDateAdapter(Context context, List<CommentDate.CommentDateInfo> comments) {
		this.context = context;
		this.comments = comments;
	}

	public void setCommentListener(CommentListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row's layout params come from the
			// list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_date, parent, false);
		}
		final CommentDate.CommentDateInfo c = comments.get(position);
		ImageLoader.getInstance().displayImage(c.getAvatar(), (ImageView) convertView.findViewById(R.id.commentDateAvatar));
		((TextView) convertView.findViewById(R.id.commentDateName)).setText(c.getNickname());
		((TextView) convertView.findViewById(R.id.commentDateMsg)).setText(c.getMsg());
		((TextView) convertView.findViewById(R.id.commentDateTime)).setText(DateUtil.formatPassedTime(c.getTime()));
		((TextView) convertView.findViewById(R.id.commentDateRemark)).setText(c.getRemark());
		// A new listener is set on every bind because a recycled row may have shown another
		// comment; c is final so the click captures the current one.
		convertView.findViewById(R.id.commentDateDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCommentTap(c);
				}
			}
		});
		return convertView;
	}
}
