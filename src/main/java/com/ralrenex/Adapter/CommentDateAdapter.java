package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.CommentDate;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.until.DateUtil;

import java.util.List;

/**
 * 约会评论列表：头像、昵称、内容、时间；长按一行交给 CommentListener
 */
public class CommentDateAdapter extends LorviNexAdapter {

	public interface CommentListener {
		public void onCommentTap(CommentDate.CommentDateInfo comment);
	}

	private final LorvinexBaseActivity activity;
	private final List<CommentDate.CommentDateInfo> items;
	private CommentListener commentListener;

	public CommentDateAdapter(LorvinexBaseActivity activity, List<CommentDate.CommentDateInfo> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setCommentListener(CommentListener listener) {
		commentListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutView(R.layout.item_comment_date);
		}
		final CommentDate.CommentDateInfo item = items.get(position);
		activity.imageLoader.displayImage(item.getAvatar(), (ImageView) view.findViewById(R.id.commentAvatar), activity.options);
		((TextView) view.findViewById(R.id.commentName)).setText(item.getNickname());
		((TextView) view.findViewById(R.id.commentMsg)).setText(item.getMsg());
		((TextView) view.findViewById(R.id.commentTime)).setText(DateUtil.format(item.getTime()));
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (commentListener != null) {
					commentListener.onCommentTap(item);
				}
				return true;
			}
		});
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
