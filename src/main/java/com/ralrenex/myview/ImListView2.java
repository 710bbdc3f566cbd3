/*
 * ListView with a pull-down refresh header whose top padding follows the finger. Move events
 * change the padding by a third of the finger's travel, and setHeaderPadding clamps the value and
 * derives headStatus from it. After a release or an idle scroll, a HeadReboundThread steps the
 * padding back through main-thread Handler messages. When a rebound that started from Allhead
 * ends, onRefresh fires while refreshing is false. finishRefresh later posts message 1, which
 * clears refreshing and starts a rebound that hides the header.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

/**
 * 
 * 带有下拉刷新功能的ListView
 * 
 */
public class ImListView2 extends ListView {

	private View headerView;
	Context context;
	/**
	 * The last padding applied; the rebound thread reads it from its own thread to compute its
	 * next step.
	 */
	int headerPaddingTop;
	HeadReboundThread scrollThread;// 下拉刷新回弹线程

	public interface OnDropDownListener {

		/**
		 * 用于提示刷新事件
		 */
		void onRefresh();

		/**
		 * 用于知道下拉刷新时的当前动作
		 */
		void onPullDown(float distance);

		/**
		 * 触摸状态改变
		 */
		void onTouchStateChanged();

		void onDropDownCancel();

		/**
		 * 上拉事件
		 */
		void onPullUp(float distance);
	}

	public enum HeadStatus {
		NoTouch, NotAllhead, Allhead, Refresh, RefreshStop, anim
	}

	HeadStatus headStatus;// 当前滑动下拉刷新的状态

	private ImageView headerImage;

	public void initHeader() {
		headerView =
				LayoutInflater.from(context).inflate(
						R.layout.imlist_head_pull_refresh, null);
		// The header drawable must be an AnimationDrawable for this cast to work; it starts
		// animating at once.
		headerImage = (ImageView) headerView.findViewById(R.id.imHeadimage);
		((AnimationDrawable) headerImage.getDrawable()).start();
		addHeaderView(headerView);

		setOnScrollListener(scrollListener);
		scrollToBottomPending = false;
		headStatus = HeadStatus.NoTouch;
		refreshEnabled = true;
		touchDisabled = false;
	}

	public ImListView2(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
		initHeader();
	}

	/**
	 * 为false时不再更新下拉头的位置
	 */
	private boolean refreshEnabled;

	private boolean scrollToBottomPending;

	OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// On idle, a header that is not fully hidden (and not in RefreshStop) springs back;
			// any running rebound is cancelled first.
			if (headerView.getPaddingTop() != -headerHeight
					&& headStatus != HeadStatus.RefreshStop
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (scrollThread != null && !scrollThread.cancelled) {
					scrollThread.cancel();
				}
				startRebound();
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (dropDownListener != null) {
					dropDownListener.onTouchStateChanged();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	public void setonDrop_downListener(OnDropDownListener drop_downListener) {
		this.dropDownListener = drop_downListener;
	}

	public HeadStatus getHeadStatus() {
		return headStatus;
	}

	public void setisDisableOnTouch(boolean disableOnTouch) {
		this.touchDisabled = disableOnTouch;
	}

	private void startRebound() {
		scrollThread = new HeadReboundThread();
		scrollThread.start();
	}

	private float touchStartY;
	private int listHeight;
	private boolean touchDisabled;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean shouldIntercept = false;
		switch (ev.getAction()) {
		// A new touch cancels a rebound in progress so the finger takes over, and then records the
		// anchor Y.
		case MotionEvent.ACTION_DOWN:
			if (dropDownListener != null) {
				dropDownListener.onTouchStateChanged();
			}
			if (scrollThread != null) {
				scrollThread.cancel();
			}
			touchStartY = ev.getY(0);
			listHeight = getHeight();
			break;
		// Clearing the anchor makes the next move re-anchor instead of jumping by the gap between
		// fingers.
		case MotionEvent.ACTION_POINTER_UP:
			touchStartY = 0;
			break;
		case MotionEvent.ACTION_UP:
			startRebound();
			if (dropDownListener != null) {
				dropDownListener.onTouchStateChanged();
			}
			touchStartY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchDisabled) {
				touchStartY = ev.getY(0);
				return shouldIntercept;
			}
			// After a height change (for example a resize) or with no anchor, this event only
			// re-anchors and moves nothing.
			if (listHeight != getHeight() || touchStartY == 0) {
				listHeight = getHeight();
				touchStartY = ev.getY(0);
				return shouldIntercept;
			}
			float distance = ev.getY(0) - touchStartY;
			if (dropDownListener != null) {
				if (distance > 0)
					dropDownListener.onPullDown(distance);
				else
					dropDownListener.onPullUp(distance);
			}

			// The header moves only at the top of the list or when pushing up; a 90px drag changes
			// the padding by 30px.
			if (getFirstVisiblePosition() == 0 || distance < 0) {
				headerImage.setVisibility(VISIBLE);
				setHeaderPaddingAndUpdate(
						(int) (distance / 3 + headerView.getPaddingTop()));
			}
			touchStartY = ev.getY(0);

			// While any of the header is showing, the move is consumed so the list does not also
			// scroll.
			if (headerView.getPaddingTop() > -headerHeight)
				shouldIntercept = true;
			break;
		default:
			break;
		}
		if (!shouldIntercept)
			shouldIntercept = super.onTouchEvent(ev);
		return shouldIntercept;
	}

	/**
	 * 设置下拉头的上边距并更新下拉状态
	 * 
	 * @param padding
	 * @param setUp
	 *            为false时不做任何处理
	 */
	public void setHeaderPadding(int padding, boolean setUp) {

		if (setUp) {
			// Padding is clamped to the range from -headerHeight to getHeight() - headerHeight;
			// for a 100px header in an 800px list that range is -100 to 700.
			if (padding < -headerHeight) {
				padding = -headerHeight;
			}

			if (padding > getHeight() - headerHeight)
				padding = getHeight() - headerHeight;

			headerView.setPadding(headerView.getPaddingLeft(), padding,
					headerView.getPaddingRight(), headerView.getPaddingBottom());// 实现图标随手势下滚
			headerPaddingTop = padding;

			// A padding of exactly 0 matches no branch below, so headStatus keeps its previous
			// value.
			if (headStatus != HeadStatus.anim
					&& headStatus != HeadStatus.RefreshStop)// RefreshStop是刷新后刷新图标正在显示状态
			{
				if (headerPaddingTop > 0)
				{
					headStatus = HeadStatus.Allhead;
				} else if (headerPaddingTop <= -headerHeight)
				{
					headStatus = HeadStatus.NoTouch;
				} else if (headerPaddingTop < 0)
				{
					headStatus = HeadStatus.NotAllhead;
				}
			}
			updateRefreshFlag();// 刷新标志更新
		}
	}

	public void setHeaderPaddingAndUpdate(int padding) {

		setHeaderPadding(padding, refreshEnabled);
	}

	int headerHeight;// 刷新条高度
	OnDropDownListener dropDownListener;
	boolean refreshing;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header height is captured on the first measure that reports it; while it is still 0,
		// this runs again on later passes.
		if (headerHeight == 0) {
			headerHeight = headerView.getHeight();
			setHeaderPaddingAndUpdate(-headerHeight);
			updateRefreshFlag();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs once after each setAdapter or scrollToBottom, on the next layout pass.
		if (scrollToBottomPending) {
			setSelection(getBottom());
			scrollToBottomPending = false;
			headerImage.setVisibility(GONE);
		}
		super.onLayout(changed, l, t, r, b);
	};

	@Override
	public void setAdapter(ListAdapter adapter) {
		scrollToBottomPending = true;
		super.setAdapter(adapter);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	};

	/**
	 * Captures headStatus when created and moves the header toward the matching resting point in
	 * steps.
	 */
	class HeadReboundThread extends Thread {
		HeadStatus targetStatus;
		boolean cancelled = false;
		boolean cancellable;

		public void cancel() {
			if (cancellable)
				cancelled = true;
		}

		/**
		 * This constructor leaves cancellable false, so cancel() has no effect on the thread.
		 */
		public HeadReboundThread(boolean cancel) {
			this.targetStatus = ImListView2.this.headStatus;
		}

		public HeadReboundThread() {// 基础构造函数
			this.targetStatus = ImListView2.this.headStatus;
			this.cancellable = true;
		}

		@Override
		public void run()
		{
			super.run();
			try {
				// A short delay before the first step.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			while (!cancelled) {
				// 通知主线程的Handler把下拉头向上移动
				Message msg = handler.obtainMessage();
				msg.what = 2;

				// Each step is a fortieth of the list height every 5ms, so an 800px list moves
				// 20px per step.
				int currentPadding = headerPaddingTop - getHeight() / 40;// 每次回弹的步长
				// NotAllhead and RefreshStop move up until hidden, Allhead moves to 0, and any
				// other status returns without sending the final message.
				if (targetStatus == HeadStatus.NotAllhead
						|| targetStatus == HeadStatus.RefreshStop)
				{
					if (currentPadding <= -headerHeight)
					{
						// This may be below -headerHeight; setHeaderPadding clamps it.
						msg.arg1 = currentPadding;
						handler.sendMessage(msg);
						break;
					}
				} else if (targetStatus == HeadStatus.Allhead) {
					if (currentPadding <= 0)// 最终的归0
					{
						msg.arg1 = 0;
						handler.sendMessage(msg);
						break;
					}
				} else
					return;
				msg.arg1 = currentPadding;
				handler.sendMessage(msg);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Only the rebound still stored in scrollThread reports its final state; a replaced
			// one stays silent.
			if (scrollThread == this)
			{
				Message msg = handler.obtainMessage();// 通知主线程将状态置为回弹开始时的状态
				msg.what = 3;
				msg.arg1 = targetStatus.ordinal();
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Built on the constructing thread's Looper, so padding and status changes from the worker
	 * threads run on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 结束刷新
				refreshing = false;
				updateRefreshFlag();
				startRebound();
				break;
			case 2:// 回弹过程
				setHeaderPaddingAndUpdate(msg.arg1);
				break;
			case 3:
				// Allhead fires onRefresh only while refreshing is false, so repeated rebounds
				// trigger one refresh until finishRefresh.
				int finalState = msg.arg1;
				if (finalState == HeadStatus.NotAllhead.ordinal()
						|| finalState == HeadStatus.Refresh.ordinal()
						|| finalState == HeadStatus.RefreshStop.ordinal()) {
					headStatus = HeadStatus.NotAllhead;
					scrollThread = null;
				} else if (finalState == HeadStatus.Allhead.ordinal()) {
					if (dropDownListener != null && !refreshing) {
						refreshing = true;
						dropDownListener.onRefresh();
					}
					headStatus = HeadStatus.NoTouch;
					scrollThread = null;
				} else
					headStatus = HeadStatus.NoTouch;
				updateRefreshFlag();
				break;
			}
		}
	};

	/**
	 * Only Refresh turns padding updates off; anim leaves the flag as it was.
	 */
	public void updateRefreshFlag() {// 根据刷新状态选择处理refreshEnabled
		if (headStatus == HeadStatus.NotAllhead
				|| headStatus == HeadStatus.NoTouch)
			refreshEnabled = true;
		else if (headStatus == HeadStatus.Allhead)
			refreshEnabled = true;
		else if (headStatus == HeadStatus.Refresh)
			refreshEnabled = false;
		else if (headStatus == HeadStatus.RefreshStop)
			refreshEnabled = true;
	}

	public void scrollToBottom() {
		setSelection(getBottom());
		// The pending flag makes the next layout select the bottom again and hide the header
		// image.
		scrollToBottomPending = true;
	}

	private TextView bottomView;

	/**
	 * 显示或隐藏列表底部的"没有更多了"
	 */
	public void setBottomView(boolean show) {
		if (bottomView == null) {
			bottomView = new TextView(context);
			bottomView.setGravity(Gravity.CENTER);
			bottomView.setText("没有更多了");
			// Added once, as a non-selectable footer; later calls only toggle its visibility.
			addFooterView(bottomView, null, false);
		}
		bottomView.setVisibility(show ? VISIBLE : GONE);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void finishRefresh() {
		// RefreshStop stops setHeaderPadding from changing headStatus until message 3 sets
		// NotAllhead.
		headStatus = HeadStatus.RefreshStop;
		refreshStopThread = new RefreshStopThread();

		refreshStopThread.start();
		updateRefreshFlag();
	}

	private RefreshStopThread refreshStopThread;

	class RefreshStopThread extends Thread {

		@Override
		public void run() {

			super.run();
			// Handler message 1 then clears refreshing, and its updateRefreshFlag call turns
			// refreshEnabled back on, because headStatus is still RefreshStop.
			refreshEnabled = false;
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}
}
