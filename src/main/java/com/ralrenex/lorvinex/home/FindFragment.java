/*
 * Drives the discovery tab: it wires four entry rows and an activity row to their screens, shows a
 * badge of pending QQ interactions, and fills a column of banner images from the dynamic
 * advertisement config. The badge refreshes on resume once initView has run, and whenever an
 * EventBus string event names a QQ comment, praise or reward. That is why the fragment registers
 * in initialize and unregisters in onDestroy. Banners are built only when the fragment becomes the
 * visible menu page, and lastTime throttles how often they are rebuilt.
 */
package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.IndexAdv;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.qq.QQActivity;
import com.ralrenex.lorvinex.rental.RentalListActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindFragment extends BaseMainFragment implements View.OnClickListener{

	RelativeLayout findQQLayout,findCharmLayout,findGroupLayout,findRentalLayout;
	TextView findQQStatus;
	LinearLayout advImageLayout;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_find;
	}

	@Override
	protected void initialize() {
		// Registration must be undone in onDestroy; otherwise the bus keeps delivering events to a
		// destroyed fragment.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(String msg) {
		// Any other string posted on the default bus is ignored here.
		if("qq_comment".equals(msg) || "qq_praise".equals(msg) || "qq_reward".equals(msg))
			this.updateQQNum();
	}
	
	public void updateQQNum() {
		// Zeroes the three counters stored under the suffix "0" before the current user's counters
		// are read below.
		LorvinexConfig.setIntByKey("commentQQCount0", 0);
		LorvinexConfig.setIntByKey("qqPriaseNum0", 0);
		LorvinexConfig.setIntByKey("qqRewardNum0", 0);
		
		// Without an attached activity the view lookups below are skipped, so the badges keep
		// their previous state.
		if(this.getActivity() != null)
		try {
			this.findQQStatus = (TextView) fragmentView.findViewById(R.id.findQQStatus);
			// This counter lives in the host activity's layout, not the fragment's, so it is
			// looked up through getActivity.
			TextView findCount = (TextView)this.getActivity().findViewById(R.id.findCount);
			// Sums the comment, reward and praise counters stored per user id; for example 40 + 30
			// + 35 = 105, which displays as "99+".
			int friendQQNum = LorvinexConfig.getIntByKey("commentQQCount"+LorvinexConfig.getUserId()) + 
					 		  LorvinexConfig.getIntByKey("qqRewardNum"+LorvinexConfig.getUserId()) +
					 		  LorvinexConfig.getIntByKey("qqPriaseNum"+LorvinexConfig.getUserId());
			if(friendQQNum == 0)
				findQQStatus.setVisibility(View.GONE);
			else if(friendQQNum >= 1){
				findQQStatus.setText(friendQQNum > 99 ? "99+" : ""+friendQQNum);
				findQQStatus.setVisibility(View.VISIBLE);
			}
			
			if(friendQQNum == 0)
				findCount.setVisibility(View.GONE);
			else{
				findCount.setText(friendQQNum > 99 ? "99+" : ""+friendQQNum);
				findCount.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	protected void initView() {
		findQQLayout = (RelativeLayout) id(R.id.findQQLayout);
		findCharmLayout = (RelativeLayout) id(R.id.findCharmLayout);
		findGroupLayout = (RelativeLayout) id(R.id.findGroupLayout);
		findRentalLayout = (RelativeLayout) id(R.id.findRentalLayout);
		findQQStatus = (TextView) id(R.id.findQQStatus);
		advImageLayout= (LinearLayout) id(R.id.advImageLayout);
		// Lets onResume refresh the badge only after the views exist.
		isInit = true;
		
		findQQLayout.setOnClickListener(this);
		findCharmLayout.setOnClickListener(this);
		findGroupLayout.setOnClickListener(this);
		findRentalLayout.setOnClickListener(this);
		id(R.id.findActivityLayout).setOnClickListener(this);
		// The activity row is shown only when the config carries a non-empty activity URL; a
		// missing config or advertisement throws and lands in the catch, which hides it.
		try {
			if(TextUtils.isEmpty(LorvinexConfig.getDynamicConfig().getAdvertisement().getActivity()))
				id(R.id.findActivityLayout).setVisibility(View.GONE);
			else 
				id(R.id.findActivityLayout).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			id(R.id.findActivityLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * lastTime holds the time of the last banner rebuild in milliseconds and starts at 0, so the
	 * first check passes.
	 */
	boolean isInit = false;
	long lastTime;
	
	public void createAdvImage() {
		// Rebuilds at most once every 5 minutes (300000 ms), except that an empty layout is always
		// filled; otherwise it returns without touching the banners.
		if(advImageLayout != null && (System.currentTimeMillis() - lastTime >= 1000 * 60 * 5 || advImageLayout.getChildCount() <= 0)) {
			lastTime = System.currentTimeMillis();
		}else return ;
		if(advImageLayout != null) {
			// When there are no discover entries, any earlier banners are cleared.
			if(LorvinexConfig.getDynamicConfig() == null || 
					LorvinexConfig.getDynamicConfig().getAdvertisement() == null || 
					LorvinexConfig.getDynamicConfig().getAdvertisement().getDiscover() == null) {
				advImageLayout.removeAllViews();
				return;
			}
			advImageLayout.removeAllViews();
			List<IndexAdv> list = LorvinexConfig.getDynamicConfig().getAdvertisement().getDiscover(); 
			
			DisplayMetrics metric = new DisplayMetrics();
			this.baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;// 父容器宽度
			ImageView imageView = null;
			LinearLayout.LayoutParams ll;
			for (IndexAdv indexAdv : list) {
				imageView = new ImageView(this.baseActivity);
				ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, width / 32 * 5);
				ll.setMargins(0, (int)BitmapCondense.DIPtoPX(this.baseActivity, 10), 0, 0);
				imageView.setLayoutParams(ll);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				this.baseActivity.imageLoader.displayImage(indexAdv.getPic(), imageView,
						this.baseActivity.options);
				// The tag carries the target URL so the click handler can read it from the clicked
				// view.
				imageView.setTag(indexAdv.getUrl());
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseActivity, WebActivity.class);
						intent.putExtra("url", String.valueOf(v.getTag()));
						FindFragment.this.startActivity(intent);
					}
				});
				
				advImageLayout.addView(imageView);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Skipped before initView, when the views are not yet bound.
		if(this.isInit) this.updateQQNum();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findQQLayout:	
			// Stops here when the user is not logged in.
			if(!UserHelper.isLogin(this.baseActivity))
				return;
			Intent intent = new Intent(baseActivity, QQActivity.class);
			startActivity(intent);
			break;
		case R.id.findRentalLayout:
			Intent intent1 = new Intent(baseActivity, RentalListActivity.class);
			startActivity(intent1);
			break;
		case R.id.findCharmLayout:
			String key = "";
            // When logged in, the user's key is URL-encoded with the platform default charset and
            // appended as the sk parameter to the rank URL.
            if(UserHelper.isLogin())
                key = "&sk=" + URLEncoder.encode(LorvinexConfig.getUserInfo().getKey());
			intent = new Intent(baseActivity, WebActivity.class);
			intent.putExtra("isShowMenu", true);
			intent.putExtra("url",LorvinexConfig.getRankUrl()+key);
			startActivity(intent);
			break;
		case R.id.findActivityLayout:
			// A missing config throws here, and the click then does nothing.
			try {
				intent = new Intent(baseActivity, WebActivity.class);
				intent.putExtra("url", LorvinexConfig.getDynamicConfig().getAdvertisement().getActivity());
				startActivity(intent);
			} catch (Exception e) {}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDoubleClick() {}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Banner building runs only when the fragment turns visible, and any failure is logged
		// rather than passed on to the caller.
		if(menuVisible){
			try {
				this.createAdvImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
