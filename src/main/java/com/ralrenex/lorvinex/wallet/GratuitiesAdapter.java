/*
 * Binds GratuityItem rows to the item_red_packet layout, reading the same List instance the
 * activity fills, so changes appear after notifyDataSetChanged. Each row shows the title, the
 * money converted from hundredths, a month-day date from a seconds timestamp, a marker for type 2
 * and an optional draw count that also sets the amount's vertical placement.
 */
package com.ralrenex.lorvinex.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.wallet.GratuityItem;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GratuitiesAdapter extends LorviNexAdapter 
{
	private LorvinexBaseActivity cBaseActivity;

	private List<GratuityItem> cListData;

	private SimpleDateFormat cDateFormat;

	public GratuitiesAdapter(LorvinexBaseActivity baseActivity, List<GratuityItem> listData)
	{
		cBaseActivity = baseActivity;
		cListData = listData;

		// Month and day only, such as 03-07; the year is not shown.
		cDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
	}


	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null) 
		{
			// New rows cache their child views in a ViewHolder stored as the tag, so recycled rows
			// skip findViewById.
			convertView = cBaseActivity.getLayoutView(R.layout.item_red_packet);

			viewHolder = new ViewHolder();
			viewHolder.vhTilte = (TextView) convertView.findViewById(R.id.red_packet_type);
			viewHolder.vhPin = (TextView) convertView.findViewById(R.id.red_packet_pin);
			viewHolder.vhTime = (TextView) convertView.findViewById(R.id.red_packet_date);
			viewHolder.vhMoney = (TextView) convertView.findViewById(R.id.red_packet_money);
			viewHolder.vhDraw = (TextView) convertView.findViewById(R.id.red_packet_draw);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GratuityItem itemData = cListData.get(position);
		viewHolder.vhTilte.setText(itemData.getTitle());
		// The amount is in hundredths: 1250 shows as 12.50 followed by 元.
		viewHolder.vhMoney.setText(String.format(Locale.CHINA, "%1$.2f元", itemData.getMoney() * 1F / 100F));
		// The 1000L factor makes the product a long, so a seconds value becomes milliseconds
		// without int overflow.
		viewHolder.vhTime.setText(cDateFormat.format(new Date(itemData.getTime() * 1000L)));

		// 类型 2 显示拼手气标记
		viewHolder.vhPin.setVisibility(itemData.getType() == 2 
									   ? View.VISIBLE : View.GONE);

		viewHolder.vhDraw.setText(itemData.getDrawNum());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.vhMoney.getLayoutParams();
	 
		
		// Both branches set the centering rule because recycled rows keep the previous row's
		// params. With no draw count the amount is centered and the draw text hidden; otherwise
		// the rule is cleared with 0 and the draw text is shown.
		if (itemData.getDrawNum() == null)
		{
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			viewHolder.vhDraw.setVisibility(View.GONE);
		}
		else
		{
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			viewHolder.vhDraw.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public LorvinexBaseActivity getContext() 
	{
		return cBaseActivity;
	}

	@Override
	public int getCount()
	{
		return cListData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return cListData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	private class ViewHolder
	{
		private TextView vhTilte;
		private TextView vhPin;
		private TextView vhTime;
		private TextView vhMoney;
		private TextView vhDraw;
	}
}
