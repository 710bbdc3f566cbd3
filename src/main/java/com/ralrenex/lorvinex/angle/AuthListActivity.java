/*
 * Lists a user's AuthInfo entries, taken from the EXTRA_TAG intent extra or, when that extra is
 * absent or empty, fetched from the server for the uid in EXTRA_ID. Tapping a row opens an
 * AuthDialog, or, when IS_USER is true, shows the entry in an in-page panel instead. The inner
 * AuthAdapter reads the activity's lists field directly, so requestList refills that same list
 * object before notifying the adapter.
 */
package com.ralrenex.lorvinex.angle;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.ServiceAuth;
import com.ralrenex.entity.ServiceAuth.AuthInfo;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.AuthDialog;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

public class AuthListActivity extends LorvinexBaseActivity {

	public static final String EXTRA_ID = "extraId";
	public static final String EXTRA_TAG = "extraTag";
	public static final String IS_USER = "isUser";
	ArrayList<AuthInfo> lists;
	ListView listView;
	AuthAdapter adapter;
	int uid;
	boolean isUser = false;// 跟普通用户区分开
	LinearLayout userAuthLayout;
	TextView idAuthTitle;
	ImageView idAuthImage;
	Button idAuthEditBtn;
	TextView angleTitle;
	View gobackBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auth_list;
	}

	@Override
	protected void initialize() {
		lists = (ArrayList<AuthInfo>) getIntent().getSerializableExtra(EXTRA_TAG);
		// Defaults to 0 when the caller passes no id, and that value is sent as is to getSpecial.
		uid = getIntent().getIntExtra(EXTRA_ID, 0);
		isUser = getIntent().getBooleanExtra(IS_USER, false);
	}

	@Override
	protected void initView() {
		userAuthLayout = (LinearLayout) id(R.id.userAuthLayout);
		idAuthTitle = (TextView) id(R.id.idAuthTitle);
		idAuthImage = (ImageView) id(R.id.idAuthImage);
		idAuthEditBtn = (Button) id(R.id.idAuthEditBtn);
		angleTitle = (TextView) id(R.id.angleTitle);
		gobackBtn = id(R.id.gobackBtn);
		listView = (ListView) id(R.id.listView);
		adapter = new AuthAdapter();
		// An empty list is put in place before the request so that getCount has a list to read
		// while the response is pending.
		if (lists == null || lists.size() == 0) {
			lists = new ArrayList<AuthInfo>();
			requestList();
		}
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showDialog(lists.get(position));
			}
		});

		id(R.id.addAuthBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goTargetActivity(AngelAuthActivity.class);
			}
		});
		gobackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onFinish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		onFinish();
	}

	/**
	 * In user mode the detail panel acts as a sub-page: the first back press hides it and restores
	 * the title, and the next one finishes the activity.
	 */
	public void onFinish() {
		if (isUser) {
			if (userAuthLayout.getVisibility() == View.VISIBLE) {
				userAuthLayout.setVisibility(View.GONE);
				angleTitle.setText("资格认证");
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	public void requestList() {
		AngelHttpManage.getInstance().getSpecial(uid, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object object, boolean isCache) {
				// The list is cleared before the status check, so an error response also removes
				// the earlier rows. notifyDataSetChanged is called only when new data is added.
				if (lists != null) {
					lists.clear();
				}
				ServiceAuth serviceAuth = (ServiceAuth) object;
				if (serviceAuth.getS() != 1) {
					showMsg(serviceAuth.getErr_str());
				} else {
					if (serviceAuth.getD() != null && serviceAuth.getD().getData() != null) {
						lists.addAll(serviceAuth.getD().getData());
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onNetDisconnect() {

			}

			@Override
			public void onError(String error) {

			}

		});
	}

	/**
	 * Opens no dialog of its own. It swaps the title, reveals the userAuthLayout panel and fills
	 * it from the entry. Its edit button asks for delete confirmation through a
	 * LorvinexTextDialog.
	 */
	public void showUserDialog(AuthInfo authInfo) {
		angleTitle.setText("专业认证信息");
		userAuthLayout.setVisibility(View.VISIBLE);
		idAuthTitle.setText(authInfo.getService_name());
		// Loads the entry's picture into the panel using the application's radius-15 display
		// options.
		imageLoader.displayImage(authInfo.getPic(), idAuthImage, application.getNumRadiusOptions(15));
		idAuthEditBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LorvinexTextDialog d = new LorvinexTextDialog.Builder(that).setTitle("提示").setMessage("确定要删除该认证吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
				d.show();
			}
		});
	}

	/**
	 * IS_USER decides between the in-page panel and the AuthDialog built from the same AuthInfo.
	 */
	public void showDialog(AuthInfo authInfo) {
		if (isUser) {
			showUserDialog(authInfo);
		} else {
			AuthDialog d = new AuthDialog.Builder(this).setAuthInfo(authInfo).create();
			d.show();
		}
	}

	/**
	 * Holds no data of its own and reads the outer lists field on every call, so it reflects
	 * whatever requestList put there.
	 */
	class AuthAdapter extends LorviNexAdapter {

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

		@Override
		public LorvinexBaseActivity getContext() {
			return that;
		}

		@Override
		public View getLorvinexView(int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated on every call, and convertView is not reused.
			View layout = getLayoutView(R.layout.item_auth_list_layout);
			TextView name = (TextView) layout.findViewById(R.id.name);
			TextView time = (TextView) layout.findViewById(R.id.time);
			name.setText(lists.get(position).getService_name());
			// The entry's time value is formatted by ComputingTime as a year-month-day date.
			time.setText(ComputingTime.getInitTime("yyyy-MM-dd", lists.get(position).getTime()));
			return layout;
		}
	}

}
