/*
 * Shows one list of text choices, chosen by an intent flag, and hands the user's pick back to the
 * caller. initialize reads the flag and the preselected index, then sets the title and the item
 * array. For the free-time list it also unpacks that index into one checked flag per item.
 * initView builds the adapter and the click handler, which both read those same fields. Free-time
 * rows toggle on their own and send back a bit mask; the other lists mark one row and close with
 * its position, using the flag as the result code.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.adapter.BaseListAdapter;
import com.lorvinex.config.LorvinexConfig;

public class UserListDataActivity extends BaseActivity2 {
	
	public static final String EXTRA_FLAG = "flag";
	public static final String EXTRA_SELECT_INDEX = "selectIndex";
	
	public static final String EXTRA_RESULT = "result";

	/**
	 * These values are compared in initialize, the adapter and the click handler, and are sent
	 * back as the result code, so they must stay distinct from each other.
	 */
	public static final int FLAG_JOBS = 0xf100;
	public static final int FLAG_INCOMES = 0xf101;
	public static final int FLAG_MARRIAGE = 0xf102;
	public static final int FLAG_HEIGHT = 0xf103;
	public static final int FLAG_REPEAT_TIME = 0x0104;
	public static final int FLAG_FREE_TIME = 0x0105;
	public static final int FLAG_GROUP_MESSAGE = 0x0106;
	
	TextView titleText;
	ListView listView;
	UserListAdapter adapter;
	String[] items;
	boolean[] selectedFlags;
	int flagType, selectIndex;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_list;
	}
	
	@Override
	protected void initialize() {
		titleText = (TextView)findViewById(R.id.userListTitleText);
		// A missing flag falls back to the jobs list. A missing index is -1, which marks no row in
		// single-choice lists; for free time, -1 has every bit set, so every item starts checked.
		flagType = getIntent().getIntExtra(EXTRA_FLAG, FLAG_JOBS);
		selectIndex = getIntent().getIntExtra(EXTRA_SELECT_INDEX, -1);
		if (flagType == FLAG_JOBS) {
			items = LorvinexConfig.JOBS;
			titleText.setText("职业");
		} else if (flagType == FLAG_INCOMES) {
			items = LorvinexConfig.INCOMES;
			titleText.setText("收入");
		} else if (flagType == FLAG_MARRIAGE) {
			titleText.setText("情感状态");
			items = LorvinexConfig.MARRIAGE;
		} else if (flagType == FLAG_HEIGHT) {
			titleText.setText("身高");
			items = LorvinexConfig.getUserHeight();
		} else if (flagType == FLAG_REPEAT_TIME) {
			titleText.setText("重复");
			items = LorvinexConfig.DATE_REPEAT_TIME;
		} else if (flagType == FLAG_FREE_TIME) {
			titleText.setText("空闲时间");
			items = new String[]{"周末有空", "晚上有空", "白天有空", "工作日有空", "每天都有空"};
			selectedFlags = new boolean[items.length];
			// 每一项对应 selectIndex 中的一个二进制位
			for (int i = 0; i< selectedFlags.length; i++) {
				// Example: selectIndex 5 is binary 101, so items 0 and 2 start checked and item 1
				// does not.
				int power = (int) Math.pow(2, i);
				selectedFlags[i] = (selectIndex & power) == power;
			}
		} else if (flagType == FLAG_GROUP_MESSAGE) {
			titleText.setText("群组消息提示");
			items = GroupSetActivity.NOTICE_TYPE_NAMES;
		}
	}

	@Override
	protected void initView() {
		listView = (ListView)findViewById(R.id.userList);
		adapter = new UserListAdapter(selectIndex);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is updated and the rows are redrawn so the checkmark moves at once.
				adapter.select(position);
				listView.invalidateViews();
				// The flag goes back as the result code; free time returns its bit mask and stays
				// open, any other list returns the row and closes.
				Intent intent = new Intent();
				if (flagType == FLAG_FREE_TIME) {
					// Re-encodes the flags the same way initialize decodes them: checked items 0
					// and 2 give 1 | 4 = 5.
					int mask = 0;
					for (int i = 0; i < selectedFlags.length; i++) {
						if (selectedFlags[i]) mask |= (int) Math.pow(2, i);
					}
					intent.putExtra(EXTRA_RESULT, mask);
					// No finish here, so the result is replaced on every toggle and the caller
					// receives the mask from the last tap when the screen closes.
					setResult(flagType, intent);
				} else {
					intent.putExtra(EXTRA_RESULT, position);
					setResult(flagType, intent);
					finish();
				}
			}
		});
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public class UserListAdapter extends BaseListAdapter {
		// Row that shows the checkmark in single-choice lists; -1 shows none. Free time ignores it
		// and uses selectedFlags instead.
		int selectedPosition = -1;

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}
		
		public UserListAdapter(int selectIndex) {
			selectedPosition = selectIndex;
		}
		
		// Free time flips the tapped item's flag so several can be on at once; other lists move
		// the single mark to the tapped row.
		public void select(int position) {
			if (flagType == FLAG_FREE_TIME) {
				selectedFlags[position] = !selectedFlags[position];
			} else {
				selectedPosition = position;
			}
		}

		@Override
		public int getCount() {
			return items.length;
		}
		
		public String getItemText(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, and the icon
			// is shown only for the selected row or rows.
			View view = LayoutInflater.from(UserListDataActivity.this).inflate(R.layout.item_user_list_layout, null);
			ImageView icon = (ImageView)view.findViewById(R.id.listIcon);
			TextView textView = (TextView)view.findViewById(R.id.listTitle);
			textView.setText(items[position]);
			if (flagType == FLAG_FREE_TIME) {
				if (selectedFlags[position]) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.GONE);
				}
			} else {
				if (selectedPosition == position) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.GONE);
				}
			}
			return view;
		}

		@Override
		public BaseActivity2 getHostActivity() {
			return null;
		}

	}
}
