/*
 * Wraps a fixed bottom menu layout in which the share rows and the report item are all defined, so
 * no views are generated in code. getView inflates the layout and caches the title, report and
 * cancel views. setReportVisibile, setMenuTilte, findView and setOnMenuItemClickListener all read
 * views set there, so getView must have run first. One caller-supplied listener handles every row
 * and tells them apart by the view ids exposed as constants on OnMenuItemClick.
 */
package com.ralrenex.until.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.until.BottomBaseMenu;
import com.ralrenex.lorvinex.R;

/**
 * 约会的菜单
 * 
 */
public class DateShareMenu extends BottomBaseMenu {

	/**
	 * The constants are implicitly static and hold the ids of the clickable views, so an
	 * implementation can compare the clicked view's getId() against them.
	 */
	public interface OnMenuItemClick extends View.OnClickListener {
		public final int XY_QQ = R.id.lin_xy_qq;
		public final int FRIEND_CIRCLE = R.id.lin_friend_circle;
		public final int WX_FRIEND = R.id.lin_wx_friend;
		public final int XL_BLOG = R.id.lin_xl_blog;
		public final int QQSPACE = R.id.lin_qqspace;
		public final int XY_FRIEND = R.id.lin_xy_friend;
		public final int XY_REPORT = R.id.report_date;
	}

	private TextView zMenuTitleTextView;
	private TextView zReportTextView;
	private TextView zCancelTextView;
	private Context zContext;
	private View zContentView;

	/**
	 * Null until getView has run, like the cancel view getter below.
	 */
	public TextView getReportTextView() {
		return zReportTextView;
	}

	public TextView getCancelTextView() {
		return zCancelTextView;
	}

	/**
	 * Looks up any view inside the inflated layout, such as one of the OnMenuItemClick ids.
	 */
	public View findView(int viewRid) {
		return zContentView.findViewById(viewRid);
	}

	public DateShareMenu(Context context) {
		super(context);
		zContext = context;
	}

	/**
	 * 设置举报项及其分割线是否显示
	 * 
	 * @param visibille
	 */
	public void setReportVisibile(boolean visibille) {
		// The report item and its divider are shown or hidden together, so no stray divider
		// remains when reporting is off.
		int visibility = visibille ? View.VISIBLE : View.GONE;
		zContentView.findViewById(R.id.report_date).setVisibility(visibility);
		zContentView.findViewById(R.id.report_date_divide).setVisibility(
				visibility);
	}

	public void setMenuTilte(String menuTitle) {
		zMenuTitleTextView.setText(menuTitle);
	}

	public void setMenuTilte(int resId) {
		zMenuTitleTextView.setText(resId);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getView() {
		zContentView = LayoutInflater.from(zContext).inflate(
				R.layout.menu_date_share, null);
		zMenuTitleTextView = (TextView) zContentView
				.findViewById(R.id.menu_title);
		zReportTextView = (TextView) zContentView
				.findViewById(R.id.report_date);
		zCancelTextView = (TextView) zContentView.findViewById(R.id.menu_cancel);
		return zContentView;
	}

	/**
	 * The same listener instance goes on all six share rows and on the report view; the cancel
	 * view gets no handler here.
	 */
	public void setOnMenuItemClickListener(OnMenuItemClick onClickListener) {
		zContentView.findViewById(R.id.lin_friend_circle).setOnClickListener(
				onClickListener);
		zContentView.findViewById(R.id.lin_qqspace).setOnClickListener(
				onClickListener);
		zContentView.findViewById(R.id.lin_wx_friend).setOnClickListener(
				onClickListener);
		zContentView.findViewById(R.id.lin_xl_blog).setOnClickListener(
				onClickListener);
		zContentView.findViewById(R.id.lin_xy_friend).setOnClickListener(
				onClickListener);
		zContentView.findViewById(R.id.lin_xy_qq).setOnClickListener(
				onClickListener);
		zReportTextView.setOnClickListener(onClickListener);
	}

	@Override
	protected int getInAnimation() {
		return R.anim.roll_out;
	}

	@Override
	protected int getOutAnimation() {
		return R.anim.top_out;
	}
}
