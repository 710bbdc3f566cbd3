/*
 * Shows the user's blocked users as a paged list with pull-to-refresh and load-more, and lets the
 * user unblock one user by sliding a row and tapping delete, or clear the whole list. initView
 * wires up the list and the clear button, then loads page 1. onRefresh and onLoadMore call
 * loadPage with a whatFor code (1 initial, 2 refresh, 3 load more), and ResponseCallBack uses that
 * code to decide whether to replace or append rows and which messages and list states to restore.
 * The activity and the adapter share one users list, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.a.b.DisplayImageOptions;
import com.g.a.b.ImageLoader;
import com.g.a.b.a.ImageScaleType;
import com.ralrenex.entity.RespDefault;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.UserListResult;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.slidelist.SlideListAdapter;
import com.ralrenex.myview.slidelist.SlideListView;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 黑名单
 * 
 */
public class BlacklistActivity extends BaseActivity2 implements RefreshListView.RefreshListener {

	SlideListView listView;
	SlideListAdapter adapter;
	List<UserInfo> users;
	/**
	 * Last page number requested. Load-more increments it before sending, and the callbacks
	 * decrement it on an empty page or a failure so the next load-more asks for the same number
	 * again.
	 */
	private int page;
	View clearButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_blacklist;
	}

	@Override
	protected void initialize() {
		users = new ArrayList<UserInfo>();
		// The adapter keeps a reference to this same list, so clearing or adding to users here is
		// what the list displays.
		adapter = new BlacklistAdapter(this, users);
	}

	@Override
	protected void initView() {
		listView = (SlideListView) findViewById(R.id.rlv_blacklist);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted by one before indexing users, so list position 1
				// maps to users index 0.
				adapter.getActivity().showBlackSelectUserDialog(users.get(position - 1));
			}
		});
		clearButton = findViewById(R.id.tv_clear);
		// Stays disabled until a load leaves the adapter with at least one user (see the end of
		// ResponseCallBack.onSucces).
		clearButton.setEnabled(false);
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearBlacklist();
			}
		});
		page = 1;
		loadPage(1, 1);// 加载黑名单数据态

	}

	/**
	 * Every callback dismisses the loading dialog. Only a successful server result empties the
	 * local list, and a disconnect shows no message.
	 */
	final void clearBlacklist() {
		progressDialog.showLoading();
		ApiClient.getInstance().clearBlacklist(new ResponseCallback2() {

			@Override
			public void onSucces(Object data) {
				progressDialog.dismiss();
				RespDefault result = (RespDefault) data;
				if (result.isSuccess()) {
					users.clear();
					adapter.notifyDataSetChanged();
					showMsg(getString(R.string.text_clear_success));
				} else {
					showMsg(getString(R.string.text_clear_fail));
				}
			}

			@Override
			public void onError(String error) {
				progressDialog.dismiss();
				showMsg(error);
			}

			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadPage(1, 2);
	}

	@Override
	public void onLoadMore() {
		loadPage(++page, 3);
	}

	/**
	 * whatFor is passed through to the callback unchanged: 1 means the initial load (failures stay
	 * silent), 2 means refresh, 3 means load more.
	 */
	private void loadPage(int page2, int whatFor) {// whatFor=1初始化数据态,2刷新，3加载更多
		ApiClient.getInstance().getBlacklist(page2, new ResponseCallBack(whatFor));
	}

	private class ResponseCallBack implements ResponseCallback2 {
		int whatFor;

		public ResponseCallBack(int whatFor) {
			this.whatFor = whatFor;
		}

		@Override
		public void onSucces(Object data) {
			UserListResult userListResult = (UserListResult) data;
			if (userListResult.isSuccess()) {
				// An empty page undoes the page increment. For example, a load-more of page 3 that
				// comes back empty sets page back to 2, so the next load-more asks for 3 again.
				// After an empty initial load or refresh, page drops to 0, so the next load-more
				// requests page 1.
				if (userListResult.getLuser().size() == 0) {
					BlacklistActivity.this.page--;
					if (whatFor != 3) {
						users.clear();
						adapter.notifyDataSetChanged();
					}
					if (whatFor != 1) {
						showMsg(getResources().getString(R.string.no_more));
					}
				} else {
					// This relies on fall-through: cases 1, 2 and default clear the list and then
					// continue into case 3, which appends. A load-more therefore only appends.
					switch (whatFor) {
					default:
					case 1:
					case 2:
						users.clear();
					case 3:
						users.addAll(userListResult.getLuser());
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				if (whatFor != 1) {
					showMsg(userListResult.getMsg());
				}
			}
			// Only load-more needs its footer state reset. refreshComplete below runs for every
			// outcome.
			switch (whatFor) {
			case 1:
			case 2:
				break;
			case 3:
				listView.loadMoreComplete();
				break;
			default:
				break;
			}
			// Enables the clear button and hides the "no more" bottom view exactly when at least
			// one user is shown.
			if (adapter.getCount() > 0) {
				clearButton.setEnabled(true);
				listView.setBottomView(false);
			} else {
				clearButton.setEnabled(false);
				listView.setBottomView(true);// 加载完成显示已没有更多
			}
			listView.refreshComplete();
		}

		@Override
		public void onError(String error) {
			switch (whatFor) {
			case 1:
			case 2:
				break;
			case 3:
				listView.loadMoreComplete();
				// Rolls back the pre-incremented page so a retry requests the same page.
				BlacklistActivity.this.page--;
				break;
			default:
				break;
			}
			showMsg(error);
			listView.refreshComplete();
		}

		@Override
		public void onNetDisconnect() {
			switch (whatFor) {
			case 1:
			case 2:
				break;
			case 3:
				listView.loadMoreComplete();
				BlacklistActivity.this.page--;
				break;
			default:
				break;
			}
			listView.refreshComplete();
		}
	}

	/**
	 * Each row is an item layout plus a slide-out delete view. Rows are drawn from the shared
	 * users list.
	 */
	class BlacklistAdapter extends SlideListAdapter {
		List<UserInfo> users;
		private BaseActivity2 activity;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		private BlacklistAdapter(BaseActivity2 activity, List<UserInfo> users) {
			super(activity);
			this.activity = activity;
			this.users = users;
			// Without an application object, the shared loader is not configured here and a local
			// set of display options is built instead.
			if (activity.application != null) {
				imageLoader = ImageLoader.a();
				imageLoader.a(activity.application.getImageLoaderConfig());
				displayOptions = activity.application.getAvatarDisplayOptions();
			} else {
				imageLoader = ImageLoader.a();
				displayOptions = new DisplayImageOptions.Builder().b(true).d(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).e(true).d();
			}
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the user's server id.
			return users.get(position).getId();
		}

		@Override
		public int getItemLayoutId(int position) {
			return R.layout.item_blacklist;
		}

		@Override
		public int getViewType(int position) {
			return 0;
		}

		@Override
		public int getSlideLayoutId(int position) {
			return R.layout.slide_view_delete;
		}

		/**
		 * Views are reused through a ViewHolder. The delete listener is rebound on every call
		 * because the captured user and position change when a view is recycled.
		 */
		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = createItemView(position);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.userImageHead);
				holder.nameText = (TextView) convertView.findViewById(R.id.userName);
				holder.deleteText = (TextView) convertView.findViewById(R.id.slideText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UserInfo user = users.get(position);
			holder.nameText.setText(user.getNickname());
			imageLoader.displayImage(user.getAvatar(), holder.avatar, displayOptions);
			holder.deleteText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeUser(user, position);
				}
			});
			return convertView;
		}

		@Override
		public BaseActivity2 getActivity() {
			return activity;
		}

		/**
		 * Asks the server to unblock this user, and only on success removes the row at position. A
		 * refusal reuses the clear-failed message.
		 */
		final void removeUser(UserInfo user, final int position) {
			progressDialog.showLoading();
			ApiClient.getInstance().removeFromBlacklist(user.getId(), new ResponseCallback2() {

				@Override
				public void onSucces(Object data) {
					progressDialog.dismiss();
					RespDefault result = (RespDefault) data;
					if (result.isSuccess()) {
						remove(position);
					} else {
						showMsg(getString(R.string.text_clear_fail));
					}
				}

				@Override
				public void onError(String error) {
					progressDialog.dismiss();
					showMsg(error);
				}

				@Override
				public void onNetDisconnect() {
					progressDialog.dismiss();
				}
			});
		}

		private class ViewHolder {
			ImageView avatar;
			TextView nameText;
			TextView deleteText;
		}
	}
}
