/*
 * Pop-up window showing a single wheel over a string list, built through Builder. create either
 * sets up the default layout, whose confirm button reports the selected index to OnSelectListener
 * and dismisses, or wraps a caller-supplied view with only a tap-to-dismiss handler added. The
 * activity's decor view is stored as the anchor that show passes to showAtLocation.
 */
package com.ralrenex.until;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelPopwindow extends PopupWindow
{
	/**
	 * Exposed content view; it is also the fallback anchor in show when parent is null.
	 */
	public View view;
	/**
	 * Set by Builder.create to the activity's decor view.
	 */
	private View parent;

	public WheelPopwindow(View contentView, int width, int height)
	{
		super(contentView, width, height);
		this.view = contentView;
	}

	public void show()
	{
		// The window is shown with gravity 0 at offset 0,0, using the activity's window token when known.
		this.showAtLocation(parent != null ? parent : view, 0, 0, 0);
	}

	/**
	 * Holds options read only by create; once a custom content view is set, the list, wheel
	 * options and listener are ignored.
	 */
	public static class Builder
	{
		private LorvinexBaseActivity context;
		private int visibleNum = 5;
		private WheelPopwindow.OnSelectListener mOnSelectListener;
		private WheelView wheelView;
		private View contentView;
		/**
		 * Starting index into lists.
		 */
		private int curItem = 0;
		/**
		 * Drawable resource for the wheel's center overlay; 0 selects the default center
		 * background.
		 */
		private int centerBg = 0;
		private boolean isCyclic = false;
		private String[] lists = new String[]{};

		public Builder(LorvinexBaseActivity context)
		{
			this.context = context;
		}

		/** 设置自定义的视图 */
		public Builder setContentView(View v)
		{
			this.contentView = v;
			return this;
		}

		public WheelPopwindow.Builder setVisibleNum(int visibleNum)
		{
			this.visibleNum = visibleNum;
			return this;
		}

		public WheelPopwindow.Builder setIsCyclic(boolean isCyclic)
		{
			this.isCyclic = isCyclic;
			return this;
		}

		public WheelPopwindow.Builder setLists(String[] lists)
		{
			this.lists = lists;
			return this;
		}

		public WheelPopwindow.Builder setOnSelectListener(WheelPopwindow.OnSelectListener mOnSelectListener)
		{
			this.mOnSelectListener = mOnSelectListener;
			return this;
		}

		public WheelPopwindow.Builder setCurItem(int curItem)
		{
			this.curItem = curItem;
			return this;
		}

		public WheelPopwindow.Builder setWheelCenterBg(int centerBg)
		{
			this.centerBg = centerBg;
			return this;
		}

		/**
		 * A null contentView selects the default layout; otherwise the wheel setup is skipped and
		 * wheelView stays null.
		 */
		public WheelPopwindow create()
		{
			View view = contentView;
			if (view == null)
			{
				view = LayoutInflater.from(context).inflate(R.layout.wheel_pop_layout, null);
				FontManger.changeFonts((ViewGroup) view, context);
				wheelView = (WheelView) view.findViewById(R.id.popWheelView);

				ArrayWheelAdapter<String> wheelAdpter = new ArrayWheelAdapter<String>(context, lists);
				wheelAdpter.setItemResource(R.layout.wheel_pop_item_layout);
				wheelAdpter.setItemTextResource(R.id.wheelItemText);
				wheelView.setViewAdapter(wheelAdpter);

				wheelView.setShadowColor(context.getResources().getColor(R.color.start), context.getResources().getColor(R.color.center), context.getResources().getColor(R.color.end));
				wheelView.setWheelBackground(R.drawable.wheel_white_bg);
				if (centerBg != 0)
				{
					wheelView.setWheelForeground(centerBg);
				}
				else
				{
					wheelView.setWheelForeground(R.drawable.wheel_center_bg);
				}

				wheelView.setCyclic(isCyclic);
				wheelView.setVisibleItems(visibleNum);
				wheelView.setCurrentItem(curItem);

				wheelView.addClickingListener(new OnWheelClickedListener()
				{
					@Override
					public void onItemClicked(WheelView wheel, int itemIndex)
					{
						wheel.setCurrentItem(itemIndex, true);
					}
				});
			}

			// Full width, with height fitted to the content.
			final WheelPopwindow popWindow = new WheelPopwindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popWindow.parent = context.getWindow().getDecorView();
			popWindow.setAnimationStyle(R.style.popupwindowStyle);
			popWindow.update();
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			// A non-null background, together with focusable and outside-touchable, lets a touch
			// outside the window or the back key dismiss it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());

			// Tapping the root view, outside any child that handles its own clicks, dismisses
			// without reporting a selection.
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					popWindow.dismiss();
				}
			});

			// The confirm button exists only in the default layout, so it is wired only when no
			// custom view was given.
			if (contentView == null)
			{
				TextView confirm = (TextView) view.findViewById(R.id.wheelConfirm);
				confirm.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						if (mOnSelectListener != null)
						{
							// Reports the wheel index, not the string, so callers look it up in
							// their own list.
							mOnSelectListener.onSelect(wheelView.getCurrentItem());
						}
						popWindow.dismiss();
					}
				});
			}
			return popWindow;
		}

	}

	public interface OnSelectListener
	{
		public void onSelect(int position);
	}
}
