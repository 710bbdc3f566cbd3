/*
 * Builds the rows of a list of group-buy entries from a list of GrouponInfo.Groupon that the
 * caller passes in and keeps by reference. Each row view is inflated once and its child views are
 * cached in a ViewHolder set as the view's tag. Every later call to getLorvinexView only refills
 * those views: the avatar through the activity's shared image loader and options, the nickname,
 * the end time formatted by RentTimeFormat, and a button whose text and color depend on the
 * entry's status. getCount and getItem read the caller's list directly, so the caller changes that
 * list and then notifies the adapter.
 */
package com.ralrenex.lorvinex.zero;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.groupon.GrouponInfo;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.RentTimeFormat;

import java.util.List;

/**
 * 可拼团的列表适配器
 */
public class PinAbleListAdapter extends LorviNexAdapter {

	private LorvinexBaseActivity baseActivity;
	private List<GrouponInfo.Groupon> listData;
	private ImageLoader cImageLoader;
	private DisplayImageOptions cImageOptions;
	private RentTimeFormat cTimeFormat;
	private int COLOR_JOIN;
	private int COLOR_SUCCESS;

	public PinAbleListAdapter(LorvinexBaseActivity baseActivity, List<GrouponInfo.Groupon> listData) {
		this.baseActivity = baseActivity;
		this.listData = listData;
		// Both colors are resolved once here rather than on every bind. COLOR_JOIN is the default
		// button color and COLOR_SUCCESS is used only for status 1.
		this.COLOR_JOIN = baseActivity.getResources().getColor(R.color.home_tab_selected);
		this.COLOR_SUCCESS = baseActivity.getResources().getColor(R.color.orange_in_zero);
		this.cImageLoader = baseActivity.imageLoader;
		this.cImageOptions = baseActivity.options;
		this.cTimeFormat = new RentTimeFormat();
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once. Otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = baseActivity.getLayoutView(R.layout.item_zero_undone_group);

			holder = new ViewHolder();
			holder.cBtnAction = (TextView) convertView.findViewById(R.id.btn_action);
			GradientDrawable btnBg = (GradientDrawable) holder.cBtnAction.getBackground();
			// This only sets a starting color on a newly inflated row. Every bind sets the color
			// again below, so a recycled row never keeps it.
			btnBg.setColor(COLOR_JOIN);
			holder.cImgProduce = (RoundImageView) convertView.findViewById(R.id.img_produce);
			holder.cLabelName = (TextView) convertView.findViewById(R.id.label_name);
			holder.cLabelPeople = (TextView) convertView.findViewById(R.id.label_vacancy);
			holder.cLabelEndTime = (TextView) convertView.findViewById(R.id.label_end_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GrouponInfo.Groupon itemData = listData.get(position);
		this.cImageLoader.displayImage(itemData.getAvatar(), holder.cImgProduce, this.cImageOptions);
		holder.cLabelName.setText(itemData.getNickname());
		holder.cLabelEndTime.setText("结束时间：" + cTimeFormat.toDateTimeDot(itemData.getE_time()));
		// mutate() gives this button its own drawable state. Without it, a per-row setColor could
		// change other buttons that share the same background resource.
		GradientDrawable btnBg = (GradientDrawable) holder.cBtnAction.getBackground().mutate();
		// Only status 1 takes the success look. Any other value shows the join button and the
		// vacancy count.
		if (itemData.getStatus() == 1) {
			holder.cBtnAction.setText("拼团成功");
			btnBg.setColor(COLOR_SUCCESS);
			// The text is cleared so that a recycled row does not keep the vacancy count of the
			// entry it showed before.
			holder.cLabelPeople.setText("");
		} else {
			holder.cBtnAction.setText("去参团");
			btnBg.setColor(COLOR_JOIN);
			// The vacancy is succ_num minus cur_num. For example, a 5-person group with 3 members
			// shows "还差2人成团".
			holder.cLabelPeople.setText( String.format("还差%1$d人成团", (itemData.getSucc_num() - itemData.getCur_num())));
		}
		return convertView;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return baseActivity;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}
	
	/**
	 * Holds the views found once at inflation, so rebinding a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		/* 操作按钮 */
		private TextView cBtnAction;
		/* 产品图片 */
		private RoundImageView cImgProduce;
		/* 名称 */
		private TextView cLabelName;
		/* 空缺人数 */
		private TextView cLabelPeople;
		/* 结束时间 */
		private TextView cLabelEndTime;
	}
}
