/*
 * Lets the user pick one of two visibility options for a post and returns the choice to the
 * caller. initialize reads the starting index from SHOW_INDEX, stores it in both the adapter and
 * selectIndex, and fills lists from the parallel titles and contents arrays. initView uses the
 * adapter built there, so initialize has to run first. Tapping a row moves the check icon; the
 * confirm button returns SHOW_INDEX and SHOW_TITLE under RESULT_CODE and then finishes.
 */
package com.ralrenex.lorvinex.qq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

/**
 * 相约说说设置私密：私密、公开
 */
public class QQPrivateActivity extends LorvinexBaseActivity {

	SelectPrivateAdapter adapter;
	ArrayList<SelectEntity> lists = new ArrayList<SelectEntity>();
	/**
	 * titles and contents are parallel arrays: each index makes one row, so both must keep the
	 * same length.
	 */
	String[] titles = { "私密", "公开" };
	String[] contents = { "仅自己可见", "所有朋友可见" };
	ListView listView;
	public static final String SHOW_INDEX = "showIndex";
	public static final String SHOW_TITLE = "showTitle";

	/**
	 * Passed to setResult in place of RESULT_OK, so the caller must compare the result code
	 * against this value.
	 */
	public static final int RESULT_CODE = 20768;
	int selectIndex = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qq_private;
	}

	@Override
	protected void initialize() {
		final Intent intent = getIntent();
		// Defaults to 0, the first row, when the extra is absent; callers should pass 0 or 1,
		// since confirm reads titles[selectIndex].
		int showIndex = intent.getIntExtra(SHOW_INDEX, 0);

		adapter = new SelectPrivateAdapter();
		adapter.setIndex(showIndex);
		selectIndex = showIndex;

		// 初始化私密
		for (int i = 0; i < titles.length; i++) {
			SelectEntity se = new SelectEntity();
			se.setTitle(titles[i]);
			se.setContent(contents[i]);
			lists.add(se);
		}
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.privateList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both the adapter index and selectIndex are updated; notifyDataSetChanged redraws
				// the rows so the icon follows the tap.
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
				selectIndex = position;
			}
		});

		TextView confimBtn = (TextView) findViewById(R.id.confimBtn);
		confimBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(SHOW_INDEX, selectIndex);
				intent.putExtra(SHOW_TITLE, titles[selectIndex]);
				setResult(RESULT_CODE, intent);
				QQPrivateActivity.this.finish();
			}
		});
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	private class SelectPrivateAdapter extends BaseAdapter {

		int index = 0;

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
			return position;
		}

		/**
		 * 设置选中项
		 * 
		 * @param index
		 *            选中项的位置
		 */
		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, which is what the
			// lint suppression covers.
			View view = LayoutInflater.from(QQPrivateActivity.this).inflate(
					R.layout.item_private_layout, null);
			ImageView icon = (ImageView) view
					.findViewById(R.id.privateSelectIcon);
			TextView title = (TextView) view.findViewById(R.id.privateTitle);
			TextView content = (TextView) view
					.findViewById(R.id.privateContent);

			// Unselected rows use INVISIBLE rather than GONE, so the icon keeps its space and the
			// rows stay aligned.
			if (index == position) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}
			title.setText(lists.get(position).getTitle());
			content.setText(lists.get(position).getContent());

			return view;
		}

	}

}
