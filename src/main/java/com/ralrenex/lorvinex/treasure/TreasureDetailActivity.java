/*
 * Shows the detail screen for one treasure period: it loads the period by the id in the launching
 * intent and draws it into a ListView. The first five list rows are header views built once; any
 * further rows are join records. A state panel for doing, failed, succeed or opening is swapped
 * into a FrameLayout inside the first header. The flow runs initialize, then initView, then
 * onCreate, which attaches the adapter and requests data. On success refreshUI fills the views,
 * initTreasureState derives mTreasureState and setTreasureState picks the panel and bottom
 * buttons, with a CountDownTimer re-deriving the state once the end time passes. A buy sheet
 * launches payment, and onActivityResult applies a successful purchase to the cached model.
 */
package com.ralrenex.lorvinex.treasure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.CheckRelationship;
import com.ralrenex.entity.Inventory;
import com.ralrenex.entity.NextTreasure;
import com.ralrenex.entity.QQContent;
import com.ralrenex.entity.TreasureData;
import com.ralrenex.entity.TreasureDetail;
import com.ralrenex.entity.TreasureRecord;
import com.ralrenex.entity.TreasureWinner;
import com.ralrenex.entity.conversation.TreasureShareMessageBody;
import com.ralrenex.entity.conversation.UserCardMessageBody;
import com.ralrenex.entity.event.AttentionEventMessage;
import com.ralrenex.http.TreasureManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.until.menu.GridShareMenu;
import com.ralrenex.until.menu.ShareTarget;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.ServiceInfoActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;
import com.ralrenex.lorvinex.web.WebActivity;
import com.ralrenex.lorvinex.zero.PayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick method serves every clickable view here and dispatches on the view id: header rows,
 * bottom bar, buy sheet and the succeed panel's compute link.
 */
public class TreasureDetailActivity extends LorvinexBaseActivity implements View.OnClickListener{
	
	/**
	 * These four values are screen states derived in initTreasureState from snatch_status,
	 * inventory and end time; they are not the server's own status codes.
	 */
	private static final int TREASURE_STATE_DONING = 1;
	private static final int TREASURE_STATE_SUCCEED = 2;
	private static final int TREASURE_STATE_FAILED = 3;
	private static final int TREASURE_STATE_OPRNING = 4;
	
	/**
	 * Bounds for the plus and minus buttons. setInputBuyNum still clamps any requested count down
	 * to the current inventory.
	 */
	private static final int MIN_BUY_COUNT = 1;
	private static final int MAX_BUY_COUNT = Integer.MAX_VALUE;
    /**
     * Request codes matched in onActivityResult. REQ_CODE_LOGIN goes to UserHelper.isLogin, and
     * REQ_CODE_SHARE goes to the share menu for its friend picker.
     */
    private static final int REQ_CODE_PAY = 1;
    private static final int REQ_CODE_SHARE = 2;
    private static final int REQ_CODE_LOGIN = 3;
	
	@Bind(R.id.parent_bottom_btn)
	View mBottomBtnConpainer;
	@Bind(R.id.btn_share)
	ImageView mShareBtn;
	@Bind(R.id.btn_to_buy)
	View mToBuyBtn;
	@Bind(R.id.btn_to_treasure)
	View mToTreasureBtn;
	@Bind(R.id.btn_new_period)
	Button mNewPeriodBtn;
	/**
	 * Inflated lazily on the first showMaskBuyView. Until then mBuyMaskView and every buy sheet
	 * field below are null, which is why onBackPressed checks for null.
	 */
	@Bind(R.id.sub_buy_mask)
	ViewStub mBuyMaskSub;
	@Bind(R.id.content_list_view)
	ListView mContentListView;

	private View mBuyMaskView;
	private ImageView mCloseBuy;
	private View mBuyRootView;
	private ImageView mAddNumBtn;
	private ImageView mCutNumBtn;
	private TextView mInputBuyNum;
	private TextView mSurplusNum;
	private TextView mNeedMoney;
	private Button mToPay;
	private TextView mSelect5;
	private TextView mSelect20;
	private TextView mSelect50;
	private TextView mSelect100;

	

	private TreasureDetailAdapter mAdapter;
	private LayoutInflater mLayoutInflater;

	/**
	 * The five header rows are inflated once in initView. getView returns these same instances
	 * every time instead of recycling them.
	 */
	private View mTreasureBasicItem;
	private ImageView mTreasureImage;
	private TextView mTreasureTitle;
	private TextView mIssue;
	private ImageView mAttenIcon;
	private TextView mAttenText;
	private TextView mDescribe;
	private FrameLayout mStateViewContainer;
	private TextView mMyJoinTimes;
	private TextView mMyJoinState;
	
	private View mViewPictureTextItem;
	private View mPictureTextClickView;
	
	private View mServiceOptionsItem;
	private LinearLayout mServiceOptionsContainer;
	
	private View mServerBasicItem;
	private ImageView mServerHead;
	private TextView mServerName;
	private TextView mServerOrderCount;
	private Button mMoreServiceBtn;
	
	private View mRecordTitleItem;
	private ImageView mRecordArrow;
	
	/**
	 * Each state panel is inflated the first time its state is shown and reused afterwards; only
	 * one panel sits in mStateViewContainer at a time.
	 */
	private View mDoingStateView;
	private TextView mDoingTimeTitle;
	private TextView mDoingTime;
	private TextView mDoingJoinCount;
	private ProgressBar mDoingPb;
	private TextView mDoingTotalCount;
	
	private View mFailedStateView;
	private TextView mFailedReasion;
	private TextView mFaildTime;
	private TextView mFailedJoinCount;
	private ProgressBar mFailedPb;
	private TextView mFailedTotalCount;
	
	private View mSucceedStateView;
	private RoundImageView mWinnerHead;
	private TextView mWinnerName;
	private TextView mWinnerID;
	private TextView mSucceedJoinCount;
	private TextView mOpenTime;
	private TextView mSucceedIssue;
	private TextView mSucceedGotoCompute;
	
	private View mOpeningStateView;
	private TextView mOpeningJoinCount;
	private TextView mOpeningTime;
	private ProgressBar mOpeningPb;
	private TextView mOpeningTotalCount;
	
	
	/**
	 * Stays null until the first successful requestTreasureInfo. Most click handlers dereference
	 * it, so initListener is called only after it is set.
	 */
	private TreasureDetail mTreasureDetail;
	/**
	 * Holds every join record from the last refresh. mRecordList is what the adapter shows: empty
	 * when the record section is collapsed, and a copy of this cache when expanded.
	 */
	private List<TreasureRecord>mCacheRecordList = new ArrayList<>();
	private List<TreasureRecord>mRecordList = new ArrayList<>();
	/**
	 * Holds one of the TREASURE_STATE_ constants; it is 0 until initTreasureState first matches a
	 * status.
	 */
	private int mTreasureState;
	/**
	 * Zero means the intent carried no id, and onCreate then skips loading. requestNextTreasure
	 * replaces it with the next period's id.
	 */
	private long mTreasureId;
	/**
	 * When true, the buy sheet opens automatically once, after a refresh that finds the doing
	 * state with time left; refreshUI then clears it.
	 */
	private boolean isAddTreasure;
	/**
	 * Set on the first onResume. The state panels use it to pick a 0 ms or a 200 ms delay before
	 * animating their progress bars.
	 */
	private boolean isActivityShow;
	private boolean isAtten;
	/**
	 * Both are written only by setInputBuyNum. mPayMoney is the amount times 100, the same scale
	 * as getPrice(), which refreshUI divides by 100 for display.
	 */
	private int mBuyedNum;
	private int mPayMoney;
	
	/**
	 * Countdown for the doing state. setDoingTime cancels it before making a new one, and
	 * onDestroy cancels it so onFinish cannot redraw views after teardown.
	 */
	private CountDownTimer mTimer;
	/**
	 * Prefix of the shared link; showShareMenu appends the period id.
	 */
	public static final String SHARE_URL = "http://html.portal.example/?c=invite&a=snatch&id=";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_treasure_detail;
	}

	@Override
	protected void initialize() {
		// A missing extra gives 0, which onCreate treats as no period to load.
		mTreasureId = getIntent().getLongExtra("TREASURE_ID",0);
		isAddTreasure = getIntent().getBooleanExtra("IS_ADD_TREASURE", false);
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		mLayoutInflater = LayoutInflater.from(TreasureDetailActivity.this);
		initTreasureBasicItem();
		initViewPictureTextItem();
		initServiceOptionsItem();
		initServerBasicItem();
		initRecordTitleItem();
		((ViewGroup)mToBuyBtn.getParent()).setVisibility(View.GONE);
		mNewPeriodBtn.setVisibility(View.GONE);
		mAdapter = new TreasureDetailAdapter();
		// Kept invisible until requestTreasureInfo succeeds, so empty header views never show.
		mContentListView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on initialize having read mTreasureId; with 0 no request is made and the list
		// stays invisible.
		if (mTreasureId!=0) {
			mContentListView.setAdapter(mAdapter);
			requestTreasureInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQ_CODE_PAY:
			// After a successful payment the model is patched locally instead of refetched. For
			// example, inventory 30 and a buy of 5 become inventory 25, my total rises by 5, and a
			// record for the current user goes to the top of join_order.
			if (resultCode==RESULT_OK) {
				mTreasureDetail.setInventory(mTreasureDetail.getInventory() - mBuyedNum);
				mTreasureDetail.setMy_sn_total(mTreasureDetail.getMy_sn_total() + mBuyedNum);
				if(mTreasureDetail.getJoin_order()==null){
					mTreasureDetail.setJoin_order(new ArrayList<TreasureRecord>());
				}
				mTreasureDetail.getJoin_order().add(0,makeRecord());
				refreshUI();
			}else{
				requestInventory();
			}
			break;
		case REQ_CODE_SHARE:
			if (data!=null) {
				// 1045: p2p conversation type
				if (data.getIntExtra("extraType", 0)==ShareActivity.P2P_TYPE) {
					// For p2p the RESULT_ID extra is read as a String user id; for a group it is
					// read as a long group id.
					String uid = data.getStringExtra("RESULT_ID");
					p2pShare(uid);
				}else{
					long gid = data.getLongExtra("RESULT_ID", 0);
					groupShare(gid);
				}
				showMsg("已分享");
			}
			break;
		case REQ_CODE_LOGIN:
			// A result code of 1 from the login flow triggers a redraw, because follow visibility
			// and the follow request depend on login. refreshUI does nothing while the detail is
			// still null.
			if(resultCode==1){
				refreshUI();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isActivityShow){
			isActivityShow = true;
		}
	}

	@Override
	protected void onDestroy() {
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open buy sheet first and leaves the screen only when no sheet is showing.
		if (mBuyMaskView!=null && mBuyMaskView.getVisibility()==View.VISIBLE) {
			hideMaskBuyView();
		}else{
			super.onBackPressed();
		}
	}
	private void groupShare(long gid){
		YWIMCoreHelper.sendGroupMessage(gid,makeMessage());
	}
	
	private void p2pShare(String uid){
		YWIMCoreHelper.sendP2pMessage(uid, makeMessage());
	}
	
	/**
	 * Builds the IM share card. Title and description are set only for the succeed and doing
	 * states; the failed and opening states keep empty strings. The treasure body is packed first,
	 * then nested as the real data of a UserCardMessageBody, whose own packed content becomes the
	 * custom message.
	 */
	private YWMessage makeMessage(){
		String title = "";
		String des = "";
		if (mTreasureState==TREASURE_STATE_SUCCEED) {
			title = getString(R.string.treasure_share_succeed_title);
			des = getString(R.string.treasure_share_succeed_des,mTreasureDetail.getTitle());
		}else if(mTreasureState == TREASURE_STATE_DONING){
			title = getString(R.string.treasure_share_doing_title);
			des = getString(R.string.treasure_share_doing_des,mTreasureDetail.getTitle());
		}
		
		TreasureShareMessageBody body = new TreasureShareMessageBody();
		body.setId(mTreasureDetail.getId());
		body.setTitle(title);
		body.setDes(des);
		String[] ss=null;
		if(!TextUtils.isEmpty(mTreasureDetail.getPhotos())){
			// For photos "a.jpg,b.jpg" the card image is "a.jpg". split always yields at least one
			// element, so ss[0] exists whenever ss is set.
			ss = mTreasureDetail.getPhotos().split(",");
		}
		if(ss!=null)body.setImage(ss[0]);
		
		body.setContent(body.pack());
		
		UserCardMessageBody result = new UserCardMessageBody();
		result.setSummary(body.getSummary());
		result.setRealData(body.getContent());
		result.setContent(result.pack());
		
		return YWMessageChannel.createCustomMessage(result);
	}
	
	private TreasureRecord makeRecord() {
		TreasureRecord record = new TreasureRecord();
		record.setCreate_time((int)(System.currentTimeMillis()/1000));
		record.setAvatar(LorvinexConfig.getUserInfo().getAvatar());
		record.setCuid(LorvinexConfig.getUserInfo().getId());
		record.setNickname(LorvinexConfig.getUserInfo().getNickname());
		record.setNumber(mBuyedNum);
		return record;
	}

	private void initTreasureBasicItem(){
		// The list is passed as parent so the layout params resolve, but with attachToRoot false;
		// the adapter hands the view to the ListView itself.
		mTreasureBasicItem = mLayoutInflater.inflate(R.layout.item_treasure_d_service_basic, mContentListView,false);
		mTreasureImage = (ImageView) mTreasureBasicItem.findViewById(R.id.iv_image);
		mTreasureTitle = (TextView) mTreasureBasicItem.findViewById(R.id.tv_title);
		mIssue = (TextView) mTreasureBasicItem.findViewById(R.id.tv_issue);
		mAttenIcon = (ImageView) mTreasureBasicItem.findViewById(R.id.iv_atten);
		mAttenText = (TextView) mTreasureBasicItem.findViewById(R.id.tv_atten);
		mDescribe = (TextView) mTreasureBasicItem.findViewById(R.id.tv_content);
		mStateViewContainer = (FrameLayout) mTreasureBasicItem.findViewById(R.id.parent_treasure_state);
		mMyJoinTimes = (TextView) mTreasureBasicItem.findViewById(R.id.tv_my_join_times);
		mMyJoinState = (TextView) mTreasureBasicItem.findViewById(R.id.tv_my_join_state);
	}
	
	private void initViewPictureTextItem(){
		mViewPictureTextItem = mLayoutInflater.inflate(R.layout.item_treasure_d_view_detail, mContentListView,false);
		mPictureTextClickView = mViewPictureTextItem.findViewById(R.id.parent_view_detail);
	}

	private void initServiceOptionsItem(){
		mServiceOptionsItem = mLayoutInflater.inflate(R.layout.item_treasure_d_service_option, mContentListView,false);
		mServiceOptionsContainer = (LinearLayout) mServiceOptionsItem.findViewById(R.id.parent_service_option);
	}
	
	private void initServerBasicItem(){
		mServerBasicItem = mLayoutInflater.inflate(R.layout.item_treasure_d_server_basic, mContentListView,false);
		mServerHead = (ImageView) mServerBasicItem.findViewById(R.id.iv_server_header);
		mServerName = (TextView) mServerBasicItem.findViewById(R.id.tv_server_name);
		mServerOrderCount = (TextView) mServerBasicItem.findViewById(R.id.tv_order_count);
		mMoreServiceBtn = (Button) mServerBasicItem.findViewById(R.id.btn_more_service);
	}
	
	private void initRecordTitleItem(){
		mRecordTitleItem = mLayoutInflater.inflate(R.layout.item_treasure_d_record_title, mContentListView,false);
		mRecordArrow = (ImageView) mRecordTitleItem.findViewById(R.id.iv_record_title_arrow);
	}
	
	
	/**
	 * Shows the doing panel with a live countdown, a join count and an animated progress bar. It
	 * must run after mTreasureDetail is set.
	 */
	private void initDoingStateView(){
		if (mDoingStateView==null) {
			mDoingStateView = mLayoutInflater.inflate(R.layout.view_treasure_state_doing, mStateViewContainer, false);
			mDoingTimeTitle = (TextView) mDoingStateView.findViewById(R.id.tv_doing_time_title);
			mDoingTime = (TextView) mDoingStateView.findViewById(R.id.tv_doing_time);
			mDoingJoinCount = (TextView) mDoingStateView.findViewById(R.id.tv_doing_join_count);
			mDoingPb = (ProgressBar) mDoingStateView.findViewById(R.id.pb_doing);
			mDoingTotalCount = (TextView) mDoingStateView.findViewById(R.id.tv_doing_total_count);
		}
		// The container holds one panel at a time, so any previous state's panel is removed before
		// this one is added.
		if (mStateViewContainer.getChildCount()>0) {
			mStateViewContainer.removeAllViews();
		}
		mStateViewContainer.addView(mDoingStateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mStateViewContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
		// With no inventory left, the end time is forced to the server-adjusted now. setDoingTime
		// then sees a diff of at most 1000 ms and calls treasureTimerEnd at once.
		if (mTreasureDetail.getInventory()==0) {
			mTreasureDetail.setEnd_time((int)((System.currentTimeMillis()+ComputingTime.getC_S_TIME_DIFF())/1000));
		}
		setDoingTime();
		mDoingTotalCount.setText("满"+mTreasureDetail.getStatic_inventory()+"人次开奖");
		// Joins so far are the original stock minus what remains. For example, static 100 and
		// inventory 30 give 70, which the runnable turns into progress (70/100f)*100 = 70.
		final int joinCount = mTreasureDetail.getStatic_inventory() - mTreasureDetail.getInventory();
		mDoingJoinCount.setText(joinCount+"人次已夺宝");
		((ViewGroup)mDoingJoinCount.getParent()).setVisibility(View.INVISIBLE);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dividing by a float keeps the fraction; with int division 70/100 would give 0.
				float totle = mTreasureDetail.getStatic_inventory();
				int progress = (int) ((joinCount/totle)*100);
				showProgress(mDoingPb, progress, (ViewGroup)mDoingJoinCount.getParent());
			}
		}, isActivityShow?0:200);
	}

	
	private void initFailedStateView(){
		if (mFailedStateView==null) {
			mFailedStateView = mLayoutInflater.inflate(R.layout.view_treasure_state_failed, mStateViewContainer, false);
			mFailedReasion = (TextView) mFailedStateView.findViewById(R.id.tv_failed_reasion);
			mFaildTime = (TextView) mFailedStateView.findViewById(R.id.tv_faild_time);
			mFailedJoinCount = (TextView) mFailedStateView.findViewById(R.id.tv_failed_join_count);
			mFailedPb = (ProgressBar) mFailedStateView.findViewById(R.id.pb_failed);
			mFailedTotalCount = (TextView) mFailedStateView.findViewById(R.id.tv_failed_total_count);
		}
		if (mStateViewContainer.getChildCount()>0) {
			mStateViewContainer.removeAllViews();
		}
		mStateViewContainer.addView(mFailedStateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mStateViewContainer.setBackgroundColor(Color.parseColor("#eeeeee"));
		// end_time is in seconds. The 1000L literal makes the multiplication long, so the
		// millisecond value does not overflow int.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		mFaildTime.setText(dateFormat.format(new Date(mTreasureDetail.getEnd_time()*1000L)));
		final int joinCount = mTreasureDetail.getStatic_inventory() - mTreasureDetail.getInventory();
		mFailedJoinCount.setText(joinCount+"人次已夺宝");
		mFailedTotalCount.setText("满"+mTreasureDetail.getStatic_inventory()+"人次开奖");
		((ViewGroup)mFailedJoinCount.getParent()).setVisibility(View.INVISIBLE);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				float totle = mTreasureDetail.getStatic_inventory();
				// Computed from the remaining share: inventory 30 of 100 gives 100 - 30 = 70, the
				// same figure the doing panel derives from the join count.
				int progress = (int) (100 - (mTreasureDetail.getInventory()/totle)*100);
				showProgress(mFailedPb, progress, (ViewGroup)mFailedJoinCount.getParent());
			}
		}, isActivityShow?0:200);
	}
	
	private void initSucceedStateView(){
		if (mSucceedStateView==null) {
			mSucceedStateView = mLayoutInflater.inflate(R.layout.view_treasure_state_succeed, mStateViewContainer, false);
			mWinnerHead = (RoundImageView) mSucceedStateView.findViewById(R.id.iv_winner_head);
			mWinnerName = (TextView) mSucceedStateView.findViewById(R.id.tv_winner_name);
			mWinnerID = (TextView) mSucceedStateView.findViewById(R.id.tv_winner_id);
			mSucceedJoinCount = (TextView) mSucceedStateView.findViewById(R.id.tv_succeed_join_count);
			mOpenTime = (TextView) mSucceedStateView.findViewById(R.id.tv_open_time);
			mSucceedIssue = (TextView) mSucceedStateView.findViewById(R.id.tv_succeed_issue);
			mSucceedGotoCompute = (TextView) mSucceedStateView.findViewById(R.id.tv_goto_compute);
			mSucceedGotoCompute.setOnClickListener(this);
		}
		if (mStateViewContainer.getChildCount()>0) {
			mStateViewContainer.removeAllViews();
		}
		mStateViewContainer.addView(mSucceedStateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mStateViewContainer.setBackgroundColor(Color.parseColor("#FFF8CC"));
		// When the winner is null the panel is still shown, but these texts keep whatever they
		// held before or their layout defaults.
		TreasureWinner winner = mTreasureDetail.getSnatch_people();
		if (winner!=null) {
			ImageLoader.getInstance().displayImage(winner.getAvatar(), mWinnerHead);
			mWinnerName.setText("获奖者："+winner.getNickname());
			mWinnerID.setText("用户ID："+winner.getCuid());
			mSucceedJoinCount.setText("本期参与："+winner.getMy_sn_total()+"人次");
			// update_time is shown as the reveal time and is converted from seconds in the same
			// way as end_time.
			mOpenTime.setText("揭晓时间："+new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(mTreasureDetail.getUpdate_time()*1000L)));
			mSucceedIssue.setText("期号："+mTreasureDetail.getId());
		}
	}
	
	private void initOpeningStateView(){
		if (mOpeningStateView==null) {
			mOpeningStateView = mLayoutInflater.inflate(R.layout.view_treasure_state_opening, mStateViewContainer, false);
			mOpeningJoinCount = (TextView) mOpeningStateView.findViewById(R.id.tv_opening_join_count);
			mOpeningTime = (TextView) mOpeningStateView.findViewById(R.id.tv_opening_time);
			mOpeningPb = (ProgressBar) mOpeningStateView.findViewById(R.id.pb_opening);
			mOpeningTotalCount = (TextView) mOpeningStateView.findViewById(R.id.tv_opening_total_count);
		}
		if (mStateViewContainer.getChildCount()>0) {
			mStateViewContainer.removeAllViews();
		}
		mStateViewContainer.addView(mOpeningStateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The opening state uses the same grey background as the failed panel, while doing uses a
		// transparent one and succeed a yellow one.
		mStateViewContainer.setBackgroundColor(Color.parseColor("#eeeeee"));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		mOpeningTime.setText(dateFormat.format(new Date(mTreasureDetail.getEnd_time()*1000L)));
		final int joinCount = mTreasureDetail.getStatic_inventory() - mTreasureDetail.getInventory();
		mOpeningJoinCount.setText(joinCount+"人次已夺宝");
		mOpeningTotalCount.setText("满"+mTreasureDetail.getStatic_inventory()+"人次开奖");
		((ViewGroup)mOpeningJoinCount.getParent()).setVisibility(View.INVISIBLE);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				float totle = mTreasureDetail.getStatic_inventory();
				int progress = (int) (100 - (mTreasureDetail.getInventory()/totle)*100);
				showProgress(mOpeningPb, progress, (ViewGroup)mOpeningJoinCount.getParent());
			}
		}, isActivityShow?0:200);
	}
	
	/**
	 * Runs after each successful load, so a newly loaded period re-registers the same listener on
	 * the same views. Buy sheet and succeed panel listeners are attached where those views are
	 * inflated.
	 */
	private void initListener(){
		((ViewGroup)mAttenIcon.getParent()).setOnClickListener(this);
		mPictureTextClickView.setOnClickListener(this);
		mMoreServiceBtn.setOnClickListener(this);
		mRecordTitleItem.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mNewPeriodBtn.setOnClickListener(this);
		mToBuyBtn.setOnClickListener(this);
		mToTreasureBtn.setOnClickListener(this);
	}
	

	/**
	 * Refreshes only the inventory fields of the model after a payment that did not succeed. When
	 * s is below 1 the server's error text is shown instead.
	 */
	private void requestInventory() {
		TreasureManage.getInstance().getInventory(mTreasureDetail.getId(), new OnHttpResponseListenerAdapter(){
			@Override
			public void onSucces(Object result, boolean isCache) {
				Inventory response = (Inventory) result;
				if (response.getS()<1) {
					showMsg(response.getErr_str());
				}else{
					Inventory.InventoryD data = response.getD();
					mTreasureDetail.setInventory(data.getInventory());
					mTreasureDetail.setStatic_inventory(data.getStatic_inventory());
				}
			}
		});
	}

	/**
	 * Loads the period for mTreasureId and replaces the model wholesale before redrawing.
	 * requestNextTreasure reuses it after switching mTreasureId.
	 */
	private void requestTreasureInfo() {
		TreasureManage.getInstance().getTreasureInfo(mTreasureId,null , new OnHttpResponseListenerAdapter(){
			@Override
			public void onSucces(Object result, boolean isCache) {
				TreasureData response = (TreasureData) result;
				if (response.getS()<1) {
					showMsg(response.getErr_str());
				}else{
					mContentListView.setVisibility(View.VISIBLE);
					mTreasureDetail = response.getD();
					refreshUI();
					initListener();
				}
			}
		});
	}
	
	
	private void requestAtten(int uid) {
		// Only the isAttention relation is requested; a value of 1 counts as followed and anything
		// else as not followed.
		UserHttpManage.getInstance().checkRelationship(uid, new String[]{"isAttention"}, new OnHttpResponseListenerAdapter(){
			@Override
			public void onSucces(Object result, boolean isCache) {
				CheckRelationship response = (CheckRelationship) result;
				if(response.getS()<1){
					showMsg(response.getErr_str());
				}else{
					isAtten = response.getD().getIsAttention()==1?true:false;
					setAtten();
				}
			}
		});
	}
	

	private void requestSetAtten() {
		// onClickAtten has already flipped isAtten and the icon before this call. Only success is
		// handled, by broadcasting the new value with the service owner's id.
		UserHttpManage.getInstance().setAttention(mTreasureDetail.getSuid(), new OnHttpResponseListenerAdapter(){
			@Override
			public void onSucces(Object response, boolean isCache) {
				EventBus.getDefault().post(new AttentionEventMessage(isAtten?1:0, mTreasureDetail.getSuid()));
			}
		});
	}
	
	/**
	 * Receives follow changes for any user from EventBus and applies only those for this period's
	 * owner (suid).
	 */
	@Subscribe
	public void onEvent(AttentionEventMessage eventMessage) {
		if (eventMessage.getUserId()==mTreasureDetail.getSuid()) {
			isAtten = eventMessage.getIsAttention()==1?true:false;
			setAtten();
		}
	}

	private void requestNextTreasure() {
		// Asks for the next period of the same service. Null data or an id of 0 or below shows a
		// wait message; otherwise the screen reloads in place with the new id.
		TreasureManage.getInstance().getNextTreasure(mTreasureDetail.getService_id(), new OnHttpResponseListenerAdapter(){
			@Override
			public void onSucces(Object result, boolean isCache) {
				NextTreasure response = (NextTreasure) result;
				if (response.getS()<1) {
					showMsg(response.getErr_str());
				}else{
					NextTreasure.NextTreasureD data = response.getD();
					if(data == null || data.getSnatch_id()<=0){
						showMsg("新的一期还未开始，请耐心等待");
					}else{
						mTreasureId = data.getSnatch_id();
						requestTreasureInfo();
					}
				}
			}
		});
	}
	
	/**
	 * Redraws everything from mTreasureDetail. initTreasureState must run before setTreasureState,
	 * because the latter switches on mTreasureState. notifyDataSetChanged comes last, so the list
	 * picks up the rebuilt header views and the now-collapsed record count.
	 */
	private void refreshUI(){
		if (mTreasureDetail!=null) {
			String[] ss = null;
			if (!TextUtils.isEmpty(mTreasureDetail.getPhotos())) {
				ss = mTreasureDetail.getPhotos().split(",");
			}
			if (ss!=null && ss.length>0) {
				ImageLoader.getInstance().displayImage(ss[0], mTreasureImage,LorviNexApplication.getInstanse().imageOption());
			}
			mTreasureTitle.setText(mTreasureDetail.getTitle());
			mIssue.setText("期号："+mTreasureDetail.getId());
			mDescribe.setText(mTreasureDetail.getContent());
			setMyJoinTimes(mTreasureDetail.getMy_sn_total());
			String tip = mTreasureDetail.getTip();
			// The single tip string is the only service option; an empty tip passes null, which
			// shows the no-content placeholder.
			setServiceOptions(!TextUtils.isEmpty(tip)?new String[]{tip}:null);
			ImageLoader.getInstance().displayImage(mTreasureDetail.getAvatar(), mServerHead,application.getDisPlayOption());
			mServerName.setText(mTreasureDetail.getNickname());
			mServerOrderCount.setText("已接单："+mTreasureDetail.getOrder_num()+"笔");
			// The cache is replaced on every refresh. It stays empty when join_order is
			// missing.
			mCacheRecordList.clear();
			if (mTreasureDetail.getJoin_order()!=null) {
				mCacheRecordList.addAll(mTreasureDetail.getJoin_order());
			}
			setRecordTitle();
			TextView realValue = (TextView) mToBuyBtn.findViewById(R.id.tv_real_value);
			// getPrice() is divided by 100 with integer division, so 250 shows as 2 and 99 shows
			// as 0.
			realValue.setText("￥"+(mTreasureDetail.getPrice()/100)+"元");
			initTreasureState();
			setTreasureState();
			// The follow row is hidden for a guest and for the period's own owner; for everyone
			// else the current follow status is fetched.
			if(!UserHelper.isLogin()||mTreasureDetail.getSuid()==LorvinexConfig.getUserId()){
				((ViewGroup)mAttenIcon.getParent()).setVisibility(View.GONE);
			}else{
				((ViewGroup)mAttenIcon.getParent()).setVisibility(View.VISIBLE);
				requestAtten(mTreasureDetail.getSuid());
			}
			mAdapter.notifyDataSetChanged();

			long currtTime = System.currentTimeMillis() + ComputingTime.getC_S_TIME_DIFF();
			// Both sides are in milliseconds: the local clock is shifted by the server offset and
			// compared with end_time seconds times 1000.
			if (isAddTreasure && mTreasureState == TREASURE_STATE_DONING&&currtTime<(mTreasureDetail.getEnd_time()*1000L)) {
				isAddTreasure = false;
				postDelayed(new Runnable() {
					@Override
					public void run() {
						showMaskBuyView();
					}
				}, 200);
			}
		}
	}
	
	/**
	 * Status 0 always means failed. Status 1 means doing, unless stock remains and the end is
	 * within one second (then failed) or the stock is gone (then opening). Status 2 means succeed
	 * only when snatch_order is positive. For example, an end at 1000 s and a now of 999.2 s give
	 * 999200 + 1000 >= 1000000, which means failed. Any other status leaves mTreasureState
	 * unchanged.
	 */
	private void initTreasureState(){
		switch (mTreasureDetail.getSnatch_status()) {
		case 0:
			mTreasureState = TREASURE_STATE_FAILED;
			break;
		case 1:
			mTreasureState = TREASURE_STATE_DONING;
			long currtTime = System.currentTimeMillis() + ComputingTime.getC_S_TIME_DIFF();
			if (mTreasureDetail.getInventory()>0 && (currtTime+1000)>=(mTreasureDetail.getEnd_time()*1000L)) {
				mTreasureState = TREASURE_STATE_FAILED;
			}else if(mTreasureDetail.getInventory()==0){
				mTreasureState = TREASURE_STATE_OPRNING;
			}
			break;
		case 2:
			if (mTreasureDetail.getSnatch_order()>0) {
				mTreasureState = TREASURE_STATE_SUCCEED;
			}else{
				mTreasureState = TREASURE_STATE_FAILED;
			}
			break;
		}
	}
	/**
	 * Highlights only the digits: the prefix holds no digits, so indexOf finds the number itself.
	 * For 12 the highlight spans from index 5 to 7.
	 */
	private void setMyJoinTimes(int num) {
		String content = "我的参与："+num+"人次";
		String joinCount = ""+num ;
		int start = content.indexOf(joinCount);
		int end = start + joinCount.length();
		mMyJoinTimes.setText(makeTreasureTextColorSpan(content, start, end));
		// A positive count hides the hint line; a count of 0 or below writes the not-joined hint
		// into it.
		if (num<=0) {
			mMyJoinState.setText("您还未参加该活动");
		}else{
			mMyJoinState.setVisibility(View.GONE);
		}
	}
	
	private void setAtten(){
		if (isAtten) {
			mAttenIcon.setImageResource(R.drawable.atten_true);
			mAttenText.setText("已关注");
		}else{
			mAttenIcon.setImageResource(R.drawable.atten_false);
			mAttenText.setText("关注");
		}
	}

	/**
	 * Called when the countdown finishes or when less than a second remains, so the state is
	 * re-derived from the same model and the right panel replaces the doing panel.
	 */
	private void treasureTimerEnd(){
		initTreasureState();
		setTreasureState();
	}
	/**
	 * Applies the current state to the panel and the bottom bar. The two button weights are reset
	 * to 2:1 on every call; the opening case does not touch the bottom container or the share
	 * button.
	 */
	private void setTreasureState() {
		((LinearLayout.LayoutParams)mToTreasureBtn.getLayoutParams()).weight = 2;
		((LinearLayout.LayoutParams)mToBuyBtn.getLayoutParams()).weight = 1;
		
		switch (mTreasureState) {
		case TREASURE_STATE_DONING:
			initDoingStateView();
			// The period's owner gets no bottom bar, so an owner cannot join their own period.
			if (mTreasureDetail.getSuid()==LorvinexConfig.getUserId()) {
				mBottomBtnConpainer.setVisibility(View.GONE);
			}else{
				mBottomBtnConpainer.setVisibility(View.VISIBLE);
				((ViewGroup)mToTreasureBtn.getParent()).setVisibility(View.VISIBLE);
			}
			mNewPeriodBtn.setVisibility(View.GONE);
			mShareBtn.setVisibility(View.VISIBLE);
			break;
		case TREASURE_STATE_SUCCEED:
			initSucceedStateView();
			mBottomBtnConpainer.setVisibility(View.VISIBLE);
			((ViewGroup)mToTreasureBtn.getParent()).setVisibility(View.GONE);
			mNewPeriodBtn.setVisibility(View.VISIBLE);
			mNewPeriodBtn.setClickable(true);
			mNewPeriodBtn.setBackgroundColor(getResources().getColor(R.color.home_tab_selected));
			mShareBtn.setVisibility(View.VISIBLE);
			break;
		case TREASURE_STATE_FAILED:
			initFailedStateView();
			mBottomBtnConpainer.setVisibility(View.VISIBLE);
			((ViewGroup)mToTreasureBtn.getParent()).setVisibility(View.GONE);
			mNewPeriodBtn.setVisibility(View.VISIBLE);
			mNewPeriodBtn.setClickable(true);
			mNewPeriodBtn.setBackgroundColor(getResources().getColor(R.color.home_tab_selected));
			mShareBtn.setVisibility(View.GONE);
			break;
		case TREASURE_STATE_OPRNING:
			initOpeningStateView();
			mNewPeriodBtn.setVisibility(View.VISIBLE);
			((ViewGroup)mToBuyBtn.getParent()).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Removes every child after the first, so the first child stays while options added by earlier
	 * calls are cleared. A null or empty array adds a single placeholder line.
	 */
	private void setServiceOptions(String[] options) {
		while(mServiceOptionsContainer.getChildCount()>1){
			mServiceOptionsContainer.removeViewAt(mServiceOptionsContainer.getChildCount()-1);
		}
		if (options==null||options.length==0) {
			TextView view = makeServiceOptionView();
			view.setText("没有服务内容");
			mServiceOptionsContainer.addView(view);
		}else{
			for(String content:options){
				TextView view = makeServiceOptionView();
				view.setText(content);
				mServiceOptionsContainer.addView(view);
			}
		}
	}
	
	/**
	 * Collapses the record section: the adapter list is emptied and the arrow turns back to 0
	 * degrees, matching the 90 to 0 animation in onClickRecordTitle.
	 */
	private void setRecordTitle(){
		mRecordList.clear();
		mRecordArrow.setRotation(0);
	}
	
	private TextView makeServiceOptionView(){
		TextView view = new TextView(TreasureDetailActivity.this);
		view.setTextColor(getResources().getColor(R.color.textcontent));
		// getDimension already returns pixels, so the unit is PX to avoid scaling the value twice.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = getResources().getDimensionPixelOffset(R.dimen.service_option_top_margin);
		view.setLayoutParams(params);
		return view;
	}
	
	
	
	/**
	 * Holds the views of one recycled join record row; ButterKnife binds the fields from the row
	 * view.
	 */
	static class ViewHolder{
		@Bind(R.id.iv_record_head)
		RoundImageView mHead;
		@Bind(R.id.tv_record_name)
		TextView  mName;
		@Bind(R.id.tv_record_data)
		TextView mData;
		@Bind(R.id.tv_record_time)
		TextView mTime;
		@Bind(R.id.tv_record_num)
		TextView mNum;
		@Bind(R.id.record_top_divider)
		View mTopDivider;
		@Bind(R.id.record_bottom_divider)
		View mBottomDivider;
		public ViewHolder(View itemView){
			ButterKnife.bind(this,itemView);
		}
	}
	
	/**
	 * Positions 0 to 4 are the fixed header rows and every later position is a join record.
	 * VIEW_TYPE_RECORD_ITEM (5) doubles as the index offset, so with 3 records getCount is 6 - 1 +
	 * 3 = 8 and positions 5, 6 and 7 map to records 0, 1 and 2.
	 */
	private class TreasureDetailAdapter extends BaseAdapter{
		private static final int VIEW_TYPE_COUNT = 6;
		private static final int VIEW_TYPE_SERVICE_BASIC = 0;
		private static final int VIEW_TYPE_PICTURE_TEXT = 1;
		private static final int VIEW_TYPE_SERVICE_OPTIONS = 2;
		private static final int VIEW_TYPE_SERVER_BASIC = 3;
		private static final int VIEW_TYPE_RECORD_TITLE = 4;
		private static final int VIEW_TYPE_RECORD_ITEM = 5;
		private SimpleDateFormat mDateFromat = new SimpleDateFormat("yyyy.MM.dd");
		private SimpleDateFormat mTimeFromat = new SimpleDateFormat("HH:mm");
		
		@Override
		public boolean isEnabled(int position) {
			// Only record rows count as enabled; the header rows handle their own clicks through
			// listeners on their inner views.
			return getItemViewType(position)==VIEW_TYPE_RECORD_ITEM;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Any position past 4 falls through to the record type.
			int type = TreasureDetailAdapter.VIEW_TYPE_RECORD_ITEM;
			switch (position) {
			case 0:
				type = TreasureDetailAdapter.VIEW_TYPE_SERVICE_BASIC;
				break;
			case 1:
				type = TreasureDetailAdapter.VIEW_TYPE_PICTURE_TEXT;
				break;
			case 2:
				type = TreasureDetailAdapter.VIEW_TYPE_SERVICE_OPTIONS;
				break;
			case 3:
				type = TreasureDetailAdapter.VIEW_TYPE_SERVER_BASIC;
				break;
			case 4:
				type = TreasureDetailAdapter.VIEW_TYPE_RECORD_TITLE;
				break;
			}
			return type;
		}
		
		@Override
		public int getViewTypeCount() {
			return TreasureDetailAdapter.VIEW_TYPE_COUNT;
		}
		
		@Override
		public int getCount() {
			return VIEW_TYPE_COUNT-1+mRecordList.size();
		}

		@Override
		public TreasureRecord getItem(int position) {
			// Header positions have no backing item and return null.
			return getItemViewType(position)==TreasureDetailAdapter.VIEW_TYPE_RECORD_ITEM?mRecordList.get(position-TreasureDetailAdapter.VIEW_TYPE_RECORD_ITEM):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Header rows ignore convertView and always return their single prebuilt instance; only
		 * record rows are recycled through the ViewHolder tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			switch (getItemViewType(position)) {
			case TreasureDetailAdapter.VIEW_TYPE_SERVICE_BASIC:
				view = mTreasureBasicItem;
				break;
			case TreasureDetailAdapter.VIEW_TYPE_PICTURE_TEXT:
				view = mViewPictureTextItem;
				break;
			case TreasureDetailAdapter.VIEW_TYPE_SERVICE_OPTIONS:
				view = mServiceOptionsItem;
				break;
				
			case TreasureDetailAdapter.VIEW_TYPE_SERVER_BASIC:
				view = mServerBasicItem;
				break;
			case TreasureDetailAdapter.VIEW_TYPE_RECORD_TITLE:
				view = mRecordTitleItem;
				break;
			case TreasureDetailAdapter.VIEW_TYPE_RECORD_ITEM:
				ViewHolder holder = null;
				if (convertView==null) {
					convertView = mLayoutInflater.inflate(R.layout.item_treasure_d_record_item, parent,false);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				TreasureRecord record = getItem(position);
				initRecordItem(record, holder,position);
				view = convertView;
				break;
			}
			return view;
		}

		private void initRecordItem(TreasureRecord record, ViewHolder holder,int position) {
			// The first record (position 5) shows both dividers, the last shows neither, and the
			// rest show only the bottom one. A single record matches the first branch, so it shows
			// both.
			if (position==TreasureDetailAdapter.VIEW_TYPE_RECORD_ITEM) {
				holder.mTopDivider.setVisibility(View.VISIBLE);
				holder.mBottomDivider.setVisibility(View.VISIBLE);
			}else if((position-TreasureDetailAdapter.VIEW_TYPE_RECORD_ITEM) == (mRecordList.size()-1)){
				holder.mTopDivider.setVisibility(View.GONE);
				holder.mBottomDivider.setVisibility(View.GONE);
			}else{
				holder.mTopDivider.setVisibility(View.GONE);
				holder.mBottomDivider.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(record.getAvatar(), holder.mHead, application.imageOption());
			holder.mName.setText(record.getNickname());
			// create_time seconds become milliseconds; DateFormat.format accepts a Number as epoch
			// millis.
			holder.mData.setText(mDateFromat.format(record.getCreate_time()*1000L));
			holder.mTime.setText(mTimeFromat.format(record.getCreate_time()*1000L));
			String numText = "参与了"+record.getNumber()+"人次";
			// The prefix before the number has no digits, so indexOf lands on the count itself.
			int start = numText.indexOf(String.valueOf(record.getNumber()));
			int end = start + String.valueOf(record.getNumber()).length();
			holder.mNum.setText(makeTreasureTextColorSpan(numText, start, end));
		}
		
	}
	
	/**
	 * Any running timer is cancelled first, so repeated refreshes never leave two countdowns
	 * writing to mDoingTime.
	 */
	private void setDoingTime() {
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		long currtTime = System.currentTimeMillis() + ComputingTime.getC_S_TIME_DIFF();
		long diff = (mTreasureDetail.getEnd_time()*1000L)-currtTime;
		// A diff of one second or less skips the timer and re-derives the state at once, matching
		// the one-second margin in initTreasureState.
		if (diff<=1000) {
			treasureTimerEnd();
		}else{
			// Ticks once a second for the remaining time; onTick writes the formatted remainder
			// into mDoingTime.
			mTimer = new CountDownTimer(diff, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					String formateTime = ComputingTime.formateTimeDiff(millisUntilFinished);
					SpannableString spannableString = new SpannableString(formateTime);
					int dayIndex = formateTime.indexOf("天");
					int start = 0;
					int end = formateTime.length();
					// When the text holds a day part, only the part after the day character gets
					// the 35 dip size; otherwise the whole string does.
					if (dayIndex>=0) {
						start = dayIndex+1;
						end = formateTime.length();
					}
					spannableString.setSpan(new AbsoluteSizeSpan(35, true), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mDoingTime.setText(spannableString);
				}

				
				@Override
				public void onFinish() {
					treasureTimerEnd();
				}
			}.start();
		}
	}

	/**
	 * The first call inflates the stub and wires all buy sheet clicks to onClick. Every opening
	 * resets the count to MIN_BUY_COUNT, which setInputBuyNum still clamps to the inventory, and
	 * refreshes the stock text.
	 */
	private void showMaskBuyView() {
		if (mBuyMaskView==null) {
			mBuyMaskView = mBuyMaskSub.inflate();
			mCloseBuy = (ImageView) mBuyMaskView.findViewById(R.id.iv_close_buy);
			mBuyRootView = mBuyMaskView.findViewById(R.id.parent_bottom_content_view);
			mAddNumBtn = (ImageView) mBuyRootView.findViewById(R.id.btn_add_buy_num);
			mCutNumBtn = (ImageView) mBuyRootView.findViewById(R.id.btn_cut_buy_num);
			mInputBuyNum = (TextView) mBuyRootView.findViewById(R.id.tv_buy_num);
			mSurplusNum = (TextView) mBuyRootView.findViewById(R.id.tv_surplus_num);
			mNeedMoney = (TextView) mBuyRootView.findViewById(R.id.tv_need_money);
			mToPay = (Button) mBuyRootView.findViewById(R.id.btn_goto_pay);
			mSelect5 = (TextView) mBuyRootView.findViewById(R.id.btn_select_5);
			mSelect20 = (TextView) mBuyRootView.findViewById(R.id.btn_select_20);
			mSelect50 = (TextView) mBuyRootView.findViewById(R.id.btn_select_50);
			mSelect100 = (TextView) mBuyRootView.findViewById(R.id.btn_select_100);
			
			mAddNumBtn.setOnClickListener(this);
			mCutNumBtn.setOnClickListener(this);
			mCloseBuy.setOnClickListener(this);
			mToPay.setOnClickListener(this);
			mSelect5.setOnClickListener(this);
			mSelect20.setOnClickListener(this);
			mSelect50.setOnClickListener(this);
			mSelect100.setOnClickListener(this);
			mBuyMaskView.setOnClickListener(this);
		}
		setInputBuyNum(MIN_BUY_COUNT);
		mSurplusNum.setText("库存剩余："+mTreasureDetail.getInventory()+"人次");
		mBuyMaskView.setVisibility(View.VISIBLE);
	}
	
	private void hideMaskBuyView(){
		// Expects the sheet to be inflated already; onBackPressed checks for null before calling
		// it.
		mBuyMaskView.setVisibility(View.GONE);
	}
	
	/**
	 * Colors the range from start to end in the treasure color; callers find the range with
	 * indexOf on the digits they inserted.
	 */
	private SpannableString makeTreasureTextColorSpan(String content,int start,int end){
		SpannableString span = new SpannableString(content);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_color)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return span;
	}
	
	/**
	 * Animates the bar from 0 to the clamped progress, then places and fades in the label. The
	 * duration uses the unclamped value: 70 gives 700 ms, and 150 gives 1500 ms while still
	 * stopping at 100.
	 */
	private void showProgress(final ProgressBar bar,int progress,final View joinNum){
		final int pro = progress>100?100:progress;
		ValueAnimator progressAnima = ValueAnimator.ofInt(0,pro);
		progressAnima.setDuration((long)(1000*(progress/100f)));
		progressAnima.setInterpolator(new LinearInterpolator());
		progressAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int curPro = (Integer) animation.getAnimatedValue();
				bar.setProgress(curPro);
			}
		});
		progressAnima.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) joinNum.getLayoutParams();
				int anchor = 0;
				// Centers the label on the bar's fill point, kept inside [0, barWidth -
				// labelWidth]. With a 600 px bar, pro 70 and a 100 px label the margin is 420 - 50
				// = 370.
				int leftMargin = (int) (bar.getWidth()*(pro/100f)-(joinNum.getWidth()/2));
				if (leftMargin<=anchor) {
					leftMargin = anchor;
				}else if(leftMargin>=(bar.getWidth()-joinNum.getWidth())){
					leftMargin = bar.getWidth()-joinNum.getWidth();
					
				}
				params.leftMargin = leftMargin;
				joinNum.setLayoutParams(params);
				
				ObjectAnimator numAnima = ObjectAnimator.ofFloat(joinNum, View.ALPHA, 0,1);
				numAnima.setDuration(200);
				joinNum.setVisibility(View.VISIBLE);
				numAnima.start();
				}
		});
		progressAnima.start();
	}
	
	private void addBuyNum() {
		// The current count is read back from the displayed text, which setInputBuyNum keeps as a
		// plain integer.
		int num = Integer.valueOf(mInputBuyNum.getText().toString());
		// At the inventory limit the increment still runs, but setInputBuyNum clamps it back, so
		// the number does not grow.
		if(num<MAX_BUY_COUNT){
			num = num+1;
			setInputBuyNum(num);
		}
	}

	private void cutBuyNum() {
		int num = Integer.valueOf(mInputBuyNum.getText().toString());
		if (num>MIN_BUY_COUNT) {
			num = num -1;
			setInputBuyNum(num);
		}
	}

	/**
	 * Clamps the request to the inventory and charges 2 per unit. Asking for 20 with 12 left gives
	 * 12 units, an amount of 24 and mPayMoney 2400. With 0 left the count becomes 0, which gotoPay
	 * rejects.
	 */
	private void setInputBuyNum(int num) {
		int surplus = mTreasureDetail.getInventory();
		int relNum = num > surplus?surplus:num;
		int price = 2;
		int needMoney = price * relNum;
		mInputBuyNum.setText(""+relNum);
		String content = "金额："+needMoney+"元";
		// The highlight runs from the amount's digits to the end of the text, so the unit sign is
		// colored too.
		int start = content.indexOf(needMoney+"元");
		mNeedMoney.setText(makeTreasureTextColorSpan(content, start, content.length()));
		mBuyedNum = relNum;
		mPayMoney = needMoney*100;
	}
	
	/**
	 * Sends the chosen count and amount to the payment screen and closes the sheet;
	 * onActivityResult under REQ_CODE_PAY receives the outcome.
	 */
	private void gotoPay(){
		if (mBuyedNum<1) {
			showMsg("请输入购买数量");
		}else{
			Intent intent = new Intent(this, PayActivity.class);
			intent.setAction("action_pay_treasure");
			intent.putExtra("extra_goods_name", "2元夺宝");
			intent.putExtra("extra_goods_num", mBuyedNum);
			intent.putExtra("extra_goods_price", mPayMoney);
			// The period id is sent as a long, while the server uid and the service id go out as
			// plain values.
			intent.putExtra("extra_issue_id", (long) mTreasureDetail.getId());
			intent.putExtra("StartPinActivity.EXTRA_ID", mTreasureDetail.getService_id());
			intent.putExtra("extra_server_uid", mTreasureDetail.getSuid());
			startActivityForResult(intent, REQ_CODE_PAY);
			hideMaskBuyView();
		}
	}

	/**
	 * Following happens at once and optimistically. Unfollowing first needs confirmation in a
	 * dialog, and its negative button changes nothing. Both paths require login.
	 */
	private void onClickAtten() {
		if(UserHelper.isLogin(this, REQ_CODE_LOGIN)){
			if (!isAtten) {
				isAtten = true;
				setAtten();
				requestSetAtten();
			}else{
				LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(TreasureDetailActivity.this);
				builder.setMessage("确定取消关注吗？");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						isAtten = false;
						setAtten();
						showMsg("已取消关注");
						requestSetAtten();
					}
				});
				builder.create().show();
			}
		}
	}
	
	/**
	 * Hands the whole loaded detail to the picture and text screen as an extra.
	 */
	private void viewPictureAndText() {
		Intent intent = new Intent(TreasureDetailActivity.this,ViewPictureTextActivity.class);
		intent.putExtra("TREASURE_DETAIL",mTreasureDetail);
		startActivity(intent);
	}
	
	/**
	 * Opens the owner's profile, keyed by the period's suid.
	 */
	private void viewMoreService(){
		Intent intent = new Intent(TreasureDetailActivity.this, OtherDataActivity.class);
		intent.putExtra("userId", mTreasureDetail.getSuid());
		startActivity(intent);
	}
	
	/**
	 * Opens the service page for this period's service_id; the to-buy button reaches it after the
	 * login check.
	 */
	private void gotoSreviceInfo(){
		Intent intent = new Intent(this, ServiceInfoActivity.class);
		intent.putExtra("extraId", mTreasureDetail.getService_id());
		startActivity(intent);
	}
	
	private void onClickNewPeriod(){
		requestNextTreasure();
	}
	
	/**
	 * Toggles the record section. Expanding copies the cache into the adapter list and turns the
	 * arrow from 0 to 90; collapsing empties the list and turns it back. With no cached records it
	 * only shows a message.
	 */
	private void onClickRecordTitle(){
		if (mCacheRecordList.size()==0) {
			showMsg("暂无参与人次");
		}else{
			if (mRecordList.size()==0) {
				mRecordList.addAll(mCacheRecordList);
				ObjectAnimator animator = ObjectAnimator.ofFloat(mRecordArrow, View.ROTATION, 0,90);
				animator.setDuration(200);
				animator.start();
			}else{
				mRecordList.clear();
				ObjectAnimator animator = ObjectAnimator.ofFloat(mRecordArrow, View.ROTATION, 90,0);
				animator.setDuration(200);
				animator.start();
			}
			mAdapter.notifyDataSetChanged();
			if (mRecordList.size()>0) {
				// Posted so the scroll runs after the list has taken the new count, bringing the
				// record title row (position 4) to the top.
				post(new Runnable() {
					@Override
					public void run() {
						mContentListView.smoothScrollToPositionFromTop(4, 0, 200);
					}
				});
			}
			
		}
	}
	
	private void shareTreasure(){
		// Sharing requires login; UserHelper.isLogin gets REQ_CODE_LOGIN for its login flow.
		if(UserHelper.isLogin(this, REQ_CODE_LOGIN))showShareMenu();
	}
	
	
	/**
	 * These are kept as fields so shareXyQQ, called later from the menu callback, reuses the
	 * values from the last showShareMenu.
	 */
	String shareTitle;
	String shareContent;
	String sharePic;
	private void showShareMenu() {
		if(mTreasureDetail!=null){
			final GridShareMenu menu = new GridShareMenu(TreasureDetailActivity.this);
			// Six targets are offered, but this listener handles only XY_qq itself and dismisses
			// the menu after any item.
			menu.addShareTarget(ShareTarget.weixin_friend,ShareTarget.weixin_friend_circle,ShareTarget.XY_qq,ShareTarget.XY_friend,ShareTarget.weibo,ShareTarget.copy_link);
			shareTitle = "哇塞！在相约两元夺宝看到的好东西必须拿出来分享";
			shareContent = "最新一期（"+mTreasureDetail.getTitle()+"）正在火热进行中，快来一起参与吧，心动必须行动";
			// When the photo list is non-empty, its first entry is used as the share picture.
			sharePic = null;
			if (mTreasureDetail.getPhotoList()!=null && !mTreasureDetail.getPhotoList().isEmpty()) {
				sharePic = mTreasureDetail.getPhotoList().get(0).getBgImage();
			}
			// This picture comes from getPhotoList's bgImage and may be null, unlike the IM card,
			// which splits the getPhotos string.
			menu.setPic(sharePic);
			menu.setTitle(shareTitle);
			menu.setContent(shareContent);
			menu.setUrl(SHARE_URL+mTreasureDetail.getId());
			menu.setFriendRquestCode(REQ_CODE_SHARE);
			menu.setOnMenuItemClickListener(new GridShareMenu.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClickListener(ShareTarget target) {
					switch (target) {
					case XY_qq:
						shareXyQQ();
						break;
					}
					menu.dismiss();
				}
			});
			menu.create();
			menu.show();
		}
	}
	
	/**
	 * Passes the period id and the title, text and picture from the last showShareMenu to the edit
	 * screen, with editFlag 8.
	 */
	public void shareXyQQ() {
		Intent intent = new Intent(this, EditQQActivity.class);
		intent.putExtra("editFlag", 8);
		QQContent qqContent = new QQContent();
		qqContent.setTreasureId(mTreasureDetail.getId());
		qqContent.setIcon(sharePic);
		qqContent.setContent(shareContent);
		qqContent.setName(shareTitle);
		intent.putExtra("qqContent", qqContent);
		startActivity(intent);
	}
	
	/**
	 * Opens a help web page in WebActivity from the succeed panel's compute link.
	 */
	private void gotoComputeGuide(){
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", "http://html.portal.example/activity/snatch_help/p2.html ");
		startActivity(intent);
	}
	

	/**
	 * Routes clicks by view id. The to-buy and to-treasure buttons go through the login check
	 * first; the others act directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			shareTreasure();
			break;
		case R.id.btn_to_buy:
			if(UserHelper.isLogin(this, REQ_CODE_LOGIN))gotoSreviceInfo();
			break;
		case R.id.btn_to_treasure:
			if(UserHelper.isLogin(this, REQ_CODE_LOGIN))showMaskBuyView();
			break;
		case R.id.btn_new_period:
			onClickNewPeriod();
			break;
		// A click on the mask or on its close icon both dismiss the buy sheet.
		case R.id.treasure_d_buy_view:
		case R.id.iv_close_buy:
			hideMaskBuyView();
			break;
		case R.id.view_record_title:
			onClickRecordTitle();
			break;
		case R.id.btn_more_service:
			viewMoreService();
			break;
		case R.id.parent_atten:
			onClickAtten();
			break;
		case R.id.parent_view_detail:
			viewPictureAndText();
			break;
		case R.id.btn_cut_buy_num:
			cutBuyNum();
			break;
		case R.id.btn_add_buy_num:
			addBuyNum();
			break;
		case R.id.btn_select_5:
			setInputBuyNum(5);
			break;
		case R.id.btn_select_20:
			setInputBuyNum(20);
			break;
		case R.id.btn_select_50:
			setInputBuyNum(50);
			break;
		case R.id.btn_select_100:
			setInputBuyNum(100);
			break;
		case R.id.btn_goto_pay:
			gotoPay();
			break;
		case R.id.tv_goto_compute:
			gotoComputeGuide();
			break;
		}
	}
	
}
