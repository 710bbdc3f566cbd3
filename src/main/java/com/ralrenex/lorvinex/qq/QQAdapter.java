/*
 * Binds a list of feed posts to recycled list rows: a header with avatar, name, age, VIP badge and
 * distance, an optional image grid, a card for shared content chosen by post type, up to ten
 * comment lines, and praise and reward counters. Row views are built once into a ViewHolder and
 * rebound on each call. Click handlers change the shown QQInfo in place (comment count, comment
 * list, purchase flag, view count, money) and then call notifyDataSetChanged so the row is rebound
 * from the updated data. The adapter-level cPlayHashCode links a row's holder to the voice
 * playback singleton. Content-text clicks and delete clicks go to listeners the host registers.
 */
package com.ralrenex.lorvinex.qq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.QQConfig;
import com.ralrenex.config.QQConfig.OnQQPraiseListener;
import com.ralrenex.config.QQConfig.OnRedPackListener;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.QQ;
import com.ralrenex.entity.QQ.QQInfo;
import com.ralrenex.entity.QQComment.QQCommentInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.ImTextView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.ChangeViewLight;
import com.ralrenex.until.CommentWindow;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.DownloadPlayVoice;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.ServiceInfoActivity;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.qq.QQImageAdapter.OnClickRedPackListener;
import com.ralrenex.lorvinex.qq.QQImageAdapter.OnPlayClickListener;
import com.ralrenex.lorvinex.treasure.TreasureDetailActivity;
import com.ralrenex.lorvinex.web.WebActivity;
import com.ralrenex.lorvinex.zero.OnePinServiceActivity;
import com.ralrenex.lorvinex.zero.OnePinStatusActivity;

import java.util.ArrayList;
import java.util.List;

public class QQAdapter extends LorviNexAdapter {
	/** cPlayHashCode 当前正在播放的view的hashcode码 */
	private int cPlayHashCode;
	LorvinexBaseActivity baseActivity;
	/**
	 * Backing data, held by reference: getCount reads its size, and the handlers below change its
	 * elements in place. It must be non-null once the list asks for rows.
	 */
	List<QQ.QQInfo> lists;
	ImageLoader loader;
	/**
	 * Avatar display options with a corner radius of 5, taken from the application in the
	 * constructor and used only for the header avatar.
	 */
	DisplayImageOptions option;
	QQConfig mQQConfig;
	OnContentTextClickListener mOnContentTextClickListener;

	OnDeleteListener mOnDeleteListener;
	/**
	 * Non-zero switches every row into the owner's own-post layout: time moves to userQQItemtime,
	 * the delete button appears, and age, car badge and VIP badge are hidden.
	 */
	int isUser = 0;

	/**
	 * Takes the image loader from the activity and creates one QQConfig shared by all rows for
	 * payment, praise and text-formatting helpers.
	 */
	public QQAdapter(LorvinexBaseActivity baseActivity, List<QQ.QQInfo> lists) {
		super();
		this.baseActivity = baseActivity;
		this.lists = lists;
		loader = baseActivity.imageLoader;
		option = baseActivity.application.getNumRadiusOptions(5);
		mQQConfig = new QQConfig();
	}

	/**
	 * Same as the two-argument constructor, then stores the layout mode flag.
	 */
	public QQAdapter(LorvinexBaseActivity baseActivity, List<QQ.QQInfo> lists,
			int isUser) {
		this(baseActivity, lists);
		this.isUser = isUser;
	}

	public LorvinexBaseActivity getContext() {
		return baseActivity;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot get posts through getItem; rows read
		// them from lists by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(final int position, View view, ViewGroup parent) {
		final QQInfo qqInfo = lists.get(position);
		ViewHolder holder = null;
		// First use of this row view: look up every child once, create the ten comment views, and
		// cache the holder in the view's tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(baseActivity).inflate(
					R.layout.list_qq_item, null);
			holder.qqGridView = (GridView) view.findViewById(R.id.qqGridView);
			holder.head = (ImageView) view.findViewById(R.id.nearQQItemImage);
			holder.qqUserName = (TextView) view
					.findViewById(R.id.qqUserName);
			holder.qqContentText = (TextView) view
					.findViewById(R.id.qqContentText);
			holder.qqlocationDis = (TextView) view
					.findViewById(R.id.qqlocationDis);
			holder.qqTime = (TextView) view.findViewById(R.id.qqTime);
			holder.qqImageIdAut = (ImageView) view
					.findViewById(R.id.qqImageIdAut);
			holder.qqAgeLayout = (LinearLayout) view
					.findViewById(R.id.qqAgeLayout);
			holder.qqItemSex = (ImageView) view.findViewById(R.id.qqItemSex);
			holder.qqItemAge = (TextView) view.findViewById(R.id.qqItemAge);
			holder.qqItemCarAut = (ImageView) view
					.findViewById(R.id.qqItemCarAut);
			holder.checkAllCommText = (TextView) view
					.findViewById(R.id.checkAllCommText);
			holder.qqLinkLayout = (RelativeLayout) view
					.findViewById(R.id.qqLinkLayout);
			holder.qqLinkImage = (ImageView) view
					.findViewById(R.id.qqLinkImage);
			holder.qqLinkTitle = (TextView) view
					.findViewById(R.id.qqLinkTitle);
			holder.qqLinkDes = (TextView) view.findViewById(R.id.qqLinkDes);
			holder.buyText = (TextView) view.findViewById(R.id.buyText);
			holder.qqCommentBtn = (TextView) view
					.findViewById(R.id.qqCommentBtn);
			holder.qqPriaseBtn = (Button) view.findViewById(R.id.qqPriaseBtn);
			holder.qqCommentLayout = (LinearLayout) view
					.findViewById(R.id.qqCommentLayout);
			holder.qqPriaseNumImage = (ImageView) view
					.findViewById(R.id.qqPriaseNumImage);
			holder.qqPriaseNumText = (TextView) view
					.findViewById(R.id.qqPriaseNumText);
			holder.qqPriaseInfoLayout = (LinearLayout) view
					.findViewById(R.id.qqPriaseInfoLayout);
			holder.qqPriaseLayout = (LinearLayout) view
					.findViewById(R.id.qqPriaseLayout);
			holder.qqCommentNumLayout = (LinearLayout) view
					.findViewById(R.id.qqCommentNumLayout);
			holder.userQQDeleteBtn = (RelativeLayout) view
					.findViewById(R.id.userQQDeleteBtn);
			holder.userQQItemtime = (TextView) view
					.findViewById(R.id.userQQItemtime);
			holder.qqContentText_Tail = (TextView) view
					.findViewById(R.id.qqContentText_Tail);
			holder.qqVipText = (TextView) view.findViewById(R.id.qqVipText);
			holder.qqCommentOutLayout = (RelativeLayout) view
					.findViewById(R.id.qqCommentOutLayout);

			holder.qqRewardLayout = (LinearLayout) view.findViewById(R.id.qqRewardLayout);
			holder.qqRewardNumImage = (ImageView) view.findViewById(R.id.qqRewardNumImage);
			holder.qqRewardNumText = (TextView) view.findViewById(R.id.qqRewardNumText);
			holder.qqRewardInfoLayout = (LinearLayout) view.findViewById(R.id.qqRewardInfoLayout);
			holder.qqRewardBtn = (Button) view.findViewById(R.id.qqRewardBtn);
		    holder.rewardLine=view.findViewById(R.id.rewardLine);
			addTextView(holder);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

			// When a row is recycled while its holder is the one that started the current
			// playback, the playing voice's listener is cleared so progress callbacks no longer
			// reach a row that now shows another post.
			DownloadPlayVoice playVoice = DownloadPlayVoice.getInstance();
			if (holder.hashCode() == cPlayHashCode && playVoice.isPlaying()) {
				playVoice.setOnPlayingListener(null);// 复用view时设置listen为空
			}
		}

		// The image grid appears only when the post has content with at least one URL. A new
		// QQImageAdapter is built on each bind, with the type, duration and avatar it needs.
		if (qqInfo.getContent() != null
				&& qqInfo.getContent().getUrls() != null
				&& qqInfo.getContent().getUrls().size() > 0) {
			holder.qqGridView.setVisibility(View.VISIBLE);
			QQImageAdapter qqImageAdapter = new QQImageAdapter(baseActivity,
					qqInfo.getContent().getUrls(), qqInfo.getType(), qqInfo
					.getContent().getDuration(), qqInfo.getAvatar());

			// Type 11 images are blurred only when all three hold: not yet bought (is_buy 0) and
			// posted by someone other than the logged-in user.
			if(qqInfo.getType()==11&&qqInfo.getIs_buy()==0&&qqInfo.getUid()!=LorvinexConfig.getUserId()){
				qqImageAdapter.setIsBlur(true);
			}
			qqImageAdapter
					.setOnClickRedPackListener(new OnClickRedPackListener() {

						@Override
						public void onClickRedPack() {
							// Payment is offered only to a logged-in user. A result of 1 counts as
							// paid, and the post is updated locally instead of being reloaded.
							if (UserHelper.isLogin(baseActivity)) {
								mQQConfig.qqRedPack(baseActivity, qqInfo,
										new OnRedPackListener() {
											@Override
											public void onRedPay(int isPay) {
												if (isPay == 1) {
													qqInfo.setIs_buy(1);

													qqInfo.setView(qqInfo
															.getView() + 1);
													// Money grows by image count times the configured
													// price per image; for example 3 images at a price
													// of 100 add 300 to the stored total.
													qqInfo.setMoney(qqInfo
															.getMoney()
															+ qqInfo.getContent().getUrls().size()
															* LorvinexConfig.getDynamicConfig().getQq_price());
													notifyDataSetChanged();
												}
											}
										});
							}
						}
					});

			// Captured as a final local so the callback records this holder, not whatever holder
			// the variable refers to when the click happens.
			final int holderHashCode = holder.hashCode();
			qqImageAdapter.setOnPlayClickListener(new OnPlayClickListener() {

				@Override
				public void onPlayClick() {
					// 记录选中的item的view
					cPlayHashCode = holderHashCode;
				}
			});
			holder.qqGridView.setAdapter(qqImageAdapter);
		} else {
			holder.qqGridView.setVisibility(View.GONE);
		}

		// 判断请求的类型，如果为11显示悬赏信息
		if (qqInfo.getType() == 11) {
			// The reward strip and its divider show only on other users' type-11 posts, so the
			// author cannot reward their own post.
			if(qqInfo.getUid() == LorvinexConfig.getUserId()){
				holder.qqRewardLayout.setVisibility(View.GONE);
				holder.rewardLine.setVisibility(View.GONE);
			}else{
				holder.qqRewardLayout.setVisibility(View.VISIBLE);
				holder.rewardLine.setVisibility(View.VISIBLE);
			}
			if(qqInfo.getView()==0){
				holder.buyText.setVisibility(View.GONE);
			}else{
				holder.buyText.setVisibility(View.VISIBLE);
				// Money is divided by 100 for display; with view 3 and money 600 the line reads
				// "3人看了照片，共收入6元".
				holder.buyText.setText(qqInfo.getView()+"人看了照片，共收入"+qqInfo.getMoney()/100+"元");
			}

		} else {
			holder.buyText.setVisibility(View.GONE);
			holder.qqRewardLayout.setVisibility(View.GONE);
			holder.rewardLine.setVisibility(View.GONE);
		}
		// Installs the long-click copy dialog and the click callback on the content text for this
		// position.
		qqContentCopy(holder.qqContentText, qqInfo, position);
		holder.qqContentText.setVisibility(View.VISIBLE);
		// Text appended after the user name for shared-content types; it stays empty for types
		// without a card.
		String MisString = "";
		if (qqInfo.getType() == 5) {// 处理相约链接
			MisString = "分享了一个链接";
			holder.qqLinkLayout.setVisibility(View.VISIBLE);
			// The icon URL gets a size suffix appended before loading. Without an icon, type 5
			// falls back to a bundled link drawable; the other card types leave the previous image
			// in place.
			if (!TextUtils.isEmpty(qqInfo.getContent().getIcon()))
				loader.displayImage(qqInfo.getContent().getIcon()
						+ "@100w_100h_1", holder.qqLinkImage);
			else {
				holder.qqLinkImage.setImageResource(R.drawable.qq_link);
			}
			holder.qqLinkDes.setVisibility(View.GONE);
			holder.qqLinkTitle.setText(qqInfo.getContent().getTitle());
			holder.qqLinkLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mshare = new Intent(baseActivity, WebActivity.class);
					// The url extra is added only when the post has a link, so WebActivity may
					// start without one.
					if (qqInfo.getContent().getLink() != null)
						mshare.putExtra("url", qqInfo.getContent().getLink());
					baseActivity.startActivity(mshare);
				}
			});
		} else if (qqInfo.getType() == 6) {// 处理相约群组
			MisString = "分享了一个相约群组";
			holder.qqLinkLayout.setVisibility(View.VISIBLE);
			baseActivity.debugError(qqInfo.toString());
			baseActivity.debugError(qqInfo.getContent());
			if (!TextUtils.isEmpty(qqInfo.getContent().getIcon()))
				loader.displayImage(qqInfo.getContent().getIcon()
						+ "@100w_100h_1", holder.qqLinkImage);

			holder.qqLinkDes.setVisibility(View.VISIBLE);
			holder.qqLinkDes.setText(qqInfo.getContent().getGdesc());
			holder.qqLinkTitle.setText(qqInfo.getContent().getName());
			holder.qqLinkLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseActivity,
							GroupInfoActivity.class);
					intent.putExtra("GROUP_ID", qqInfo
							.getContent().getGid());
					baseActivity.startActivity(intent);
				}
			});

		} else if (qqInfo.getType() == 7) {// 处理相约好友
			MisString = "分享了一个相约好友";
			holder.qqLinkLayout.setVisibility(View.VISIBLE);
			baseActivity.debugError(qqInfo.toString());
			baseActivity.debugError(qqInfo.getContent());
			final ViewHolder tempHolder = holder;
			// The card title, description and image come from an asynchronous user lookup by the
			// shared user's id. tempHolder gives the callback a final reference to this row's
			// views.
			UserCententManager.getMessageManager(baseActivity).getUserInfoItem(
					qqInfo.getContent().getUid(),
					new UserCententManager.OnUserRequest() {

						@Override
						public void onUser(UserInfo userInfo) {
							if (userInfo != null) {
								if (!TextUtils.isEmpty(userInfo.getAvatar()))
									loader.displayImage(
											userInfo.getAvatar()
													+ "@100w_100h_1",
											tempHolder.qqLinkImage);

								tempHolder.qqLinkDes.setVisibility(View.VISIBLE);
								tempHolder.qqLinkDes.setText(userInfo.getSign());
								// Title text is built by UserHelper.getFriendGemo from the user's
								// id and nickname, the same helper used for the poster's name
								// below.
								tempHolder.qqLinkTitle.setText(UserHelper
										.getFriendGemo(userInfo.getId(),
												userInfo.getNickname()));
							}
						}
					});

			holder.qqLinkLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseActivity,
							OtherDataActivity.class);
					intent.putExtra("userId", qqInfo.getContent().getUid());
					baseActivity.startActivity(intent);
				}
			});

		} else if (qqInfo.getType() == 8) {// 处理相约服务
			MisString = "分享了一个相约服务";
			holder.qqLinkLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(qqInfo.getContent().getIcon()))
				loader.displayImage(qqInfo.getContent().getIcon()
						+ "@100w_100h_1", holder.qqLinkImage);

			holder.qqLinkDes.setVisibility(View.VISIBLE);
			holder.qqLinkDes.setText(qqInfo.getContent().getContent());
			holder.qqLinkTitle.setText(qqInfo.getContent().getName());
			holder.qqLinkLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseActivity,
							ServiceInfoActivity.class);
					intent.putExtra("extraId", qqInfo.getContent()
							.getServiceId());
					baseActivity.startActivity(intent);
				}
			});

		} else if (qqInfo.getType() == 9) {// 处理相约拼团
			MisString = "分享了一个相约拼团";
			holder.qqLinkLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(qqInfo.getContent().getIcon()))
				loader.displayImage(qqInfo.getContent().getIcon()
						+ "@100w_100h_1", holder.qqLinkImage);

			holder.qqLinkDes.setVisibility(View.VISIBLE);
			holder.qqLinkDes.setText(qqInfo.getContent().getContent());
			holder.qqLinkTitle.setText(qqInfo.getContent().getName());
			holder.qqLinkLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A non-zero groupon id opens the status page for that group buy. Zero opens
					// the service page using the groupon service id instead.
					if (qqInfo.getContent().getGrouponId() != 0) {
						Intent intent = new Intent(baseActivity,
								OnePinStatusActivity.class);
						intent.putExtra("extraId", qqInfo.getContent()
								.getGrouponId());
						baseActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(baseActivity,
								OnePinServiceActivity.class);
						intent.putExtra("extra_tuan_id", qqInfo.getContent()
								.getGrouponServiceId());
						baseActivity.startActivity(intent);
					}

				}
			});

		} else if (qqInfo.getType() == 10) { // 处理夺宝
			MisString = "分享了一个相约夺宝";
			holder.qqLinkLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(qqInfo.getContent().getIcon()))
				loader.displayImage(qqInfo.getContent().getIcon()
						+ "@100w_100h_1", holder.qqLinkImage);
			holder.qqLinkDes.setVisibility(View.VISIBLE);
			holder.qqLinkDes.setText(qqInfo.getContent().getContent());
			holder.qqLinkTitle.setText(qqInfo.getContent().getName());
			holder.qqLinkLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseActivity,
							TreasureDetailActivity.class);
					// The treasure id is cast to long, so the extra is stored as a long value for
					// TreasureDetailActivity.
					intent.putExtra("TREASURE_ID", (long) qqInfo
							.getContent().getTreasureId());
					baseActivity.startActivity(intent);
				}
			});

		} else {
			// Every other type (plain posts and type 11 included) hides the shared-content card.
			holder.qqLinkLayout.setVisibility(View.GONE);
		}
		// Name colour defaults to the normal colour. isvip 1 shows a "VIP" badge, and any value of
		// 2 or more shows "SVIP", both with the VIP name colour.
		int nameColor = R.color.name_color;
		if (qqInfo.getIsvip() == 0) {
			holder.qqVipText.setVisibility(View.GONE);
			nameColor = R.color.name_color;
		} else if (qqInfo.getIsvip() == 1) {
			holder.qqVipText.setVisibility(View.VISIBLE);
			nameColor = R.color.vip_name_color;
			holder.qqVipText.setText("VIP");
			holder.qqVipText.setBackgroundResource(R.drawable.vip_bg);
		} else if (qqInfo.getIsvip() >= 2) {
			holder.qqVipText.setVisibility(View.VISIBLE);
			nameColor = R.color.vip_name_color;
			holder.qqVipText.setText("SVIP");
			holder.qqVipText.setBackgroundResource(R.drawable.svip_bg);
		}
		// In owner mode the relative time is shown in userQQItemtime and qqTime is made INVISIBLE,
		// so it keeps its space. The delete click passes the post and its position to the
		// registered listener, if any.
		if (isUser != 0) {
			holder.qqTime.setVisibility(View.INVISIBLE);
			holder.qqAgeLayout.setVisibility(View.GONE);
			holder.qqItemCarAut.setVisibility(View.GONE);
			holder.qqVipText.setVisibility(View.GONE);
			holder.userQQItemtime.setVisibility(View.VISIBLE);
			holder.userQQDeleteBtn.setVisibility(View.VISIBLE);
			holder.userQQDeleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnDeleteListener != null) {
						mOnDeleteListener.onDelete(qqInfo, position);
					}
				}

			});
			holder.userQQItemtime.setText(ComputingTime.calculateTime(qqInfo
					.getTime()));

		}

		// Only the display name is coloured: the span runs from 0 to the name's length, so for a
		// name "Amy" with type 5 the first 3 characters take nameColor and "分享了一个链接" keeps the
		// default colour.
		SpannableString spanString = new SpannableString(
				UserHelper.getFriendGemo(qqInfo.getUid(), qqInfo.getNickname())
						+ MisString);
		ForegroundColorSpan span = new ForegroundColorSpan(
				baseActivity.getResources().getColor(nameColor));
		spanString.setSpan(span, 0, UserHelper.getFriendGemo(qqInfo.getUid(),
				qqInfo.getNickname()).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.qqUserName.setText(spanString);

		// Description text overrides the visibility set after qqContentCopy; an empty description
		// hides the content text.
		if (!TextUtils.isEmpty(qqInfo.getDescription())) {
			holder.qqContentText.setVisibility(View.VISIBLE);
			holder.qqContentText.setText(qqInfo.getDescription());
		} else {
			holder.qqContentText.setVisibility(View.GONE);
		}
		loader.displayImage(qqInfo.getAvatar() + "@200w_200h_1", holder.head,
				option);
		// The poster's uid is stored in the avatar's tag; headOnTouchListener reads it back as an
		// Integer to open that user's profile.
		holder.head.setTag(qqInfo.getUid());
		holder.head.setOnTouchListener(headOnTouchListener);
		// Distance is measured from the device position held by the LocationUtil singleton to the
		// post's lat/lon. The text is "location  distance" with two spaces, or the distance alone
		// when no location name is set.
		if (qqInfo.getIs_show_loc() == 0) {
			holder.qqlocationDis.setVisibility(View.GONE);
		} else {
			holder.qqlocationDis.setVisibility(View.VISIBLE);
			String dis = LocationUtil.formatDistance(LocationUtil
					.GetDistance(LocationUtil.getLocationUtil().getGcjlat(),
							LocationUtil.getLocationUtil().getGcjlon(), qqInfo
									.getLat(), qqInfo.getLon()));
			holder.qqlocationDis.setText((TextUtils.isEmpty(qqInfo
					.getLocation()) ? "" : qqInfo.getLocation() + "  ")
					+ dis);
		}

		holder.qqTime.setText(ComputingTime.calculateTime(qqInfo.getTime()));
		// Sex 1 selects the boy icon and background; any other value selects the girl ones.
		holder.qqItemSex
				.setImageResource(qqInfo.getSex() == 1 ? R.drawable.boy
						: R.drawable.girl);
		holder.qqAgeLayout
				.setBackgroundResource(qqInfo.getSex() == 1 ? R.drawable.boy_age_bg
						: R.drawable.girl_age_bg);
		holder.qqItemAge.setText(""
				+ ComputingTime.getAge(qqInfo.getBorn_year()));
		if (qqInfo.getIs_show_loc() == 0) {
			holder.qqlocationDis.setVisibility(View.GONE);
		} else {
			holder.qqlocationDis.setVisibility(View.VISIBLE);
			String dis = LocationUtil.formatDistance(LocationUtil
					.GetDistance(LocationUtil.getLocationUtil().getGcjlat(),
							LocationUtil.getLocationUtil().getGcjlon(), qqInfo
									.getLat(), qqInfo.getLon()));
			holder.qqlocationDis.setText((TextUtils.isEmpty(qqInfo
					.getLocation()) ? "" : qqInfo.getLocation() + "  ")
					+ dis);
		}
		// The "view all" line appears only beyond ten comments, matching the ten comment views per
		// row; for comm_num 12 the row shows up to ten comments plus "查看所有评论 (12)".
		if (qqInfo.getComm_num() > 10) {
			holder.checkAllCommText.setVisibility(View.VISIBLE);
			holder.checkAllCommText.setText("查看所有评论 (" + qqInfo.getComm_num()
					+ ")");
		} else {
			holder.checkAllCommText.setVisibility(View.GONE);
		}
		// With no comments the comment area is hidden and the button reads "评论"; otherwise the
		// button shows the count.
		if (qqInfo.getComm_num() <= 0) {
			holder.qqCommentOutLayout.setVisibility(View.GONE);
			holder.qqCommentBtn.setText("评论");
		} else {
			holder.qqCommentOutLayout.setVisibility(View.VISIBLE);
			holder.qqCommentBtn.setText("" + qqInfo.getComm_num());
		}

		// Walks the fixed ten comment views made by addTextView. Views beyond the loaded comment
		// list are hidden, so stale comments from a recycled row never show.
		for (int i = 0; i < 10; i++) {

			final ImTextView commentText = holder.qqCommentTextLists.get(i);
			if (i >= qqInfo.getComments().size()) {
				commentText.setVisibility(View.GONE);
			} else {

				final int index = i;
				final TextView tempqqCommentBtn = holder.qqCommentBtn;
				commentText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a comment requires login. The user's own comment opens the
						// delete menu; another user's comment opens the reply box addressed to
						// that commenter's uid and nickname.
						if (UserHelper.isLogin(baseActivity)) {
							int uid = qqInfo.getComments().get(index).getUid();
							if (uid == LorvinexConfig.getUserId())
								showDeleteCommentMenu(qqInfo, qqInfo
										.getComments().get(index),
										tempqqCommentBtn, false);
							else {
								showCommentMenu(
										qqInfo,
										uid,
										qqInfo.getComments().get(index)
												.getNickname());
							}
						}
					}
				});
				// The long-press delete is attached only on the author's own posts. Other rows
				// clear it, so a recycled view does not keep an earlier long-click listener.
				if (qqInfo.getUid() == LorvinexConfig.getUserId())
					commentText.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							if (UserHelper.isLogin(baseActivity)) {
								showDeleteCommentMenu(qqInfo, qqInfo
										.getComments().get(index),
										tempqqCommentBtn, true);
							}
							return true;
						}
					});
				else
					commentText.setOnLongClickListener(null);
				commentText.setVisibility(View.VISIBLE);
				commentText.setBackgroundResource(R.drawable.qq_comment_text_bg);
				// The comment text is formatted by QQConfig.formatCommentContent from the comment
				// at this index.
				commentText.setText(QQConfig.formatCommentContent(qqInfo
						.getComments().get(i), baseActivity));
			}
		}

		// The whole praise block, including the comment-area background, runs only when praise
		// data is present. A recycled row with null praise keeps its previous praise display.
		if (qqInfo.getPraise() != null) {
			// is_praised 0 shows the empty praise icon, and any other value shows the filled one.
			if (qqInfo.getIs_praised() == 0) {
				holder.qqPriaseNumImage
						.setBackgroundResource(R.drawable.priase_false);
			} else {
				holder.qqPriaseNumImage
						.setBackgroundResource(R.drawable.priase_true);
			}
			// A positive count shows the praise info line with the number; zero or less hides it
			// and sets the text to "赞".
			if (qqInfo.getPraise().getNum() > 0) {

				holder.qqPriaseInfoLayout.setVisibility(View.VISIBLE);
				holder.qqPriaseNumText.setText("" + qqInfo.getPraise().getNum());
			} else {
				holder.qqPriaseInfoLayout.setVisibility(View.GONE);
				holder.qqPriaseNumText.setText("赞");
			}

			mQQConfig.MSpannble(holder.qqPriaseBtn, qqInfo.getPraise(), 4,
					baseActivity);

			// The bubble background of the comment area is removed only when praise, comments and
			// reward are all zero or less.
			if (qqInfo.getPraise().getNum() <= 0 && qqInfo.getComm_num() <= 0&&qqInfo.getReward().getNum()<=0) {
				holder.qqCommentNumLayout.setBackgroundResource(0);
			} else {
				holder.qqCommentNumLayout
						.setBackgroundResource(R.drawable.sj2x);
			}
		}
		// The reward counter shows the post's view count when positive and "打赏" otherwise.
		if (qqInfo.getView() > 0) {
			holder.qqRewardNumText.setText("" + qqInfo.getView());
		} else {
			holder.qqRewardNumText.setText("打赏");
		}

		// Reward click order: login check, then a refusal for the author's own post, then a
		// refusal when already bought, and only then payment. A successful payment updates the
		// post the same way as the image grid's red-pack callback.
		holder.qqRewardLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserHelper.isLogin(baseActivity)) {
					if (qqInfo.getUid() == LorvinexConfig.getUserId()) {
						baseActivity.showMsg("不能打赏自己的圈圈");
					}else if (qqInfo.getIs_buy() == 1) {
						baseActivity.showMsg("您已经支付过了");
					} else{
						mQQConfig.qqRedPack(baseActivity, qqInfo,
								new OnRedPackListener() {
									@Override
									public void onRedPay(int isPay) {
										if (isPay == 1) {
											qqInfo.setIs_buy(1);

											qqInfo.setView(qqInfo.getView() + 1);
											qqInfo.setMoney(qqInfo.getMoney()
													+ qqInfo.getContent().getUrls().size()
													* LorvinexConfig.getDynamicConfig().getQq_price());
											notifyDataSetChanged();
										}
									}
								});
					}
				}
			}

		});

		// Praise needs login. The rebind runs for any callback result, so the row reflects
		// whatever QQConfig.qqPraise stored in the post.
		holder.qqPriaseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserHelper.isLogin(baseActivity)) {
					QQConfig.qqPraise(qqInfo, new OnQQPraiseListener() {

						@Override
						public void onPraise(int isPraised) {
							notifyDataSetChanged();
						}
					});

				}
			}
		});
		// Tapping the comment counter opens a top-level comment with target uid 0 and an empty
		// nickname. showCommentMenu performs its own login check.
		holder.qqCommentNumLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCommentMenu(qqInfo, 0, "");
			}
		});
		// 认证标识
		if ((qqInfo.getAuth_flag() & 4) == 1 << 2)
			holder.qqImageIdAut.setVisibility(View.VISIBLE);
		else
			holder.qqImageIdAut.setVisibility(View.GONE);
		// The car badge needs both low bits set; auth_flag 7 shows it along with the identity
		// badge, while auth_flag 2 shows neither. Owner mode hides it anyway.
		if ((qqInfo.getAuth_flag() & 3) == 3) {
			holder.qqItemCarAut.setVisibility(View.VISIBLE);
			if (isUser != 0)
				holder.qqItemCarAut.setVisibility(View.GONE);
		} else
			holder.qqItemCarAut.setVisibility(View.GONE);
		// 禁用或者启用TextView实现截断
		if (holder.qqContentText.getLineCount() > 8
				&& holder.qqContentText.getVisibility() != View.GONE) {
			holder.qqContentText.setMaxLines(8);
			holder.qqContentText_Tail.setVisibility(View.VISIBLE);
			holder.qqContentText_Tail.setText(mQQConfig.addcolcor("全文",
					baseActivity));
			mQQConfig.addonclick(holder.qqContentText_Tail,
					holder.qqContentText, qqInfo, baseActivity);

			if (qqInfo.isIsdevelop()) {
				holder.qqContentText.setSingleLine(false);
				holder.qqContentText_Tail.setText(mQQConfig.addcolcor("收起",
						baseActivity));
			} else {

				holder.qqContentText.setMaxLines(8);
				holder.qqContentText_Tail.setText(mQQConfig.addcolcor("全文",
						baseActivity));

			}

		} else {
			// Short content has no tail, and the line limit is released so a recycled row that was
			// truncated shows in full.
			holder.qqContentText_Tail.setVisibility(View.GONE);
			holder.qqContentText.setSingleLine(false);
		}

		return view;
	}

	/**
	 * Caches the child views of one inflated row; it lives in the row view's tag for as long as
	 * that view is recycled, and its hash code identifies the row for voice playback.
	 */
	private class ViewHolder {
		TextView qqUserName, qqContentText, userQQItemtime, qqContentText_Tail,
				buyText,qqVipText,qqTime, qqlocationDis, checkAllCommText, qqCommentBtn,qqPriaseNumText,qqRewardNumText;
		ImageView qqPriaseNumImage,qqImageIdAut,qqItemSex;
		/**
		 * Filled with exactly ten views by addTextView; getLorvinexView indexes into it by 0 to 9.
		 */
		List<ImTextView> qqCommentTextLists = new ArrayList<ImTextView>();
		ImageView head,qqRewardNumImage;
		RelativeLayout userQQDeleteBtn,qqLinkLayout,qqCommentOutLayout;
		GridView qqGridView;
		LinearLayout qqAgeLayout,qqCommentLayout,qqPriaseInfoLayout,qqRewardInfoLayout
				,qqPriaseLayout,qqCommentNumLayout,qqRewardLayout;
		Button qqPriaseBtn,qqRewardBtn;
		TextView qqLinkTitle,qqLinkDes,qqItemAge;
		ImageView qqLinkImage,qqItemCarAut;
		View rewardLine;
	}

	/**
	 * Builds the 10 reusable comment TextViews once per inflated row and adds them to
	 * qqCommentLayout. The count must match the loop bound used in getLorvinexView.
	 */
	public void addTextView(ViewHolder holder) {
		for (int i = 0; i < 10; i++) {
			ImTextView commentText = new ImTextView(baseActivity);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Each comment view gets a 10 pixel bottom margin and starts hidden until a bind gives
			// it text.
			p.setMargins(0, 0, 0, 10);
			commentText.setLayoutParams(p);
			commentText.setVisibility(View.GONE);
			commentText
					.setTextColor(baseActivity.getResources().getColor(
							R.color.textcontent));
			commentText.setTextSize(12);
			holder.qqCommentTextLists.add(commentText);
			holder.qqCommentLayout.addView(commentText);
		}

	}

	/**
	 * One listener shared by all rows. Down and move darken the avatar by 70, while up and cancel
	 * restore it; only up opens the profile, using the uid taken from the view's tag. It returns
	 * true, so it consumes every touch on the avatar.
	 */
	private OnTouchListener headOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ChangeViewLight.changeLight((ImageView) v, -70);
				break;
			case MotionEvent.ACTION_UP:
				// Unboxing requires that the tag is an Integer set during binding; a view without
				// that tag would fail here.
				final int uid = (Integer) v.getTag();
				ChangeViewLight.changeLight((ImageView) v, 0);
				Intent intent = new Intent(baseActivity, OtherDataActivity.class);
				intent.putExtra("userId", uid);
				baseActivity.startActivity(intent);
				break;
			case MotionEvent.ACTION_MOVE:
				ChangeViewLight.changeLight((ImageView) v, -70);
				break;
			case MotionEvent.ACTION_CANCEL:
				ChangeViewLight.changeLight((ImageView) v, 0);
				break;
			default:
				break;
			}

			return true;
		}
	};

	/**
	 * Gives the content text a background and two handlers. A long click opens DialogActivity with
	 * the trimmed current text, and a click forwards position and post to the host listener.
	 */
	private void qqContentCopy(final TextView qqContentText,
			final QQInfo qqInfo, final int position) {
		qqContentText.setBackgroundResource(R.drawable.qq_comment_text_bg);
		OnLongClickListener onlongclick = new OnLongClickListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onLongClick(View v) {
				Intent mshare = new Intent(baseActivity, DialogActivity.class);
				mshare.putExtra("dialogtext", qqContentText
						.getText().toString().trim());
				baseActivity.startActivity(mshare);
				// Returns false, so the long click is reported as not consumed.
				return false;
			}
		};
		qqContentText.setOnLongClickListener(onlongclick);
		qqContentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception thrown by the host's click listener is caught and printed here, so
				// it does not leave this handler.
				try {
					if (mOnContentTextClickListener != null) {
						mOnContentTextClickListener.onClick(position, qqInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Shows a one-item "删除" menu for a comment. Choosing it sends a delete request by comment id,
	 * and the local data changes only after a server reply with s == 1.
	 */
	public void showDeleteCommentMenu(final QQInfo qqInfo,
			final QQCommentInfo commentInfo, final TextView commentBtn,
			final boolean isUserQQ) {
		ScreenMenu deleteMenu = new ScreenMenu(baseActivity);
		deleteMenu.setAdapter(new SelectAdapter(baseActivity,
				new String[] { "删除" }, true));
		final OnHttpResponseListener deleteListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				BaseEntity baseEntoty = (BaseEntity) response;
				if (baseEntoty.getS() == 1) {
					// On success the comment is removed from the post, the count drops by one, and
					// the given button is updated right away; a count going from 1 to 0 shows
					// "评论". notifyDataSetChanged then rebinds all rows.
					qqInfo.getComments().remove(commentInfo);
					qqInfo.setComm_num(qqInfo.getComm_num() - 1);
					commentBtn.setText(qqInfo.getComm_num() <= 0 ? "评论" : ""
							+ qqInfo.getComm_num());
					notifyDataSetChanged();
				}
			}

			// Network loss and errors are ignored, so the comment and count stay as they were.
			@Override
			public void onNetDisconnect() {
			}

			@Override
			public void onError(String error) {
			}
		};
		deleteMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					if (isUserQQ)
						QQHttpManage.getInstance().deleteQQComment(
								commentInfo.getCommid(), deleteListener);
					else
						QQHttpManage.getInstance().deleteQQComment(
								commentInfo.getCommid(), deleteListener);
				}
			}
		});
		deleteMenu.create();
		deleteMenu.show();
	}

	/**
	 * Opens the comment box only for a logged-in user. touid and tonickName name the user being
	 * replied to; the counter click passes 0 and "".
	 */
	public void showCommentMenu(final QQInfo qqInfo, final int touid,
			final String tonickName) {
		if (UserHelper.isLogin(baseActivity)) {

			CommentWindow menu = new CommentWindow(baseActivity);
			menu.create();
			menu.setCommentInfo(qqInfo.getQqid(), touid,
					UserHelper.getFriendGemo(touid, tonickName));
			menu.setOnCommentCallBack(new CommentWindow.OnCommentCallBack() {
				@Override
				public void onComment(QQCommentInfo commentInfo) {
					// The new comment is inserted at index 0, so it becomes the first of the ten
					// shown comment lines, and the count grows by one before the rebind.
					qqInfo.setComm_num(qqInfo.getComm_num() + 1);
					qqInfo.getComments().add(0, commentInfo);
					notifyDataSetChanged();
				}
			});
			menu.show();
		}
	}

	/**
	 * Registers the receiver of content-text clicks; passing null turns the forwarding off.
	 */
	public void setOnContentTextClickListener(
			OnContentTextClickListener onContentTextClickListener) {
		mOnContentTextClickListener = onContentTextClickListener;

	}

	/**
	 * Registers the receiver of the owner-mode delete button; with null the button does nothing.
	 */
	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		mOnDeleteListener = onDeleteListener;

	}

	public interface OnContentTextClickListener {
		/**
		 * Receives the row position and the tapped post.
		 */
		public void onClick(int position, QQInfo qqInfo);
	}

	public interface OnDeleteListener {
		/**
		 * Receives the post and its row position when the delete button is tapped.
		 */
		public void onDelete(QQInfo qqInfo, int position);
	}
}
