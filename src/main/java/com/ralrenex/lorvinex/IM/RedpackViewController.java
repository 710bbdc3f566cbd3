/*
 * Shows a red-packet message as a full-screen popup and runs the open-then-grab flow against
 * BonusManage. show asks the server about the packet through grabOpen, and responseOpenBonud fills
 * the card and then either shows it or opens BonusInfoActivity, depending on status and type.
 * Tapping the open button sends grabBonus with the chat target chosen by setId. On success,
 * responseGradBonud posts a local hint message and opens the details. setId must be called before
 * a grab so that mMode, mUid or mGroupId describe the current chat, and isContentShow tracks
 * whether the card is up.
 */
package com.ralrenex.lorvinex.IM;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Bonus;
import com.ralrenex.entity.BonusInfo;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.conversation.ChatingHintMessageBody;
import com.ralrenex.entity.conversation.RedpackMessageBody;
import com.ralrenex.http.BonusManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.IM.provider.ViewProvider;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class RedpackViewController implements View.OnClickListener {

	/** view container */
	@Bind(R.id.iv_head)
	RoundImageView mHead;

	@Bind(R.id.tv_name)
	TextView mName;

	@Bind(R.id.tv_extra)
	TextView mExtra;

	@Bind(R.id.tv_package_type)
	TextView mType;

	/**
	 * Made visible only for type 2 packets; its tag carries the BonusInfo that onClick reads to
	 * open the details.
	 */
	@Bind(R.id.group_others_luck)
	View mViewOthersLuck;

	/**
	 * responseOpenBonud sets this button's tag to the BonusInfo when the packet is claimable, and
	 * onClick casts that tag back.
	 */
	@Bind(R.id.btn_open)
	Button mGradBtn;

	@Bind(R.id.iv_close_redpack)
	ImageView mClose;

	private LorvinexBaseActivity mActivity;

	private IMFunction mIMFunction;

	private RelativeLayout mRootView;
	private View mRedPackView;
	/**
	 * Full-screen popup whose content is mRootView; the card inside it is hidden and revealed
	 * separately so the entrance animation can play.
	 */
	private PopupWindow mWindow;
	/**
	 * Anchor passed to showAtLocation; show stores it before any request is made.
	 */
	private View mParentView;

	private ScaleAnimation mShowRedpackAnim;

	/** ui helper */
	private boolean isContentShow;
	/**
	 * ARGB string with alpha 0x99, giving a translucent black backdrop behind the card.
	 */
	private static final String WINDOW_BG_COLOR = "#99000000";

	/** group/p2p: 2000 = p2p, 2001 = group */
	private int mMode;
	/**
	 * Chat partner id, read only when mMode is MODE_P2P.
	 */
	private int mUid;
	/**
	 * Group id, read only when mMode is MODE_GROUP.
	 */
	private long mGroupId;

	public RedpackViewController(LorvinexBaseActivity activity,
			IMFunction imFunction) {
		mActivity = activity;
		mIMFunction = imFunction;
		// init view
		mRootView = new RelativeLayout(mActivity);
		mRootView.setBackgroundColor(Color.parseColor(WINDOW_BG_COLOR));
		// Inflated without a parent, so the centered WRAP_CONTENT params built below decide the
		// card's placement in the root.
		mRedPackView = LayoutInflater.from(mActivity).inflate(
				R.layout.view_show_redpack, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRootView.addView(mRedPackView, params);
		// Makes the card consume its own touches so they never reach mRootView's touch listener;
		// otherwise a tap on the card would dismiss the popup.
		mRedPackView.setClickable(true);
		// Fills the @Bind fields from the card; the listener calls below need those fields to be
		// set already.
		ButterKnife.bind(this, mRedPackView);
		mViewOthersLuck.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mGradBtn.setOnClickListener(this);
		// The popup covers the whole screen, so taps outside the card land on the dimmed
		// mRootView.
		mWindow = new PopupWindow(mRootView, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// init animation
		mShowRedpackAnim = (ScaleAnimation) AnimationUtils.loadAnimation(
				mActivity, R.anim.show_redpack_anim);
		mShowRedpackAnim.setDuration(200);
		// An overshoot tension of 2 makes the card scale slightly past its final size before it
		// settles.
		mShowRedpackAnim.setInterpolator(new OvershootInterpolator(2));
		// Keeps the card at the animation's final scale after it ends instead of snapping back.
		mShowRedpackAnim.setFillAfter(true);

		// add listener
		mRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& isShow()) {
					dismiss();
				}
				// Consumes every touch on the backdrop, so nothing beneath the popup receives it;
				// only a finger lift while the card is shown closes it.
				return true;
			}
		});
	}

	/**
	 * 
	 * @param uid
	 */
	public void setId(int uid) {
		// The int overload selects single-chat mode; it leaves mGroupId as it was.
		mUid = uid;
		mMode = ViewProvider.MODE_P2P;
	}

	/**
	 * 
	 * @param groupId
	 */
	public void setId(long groupId) {
		// The long overload selects group mode; it leaves mUid as it was.
		mGroupId = groupId;
		mMode = ViewProvider.MODE_GROUP;
	}

	/**
	 * load data and show
	 * 
	 * @param parentView
	 * @param redPackMessageBody
	 */
	public void show(View parentView, RedpackMessageBody redPackMessageBody) {
		// isContentShow turns true only in showRedpackView, so this guard blocks calls while the
		// card is up but not while the open request is still pending.
		if (parentView == null || redPackMessageBody == null || isContentShow)
			return;
		mParentView = parentView;
		// Nothing is displayed yet; the card appears only if the open reply leads to
		// showRedpackView.
		requestOpenBonud(redPackMessageBody);
	}

	public boolean isShow() {
		return isContentShow;
	}

	public void dismiss() {
		isContentShow = false;
		// The card is hidden before the window closes so the next showRedpackView starts from a
		// hidden card and replays the entrance animation.
		mRedPackView.setVisibility(View.GONE);
		mWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open:
			requestGradBonud((BonusInfo) v.getTag());
			break;
		case R.id.iv_close_redpack:
			if (isShow()) dismiss();
			break;
		case R.id.group_others_luck:
			// The tag is set in responseOpenBonud for type 2 packets, the only case in which this
			// view is made visible.
			gotoRedpackDetail(((BonusInfo) v.getTag()).getReid());
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param body
	 */
	private void requestOpenBonud(final RedpackMessageBody body) {
		// The progress dialog stays up until a non-cached success, a disconnect or an error.
		mActivity.progressDialog.DialogCreate();
		BonusManage.getInstance().grabOpen(body.getKey(),
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object object, boolean isCacheData) {
						// Cached replies are skipped without closing the dialog; only a fresh
						// reply continues.
						if (isCacheData) return;
						mActivity.progressDialog.cancel();
						if (object != null) {
							Bonus bonus = (Bonus) object;
							// A status of zero or below shows the server's error text, and no card
							// is displayed.
							if (bonus.getS() <= 0) {
								mActivity.showMsg(bonus.getErr_str());
							} else {
								Bonus.OpenInfo openInfo = bonus.getD();
								if (openInfo != null) {
									// Merges the message body (red id, key, note) with the
									// server's sender data (uid, nickname, avatar, type) into one
									// BonusInfo that all later steps use.
									BonusInfo info = new BonusInfo();
									info.setReid(body.getRedId());
									info.setKey(body.getKey());
									info.setUid(openInfo.getUid());
									info.setNickname(openInfo.getNickname());
									info.setAvatar(openInfo.getAvatar());
									info.setType(openInfo.getType());
									info.setNote(body.getNote());
									responseOpenBonud(
											openInfo.getAction_status(),
											openInfo.getTime(), info, bonus.getErr_str());
								}
							}
						}
					}

					@Override
					public void onNetDisconnect() {
						mActivity.progressDialog.cancel();
					}

					@Override
					public void onError(String error) {
						mActivity.progressDialog.cancel();
					}
				});
	}

	/**
	 * 
	 * @param status
	 * @param time
	 * @param bonusInfo
	 * @param err_msg
	 */
	private void responseOpenBonud(int status, int time,
			final BonusInfo bonusInfo, String err_msg) {
		ImageLoader.getInstance().displayImage(bonusInfo.getAvatar(), mHead);
		mName.setText(UserHelper.getFriendGemo(bonusInfo.getUid(),
				bonusInfo.getNickname()));
		// Label and background are reset every time the card is refilled.
		mGradBtn.setText("拆红包");
		mGradBtn.setBackgroundResource(R.drawable.grab_redpack_btn_bg);

		// Types other than 1 and 2 leave mType and mViewOthersLuck as a previous packet set them.
		if (bonusInfo.getType() == 1) {// 普通红包
			mType.setVisibility(View.VISIBLE);
			mViewOthersLuck.setVisibility(View.GONE);
		} else if (bonusInfo.getType() == 2) {// 手气红包
			mType.setVisibility(View.VISIBLE);
			mViewOthersLuck.setVisibility(View.VISIBLE);
			mViewOthersLuck.setTag(bonusInfo);
		}
		switch (status) {
		case 1:// 可领取
			if (bonusInfo.getType() == 1) {// 普通红包
				// When the current user sent this normal packet, the popup is skipped and the
				// details screen opens instead.
				if (bonusInfo.getUid() == LorvinexConfig.getUserId()) {
					gotoRedpackDetail(bonusInfo.getReid());
				} else {
					mGradBtn.setVisibility(View.VISIBLE);
					mType.setText("给你发了一个红包");
					mExtra.setText(bonusInfo.getNote());
					mGradBtn.setTag(bonusInfo);
					showRedpackView();
				}
			} else if (bonusInfo.getType() == 2) {// 手气红包
				mType.setText("发了一个红包，金额随机");
				mGradBtn.setVisibility(View.VISIBLE);
				mExtra.setText(bonusInfo.getNote());
				mGradBtn.setTag(bonusInfo);
				showRedpackView();
			}
			break;
		case 2:// 已过期
			mType.setVisibility(View.GONE);
			mGradBtn.setVisibility(View.GONE);
			// Example: a time of 1000 gives an expiredTime of 87400, which
			// ComputingTime.calculateTime turns into the text shown.
			int expiredTime = time + 86400; 
			String seconds = ComputingTime.calculateTime(expiredTime);
			mExtra.setText("该红包于" + seconds + "过期");
			showRedpackView();
			break;
		case 3:// 被抢完
			mType.setVisibility(View.GONE);
			mGradBtn.setVisibility(View.GONE);
			mExtra.setText("该红包已被别人领取");
			showRedpackView();
			break;
		// Statuses 4 and 5 open the details screen without showing the popup; any status not
		// handled here shows nothing.
		case 4:
		case 5:
			gotoRedpackDetail(bonusInfo.getReid());
			break;
		default:
			break;
		}
	}

	private void showRedpackView() {
		isContentShow = true;
		// The card stays hidden while the window appears and is revealed 100 ms later with the
		// scale animation, so the entrance plays after the backdrop is on screen.
		mRedPackView.setVisibility(View.GONE);
		mWindow.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, 0);
		mActivity.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRedPackView.setVisibility(View.VISIBLE);
				mRedPackView.startAnimation(mShowRedpackAnim);
			}
		}, 100);
	}

	/**
	 * 
	 * @param redId
	 */
	private void gotoRedpackDetail(int redId) {
		Intent intent = new Intent(mActivity,
				BonusInfoActivity.class);
		// The "reid" extra carries the packet id to BonusInfoActivity.
		intent.putExtra("reid", redId);
		mActivity.startActivity(intent);
	}

	/**
	 * 
	 * @param bonusInfo
	 */
	private void requestGradBonud(final BonusInfo bonusInfo) {
		// The button animates and becomes unclickable before the request is sent, so repeat taps
		// do nothing until a callback runs stopGradBonudAnim.
		startGradBonudAnim(bonusInfo.getType());
		// Example: in p2p mode with an mUid of 42 the call is grabBonus(key, 1, 42, 0); in any
		// other mode it is grabBonus(key, 2, 0, mGroupId).
		BonusManage.getInstance().grabBonus(
				bonusInfo.getKey(),
				mMode == ViewProvider.MODE_P2P ? 1 : 2,
				mMode == ViewProvider.MODE_P2P ? mUid : 0,
				mMode == ViewProvider.MODE_P2P ? 0 : mGroupId,
				new OnHttpResponseListener() {
					@Override
					public void onSucces(Object object, boolean isCacheData) {
						stopGradBonudAnim();
						// Unlike requestOpenBonud, this handler treats cached replies the same as
						// fresh ones.
						NoticeRespone notice = (NoticeRespone) object;
						responseGradBonud(notice, bonusInfo);
					}

					@Override
					public void onNetDisconnect() {
						stopGradBonudAnim();
					}

					@Override
					public void onError(String error) {
						stopGradBonudAnim();
					}
				});
	}

	/**
	 * Handles the result of grabbing a red packet.
	 * 
	 * @param notice
	 */
	private void responseGradBonud(final NoticeRespone notice,
			BonusInfo bonusInfo) {
		mGradBtn.setText("拆红包");
		// The status decides the outcome: 1 succeeds, -5 and -6 reuse the card to show that the
		// packet expired or was taken, -7 and -8 open the details, and any other value shows the
		// server's error text.
		switch (notice.getS()) {
		case -8:
		case -7:// 查看红包详情
			gotoRedpackDetail(bonusInfo.getReid());
			break;
		case -6:
			mExtra.setText("该红包已被别人领取");
			mType.setVisibility(View.GONE);
			mGradBtn.setVisibility(View.GONE);
			showRedpackView();
			break;
		case -5:
			// Example: a time of 1000 plus an expire time of 500 gives 1500 seconds, which is
			// passed to TimeCompute as 1,500,000 ms along with the current clock.
			int expiredTime = bonusInfo.getTime()
					+ LorvinexConfig.getDynamicConfig()
							.getRed_envelop_expire_time();
			String seconds = ComputingTime.TimeCompute(
					expiredTime * 1000L, System.currentTimeMillis());
			mExtra.setText("该红包于" + seconds + "过期");
			mType.setVisibility(View.GONE);
			mGradBtn.setVisibility(View.GONE);
			showRedpackView();
			break;
		case 1:
			String hintText1 = "你";
			String hintText2 = "你";
			// When the sender is the current user the hint reads 你领取了自己的红包; otherwise it names the
			// sender through UserHelper.getFriendGemo.
			if (bonusInfo.getUid() == LorvinexConfig.getUserId()) {
				hintText1 = "你";
				hintText2 = "自己";
			} else {
				hintText1 = "你";
				hintText2 = UserHelper.getFriendGemo(
						bonusInfo.getUid(), bonusInfo.getNickname());
			}
			String hintMessage = hintText1 + "领取了" + hintText2 + "的红包";
			ChatingHintMessageBody body = new ChatingHintMessageBody(
					ChatingHintMessageBody.REDPACK_GRAB,
					hintMessage);
			body.setRedId(bonusInfo.getReid());
			// Stores the body's packed form as its content before the body is wrapped in a custom
			// message.
			body.setContent(body.pack());
			if (mMode == ViewProvider.MODE_P2P) {
				Message hintMsg = (Message) YWMessageChannel
						.createCustomMessage(body);
				// Marked as from "local" and sent through the chat helper that matches the current
				// mode.
				hintMsg.setFrom("local");
				YWIMCoreHelper.sendP2pMessage(String.valueOf(mUid),
						hintMsg);
			} else if (mMode == ViewProvider.MODE_GROUP) {
				Message hintMsg = (Message) YWMessageChannel
						.createTribeCustomMessage(body);
				hintMsg.setFrom("local");
				YWIMCoreHelper.sendGroupMessage(mGroupId,
						hintMsg);
			}
			// After the hint is posted, the details screen opens and the popup closes.
			gotoRedpackDetail(bonusInfo.getReid());
			dismiss();
			break;
		default:
			mActivity.showMsg(notice.getErr_str());
			break;
		}
	}

	/**
	 * Swaps the button background to a frame animation for packet type 1 or 2, clears the text and
	 * disables the button; a missing drawable resource is caught and printed.
	 */
	private void startGradBonudAnim(int redType) {
		try {
			if (redType == 1) {
				mGradBtn.setBackgroundResource(R.drawable.grad_nomal_redpack_anim);
			} else if (redType == 2) {
				mGradBtn.setBackgroundResource(R.drawable.grad_luck_redpack_anim);
			}
			mGradBtn.setText("");
			mGradBtn.setClickable(false);
			AnimationDrawable anim = (AnimationDrawable) mGradBtn.getBackground();
			anim.start();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the button after a grab reply: it becomes clickable again, the label is reset and
	 * the static background is put back before any running AnimationDrawable is stopped.
	 */
	private void stopGradBonudAnim() {
		mGradBtn.setClickable(true);
		mGradBtn.setText("拆红包");
		mGradBtn.setBackgroundResource(R.drawable.grab_redpack_btn_bg);
		Drawable drawable = mGradBtn.getBackground();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
	}
}
