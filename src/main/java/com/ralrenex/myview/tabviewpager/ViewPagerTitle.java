/*
 * Draws a row of equal-width tabs with an indicator line along their bottom edge, and animates
 * that line to the chosen tab. Tabs live in a horizontal LinearLayout, while the line is an
 * ImageView inside an inner HorizontalScrollView layered at the bottom of the same FrameLayout, so
 * moving the line means scrolling that inner layout. Each tab's title is both its view tag and its
 * key in childsMap, which maps it to its index, and lastPosition tracks the tab the line currently
 * sits under. The whole strip stays hidden until a second tab is added.
 */
package com.ralrenex.myview.tabviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.HashMap;

public class ViewPagerTitle extends FrameLayout implements View.OnClickListener {

	public static final String TAG = "ViewPagerTitle";

	interface TabOnClickListener{
		public void onTabClick(View tab,int position);
	}

	public static final int LINE_HEIGHT = 3;// 单位：dp
	public static final int TITLE_HEIGHT = 45;// 单位：dp
	public static final String LINE_COLOR = "#28B95A";


	private Context mContext;

	private LinearLayout mTabsGroup;

	/**
	 * Count of tabs added since the last clearTabs; it is also the weightSum of mTabsGroup and the
	 * divisor for the line width.
	 */
	private int mTabNum = 0;
	/**
	 * A duplicate title overwrites the earlier entry, so both views with that title report the
	 * later index when clicked.
	 */
	private HashMap<String,Integer> childsMap = new HashMap<>();

	private int lastPosition = 0;

	private int lineHeight;
	private int titleHeight;
	private HorizontalScrollView mHorizontalScrollView;
	private ImageView mLine;
	private Drawable mLineDraw;

	private TabOnClickListener mTabOnClickListener;

	public void setTabOnClickListener(TabOnClickListener tabOnClickListener) {
		this.mTabOnClickListener = tabOnClickListener;
	}

	public ViewPagerTitle(Context context) {
		super(context);
		mContext = context;
		initialize();
	}
	public ViewPagerTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		//获取dp的像素
		lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LINE_HEIGHT, mContext.getResources().getDisplayMetrics());
		titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TITLE_HEIGHT, mContext.getResources().getDisplayMetrics());

		//容纳Tabs的组
		mTabsGroup = new LinearLayout(mContext);
		LayoutParams p = new LayoutParams( LayoutParams.MATCH_PARENT,titleHeight );
		mTabsGroup.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(mTabsGroup,p);

		//包含下面的线条
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,lineHeight);
		lp.gravity= Gravity.BOTTOM;
		mHorizontalScrollView = new HorizontalScrollView(mContext);

		// Color.alpha(0) evaluates to 0, a fully transparent color, so only the line itself shows
		// over the tabs.
		mHorizontalScrollView.setBackgroundColor( Color.alpha(0) );
		this.addView(mHorizontalScrollView,lp);

		//线条
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		mLine = new ImageView(mContext);
		mLine.setBackgroundColor( Color.parseColor(LINE_COLOR) );
		mHorizontalScrollView.addView(mLine,llp);

		//默认隐藏Title栏
		this.setVisibility(View.GONE);
	}


	/**
	 * Moves its content by animating its own scroll position with a Scroller; computeScroll
	 * negates the Scroller's x, so a positive dx shifts the line to the right.
	 */
	public class HorizontalScrollView extends LinearLayout{

		public static final String TAG = "HorizontalScrollView";

		private Scroller mScroller;

		public HorizontalScrollView(Context context) {
			super(context);
			mScroller = new Scroller(context);
			this.setOrientation(LinearLayout.HORIZONTAL);
		}
		public HorizontalScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mScroller = new Scroller(context);
			this.setOrientation(LinearLayout.HORIZONTAL);
		}
		public void beginScroll(int startX, int startY,int dx,int dy){
			// Runs over 400 ms; invalidate leads to computeScroll, which advances the animation
			// frame by frame.
			mScroller.startScroll(startX, startY, dx, dy, 400);
			invalidate();//刷新界面
		}
		@Override
		public void computeScroll() {
			if(mScroller.computeScrollOffset()){
				scrollTo(-mScroller.getCurrX(), 0);/*x轴是负值*/
			}
			invalidate();
		}
		public void scrollToInitial() {
			// A zero-distance scroll from the origin, so the next computeScroll sets the scroll
			// position back to 0 and the line returns under the first tab.
			mScroller.startScroll(0, 0, 0, 0);//x,y轴置0
		}
		public Scroller getScroller() {
			return mScroller;
		}

	}

	public void addTab(View childView,String title) {
		// Null or empty titles are ignored, since the title is the key onClick uses to find the
		// position.
		if(!TextUtils.isEmpty(title)){
			childView.setTag(title);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			// Weight 1 per tab with weightSum equal to the tab count gives each tab an equal share
			// of the width.
			p.weight = 1f;
			mTabsGroup.addView(childView, p);
			childView.setOnClickListener(this);

			childsMap.put(title, mTabNum);// 下标从0开始
			mTabNum++;
			mTabsGroup.setWeightSum(mTabNum);
			if(mTabNum>1){
				this.setVisibility(View.VISIBLE);
			}
		}
	}

	public void clearTabs() {
		mTabNum = 0;
		lastPosition = 0;
		childsMap.clear();
		mTabsGroup.removeAllViews();
		mHorizontalScrollView.scrollToInitial();
	}

	public LinearLayout getTabsGroup() {
		return mTabsGroup;
	}
	public void setTabUnderLineHeight(int height) {
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)mLine.getLayoutParams();
		llp.height = height;
		mLine.setLayoutParams(llp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
		// The line is one tab's share of the measured width, e.g. 900 px across 3 tabs gives 300
		// px; with 0 or 1 tab its width is left unchanged.
		if(mTabNum>1){
			int onceX = widthMeasureSize / mTabNum;
			mLine.getLayoutParams().width = onceX;
			mLine.requestLayout();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 选择某个标题item
	 * @param position
	 */
	public void selectTabItem(int position){
		// Both lastPosition and position must index existing tabs; the line slides from the left
		// edge of the previous tab to that of the new one, e.g. from tab 0 at x 0 to tab 2 at x
		// 600 gives dx 600.
		int startX = mTabsGroup.getChildAt(lastPosition).getLeft();
		int startY = mLine.getTop();
		int stopX = mTabsGroup.getChildAt(position).getLeft();
		mHorizontalScrollView.beginScroll( startX, startY, stopX - startX,0);
		lastPosition=position;
	}
	public int getTabNum() {
		return mTabNum;
	}


	//////////////////////////////////////////////////////命令外接配置////////////////////////////////////////////////
	public void setLineDrawable(Drawable lineDrawable) {
		mLineDraw = lineDrawable;
		mLine.setBackgroundDrawable(mLineDraw);
	}

	@Override
	public void onClick(View child) {
		// The tag set in addTab leads back to the tab's index.
		int position = childsMap.get(child.getTag());
		// Clicking the tab already selected does nothing, so neither the line nor the listener
		// fires.
		if(lastPosition != position ){
			int startX = mTabsGroup.getChildAt(lastPosition).getLeft();
			int startY = mLine.getTop();
			int stopX = mTabsGroup.getChildAt(position).getLeft();
			mHorizontalScrollView.beginScroll( startX, startY, stopX - startX,0);
			lastPosition=position;

			if(mTabOnClickListener!=null){
				mTabOnClickListener.onTabClick(child,position);
			}
		}
	}

}
