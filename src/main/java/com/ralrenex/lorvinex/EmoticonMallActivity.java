/*
 * Emoticon shop screen with free and charged emoticon lists in two EmoticonListFragment tabs, a
 * link to the user's own emoticons and an auto-rotating banner of recommended faces. initialize
 * builds both fragments, tells each its tab through the EmoticonListFragment.IS_FREE argument,
 * keys them by radio button id in fragments and reads the recommended faces from LorvinexConfig.
 * initView shows the confirm or go-back button according to the finishType extra and calls
 * selectTab whenever the radio group changes. It also sizes the banner to a third of the screen
 * width and starts its rotation, which onDestroy stops.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.ralrenex.adapter.RecommFaceAdapter;
import com.ralrenex.fragment.EmoticonListFragment;
import com.lorvinex.config.LorvinexConfig;
import com.lorvinex.config.XyRecommFace;

import java.util.List;

/*
 * 表情商城等等
 * */
public class EmoticonMallActivity extends BaseActivity2 {

	Button gobackButton;
	Button confimButton;
	private RadioGroup tabGroup;
	int checkedTabId ;
	/**
	 * Tab fragments keyed by the id of the radio button that shows them.
	 */
	SparseArray<Fragment> fragments;
	private android.support.v4.app.z fragmentAdapter;
	private ViewGroup fragmentContainer;
	private View myEmoticonsView;
	ViewPager headPager;
	List<XyRecommFace> recommFaces;
	private Handler headHandler;
	
	private final int TAB_FREE = 0;
	private final int TAB_CHARGE = 1;
	/**
	 * Banner height is the screen width divided by this, so a 1080-pixel-wide screen gives a
	 * 360-pixel banner.
	 */
	private final float HEAD_RATIO = 3f;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_emoticon_mall;
	}

	@Override
	protected void initialize() {
		
		fragments = new SparseArray<Fragment>();
		
		Fragment fragment = new EmoticonListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("EmoticonListFragment.IS_FREE", TAB_FREE);
		fragment.setArguments(bundle);
		
		Fragment chargeFragment = new EmoticonListFragment();
		bundle = new Bundle();
		bundle.putInt("EmoticonListFragment.IS_FREE", TAB_CHARGE);
		chargeFragment.setArguments(bundle);
		
		fragments.append(R.id.rb_ff_emoticon, chargeFragment);
		fragments.append(R.id.rb_cf_emoticon, fragment);
		
		recommFaces = LorvinexConfig.getDynamicConfig().getRecomm_faces();
	}

	@Override
	protected void initView() {
		gobackButton = (Button) findViewById(R.id.gobackBtn);
		confimButton = (Button) findViewById(R.id.confimBtn);
		
		Intent it = getIntent();
		// When finishType is true only the confirm button shows; otherwise only the go-back button
		// shows.
		boolean isSetting = it.getBooleanExtra("finishType", false);
		
		confimButton.setVisibility(isSetting ? View.VISIBLE : View.GONE);
		gobackButton.setVisibility(!isSetting ? View.VISIBLE : View.GONE);
		
		tabGroup = (RadioGroup) findViewById(R.id.rg_emoticon_group);
		// The tab checked in the layout is the one shown first, before any user change.
		checkedTabId = tabGroup.getCheckedRadioButtonId();
		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedTabId is updated in the same expression that passes the new id to
				// selectTab.
				selectTab(checkedTabId = checkedId);
			}
		});
		myEmoticonsView = findViewById(R.id.tv_my_emoticons);
		myEmoticonsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), MyEmoticonsActivity.class);
				intent.putExtra(BaseActivity.BUNDLE_KEY_TITLE, "我的表情包");
				v.getContext().startActivity(intent);
			}
		});
		fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
		fragmentAdapter = new EmoticonTabAdapter(this, getSupportFragmentManager());
		
		selectTab(checkedTabId);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = (int) (dm.widthPixels / HEAD_RATIO);
		RecommFaceAdapter headAdapter = new RecommFaceAdapter(this, recommFaces);
		headPager = (ViewPager) findViewById(R.id.vp_head_emos);
		headPager.getLayoutParams().height = height;
		headPager.setAdapter(headAdapter);
		startHeadAutoRotate();
	}
	
	private void startHeadAutoRotate() {
		// The handler is kept in headHandler so onDestroy can remove the pending runnable, which
		// would otherwise keep reposting after the screen closes.
		final Handler handler = headHandler = new Handler();
		// Every 5 seconds the header moves to the next page and wraps to the first after the last.
		// The runnable reposts itself until the screen is destroyed.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int index = headPager.getCurrentItem() + 1;
				// With 4 pages, moving on from the last page (index 3) gives index 4, which wraps
				// to 0.
				if(index >= headPager.getAdapter().getCount()) {
					index = 0;
				}
				headPager.setCurrentItem(index, true);
				handler.postDelayed(this, 5000);
			}
		}, 5000);
	}
	
	@Override
	protected void onDestroy() {
		if (headHandler != null) {
			// Passing null removes every pending callback and message on this handler, including
			// the banner runnable.
			headHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	final void selectTab(int checkedTabId) {
		Fragment fragment = (Fragment) fragmentAdapter.a(fragmentContainer, checkedTabId);
		fragmentAdapter.b(fragmentContainer, 0, fragment);
		fragmentAdapter.b(fragmentContainer);
	}
}
