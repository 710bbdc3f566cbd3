/*
 * Lets the user choose who may join a group, sends the choice to the server and hands it back to
 * the calling screen. initialize reads the level, the current setting and the group id from the
 * intent, then builds one SetUtil row per entry of the parallel titles and types arrays. initView
 * binds JoinAdapter, which shows the check icon on the row whose type equals the selected value.
 * Tapping a selectable row moves the mark and calls groupSeting with that type. On success the
 * type is returned under JOIN_SET with RESULT_CODE and the screen closes.
 */
package com.ralrenex.lorvinex.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群验证设置
 */
@SuppressLint("InflateParams")
public class GroupCanJoinActivity extends LorvinexBaseActivity {

	ListView listView;
	JoinAdapter adapter;
	List<SetUtil> lists;

	/**
	 * Holds a type value from the intent, not a list position; the adapter compares it against
	 * each row's type.
	 */
	int selectIndex;
	long gid;
	/**
	 * Read together with types by index, so both arrays must be the same length. For example, row
	 * 1 is "只限男生" with type 1.
	 */
	String[] titles = new String[] { "不限", "只限男生", "只限女生" };
	int[] types = new int[] {0, 1, 2};

	public static final String JOIN_SET = "joinSet";
	public static final String GROUP_ID = "groupId";
	/** 请求Result Code */
	public static final int RESULT_CODE = 17777;

	public static final String LEVEL = "level";
	int level;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_can_join;
	}

	@Override
	protected void initialize() {
		lists = new ArrayList<SetUtil>();
		// Level defaults to 1. Only level 3 changes anything: both arrays are replaced by a single
		// row of type 0.
		level = getIntent().getIntExtra(LEVEL, 1);
		if (level == 3) {
			titles = new String[] { "只限粉丝" };
			types = new int[] { 0 };
		}
		selectIndex = getIntent().getIntExtra(JOIN_SET, 0);
		gid = getIntent().getLongExtra(GROUP_ID, 0);
		// A group id of 0 means none was passed. finish() does not return from this method, so the
		// rows below are still built.
		if(gid == 0) {
			showMsg("ID错误");
			finish();
		}

		for (int i = 0; i < titles.length; i++) {
			SetUtil setUtil = new SetUtil();
			setUtil.setTitle(titles[i]);
			setUtil.setType(types[i]);
			lists.add(setUtil);
		}
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		adapter = new JoinAdapter();
		adapter.setSelectIndex(selectIndex);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// At level 3 the one option is fixed, so a tap just closes the screen without a
				// request or a result.
				if (level == 3) {
					finish();
				} else {
					final int type = adapter.getItem(pos).getType();
					// A type of -1 marks a header row drawn as a non-selectable label in
					// getLorvinexView; tapping it does nothing.
					if (type != -1) {
						// The check mark moves at once, before the server answers.
						adapter.setSelectIndex(type);
						adapter.notifyDataSetChanged();
						progressDialog.DialogCreate().setMessage("请稍后");
						GroupHttpManage.getInstance().groupSeting(2, type, gid,
								new OnHttpResponseListener() {
									@Override
									public void onSucces(Object obj, boolean isCache) {
										progressDialog.dismiss();
										BaseEntity en = (BaseEntity) obj;
										// A value of 1 from getS() means success; otherwise the
										// server's error text is shown and the screen stays open.
										if (en.getS() != 1) {
											showMsg(en.getErr_str());
										} else {
											Intent intent = new Intent();
											// The caller reads the new type under JOIN_SET, and
											// the result code is the custom RESULT_CODE.
											intent.putExtra(JOIN_SET, type);
											setResult(RESULT_CODE, intent);
											showMsg("操作成功");
											finish();
										}
									}

									@Override
									public void onNetDisconnect() {
										// A lost connection or an error only dismisses the dialog,
										// with no message.
										progressDialog.dismiss();
									}

									@Override
									public void onError(String err) {
										progressDialog.dismiss();
									}
								});
					}
				}
			}
		});
	}

	public static class SetUtil {
		String title;
		int type;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	class JoinAdapter extends LorviNexAdapter {
		/**
		 * Starts at -1 so no selectable row shows the icon until setSelectIndex is called.
		 */
		int index = -1;

		@Override
		public int getCount() {
			return lists.size();
		}

		/**
		 * 设置当前选中项的类型
		 */
		public void setSelectIndex(int index) {
			this.index = index;
		}

		@Override
		public SetUtil getItem(int pos) {
			return lists.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The list position doubles as the item id.
			return pos;
		}

		@Override
		public View getLorvinexView(int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so
			// notifyDataSetChanged rebuilds every row.
			View view = LayoutInflater.from(GroupCanJoinActivity.this).inflate(R.layout.item_user_list_layout, null);
			ImageView imageIcon = (ImageView) view.findViewById(R.id.listIcon);
			TextView listTitle = (TextView) view.findViewById(R.id.listTitle);
			listTitle.setText(lists.get(position).getTitle());
			RelativeLayout listLayout = (RelativeLayout) view.findViewById(R.id.listLayout);
			if(lists.get(position).getType() == -1) {
				listLayout.setBackgroundColor(getResources().getColor(R.color.xiang_yue_bg));
				listTitle.setTextColor(getResources().getColor(R.color.text_shallow_content));
				listTitle.setTextSize(14f);
				imageIcon.setVisibility(View.GONE);
			} else {
				listLayout.setBackgroundResource(R.drawable.list_selector);
				listTitle.setTextColor(getResources().getColor(R.color.text_deep_content));
				listTitle.setTextSize(16f);
				// With the default titles and index 2, only the "只限女生" row shows the icon.
				if(index == lists.get(position).getType()) {
					imageIcon.setVisibility(View.VISIBLE);
				} else {
					imageIcon.setVisibility(View.GONE);
				}
			}
			return view;
		}

		@Override
		public LorvinexBaseActivity getContext() {
			return GroupCanJoinActivity.this;
		}
	}
}
