/*
 * Shows a person's orders under three swipeable tabs. initialize reads which list to show (0 for
 * purchase orders, 1 for service orders), sets the title and builds one OrderListFragment per tab.
 * initView builds the tab views from a string array, hosts the pager in the container and
 * recolours the tab labels when the page changes. initView uses cPageAdapter, which exists only
 * after initialize has run.
 */
package com.ralrenex.lorvinex.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.myview.tabviewpager.SimplePagerAdapter;
import com.ralrenex.myview.tabviewpager.TableViewPager;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order6.OrderListFragment;

import java.util.ArrayList;

public class OrderListActivity extends LorvinexBaseActivity{
	public static final String EXTRA_LIST_IS = "G2NCWNL2";
	
	
	private TableViewPager cRentViewPager;
	private SimplePagerAdapter cPageAdapter;
	private int cSpecifySubId;
	private int cListIs;
	private String[] cTabTitles;
	/**
	 * Positions in the tab title array; Index_arr below uses them to set the order of the tabs.
	 */
	private final int 
        I_FIN = 1,
        I_UND = 0, 
        I_EVA = 2;
	
	private final int[] Index_arr = new int[]{I_FIN,I_UND,I_EVA};
	/**
	 * Indexed by the values in Index_arr, not by tab position.
	 */
	private final int[] Index_status = new int[]{2,1,3};
	private TextView cTCUnd,cTCFin,cTCEva;
	private ArrayList<TextView> cTabTextLists;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}
	
	@Override
	protected void initialize() {
		cTabTitles = getResources().getStringArray(R.array.my_order_tabs);
		cTabTextLists = new ArrayList<TextView>();
		cSpecifySubId = 0;
		// When the extra is missing, the value is 0 and the purchase-order list is shown.
		cListIs = getIntent().getIntExtra(EXTRA_LIST_IS, 0);
		TextView titleBar = (TextView)id(R.id.action_bar_title);
		if(cListIs == 0)
			titleBar.setText("购买订单");
		else if(cListIs == 1)
			titleBar.setText("服务订单");
		else
			titleBar.setText("");
		addFragments();
	}
	
	private void addFragments(){
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();	
		for (int i = 0; i < Index_arr.length; i++) {
			// Tab i gets status Index_status[Index_arr[i]]. Tab 0 gets Index_arr[0]=1 and so
			// status 1, tab 1 gets index 0 and so status 2, and tab 2 gets index 2 and so status
			// 3.
			fragments.add(OrderListFragment.newInstance(Index_status[Index_arr[i]]
					,cListIs));
		}
		cPageAdapter = new SimplePagerAdapter(getSupportFragmentManager(),fragments);
	}
	
	@Override
	protected void initView() {
		cRentViewPager = new TableViewPager(this);
		cRentViewPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));
		// The title array must have exactly three entries. More would run past Index_arr, and
		// fewer would leave getChildAt(2) below returning null. Tab i shows title Index_arr[i], so
		// the first two titles swap places.
		for (int i = 0; i < cTabTitles.length; i++) {
			View tabItemView = getLayoutView(R.layout.tab_has_number);
			TextView tabText = (TextView)tabItemView.findViewById(R.id.tab_text);
			tabText.setText(cTabTitles[Index_arr[i]]);
			// cSpecifySubId is 0, so the first tab starts highlighted.
			if(i == cSpecifySubId)
				tabText.setTextColor(getResources().getColor(R.color.home_tab_selected));
			cTabTextLists.add(tabText);
			cRentViewPager.addTab(tabItemView, "tab"+(i+1));
		}
				
		LinearLayout tabsGroup = cRentViewPager.getPagerTitle().getTabsGroup();
		// The count badges are found by child position 0, 1 and 2, which follows the tab order
		// rather than the title array order.
		cTCUnd = (TextView)tabsGroup.getChildAt(0).findViewById(R.id.tab_circle);
		cTCFin = (TextView)tabsGroup.getChildAt(1).findViewById(R.id.tab_circle);
		cTCEva = (TextView)tabsGroup.getChildAt(2).findViewById(R.id.tab_circle);
		
		FrameLayout container = (FrameLayout)id(R.id.fragment_container);
		container.addView(cRentViewPager,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// A limit of count minus 1 (2 here) keeps all three fragments alive while the user swipes.
		cRentViewPager.setOffscreenPageLimit(cPageAdapter.getCount()-1);
		cRentViewPager.setOnPagerChangeSelectedListener(new TableViewPager.OnPagerChangeSelectedListener(){

			@Override
			public void onPagerChangeSelected(int position) {
				for (int i = 0; i < cTabTextLists.size(); i++)
					cTabTextLists.get(i).setTextColor(getResources().getColor(
							i==position?R.color.home_tab_selected
									:R.color.text_deep_content
									));
			}
			
		});
		cRentViewPager.setPagerAdapter(cPageAdapter);
		
		// All three badges start hidden and nothing in this class shows them again.
		cTCUnd.setVisibility(View.GONE);
		cTCFin.setVisibility(View.GONE);
		cTCEva.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
