/*
 * Binds a list of Friend records to contact-list rows and exposes alphabet sections, so a side
 * index can jump to the first friend under a letter. Each row shows avatar, name, signature, VIP
 * marking, age, sex, verification badges, distance and last-location time, and an optional
 * selection box. Section lookups compare the char code of each friend's sort letter, so the list
 * must already be sorted by that letter for each letter's header to appear once above its group.
 * updateListView swaps the backing list and redraws.
 */
package com.ralrenex.lorvinex.friend;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.Friend;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.util.List;

@SuppressLint({ "InflateParams", "DefaultLocale" })
public class FriendAdapter extends LorviNexAdapter implements SectionIndexer {

	// When true, every row shows a check image that mirrors Friend.isChected().
	private boolean isShowBox;
	// Type codes returned by getItemViewType, chosen purely by row position.
	public static int ADD_FRIEND_TYPE = 0;
	public static int XY_KF_TYPE = 1;
	public static int FRIEND_TYPE = 2;
	List<Friend> lists;
	LorvinexBaseActivity context;
	private ImageLoader loader;
	private DisplayImageOptions option;
	// When false, no row shows its letter header, whatever its section.
	private boolean isShowLetter = true;

	public FriendAdapter(LorvinexBaseActivity context, List<Friend> lists,
			boolean isShowBox) {
		this.context = context;
		// The loader and display options both come from context.application, so they stay null
		// when it is absent; the loader gets the application's picture configuration, and the
		// options come from getNumRadiusOptions(10).
		if (context.application != null) {
			loader = ImageLoader.getInstance();
			loader.init(context.application.getPictureLoaderConfiguration());
			option = context.application.getNumRadiusOptions(10);
		}
		this.isShowBox = isShowBox;
		this.lists = lists;
	}

	public void setIshowLetter(boolean isshowletter) {
		this.isShowLetter = isshowletter;
	}

	public int getCount() {
		return lists.size();
	}

	public Friend getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Friend friend = lists.get(position);
		// A recycled view is reused only if its tag is a ViewHolder; any other convertView is
		// dropped, and a fresh item_friend_layout is inflated with its children cached in a new
		// holder.
		if (convertView == null
				|| (convertView != null && !(convertView.getTag() instanceof ViewHolder))) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend_layout, null);
			viewHolder.tvHead = (ImageView) convertView
					.findViewById(R.id.userHead);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.userName);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.vipText = (TextView) convertView
					.findViewById(R.id.qqVipText);
			viewHolder.selectBox = (ImageView) convertView
					.findViewById(R.id.selectBox);
			viewHolder.friendDistance = (TextView) convertView
					.findViewById(R.id.friendDistance);
			viewHolder.nearItemSigned = (TextView) convertView
					.findViewById(R.id.nearItemSigned);
			viewHolder.sex = (ImageView) convertView
					.findViewById(R.id.nearItemSex);
			viewHolder.carAut = (ImageView) convertView
					.findViewById(R.id.neatItemCarAut);
			viewHolder.idAut = (ImageView) convertView
					.findViewById(R.id.nearImageIdAut);
			viewHolder.age = (TextView) convertView
					.findViewById(R.id.nearItemAge);
			viewHolder.nearAgeLayout = (LinearLayout) convertView
					.findViewById(R.id.nearAgeLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		if (isShowLetter) {
			// The header appears only on the first row of its letter; with sorted letters A, A, B,
			// rows 0 and 2 show "A" and "B" while row 1 hides it, because
			// getPositionForSection(65) returns 0, not 1.
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(friend.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		// A fixed suffix is appended to the avatar URL before loading.
		loader.displayImage(friend.getAvatar() + "@200w_200h_1",
				viewHolder.tvHead, option);
		viewHolder.tvTitle.setText(friend.getFriendGamo());
		viewHolder.nearItemSigned.setText(friend.getSign());
		VipConfig.initVip(context, viewHolder.vipText, viewHolder.tvTitle,
				friend.getIsSvip());
		// The age is concatenated into a String because setText(int) would treat a number as a
		// resource id.
		viewHolder.age.setText(ComputingTime.getAge(friend.getBorn_year()) + "");
		// A sex value of 1 picks the boy icon and age background; any other value, including 0,
		// picks the girl ones.
		viewHolder.sex
				.setImageResource(friend.getSex() == 1 ? R.drawable.boy
						: R.drawable.girl);
		viewHolder.nearAgeLayout
				.setBackgroundResource(friend.getSex() == 1 ? R.drawable.boy_age_bg
						: R.drawable.girl_age_bg);
		// Auth_flag is a bitmask: bit 4 shows the ID badge, while the car badge needs both bits 1
		// and 2; e.g. 7 shows both, 5 only the ID badge, 2 neither.
		if ((friend.getAuth_flag() & 4) == 4) {
			viewHolder.idAut.setVisibility(View.VISIBLE);
		} else {
			viewHolder.idAut.setVisibility(View.GONE);
		}
		if ((friend.getAuth_flag() & 3) == 3) {

			viewHolder.carAut.setVisibility(View.VISIBLE);

		} else {
			viewHolder.carAut.setVisibility(View.GONE);
		}
		// The time stays "-" when location_time is 0 or negative; otherwise the 1000L multiplier
		// makes the product a long.
		String time = "-";
		if (friend.getLocation_time() > 0) {
			time = ComputingTime.calculateInvalidTime(friend.getLocation_time() * 1000L);
		}
		// Distance from the current coordinates held by LocationUtil (getGcjlat/getGcjlon) to the
		// friend's lat/lon.
		int d = LocationUtil.GetDistance(LocationUtil.getLocationUtil()
				.getGcjlat(), LocationUtil.getLocationUtil().getGcjlon(),
				friend.getLat(), friend.getLon());
		// The line is hidden only when both the formatted distance and the time contain "-"; if
		// either is known, both are shown joined by " | ".
		if (LocationUtil.formatDistance(d).indexOf("-") != -1
				&& time.indexOf("-") != -1) {
			viewHolder.friendDistance.setVisibility(View.GONE);
		} else {
			viewHolder.friendDistance.setVisibility(View.VISIBLE);
			viewHolder.friendDistance.setText(LocationUtil.formatDistance(d)
					+ " | " + time);
		}
		if (isShowBox) {
			viewHolder.selectBox.setVisibility(View.VISIBLE);
			if (friend.isChected()) {
				viewHolder.selectBox
						.setImageResource(R.drawable.auth_select_true);
			} else {
				viewHolder.selectBox
						.setImageResource(R.drawable.auth_select_false);
			}
		} else {
			viewHolder.selectBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView tvLetter;// 字母
		TextView tvTitle;// 标题
		ImageView tvHead;// 图片
		TextView vipText;// vip
		ImageView selectBox;// 选择框
		TextView friendDistance;// 距离
		TextView nearItemSigned;// 签名
		ImageView sex;// 性别
		ImageView carAut;// 车认证
		ImageView idAut;// 身份认证
		TextView age;// 年龄
		LinearLayout nearAgeLayout;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is ADD_FRIEND_TYPE, row 1 is XY_KF_TYPE and every later row is FRIEND_TYPE,
		// regardless of the friend data.
		if (position == 0) {
			return ADD_FRIEND_TYPE;
		} else if (position == 1) {
			return XY_KF_TYPE;
		} else {
			return FRIEND_TYPE;
		}
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<Friend> list) {
		// The reference is replaced, not copied, so later changes to the caller's list show on the
		// next redraw.
		this.lists = list;
		notifyDataSetChanged();
	}

	public int getSectionForPosition(int position) {
		// Returns the char code of the item's first sort letter (e.g. "B" gives 66); if the item
		// or its letter can't be read, the exception is swallowed and the position itself is
		// returned.
		int sectionIndex = position;
		try {
			sectionIndex = lists.get(position).getSortLetters().charAt(0);
		} catch (Exception e) {
		}
		return sectionIndex;
	}

	public int getPositionForSection(int section) {
		try {
			// Linear scan for the first item whose uppercased sort letter equals the section code;
			// returns -1 when nothing matches or an item throws.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = lists.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		} catch (Exception e) {
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return context;
	}
}
