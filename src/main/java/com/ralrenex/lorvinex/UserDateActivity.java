/*
 * Shows two tabbed pages of the user's dates plus a private-date link with a count. initialize
 * builds the two fragments in tab order; initView inflates one label per title, attaches the pager
 * adapter and recolours the labels whenever the page changes. onResume refreshes the private count
 * each time the screen returns, and the private link opens PrivateDateActivity.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralrenex.Adapter.DateFragmentPagerAdapter;
import com.ralrenex.fragment.JoinedDateFragment;
import com.ralrenex.fragment.PostedDateFragment;
import com.ralrenex.myview.TableViewPager;
import com.ralrenex.config.LorvinexConfig;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class UserDateActivity extends BaseActivity2 {

	TableViewPager tabPager;
	PostedDateFragment joinedFragment;
	JoinedDateFragment postedFragment;
	DateFragmentPagerAdapter tabPagerAdapter;
	String[] tabTitles = { "我报名的", "我发布的" };
	TextView privateDateText;
	
	ArrayList<TextView> tabViews = new ArrayList<TextView>();
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_date;
	}

	@Override
	protected void initialize() {
		joinedFragment = new PostedDateFragment();
		postedFragment = new JoinedDateFragment();
		// List order sets page order: the fragment held in postedFragment is page 0 under the
		// first title and joinedFragment is page 1.
		fragments.add(postedFragment);
		fragments.add(joinedFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPrivateCount();
	}
	
	public void refreshPrivateCount(){
		// Returns early while privateDateText has not been looked up yet.
		if(privateDateText==null) return;
		// The count is stored per user under privatebJoinNum followed by the user id; 3 shows as
		// 私密约会(3), and 0 or less shows the plain label.
		int prive = LorvinexConfig.getIntByKey("privatebJoinNum"
				+ LorvinexConfig.getUserId());
		if(prive>0){
			privateDateText.setText("私密约会("+prive+")");
		}else{
			privateDateText.setText("私密约会");
		}
	}

	@Override
	protected void initView() {
		tabPager = (TableViewPager) findViewById(R.id.userDateViewPager);
		tabPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));
		privateDateText = (TextView)findViewById(R.id.privateDateText);
		for (int i = 0; i < tabTitles.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.home_view_tab, null);
			TextView textView = (TextView) view.findViewById(R.id.tab_text);
			textView.setText(tabTitles[i]);
			// Only the first label starts in the selected colour, matching page 0 being shown
			// first.
			if (i == 0)
				textView.setTextColor(getResources().getColor(
						R.color.home_tab_selected));
			tabViews.add(textView);
			// Tags come out as tab01 and tab11.
			tabPager.addTab(view, "tab" + i + "1");
		}
		tabPagerAdapter = new DateFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		tabPager.setPagerAdapter(tabPagerAdapter);
		tabPager.setOffscreenPageLimit(1);
		tabPager.setOnPagerChangeSelectedListener(new TableViewPager.PagerChangeListener() {
			@Override
			public void onPagerSelected(int position) {
				ArrayList<TextView> textViews = tabViews;
				// All labels are reset before the selected one is coloured; only indexes 0 and 1
				// are reset, matching the two titles.
				textViews.get(0).setTextColor(
						getResources().getColor(R.color.home_tab_normal));
				textViews.get(1).setTextColor(
						getResources().getColor(R.color.home_tab_normal));
				textViews.get(position).setTextColor(
						getResources().getColor(R.color.home_tab_selected));
			}
		});
		privateDateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserDateActivity.this,PrivateDateActivity.class);
				startActivity(intent);
			}
		});
	}

}
