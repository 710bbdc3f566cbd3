/*
 * create inflates popup_menu, sends clicks on every row in ITEM_IDS and on the cancel row to this
 * object's onClick, and wraps the view in a focusable PopupWindow. Every other method uses
 * contentView or popupWindow, so create must be called first. Cancel is handled here; every other
 * row goes to the listener.
 */
package com.ralrenex.until.popup;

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
 * Menu popup along the bottom of the screen: a title, the share rows (the QQ friend row hidden until
 * shown), one text item the caller names and tags, and cancel. A click on a row or the text item
 * goes to the listener; the listener dismisses the menu.
 */
public class PopupMenu implements View.OnClickListener {

	public interface PopupMenuListener {
		void onClick(View v);
	}

	/**
	 * Only the rows in this list report to the listener; a row missing from it gets no click
	 * handler.
	 */
	private static final int[] ITEM_IDS = { R.id.lin_xy_friend, R.id.lin_friend_circle, R.id.lin_wx_friend,
			R.id.lin_xl_blog, R.id.lin_qqspace, R.id.lin_xy_qq, R.id.popup_menu_text };

	private Activity activity;
	private View contentView;
	private PopupWindow popupWindow;
	private TextView menuText;
	private PopupMenuListener listener;

	public PopupMenu(Activity activity) {
		this.activity = activity;
	}

	public void create() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_menu, null);
		menuText = (TextView) contentView.findViewById(R.id.popup_menu_text);
		for (int id : ITEM_IDS) {
			contentView.findViewById(id).setOnClickListener(this);
		}
		contentView.findViewById(R.id.menu_cancel).setOnClickListener(this);
		// The last argument makes the window focusable, so it receives touches and the back key.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touching outside the window or pressing the back
		// key dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	public void setTitle(int resId) {
		((TextView) contentView.findViewById(R.id.menu_title)).setText(resId);
	}

	public void setHeaderVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden title gives up its space and the rows move up.
		contentView.findViewById(R.id.menu_title).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public View findItemView(int id) {
		return contentView.findViewById(id);
	}

	public TextView getMenuText() {
		return menuText;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setOnItemClickListener(PopupMenuListener listener) {
		this.listener = listener;
	}

	public void show() {
		// Anchored to the decor view, so the popup sits at the bottom of the whole window
		// whichever view the caller has.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Cancel dismisses the menu here and is never passed to the listener.
		if (v.getId() == R.id.menu_cancel) {
			dismiss();
		} else if (listener != null) {
			listener.onClick(v);
		}
	}
}
