/*
 * Extends ListView with a pull-down header and a load-more footer, each driven by a state field
 * (refreshState, leadState). onTouchEvent turns a downward drag into header padding and moves
 * refreshState from DONE through PULL_To_REFRESH and RELEASE_To_REFRESH to REFRESHING.
 * onScrollStateChanged sets leadState to LEADING_MORE when scrolling stops at the last row. Each
 * started request calls the OnRefreshListener and starts a one-second Timer that posts a timeout
 * message to the handler. The host ends requests with onRefreshComplete, onRefreshFail or
 * onLeadMoreComplete, and changeHeaderViewByState and changeFooterViewByState redraw the views for
 * each state.
 */
package com.ralrenex.myview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 具有上拉触底刷新和下拉刷新功能的listView
 * 
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener, Handler.Callback {
	/**
	 * Gets every onScroll after the list has stored its own scroll positions.
	 */
	public interface OnReferListScrollListener {
		public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnReferListScrollListener mOnReferListScroll;

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setOnReferListScrollListener(OnReferListScrollListener listener) {
		mOnReferListScroll = listener;
	}

	protected View leadMore;
	protected LinearLayout headView;
	private ImageView arrowImageView;
	private ImageView ivLeadMore;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private TextView tvLeadMore;
	/**
	 * Receives refresh and load-more requests; while null, requests change the views but call
	 * nobody.
	 */
	private OnRefreshListener refreshListener;
	private Context context;

	/**
	 * leadState uses 7 and 8 and refreshState uses 0 to 6, so the two sets of values don't
	 * overlap.
	 */
	public static final int LEAD_MORE_COMPLETE = 7;
	public static final int LEADING_MORE = 8;
	public static final int REFRESH_COMPLETE = 5;
	public static final int REFRESH_COMPLETE_FAIL = 6;
	public static final int RELEASE_To_REFRESH = 0;// 松开刷新
	public static final int PULL_To_REFRESH = 1;// 下拉刷新
	public static final int REFRESHING = 2;// 正在刷新
	public static final int DONE = 3;
	public static final int LOADING = 4;
	/**
	 * Ticks of the one-second timers before a timeout; the first tick runs at once, so the tenth
	 * comes about 9 s after the start.
	 */
	public static final int TIMING_LENGTH = 10;

	/**
	 * Formats the header's last-update time as hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

	// 实际的padding的距离与界面上偏移距离的比例
	public static final int RATIO = 3;

	private LayoutInflater inflater;
	/**
	 * Measured header height; a top padding of minus this value hides the header fully above the
	 * list.
	 */
	private int headContentHeight;
	/**
	 * Y of the touch that the current drag's distance is measured from.
	 */
	private int startY;
	/**
	 * These three are copied from the latest onScroll and read by onTouchEvent and
	 * onScrollStateChanged.
	 */
	private int firstVisible;
	private int visibleCount;
	private int totalItem;
	/**
	 * True once a drag has started with the list at its top; only then can moves change the
	 * header.
	 */
	private boolean isRecored;
	/**
	 * Set by addHeaderView and removeHeaderView; while false, onTouchEvent skips all pull
	 * handling.
	 */
	protected boolean isRefreshable;
	protected boolean isLeadMore;
	/**
	 * While false, onScrollStateChanged never starts load-more; removeFooterView clears it.
	 */
	private boolean hasLeadMore;

	public static final int WHAT_TIMER_REFRESH_TIMEOUT = 10;
	public static final int WHAT_TIMER_LEAD_TIMEOUT = 11;

	private Handler handler;
	private Timer refreshTimer;
	private Timer leadTimer;
	/**
	 * Latest drag distance, positive downward. It starts at -1 so load-more can fire before any
	 * drag, because load-more needs a negative value (an upward drag).
	 */
	private int moveDistance = -1;
	private int refreshState = DONE;
	private int leadState = LEAD_MORE_COMPLETE;
	private Animation animation;
	private Animation reverseAnimation;
	private AnimationDrawable animationDrawable;
	/**
	 * Set on entering RELEASE_To_REFRESH, so that dragging back into PULL_To_REFRESH plays the
	 * reverse arrow rotation once.
	 */
	private boolean isBack;
	/**
	 * While true and a listener is set, onInterceptTouchEvent takes every touch from the child
	 * rows.
	 */
	private boolean isIntercept = false;
	private OnInterceptTouchEventListener mOnInterceptTouchEventListener;
	/**
	 * Slides the header from fully shown to hidden after a refresh ends, then returns refreshState
	 * to DONE.
	 */
	private ValueAnimator mHeaderAnimator;

	public interface OnRefreshListener {
		public static final int REQUEST_FLAG_INIT = 1;
		public static final int REQUEST_FLAG_REFRESH = 2;
		public static final int REQUEST_FLAG_MORE = 3;

		public void onLeadMore();

		public void onRefresh();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public RefreshListView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	/**
	 * Attaches only the header here; the footer is attached later by addFooterView or by
	 * onScrollStateChanged.
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.list_head_pull_refresh, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);

		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		leadMore = inflater.inflate(R.layout.list_head_leadmore, null);
		ivLeadMore = (ImageView) leadMore.findViewById(R.id.leadmore_progressBar);
		tvLeadMore = (TextView) leadMore.findViewById(R.id.leadmore_textView);

		// The header is measured by hand before any layout, so that its height is known now.
		measureView(headView);
		addHeaderView();
		hasLeadMore = true;

		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);

		headView.invalidate();

		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		// The footer image's background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) ivLeadMore.getBackground();
		refreshState = DONE;

		// Bound to the constructing thread's looper, so timeout messages from Timer threads reach
		// handleMessage on that thread.
		handler = new Handler(this);

		mHeaderAnimator = ValueAnimator.ofFloat(0, 1);
		mHeaderAnimator.setDuration(500);
		mHeaderAnimator.setInterpolator(new DecelerateInterpolator(2));
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int padding;
				float time = animation.getAnimatedFraction();
				// At fraction 1 the exact full height is used, so the header ends fully hidden;
				// e.g. height 60 at fraction 0.5 gives padding -30.
				if (time == 1) {
					padding = -headContentHeight;
				} else {
					padding = -(int) (headContentHeight * time);
				}
				headView.setPadding(0, padding, 0, 0);
			}

		});
		mHeaderAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Until this runs, refreshState stays REFRESH_COMPLETE or REFRESH_COMPLETE_FAIL.
				refreshState = DONE;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_TIMER_REFRESH_TIMEOUT:
			onRefreshFail();
			break;
		case WHAT_TIMER_LEAD_TIMEOUT:
			onLeadMoreComplete();
			break;
		}
		return true;
	}

	public void addFooterView() {
		// Adds the footer only when no footer is attached, and re-enables load-more in either
		// case.
		if (getFooterViewsCount() == 0) {
			addFooterView(leadMore, null, false);
		}
		hasLeadMore = true;
	}

	public void addHeaderView() {
		// Adds the header only when no header is attached; isRefreshable is set either way.
		if (getHeaderViewsCount() == 0) {
			addHeaderView(headView, null, false);
		}
		isRefreshable = true;
	}

	public void removeFooterView() {
		if (getFooterViewsCount() != 0) {
			removeFooterView(leadMore);
		}
		hasLeadMore = false;
	}

	public void removeHeaderView() {
		if (getHeaderViewsCount() != 0) {
			removeHeaderView(headView);
		}
		isRefreshable = false;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** The two callbacks of OnRefreshListener under the names the older screens use. */
	public interface RefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Adapts a RefreshListener by routing onLeadMore to onLoadMore; the listener is called without
	 * a null check.
	 */
	public void setonRefreshListener(final RefreshListener listener) {
		setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onLeadMore() {
				listener.onLoadMore();
			}

			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	public void onLoadMoreComplete() {
		onLeadMoreComplete();
	}

	public void loadMoreComplete() {
		onLeadMoreComplete();
	}

	public void showLoadMore() {
		addFooterView();
	}

	public void hideLoadMore() {
		removeFooterView();
	}

	public void disablePullRefresh() {
		removeHeaderView();
	}

	/** Puts the load-more footer back to "加载更多", e.g. after a "no more" text. */
	public void resetFooter() {
		// Sets the footer's text and spinner to the resting state, whatever a timer or
		// setFooterText left there.
		leadState = LEAD_MORE_COMPLETE;
		changeFooterViewByState();
	}

	/** Puts header and footer back to their resting states. */
	public void resetState() {
		// Forces DONE at once, which hides the header by padding without the slide animation.
		refreshState = DONE;
		changeHeaderViewByState();
		resetFooter();
	}

	public void setOnInterceptTouchEventListenerr(OnInterceptTouchEventListener listener) {
		this.mOnInterceptTouchEventListener = listener;
	}

	public void setFooterText(String str) {
		// The text changes only while a footer is attached; the next footer state change writes
		// its own text over it.
		if (getFooterViewsCount() != 0) {
			tvLeadMore.setText(str);
		}
	}

	public void onRefreshComplete() {
		// Does nothing unless a refresh is running, so a completion that arrives after the timeout
		// has already failed it leaves the header alone.
		if (refreshState == REFRESHING) {
			refreshState = REFRESH_COMPLETE;
			lastUpdatedTextView.setText("最近更新: " + dateFormat.format(new Date()));
			changeHeaderViewByState();
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
		}
	}

	public void onRefreshFail() {
		// Runs in any state; the refresh timeout also calls it.
		refreshState = REFRESH_COMPLETE_FAIL;
		changeHeaderViewByState();
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	public void onLeadMoreComplete() {
		// Does nothing unless a load-more is running; the load-more timeout ends through this
		// method too.
		if (leadState == LEADING_MORE) {
			leadState = LEAD_MORE_COMPLETE;
			changeFooterViewByState();
			if (leadTimer != null) {
				leadTimer.cancel();
			}
		}
	}

	public void isInterceptTouchEvent(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept;
		// When active, the listener is told about each touch and the list takes it, so child rows
		// get none.
		if (isIntercept && mOnInterceptTouchEventListener != null) {
			mOnInterceptTouchEventListener.onInterceptTouchEvent();
			intercept = true;
		} else {
			intercept = super.onInterceptTouchEvent(ev);
		}
		return intercept;
	}

	public void autoRefresh() {
		// Jumps to the top and shows the header fully, as a finished pull would, without any
		// touch.
		setSelection(0);
		refreshState = REFRESHING;
		changeHeaderViewByState();
		// A timer from an earlier refresh is cancelled so only one timeout can fire.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			int time = 0;

			@Override
			public void run() {
				// Runs once a second on the Timer's thread; the tenth run posts the timeout to the
				// handler's thread.
				time++;
				if (refreshState == REFRESH_COMPLETE) {
					refreshTimer.cancel();
				}
				if (time == TIMING_LENGTH) {
					handler.sendEmptyMessage(WHAT_TIMER_REFRESH_TIMEOUT);
				}
			}
		}, 0, 1000);
		onRefresh();
	}

	public interface OnInterceptTouchEventListener {
		void onInterceptTouchEvent();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		this.totalItem = totalItemCount;
		if (mOnReferListScroll != null) {
			mOnReferListScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When every row fits on screen, there is nothing to scroll to, so the footer is removed.
		if (visibleCount == totalItem) {
			if (getFooterViewsCount() != 0) {
				removeFooterView(leadMore);
			}
		}
		if (scrollState == SCROLL_STATE_IDLE && hasLeadMore) {
			if (getLastVisiblePosition() == totalItem - 1) {
				// E.g. 30 rows, scrolling stops with position 29 visible after an upward drag and
				// no load-more running, so load-more starts.
				if (leadState == LEAD_MORE_COMPLETE && moveDistance < 0) {
					isLeadMore = true;
				} else {
					isLeadMore = false;
				}
			} else {
				isLeadMore = false;
			}
		} else {
			isLeadMore = false;
		}

		if (isLeadMore) {
			// The footer is put back only if the rows overflow the screen, then the list scrolls
			// to the end to show it.
			if (getFooterViewsCount() == 0 && visibleCount != totalItem) {
				addFooterView(leadMore, null, false);
				setSelection(totalItem - 1);
			}
			leadState = LEADING_MORE;
			changeFooterViewByState();
			isLeadMore = false;
			leadTimer = new Timer();
			leadTimer.schedule(new TimerTask() {
				int time = 0;

				@Override
				public void run() {
					time++;
					if (leadState == LEAD_MORE_COMPLETE) {
						leadTimer.cancel();
					}
					if (time == TIMING_LENGTH) {
						handler.sendEmptyMessage(WHAT_TIMER_LEAD_TIMEOUT);
					}
				}
			}, 0, 1000);
			onLeadMore();
		}
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void onLeadMore() {
		if (refreshListener != null) {
			refreshListener.onLeadMore();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = (int) event.getY();
				View child = getChildAt(0);
				// The drag counts as starting at the top only when the first child's top edge is
				// at 0.
				if (child != null && child.getTop() == 0) {
					if (!isRecored) {
						isRecored = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing mid-pull snaps the header back; releasing past the threshold starts
				// the refresh, its timeout and the callback.
				if (refreshState != REFRESHING && refreshState != LOADING) {
					if (refreshState == PULL_To_REFRESH) {
						refreshState = DONE;
						changeHeaderViewByState();
					}
					if (refreshState == RELEASE_To_REFRESH) {
						refreshState = REFRESHING;
						changeHeaderViewByState();
						refreshTimer = new Timer();
						refreshTimer.schedule(new TimerTask() {
							int time = 0;

							@Override
							public void run() {
								time++;
								if (refreshState == REFRESH_COMPLETE) {
									refreshTimer.cancel();
								}
								if (time == TIMING_LENGTH) {
									handler.sendEmptyMessage(WHAT_TIMER_REFRESH_TIMEOUT);
								}
							}
						}, 0, 1000);
						onRefresh();
					}
				}
				isRecored = false;
				isBack = false;

				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				moveDistance = tempY - startY;
				// A drag that began mid-list starts recording once row 0 is visible, with the
				// distance reset so the header grows from this point.
				if (!isRecored && firstVisible == 0) {
					isRecored = true;
					startY = tempY;
					moveDistance = 0;
				}
				// Drags are ignored while a refresh runs or has just succeeded.
				if (refreshState != REFRESHING && isRecored && refreshState != LOADING && refreshState != REFRESH_COMPLETE) {
					if (refreshState == RELEASE_To_REFRESH) {
						setSelection(0);
						// Height 60: a 150 px drag gives 50, below 60, so the state drops back to
						// PULL_To_REFRESH.
						if (((moveDistance / RATIO) < headContentHeight) && (moveDistance > 0)) {
							refreshState = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (moveDistance <= 0) {
							refreshState = DONE;
							changeHeaderViewByState();
						}
					}
					if (refreshState == PULL_To_REFRESH) {
						setSelection(0);
						// Height 60: a 180 px drag gives 60, which reaches the height, so
						// releasing now refreshes.
						if (moveDistance / RATIO >= headContentHeight) {
							refreshState = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (moveDistance <= 0) {
							refreshState = DONE;
							changeHeaderViewByState();
						}
					}
					if (refreshState == DONE) {
						if (moveDistance > 0) {
							refreshState = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (refreshState == PULL_To_REFRESH) {
						// The header follows a third of the drag, e.g. height 60 and a 90 px drag
						// give padding -30.
						headView.setPadding(0, -1 * headContentHeight + (moveDistance / RATIO), 0, 0);
					}
					if (refreshState == RELEASE_To_REFRESH) {
						headView.setPadding(0, (moveDistance / RATIO) - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Touches always go on to ListView, so the list still scrolls during a pull.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (refreshState) {
		// The arrow turns to -180° and stays there because fill-after is set.
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// The reverse turn plays only when coming back from RELEASE_To_REFRESH; on a first
			// pull the arrow just shows.
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				tipsTextview.setText("下拉刷新");
			} else {
				tipsTextview.setText("下拉刷新");
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText("正在刷新 ...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.refresh_arrow);
			tipsTextview.setText("下拉刷新已经加载完毕... ");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case REFRESH_COMPLETE:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.refresh_arrow);
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText("刷新成功");
			lastUpdatedTextView.setVisibility(View.GONE);
			// The success and failure states keep the header shown while the slide-up animation
			// hides it.
			hideHeadView();
			break;
		case REFRESH_COMPLETE_FAIL:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.refresh_arrow);
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText("刷新失败");
			lastUpdatedTextView.setVisibility(View.GONE);
			hideHeadView();
			break;
		}
	}

	private void changeFooterViewByState() {
		switch (leadState) {
		case LEADING_MORE:
			ivLeadMore.setVisibility(View.VISIBLE);
			tvLeadMore.setText("正在加载");
			animationDrawable.start();
			break;
		case LEAD_MORE_COMPLETE:
			ivLeadMore.setVisibility(View.GONE);
			tvLeadMore.setText("加载更多");
			animationDrawable.stop();
			break;
		}
	}

	private void hideHeadView() {
		// A second call while the slide is running is ignored, so it never restarts midway.
		if (mHeaderAnimator.isStarted()) {
			return;
		}
		mHeaderAnimator.start();
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width comes from the layout params against a zero size. Height is exact only for a
		// positive fixed height, and unspecified otherwise, so wrap_content headers get their
		// natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
