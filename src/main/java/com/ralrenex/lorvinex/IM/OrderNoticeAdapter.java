/*
 * Supplies list rows for order notices, binding each OrderInfo's title, formatted creation time,
 * content and read flag into a reused item view. Rows are inflated through the activity and their
 * child lookups are cached in a ViewHolder stored as the view tag, so recycled views skip
 * findViewById. A touch listener darkens an image while it is pressed and, on release, opens
 * OtherDataActivity for the user id stored in that image's tag. getOrderStatusText maps a status
 * code to a label.
 */
package com.ralrenex.lorvinex.IM;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.OrderInfo;
import com.ralrenex.until.ChangeViewLight;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.List;

class OrderNoticeAdapter extends LorviNexAdapter{

	LorvinexBaseActivity activity;
	List<OrderInfo> lists;
	DisplayImageOptions options;
	
	public OrderNoticeAdapter(LorvinexBaseActivity activity,List<OrderInfo> lists) {
		this.activity = activity;
		this.lists = lists;
		options = activity.application.getNumRadiusOptions(5);
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		OrderInfo info = lists.get(position);
		// A null view means there is nothing to recycle, so a row is inflated and its holder
		// attached with setTag; otherwise the holder saved at inflate time is reused.
		ViewHolder holder = null;
		if(view == null){
			holder = new ViewHolder();
			view = activity.getLayoutView(R.layout.item_order_list_layout);
			holder.orderTypeText = (TextView) view.findViewById(R.id.orderTypeText);
			holder.orderTime = (TextView) view.findViewById(R.id.orderTime);
			holder.contentText=(TextView) view.findViewById(R.id.contentText);
			holder.msgCount=(TextView) view.findViewById(R.id.msgCount);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.orderTypeText.setText(info.getTitle());
		holder.orderTime.setText(ComputingTime.getInitTime("MM-dd HH:mm", info.getCreate_time()));
		holder.contentText.setText(info.getContent());
		// Visibility is set both ways on each bind because a recycled row may come from the other
		// state; INVISIBLE keeps the marker's space so the row layout does not shift.
		if (info.getIsread()==0){
			holder.msgCount.setVisibility(View.VISIBLE);
		}else{
			holder.msgCount.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

	private View.OnTouchListener headOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning true for every action keeps this view receiving the rest of the gesture.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN and MOVE keep the image darkened, and CANCEL and UP restore it with 0.
				ChangeViewLight.changeLight((ImageView)view, -70);
				break;

			case MotionEvent.ACTION_MOVE:
				ChangeViewLight.changeLight((ImageView)view, -70);
				break;
			case MotionEvent.ACTION_CANCEL:
				ChangeViewLight.changeLight((ImageView)view, 0);
				break;
			case MotionEvent.ACTION_UP:
				// The image's tag must hold an Integer user id; unboxing null or a different type
				// throws.
				int uid = (Integer) view.getTag();
				ChangeViewLight.changeLight((ImageView)view, 0);
				Intent intent = new Intent();
				intent.setClass(activity, OtherDataActivity.class);
				intent.putExtra("userId", uid);
				activity.startActivity(intent);
				break;
			}
			return true;
		}
	};
	
	/**
	 *   获取订单状态文本
	 */
	public String getOrderStatusText (int status) {
		// The status is used directly as an index into these 15 entries, so status 2 gives the
		// prefix, a hyphen and the third entry.
		String[] orderStatusText = new String[]{
				"\u672a\u652f\u4ed8","\u652f\u4ed8\u4e2d","\u5df2\u652f\u4ed8","\u5df2\u53d6\u6d88","\u63a5\u5355\u6210\u529f","\u62d2\u7edd\u63a5\u5355","\u786e\u8ba4\u6210\u529f",
				"\u7528\u6237\u5df2\u786e\u8ba4","\u5bf9\u65b9\u5df2\u8bc4\u4ef7","\u5bf9\u65b9\u5df2\u6295\u8bc9","\u5b98\u65b9\u5df2\u4ecb\u5165","\u5b98\u65b9\u5904\u7406\u5b8c\u6210",
				"\u7528\u6237\u6295\u8bc9\u786e\u8ba4","\u5df2\u7ecf\u5f00\u59cb","\u5df2\u8fc7\u671f"
		};
		// A status of 15 or higher returns the bare prefix; a negative status is not checked, and
		// the array access throws.
		if (status >= orderStatusText.length) {
			return "\u8ba2\u5355";
		} else {
			return "\u8ba2\u5355-" + orderStatusText[status];
		}
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when entries before it are added
		// or removed.
		return position;
	}

	class ViewHolder{
		ImageView userHead;//用户头像
		TextView ageText;//年龄
		TextView userName;//用户名
		TextView orderTypeText;//订单类型
		TextView orderTime;//订单时间
		TextView dateTime;
		LinearLayout sexLayout;//用户性别背景
		ImageView sexImage;//用户性别
		TextView skillText;//搭配文本
		LinearLayout rentalLayout,angelCallLayout,angelMediaLayout,angelChatLayout;//具备的功能
		TextView contentText;//内容
		TextView msgCount;
		
	}

}
