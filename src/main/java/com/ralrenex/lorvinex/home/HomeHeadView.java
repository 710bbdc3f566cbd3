/*
 * Builds the home screen header: an auto-rotating ad banner, a paged grid of categories, three
 * list-type tabs and three shortcut rows that open other activities. getView must run first, since
 * it inflates the layout, fills every view field and then calls initMenu, initPager (only when the
 * dynamic config has index ads) and initCatePager. Tab taps go through changeMenu, which reports a
 * TYPE_ value to the registered OnMenuChangeListener. The banner shares isAutoSroll, isNextTime
 * and timerIndex between the touch listener, a Timer thread and mHandler. onDestroy stops the
 * timer and clears the handler's queue.
 */
package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.entity.IndexAdv;
import com.ralrenex.myview.GridViewForScrollView;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.lookfor.LookForActivity;
import com.ralrenex.lorvinex.treasure.TreasureHomeActivity;
import com.ralrenex.lorvinex.web.WebActivity;
import com.ralrenex.lorvinex.zero.ZeroGroupActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeHeadView {
	
	View view;
	LorvinexBaseActivity activity;
	
	ViewPager homePager;
	ViewGroup homePagerGroup;
	ViewPager catePager;
	ViewGroup cateGroup;
	
	/**
	 * Tab radios in Tj, Near, New order; changeMenu walks this list to uncheck each one before
	 * checking the chosen button.
	 */
	List<RadioButton> menuList = new ArrayList<RadioButton>();
	
	View homeTjLayout;
	View homeNewLayout;
	View homeNearLayout;
	View homeTjLine;
	View homeNewLine;
	View homeNearLine;
	
	
	
	RadioButton homeTjRadio;
	RadioButton homeNearRadio;
	RadioButton homeNewRadio;
	
	
	
	ImageView[] mGuideImageViews; // 原点图标
	
	/**
	 * Holds only the last dot created in initPager; each dot is reached through mGuideImageViews.
	 */
	ImageView mGuideCurSelect;
	
	HomePagerAdapter homePagerAdapter;
	
	
	HomePagerAdapter catePagerAdapter;
	
	
	/**
	 * Backing list of catePagerAdapter; initCatePager clears and refills it in place, so the
	 * adapter keeps the same list object.
	 */
	List<View> cateViews;
	ImageView[] cateImageViews;


	View purchaseLayout;
	View indianaLayout;
	View rankLayout;
 
	SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Values sent to OnMenuChangeListener: the Tj tab gives 1, Near 2 and New 3.
	 */
	public static final int TYPE_TJ = 1;
	public static final int TYPE_NEW = 3;
	public static final int TYPE_NEAR = 2;
	
	
	public HomeHeadView(LorvinexBaseActivity activity,SwipeRefreshLayout swipeRefreshLayout) {
		super();
		this.activity = activity;
		this.swipeRefreshLayout = swipeRefreshLayout;
	}
	
	
	
	
	
	/**
	 * Null until setOnMenuChangeListener is called; changeMenu skips the callback while it is
	 * null.
	 */
	OnMenuChangeListener mOnMenuChangeListener;
	
	public interface OnMenuChangeListener {
		public void onMenuChange(int index);
	}
	
	
	public void setOnMenuChangeListener(OnMenuChangeListener mOnMenuChangeListener)
	{
		this.mOnMenuChangeListener = mOnMenuChangeListener;
	}
	View tempLine; //当前Menu指示条
	RadioButton tempSelectRadio; //当前选中Menu
	/**
	 * Maps each tab radio's id to its indicator line; filled in getView, and changeMenu needs an
	 * entry for every id in menuList.
	 */
	Map<Integer,View> menuLine = new HashMap<Integer,View>();
	
	
	ViewGroup pagerParentLayout;
	
	public View getView()
	{
		
		// Screen width in pixels sizes both pagers below.
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; 
		
		
		view = activity.getLayoutView(R.layout.home_head_layout);
		homePager = (ViewPager)view.findViewById(R.id.homePager);
		
		pagerParentLayout = (ViewGroup)view.findViewById(R.id.pagerParentLayout);
		
		homePagerGroup = (ViewGroup)view.findViewById(R.id.homePagerGroup);
		catePager = (ViewPager)view.findViewById(R.id.catePager);
		cateGroup = (ViewGroup)view.findViewById(R.id.cateGroup);
		
		
		cateViews = new ArrayList<View>();
		catePagerAdapter = new HomePagerAdapter(cateViews); 
		
	
		catePager.setAdapter(catePagerAdapter);
		catePager.setOnPageChangeListener(new CatePageChangeListener());
		// Integer division comes first: a 1080 px screen gives 1080/5 = 216, then times 2 = 432
		// px.
		catePager.getLayoutParams().height = width/5*2;
		
		// Turns pull-to-refresh off while a finger drags the category pager, so a horizontal swipe
		// is not taken as a refresh, and back on at UP or CANCEL. Returning false leaves the event
		// for the pager itself.
		catePager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				switch(event.getAction())
				{
				case MotionEvent.ACTION_MOVE:
					swipeRefreshLayout.setEnabled(false);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					swipeRefreshLayout.setEnabled(true);
					break;
				}
				
				return false;
			}
		});
		
		
		homeNewLayout = view.findViewById(R.id.homeNewLayout);
		homeNearLayout = view.findViewById(R.id.homeNearLayout);
		homeTjLayout = view.findViewById(R.id.homeTjLayout);
		
		homeTjLine = view.findViewById(R.id.homeTjLine);
		homeNearLine = view.findViewById(R.id.homeNearLine);
		homeNewLine = view.findViewById(R.id.homeNewLine);
		
		
		purchaseLayout = view.findViewById(R.id.purchaseLayout);
		indianaLayout= view.findViewById(R.id.indianaLayout);
		rankLayout= view.findViewById(R.id.rankLayout);
		
		homeTjRadio = (RadioButton)view.findViewById(R.id.homeTjRadio);
		homeNearRadio = (RadioButton)view.findViewById(R.id.homeNearRadio);
		homeNewRadio = (RadioButton)view.findViewById(R.id.homeNewRadio);
		
		menuList.add(homeTjRadio);
		menuList.add(homeNearRadio);
		menuList.add(homeNewRadio);
		
		menuLine.put(homeTjRadio.getId(), homeTjLine);
		menuLine.put(homeNearRadio.getId(), homeNearLine);
		menuLine.put(homeNewRadio.getId(), homeNewLine);
		
		// The Tj tab starts selected, so tapping it first does not notify the listener.
		tempSelectRadio = homeTjRadio;
		tempLine = homeTjLine;
		
		initMenu(); 
		
		
		// Hides the whole banner area when the dynamic config has no index ads; pageViews and
		// homePagerAdapter then stay null and initPager is not called.
		if ( LorvinexConfig.getDynamicConfig() == null 
				|| LorvinexConfig.getDynamicConfig().getAdvertisement() == null
				|| LorvinexConfig.getDynamicConfig().getAdvertisement().getIndex() == null
				|| LorvinexConfig.getDynamicConfig().getAdvertisement().getIndex().size() == 0) 
		{
			pagerParentLayout.setVisibility(View.GONE);
		} else 
		{
			
			pagerParentLayout.setVisibility(View.VISIBLE);
		
				pageViews = new ArrayList<View>();
 
		
				// pageList holds the config's own list; initPager reads it for the views, the dot
				// count and the index modulo.
				pageList = LorvinexConfig.getDynamicConfig().getAdvertisement().getIndex();
				
				
				homePagerAdapter = new HomePagerAdapter(pageViews);
				homePager.setAdapter(homePagerAdapter);
				homePager.setOnPageChangeListener(new GuidePageChangeListener());
				// Banner height is one third of the screen width, e.g. 1080 / 3 = 360 px.
				pagerParentLayout.getLayoutParams().height = width/3*1;
				
				
				// Pauses auto-scroll while the user touches or drags the banner. On release it
				// resumes and sets isNextTime, so the next timer tick is skipped and the page the
				// user chose is not moved at once.
				homePager.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						{
							isAutoSroll = false;
						} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						{
							isAutoSroll = true;
							isNextTime = true;
						}
						return false;
					}
				});
				
				initPager();
			}
		
		
		// Runs whether or not ads exist; it changes nothing while the config has no category list.
		initCatePager();
		
	
		FontManger.changeFonts((ViewGroup)view,activity);
		
		
		
		
		return view;
		
	}
	
	
	public void initMenu() 
	{
		// The row layouts and the radios share one listener, which maps a row's id to its radio's
		// id.
		homeTjLayout.setOnClickListener(onClickListener);
		homeNearLayout.setOnClickListener(onClickListener);
		homeNewLayout.setOnClickListener(onClickListener);
		
		homeTjRadio.setOnClickListener(onClickListener);
		homeNearRadio.setOnClickListener(onClickListener);
		homeNewRadio.setOnClickListener(onClickListener);
		
		
		purchaseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent  intent = new Intent(activity, ZeroGroupActivity.class);
				activity.startActivity(intent);
				
			}
		});
		
		
		indianaLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent  intent = new Intent(activity, TreasureHomeActivity.class);
				activity.startActivity(intent);
				
			}
		});
		
		
		rankLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stays empty for a guest, so the rank URL is opened without a session key.
				String key = "";
				if (UserHelper.isLogin())
				{
					// Appends the logged-in user's key, URL-encoded, as an sk parameter starting
					// with &.
					key = "&sk=" + URLEncoder.encode(LorvinexConfig.getUserInfo().getKey());
				}
				Intent  intent = new Intent(activity, WebActivity.class);
				intent.putExtra("url",  LorvinexConfig.getRankUrl() + key);
				activity.startActivity(intent);
				
			}
		});
		
		
	}
	
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int id;
			int viewId = v.getId();
			// Turns a row tap into its radio's id; a tap on a radio falls to default and keeps its
			// own id.
			switch(viewId)
			{
				case R.id.homeTjLayout: id = R.id.homeTjRadio;break;
				case R.id.homeNearLayout: id = R.id.homeNearRadio;break;
				case R.id.homeNewLayout:  id = R.id.homeNewRadio;break;
				default: id = v.getId();break;	
			}
			changeMenu(id);
		}
	};
	
	
	public void changeMenu(int id)
	{
		// id must be one of the three tab radio ids. Every button is unchecked and every line
		// hidden first, then the match is checked and its line shown, so exactly one tab looks
		// selected.
		RadioButton currentButton = null;
		for(RadioButton btn : menuList)
		{
			if (btn.getId() == id) currentButton = btn;
			btn.setChecked(false);
			
			menuLine.get(btn.getId()).setVisibility(View.INVISIBLE);
		 
		}
		currentButton.setChecked(true);
		
		
		menuLine.get(id).setVisibility(View.VISIBLE);
		// Only a change of tab updates tempSelectRadio and tempLine and notifies the listener;
		// tapping the current tab again just redraws it.
		if (currentButton != tempSelectRadio)
		{
			tempSelectRadio = currentButton;
			tempLine = menuLine.get(id);
			int type = 0;
			
			switch (id) {
			case R.id.homeTjRadio:
				type = TYPE_TJ;
				break;
			case R.id.homeNearRadio:
				type = TYPE_NEAR;
				break;
			case R.id.homeNewRadio:
				type = TYPE_NEW;
				break;
			default:
				break;
			}
			
			
			if (mOnMenuChangeListener != null) mOnMenuChangeListener.onMenuChange(type);
			
		
			
		}
	}
	
	
	
	/**
	 * Categories per grid page: with 5 columns this is two rows.
	 */
	int MAX_PAGE_SIZE = 10;
	
	public   void initCatePager()
	{
		// Clears old dots and pages first, so the method can run again without duplicating them.
		cateGroup.removeAllViews();
		cateViews.clear();
		
		List<AngleCate> cateLitss = LorvinexConfig.getDynamicConfig() == null ? null : LorvinexConfig.getDynamicConfig().getCate();
		
		if (cateLitss !=  null)
		{
			
			int pageSize; //获取分页数
			if (cateLitss.size() <= MAX_PAGE_SIZE)
			{
				pageSize = 1; //数据小于等于MAX_PAGE_SIZE就一页
			} else
			{
				// Ceiling division: 23 categories give 23 % 10 = 3, so 23 / 10 + 1 = 3 pages; 20
				// give exactly 2. An empty list still gives one page with an empty grid.
				int p = cateLitss.size() % MAX_PAGE_SIZE;
				if (p == 0)
				{
					pageSize = cateLitss.size() / MAX_PAGE_SIZE;
				} else
				{
					pageSize = cateLitss.size() / MAX_PAGE_SIZE + 1;
				}
			}
			
			
			
			for(int i = 0; i < pageSize; i++)
			{
		
					GridViewForScrollView gridView = new GridViewForScrollView(activity);
				
					gridView.setNumColumns(5);
					gridView.setHorizontalSpacing((int)BitmapCondense.DIPtoPX(activity, 5));
				 
					gridView.setVerticalSpacing((int)BitmapCondense.DIPtoPX(activity, 10));
					gridView.setSelector(R.color.transparent);
					gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
						
					int endIndex = (i+1)* MAX_PAGE_SIZE;
					// Page i shows items from 10*i up to 10*(i+1), cut at the list end; with 23
					// items the last page holds items 20 to 22.
					List<AngleCate> itemLists = cateLitss.subList(MAX_PAGE_SIZE*i,  Math.min(endIndex, cateLitss.size()));
					HomeCateAdapter  adapter = new  HomeCateAdapter(activity, itemLists);
					
					
					gridView.setAdapter(adapter);
					
					// Opens LookForActivity with the tapped category's id and name as extraCid and
					// extraTitle; position is read through this page's own adapter, so it counts
					// from the page start.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							Intent i = new Intent(activity, LookForActivity.class);
							i.putExtra("extraCid", adapter.getItem(position).getId());
							i.putExtra("extraTitle", adapter.getItem(position).getName());
							
							activity.startActivity(i);
						}
					});
				
				
				
					cateViews.add(gridView);
		 
			}
			
			
			
			
			// One dot per page, the first drawn as selected.
			cateImageViews = new ImageView[pageSize];
			
			
			for(int i = 0; i < pageSize; i++)
			{
				
				ImageView cateSelect = new ImageView(activity);
				// Dots are 5 dp square with a 20 px gap on the right.
				LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams((int)BitmapCondense.DIPtoPX(activity, 5),(int)BitmapCondense.DIPtoPX(activity, 5));
				rl.setMargins(0, 0, 20, 0);
				cateSelect.setLayoutParams(rl);
				cateSelect.setScaleType(ScaleType.CENTER);
				
				cateImageViews[i] = cateSelect;
				
				if (i == 0) 
				{
					cateImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
				} else
				{
					cateImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
				}
				
				cateGroup.addView(cateImageViews[i]);
			}
			
			
			// A single page needs no indicator, so the dot row is hidden.
			if (pageSize ==1)
			{
				cateGroup.setVisibility(View.GONE);
			} else 
			{
				cateGroup.setVisibility(View.VISIBLE);
			}
			
			// Tells the pager that cateViews has been refilled.
			catePagerAdapter.notifyDataSetChanged();
		}
		 
	}
	
	int currentIndex; //轮播当前移动到的位置
	
	int timerIndex = 0; //定时轮播当前移动到的位置

	/**
	 * Ad list from the dynamic config, set in getView before initPager runs.
	 */
	List<IndexAdv> pageList;
	
	List<View> pageViews;

	

	/**
	 * Rebuilds the banner from pageList; pageList, pageViews and homePagerAdapter must already be
	 * set, which getView does only when ads exist.
	 */
	public void initPager(){
		
		
		homePagerGroup.removeAllViews();
		pageViews.clear();
		
		
		currentIndex = 0;
		
		
		
		// In both branches tempList ends with one copy of each ad in order, so pageViews has the
		// same size as pageList.
		List<IndexAdv> tempList = new ArrayList<IndexAdv>();
		int pagesize = pageList.size();
		if (pagesize > 1) 
		{
			for(int i = 0; i < 1; i++)
			{
				for(int j=0; j < pageList.size(); j++)
				{
					tempList.add(pageList.get(j));
				}
			}
		} else
		{
			tempList.addAll(pageList);
		}
		
		
		for (int i = 0; i < tempList.size(); i++) 
		{
			
			ImageView imageView = new ImageView(activity);

			imageView.setScaleType(ScaleType.FIT_XY);

			
			
			activity.imageLoader.displayImage(tempList.get(i).getPic(), imageView, activity.options);
			// The ad is stored as the view's tag so the shared click code can read its url.
			imageView.setTag(tempList.get(i));
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					IndexAdv indexAdv = (IndexAdv)v.getTag();
					
					Intent intent = new Intent(activity, WebActivity.class);
					intent.putExtra("url", indexAdv.getUrl());
					activity.startActivity(intent);
					
				}
			});
			
			
			pageViews.add(imageView);

		}
		
		

		// One dot per ad, 20 px square with a 10 px gap, the first drawn as selected.
		mGuideImageViews = new ImageView[pageList.size()];
		for (int i = 0; i < pageList.size(); i++) {

			mGuideCurSelect = new ImageView(activity);
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(20,
					20);
			rl.setMargins(0, 0, 10, 0);
			mGuideCurSelect.setLayoutParams(rl);
			mGuideCurSelect.setScaleType(ScaleType.CENTER);

			mGuideImageViews[i] = mGuideCurSelect;

			if (i == 0) {
				mGuideImageViews[i]
						.setBackgroundResource(R.drawable.guide_select_true);
			} else {
				mGuideImageViews[i]
						.setBackgroundResource(R.drawable.guide_select_false);
			}

			homePagerGroup.addView(mGuideImageViews[i]);

		}

		
		
		// A single ad gets no dots and, further down, no timer.
		if (pageList.size() <= 1)
		{
			homePagerGroup.setVisibility(View.GONE);
		} else 
		{
			homePagerGroup.setVisibility(View.VISIBLE);
		}
		
		
		homePagerAdapter.notifyDataSetChanged();
		
		// Starts at a multiple of the ad count rather than 0, e.g. 3 ads give item 150, which
		// onPageSelected maps back to dot 150 % 3 = 0.
		homePager.setCurrentItem(pagesize > 1 ? pagesize*50 : 0);
		
		
		
		if (pageList.size() > 1)
		{
			// Cancels any earlier timer so repeated calls do not leave several timers posting
			// moves.
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			
			timer = new Timer();
			
			 
			
			// Ticks every 3000 ms after a first 3000 ms delay. The task runs on the timer's
			// thread, so it only posts a message and mHandler moves the pager.
			timer.scheduleAtFixedRate(new TimerTask() {
				
				@Override
				public void run() {
					if (isAutoSroll)
					{
						if (isNextTime)
						{
							isNextTime = false;
						} else
						{
							mHandler.sendEmptyMessage(1);
						}
						
					}
				}
			}, 3000, 3000);
			
		} else
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}
		
		
		
		
	}
	
	/**
	 * Stops the banner timer and drops its pending page moves; the host calls it when the header's
	 * view is destroyed.
	 */
	public void onDestroy()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}
	
	// 指引页面更改事件监听器
	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Copies the shown position into timerIndex, so auto-scroll continues from the page
			// the user swiped to.
			timerIndex = arg0;
			// Maps the pager position onto the ad list, e.g. position 151 with 3 ads is dot 1.
			currentIndex = arg0 % pageList.size();
			
			for (int i = 0; i < mGuideImageViews.length; i++) {
				mGuideImageViews[currentIndex]
						.setBackgroundResource(R.drawable.guide_select_true);
				if (currentIndex != i) {
					mGuideImageViews[i]
							.setBackgroundResource(R.drawable.guide_select_false);
				}
			}
		}

	}
	
	
	
	class CatePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}

		@Override
		public void onPageSelected(int arg0) {
		
			
			
			// The category pager has one page per dot, so the position is used as the dot index
			// directly.
			for (int i = 0; i < cateImageViews.length; i++) {
				cateImageViews[arg0]
						.setBackgroundResource(R.drawable.guide_select_true);
				if (arg0 != i) {
					cateImageViews[i]
							.setBackgroundResource(R.drawable.guide_select_false);
				}
			}
		}

	}
	
	/**
	 * Created in initPager when there is more than one ad; null otherwise and after onDestroy.
	 */
	Timer timer;
	
	
	 /**
	  * False while a finger is on the banner; the timer task posts no moves then.
	  */
	 boolean isAutoSroll = true;
	
	 /**
	  * Set on touch release so that exactly one later timer tick is skipped.
	  */
	 boolean isNextTime = false;
	 
	 
		Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				// handler自带方法实现定时器
				timerIndex++;
				// Any index at or past the end goes back to 0; with 3 views, moving on from index
				// 2 gives 3, which wraps to 0.
				if (timerIndex >= pageViews.size())
				{
					timerIndex = 0;
				}
				// Jumps without animation.
				homePager.setCurrentItem(timerIndex,false);

			}
		};

		
		
}
