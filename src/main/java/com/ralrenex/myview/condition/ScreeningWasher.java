/*
 * Manages a row of filter titles and one shared container that shows at most one WasherPanel
 * fragment at a time. layoutTitleBy and layoutPanelBy must be called before addOneSW, or no titles
 * are added. Each title click opens its panel by adding it to the container or replacing the
 * current one, or closes it if it is already added. Each panel's attach and detach callbacks then
 * mark its title selected and show or hide the container. Touches below the panel content close
 * whichever panel is showing.
 */
package com.ralrenex.myview.condition;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/** 
 * 筛选界面管理者
 */
public class ScreeningWasher {
	private LorvinexBaseActivity cAct;
	private LinearLayout cTitleLayout;

	private LinearLayout cPanelLayout;
	private int cPanelLayoutId;
	private FragmentManager cFma;

	/**
	 * The given FragmentManager is used for every open and close transaction.
	 */
	public ScreeningWasher(LorvinexBaseActivity act, FragmentManager fma) {
		cAct = act;
		cFma = fma;
	}

	public void layoutTitleBy(int id) {
		cTitleLayout = (LinearLayout) cAct.findViewById(id);
	}

	public void layoutPanelBy(int id) {
		cPanelLayoutId = id;
		cPanelLayout = (LinearLayout) cAct.findViewById(id);
		cPanelLayout.setBackgroundColor(0x80000000);
		cPanelLayout.setVisibility(View.GONE);
		// 点击面板内容下方的空白区域时关闭当前筛选器
		cPanelLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch below the bottom of the first child, the blank area under the panel
				// content, closes the panel and is consumed. Other touches return false and reach
				// the panel normally.
				boolean ret = false;
				View childAt = cPanelLayout.getChildAt(0);
				if (null != childAt
						&& event.getY() > childAt.getBottom()) {
					close(null);
					ret = true;
				}
				return ret;
			}
		});
	}

	private LinearLayout.LayoutParams getTitleLayoutParams(){
		// A zero width with weight 1 makes every title cell share the row equally.
		LinearLayout.LayoutParams ret = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		ret.weight = 1;
		return ret;
	}
	private TextView createTitleTextView() {
		TextView ret = new TextView(cAct);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ret.setLayoutParams(ll);
		ret.setTextSize(14);
		// A color state list lets the title's color follow its selected state, which the attach
		// listener toggles.
		ret.setTextColor(cAct.getResources().getColorStateList(R.color.screening_washer_text_color));
		ret.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.screening_washer_arrow, 0);
		ret.setCompoundDrawablePadding(16);
		return ret;
	}
	private View createTitleView(TextView tv) {
		LinearLayout ret = new LinearLayout(cAct);
		ret.setLayoutParams(getTitleLayoutParams());
		ret.setOrientation(LinearLayout.VERTICAL);
		ret.setGravity(Gravity.CENTER);
		ret.addView(tv);
		return ret;
	}

	/**
	 * 增加创建一个筛选器
	 */
	public void addOneSW(WasherPanel panel) {
		// Without both layouts resolved, the panel is silently ignored.
		if (null != cTitleLayout && null != cPanelLayout) {
			TextView titleTv = createTitleTextView();
			titleTv.setText(panel.getPanelTitle());
			
			View titleCell = createTitleView(titleTv);
			
			
			titleCell.setOnClickListener(new OnTitleSelectListener(panel));
			cTitleLayout.addView(titleCell);
			// The panel keeps its title TextView, and its attach listener toggles that same view's
			// selection.
			panel.setTitleText(titleTv);
			panel.setAttachDetachListener(new PanelAttachDetachListener(titleTv));
		}
	}
	
	private class OnTitleSelectListener implements View.OnClickListener{
		private WasherPanel panel;
		private OnTitleSelectListener(WasherPanel panel){this.panel = panel;}

		@Override
		public void onClick(View v) {
			// Clicking the title of the panel already showing closes it; otherwise that panel
			// takes over the container.
			if (panel.isAdded()) {
				close(panel);
			} else {
				open(panel);
			}
		}
	}
	
	private class PanelAttachDetachListener implements WasherPanel.AttachDetachListener{
		private View cView;
		private PanelAttachDetachListener(View view) {cView = view;}
		
		@Override
		public void onAttach(Activity act) {
			cView.setSelected(true);
			cPanelLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onDetach() {
			cView.setSelected(false);
			cPanelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 取消某个筛选器，如果传入NULL取消当前的筛选器
	 * 
	 * @param panel
	 */
	public void close(WasherPanel panel) {
		FragmentManager fma = cFma;
		FragmentTransaction ft = fma.beginTransaction();
		// 如果panel==null 取消当前的筛选器
		if (null == panel) {
			// With null, the current panel is whatever fragment occupies the container. If nothing
			// is there, an empty transaction is committed.
			Fragment fragment = fma.findFragmentById(cPanelLayoutId);
			if(null != fragment)
				ft.remove(fragment);
		} else {
			ft.remove(panel);
		}
		ft.commit();
	}

	/**
	 * 激活某一个筛选器
	 * 
	 * @param panel
	 */
	public void open(WasherPanel panel) {
		FragmentManager fma = cFma;
		FragmentTransaction ft = fma.beginTransaction();
		// The cast assumes the container only ever holds WasherPanel fragments.
		WasherPanel curFragment = (WasherPanel)fma.findFragmentById(cPanelLayoutId);
		// 当前没有显示中的筛选器
		if (null == curFragment) {
			// Add is used when the container is empty; otherwise replace removes the shown panel
			// so only one occupies the container.
			ft.add(cPanelLayoutId, panel);
		} else {
			ft.replace(cPanelLayoutId, panel);
		}
		ft.commit();
	}
}
