/*
 * Hosts the emoticon mall. A radio group switches between two EmoticonListFragment instances, one
 * for paid faces (NO_FREE) and one for free faces (FREE). A header ViewPager cycles through the
 * recommended faces from the dynamic config. Fragment switching calls a FragmentPagerAdapter's
 * methods directly, with radio button ids used as positions. The header advances every five
 * seconds through zAnimHandler, whose callbacks are removed in onDestroy.
 */
package com.ralrenex.lorvinex.emoticon;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.XyRecommFace;
import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EmoticonMallActivity extends LorvinexBaseActivity{
	private View zMyEmo;
	private RadioGroup zFragBtnGroup;
	private SparseArray<Fragment> zSubFragments;
	private int zCheckedId;
	private ViewGroup zFragmentContainer;
	private FragmentPagerAdapter zPagerAdapter;
	private Fragment zCurrentFragment;
	/**
	 * Kept in a field so onDestroy can remove the header's pending auto-advance.
	 */
	private final Handler zAnimHandler = new Handler();
	private Button confimBtn;
	private Button gobackBtn;
	private final int NO_FREE=1;
	private final int FREE=2;
	private ViewPager zHeadEmos;
	private List<XyRecommFace> zRecommFace;
	/**
	 * Header height is the screen width divided by this ratio.
	 */
	private final float RATIO_W_H = 3F;// 头显示的长度 / 宽度
	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_emoticon_mall;
	}

	@Override
	protected void initialize() {
		zSubFragments = new SparseArray<Fragment>();
		
		Fragment fragment = new EmoticonListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EmoticonListFragment.EXTRA_IS_FREE,NO_FREE);
		fragment.setArguments(bundle);
		
		Fragment fragment1 =new EmoticonListFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt(EmoticonListFragment.EXTRA_IS_FREE,FREE);
		fragment1.setArguments(bundle1);	
		
		// Keys are radio button ids, because addFragment passes a button id as the pager position
		// and getItem looks the fragment up by that id. The ff button gets the FREE fragment and
		// the cf button gets the NO_FREE fragment.
		zSubFragments.append(R.id.rb_ff_emoticon,  fragment1);
		zSubFragments.append(R.id.rb_cf_emoticon,  fragment);
		zRecommFace = LorvinexConfig.getDynamicConfig().getRecomm_faces();
		// A missing config list becomes an empty list, so the header adapter and the auto-advance
		// see size 0 rather than null.
		if(zRecommFace == null){
			zRecommFace = new ArrayList<XyRecommFace>();
		}
	}
	
	
	@Override
	protected void initView() {
		gobackBtn = (Button) findViewById(R.id.gobackBtn);
		confimBtn = (Button) findViewById(R.id.confimBtn);
		// The finishType extra shows the confirm button in place of the back button.
		boolean finishType = getIntent().getBooleanExtra("finishType", false);
		confimBtn.setVisibility(finishType ? View.VISIBLE : View.GONE);
		gobackBtn.setVisibility(finishType ? View.GONE : View.VISIBLE);
		zFragBtnGroup = (RadioGroup) findViewById(R.id.rg_emoticon_group);
		zCheckedId = zFragBtnGroup.getCheckedRadioButtonId();
		zFragBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The underline drawable moves from the old button to the new one. zCheckedId
				// still holds the old id here and inside addFragment, which uses it to destroy the
				// old page, so it is updated last.
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.emo_mall_btn_rect);
				rb = (RadioButton) group.findViewById(zCheckedId);
				rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				addFragment(checkedId);
				zCheckedId = checkedId;
			}
		});
		zMyEmo = findViewById(R.id.tv_my_emoticons);
		zMyEmo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTargetActivity(MyEmoticonsActivity.class);
			}
		});
		
		zFragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
		zPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return zSubFragments.size();
			}
			@Override
			public Fragment getItem(int arg0) {
				return zSubFragments.get(arg0);
			}
		};
		// Shows the fragment for the button checked in the layout.
		addFragment(zCheckedId);
		
		final DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// On a 1080-pixel-wide screen the header is 1080 / 3 = 360 pixels high.
		int height = (int) (metric.widthPixels / RATIO_W_H);
		EmomallHeadAdapter pageAdapter = new EmomallHeadAdapter(this, zRecommFace);
		zHeadEmos = (ViewPager) findViewById(R.id.vp_head_emos);
		zHeadEmos.getLayoutParams().height = height;
		zHeadEmos.setAdapter(pageAdapter);
		startPageAnim();
	}
	private void startPageAnim(){
		final Handler handler = zAnimHandler;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int currentIndex = zHeadEmos.getCurrentItem();
				// Wraps to the start: with three faces, index 2 goes back to 0; with none, it
				// stays at 0.
				currentIndex = currentIndex + 1 < zRecommFace.size() ? currentIndex + 1: 0;
				zHeadEmos.setCurrentItem(currentIndex,true);
				// Reschedules itself, so the cycle runs until onDestroy removes it.
				handler.postDelayed(this, 5000);
			}
		};
		handler.postDelayed(runnable, 5000);
	}
	private void addFragment(int id) {
		// instantiateItem reuses the fragment the manager already holds for this position, or
		// calls getItem for a new one.
		Fragment fragment = (Fragment) zPagerAdapter.instantiateItem(zFragmentContainer, id);
		// The old page is destroyed under zCheckedId, the previous button id, which is the
		// position it was added with.
		if (zCurrentFragment != null && zCurrentFragment != fragment) {
			zPagerAdapter.destroyItem(zFragmentContainer, zCheckedId, zCurrentFragment);
		}
		zCurrentFragment = fragment;
		zPagerAdapter.setPrimaryItem(zFragmentContainer, 0, fragment);
		// finishUpdate commits the fragment transaction built up by the instantiateItem and
		// destroyItem calls.
		zPagerAdapter.finishUpdate(zFragmentContainer);
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Stops the self-rescheduling header runnable from running after the activity is
		// destroyed.
		zAnimHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// 1. 如果 Android 系统 小于 3.0 即 SDK < 11
		// 2. 标志当前 Activity 是被其它App 唤起
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && getIntent().getBooleanExtra("FLAG_OTHERS_APP_INVOKE", false)){
			application.setMenuId(R.id.indexRadio);
			goTargetActivity(MainActivity.class);
		}
		super.finish();
	}
}
