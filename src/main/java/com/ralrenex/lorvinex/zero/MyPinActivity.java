/*
 * Builds a three-tab pager of PinListFragment pages, each given the cArgs value at its tab's
 * index, and adds a sharing flow. Fragments report an item action through onHandAction, which
 * copies the item's fields into a ZeroShareMenu entry tagged with SHARE_REQUEST_CODE and shows the
 * menu. When a result arrives under that code with ShareActivity's success code, onActivityResult
 * reads the target type. It then sends the menu's message as a private or a group message through
 * YWIMCoreHelper and shows a sent notice.
 */
package com.ralrenex.lorvinex.zero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrenex.entity.groupon.JoinGrouponList;
import com.ralrenex.myview.tabviewpager.SimplePagerAdapter;
import com.ralrenex.myview.tabviewpager.TableViewPager;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

/**
 * 拼团吧 我的拼团
 *
 */
public class MyPinActivity extends LorvinexBaseActivity implements PinListFragment.OnHandleActionListener{
	/**
	 * Tab标题
	 */
	private String[] cTabTitles = {"全部","进行中","拼团成功"};
	/**
	 * Tab的所有TextView
	 */
	private ArrayList<TextView> cTabTextLists;
	/**
	 * 自定义的ViewPager
	 */
	private TableViewPager cViewPager;
	/**
	 * 分享菜单
	 */
	private ZeroShareMenu cZeroShareMenu;
	/**
	 * 分享时传递的参数
	 */
	private static final int SHARE_REQUEST_CODE = 20;
	
	/**
	 * Per-tab type values by index: 全部 gets 0, 进行中 gets 2 and 拼团成功 gets 1. Because this order
	 * differs from the tab order, reordering the titles requires reordering this array too.
	 */
	private int[] cArgs = {0,2,1};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;//使用这个xml作为内容布局,必须有一个fragment_container的帧布局.具体看文件
	}
	
	@Override
	protected void initialize() {
		((TextView)findViewById(R.id.action_bar_title)).setText("我的拼团");
		cZeroShareMenu = new ZeroShareMenu(this);
		cTabTextLists = new ArrayList<TextView>();
		
		cViewPager = new TableViewPager(this);
		cViewPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
		for(int i=0;i < cTabTitles.length; i++){
			View tabItemView = getLayoutView(R.layout.tab_has_number);
			TextView tabText = (TextView)tabItemView.findViewById(R.id.tab_text);
			tabText.setText(cTabTitles[i]);
			if(i==0){
				tabText.setTextColor(getResources().getColor(R.color.home_tab_selected));
			}
			cTabTextLists.add(tabText);
			cViewPager.addTab(tabItemView,"tab"+(i+1));
			
			PinListFragment fragment = new PinListFragment();
			Bundle args = new Bundle();
			args.putInt("PinListFragment.extra_type", cArgs[i]);
			fragment.setArguments(args);
			fragments.add(fragment);//这一句容易遗漏 导致崩溃
		}
		cViewPager.setOffscreenPageLimit(2);
		//设置ViewPager监听当页面改变的时候
		cViewPager.setOnPagerChangeSelectedListener(new TableViewPager.OnPagerChangeSelectedListener() {
			@Override
			public void onPagerChangeSelected(int position) {
				for (int i = 0; i < cTabTextLists.size(); i++) {
					cTabTextLists.get(i).setTextColor(
							getResources().getColor(i == position ? R.color.home_tab_selected : R.color.text_deep_content));
				}
			}
		});
		SimplePagerAdapter pageAdapter = new SimplePagerAdapter(getSupportFragmentManager(), fragments);
		cViewPager.setPagerAdapter(pageAdapter);

	}

	@Override
	protected void initView() {
		FrameLayout container = (FrameLayout) id(R.id.fragment_container);
		container.addView(cViewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * 显示分享菜单
	 * @param type
	 * @param itemData
	 */
	private void showShareMenu(int type,JoinGrouponList.IItem itemData){
		// A new entry is built for each tap so the menu reflects the item just reported. The
		// request code stored here is the one onActivityResult checks for.
		ZeroShareMenu.ShareEnty shareEnty = new ZeroShareMenu.ShareEnty();
		shareEnty.setGrouponId(itemData.getId());
		shareEnty.setPic(itemData.getPic());
		shareEnty.setTitle(itemData.getTitle());
		shareEnty.setSucc_num(itemData.getSucc_num());
		shareEnty.setPrice(itemData.getT_price());
		shareEnty.setType(type);
		shareEnty.setRequestCode(SHARE_REQUEST_CODE);
		shareEnty.setGsid(itemData.getGsid());
		cZeroShareMenu.setShareEnty(shareEnty);
		cZeroShareMenu.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result under this screen's request code with ShareActivity's success code
		// triggers sending, and on this path data must be non-null because its extras are read
		// directly.
		if(requestCode == SHARE_REQUEST_CODE && resultCode == ShareActivity.REUCLT_SUCCESS){
			// A missing type extra falls back to P2P_TYPE, and the id is then read as a string.
			int type = data.getIntExtra("extraType", ShareActivity.P2P_TYPE);
			if(type == ShareActivity.P2P_TYPE){//私聊类型
				String id = data.getStringExtra("RESULT_ID");
				// makeMessage builds from whatever entry showShareMenu set last, so the menu must
				// still hold the shared item when the result comes back.
				YWIMCoreHelper.sendP2pMessage(id, cZeroShareMenu.makeMessage());
			}else{//群组类型
				// Group targets carry their id as a long; a missing id reads as 0L.
				long id = data.getLongExtra("RESULT_ID", 0L);
				YWIMCoreHelper.sendGroupMessage(id, cZeroShareMenu.makeMessage());
			}
			
			showMsg("已发送");
		}
	}
	@Override
	public void onHandAction(int type, JoinGrouponList.IItem itemData) {
		// Every fragment action opens the share menu, whatever its type; the type is passed
		// through unchanged into the share entry.
		showShareMenu(type, itemData);
	}
}
