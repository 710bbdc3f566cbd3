/*
 * Lists the signed-in user's blacklist in a sliding list, with paging, a delete action on each row
 * and a clear-all action. requestListData fetches one page through UserHttpManage.forbinList. Its
 * requestFlag decides whether the list is replaced or appended to, and which list-completion call
 * ends the request. mListData belongs to the activity, and the adapter is handed the same list
 * instance, so changing it and calling notifyDataSetChanged updates the rows. Every load, delete
 * and clear updates the footer count and the enabled state of the clear view. onResume calls
 * autoRefresh once the list view exists.
 */
package com.ralrenex.lorvinex.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.slidelist.SlideBaseAdapter;
import com.ralrenex.myview.slidelist.SlideListView;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */
public class BlacklistActivity extends LorvinexBaseActivity implements RefreshListView.OnRefreshListener{
	
	private SlideListView 		mRlistView;
	private SlideBaseAdapter 	mAdapter;
	private List<UserInfo> 		mListData;
	/**
	 * Zero-based index of the last requested page. Refresh and the first load reset it to 0, and
	 * load-more increments it.
	 */
	private int 				page;
	private View 				mClearView;
	private TextView 			friendCount;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_blacklist;
	}

	@Override
	protected void initialize() {
		mListData = new ArrayList<UserInfo>();
		// The adapter holds this exact list, so rows stay in step with every clear, addAll and
		// remove done on mListData.
		mAdapter = new BlacklistAdapter(this, mListData);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mRlistView is still null before initView runs, and it stays null when initView finishes
		// early for a user who is not logged in.
		if (mRlistView != null) {
			mRlistView.autoRefresh();
		}
	}
	
	/**
	 * Ensures the count footer is added at most once, even if initView runs again.
	 */
	private boolean isAddFootView 		=false;

	@Override
	protected void initView() {
		
		
		// Returns before any view lookup, so none of the listeners are installed for a logged-out
		// user.
		if (!UserHelper.isLogin(this)) {
			BlacklistActivity.this.finish();
			return;
		}
		
		
		mRlistView = (SlideListView) findViewById(R.id.rlv_blacklist);
		
		if (!isAddFootView) {
			View view = this.getLayoutView(R.layout.friend_counet_layout);
			friendCount 		= (TextView) view.findViewById(R.id.friendCount);
			friendCount.setText("共0位联系人");
			mRlistView.addFooterView(view);
			
			isAddFootView 		= true;
			
			FontManger.changeFonts((ViewGroup)view, this);
		}
		
		
		
		
		mRlistView.setAdapter(mAdapter);
		mRlistView.setonRefreshListener(this);
		
		mRlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(BlacklistActivity.this, OtherDataActivity.class);
					// The position is shifted down by one before indexing mListData. Rows outside
					// the data, such as the footer, give an out-of-range index, which is caught
					// below, so tapping them does nothing.
					intent.putExtra("userId", mListData.get(position-1).getId());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		this.mClearView = findViewById(R.id.tv_clear);
		// The clear view stays disabled until a load returns at least one row.
		this.mClearView.setEnabled(false);
		this.mClearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LorvinexTextDialog dialog =  new LorvinexTextDialog.Builder(BlacklistActivity.this).setMessage("确定要清空黑名单吗").setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Every listed user is removed from YWIMCoreHelper's blacklist before the
						// server clear is sent, whatever that call's result turns out to be.
						for(UserInfo info :mListData){
							YWIMCoreHelper.removeBlackContact(info.getId());
						
						}
						clearBlackList() ;
						
					}
				}).create();
				dialog.show();
			}
		});
		
		//第一次请求
		page = 0;
		requestListData(page, 1);
		
	}
	
	
	/**
	 * On status 1 this empties the list, disables the clear view and resets the footer text. On
	 * any other status, or on a network or error callback, it only dismisses the progress dialog
	 * and leaves the list as it was.
	 */
	private void clearBlackList() {
		this.progressDialog.DialogCreate();
		UserHttpManage.getInstance().clearForbin( new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				progressDialog.dismiss();
				BaseEntity entity =(BaseEntity) response;
				if(entity.getS() ==1){
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					mClearView.setEnabled(false);
					if(friendCount !=null){
						friendCount.setText("共0位黑名单成员");
					}
					
				
				}
			}

			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
			}

			@Override
			public void onError(String error) {
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 0;
		requestListData(page, 2);
	}

	@Override
	public void onLeadMore() {
		// Increments page before the request; a failed load-more rolls it back.
		requestListData(++page, 3);
	}
	
	// requestFlag: 1 first load, 2 pull to refresh, 3 load more
	private void requestListData(int page,final int requestFlag) {

		// The rollback of page happens only in onNetDisconnect and onError, not when the response
		// carries a status other than 1.
		UserHttpManage.getInstance().forbinList( page, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response,boolean isCache) {
				// This runs first on every success path, so the refresh or load-more indicator
				// ends even when the server reports an error.
				refreshViewFinish();
				
				NearUser res = (NearUser) response;
				if (res.getS() != 1) {
					showMsg(res.getErr_str());
				} else {
					
					// Flags 1 and 2 replace the contents of the list, while flag 3 appends to it.
					if (requestFlag == 1 || requestFlag == 2) {
						mListData.clear();
					}
					
					// For an empty page, the clear view stays enabled only if earlier pages left
					// rows. For example, page 0 returns 10 rows and a load-more of page 1 returns
					// none: the list keeps its 10 rows, clear stays enabled and the footer still
					// reads 10. The "no records" message appears only on the first load.
					if (res.getD() == null || res.getD().getData() == null || res.getD().getData().size() == 0) {
						mAdapter.notifyDataSetChanged();
						mClearView.setEnabled(!mListData.isEmpty());
						if (requestFlag == 1) {
							showMsg("没有记录");
						}
						if(friendCount !=null){
							friendCount.setText("共" + mListData.size() + "位黑名单成员");
						}
						return;
					}
					mClearView.setEnabled(true);
					mListData.addAll(res.getD().getData());
					mAdapter.notifyDataSetChanged();
					
					if(friendCount !=null){
						friendCount.setText("共" + mListData.size() + "位黑名单成员");
					}
				}
			}
			
			@Override
			public void onNetDisconnect() {
				refreshViewFinish();
				// Rolls back the increment made in onLeadMore. For example, page 2 becomes 3, the
				// request fails, and page returns to 2, so the next load-more asks for page 3
				// again.
				if (requestFlag == 3) BlacklistActivity.this.page--;
			}
			
			@Override
			public void onError(String error) {
				refreshViewFinish();
				if (requestFlag == 3) BlacklistActivity.this.page--;
			}
			
			// Flag 1 has no completion call because no pull or load-more gesture started it.
			private void refreshViewFinish() {
				if (requestFlag == 2) {
					mRlistView.onRefreshComplete();
				} else if (requestFlag == 3) {
					mRlistView.onLeadMoreComplete();
				}
			}
		});
		
	}
	
	/**
	 * Each row uses item_blacklist as its front layout and slide_view_delete as its right back
	 * view, whose text starts the delete. The left back view id is 0.
	 */
	private class BlacklistAdapter extends SlideBaseAdapter {
		
		private LorvinexBaseActivity 	baseActivity;
		private List<UserInfo> 			listData;
		private ImageLoader 	 		loader;
		private DisplayImageOptions 	options;
		
		private BlacklistAdapter(LorvinexBaseActivity baseActivity, List<UserInfo> listData) {
			super(baseActivity);
			this.baseActivity 	= baseActivity;
			this.listData 		= listData;
			// When the application is available, the shared ImageLoader is initialised with the
			// app's configuration and uses the app's display options. Otherwise the loader is
			// fetched without init here, and memory- and disk-cached, exactly-stretched options
			// are built locally.
			if (baseActivity.application != null) {
				loader = ImageLoader.getInstance();
				loader.init(baseActivity.application.getPictureLoaderConfiguration());
				options = baseActivity.application.getDisPlayOption();
			} else {
				loader = ImageLoader.getInstance();
				options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true)
				.build();
			}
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
			return listData.get(position).getId();
		}

		@Override
		public int getFrontViewId(int position) {
			return R.layout.item_blacklist;
		}

		@Override
		public int getLeftBackViewId(int position) {
			return 0;
		}

		@Override
		public int getRightBackViewId(int position) {
			return R.layout.slide_view_delete;
		}

		@Override
		public View getLorvinexView(final int position, View convertView, ViewGroup parent) {
			// Recycled views reuse the holder stored in their tag, so findViewById runs only when
			// a new row view is created.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = createConvertView(position);
				viewHolder = new ViewHolder();
				viewHolder.vHeadImage = (ImageView) convertView.findViewById(R.id.userImageHead);
				viewHolder.vNameText = (TextView) convertView.findViewById(R.id.userName);
				viewHolder.vDelText = (TextView) convertView.findViewById(R.id.slideText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final UserInfo itemInfo = listData.get(position);
			viewHolder.vNameText.setText(itemInfo.getNickname());
			loader.displayImage(itemInfo.getAvatar(), viewHolder.vHeadImage, options);
			// The listener is set again on every bind, so a recycled view always captures the item
			// and position of the row it is currently showing.
			viewHolder.vDelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reqDeleteItem(itemInfo, position);
				}
			});
			return convertView;
		}

		@Override
		public LorvinexBaseActivity getContext() {
			return baseActivity;
		}
		
		private class ViewHolder {
			ImageView vHeadImage;
			TextView  vNameText;
			TextView  vDelText;
		}
		
		/**
		 * Sends setUserForbin with the user's id. On status 1, the entry at the captured position
		 * is removed from YWIMCoreHelper and from listData, and the footer is recounted. For
		 * example, with 3 rows, deleting position 1 leaves 2 and the footer shows 2. The clear
		 * view is disabled when the last row goes; other statuses show the server's error string.
		 */
		private void reqDeleteItem(UserInfo userInfo, final int position) {
			
			BlacklistActivity.this.progressDialog.DialogCreate();
			
			UserHttpManage.getInstance().setUserForbin( userInfo.getId(), new OnHttpResponseListener() {
				
				@Override
				public void onSucces(Object response, boolean isCache) {
					
					BlacklistActivity.this.progressDialog.dismiss();
					
					BaseEntity entity= (BaseEntity) response;
					if (entity.getS() ==1) {
						YWIMCoreHelper.removeBlackContact(listData.get(position).getId());
						
						listData.remove(position);
						notifyDataSetChanged();
						
						if(friendCount !=null){
							friendCount.setText("共" + listData.size() + "位黑名单成员");
						}
						
						if(listData.size()==0){
							mClearView.setEnabled(false);
							
							
						}
					}else {
						showMsg(entity.getErr_str()) ;
					}
					
				}
				
				@Override
				public void onNetDisconnect() {
					BlacklistActivity.this.progressDialog.dismiss();
				}

				@Override
				public void onError(String error) {
					BlacklistActivity.this.progressDialog.dismiss();
				}
			});
			
		}
	}
	
}
