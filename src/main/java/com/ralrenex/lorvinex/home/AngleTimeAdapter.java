/*
 * Renders a flat list of AngelTimeParer rows as a schedule, choosing for each row a day header, a
 * booking entry or a placeholder line by its isTitle flag. Every call inflates a fresh view
 * through activity.getLayoutView, so convertView is never reused. Booking rows show the buyer, the
 * booking type, the hours and a panel coloured by status. Tapping the panel opens the order
 * detail, and releasing a touch on the avatar opens the buyer's profile. Both handlers read back
 * what was stored in the touched view's tag.
 */
package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.AngelTimeParer;
import com.ralrenex.entity.AppointmentTime;
import com.ralrenex.until.ChangeViewLight;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.OrderDetailActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.List;

/**
 * 
 * 天使会所的adapter
 */
public class AngleTimeAdapter extends LorviNexAdapter
{
	/**
	 * Supplies layout inflation, the image loader and resources, and starts the intents opened
	 * from rows.
	 */
	LorvinexBaseActivity activity;
	/**
	 * Kept by reference and read directly by getCount and getLorvinexView, so changes need
	 * notifyDataSetChanged to show.
	 */
	List<AngelTimeParer> lists;
	/**
	 * Fetched once in the constructor with getNumRadiusOptions(5) and reused for every avatar.
	 */
	DisplayImageOptions options;

	public AngleTimeAdapter(LorvinexBaseActivity activity, List<AngelTimeParer> lists)
	{
		super();
		this.activity = activity;
		this.lists = lists;
		options = activity.application.getNumRadiusOptions(5);
	}

	@Override
	public int getItemViewType(int position)
	{
		// Passes the base adapter's type through unchanged. Each row kind gets its own freshly
		// inflated view anyway.
		return super.getItemViewType(position);
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent)
	{
		AngelTimeParer angelTimeParer = lists.get(position);
		View view = null;
		// An isTitle of 1 builds a header and 0 builds a booking; any other value falls through to
		// the placeholder line.
		if (angelTimeParer.getIsTitle() == 1)
		{

			view = activity.getLayoutView(R.layout.item_angle_time_title);
			TextView dayTitle = (TextView) view.findViewById(R.id.dayTitle);
			TextView dataText = (TextView) view.findViewById(R.id.dataText);
			// "星期" is shortened to "周", for example "星期一" becomes "周一". An isNone of 1 appends "
			// 暂无预约" after the date.
			dayTitle.setText(angelTimeParer.getSelectTime().getTitle().replace("星期", "周"));
			dataText.setText(angelTimeParer.getSelectTime().getDate() + (angelTimeParer.getIsNone() == 1 ? " 暂无预约" : ""));

		} else if (angelTimeParer.getIsTitle() == 0)
		{// 项目
			// convertView is passed on, but angelHourView inflates a new layout regardless.
			view = angelHourView(position, convertView, angelTimeParer);
		} else
		{ // < 没有添加时间的占位符
			view = activity.getLayoutView(R.layout.item_angel_time_line);
		}

		return view;
	}

	/**
	 * 
	 * 预约时间条目
	 * 
	 * @param position
	 * @param convertView
	 * @param angelTimeParer
	 * @return
	 */
	public View angelHourView(int position, View convertView, AngelTimeParer angelTimeParer)
	{
		AppointmentTime.AppointmentTimeInfo appointmentTimeInfo = angelTimeParer.getAppointmentTimeInfo();
		View view = activity.getLayoutView(R.layout.item_angle_time_hour);
		TextView angleTitle = (TextView) view.findViewById(R.id.angleTitle);
		ImageView angleUserHead = (ImageView) view.findViewById(R.id.angleUserHead);
		TextView userName = (TextView) view.findViewById(R.id.userName);
		TextView ageText = (TextView) view.findViewById(R.id.ageText);
		ImageView sexImage = (ImageView) view.findViewById(R.id.sexImage);
		LinearLayout ageLayout = (LinearLayout) view.findViewById(R.id.ageLayout);
		TextView buyHourText = (TextView) view.findViewById(R.id.buyHourText);
		TextView angleChatStatus = (TextView) view.findViewById(R.id.angleChatStatus);
		LinearLayout angelTimeInfoLayout = (LinearLayout) view.findViewById(R.id.angelTimeInfoLayout);
		TextView angelTimeText = (TextView) view.findViewById(R.id.angelTimeText);
		// The booking start time is formatted as hours and minutes with the "HH:mm" pattern.
		angelTimeText.setText(ComputingTime.getInitTime("HH:mm", appointmentTimeInfo.getBook_start_time()));
		
		// The buyer uid goes into the tag so the shared touch listener knows whose profile to
		// open. The listener unboxes it as an Integer.
		angleUserHead.setTag(appointmentTimeInfo.getBuyer_uid());
		angleUserHead.setOnTouchListener(headOnTouchListener);
		
		// A type of 1 shows "聊天"; any other value shows "租友".
		if (appointmentTimeInfo.getType() == 1)
		{// 聊天
			angleTitle.setText("聊天");
		} else
		{// 租友
			angleTitle.setText("租友");
		}
		activity.imageLoader.displayImage(appointmentTimeInfo.getAvatar(), angleUserHead, options);
		userName.setText(UserHelper.getFriendGemo(appointmentTimeInfo.getBuyer_uid(), appointmentTimeInfo.getNickname()));
		// A sex of 1 selects the boy icon and background; any other value selects the girl ones.
		sexImage.setImageResource(appointmentTimeInfo.getSex() == 1 ? R.drawable.boy : R.drawable.girl);
		ageLayout.setBackgroundResource(appointmentTimeInfo.getSex() == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg);
		ageText.setText(ComputingTime.getAge(appointmentTimeInfo.getBorn_year()) + "");

		buyHourText.setText(appointmentTimeInfo.getBuy_hours() + "小时");
		// 状态
		switch (appointmentTimeInfo.getStatus())
		{
			// A status of 1 means waiting, 2 means in progress, and every other value is treated
			// as ended, each with its own background and text colour.
			case 1:// 等待开始
				angleChatStatus.setText("等待开始");
				angelTimeInfoLayout.setBackgroundResource(R.drawable.home_angel_info_start);
				angleChatStatus.setTextColor(activity.getResources().getColor(R.color.home_tab_selected));
				break;
			case 2:// 进行中
				angleChatStatus.setText("进行中");
				angelTimeInfoLayout.setBackgroundResource(R.drawable.home_angle_info_bg);
				angleChatStatus.setTextColor(activity.getResources().getColor(R.color.orange));
				break;
			default:// 已结束

				angleChatStatus.setText("已结束");
				angelTimeInfoLayout.setBackgroundResource(R.drawable.home_angel_info_end);
				angleChatStatus.setTextColor(activity.getResources().getColor(R.color.text_shallow_content));

				break;
		}
		// The booking is stored in the tag, and the click handler reads it from the clicked view
		// to get the order id.
		angelTimeInfoLayout.setTag(appointmentTimeInfo);
		angelTimeInfoLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppointmentTime.AppointmentTimeInfo appointmentTimeInfo = (AppointmentTime.AppointmentTimeInfo) v.getTag();
				Intent intent = new Intent(activity, OrderDetailActivity.class);
				intent.putExtra("extra_order_id", appointmentTimeInfo.getOrderId());
				activity.startActivity(intent);
			}
		});
		return view;

	}

	/**
	 * 
	 * 设置头像的触事件
	 */

	private View.OnTouchListener headOnTouchListener = new View.OnTouchListener()
	{
		// One listener is shared by every avatar. It calls changeLight with -70 on down and move
		// and with 0 on up and cancel. It returns true for every event, so it consumes the whole
		// gesture.
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					ChangeViewLight.changeLight((ImageView) v, -70);
					break;
				case MotionEvent.ACTION_MOVE:
					ChangeViewLight.changeLight((ImageView) v, -70);
					break;
				case MotionEvent.ACTION_UP:
					// On release the image is restored and OtherDataActivity is opened with the
					// buyer id from the tag.
					int id = (Integer) v.getTag();
					ChangeViewLight.changeLight((ImageView) v, 0);
					Intent intent = new Intent(activity, OtherDataActivity.class);
					intent.putExtra("userId", id);
					activity.startActivity(intent);
					break;
				case MotionEvent.ACTION_CANCEL:
					ChangeViewLight.changeLight((ImageView) v, 0);
					break;

			}
			return true;
		}
	};

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the row object, so callers needing the data must
		// index lists.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public LorvinexBaseActivity getContext()
	{
		return activity;
	}

}
