/*
 * Shows the zero-price group-purchase list as a RefreshListView with two header rows above items
 * loaded page by page through GrouponHttpManage. The first header is an optional auto-rotating
 * banner pager and the second a row of two entry buttons. initView relies on the adapter, DM and
 * cAdRealHeight set in initialize, so initialize has to run first. onRefresh and onLeadMore share
 * cPage and cSuccess with onSucces, which replaces the items for page 1, appends them for later
 * pages, and updates the footer text and refresh state. Tapping a row, or a view inside one, opens
 * OnePinServiceActivity with that item's id.
 */
package com.ralrenex.lorvinex.zero;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.groupon.GrouponBanner;
import com.ralrenex.entity.groupon.GrouponList;
import com.ralrenex.entity.groupon.GrouponList.IItem;
import com.ralrenex.http.GrouponHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.OnRefreshListener;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.rental.RentalPagerAdapter;
import com.ralrenex.lorvinex.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 零元团购界面
 *
 */
public class ZeroGroupActivity extends LorvinexBaseActivity implements OnItemClickListener,OnRefreshListener,OnHttpResponseListener{
	private RefreshListView cListView;
	/**
	 * Backing list shared with cAdapter. It is changed in place and the adapter is then notified,
	 * so it must not be swapped for a new list.
	 */
	private List<IItem> cListData;
	private OpenListAdapter cAdapter;
	/**
	 * Set only when a response brings at least one item. onLeadMore advances cPage only if it is
	 * set, so a failed or empty load-more asks for the same page again; e.g. if page 3 comes back
	 * empty, the next load-more requests page 3 again.
	 */
	private boolean cSuccess;
	private int cPage;
	private GrouponHttpManage cHttp;
	private Resources RES;
	private DisplayMetrics DM;
	/**
	 * Header height in pixels, scaling the 640x100 artwork ratio to the screen width; e.g. a 1080
	 * px screen gives 1080*100/640 = 168, because integer division drops the .75.
	 */
	private int cAdRealHeight;
	private int cWinWidth;
	
	/**
	 * Only the ratio of these two values is used, in cAdRealHeight.
	 */
	private final int AD_WIDTH = 640;
	private final int AD_HEIGHT = 100;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_zero_group;
	}

	@Override
	protected void initialize() {
		cListData = new ArrayList<IItem>();
		cAdapter = new OpenListAdapter(this,cListData) {
			
			@Override
			protected void onViewInItemClick(int position, int viewId,Object itemData) {
				IItem item = (IItem) itemData;
				Intent intent = new Intent(ZeroGroupActivity.this,OnePinServiceActivity.class);
				intent.putExtra("extra_tuan_id", item.getId());
				startActivity(intent);
			}
		};
		RES = getResources();
		DM = RES.getDisplayMetrics();
		//获取窗口宽度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		cWinWidth = metrics.widthPixels;
		//算出广告真实高度
		cAdRealHeight = cWinWidth*AD_HEIGHT/AD_WIDTH;
		cHttp = GrouponHttpManage.getInstance();
		TextView actionMyPin = (TextView)findViewById(R.id.label_my_pin);
		actionMyPin.setOnClickListener(cOnMyClickListener);
	}

	private int dpToPx(float dp){
		// Converts dp to px at the screen density, and the cast truncates; e.g. 10 dp at density
		// 1.5 gives 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DM);
	}
	
	@Override
	protected void initView() {
		cListView = (RefreshListView)findViewById(R.id.list_zero_group);
		List<GrouponBanner> banners = LorvinexConfig.getDynamicConfig().getGroupon();
		// The banner header is added only when the config has at least one banner. Header rows
		// appear in the order they are added, so the banner sits above the buttons.
		if(banners != null&&banners.size()>0){
			addBannersToHead(banners);
		}
		//添加两个入口到头部
		LinearLayout btnsGroup = new LinearLayout(this);
		btnsGroup.setOrientation(LinearLayout.HORIZONTAL);
		btnsGroup.setBackgroundColor(Color.WHITE);
		//最新团购按钮
		RelativeLayout btnTuanRel = new RelativeLayout(this);
		btnTuanRel.setOnClickListener(cOnTuanClickListener);
		ImageView img11 = new ImageView(this);
		// A generated id lets the two text views be placed RIGHT_OF the icon; one aligns to the
		// cell's top and one to its bottom, so they stack beside it.
		img11.setId(LorvinexConfig.generateViewId());
		img11.setAdjustViewBounds(true);
		img11.setImageResource(R.drawable.zero_btn_tuan);
		RelativeLayout.LayoutParams img11Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		img11Params.addRule(RelativeLayout.CENTER_VERTICAL);
		int img11MarLef = dpToPx(20);
		int img11MarTop = dpToPx(10);
		img11Params.setMargins(img11MarLef, img11MarTop, 0, img11MarTop);
		btnTuanRel.addView(img11,img11Params);
		
		TextView txt11 = new TextView(this);
		txt11.setText("最新团购");
		txt11.setTextSize(14);
		txt11.setTextColor(0xFF2A2A2A);
		RelativeLayout.LayoutParams txt11Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt11Params.addRule(RelativeLayout.RIGHT_OF, img11.getId());
		txt11Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		int txt11MarTop = dpToPx(11);
		int txt11MarLef = dpToPx(10);
		txt11Params.setMargins(txt11MarLef, txt11MarTop, 0, 0);
		btnTuanRel.addView(txt11,txt11Params);
		
		TextView txt12 = new TextView(this);
		txt12.getPaint().setFakeBoldText(false);
		txt12.setText("全部团购");
		txt12.setTextSize(12);
		txt12.setTextColor(0xFF666666);
		RelativeLayout.LayoutParams txt12Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt12Params.addRule(RelativeLayout.RIGHT_OF, img11.getId());
		txt12Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		txt12Params.setMargins(txt11MarLef, 0, 0, txt11MarTop);
		btnTuanRel.addView(txt12,txt12Params);
		
		//规则按钮
		RelativeLayout btnGuizeRel = new RelativeLayout(this);
		btnGuizeRel.setOnClickListener(cOnGuizeClickListener);
		ImageView img21 = new ImageView(this);
		img21.setId(LorvinexConfig.generateViewId());
		img21.setAdjustViewBounds(true);
		img21.setImageResource(R.drawable.zero_btn_guize);
		RelativeLayout.LayoutParams img21Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		img21Params.addRule(RelativeLayout.CENTER_VERTICAL);
		int img21MarLef = dpToPx(12);
		int img21MarTop = dpToPx(10);
		img21Params.setMargins(img21MarLef, img21MarTop, 0, img21MarTop);
		btnGuizeRel.addView(img21,img21Params);
		
		TextView txt21 = new TextView(this);
		txt21.getPaint().setFakeBoldText(false);
		txt21.setText("游戏规则");
		txt21.setTextSize(14);
		txt21.setTextColor(0xFF2A2A2A);
		RelativeLayout.LayoutParams txt21Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt21Params.addRule(RelativeLayout.RIGHT_OF,img21.getId());
		txt21Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		txt21Params.setMargins(txt11MarLef, txt11MarTop, 0, 0);
		btnGuizeRel.addView(txt21,txt21Params);
		
		TextView txt22 = new TextView(this);
		txt22.setText("不会玩，请进来");
		txt22.setTextSize(12);
		txt22.setTextColor(0xFF666666);
		RelativeLayout.LayoutParams txt22Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt22Params.addRule(RelativeLayout.RIGHT_OF, img21.getId());
		txt22Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		txt22Params.setMargins(txt11MarLef, 0, 0, txt11MarTop);
		btnGuizeRel.addView(txt22,txt22Params);
		
		//包裹到线性布局
		LinearLayout.LayoutParams btnRelParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		btnRelParams.weight = 1;
		btnsGroup.addView(btnTuanRel,btnRelParams);
		//设置中间线
		View vLine = new View(this);
		vLine.setBackgroundColor(0xFFEBEBEB);
		int vLineMargin = dpToPx(10);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, LayoutParams.WRAP_CONTENT);
		lineParams.weight = 0;
		lineParams.setMargins(0,vLineMargin,0,vLineMargin);
		btnsGroup.addView(vLine,lineParams);
		btnsGroup.addView(btnGuizeRel,btnRelParams);
		
		// The button row gets the same height as the banner, cAdRealHeight.
		AbsListView.LayoutParams btnsGroupParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, cAdRealHeight);
		btnsGroup.setLayoutParams(btnsGroupParams);
		cListView.addHeaderView(btnsGroup);
		cListView.setAdapter(cAdapter);
		cListView.setOnItemClickListener(this);
		cListView.setonRefreshListener(this);
		cListView.autoRefresh();
	}
	
	private OnClickListener cOnTuanClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ZeroGroupActivity.this, AllGroupActivity.class);
			ZeroGroupActivity.this.startActivity(intent);
		}
	};
	
	private OnClickListener cOnGuizeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ZeroGroupActivity.this, WebActivity.class);
			intent.putExtra("url", LorvinexConfig.getZeroGuideUrl());
			intent.putExtra("isShowMenu", true);
			ZeroGroupActivity.this.startActivity(intent);
		}
	};
	
	private OnClickListener cOnMyClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens MyPinActivity only when UserHelper.isLogin returns true; otherwise this
			// listener does nothing more.
			if(UserHelper.isLogin(ZeroGroupActivity.this)){
				Intent intent = new Intent(ZeroGroupActivity.this,MyPinActivity.class);
				ZeroGroupActivity.this.startActivity(intent);
			}
		}

	};
	
	/**
	 * 添加banner到列表头部
	 * @param banners 广告数据
	 */
	private void addBannersToHead(List<GrouponBanner> banners) {
		final ViewPager viewPager = new ViewPager(this);
		final ArrayList<View> photoViews = new ArrayList<View>();
		for(int i=0;i<banners.size();i++){
			final GrouponBanner banner = banners.get(i);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageView image = new ImageView(this);
			// The banner is stored as the view's tag so the click handler reads it from the
			// clicked view.
			image.setTag(banner);
			image.setLayoutParams(layoutParams);
			image.setScaleType(ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GrouponBanner banner = (GrouponBanner) v.getTag();
					Intent intent = new Intent(ZeroGroupActivity.this,WebActivity.class);
					intent.putExtra("url", banner.getUrl());
					ZeroGroupActivity.this.startActivity(intent);
				}
			});
			imageLoader.displayImage(banner.getPic(), image, options);
			photoViews.add(image);
		}
		final RentalPagerAdapter pagerAdapter = new RentalPagerAdapter(photoViews);
		viewPager.setAdapter(pagerAdapter);
		//每5秒自动切换到下一张banner，末尾回到第一张
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				int currentIndex = viewPager.getCurrentItem();
				// Moves to the next page and wraps to the first; e.g. with 3 banners index 2 goes
				// to 0. It then schedules itself again 5000 ms later.
				viewPager.setCurrentItem((currentIndex+1)<photoViews.size()?(currentIndex+1):0,true);
				postDelayed(this, 5000);
			}
		};
		// Rotation starts only with two or more banners, so a single banner stays still.
		if(photoViews.size()>1){
			postDelayed(runnable, 5000);
		}
		AbsListView.LayoutParams adParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, cAdRealHeight);
		viewPager.setLayoutParams(adParams);
		cListView.addHeaderView(viewPager);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions also count header rows, so the item is looked up through the adapter the list
		// reports and not in cListData; a null item is ignored.
		IItem item = (IItem) parent.getAdapter().getItem(position);
		if(item == null){
			return;
		}
		Intent intent = new Intent(this,OnePinServiceActivity.class);
		intent.putExtra("extra_tuan_id", item.getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1.
		cPage = 1;
		cHttp.requestList(cPage,1, this);
	}

	@Override
	public void onLeadMore() {
		if(cSuccess){
			cPage++;
		}
		// Cleared before the request so that only a non-empty response lets the next load-more
		// move on.
		cSuccess = false;
		cHttp.requestList(cPage,1, this);
	}

	@Override
	public void onSucces(Object response, boolean isCache) {
		GrouponList data = (GrouponList) response;
		boolean needNotifyDataSetChanged = false;
		if(data.getS() == 1&&data.getD() != null&&data.getD().getData() != null){
			// On a good page-1 response the old items are cleared first, so a refresh replaces the
			// list instead of appending. A page-1 response with s != 1 leaves the old items in
			// place.
			if(cPage == 1&&cListData.size()>0){
				cListData.clear();
				needNotifyDataSetChanged = true;
			}
			
			List<IItem> dList = data.getD().getData();
			// An empty page leaves cSuccess false and switches the footer to the no-more text.
			if(dList != null&&dList.size()>0){
				cSuccess = true;
				cListData.addAll(dList);
				needNotifyDataSetChanged = true;
				
				cListView.setFooterText(getString(R.string.load_more));
			}else{
				cListView.setFooterText(getString(R.string.no_more));
			}
		}
		if(needNotifyDataSetChanged){
			cAdapter.notifyDataSetChanged();
		}
		
		// Page 1 reports refresh success only when s == 1. Later pages end load-more whatever s
		// is.
		if(cPage==1){
			if(data.getS() == 1){
				cListView.onRefreshComplete();
			}else{
				cListView.onRefreshFail();
			}
		}else{
			cListView.onLeadMoreComplete();
		}
	}

	@Override
	public void onError(String error) {
		// Both errors and disconnects end with onRefreshFail, even when the failed request was a
		// load-more.
		cListView.onRefreshFail();
	}

	@Override
	public void onNetDisconnect() {
		cListView.onRefreshFail();
	}

	
}
