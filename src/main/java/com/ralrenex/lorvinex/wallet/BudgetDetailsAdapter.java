/*
 * A list adapter that binds WithBudget records to item_withdraw rows, showing each record's
 * description in its own colour, its formatted time, and a signed amount coloured by direction.
 * Rows are reused through a ViewHolder kept in the view tag, so each view is looked up only once
 * per inflated row.
 */
package com.ralrenex.lorvinex.wallet;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.wallet.WithBudget;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BudgetDetailsAdapter extends LorviNexAdapter
{
	private final int color_budget_income;
	private final int color_budget_expense;
	private LorvinexBaseActivity zBaseActivity;
	private List<? extends WithBudget> zListData;
	private Resources zResources;
	private SimpleDateFormat zDateFormat;

	public BudgetDetailsAdapter(LorvinexBaseActivity baseActivity, List<? extends WithBudget> list)
	{
		this.zBaseActivity = baseActivity;
		this.zListData = list; 
		this.zResources = baseActivity.getResources();
		// The two amount colours are resolved once here rather than for every row.
		color_budget_income = zResources.getColor(R.color.budget_income);
		color_budget_expense = zResources.getColor(R.color.text_deep_content);
		// The formatter is shared across rows, so getLorvinexView must stay on one thread, as list
		// adapters do.
		zDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
	}

	@Override
	public int getCount()
	{
		return zListData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return zListData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		WithBudget itemData = zListData.get(position);
		// A new row is inflated only when no recycled view is passed in; otherwise the holder
		// cached in its tag is reused.
		if(convertView == null)
		{
			convertView = zBaseActivity.getLayoutInflater().inflate(R.layout.item_withdraw, null);
			viewHolder = new ViewHolder();
			viewHolder.withdraw_status = (TextView) convertView.findViewById(R.id.withdraw_status);
			viewHolder.withdraw_time = (TextView) convertView.findViewById(R.id.withdraw_time);
			viewHolder.withdraw_amount = (TextView) convertView.findViewById(R.id.withdraw_amount);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Money is in hundredths and is signed by the direction: money 1250 with direction -1
		// gives -12.5.
		float amountFloat = itemData.getMoney() * 1.0f / 100.0f * itemData.getDirection();
		String amount = zBaseActivity.getString(R.string.money_pmv_format, amountFloat);
		// Time is in seconds; the long literal 1000l makes the multiplication long before it
		// becomes milliseconds for Date.
		String time = zDateFormat.format(new Date(itemData.getTime() * 1000l));

		viewHolder.withdraw_status.setText(itemData.getDes());
		viewHolder.withdraw_status.setTextColor(zResources.getColor(itemData.getDesColor()));
		viewHolder.withdraw_time.setText(time);
		viewHolder.withdraw_amount.setText(amount);
		// Only direction 1 gets the income colour; every other value uses the expense colour.
		viewHolder.withdraw_amount.setTextColor(itemData.getDirection() == 1 ? color_budget_income : color_budget_expense);
		return convertView;
	}

	/**
	 * Caches a row's three TextViews so rebinding skips findViewById.
	 */
	private class ViewHolder
	{
		private TextView withdraw_status;
		private TextView withdraw_time;
		private TextView withdraw_amount;
	}

	@Override
	public LorvinexBaseActivity getContext()
	{
		return zBaseActivity;
	}

}
