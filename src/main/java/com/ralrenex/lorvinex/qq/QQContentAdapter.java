/*
 * Feeds a list whose row 0 is always a detail header view supplied by the caller. The header is
 * followed by one comment row per entry, or by a single loading row while the comment list is
 * null, or by a single empty row when the list has no entries. Comment rows are inflated once and
 * recycled through a ViewHolder, then filled from a QQCommentInfo with avatar, name, VIP and auth
 * badges, relative time and reply-formatted text. Pressing a commenter's avatar dims it, and
 * releasing it opens that user's profile using the uid stored in the view's tag.
 */
package com.ralrenex.lorvinex.qq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.QQComment;
import com.ralrenex.until.ChangeViewLight;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.util.ArrayList;

public class QQContentAdapter extends LorviNexAdapter {
	/**
	 * Four row types; TYPE_COUNT must match them, because getViewTypeCount returns it and the list
	 * recycles views per type.
	 */
	public static final int TYPE_DETAIL = 0;
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_LOADING = 2;
	public static final int TYPE_EMPTY = 3;
	public static final int TYPE_COUNT = 4;

	private LorvinexBaseActivity mActivity;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * null means still loading and empty means no comments; the list is set through setComms.
	 */
	private ArrayList<QQComment.QQCommentInfo> mQQComms;
	private View mQQDetailView, mLoadingView, mEmptyView;
	/**
	 * Colour for the reply target's name, resolved once in the constructor.
	 */
	private int NAME_COLOR;

	private static final String TAG = "QQContentAdapter";

	public QQContentAdapter(LorvinexBaseActivity activity, View qqDetailView) {
		mActivity = activity;
		NAME_COLOR = mActivity.getResources().getColor(R.color.text_deep_content);
		mQQDetailView = qqDetailView;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoader = ImageLoader.getInstance();
		mOptions = mActivity.application.getNumRadiusOptions(5);
	}

	public void setComms(ArrayList<QQComment.QQCommentInfo> comms) {
		mQQComms = comms;
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
	}

	public void setLoadingView(View loadingView) {
		mLoadingView = loadingView;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public boolean isEnabled(int position) {

		// Header, loading and empty rows are not clickable; only comment rows are.
		return (position != 0 && getItemViewType(position) != TYPE_EMPTY && getItemViewType(position) != TYPE_LOADING);
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header in every state; every later position takes its type from the
		// list state, not from the position.
		return (position == 0 ? TYPE_DETAIL : mQQComms == null ? TYPE_LOADING
				: (mQQComms.size() == 0 ? TYPE_EMPTY : TYPE_COMMENT));
	}

	@Override
	public int getCount() {
		// Header plus one row per comment; while loading, header plus the loading row. An empty
		// list also gives 2, header plus the empty row.
		return ((mQQComms == null || mQQComms.size() == 0) ? 2 : mQQComms.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		// Header, loading and empty rows return the views given to this adapter and ignore
		// convertView; only comment rows inflate and recycle.
		View view = null;
		switch (getItemViewType(position)) {
		case TYPE_DETAIL:
			view = mQQDetailView;
			break;
		case TYPE_COMMENT:
			ViewHolder holder;
			// The list hands back convertView only from rows of the same type, so a non-null one
			// here already carries a ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_date_cont_comm, null);
				convertView.setBackgroundResource(R.drawable.qq_comment_item_bg);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.iv_head);

				holder.head.setOnTouchListener(headOnTouchListener);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.authCar = (ImageView) convertView.findViewById(R.id.iv_auth_car);
				holder.v = (ImageView) convertView.findViewById(R.id.iv_V);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_comm_content);
				holder.divider = convertView.findViewById(R.id.divider);
				holder.qqVipText = (TextView) convertView.findViewById(R.id.qqVipText);
				holder.QQCommentIcon = (ImageView) convertView
						.findViewById(R.id.QQCommentIcon);
				holder.sexImage = (ImageView) convertView
						.findViewById(R.id.iv_sex_icon);
				holder.ageText = (TextView) convertView
						.findViewById(R.id.tv_age_text);
				holder.group_sex = (LinearLayout) convertView
						.findViewById(R.id.group_sex);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Comment rows are offset by one for the header: position 1 shows entry 0.
			QQComment.QQCommentInfo commentInfo = mQQComms.get(position - 1);
			initComm(holder, commentInfo, position - 1);
			view = convertView;
			break;
		case TYPE_LOADING:
			view = mLoadingView;
			break;
		case TYPE_EMPTY:
			view = mEmptyView;
			break;
		default:
			break;
		}
		return view;
	}

	private SpannableString formatCommentContent(String commContent, String name) {
		// The "回复" prefix is two characters, so the span from 2 to the name length + 2 colours
		// exactly the name. Example: name "Ann" gives "回复Ann : hi", with characters 2 to 5
		// coloured.
		String newString = "回复" + name + " : " + commContent;
		SpannableString mSpannableString = new SpannableString(newString);
		mSpannableString.setSpan(
				new ForegroundColorSpan(NAME_COLOR), 2 , name.length() + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mSpannableString;
	}

	private void initComm(ViewHolder holder, QQComment.QQCommentInfo info, int position) {
		// headOnTouchListener reads this uid back to open the profile.
		holder.head.setTag(info.getUid());
		mLoader.displayImage(info.getAvatar() + "@200w_200h_1", holder.head,
				mOptions);

		String name = UserHelper.getFriendGemo(info.getUid(), info.getNickname());
		if (!TextUtils.isEmpty(name)) {
			holder.name.setText(name);
		} else {
			Log.e(TAG, "名字为空");
		}

		VipConfig.initVip(mActivity, holder.qqVipText,holder.name, info.getIsSvip());

		// Only flags 0 and 2 of the auth array are used here: flag 0 shows the V badge and flag 2
		// the car badge.
		boolean[] auth = LorvinexConfig.getAuth(info.getAuth_flag());
		if (auth[0]) {
			holder.v.setVisibility(View.VISIBLE);
		} else {
			holder.v.setVisibility(View.GONE);
		}
		if (auth[2]) {
			holder.authCar.setVisibility(View.VISIBLE);
		} else {
			holder.authCar.setVisibility(View.GONE);
		}
		String time = ComputingTime.calculateTime(info.getTime());
		holder.time.setText(time);
		// With touid 0 the message is shown as is; any other value prefixes it with the reply
		// target's coloured name.
		if (info.getTouid() == 0) {
			holder.content.setText(info.getMsg());
		} else {
			holder.content.setText(formatCommentContent(info.getMsg(),
					info.getTonickname()));
		}
		// position here is the comment index, so the icon shows only on the first comment;
		// INVISIBLE keeps its space, so the text lines up across rows.
		if (position == 0) {
			holder.QQCommentIcon.setVisibility(View.VISIBLE);
		} else {
			holder.QQCommentIcon.setVisibility(View.INVISIBLE);
		}

		// The last comment hides its divider.
		if (position == mQQComms.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// The sex and age group is hidden, yet its text and images are still set.
		holder.group_sex.setVisibility(View.GONE);
		holder.ageText.setText(ComputingTime.getAge(info.getBorn_year()) + "");
		holder.sexImage.setImageResource(info.getSex() == 1 ? R.drawable.boy
				: R.drawable.girl);
		holder.group_sex
		.setBackgroundResource(info.getSex() == 1 ? R.drawable.boy_age_bg
				: R.drawable.girl_age_bg);

	}

	@Override
	public LorvinexBaseActivity getContext() {
		return mActivity;
	}

	private View.OnTouchListener headOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Dims the avatar by -70 while it is pressed or moved and restores it on release or
			// cancel; release also opens OtherDataActivity for the uid in the tag. Returning true
			// consumes the whole gesture, so the row beneath does not receive it.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ChangeViewLight.changeLight((ImageView) v, -70);
				break;
			case MotionEvent.ACTION_UP:
				ChangeViewLight.changeLight((ImageView) v, 0);
				Intent intent = new Intent(mActivity, OtherDataActivity.class);
				// The tag set in initComm is unboxed here, so it must hold an Integer.
				int uid = (int) v.getTag();
				intent.putExtra("userId", uid);
				mActivity.startActivity(intent);
				break;
			case MotionEvent.ACTION_MOVE:
				ChangeViewLight.changeLight((ImageView) v, -70);
				break;
			case MotionEvent.ACTION_CANCEL:
				ChangeViewLight.changeLight((ImageView) v, 0);
				break;
			}

			return true;

		}
	};

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView name, time, content, qqVipText, ageText;
		ImageView head, QQCommentIcon, sexImage;
		ImageView authCar, v;
		View divider;
		LinearLayout group_sex;
	}

}
