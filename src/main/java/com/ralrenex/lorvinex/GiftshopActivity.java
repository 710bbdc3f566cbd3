/*
 * Shows a paged grid of gifts fetched through ApiClient and a detail panel for the gift the user
 * taps, with its picture, name and value worked out as price times amount. The list `gifts` is the
 * same instance held by GiftGridAdapter, so page loads and header refreshes change it in place.
 * Pull-down refresh clears it and reloads page 1, while pull-up asks for the next page. The
 * response and click handler classes receive this activity and call back into it, for example
 * `completeRefresh` and `showGiftValue`. `initView` relies on the adapter and image options
 * created in `initialize`, so `initialize` must run first.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.GiftGridAdapter;
import com.ralrenex.entity.Gift;
import com.ralrenex.myview.PullToRefreshView;
import com.ralrenex.until.AmountPickerDialog;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品商店。 赠送时的礼品列表页
 */
public class GiftshopActivity extends BaseActivity2 implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/** 赠送礼物的Action请求值 */
	public static final int REQUEST_CODE = 1911;
	
	/** 目标用户的ID - 赠送给哪个用户 */
	public static final String EXTRA_TO_UID = "toUid";
	
	/** 赠送的礼物对象 */
	public static final String EXTRA_GIFT = "Gift";
	
	/**
	 * Shows the selected gift's picture using display options taken from the application.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	private TextView wealthView; 	// 财富值
	private TextView priceView; 	// 价值
	private TextView payButton; 	// 支付按钮（充值）
	private TextView giftNameView; 	// 礼物展示名称
	private ImageView giftImage;
	/**
	 * Holds the chosen amount both as text and as an Integer tag. It is package-private, like
	 * several fields below, so classes in this package can reach it.
	 */
	TextView numberView; 	// 赠送数量
	private Button cancelButton; 	// [点击取消]按钮
	private Button givingButton; 	// [去赠送]按钮
	private FrameLayout numberLayout; 	// 数量布局
	
	BaseAdapter giftAdapter;
	/**
	 * Shared with GiftGridAdapter: mutate it in place and never reassign it, or the grid keeps
	 * showing the old list.
	 */
	List<Gift.GiftInfo> gifts;
	private GridView giftGrid;

	private PullToRefreshView refreshView;

	/**
	 * One-based page number of the last page requested.
	 */
	private int currentPage;
	
	TextView balanceView; // 余额显示框。
	int selectedIndex = 0;

	View giftInfoLayout; // 选中礼物的信息界面
	AmountPickerDialog amountDialog;
	/**
	 * Amount choices offered by the picker; picker positions index into this array.
	 */
	final int amounts[] = new int[] { 1, 5, 11, 30, 66, 99, 188 };
	/**
	 * Position 0, so the default amount is 1.
	 */
	private final int defaultIndex = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_giftshop;
	}

	@Override
	protected void initialize() {
		currentPage = 1;
		gifts = new ArrayList<Gift.GiftInfo>();
		// The adapter wraps the empty list created above, and later loads fill that list.
		giftAdapter = new GiftGridAdapter(this, gifts);

		imageOptions = application.getDisPlayOption();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void initView() {
		balanceView = (TextView) findViewById(R.id.tv_balance);
		giftGrid = (GridView) findViewById(R.id.gv_gifts);
		payButton = (TextView) findViewById(R.id.actionPayBtn);
		
		giftGrid.setAdapter(giftAdapter);
		giftGrid.setOnItemClickListener(new GiftItemClickListener());
		
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_gifts);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		giftInfoLayout = findViewById(R.id.gift_info_layout);
		// Hidden until a gift is tapped.
		giftInfoLayout.setVisibility(View.GONE);
		
		giftImage = (ImageView) giftInfoLayout.findViewById(R.id.gift_image);
		giftNameView = (TextView) giftInfoLayout.findViewById(R.id.gift_name);
		priceView = (TextView) giftInfoLayout.findViewById(R.id.gift_price);
		wealthView = (TextView) giftInfoLayout.findViewById(R.id.gift_wealth);
		numberView = (TextView) giftInfoLayout.findViewById(R.id.gift_number);
		cancelButton = (Button) giftInfoLayout.findViewById(R.id.button_cancel);
		givingButton = (Button) giftInfoLayout.findViewById(R.id.button_giving);
		numberLayout = (FrameLayout) giftInfoLayout.findViewById(R.id.gift_number_layout);

		numberView.setText(String.valueOf(amounts[defaultIndex]));
		// The tag carries the numeric amount (Integer 1 by default) so readers don't have to parse
		// the text.
		numberView.setTag(amounts[defaultIndex]); 

		cancelButton.setOnClickListener(new GiftCancelClickListener(this));

		payButton.setOnClickListener(new GiftPayClickListener(this));
		
		// 赠送
		givingButton.setOnClickListener(new GiftGivingClickListener(this));

		numberLayout.setOnClickListener(new GiftNumberClickListener(this));

		// The picker shows the amounts as strings with five rows visible; wrapping is off, so
		// scrolling stops at 1 and at 188.
		amountDialog = new AmountPickerDialog.PickerDialogBuilder(this)
		.setSelection(defaultIndex)
		.setDisplayedValues(toStringArray(amounts))
		.setVisibleItemCount(5).setWrapSelectorWheel(false)
		.setOnValueChangeListener(new GiftNumberChangeListener(this))
		.build();

		giftInfoLayout.setOnTouchListener(new GiftInfoTouchListener(this));
		
		// The balance result arrives asynchronously in BalanceResponseHandler.
		ApiClient.getInstance().queryBalance("xyb", new BalanceResponseHandler(this));
		
		loadGifts(currentPage);
	}

	// 结束下拉刷新与上拉加载状态
	final void completeRefresh() {
	    // Both states are ended whichever one started, because the same load path serves header
	    // and footer refreshes.
	    this.refreshView.onHeaderRefreshComplete();
	    this.refreshView.onFooterRefreshComplete();
	}
	
	// 显示礼物价值
	final void showGiftValue(int price, int amount) {
		// For example, price 20 and amount 5 give 100, shown as "财富+100" and "价值：100约币".
		int wealth = amount * price;
		wealthView.setText("财富+" + wealth);
		priceView.setText("价值：" + wealth + "约币");
	}

	private String[] toStringArray(int[] array) {
		String[] ret = new String[array.length];
		for(int i = 0; i < ret.length; i++) ret[i] = String.valueOf(array[i]);
		return ret;
	}


	private void loadGifts(final int page) {
		// The handler gets this activity and the page number it asked for.
		ApiClient.getInstance().getGiftList(page, new GiftListResponseHandler(this, page));
	}

	// 选中礼物事件
	private class GiftItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// `pos` indexes `gifts` directly, so the grid order must match the list order.
			Gift.GiftInfo gift = gifts.get(pos);
			giftNameView.setText(gift.getName());
			imageLoader.displayImage(gift.getPic(), giftImage, imageOptions);
			
			// Always uses the default amount, 1, so a gift priced 20 first shows 财富+20.
			showGiftValue(gift.getPrice(), amounts[defaultIndex]);

			// Keeps the selected gift on the panel as its tag, where other code can read it back.
			giftInfoLayout.setTag(gift);
			giftInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		gifts.clear();
		// Clearing first and going back to page 1 means the reloaded page replaces the old
		// contents instead of being appended.
		currentPage = 1;
		loadGifts(currentPage);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pre-increment: after page 1, this requests page 2 and stores 2 as the current page.
		loadGifts(++this.currentPage);
	}
}
