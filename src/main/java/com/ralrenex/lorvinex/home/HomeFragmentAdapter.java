/*
 * Holds one paged list of users for a single home type and renders each as a profile row. refer()
 * restarts at page 1 and load() asks for the next page; both go through requestEmit, where the
 * isReturn flag admits one request at a time. Responses replace the rows on page 1 or append them
 * otherwise, stop the shared ReferLayout spinner, and move page back when a page is empty or the
 * request fails, so the next load asks for the same page again.
 */
package com.ralrenex.lorvinex.home;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.ReferLayout;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends LorviNexAdapter {

	int type;

	ReferLayout referLayout;

	LorvinexBaseActivity activity;

	List<UserInfo> lists = new ArrayList<UserInfo>();

	DisplayImageOptions options;

	public HomeFragmentAdapter(LorvinexBaseActivity activity, int type,
			ReferLayout referLayout) {
		super();
		this.activity = activity;
		this.type = type;
		this.referLayout = referLayout;
		options = activity.application.getNumRadiusOptions(5);
	}

	int page = 1;

	/**
	 * True while no request is in flight; refer, load and requestEmit do nothing while it is
	 * false.
	 */
	boolean isReturn = true;

	public void refer() {
		if (isReturn) {
			page = 1;
			requestEmit();
		}
	}

	public void load() {
		if (isReturn) {
			// page is bumped before the request; the callbacks undo this when the page brings no
			// rows or the request fails.
			page++;
			requestEmit();
		}
	}

	public void isCanRefre() {
		if (lists.size() == 0) {
			refer();
		}
	}

	public void requestEmit() {
		if (isReturn) {
			// Cleared before sending so a second pull or scroll cannot start a parallel request.
			isReturn = false;
			UserHttpManage.getInstance().homeIndex(page, type,
					new OnHttpResponseListener() {

						@Override
						public void onSucces(Object json, boolean isCache) {
							referLayout.setRefreshing(false);
							// On page 1 the old rows are dropped first, so a refresh replaces
							// rather than duplicates them.
							if (page == 1) {
								lists.clear();
								notifyDataSetChanged();
							}
							// A cached response leaves isReturn false, so refer and load stay
							// blocked until a non-cached success, an error or a disconnect resets
							// it.
							if (!isCache) {
								isReturn = true;
							}
							NearUser nearUser = (NearUser) json;
							if (nearUser.getS() == 1) {
								if (nearUser.getD() != null
										&& nearUser.getD().getData() != null
										&& nearUser.getD().getData().size() != 0) {
									lists.addAll(nearUser.getD().getData());
									int len = lists.size();
									// Removes null entries in place; after removing index i, both
									// i and len step back so the shifted element is checked.
									// Example: [a, null, null, b] ends as [a, b].
									for (int i = 0; i < len; i++) {
										if (lists.get(i) == null) {
											lists.remove(i);
											len--;
											i--;
										}
									}
									notifyDataSetChanged();
								} else {
									// An empty or missing page moves page back to the previous
									// one, never below 1.
									page--;
									if (page <= 0) {
										page = 1;
									}
								}
							} else {
								// A status other than 1 shows the server's error text and leaves
								// rows and page unchanged.
								activity.showMsg(nearUser.getErr_str());
							}
						}

						@Override
						public void onError(String error) {
							referLayout.setRefreshing(false);
							// Failures undo load's increment; a failed refresh keeps page at 1.
							if (page > 1) {
								page--;
							}
							isReturn = true;
						}

						@Override
						public void onNetDisconnect() {
							referLayout.setRefreshing(false);
							if (page > 1) {
								page--;
							}
							isReturn = true;
						}
					});
		}
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(final int position, View convertView,
			ViewGroup parent) {
		UserInfo userInfo = lists.get(position);
		// A new convertView gets a ViewHolder stored as its tag, and a recycled one takes its
		// holder back, so every view below must be set on each call.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_home_layout);
			holder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			holder.userHead = (ImageView) convertView
					.findViewById(R.id.userHead);
			holder.age = (TextView) convertView.findViewById(R.id.nearItemAge);
			holder.nearAgeLayout = (LinearLayout) convertView
					.findViewById(R.id.nearAgeLayout);
			holder.sex = (ImageView) convertView.findViewById(R.id.nearItemSex);
			holder.signText = (TextView) convertView
					.findViewById(R.id.nearItemSigned);
			// 授权推荐标签
			holder.isRecommend = (TextView) convertView
					.findViewById(R.id.isRecommend);
			// 限时优惠
			holder.isDiscount = (TextView) convertView
					.findViewById(R.id.isDiscount);

			// 订单数
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.orderNum);
			// 粉丝
			holder.fansNum = (TextView) convertView.findViewById(R.id.fansNum);
			// 距离
			holder.friendDistance = (TextView) convertView
					.findViewById(R.id.friendDistance);
			holder.cateNameText = (TextView) convertView
					.findViewById(R.id.cateNameText);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(UserHelper.getFriendGemo(userInfo.getId(),
				userInfo.getNickname()));
		activity.imageLoader.displayImage(
				userInfo.getAvatar(), holder.userHead, options);
		holder.age.setText(ComputingTime.getAge(userInfo.getBorn_year()) + "");

		// Sex 1 picks the boy icon and age badge; any other value picks the girl ones.
		holder.sex.setImageResource(userInfo.getSex() == 1 ? R.drawable.boy
				: R.drawable.girl);

		holder.nearAgeLayout
				.setBackgroundResource(userInfo.getSex() == 1 ? R.drawable.boy_age_bg
						: R.drawable.girl_age_bg);

		holder.signText.setText(userInfo.getSign());

		// Visibility is set in both branches because the row may be recycled from another user.
		if (TextUtils.isEmpty(userInfo.getCategory_name())) {
			holder.cateNameText.setVisibility(View.GONE);
		} else {
			holder.cateNameText.setText(userInfo.getCategory_name());
			holder.cateNameText.setVisibility(View.VISIBLE);
		}

		if (userInfo.getIs_recommend() == 1) {
			holder.isRecommend.setVisibility(View.VISIBLE);
		} else {
			holder.isRecommend.setVisibility(View.GONE);
		}

		if (userInfo.getIs_discount() == 1) {
			holder.isDiscount.setVisibility(View.GONE);
		} else {
			holder.isDiscount.setVisibility(View.GONE);
		}

		holder.orderNum.setText("已接单" + userInfo.getOrder_num() + "笔");
		holder.fansNum.setText("粉丝:" + userInfo.getFans_num());

		String time = "-";

		// Multiplied by 1000 as a long, so large values do not overflow int; a zero or negative
		// time keeps the "-" placeholder.
		if (userInfo.getLocation_time() > 0) {
			time = ComputingTime.calculateInvalidTime(userInfo
					.getLocation_time() * 1000l);
		}
		int distance = LocationUtil.GetDistance(LocationUtil.getLocationUtil()
				.getGcjlat(), LocationUtil.getLocationUtil().getGcjlon(),
				userInfo.getLat(), userInfo.getLon());

		// The line shows when either the formatted distance or the time lacks a "-", and is hidden
		// only when both contain one.
		if (LocationUtil.formatDistance(distance).indexOf("-") == -1
				|| time.indexOf("-") == -1) {
			holder.friendDistance.setVisibility(View.VISIBLE);
			holder.friendDistance.setText(LocationUtil.formatDistance(distance)
					+ " | " + time);
		} else {
			holder.friendDistance.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches each inflated row's child views so findViewById runs only once per row.
	 */
	class ViewHolder {

		ImageView sex;
		ImageView userHead;
		LinearLayout nearAgeLayout;
		TextView userName;
		TextView age;
		TextView signText;
		TextView isRecommend;
		TextView isDiscount;
		TextView orderNum;
		TextView fansNum;
		TextView friendDistance;
		TextView cateNameText;
	}
}
