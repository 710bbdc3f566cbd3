/*
 * Builds the home screen: a pull-to-refresh list of users under a header with a type menu, a top
 * bar that fades in once the header scrolls away, and a drop-down popup of shortcuts. One
 * HomeFragmentAdapter per list type is created up front and kept in adapterMap. The current type
 * picks which adapter the list shows and which one the refresh, load-more and row-click handlers
 * use. Switching types swaps adapters and loads only an adapter that is still empty, so each type
 * keeps its own rows and paging.
 */
package com.ralrenex.lorvinex.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.myview.ReferLayout;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.QRCode.MipcaCaptureActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.angle.AngleActivity;
import com.ralrenex.lorvinex.friend.AddFriendActivity;
import com.ralrenex.lorvinex.group.CreateOrInviteGroupActivity;
import com.ralrenex.lorvinex.lookfor.SearchActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends BaseMainFragment {

	ListView listView;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initialize() {
		// Subscribes to the login broadcast; received intents reach onXyFragmentReceive, which
		// here only defers to the base class.
		registerXyBroadcast("LOGIN_BROADCAST_ACTOION");
	}

	View homeMenuBtn, homeScreenBtn;

	TextView searchBtn;

	View headView, actionBgLayout;

	ReferLayout referLayout;

	HomeHeadView homeHeadView;

	@Override
	protected void initView() {
		homeMenuBtn = id(R.id.homeMenuBtn);
		homeScreenBtn = id(R.id.homeScreenBtn);

		searchBtn = (TextView) id(R.id.searchBtn);
		actionBgLayout = id(R.id.actionBgLayout);

		referLayout = (ReferLayout) id(R.id.referLayout);

		listView = (ListView) id(R.id.listView);
		// types and adapterMap are field initializers, so they are filled before initView runs;
		// every adapter shares referLayout so its responses can stop the refresh spinner.
		for (int i = 0; i < types.length; i++) {
			HomeFragmentAdapter adapter = new HomeFragmentAdapter(baseActivity,
					types[i], referLayout);
			adapterMap.put(types[i], adapter);
		}

		homeHeadView = new HomeHeadView(baseActivity, referLayout);

		homeHeadView
				.setOnMenuChangeListener(new HomeHeadView.OnMenuChangeListener() {

					@Override
					public void onMenuChange(final int type) {
						// The type must be stored first, because the refresh, load-more and
						// item-click handlers all look up adapterMap.get(type) when they fire.
						HomeFragment.this.type = type;
						listView.setAdapter(adapterMap.get(type));
						// Requests page 1 only when this adapter has no rows yet, so returning to
						// a loaded type keeps its data.
						adapterMap.get(type).isCanRefre();
					}
				});
		headView = homeHeadView.getView();
		// The header is added before setAdapter and then occupies list position 0.
		listView.addHeaderView(headView);

		listView.setAdapter(adapterMap.get(type));
		listView.setDividerHeight(1);
		adapterMap.get(type).isCanRefre();

		homeMenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopMenu(v);
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(SearchActivity.class);
			}
		});

		homeScreenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If any step of reading the advertisement URL from the dynamic config throws, the
				// exception is caught and the click opens nothing.
				try {
					Intent intent = new Intent(baseActivity,
							WebActivity.class);
					intent.putExtra("url",
							LorvinexConfig.getDynamicConfig().getAdvertisement()
									.getActivity());
					intent.putExtra("isShowMenu", true);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(baseActivity,
						OtherDataActivity.class);
				// position 0 is the header view
				if (position < 1) {
					return;
				}
				// Example: position 1 maps to adapter row 0.
				intent.putExtra("userId", adapterMap.get(type)
						.getItem(position - 1).getId());
				startActivity(intent);
			}
		});

		referLayout.setOnListScrollListener(new ReferLayout.OnListScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view.getChildCount() > 0 && view.getChildAt(0) != null) {
					// Returns early when the bar already matches the header position, visible with
					// the header scrolled up 50 px or more, or gone with the header fully in
					// place, so no fade starts for that scroll event.
					if ((actionBgLayout.getVisibility() == View.VISIBLE && headView
							.getTop() <= -50)
							|| (actionBgLayout.getVisibility() == View.GONE && headView
									.getTop() >= 0)) {
						return;
					}
					Animation animation = null;
					// Example: a header top of -80 shows the bar with a fade-in; a top of -20
					// hides it with a fade-out.
					if (headView.getTop() <= -50) {
						animation = AnimationUtils.loadAnimation(baseActivity,
								android.R.anim.fade_in);
						actionBgLayout.setVisibility(View.VISIBLE);
					} else {
						animation = AnimationUtils.loadAnimation(baseActivity,
								android.R.anim.fade_out);
						actionBgLayout.setVisibility(View.GONE);
					}
					actionBgLayout.setAnimation(animation);
				}
			}
		});

		referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {

			@Override
			public void onRefresh() {
				// Both callbacks act only on the current type's adapter; other types' lists are
				// untouched.
				adapterMap.get(type).refer();
			}

			@Override
			public void onLoadMore() {
				adapterMap.get(type).load();
			}
		}, listView);
		try {
			// Uses the first search server entry as the search box text; a missing config or empty
			// list is caught and the layout's own text stays.
			searchBtn.setText(LorvinexConfig.getDynamicConfig()
					.getSearch_server().get(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int type = 1;

	Map<Integer, HomeFragmentAdapter> adapterMap = new HashMap<Integer, HomeFragmentAdapter>();

	int[] types = { 1, 2, 3 };

	PopupWindow mPopupWindow;

	/**
	 * Builds a new popup on each call and drops it below v; mPopupWindow holds the latest one so
	 * item handlers can dismiss it.
	 */
	public void showPopMenu(View v) {

		View view = baseActivity.getLayoutView(R.layout.popmenu_layout);

		View addFriendLayout = view.findViewById(R.id.addFriendLayout);

		View checkLayout = view.findViewById(R.id.checkLayout);

		View angleLayout = view.findViewById(R.id.angleLayout);

		View groupLayout = view.findViewById(R.id.groupLayout);

		TextView angleTitleText = (TextView) view
				.findViewById(R.id.angleTitleText);

		// A logged-in user whose is_server is 1 gets the first label; everyone else gets the
		// second.
		if (UserHelper.isLogin()) {
			if (LorvinexConfig.getUserInfo().getIs_server() == 1) {
				angleTitleText.setText("服务管理");
			} else
				angleTitleText.setText("入驻相约");
		} else {
			angleTitleText.setText("入驻相约");
		}

		checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When UserHelper.isLogin(baseActivity) is false, nothing starts and the popup
				// stays open; the group entry behaves the same.
				if (UserHelper.isLogin(baseActivity)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MipcaCaptureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					baseActivity.startActivity(intent);
					mPopupWindow.dismiss();
				}
			}
		});

		addFriendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(AddFriendActivity.class);
				mPopupWindow.dismiss();

			}
		});

		groupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserHelper.isLogin(baseActivity)) {
					baseActivity
							.goTargetActivity(CreateOrInviteGroupActivity.class);
					mPopupWindow.dismiss();
				}
			}
		});

		angleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(AngleActivity.class);
				mPopupWindow.dismiss();
			}
		});

		// Width is 130 dp converted to pixels, height wraps the content, and the last argument
		// makes the popup focusable.
		mPopupWindow = new PopupWindow(view,
				(int) BitmapCondense.DIPtoPX(baseActivity, 130),
				LayoutParams.WRAP_CONTENT, true);
		// A background together with outside-touchable lets a tap outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		mPopupWindow.update();
		mPopupWindow.showAsDropDown(v);
	}

	@Override
	protected void onXyFragmentReceive(Context context, Intent intent) {
		super.onXyFragmentReceive(context, intent);
	}

	@Override
	public void onDoubleClick() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initView builds a new header for each view, so the banner timer goes with this one.
		homeHeadView.onDestroy();
	}
}
