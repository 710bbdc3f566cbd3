/*
 * Shows one group-buy offer whose id comes from the launching intent: initView requests the
 * detail, onSucces passes it to applyGrouponInfo, and that method fills the header labels, the
 * photo pager with its dots, the list of open groups and the footer server card. Buttons lead to
 * direct ordering, chat, a follow toggle or starting a new group, and tapping a list row opens
 * that group's status screen. After the activity has been paused, onResume reloads only the group
 * list. The follow state is kept in the interest button's tag and is refreshed through an EventBus
 * AttentionEventMessage handler.
 */
package com.ralrenex.lorvinex.zero;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrenex.config.ServiceConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.entity.event.AttentionEventMessage;
import com.ralrenex.entity.groupon.GrouponInfo;
import com.ralrenex.entity.groupon.ZeroGrouponList;
import com.ralrenex.http.GrouponHttpManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.rental.RentalPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnePinServiceActivity extends LorvinexBaseActivity implements View.OnClickListener, OnHttpResponseListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra holding the offer id, read as an int that defaults to 0; it is reused for the
	 * detail request, the list refresh, starting a group and opening a group's status.
	 */
	public static final String EXTRA_TUAN_ID = "extra_tuan_id";

	private TextView cLabGoodsCount;
	private TextView cLabTotalPriceUnit;
	private TextView cLabRealPriceUnit;
	private ViewPager cViewPager;
	private RadioGroup cRadioGroup;
	private TextView cLabProductName;
	private TextView cLabProductDesc;
	private TextView cLabNoticeContent;
	private RentalPagerAdapter cPagerAdapter;
	/**
	 * Handed to cPagerAdapter at construction and refilled in place by applyPhotos, so the adapter
	 * keeps seeing the current pages.
	 */
	private List<View> cPhotoViews;
	/**
	 * RadioButton ids in page order; onPageSelected uses this list to map a page index to its dot.
	 */
	private List<Integer> cDotIds;
	private TextView cLabOpenPeople;
	private TextView cLabOpenOther;
	private TextView cLabSerNickName;
	private TextView cLabOrderCount;
	private TextView cLabBuyPrice;
	private TextView cLabPinPrice;
	private TextView cLabPeopleCount;
	private ImageView cImgSerHead;
	private View cBtnMoreService;

	private ListView cListView;
	private PinAbleListAdapter cListAdapter;
	private List<GrouponInfo.Groupon> cListData;
	private View cMainLayout;
	private GrouponHttpManage cHttp;
	private View cBtnBuy;
	private View cBtnChat;
	private View cBtnInterest;
	private ImageView cImgInterest;
	private TextView cLabInterest;
	private View cBtnOpen;
	/**
	 * Set only when a detail response carries a server; while it is null, chat, follow and the
	 * bottom button bar stay inactive.
	 */
	private GrouponInfo.Server cServer = null;
	/**
	 * Last non-null offer info; buy and chat copy their ServiceInfo from it.
	 */
	private GrouponInfo.Info cInfo;
	private View cPostLayout;
	private View cBottomButtons;
	/**
	 * Stays false until the first onPause, so the first onResume does not reload the list that
	 * initView's full request is already loading.
	 */
	private boolean cNeedRefresh;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_one_pin_service;
	}

	@Override
	protected void initialize() {

		// Shared with cListAdapter and refilled with clear and addAll, never replaced, so the
		// adapter's reference stays valid.
		cListData = new ArrayList<>();

		cListAdapter = new PinAbleListAdapter(this, cListData);

		cPhotoViews = new ArrayList<>();
		cDotIds = new ArrayList<>();
		cPagerAdapter = new RentalPagerAdapter(cPhotoViews);

		cHttp = GrouponHttpManage.getInstance();

		TextView actionMyPin = (TextView) findViewById(R.id.label_my_pin);
		actionMyPin.setOnClickListener(cOnMyClickListener);
		// A listener is attached, but the label is hidden, so it cannot be tapped while it stays
		// GONE.
		actionMyPin.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {

		cLabBuyPrice = (TextView) findViewById(R.id.label_buy_price);
		cLabPinPrice = (TextView) findViewById(R.id.label_pin_price);
		cLabPeopleCount = (TextView) findViewById(R.id.label_people_count);
		cBtnInterest = findViewById(R.id.btn_interest);
		cBtnInterest.setOnClickListener(this);
		cImgInterest = (ImageView) findViewById(R.id.img_interest_switch);
		cLabInterest = (TextView) findViewById(R.id.label_interest);
		cBtnChat = findViewById(R.id.btn_chat);
		cBtnChat.setOnClickListener(this);
		cBtnBuy = findViewById(R.id.btn_buy);
		cBtnBuy.setOnClickListener(this);
		cBtnOpen = findViewById(R.id.btn_pin);
		cBtnOpen.setOnClickListener(this);

		cListView = (ListView) findViewById(R.id.list_content);
		// ListView header

		View headerView = getLayoutView(R.layout.patch_one_pin_head);
		cViewPager = (ViewPager) headerView.findViewById(R.id.vp_head_products);
		cViewPager.setAdapter(cPagerAdapter);
		cViewPager.addOnPageChangeListener(new GuidePageChangeListener());
		cRadioGroup = (RadioGroup) headerView.findViewById(R.id.rg_dots);
		cLabRealPriceUnit = (TextView) headerView.findViewById(R.id.label_real_price_unit);
		cLabTotalPriceUnit = (TextView) headerView.findViewById(R.id.label_total_price_unit);
		// Strikes through the original price; the discounted price goes in cLabRealPriceUnit.
		cLabTotalPriceUnit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		cLabGoodsCount = (TextView) headerView.findViewById(R.id.label_goods_count);

		cLabGoodsCount.setVisibility(View.GONE);
		cLabProductName = (TextView) headerView.findViewById(R.id.label_produce_name);
		cLabProductDesc = (TextView) headerView.findViewById(R.id.label_produce_desc);

		cLabOpenPeople = (TextView) headerView.findViewById(R.id.label_open_people);
		cLabOpenOther = (TextView) headerView.findViewById(R.id.label_open_other);

		cLabOpenOther.setVisibility(View.GONE);
		cPostLayout = headerView.findViewById(R.id.layout_post);

		// ListView footer
		View footerView = getLayoutView(R.layout.patch_one_pin_foot);
		cLabSerNickName = (TextView) footerView.findViewById(R.id.label_server_nickname);
		cLabOrderCount = (TextView) footerView.findViewById(R.id.label_order_count);
		cLabNoticeContent = (TextView) footerView.findViewById(R.id.label_notice_content);
		cImgSerHead = (ImageView) footerView.findViewById(R.id.img_server_head);
		cBtnMoreService = footerView.findViewById(R.id.btn_more_service);

		// The header and footer are attached before setAdapter, which older ListView versions
		// require.
		cListView.addHeaderView(headerView);
		cListView.addFooterView(footerView);

		cListView.setAdapter(cListAdapter);
		cListView.setOnItemClickListener(this);

		// The list stays hidden until applyGrouponInfo receives a non-null detail, and the bottom
		// bar stays hidden until updateBottomButtonsVisibility allows it.
		cMainLayout = cListView;
		cBottomButtons = findViewById(R.id.layout_buttons);

		cMainLayout.setVisibility(View.GONE);
		cBottomButtons.setVisibility(View.GONE);

		// A missing extra yields 0, and the request is still sent with that id.
		int id = getIntent().getIntExtra(EXTRA_TUAN_ID, 0);
		cHttp.requestInfo(id, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cNeedRefresh) {
			int id = getIntent().getIntExtra(EXTRA_TUAN_ID, 0);
			cHttp.requestGetServiceGrouponList(id,

			new AbstractHttpRepsonse() {

				@Override
				public void onSucces(Object response, boolean isCache) {
					ZeroGrouponList data = (ZeroGrouponList) response;
					// The list is replaced only when the status is 1 and both nested data levels
					// are present; otherwise the old rows stay. Header and server card are not
					// refreshed here.
					if (data.getS() == 1 && data.getD() != null && data.getD().getData() != null) {
						cListData.clear();
						cListData.addAll(data.getD().getData());
						cListAdapter.notifyDataSetChanged();
					}
				}

			});

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		cNeedRefresh = true;
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			// Maps the page to its dot by taking the remainder; for example, with 3 dots, page 4
			// gives index 1.
			int index = arg0 % cDotIds.size();
			cRadioGroup.check(cDotIds.get(index));// 绑定RadioGroup

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_buy:// 直接购买

			// Buying does nothing until the detail has supplied cInfo; the service id is taken
			// from getSid, not from the offer id extra.
			if (cInfo != null) {
				ServiceInfo serviceInfo = new ServiceInfo();
				serviceInfo.setId(cInfo.getSid());
				serviceInfo.setUid(cInfo.getUid());
				serviceInfo.setPrice(cInfo.getPrice());
				serviceInfo.setType(cInfo.getType());
				serviceInfo.setPhotos(cInfo.getPhotos());
				serviceInfo.setTitle(cInfo.getTitle());
				serviceInfo.setContent(cInfo.getContent());
				serviceInfo.setUnit(cInfo.getUnit());

				ServiceConfig.toPlaceOrder(this, serviceInfo);
			}
			break;
		case R.id.btn_interest:// 关注
			if (UserHelper.isLogin(this)) {// 登陆了
				// resIsAtten stores the tag; an untagged button counts as 0. A value of 1 means
				// followed, so a confirmation dialog is shown before unfollowing, while following
				// is requested directly. Users who are not logged in get no action.
				final int isAtten = v.getTag() == null ? 0 : (Integer) v.getTag();
				if (isAtten == 1) {// 当前已经关注
					LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
					builder.setMessage("确定取消关注吗？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 取消

						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestAttention(isAtten);
						}
					});

					builder.create().show();
				} else {// 没有关注
					requestAttention(isAtten);
				}

			}
			break;
		case R.id.btn_chat:// 约陪
			// Chat needs the server, the offer info and a login; the chat target is the server's
			// id.
			if (cServer != null && cInfo != null && UserHelper.isLogin(this)) {

				ServiceInfo serInfo = new ServiceInfo();
				serInfo.setId(cInfo.getSid());
				serInfo.setUid(cInfo.getUid());
				serInfo.setPrice(cInfo.getPrice());
				serInfo.setType(cInfo.getType());
				serInfo.setPhotos(cInfo.getPhotos());
				serInfo.setTitle(cInfo.getTitle());
				serInfo.setContent(cInfo.getContent());
				serInfo.setUnit(cInfo.getUnit());

				Intent intent = new Intent(this, P2pChatActivity.class);
				intent.putExtra("USER_ID", cServer.getId());
				intent.putExtra("SERVICE_INFO ", serInfo);
				startActivity(intent);
			}

			break;
		case R.id.btn_pin:// 我来开团
			if (UserHelper.isLogin(this)) {
				Intent open = new Intent(this, StartPinActivity.class);
				// Passes the offer id from this activity's own intent to the start screen.
				int id = getIntent().getIntExtra(EXTRA_TUAN_ID, 0);// 真正的ID
				open.setAction("StartPinActivity.ACTION_SPONSOR");
				open.putExtra("StartPinActivity.EXTRA_ID", id);
				startActivity(open);
			}
			break;
		}

	}

	/**
	 * Sends the same setAttention call for both follow and unfollow; isAtten, the state before the
	 * tap, picks the message and event type: 1 becomes type 2 and anything else becomes type 1. A
	 * failure (status not 1) shows the server's error string. The button is not updated here: it
	 * changes only when onEvent receives the posted message.
	 */
	private void requestAttention(final int isAtten) {

		if (cServer != null) {
			final UserHttpManage httpManage = UserHttpManage.getInstance();

			httpManage.setAttention(cServer.getId(), new AbstractHttpRepsonse() {
				@Override
				public void onSucces(Object response, boolean isCache) {
					BaseEntity baseEntity = (BaseEntity) response;
					if (baseEntity.getS() != 1) {
						OnePinServiceActivity.this.showMsg(baseEntity.getErr_str());
					} else {
						int type = 0;

						if (isAtten == 1) {// 之前是 1 说明是取消关注成功
							type = 2;
							OnePinServiceActivity.this.showMsg("取消成功");

						} else {
							OnePinServiceActivity.this.showMsg("关注成功");
							type = 1;
						}
						EventBus.getDefault().post(new AttentionEventMessage(type, cServer.getId()));

					}
				}
			});
		}
	}

	/**
	 * Receives attention events posted by requestAttention; any value other than 1 shows the
	 * unfollowed state.
	 */
	@Subscribe
	public void onEvent(AttentionEventMessage attentionEventMessage) {
		resIsAtten(attentionEventMessage.getIsAttention());
	}

	/**
	 * Sets the label and icon, then stores the state in the button tag, which onClick reads on the
	 * next tap.
	 */
	private void resIsAtten(final int isAtten) {

		if (isAtten == 1) {
			cLabInterest.setText("已关注");
			cImgInterest.setImageResource(R.drawable.atten_false);
		} else {
			cLabInterest.setText("关注");
			cImgInterest.setImageResource(R.drawable.atten_true);
		}
		cBtnInterest.setTag(isAtten);

	}

	/**
	 * A null detail leaves the screen hidden. When info is missing, the labels are blanked but
	 * cInfo keeps any earlier value.
	 */
	private void applyGrouponInfo(final GrouponInfo.D detail) {
		if (detail == null)
			return;
		cMainLayout.setVisibility(View.VISIBLE);
		final GrouponInfo.Info info = detail.getInfo();
		if (info != null) {

			cInfo = info;

			cLabRealPriceUnit.setText(PriceUtil.convertToY(info.getT_price()));
			cLabTotalPriceUnit.setText(PriceUtil.convertToY(info.getPrice()));

			cLabProductName.setText(info.getTitle());
			cLabProductDesc.setText(info.getContent());
			// Shows the success count minus one; for example, getSucc_num of 3 shows 2.
			cLabOpenPeople.setText(getString(R.string.open_invite_people_num, info.getSucc_num() - 1));
			cLabNoticeContent.setText(info.getTip());

			// The bottom price labels copy the header's formatted text, so both places show the
			// same strings.
			cLabBuyPrice.setText(cLabTotalPriceUnit.getText());
			cLabPinPrice.setText(cLabRealPriceUnit.getText());
			cLabPeopleCount.setText(getString(R.string.people_count_num, info.getSucc_num()));

			applyPhotos(info.getPhotos());
		} else {

			cLabRealPriceUnit.setText("");
			cLabTotalPriceUnit.setText("");

			cLabProductName.setText("");
			cLabProductDesc.setText("");
			cLabOpenPeople.setText("");
			cLabNoticeContent.setText("");

			cLabBuyPrice.setText("");
			cLabPinPrice.setText("");
			cLabPeopleCount.setText("");
		}

		List<GrouponInfo.Groupon> grouponList = detail.getGroupons();
		// The list is always cleared and the adapter is notified on both branches, so an empty
		// response removes stale rows; the open-others label appears only when groups exist.
		cListData.clear();
		if (grouponList != null && grouponList.size() > 0) {
			cLabOpenOther.setVisibility(View.VISIBLE);
			cListData.addAll(grouponList);
			cListAdapter.notifyDataSetChanged();
		} else {
			cLabOpenOther.setVisibility(View.GONE);
			cListAdapter.notifyDataSetChanged();
		}

		final GrouponInfo.Server server = detail.getServer();
		// When no server is present, the two labels are cleared, but cServer keeps any earlier
		// value and the bottom bar is not recomputed.
		if (server != null) {
			cServer = server;
			imageLoader.displayImage(server.getAvatar(), cImgSerHead, application.getSmallRadiusOptions());

			cLabSerNickName.setText(server.getNickname());
			cLabOrderCount.setText(getString(R.string.order_complete_count, server.getOrder_num()));

			View.OnClickListener toSeeUserDetail = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goOtherData(cServer.getId());
				}
			};

			cImgSerHead.setOnClickListener(toSeeUserDetail);
			cBtnMoreService.setOnClickListener(toSeeUserDetail);
			// 底部按钮
			updateBottomButtonsVisibility();

		} else {
			cLabOrderCount.setText("");
			cLabSerNickName.setText("");
		}
		// Applied on every detail response, whether or not a server was present.
		resIsAtten(detail.getIsAttention());
	}

	/**
	 * Hides the bar when there is no server or when the server is the logged-in user, since the
	 * user cannot buy from, chat with or follow themself.
	 */
	private void updateBottomButtonsVisibility() {

		if (cServer == null) {
			cBottomButtons.setVisibility(View.GONE);
		} else if (cServer.getId() == LorvinexConfig.getUserId()) {
			cBottomButtons.setVisibility(View.GONE);
		} else {
			cBottomButtons.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes a comma-separated URL string; for example, "a,b,c" gives 3 pages and 3 dots. A null
	 * string keeps the previous pages. The old dots are removed only when earlier pages existed.
	 */
	private void applyPhotos(String str) {
		if (str == null)
			return;

		// 清除旧的图片和圆点
		if (cPhotoViews.size() > 0) {
			cPhotoViews.clear();
			cRadioGroup.removeAllViews();
		}

		final String[] urls = str.split(",");

		for (int i = 0; i < urls.length; i++) {
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			ImageView image = new ImageView(this);
			image.setLayoutParams(layoutParams);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imageLoader.displayImage(urls[i], image, options);

			// The loop index is captured so that a tap opens the viewer on that image, with all
			// URLs passed as "files" and the tapped one as "defaulefile".
			final int index = i;

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ArrayList<String> urlLists = new ArrayList<String>();
					for (int j = 0; j < urls.length; j++) {
						urlLists.add(urls[j]);
					}

					Intent intent = new Intent(that, GlanceImageActivity.class);
					Bundle bundle = new Bundle();
					// 传递多张图片的链接
					bundle.putStringArrayList("files", urlLists);
					bundle.putString("defaulefile", urls[index]);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			cPhotoViews.add(image);
		}

		// 显示小红点

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int imageSize = getResources().getDimensionPixelSize(R.dimen.small_dot_size);
		// Converts 8dp to pixels; only dots after the first get this left margin, so the gaps fall
		// between dots.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		// A single image gets no dots.
		if (urls.length > 1) {
			cDotIds.clear();

			for (int i = 0; i < urls.length; i++) {
				RadioButton radioButton = new RadioButton(this);
				// RadioGroup.check works by view id, so each dot gets a generated id, which is
				// recorded in cDotIds.
				radioButton.setId(LorvinexConfig.generateViewId());
				radioButton.setButtonDrawable(R.drawable.small_dot_in_line);

				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(imageSize, imageSize);

				if (i > 0) {
					layoutParams.setMargins(margin, 0, 0, 0);
				}
				cRadioGroup.addView(radioButton, layoutParams);
				cDotIds.add(radioButton.getId());
			}

			// Checks the first dot to match page 0.
			cRadioGroup.check(cDotIds.get(0));
		}
		// Must follow the refill of cPhotoViews so the pager rebuilds its pages from the new list.
		cPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Errors and disconnects are ignored, so a failed first load leaves the list and buttons
	 * hidden.
	 */
	@Override
	public void onError(String error) {

	}

	@Override
	public void onNetDisconnect() {

	}

	@Override
	public void onSucces(Object response, boolean isCache) {
		GrouponInfo data = (GrouponInfo) response;
		// A status of 1 with no data does nothing; any other status shows the server's error
		// string.
		if (data.getS() == 1) {
			if (data.getD() == null)
				return;
			applyGrouponInfo(data.getD());
		} else {
			showMsg(data.getErr_str());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (UserHelper.isLogin(this)) {
			int zeroId = getIntent().getIntExtra(EXTRA_TUAN_ID, 0);// 真正的id
			// The header and footer were added without data objects, so the wrapping adapter
			// returns null for them and the method returns; positions include the header.
			GrouponInfo.Groupon groupon = (GrouponInfo.Groupon) parent.getAdapter().getItem(position);
			if (groupon == null)
				return;
			Intent intent = new Intent(this, OnePinStatusActivity.class);
			intent.putExtra("extraId", groupon.getGid());
			intent.putExtra("extra_zero_id", zeroId);
			// Opens the status screen for the tapped group's gid and passes the offer id as well.
			startActivityForResult(intent, REQ_JOIN_GROUP);
		}
	}

	private View.OnClickListener cOnMyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OnePinServiceActivity.this, MyPinActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Request code for the status screen started in onItemClick.
	 */
	private final int REQ_JOIN_GROUP = 11;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful join needs no action here. A request code of 1 with a result of 1 only
		// recomputes the bottom bar.
		if (requestCode == REQ_JOIN_GROUP && resultCode == RESULT_OK) {
			// 加入团成功，无需处理
		} else if (requestCode == 1 && resultCode == 1) {
			updateBottomButtonsVisibility();
		}
	}

	/**
	 * Linear search of the current list by gid; returns the first match, or null if none matches.
	 */
	private GrouponInfo.Groupon findGroupon(int id) {
		for (GrouponInfo.Groupon groupon : cListData) {
			if (groupon.getGid() == id) {
				return groupon;
			}
		}
		return null;
	}
}
