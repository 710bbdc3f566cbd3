/*
 * A ListView whose header hides above the top and whose footer starts at zero height; both move by
 * changing padding or layout height rather than by scrolling. Finger moves in onTouchEvent change
 * the header's top padding directly. On release, releaseRefresh or animateHeadBack split the
 * remaining distance with addScrollSteps, and ScrollStepTask applies one step every 20 ms through
 * runStep. The shared state field links these paths: each touch sets it to touching, which stops a
 * running step chain, and the scroll listener puts it back to idle when scrolling stops.
 * headHeight stays 0 until onMeasure reads it, and until then the padding clamp has no real lower
 * bound.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

public class ImListview extends ListView {

	Context context;
	View headView;
	/**
	 * Header height in pixels, 0 until onMeasure first sees a laid-out header; at a top padding of
	 * -headHeight the header is fully hidden.
	 */
	public int headHeight;
	/**
	 * When true, onInterceptTouchEvent calls onLoadMore on every event it sees and keeps the touch
	 * from child views.
	 */
	private boolean interceptEvent;

	/**
	 * Holds one of the STATE_ constants; ScrollStepTask checks it before each step and stops when
	 * it is STATE_TOUCHING.
	 */
	int state;
	private boolean scrolledToBottom;// 是否已滚动到底部
	/**
	 * Y of the last handled touch point; 0 means there is no baseline, so the next move only
	 * records its position.
	 */
	float downY;
	/**
	 * Set when a pointer goes down or up, so the next move resets downY instead of measuring from
	 * another finger's position.
	 */
	boolean pointerDown;

	private static final int STATE_IDLE = 0;
	private static final int STATE_TOUCHING = 1;
	private static final int STATE_SETTLING = 2;
	private static final int STATE_SCROLLING = 3;
	private static final int ACTION_POINTER_DOWN = 5;

	private static final int DURATION_MS = 200;
	private static final int STEP_DELAY_MS = 20;
	public static final int MODE_HEAD = 1;
	public static final int MODE_FOOT = 2;
	public static final int MODE_DONE = 3;

	// 上拉加载更多触发接口
	public interface ImListViewListener {
		/**
		 * 下拉刷新记录
		 */
		public void onRefresh();

		/**
		 * 上拉加载更多记录
		 */
		public void onLoadMore();
	}

	public ImListViewListener getImListViewListener() {
		return imListViewListener;
	}

	public void setImListViewListener(ImListViewListener imListViewListener) {
		this.imListViewListener = imListViewListener;
	}

	ImListViewListener imListViewListener;

	View footView;
	int footHeight;
	/**
	 * True while the user drags or the list flings; onScroll then marks the state as scrolling.
	 */
	boolean suspended;
	OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				suspended = true;
			} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				suspended = true;
			} else {
				state = STATE_IDLE;
				suspended = false;
			}

			if (scrollChangeListener != null) {
				scrollChangeListener
						.onScrollStateChanged(view, scrollState);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
			if (suspended && state != STATE_SETTLING) {
				state = STATE_SCROLLING;
			}
            
			if (scrollChangeListener != null) {
				scrollChangeListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

			// The list counts as at its bottom when the first visible position plus the visible
			// count equals the total, e.g. 15 + 5 of 20.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				scrolledToBottom = true;
			} else {
				scrolledToBottom = false;
			}
		}

	};

	ScrollChangeListener scrollChangeListener;

	public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

	public interface ScrollChangeListener {
		public void onScrollStateChanged(AbsListView view, int scrollState);
		
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	public ImListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();
		initScrollListener();
	}

	private void initViews() {

		headView = LayoutInflater.from(context).inflate(
				R.layout.imlist_head_pull_refresh, null);
		ImageView imageview = (ImageView) headView
				.findViewById(R.id.imHeadimage);
		AnimationDrawable anim = (AnimationDrawable) imageview.getDrawable();
		anim.start();
		addHeaderView(headView);

		// The footer starts at zero height and grows only when setFootHeight rewrites its layout
		// params.
		footView = createFootView();
		addFooterView(footView);
	}

	private void initScrollListener() {
		state = STATE_IDLE;
		setOnScrollListener(scrollListener);
	}

	public void setInterceptEvent(boolean interceptEvent) {
		this.interceptEvent = interceptEvent;
	}

	@SuppressWarnings("deprecation")
	private View createFootView() {
		View ll = new LinearLayout(context);
		ll.setLayoutParams(new android.widget.AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, 0));

		return ll;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 初始化头部高度
		if (headHeight == 0) {
			headHeight = headView.getHeight();
			if (headHeight != 0) {
				setHeadPadding(-headHeight);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// On every size change the list selects its last adapter position.
		if (getAdapter() != null) {
			setSelection(getAdapter().getCount() - 1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptEvent && null != imListViewListener) {
			imListViewListener.onLoadMore();
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each touch event first marks the state as touching, which makes any pending
		// ScrollStepTask return and ends its chain.
		state = STATE_TOUCHING;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			state = STATE_TOUCHING;
			downY = ev.getY();

			break;

		case MotionEvent.ACTION_UP:
			downY = 0;

			releaseRefresh();
			break;

		case MotionEvent.ACTION_MOVE:
			if (downY == 0 || pointerDown) {
				downY = ev.getY();
				pointerDown = false;
				break;
			}
			float eventY = ev.getY();
			float absMoveY = eventY - downY;
			// Pulling down at the top adds one third of the finger travel to the header padding,
			// e.g. a 30 px move adds 10 px; pushing up subtracts the full travel, and
			// setHeadPadding keeps the result in range.
			if (absMoveY > 0) {

				if (isAtTop()) {
					float scale = absMoveY / 3f;
					int paddingTopY = headView.getPaddingTop();
					setHeadPadding((int) (scale + paddingTopY));
					downY = ev.getY();
				}
			} else {
				if (isAtTop()) {
					int paddingTopY = headView.getPaddingTop();
					setHeadPadding((int) (absMoveY + paddingTopY));
				}
			}
			downY = ev.getY();
			break;

		case ACTION_POINTER_DOWN:
			pointerDown = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pointerDown = true;
			break;
		default:
			break;
		}
		// The base ListView still gets every event, so the list scrolls normally alongside the
		// padding change.
		return super.onTouchEvent(ev);
	}

	/**
	 * Runs on finger up. If the first row is visible and the header shows, the header animates
	 * back; if the last row is visible and the footer has height, the footer shrinks toward
	 * footHeight.
	 */
	public void releaseRefresh() {
		// 释放回弹
		if (getFirstVisiblePosition() == 0 && headView.getPaddingTop() > -headHeight) {
			// Padding at or above 0 slides to exactly 0, leaving the header fully shown, and the
			// distance reduces to the padding itself, e.g. padding 50 gives 50 px of steps. A
			// padding between -headHeight and 0 slides to -headHeight instead.
			if (headView.getPaddingTop() >= 0) {
				List<Integer> steps = new ArrayList<Integer>();
				addScrollSteps(steps, headHeight + headView.getPaddingTop() - headHeight);
				if (steps.size() != 0) {
					state = STATE_SCROLLING;
					// Only this branch passes scrollCallback, so when the steps run out
					// ScrollStepTask calls onFinish instead of setting the state to idle.
					postDelayed(new ScrollStepTask(steps, MODE_HEAD,
							scrollCallback), STEP_DELAY_MS);
				}
			} else {
				List<Integer> steps = new ArrayList<Integer>();
				addScrollSteps(steps, headHeight + headView.getPaddingTop());
				if (steps.size() != 0) {
					state = STATE_SCROLLING;
					postDelayed(new ScrollStepTask(steps, MODE_HEAD, null), STEP_DELAY_MS);
				}
			}
		}

		// 释放刷新
		if (getLastVisiblePosition() == getCount() - 1 && footView.getHeight() > 0) {
			List<Integer> steps = new ArrayList<Integer>();
			// The distance is the current footer layout height minus the footHeight floor, applied
			// as negative MODE_FOOT steps.
			addScrollSteps(steps,getFootLayoutHeight(footView) - footHeight);
			System.out.println("FootView.getHeight()-footviewHeight"+(getFootLayoutHeight(footView) - footHeight));
			if (steps.size() != 0) {
				state = STATE_SCROLLING;
				postDelayed(new ScrollStepTask(steps, MODE_FOOT, null),
						STEP_DELAY_MS);
			}
		}
	}

	/**
	 * Slides the header from its current top padding back to -headHeight; e.g. headHeight 120 and
	 * padding 30 give 150 px, split into seven steps of 20 and one of 10.
	 */
	public void animateHeadBack() {
		// 释放回弹
		List<Integer> steps = new ArrayList<Integer>();
		addScrollSteps(steps, headHeight + headView.getPaddingTop());
		if (steps.size() != 0) {
			state = STATE_SCROLLING;
			postDelayed(
					new ScrollStepTask(steps, MODE_HEAD, null),
					STEP_DELAY_MS);
		}
	}

	/**
	 * Keeps the top padding between -headHeight and the list's own height, e.g. -200 with
	 * headHeight 120 becomes -120.
	 */
	final void setHeadPadding(int paddingY) {
		if (paddingY > getHeight()) {
			paddingY = getHeight();
		}
		if (paddingY < -headHeight) {
			paddingY = -headHeight;
		}
		headView.setPadding(headView.getPaddingLeft(), paddingY,
				headView.getPaddingRight(), headView.getPaddingBottom());
	}

	private int computeFootHeight() {
		int foothight = 0;
		if (footView.getHeight() > 0) {
			foothight = footView.getHeight();
		} else {
			foothight = footView.getTop(); // get the scroll y
			foothight -= headView.getHeight(); // head height
			foothight -= getDividerHeight(); // exclude the divider

			foothight = getHeight() - foothight;

			if (foothight < 0 || foothight >= getHeight()) {
				foothight = 0;
			}
		}
		return foothight;

	}

	/**
	 * Keeps the footer height between footHeight and the list height, then writes it back through
	 * the layout params so the row is laid out again.
	 */
	final void setFootHeight(int saveH) {
		if (saveH < footHeight) {
			saveH = footHeight;
		}
		if (saveH > getHeight()) {
			saveH = getHeight();
		}
		android.widget.AbsListView.LayoutParams layoutParams = (android.widget.AbsListView.LayoutParams) footView
				.getLayoutParams();
		layoutParams.height = saveH;
		footView.setLayoutParams(layoutParams);
	}

	public boolean isNearBottom() {
		return getLastVisiblePosition() >= getCount() - 2;
	}

	public boolean isAtTop() {
		return getFirstVisiblePosition() == 0;
	}

	private void collectSteps(List<Integer> steps) {
		int scroll = 0;
		if (headView.getPaddingTop() > 0) {
			scroll = headView.getPaddingTop() + headHeight;
		} else {
			scroll = -headView.getPaddingTop();
		}

		addScrollSteps(steps, scroll);
	}

	/**
	 * Turns a positive distance into negative step deltas that add up to -scroll. The step is 60
	 * above 600, 40 between 300 and 600, 20 between 100 and 300, and 10 otherwise, including
	 * exactly 100, 300 and 600. A zero or negative distance adds nothing.
	 */
	final void addScrollSteps(List<Integer> steps, int scroll) {
		if (steps == null || scroll == 0) {
			return;
		}

		int rate = 0;

		if (scroll > 600) {
			// 如果滚动距离比较大
			rate = 60;
		} else if (scroll < 600 && scroll > 300) {
			rate = 40;
		} else if (scroll < 300 && scroll > 100) {
			rate = 20;
		} else {
			rate = 10;
		}

		if (rate < 1) {
			rate = 1;
		}
		// The last step is cut to what is left, e.g. 250 at rate 20 gives twelve -20 steps and a
		// final -10; the loop stops once nothing remains.
		while (true) {
			scroll -= rate;
			if (scroll < 0) {
				rate += scroll;
			}
			if (rate > 0) {
				steps.add(-rate);
			} else {
				break;
			}
		}
	}

	public void scrollToBottom() {
		setSelection(getBottom());
		scrolledToBottom = true;
	}

	/**
	 * Applies the first step of a shared list, removes it, and reposts a new task with the same
	 * list object every STEP_DELAY_MS until the list is empty.
	 */
	class ScrollStepTask implements Runnable {

		public ScrollStepTask(List<Integer> s, int m, ScrollCallback c) {
			steps = s;
			mode = m;
			callback = c;
		}

		int mode;
		List<Integer> steps;
		ScrollCallback callback;

		@Override
		public void run() {
			// A touch cancels the chain: nothing is reposted and the state stays touching.
			if (state == STATE_TOUCHING) {
				return;
			}

			runStep(mode, steps.get(0), 0, callback);
			steps.remove(0);
			if (steps.size() > 0) {
				postDelayed(new ScrollStepTask(steps, mode, callback),
						STEP_DELAY_MS);
			} else {
				if (callback != null) {
					runStep(MODE_DONE, 0, 0, callback);
				} else {
					state = STATE_IDLE;
				}
			}
		}
	}

	interface ScrollCallback {
		/**
		 * 一次step结束。
		 */
		public void onStep();

		/**
		 * 所有step执行完毕。
		 */
		public void onFinish();
	}

	/**
	 * MODE_HEAD adds delta to the header padding, MODE_FOOT adds it to the footer height, and
	 * MODE_DONE only signals onFinish. callback must be a ScrollCallback or null because it is
	 * cast; id is not read.
	 */
	public void runStep(int mode, int delta, int id, Object callback) {
		switch (mode) {
		case MODE_DONE:
			if (callback != null) {
				ScrollCallback c = (ScrollCallback) callback;
				c.onFinish();
			}
			break;
		case MODE_HEAD:
			setHeadPadding(headView.getPaddingTop() + delta);
			if (callback != null) {
				ScrollCallback c = (ScrollCallback) callback;
				c.onStep();
			}
			break;
		case MODE_FOOT:
			int saveH = getFootLayoutHeight(footView) + delta;
			setFootHeight(saveH);
			if (callback != null) {
				ScrollCallback c = (ScrollCallback) callback;
				c.onStep();
			}
			break;

		default:
			break;
		}
	}

	ScrollCallback scrollCallback = new ScrollCallback() {

		@Override
		public void onStep() {
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * 获取底部的高度
	 */
	public int getFootLayoutHeight(View footView) {
		// Reads the height from the list's own footer field, whatever view is passed in.
		return ((android.widget.AbsListView.LayoutParams) this.footView
				.getLayoutParams()).height;
	}

	/**
	 * 获取listView 某个位置的视图
	 */
	public View getItemViewAt(int position) {
		// The first child in the list
		int firstVisiblePosition = getFirstVisiblePosition();

		// A visible position maps to a child index by subtracting the first visible position, e.g.
		// position 7 with first visible 5 is child 2.
		int lastVisiblePosition = firstVisiblePosition + getChildCount() - 1;

		if (position >= firstVisiblePosition
				&& position <= lastVisiblePosition) {
			int targetIndex = position - firstVisiblePosition;
			return getChildAt(targetIndex);
		} else {
			// A position off screen gets a newly built view from the adapter, with no recycled
			// view passed in.
			return getAdapter().getView(position, null, this);
		}
	}
}
