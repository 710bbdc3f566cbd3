/*
 * Shows a home tab whose two title radio buttons swap one child fragment inside a container. The
 * three child fragments sit in a map keyed by radio button ids and ANGEL_NEAR, and a
 * FragmentPagerAdapter looks them up by the key it is given as the position. addFragment shows the
 * keyed fragment, detaches the previous one and makes the new one primary. The second button opens
 * either the nearby or the attention fragment, chosen by the user's is_angel flag, and its label
 * follows the same flag.
 */
package com.ralrenex.lorvinex.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.R;

import java.util.HashMap;

public class BaseMessageFragment extends BaseMainFragment{//这个界面类似微信主界面 有消息，与附近
	/**
	 * 标题Group
	 */
	private RadioGroup homeTitleRadioGroup;
	/**
	 * 消息
	 */
	RadioButton homeTitleNear;
	/**
	 * 关注
	 */
	RadioButton homeTitleDate;
	/**
	 * 消息点击选中后的横线
	 */
	View nearViewLine;
	/**
	 * 达人附近 fragment 的键
	 */
	public static final int ANGEL_NEAR = 20;


	/**
	 * 关注点击选中后的横线
	 */
	View dateViewLine;
	private RelativeLayout mFragmentContent;
	/**
	 * 选中标识
	 */
	int checkId;
	/**
	 * fragment容器
	 */
	private HashMap<Integer, BaseMainFragment> mFragmentMap;
	
	/**
	 * 消息
	 */
	private MessageFragment mMessageFragment;
	/**
	 * 关注
	 */
	private AttentionFragment mAttentionFragment;
	
	
	private FragmentPagerAdapter fmAdapter;
	
	/**
	 * 当前显示的fragment
	 */
	private Fragment mCurrentFragment;
	
	/**
	 * 附近
	 */
	private NearFragment nearFragment;
	@Override
	protected void initialize() {
		homeTitleNear=(RadioButton) fragmentView.findViewById(R.id.homeTitleNear);
		homeTitleDate=(RadioButton) fragmentView.findViewById(R.id.homeTitleDate);
		
		nearViewLine=findViewById(R.id.nearViewLine);
		
		dateViewLine=findViewById(R.id.dateViewLine);
		
		mMessageFragment=new MessageFragment();
		mAttentionFragment=new AttentionFragment();
		nearFragment=new NearFragment();
		
		mFragmentMap=new HashMap<>();
		// The keys are view ids, not 0..n-1 positions, so each key is passed straight through as
		// the position and getItem maps it back.
		mFragmentMap.put(R.id.homeTitleNear, mMessageFragment);
		mFragmentMap.put(R.id.homeTitleDate, mAttentionFragment);
		mFragmentMap.put(ANGEL_NEAR, nearFragment); // 达人附近
		
		mFragmentContent=(RelativeLayout) fragmentView.findViewById(R.id.fragmentContent);
		fmAdapter=new FragmentPagerAdapter(getChildFragmentManager()) {
			
			@Override
			public int getCount() {
				return mFragmentMap.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				// Returns null for a key that was never put in the map.
				return mFragmentMap.get(position);
			}
		};
		addFragment(R.id.homeTitleNear);
		
		// 初始化fragment
		initFragment();
	}

	public void addFragment(int tag) {
		// The adapter builds a fragment tag from this key, so switching back to an already-added
		// tab reattaches that instance instead of calling getItem again.
		Fragment ft =  (Fragment) fmAdapter.instantiateItem(mFragmentContent,tag);
		if (mCurrentFragment != null && mCurrentFragment != ft) {
			// FragmentPagerAdapter detaches the object it is given, so the old fragment is
			// detached under the new key's slot.
			fmAdapter.destroyItem(mFragmentContent, tag, mCurrentFragment);
		}
		mCurrentFragment = ft;
		// Marks ft as the visible, menu-owning child; the transaction queued by the calls above is
		// committed only by finishUpdate.
		fmAdapter.setPrimaryItem(mFragmentContent, 0, ft);
		fmAdapter.finishUpdate(mFragmentContent);
	}
	
	@Override
	protected void initView() {
		homeTitleRadioGroup=(RadioGroup) fragmentView.findViewById(R.id.homeTitleRadioGroup);
		homeTitleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.homeTitleNear:
					// checkId 0 or 1 drives the indicator lines below and which refresh
					// setMenuVisibility runs.
					checkId=0;
					addFragment(R.id.homeTitleNear);
					break;
				case R.id.homeTitleDate: // 关注
					checkId=1;
					// 判断是否需要加载达人附近
					checkFragment();
					break;

				default:
					break;
				}
				
				if(checkId==0){
					homeTitleNear.setChecked(true);
					homeTitleDate.setChecked(false);
					
					
					dateViewLine.setVisibility(View.INVISIBLE);
					nearViewLine.setVisibility(View.VISIBLE);
				}else if(checkId==1){
					homeTitleNear.setChecked(false);
					homeTitleDate.setChecked(true);
					
					dateViewLine.setVisibility(View.VISIBLE);
					nearViewLine.setVisibility(View.INVISIBLE);
				}
			}
		});
	
	}

	@Override
	public void onDoubleClick() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_message;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		try {
			// Relabels first, because the is_angel flag may have changed since the tab was last
			// shown.
			initFragment();
		if(menuVisible){
			if(checkId==0){
			if(mMessageFragment!=null){
				mMessageFragment.referData();
			}
			}else{
				// 判断是否需要加载达人附近
				checkFragment();
			}
		}
		
		} catch (Exception e) {
			// Any failure, such as being called before initialize, is only printed.
			e.printStackTrace();
		}
	}

	private void initFragment() {
		// mFragmentMap is set only in initialize, after homeTitleDate is found, so this skips
		// relabeling before the views exist.
		if(mFragmentMap!=null){
		if(LorvinexConfig.getUserInfo().getIs_angel()==1){
			// 附近
			homeTitleDate.setText("附近");
		}else{
			// 关注
			homeTitleDate.setText("关注");
		}
		}
	}
	
	/**
	 * 判断加载那个界面
	 */
	private void checkFragment() {
		int is_angel=LorvinexConfig.getUserInfo().getIs_angel();
		// With is_angel 1 the same button shows the ANGEL_NEAR fragment and refreshes it; with any
		// other value it shows the attention fragment.
		if(is_angel==1){
		addFragment(ANGEL_NEAR);
		if(mAttentionFragment!=null){
			nearFragment.referData();
		}
		}else{
		addFragment(R.id.homeTitleDate);
		if(mAttentionFragment!=null){
			mAttentionFragment.referData();
		}
		}
	}
	
}
