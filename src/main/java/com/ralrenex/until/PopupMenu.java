package com.ralrenex.until;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

/**
 * Share menu popping up from the bottom of the screen (layout menu_date_share): a title, the share
 * targets, one text item (getMenuText, e.g. 结束约会 / 举报约会) and 取消. A tap on a target or on
 * the text item goes to the listener with the view tapped; 取消 closes the menu.
 */
public class PopupMenu {

	public interface PopupMenuListener {
		void onClick(View v);
	}

	/** PopupMenuListener under the name the older screens use. */
	public interface OnPopupItemListener extends PopupMenuListener {
	}

	private static final int[] ITEM_IDS = { R.id.lin_friend_circle, R.id.lin_qqspace, R.id.lin_wx_friend,
			R.id.lin_xl_blog, R.id.lin_xy_friend, R.id.lin_xy_qq, R.id.report_date };

	private Activity activity;
	private PopupWindow popupWindow;
	private View contentView;
	private PopupMenuListener listener;

	public PopupMenu(Activity activity) {
		this.activity = activity;
	}

	public PopupMenu create() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.menu_date_share, null);
		View.OnClickListener itemClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		for (int id : ITEM_IDS) {
			View item = contentView.findViewById(id);
			if (item != null) {
				item.setOnClickListener(itemClick);
			}
		}
		View cancel = contentView.findViewById(R.id.menu_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		return this;
	}

	public PopupMenu build() {
		return create();
	}

	public void setTitle(int resId) {
		((TextView) contentView.findViewById(R.id.menu_title)).setText(resId);
	}

	public void setHeaderVisible(boolean visible) {
		contentView.findViewById(R.id.menu_title).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnItemClickListener(PopupMenuListener listener) {
		this.listener = listener;
	}

	public void setOnPopupItemListener(PopupMenuListener listener) {
		this.listener = listener;
	}

	public View findItemView(int id) {
		return contentView.findViewById(id);
	}

	/** The single text item of the menu. */
	public TextView getMenuText() {
		return (TextView) contentView.findViewById(R.id.report_date);
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void show() {
		if (popupWindow == null) {
			create();
		}
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
