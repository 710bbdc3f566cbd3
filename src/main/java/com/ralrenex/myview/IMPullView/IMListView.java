/*
 * Turns a ListView into a pull-to-refresh list whose header is hidden by a negative top padding
 * equal to its height. When the list is at its top and not refreshing, dispatchTouchEvent records
 * the first pointer, and onTouchEvent feeds downward drags past the touch slop into
 * updateHeaderPadding. updateHeaderPadding moves the header state from COMPLETE through PULLING to
 * WILL_REFRESH. On release, WILL_REFRESH animates the header fully open, enters REFRESHING and
 * calls the listener's loading(), while PULLING slides the header back. loadComplete(), or the
 * optional timeout, animates the header hidden again and restores COMPLETE, so touch state and
 * padding are shared across gestures.
 */
package com.ralrenex.myview.IMPullView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.ralrenex.lorvinex.R;

public class IMListView extends ListView {
	private static final String TAG = "IMListView";
	/**
	 * Header states: COMPLETE is idle or hidden, PULLING is dragged but not past the threshold,
	 * WILL_REFRESH means padding is above 0 so releasing refreshes, and REFRESHING disables pull
	 * handling until the header returns to COMPLETE.
	 */
	private static final int STATE_WILL_REFRESH = 2;
	private static final int STATE_PULLING = 1;
	private static final int STATE_REFRESHING = 3;
	private static final int STATE_COMPLETE = 4;
	private static final long LOAD_TIME_OUT = 1000 * 30;
	private int mTouchSlop;//有效距离（滑动距离大于次值视为滑动操作，否则为点击操作）
	private BaseHeaderView mHeaderView;
	private int mHeaderHeight;
	private int mMaxPadding;
	private int mHeaderState = STATE_COMPLETE;//头部状态
	private boolean isHandleEvent;
	private IMListViewListener mImListViewListener;
	private boolean isInterceptEvent;
	private long mLoadTimeOut = 0;
	/**
	 * Mirrors the header's top padding: -mHeaderHeight is fully hidden, 0 is fully shown, and
	 * positive values are overscroll up to mMaxPadding.
	 */
	private int mCurrentPadding;
	/**
	 * Id of the pointer driving the pull, or -1 when no pull can start from the current gesture.
	 */
	private int mActivePointerId = -1;
	/**
	 * Y of the active pointer at the last processed move, so each move adds only the distance
	 * since the previous one.
	 */
	private float mInitY=-1;
	/**
	 * Fires after mLoadTimeOut and hides the header only if a refresh is still in progress and the
	 * header is still visible.
	 */
	private Runnable mTimeOutTask = new Runnable() {
		@Override
		public void run() {
			if(mCurrentPadding>-mHeaderHeight && mHeaderState == STATE_REFRESHING){
				animToStartLocal();
			}
		}
	};
	
	public IMListView(Context context) {
		this(context,null);
	}

	public IMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addHeader(context);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending timeout so it cannot animate the header after the view leaves the
		// window.
		removeCallbacks(mTimeOutTask);
	}
	
	private void addHeader(Context context){
		mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.pull_header_size);
		// The drag can push the header down to twice its height before the damping in
		// updateHeaderPadding reaches zero.
		mMaxPadding = mHeaderHeight*2;
		mCurrentPadding = -mHeaderHeight;
		mHeaderView = new ProgressHeaderView(context);
		mHeaderView.setPadding(0, mCurrentPadding, 0, 0);
		// Passing false makes the header row non-selectable.
		addHeaderView(mHeaderView,null,false);
	}
	
	public int getHeaderSize(){
		return mHeaderHeight;
	}
	
	public void toBottom(){
		if(getAdapter() != null){
			// getCount includes the header row, so count minus one is the last row.
			setSelection(getCount()-1);
		}
	}
	
	public void setLoadTimeOut(long timeOut){
		// Zero or negative values disable the refresh timeout.
		this.mLoadTimeOut = timeOut<=0?0:timeOut;
	}
	
	public void setImListViewListener(IMListViewListener listener){
		this.mImListViewListener = listener;
	}
	
	public void setInterceptEvent(boolean isInterceptEvent){
		this.isInterceptEvent = isInterceptEvent;
	}
	
	public void loadComplete(){
		// Cancels the timeout first so it cannot start a second hide animation.
		removeCallbacks(mTimeOutTask);
		animToStartLocal();
	}
	
	/**
	 * Returns true while the list can still scroll toward its top. Pulling the header only starts
	 * when this is false. Before Ice Cream Sandwich, this is judged from the first visible
	 * position and whether the first child sits above the top padding.
	 */
	private boolean canChildScrollUp() {
        boolean canScroll = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (getChildCount() > 0) {
                canScroll = getFirstVisiblePosition() > 0 || getChildAt(0).getTop() < getPaddingTop();
            }
        } else {
            canScroll = ViewCompat.canScrollVertically(this, -1);
        }
        return canScroll;
    }
	private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        // When the active finger lifts, tracking moves to the other of the first two pointers, and
        // mInitY is reset to that finger so the header does not jump.
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
            mInitY = ev.getY(newPointerIndex);
        }
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consumed;
		if(ev.getActionMasked() == MotionEvent.ACTION_DOWN){
			// Clears any pointer left from an earlier gesture, so a scrolled list or a refresh
			// leaves MOVE events to the ListView.
			mActivePointerId = -1;
		}
		// A pull can only begin when the list is enabled, not refreshing and already at its top.
		if(isEnabled() && mHeaderState !=STATE_REFRESHING &&!canChildScrollUp()){
			MotionEvent retEv = ev;
			final int action = ev.getActionMasked();
	        switch (action) {
	            case MotionEvent.ACTION_DOWN: {
	                mActivePointerId = ev.getPointerId(0);
	                if(mActivePointerId != -1)
	                	mInitY = ev.getY(0);
	                break;
	            }
	        }
			
	        consumed = super.dispatchTouchEvent(retEv);
		}else{
			consumed = super.dispatchTouchEvent(ev);
		}
		
		return consumed;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		// The same gate as dispatchTouchEvent; anything else gets plain ListView scrolling.
		if(isEnabled() && mHeaderState !=STATE_REFRESHING &&!canChildScrollUp()){
			MotionEvent retEv = event;
			final int action = retEv.getActionMasked();
			float y = 0;
	        switch (action) {
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	                // Release decides the outcome: a pull past the threshold refreshes, a shorter
	                // pull slides back, and a gesture that never moved the header goes to the
	                // ListView.
	                if(isHandleEvent){
	            		if(mHeaderState == STATE_WILL_REFRESH){
	            			animToRefreshLocal();
	            		}else if(mHeaderState == STATE_PULLING){
	                		animToStartLocal();
	                	}
	                	isHandleEvent = false;
	                	mActivePointerId = -1;
	                }else{
	                	consumed = super.onTouchEvent(retEv);
	                }
	                break;
	            	
	            case MotionEvent.ACTION_MOVE: {
	            	if(mActivePointerId == -1){
	            		consumed = super.onTouchEvent(retEv);
	            	}else{
	            		int index = retEv.findPointerIndex(mActivePointerId);
	                    y = retEv.getY(index);
	                    float offsetY = y - mInitY;
	                    // While the header is hidden, the drag is only captured once it has moved
	                    // at least the touch slop downward, so small or upward moves still scroll
	                    // the list.
	                    if(mCurrentPadding<=-mHeaderHeight ){
	                    	if(offsetY>=mTouchSlop){
	                    		isHandleEvent = true;
		                    	updateHeaderPadding(offsetY);
		                    	mInitY = y;
	                    	}else{
	                    		consumed = super.onTouchEvent(retEv);
	                    	}
	                    }else{
	                    	// Once the header is showing, every move, including upward ones with
	                    	// negative offsets, resizes it.
	                    	updateHeaderPadding(offsetY);
	                    	mInitY = y;
	                    }
	            	}
	            	break;
	            }
	            
	            case MotionEvent.ACTION_POINTER_UP: {
	            	// Pointer switching only matters while a pull is being tracked.
	            	if(isHandleEvent){
	            		onSecondaryPointerUp(retEv);
                	}else{
                		consumed = super.onTouchEvent(retEv);
                	}
	            	break;
	            }
	        }
		}else{
			consumed = super.onTouchEvent(event);
		}
		
		return consumed;
	}
	
	/**
	 * Damps finger movement into padding. For example, with a header of 100 px (max 200) and
	 * padding -100, a 40 px move adds 40*0.3=12 to give -88. At padding 150 the rate becomes
	 * 0.3*(200-150)/200=0.075, so 40 px adds only 3. The cast truncates, so moves under about 4 px
	 * at full rate change nothing.
	 */
	private void updateHeaderPadding(float offsetY) {
		if(mCurrentPadding >= mMaxPadding)mCurrentPadding = mMaxPadding;
		float maxPadding = mMaxPadding;
		float rate = 0.3f;
		if(mCurrentPadding>mHeaderHeight){
			rate*=((maxPadding-mCurrentPadding)/maxPadding);
		}
		mCurrentPadding +=(int)(offsetY*rate);
		// The header cannot be pushed above fully hidden.
		if(mCurrentPadding <= -mHeaderHeight)mCurrentPadding = -mHeaderHeight;
		// The state is only re-evaluated when the padding actually changed.
		if(mHeaderView.getPaddingTop() != mCurrentPadding ){
			mHeaderView.setPadding(0, mCurrentPadding, 0, 0);
			updateHeaderState();
		}
	}
	
	private void updateHeaderState() {
		// The first change from COMPLETE, or falling back to padding 0 or less from WILL_REFRESH,
		// enters PULLING. The flag tells the header whether it is receding from the ready state.
		if(mHeaderState == STATE_COMPLETE || (mHeaderState == STATE_WILL_REFRESH &&mCurrentPadding<=0)){
			mHeaderView.pulling(mHeaderState == STATE_WILL_REFRESH?true:false);
			mHeaderState = STATE_PULLING;
		}else if(mHeaderState == STATE_PULLING && mCurrentPadding >0){
			mHeaderView.willRefresh();
			mHeaderState = STATE_WILL_REFRESH;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With interception on and a listener set, every DOWN is claimed by this list and reported
		// through intercept(), so children receive no touches.
		if(isInterceptEvent && mImListViewListener!=null){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mImListViewListener.intercept();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	private void animToRefreshLocal(){
		if(mHeaderState==STATE_WILL_REFRESH){
			// The state is set before animating so touch handling ignores the header during the
			// 100 ms slide to padding 0.
			mHeaderState = STATE_REFRESHING;
			int oriPadding = mCurrentPadding;
			ValueAnimator va = ValueAnimator.ofInt(oriPadding,0);
			va.setDuration(100);
			va.setInterpolator(new DecelerateInterpolator(2f));
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer)animation.getAnimatedValue();
					mCurrentPadding = value;
					mHeaderView.setPadding(0, value, 0, 0);
				}
			});
			va.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The header, the listener and the timeout are only notified once the header
					// has settled fully open.
					mHeaderView.refreshing();
					if(mImListViewListener!=null){
						mImListViewListener.loading();
					}
					if(mLoadTimeOut > 0){
						postDelayed(mTimeOutTask, mLoadTimeOut);
					}
				}
			});
			va.start();
			
		}
		
	}
	
	private void animToStartLocal(){
		int oriPadding = mCurrentPadding;
		// Slides from wherever the header is to fully hidden. The state becomes COMPLETE only at
		// the end, so pulls stay blocked while the header is still closing from a refresh.
		ValueAnimator va = ValueAnimator.ofInt(oriPadding,-mHeaderHeight);
		va.setDuration(100);
		va.setInterpolator(new DecelerateInterpolator(2f));
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer)animation.getAnimatedValue();
				mCurrentPadding = value;
				mHeaderView.setPadding(0, value, 0, 0);
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mHeaderState = STATE_COMPLETE;
				mHeaderView.complete();
			}
		});
		va.start();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * intercept() is called on each intercepted DOWN, and loading() is called once per refresh
	 * after the open animation ends.
	 */
	public interface IMListViewListener{
		public void intercept();
		public void loading();
	}
}
