/*
 * Shows a paged list of gifts received by the user whose id comes in under UID_KEY, with the
 * title's pronoun picked from the "sex" extra. initView loads page 1, the refresh listener either
 * resets to page 1 or asks for the next page, and loadGifts requests that page. On errorNo 0 it
 * replaces the gifts list for init and refresh or appends to it for load more. GiftAdapter holds
 * that same list instance, so notifying it is enough to redraw.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.OtherGift;
import com.ralrenex.entity.OtherGift.OtherGiftInfo;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.RefreshListener;
import com.ralrenex.until.DateUtil;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class TagiftActivity extends BaseActivity2 implements RefreshListener {

	public static final String UID_KEY = "uid";
	
	RefreshListView giftListView;
	BaseAdapter giftAdapter;
	List<OtherGiftInfo> gifts;
	private TextView titleText;
	/**
	 * The last page requested: set to 1 on init and refresh and pre-incremented on load more, so
	 * the first load-more asks for page 2.
	 */
	private int pageIndex;
	
	// 要访问的类型: 初始化
	private final int MODE_INIT = 1; 
	// 要访问的类型: 刷新
	private final int MODE_REFRESH = 2;
	// 要访问的类型: 加载更多
	private final int MODE_LOAD_MORE = 3;
	
	private int targetUid;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ta_gift;
	}

	@Override
	protected void initialize() {
		// 0 when the extra is missing.
		targetUid = getIntent().getIntExtra(UID_KEY, 0);
		gifts = new ArrayList<OtherGift.OtherGiftInfo>();
		giftAdapter = new GiftAdapter(TagiftActivity.this, gifts);
	}

	@Override
	protected void initView() {
		giftListView = (RefreshListView)findViewById(R.id.rlv_gift);
		giftListView.setonRefreshListener(this);
		giftListView.setAdapter(giftAdapter);
		titleText = (TextView)findViewById(R.id.tv_title);
		// sex 1 or a missing extra gives 他; any other value gives 她.
		titleText.setText(((getIntent().getIntExtra("sex", 1) == 1) ? "他" : "她") + "收到的礼物");
		pageIndex = 1;
		loadGifts(1, MODE_INIT);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadGifts(pageIndex, MODE_REFRESH);
	}

	@Override
	public void onLoadMore() {
		loadGifts(++pageIndex, MODE_LOAD_MORE);
	}
	
	private void loadGifts(int page, final int mode){
		// Only the first load shows the dialog; refresh and load-more rely on the list's own
		// indicators, and the dialog is dismissed once the request ends.
		if(mode == MODE_INIT)
		progressDialog.show();
		ApiClient.getInstance().getReceivedGifts(targetUid, page, new ResponseHandler() {
					
					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(ResultItem resultItem) {
						if(resultItem.getErrorNo() == 0){
							OtherGift giftObj = OtherGift.loadFromResult(resultItem);
							List<OtherGiftInfo> giftInfos = giftObj.getD().getData();
							// 数据处理
							switch(mode){
								// Init and refresh share a branch: the list is emptied first so a
								// refresh shows only the first page.
								case MODE_INIT:
								case MODE_REFRESH:
									gifts.clear();
									gifts.addAll(giftInfos);
									giftAdapter.notifyDataSetChanged();
									break;
								// Load more keeps earlier pages and appends, so page 2 items
								// follow page 1 items.
								case MODE_LOAD_MORE:
									gifts.addAll(giftInfos);
									giftAdapter.notifyDataSetChanged();
									break;
							}
						}
					}
				});
	}

	/**
	 * gift的adapter
	 *
	 */
	private class GiftAdapter extends BaseAdapter{

		private BaseActivity2 context;
		private List<OtherGiftInfo> gifts;
		private ImageLoader imageLoader;
		private DisplayImageOptions imageCache;
		
		private GiftAdapter(BaseActivity2 context, List<OtherGiftInfo> gifts) {
			this.context = context;
			this.gifts = gifts;
			imageLoader = ImageLoader.getInstance();
			// Display options are read once from the activity's application and applied to every
			// gift image.
			imageCache = this.context.application.getDisPlayOption();
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftViewHolder holder = null;
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// holder in its tag, and all four fields are rebound below so nothing from the row's
			// previous item remains.
			if(convertView == null){
				convertView = context.getLayoutView(R.layout.item_ta_gift);
				holder = new GiftViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.giftImage);
				holder.dateText = (TextView)convertView.findViewById(R.id.giftDate);
				holder.nameText = (TextView)convertView.findViewById(R.id.giftName);
				holder.charmText = (TextView)convertView.findViewById(R.id.giftCharmValue);
				convertView.setTag(holder);
			}else{
				holder = (GiftViewHolder)convertView.getTag();
			}
			OtherGiftInfo gift = gifts.get(position);
			imageLoader.displayImage(gift.getPic(), holder.icon, imageCache);
			// A gift named Rose with num 3 shows as 礼物：Rosex3.
			holder.nameText.setText("礼物：" + gift.getName() + "x" + gift.getNum());
			holder.dateText.setText("时间：" + DateUtil.format((long)gift.getTime()));
			holder.charmText.setText("魅力值+" + gift.getAdd_value());
			return convertView;
		}

		private class GiftViewHolder{
			private ImageView icon;
			private TextView nameText;
			private TextView dateText;
			private TextView charmText;
		}
	}
}
