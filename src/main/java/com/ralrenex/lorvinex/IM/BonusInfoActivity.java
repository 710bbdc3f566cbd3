/*
 * Shows the details of one red packet: its sender, note, amount summary, expiry or completion
 * text, and the list of grab records. The packet id comes from the intent. initView checks it,
 * builds the header and footer views, and requests the packet from BonusManage. The success
 * callback stores the result in bonusInfo and calls initData, which fills the header, picks the
 * normal or group summary, sets the footer through showSendView, and refills the list it shares
 * with BonusInfoAdapter. The footer either opens ShareActivity, whose result is sent as a chat
 * message, or opens the grab-record screen.
 */
package com.ralrenex.lorvinex.IM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.config.BonusConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BonusInfo;
import com.ralrenex.entity.BonusInfo.GrabRecordInfo;
import com.ralrenex.entity.XyBonusInfo;
import com.ralrenex.entity.conversation.RedpackMessageBody;
import com.ralrenex.http.BonusManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.OnReferListScrollListener;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.wallet.GratuitiesActivity;
import com.ralrenex.lorvinex.wallet.WalletActivity;

import java.util.ArrayList;
import java.util.List;

public class BonusInfoActivity extends LorvinexBaseActivity{
	RefreshListView bonusInfoList;
	View bonusInfoDetailsView;
	DisplayImageOptions options;
	ImageLoader loader;
	BonusInfoAdapter adapter;
	/**
	 * Packet id read from the REID extra; it defaults to 0 when missing, and initView treats 0 as
	 * invalid and closes the screen.
	 */
	int reid;
	BonusInfo bonusInfo;
	ImageView userHead;
	TextView userName;
	TextView walletText;
	LinearLayout userDrawlayout;
	TextView bonusUserMoney;
	ImageView bonusimageBg;
	TextView typeText;
	TextView bonusDesText;
	TextView bonusBanText;
	TextView drawInfoText;
	/**
	 * Backing list for BonusInfoAdapter; the same object is passed to the adapter, so it is
	 * cleared and refilled in place rather than reassigned.
	 */
	List<GrabRecordInfo> lists;
	boolean isRequest = false;
	View sendView;
	TextView bonusUserDesText;
	TextView bonusUserExpireText;
	RelativeLayout headBgLayout;
	View bonusDrawInfoView;
	public static final String REID="reid";
	public static final String TYPE="type";
	public static final int TYPE_NORMAL=1;
	public static final int TYPE_GROUP=2;
	int type;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bonusinfo;
	}

	@Override
	protected void initialize() {
		loader=ImageLoader.getInstance();
		Builder builder=new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);		//Exif图片 解析类 
		options=builder.build();
		// initView runs after this, so a missing extra is caught there.
		reid=getIntent().getIntExtra(REID, 0);
		lists=new ArrayList<GrabRecordInfo>();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		if (reid==0) {
			showMsg("ID错误");
			finish();
			return;
		}
		bonusInfoList=(RefreshListView) findViewById(R.id.bonusInfoList);
		headBgLayout=(RelativeLayout) findViewById(R.id.headBgLayout);
		adapter=new BonusInfoAdapter(this, lists);
		bonusInfoList.setAdapter(adapter);
		bonusInfoList.removeHeaderView();
		bonusInfoList.removeFooterView();
		bonusInfoList.setDividerHeight(1);
		bonusInfoDetailsView=getLayoutView(R.layout.bonusinfo_head_layout);
		sendView=getLayoutView(R.layout.bonusinfo_send_layout);
		bonusUserDesText=(TextView) sendView.findViewById(R.id.bonusUserDesText);
		bonusUserExpireText=(TextView) sendView.findViewById(R.id.bonusUserExpireText);
		FontManger.changeFonts((ViewGroup)bonusInfoDetailsView,this);
		FontManger.changeFonts((ViewGroup)sendView,this);
		// The details view becomes the list header, so list position 0 is the header and grab
		// records start at position 1, which onItemClick relies on.
		bonusInfoList.addHeaderView(bonusInfoDetailsView);
		userHead=(ImageView) bonusInfoDetailsView.findViewById(R.id.userHead);
		bonusimageBg=(ImageView) bonusInfoDetailsView.findViewById(R.id.bonusimageBg);
		userName=(TextView) bonusInfoDetailsView.findViewById(R.id.userName);
		typeText=(TextView) bonusInfoDetailsView.findViewById(R.id.typeText);
		bonusDesText=(TextView) bonusInfoDetailsView.findViewById(R.id.bonusDesText);
		userDrawlayout=(LinearLayout) bonusInfoDetailsView.findViewById(R.id.userDrawlayout);
		bonusUserMoney=(TextView) bonusInfoDetailsView.findViewById(R.id.bonusUserMoney);
		walletText=(TextView) bonusInfoDetailsView.findViewById(R.id.walletText);
		bonusBanText=(TextView) bonusInfoDetailsView.findViewById(R.id.bonusBanText);
		drawInfoText=(TextView) bonusInfoDetailsView.findViewById(R.id.drawInfoText);
		bonusDrawInfoView=bonusInfoDetailsView.findViewById(R.id.bonusDrawInfoView);
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);   
		int width = wm.getDefaultDisplay().getWidth();
		// The background image is kept at a 2:1 aspect ratio; for example, a 1080 px wide display
		// gives a height of 540 px.
		bonusimageBg.getLayoutParams().height=(width/2);
		// The listener can be called with cached data and then with network data; isCache tells
		// initData which one it has, and each call overwrites bonusInfo.
		BonusManage.getInstance().BonusInfo(reid, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				XyBonusInfo xyBonusInfo= (XyBonusInfo) response;
				int s=xyBonusInfo.getS();
				// s == 1 is the only success code; the reid is copied onto the result before
				// initData reads it.
				if (s==1) {
					bonusInfo=xyBonusInfo.getD();
					bonusInfo.setReid(reid);
					initData(isCache);
				}else {
					showMsg(xyBonusInfo.getErr_str());
					// Any other code only shows the error text; the screen closes only when a
					// network (non-cached) reply carries s == -3.
					if (!isCache&&s==-3) {
						finish();
					}
				}
			}
			
			@Override
			public void onNetDisconnect() {
				
			}
			
			@Override
			public void onError(String object) {
				
			}
		});
	}
	/**
	 * Fills every header view from bonusInfo and decides the footer and list contents; it closes
	 * the screen if bonusInfo is null.
	 */
	public void initData(boolean isCache){
		if (bonusInfo==null) {
			showMsg("数据格式错误");
			finish();
			return;
		}
		loader.displayImage(bonusInfo.getAvatar()+"@200w_200h_1", userHead, options);
		userName.setText(UserHelper.getFriendGemo(bonusInfo.getUid(), bonusInfo.getNickname())+"的红包");
		bonusDesText.setText(bonusInfo.getNote());
		// The "my share" row and its link to the wallet appear only when the current user grabbed
		// a positive amount.
		if (bonusInfo.getGrab_money()>0) {
			userDrawlayout.setVisibility(View.VISIBLE);
			bonusUserMoney.setText(BonusConfig.formatMoney(bonusInfo.getGrab_money()));
			userDrawlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goTargetActivity(WalletActivity.class);
					
				}
			});
		}else {
			userDrawlayout.setVisibility(View.GONE);
		}
		// Type 1 uses the normal summary and hides typeText, type 2 uses the group summary; any
		// other type leaves both untouched.
		if (bonusInfo.getType()==1) {
			typeText.setVisibility(View.GONE);
			initNormalDrawView();
		}else if (bonusInfo.getType()==2) {
			typeText.setVisibility(View.VISIBLE);
			initGroupDrawView();
		}
		//是否显示手气最佳
		boolean isShow=false;
		// Luck badges show only for status 0 or -1 and never for type 1; for example, a group
		// packet with status 1 shows no badge.
		if (bonusInfo.getStatus()==0||bonusInfo.getStatus()==-1) {
			isShow=true;
		}
		
		if (bonusInfo.getType()==1) {//普通红包不显示手气最佳
			isShow=false;	
		}
		adapter.setIsShowLuck(isShow);
		setListener();
		//初始化红包领取记录
		if (bonusInfo.getUid()!=LorvinexConfig.getUserId()
				&&bonusInfo.getType()==1) {
			// For someone else's normal packet the grab list is never filled; only the footer may
			// change, whether the data is cached or not.
			showSendView();
		}else {
			// Cached data skips the footer and only fills the list; the network reply that follows
			// sets the footer.
			if (!isCache) {
				showSendView();
			}
			lists.clear();
			lists.addAll(bonusInfo.getGrab_record());
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Builds the summary for a normal packet; status 0 also hides bonusDrawInfoView and, when time
	 * is set, shows an expiry line. Other statuses leave the expiry line as it was.
	 */
	public void initNormalDrawView(){
		if (bonusInfo.getStatus()==0) {
			bonusDrawInfoView.setVisibility(View.GONE);
			if (bonusInfo.getTime()>0) {
				// time and the configured expire time are added in seconds and then scaled to
				// milliseconds; for example, time 1000 plus 86400 gives 87400, passed on as
				// 87,400,000 ms.
				long l=bonusInfo.getTime()+LorvinexConfig.getDynamicConfig().getRed_envelop_expire_time();
				bonusBanText.setText("该红包已于"+ComputingTime.TimeCompute(l*1000, System.currentTimeMillis())+"过期");
				bonusBanText.setVisibility(View.VISIBLE);
			}
			drawInfoText.setText(bonusInfo.getNum()+"个红包共"+BonusConfig.formatMoney(bonusInfo.getMoney())+"元"+"，已领取"+bonusInfo.getGrab_num()+"/"+bonusInfo.getNum()+"个");
			return;
		}
		if (bonusInfo.getStatus()==1) {
			drawInfoText.setText(bonusInfo.getNum()+"个红包共"+BonusConfig.formatMoney(bonusInfo.getMoney())+"元"+"，已领取"+bonusInfo.getGrab_num()+"/"+bonusInfo.getNum()+"个");
		}else if (bonusInfo.getStatus()==-1) {
			drawInfoText.setText(bonusInfo.getNum()+"个红包共"+BonusConfig.formatMoney(bonusInfo.getMoney())+"元"+"，全部已领完");
		}
	}
	/**
	 * Same as the normal summary, except that status 0 keeps bonusDrawInfoView visible and status
	 * -1 shows how long the packet took to be emptied, from timespace.
	 */
	public void initGroupDrawView(){
		if (bonusInfo.getStatus()==0) {
			if (bonusInfo.getTime()>0) {
				long l=bonusInfo.getTime()+LorvinexConfig.getDynamicConfig().getRed_envelop_expire_time();
				bonusBanText.setText("该红包已于"+ComputingTime.TimeCompute(l*1000, System.currentTimeMillis())+"过期");
				bonusBanText.setVisibility(View.VISIBLE);
			}
			drawInfoText.setText(bonusInfo.getNum()+"个红包共"+BonusConfig.formatMoney(bonusInfo.getMoney())+"元"+"，已领取"+bonusInfo.getGrab_num()+"/"+bonusInfo.getNum()+"个");
			return;
		}
		if (bonusInfo.getStatus()==1) {//开放
			drawInfoText.setText(bonusInfo.getNum()+"个红包共"+BonusConfig.formatMoney(bonusInfo.getMoney())+"元"+"，已领取"+bonusInfo.getGrab_num()+"/"+bonusInfo.getNum()+"个");
		}else if (bonusInfo.getStatus()==-1) {//全部领完
			drawInfoText.setText(bonusInfo.getNum()+"个红包共"+BonusConfig.formatMoney(bonusInfo.getMoney())+"元"+"，"+ComputingTime.MilliseTime(bonusInfo.getTimespace())+"被抢光");
		}
	}
	
	/**
	 * Called again on each initData, replacing the avatar, scroll and item listeners rather than
	 * adding new ones.
	 */
	public void setListener(){
		userHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BonusInfoActivity.this,OtherDataActivity.class);
				intent.putExtra("userId", bonusInfo.getUid());
				startActivity(intent);
				
			}
		});
		bonusInfoList.setOnReferListScrollListener(new OnReferListScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// headBgLayout appears once the estimated scroll passes 50 dp (converted by
				// DIPtoPX) and hides again at or below that.
				final int ScrollY=getScrollY();
				if (ScrollY<=BitmapCondense.DIPtoPX(getApplicationContext(), 50)) {
					headBgLayout.setVisibility(View.GONE);
				}else {
					headBgLayout.setVisibility(View.VISIBLE);
				}

			}
		});
		bonusInfoList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View itemView, int position,
					long id) {
				// Taps on the header, or taps while the list is empty, do nothing; otherwise the
				// row maps to lists index position-1, so position 3 opens the profile of the
				// grabber at index 2.
				if (position==0||lists.size()==0) {
				}else {
					Intent intent=new Intent(BonusInfoActivity.this,OtherDataActivity.class);
					intent.putExtra("userId", lists.get(position-1).getReword_uid());
					startActivity(intent);
				}
				
			}
		});
	}
	/**
	 * Own packets: status 1 gets the share footer; status 0 or -1 gets the record footer only if
	 * the owner also grabbed money, and otherwise the footer is removed. Others' packets get the
	 * record footer only after a grab.
	 */
	public void showSendView(){
		if (bonusInfo.getUid()==LorvinexConfig.getUserId()) {
			if (bonusInfo.getStatus()==0) {
				if (bonusInfo.getGrab_money()>0) {//发红包摸过钱
					addRecordView();
				}else {
					bonusInfoList.removeFooterView(sendView);
				}
			}else if (bonusInfo.getStatus()==1) {
				addSendView();
			}else if (bonusInfo.getStatus()==-1) {
				if (bonusInfo.getGrab_money()>0) {//发红包摸过钱
					addRecordView();
				}else {
					bonusInfoList.removeFooterView(sendView);
				}
			}
		}else {//别人的红包
			// For others' packets with no grab, the footer is left as it already was, in every
			// status.
			if (bonusInfo.getStatus()==0) {
				if (bonusInfo.getGrab_money()>0) {//领取过红包
					addRecordView();
				}
			}else if (bonusInfo.getStatus()==1) {//红包没有被领完
				if (bonusInfo.getGrab_money()>0) {//领取过红包
					addRecordView();
				}
			}else if (bonusInfo.getStatus()==-1) {//红包已经被领完
				if (bonusInfo.getGrab_money()>0) {//领取过红包
					addRecordView();
				}
			}
		}
	}
	//自己的红包点击跳去发红包
	public void addSendView(){
		// The footer is removed before it is added again, so running initData twice (cached data,
		// then network data) never adds sendView twice.
		bonusInfoList.removeFooterView();
		bonusInfoList.removeFooterView(sendView);
		bonusInfoList.addFooterView(sendView);
		sendView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BonusInfoActivity.this, ShareActivity.class);
				intent.putExtra("shareType", ShareActivity.BONUS_TYPE);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns REUCLT_SUCCESS with data sends a red packet message built from
		// the key, note and reid of the loaded packet.
		if (resultCode==ShareActivity.REUCLT_SUCCESS&&data!=null) {
			RedpackMessageBody redpackMessageBody=new RedpackMessageBody();
			redpackMessageBody.setKey(bonusInfo.getKey());
			redpackMessageBody.setNote(bonusInfo.getNote());
			redpackMessageBody.setRedId(bonusInfo.getReid());
			redpackMessageBody.setContent(redpackMessageBody.pack());
			// extraType picks the target; when it is missing, the target is treated as a P2P chat
			// with a string id, and any other value as a group with a long id.
			int type=data.getIntExtra("extraType", ShareActivity.P2P_TYPE);
			if (type==ShareActivity.P2P_TYPE) {
				String id=data.getStringExtra("RESULT_ID");
				YWIMCoreHelper.sendP2pMessage(id, YWMessageChannel.createCustomMessage(redpackMessageBody));
			}else {
				long id=data.getLongExtra("RESULT_ID", 0L);
				YWIMCoreHelper.sendGroupMessage(id, YWMessageChannel.createTribeCustomMessage(redpackMessageBody));
			}
			// After a send, the screen closes; a cancelled or empty result keeps it open.
			finish();
		}
	}
	//点击跳去查看红包记录
	public void addRecordView(){
		bonusInfoList.removeFooterView();
		bonusInfoList.removeFooterView(sendView);
		bonusInfoList.addFooterView(sendView);
		bonusUserExpireText.setVisibility(View.GONE);
		bonusUserDesText.setText("查看我的红包记录");
		sendView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any GratuitiesActivity registered in the application activity map under its
				// simple class name is closed first, so a fresh one opens with the receive action.
				if (application.getActivityMap().get(GratuitiesActivity.class.getSimpleName())!=null) {
					application.getActivityMap().get(GratuitiesActivity.class.getSimpleName()).finish();
				}
				Intent intent=new Intent(BonusInfoActivity.this,GratuitiesActivity.class);
				intent.setAction("action_gratuities_receive");
				startActivity(intent);
			}
		});
	}
	/**
	 * Estimates scroll distance as the offset of the first visible child plus the rows above it,
	 * taking each row above as the same height as that child. For example, top -30, first position
	 * 2 and height 100 give 230; with no children it returns 0.
	 */
	public int getScrollY() {
	    View c = bonusInfoList.getChildAt(0);
	    if (c == null) {
	        return 0;
	    }
	    int firstVisiblePosition = bonusInfoList.getFirstVisiblePosition();
	    int top = c.getTop();
	    return -top + firstVisiblePosition * c.getHeight();
	}
}
