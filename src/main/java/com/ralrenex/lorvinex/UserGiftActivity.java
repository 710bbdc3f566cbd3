/*
 * Shows received and sent gifts on two swipeable tabs, backed by ReceivedGiftFragment and
 * SentGiftFragment. The fragment list is filled before the pager adapter is built from it. The
 * received fragment reports back through setExchangeEnabled, which turns the "exchange all" text
 * on or off. selectTab recolours the tab labels, and loadData requests the gift count.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.Adapter.DateFragmentPagerAdapter;
import com.ralrenex.myview.TableViewPager;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class UserGiftActivity extends BaseActivity implements ReceivedGiftFragment.ExchangeStateListener {

	TableViewPager viewPager;
	DateFragmentPagerAdapter pagerAdapter;
	ReceivedGiftFragment receivedFragment;
	SentGiftFragment sentFragment;
	
	TextView exchangeAllText;
	
	String[] tabTitles = new String[] {"我收到的", "我送出的"};
	ArrayList<TextView> tabViews = new ArrayList<TextView>();
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	ReceivedGiftFragment.ExchangeHandler receivedListener;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_gift;
	}

	@Override
	protected void initialize() {
		receivedFragment = new ReceivedGiftFragment();
		sentFragment = new SentGiftFragment();
		
		fragments.add(receivedFragment);
		fragments.add(sentFragment);
		
		// Creates the handler as an inner instance bound to receivedFragment and passes this
		// activity as its listener.
		receivedListener = receivedFragment.new ExchangeHandler(this);
		
	}

	@Override
	protected void initView() {
		viewPager = (TableViewPager) findViewById(R.id.userGiftViewPager);
		viewPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));
		for(int i=0;i<tabTitles.length;i++){
			View tabView = LayoutInflater.from(this).inflate(R.layout.home_view_tab, null);
			TextView tv = (TextView) tabView.findViewById(R.id.tab_text);
			tv.setText(tabTitles[i]);
			// Only the first tab starts in the selected colour, matching the pager's first page.
			if(i==0){
				tv.setTextColor(getResources().getColor(R.color.home_tab_selected));
			}
			tabViews.add(tv);
			// Tab tags come out as "tab01" and "tab11".
			viewPager.addTab(tabView, "tab" + i + "1");
		}
		pagerAdapter = new DateFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setPagerAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		
		exchangeAllText = (TextView) findViewById(R.id.exchange_all_tv);
		// "Exchange all" starts disabled until setExchangeEnabled(true) is called.
		exchangeAllText.setEnabled(false);
		exchangeAllText.setOnClickListener(new ExchangeAllClickListener(this));
		
		viewPager.setOnPagerChangeSelectedListener(new PagerChangeListener(this));
		
	}

	/**
	 * Gives the tab at curIndex the selected colour and every other tab the normal text colour.
	 */
	public void selectTab(int curIndex){
		for(int i=0;i<tabViews.size();i++){
			TextView tabView = tabViews.get(i);
			tabView.setTextColor(getResources().getColor((i == curIndex ? R.color.home_tab_selected:R.color.text_deep_content)));
		}
	}
	
	public void loadData(){
		ApiClient.getInstance().getGiftCount(new GiftCountCallback(this));
	}
	
	@Override
	public void setExchangeEnabled(boolean enabled) {
		exchangeAllText.setEnabled(enabled);
	}
	
}
