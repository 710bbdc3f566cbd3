package com.ralrenex.lorvinex;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.Adapter.DateFragmentPagerAdapter;
import com.ralrenex.fragment.AppliedDateFragment;
import com.ralrenex.fragment.PublishedDateFragment;
import com.ralrenex.myview.TableViewPager;

import java.util.ArrayList;

public class PrivateDateActivity extends BaseActivity2 {

	TableViewPager viewPager;
	DateFragmentPagerAdapter pagerAdapter;
	String tabTitles []= {"我发布的","我应约的"};
	ArrayList<TextView> tabTextViews = new ArrayList<TextView>();
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	AppliedDateFragment appliedFragment;
	PublishedDateFragment publishedFragment;
	
	@Override
	protected void initialize() {
		appliedFragment = new AppliedDateFragment();
		publishedFragment = new PublishedDateFragment();
		
		fragments.add(publishedFragment);	
		fragments.add(appliedFragment);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_private_date;
	}

	@Override
	protected void initView() {
		viewPager = (TableViewPager) findViewById(R.id.userPrivateDateViewPager);
		viewPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));
		for(int i=0;i<tabTitles.length;i++)
		{
			View tabView = LayoutInflater.from(this).inflate(R.layout.home_view_tab, null);
			TextView tabText = (TextView) tabView.findViewById(R.id.tab_text);
			
			tabText.setText(tabTitles[i]);
			if(i==0)
				tabText.setTextColor(getResources().getColor(R.color.home_tab_selected));
			tabTextViews.add(tabText);
			viewPager.addTab(tabView, "tab"+i+"1");
		}
		pagerAdapter = new DateFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setPagerAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPagerChangeSelectedListener(new PagerSelectedListener(this));
	}
	


}
