/*
 * Shows the state of one group purchase, identified by the int extra EXTRA_ID, using data fetched
 * from the server: a header, a member grid and a set of buttons that depends on the status.
 * initView binds the views and listeners, then calls initData, which at that point only resets the
 * screen because groupon is still null. It then calls requestEmit, whose success callback stores
 * the response in groupon and calls initData again to fill everything in. The single onClick
 * listener dispatches on view id to the order, share and listing screens. onActivityResult handles
 * a finished join by setting RESULT_OK and refetching, and a finished share by sending the share
 * message over IM.
 */
package com.ralrenex.lorvinex.zero;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Groupon;
import com.ralrenex.entity.Groupon.GrouponInfo;
import com.ralrenex.entity.Groupon.User;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.ShareUntil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.zero.ZeroShareMenu.ShareEnty;

import java.util.ArrayList;
import java.util.List;

public class OnePinStatusActivity extends LorvinexBaseActivity{

	/**
	 * Becomes true only when the join screen returns RESULT_OK; from then on every initData
	 * replaces the activity result with one carrying OUT_NUM, OUT_ID and OUT_STATUS.
	 */
	private boolean cJoinSuccess;

	/**
	 * Stored in the share entity; onActivityResult matches it together with
	 * ShareActivity.REUCLT_SUCCESS to send the share message.
	 */
	public static final int SHARE_REQUEST_CODE = 20;
	public static final String EXTRA_ID = "extraId";
	public static final String EXTRA_ZERO_ID = "extra_zero_id";//该用户所在的该拼团服务的zeroid
	public static final String OUT_STATUS = "out_status";
	public static final String OUT_NUM = "out_num";
	public static final String OUT_ID = "out_id";
	/**
	 * Request code for StartPinActivity, started from joinBtn; a RESULT_OK with this code triggers
	 * a refetch.
	 */
	private final int REQ_JOIN = 1;
	ImageView userHead;
	TextView userName;
	ImageView serviceImage;
	TextView serviceName;
	TextView pipoNumText;//X人团
	TextView desPipoNumText;//X人参团，还差
	TextView faildNumText;
	View ongoingLayout;//如果团是进行中才显示这个layout
	TextView faildDesText;//拼团失败提示
	TextView pricetext;
	TextView timeText;
	TextView cLabStaDesTai;
	View joinBtn;//立即下单
	View inviteBtn;//邀请好友
	View retryBtn;//重新开团
	View succLayout;//拼团成功布局
	View moreBtn;//快去开团
	TextView shareBtn;//炫耀一下||发起拼团
	View moreServiceBtn;//去更多服务
	ImageView pinStatusImage;
	GridView gridView;

	/**
	 * Last response from requestEmit, null until the first success arrives; initData, onClick and
	 * showShareMenu all read from it.
	 */
	Groupon groupon;
	int id;
	/**
	 * The same list instance is handed to PinStatusAdapter, so initData refills it in place rather
	 * than replacing it.
	 */
	List<User> lists;
	PinStatusAdapter adapter;

	private ShareUntil shareUntil;
	/**
	 * Created once with the activity and reused for every share; onActivityResult asks it for the
	 * message to send.
	 */
	ZeroShareMenu zeroShareMenu = new ZeroShareMenu(this);


	@Override
	protected int getLayoutId() {
		return R.layout.activity_one_pin_status;
	}

	@Override
	protected void initialize() {
		// Defaults to 0 when the extra is absent, and initView treats 0 as invalid.
		id = getIntent().getIntExtra(EXTRA_ID, 0);
		lists = new ArrayList<Groupon.User>();
		shareUntil = new ShareUntil(this, new ShareUntil.ShareLister() {
			@Override
			public void Share(int shareNum) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		// With no id, no views are bound and no request is sent; the activity just shows a message
		// and closes.
		if(id==0){
			showMsg("参数错误");
			finish();
		}
		else {
			userHead=(ImageView)id(R.id.userHead);
			userName=(TextView)id(R.id.userName);
			serviceImage=(ImageView)id(R.id.serviceImage);
			serviceName=(TextView)id(R.id.serviceName);
			pipoNumText=(TextView)id(R.id.pipoNumText);
			desPipoNumText=(TextView)id(R.id.desPipoNumText);
			faildNumText=(TextView)id(R.id.faildNumText);
			ongoingLayout=id(R.id.ongoingLayout);
			faildDesText=(TextView)id(R.id.faildDesText);
			pricetext=(TextView)id(R.id.pricetext);
			timeText=(TextView)id(R.id.timeText);
			cLabStaDesTai = (TextView)id(R.id.label_status_desc_tail);
			joinBtn=id(R.id.joinBtn);
			inviteBtn=id(R.id.inviteBtn);
			retryBtn=id(R.id.retryBtn);
			succLayout=id(R.id.succLayout);
			moreBtn=id(R.id.moreBtn);
			shareBtn=(TextView)id(R.id.shareBtn);
			moreServiceBtn=id(R.id.moreServiceBtn);
			pinStatusImage=(ImageView)id(R.id.pinStatusImage);
			gridView=(GridView)id(R.id.gridView);

			joinBtn.setOnClickListener(onClick);
			inviteBtn.setOnClickListener(onClick);
			retryBtn.setOnClickListener(onClick);
			moreBtn.setOnClickListener(onClick);
			shareBtn.setOnClickListener(onClick);
			moreServiceBtn.setOnClickListener(onClick);

			id(R.id.btn_share).setOnClickListener(onClick);

			gridView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Guards against a tap on a cell beyond the loaded members; the tapped
					// member's cuid is passed to goOtherData.
					if(lists.size()!=0&&lists.size()>position) {
						goOtherData(lists.get(position).getCuid());
					}
				}
			});

			// groupon is still null here, so this call only runs clearViews and hides every status
			// view until requestEmit succeeds.
			initData();
			requestEmit();
		}
	}

	/**
	 * Redraws the whole screen from groupon: it resets views, reorders and copies the members, and
	 * fills the header and price. It then shows the buttons for the status and for whether the
	 * viewer is the server or a member.
	 */
	public void initData(){
		clearViews();
		if(groupon!=null&&groupon.getD()!=null){
			List<User> userList=groupon.getD().getUsers();
			UserInfo userInfo=groupon.getD().getServer();
			GrouponInfo gp=groupon.getD().getGroupon();
			Intent data = new Intent();
			int userNum=0;
			boolean flag=false;
			boolean isContainMe = false;
			if(userList !=null){
				lists.clear();
				// 把role为1的用户调整到第一位
				userNum = userList.size();
				int curUid = LorvinexConfig.getUserId();
				// Moves the first role-1 user to index 0 while index 0 is not role 1, and records
				// whether the current user is present. It stops once both are settled. Example:
				// roles [0,0,1] with the current user at index 0 gives isContainMe at i=0, then at
				// i=2 that user moves to the front, giving [1,0,0], and the loop breaks.
				for (int i = 0; i < userNum; i++) {
					User user = userList.get(i);
					if (userList.get(0).getRole() != 1 &&
							user.getRole() == 1) {
						userList.add(0, userList.remove(i));
					}
					if (user.getCuid() == curUid) {
						isContainMe = true;
					}

					if (userList.get(0).getRole() == 1 && isContainMe) {
						break;
					}
				}
				lists.addAll(userList);
				flag = true;

				// OUT_NUM is the member count.
				data.putExtra(OUT_NUM, userNum);
				data.putExtra(OUT_ID, id);
			}
			// The adapter is built once, from the first response that has group info, with
			// succ_num as the target size; later loads only notify it.
			if(adapter==null&&gp!=null){
				adapter = new PinStatusAdapter(this, lists, gp.getSucc_num());
				gridView.setAdapter(adapter);
			}
			else if(flag){
				adapter.notifyDataSetChanged();
			}

			if(userInfo !=null){
				String servicePath = userInfo.getAvatar();
				imageLoader.displayImage(servicePath, userHead, application.getNumRadiusOptions(5));
				userName.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
			}

			int succNum = 0;
			if(gp!=null){
				// Saves gsid into this activity's own intent so retryBtn and open_zero_group can
				// read it later; before any load they get 0.
				getIntent().putExtra(EXTRA_ZERO_ID,gp.getGsid());
				succNum = gp.getSucc_num();
				List<XyImagePath> cList=gp.getPhotoList();
				// Only the first photo's background image is shown.
				if(cList.size()>0) {
					String servicePath = cList.get(0).getBgImage();
					imageLoader.displayImage(servicePath, serviceImage, options);
				}
				serviceName.setText(gp.getTitle());
				// For example, succ_num 3 shows "3人团".
				pipoNumText.setText(succNum + "人团");
				pricetext.setText(PriceUtil.convertToY(gp.getT_price()));
				data.putExtra(OUT_STATUS, gp.getStatus());
			}

			// The result is only overwritten after a join, so a plain visit leaves the caller's
			// result untouched.
			if(cJoinSuccess){
				setResult(RESULT_OK, data);
			}

			// flagBtn means the viewer is not the group's server; most action buttons appear only
			// in that case.
			boolean flagBtn=false;
			if (LorvinexConfig.getUserId()!=userInfo.getId()) {
				flagBtn=true;
			}
			// Status 1 is shown as finished, 2 as ongoing and 3 as failed; any other value leaves
			// the cleared screen from clearViews.
			switch (gp.getStatus()){
				case 1:
					timeText.setText("已完成");
					pinStatusImage.setImageResource(R.drawable.pin_status_succ);
					pinStatusImage.setVisibility(View.VISIBLE);
					if(flagBtn) {
						succLayout.setVisibility(View.VISIBLE);
						if (isContainMe) {
							// Swapping the id changes which branch the shared onClick takes: the
							// share menu for a member, or opening a new group for an outsider. The
							// field keeps pointing at the same button because it was looked up
							// once in initView.
							shareBtn.setId(R.id.shareBtn);
							shareBtn.setText("炫耀一下");
							shareBtn.setBackgroundColor(getResources().getColor(R.color.invite_succ_color));
						} else {
							shareBtn.setId(R.id.open_zero_group);
							shareBtn.setText("发起拼团");
							shareBtn.setBackgroundColor(getResources().getColor(R.color.orange));
						}
					}
					break;
				case 2:
					ongoingLayout.setVisibility(View.VISIBLE);
					desPipoNumText.setText(userNum + "人参团，还差");
					// A negative remainder, meaning more members than the target, is shown as
					// blank. Example: succNum 3 and userNum 1 shows "2".
					if ((succNum - userNum) < 0) {
						faildNumText.setText("");
					} else {
						faildNumText.setText(String.valueOf(succNum - userNum));
					}
					if(flagBtn) {
						cLabStaDesTai.setText(R.string.status_desc_tail_not_server);
						if (isContainMe) {
							inviteBtn.setVisibility(View.VISIBLE);
						} else {
							joinBtn.setVisibility(View.VISIBLE);
							id(R.id.btn_share).setVisibility(View.VISIBLE);
						}
					}
					else{
						cLabStaDesTai.setText(R.string.status_desc_tail_server);
						id(R.id.btn_share).setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					// For example, 1 member of 3 shows "1人参团/还差2人".
					timeText.setText(userNum + "人参团/还差" + (succNum - userNum)+"人");
					pinStatusImage.setImageResource(R.drawable.pin_status_faild);
					pinStatusImage.setVisibility(View.VISIBLE);
					if(flagBtn){
						if(isContainMe) {
							faildDesText.setVisibility(View.VISIBLE);
							retryBtn.setVisibility(View.VISIBLE);
						}
					}
					break;
			}
		}
	}

	/**
	 * One listener serves every button; shareBtn may carry the open_zero_group id set in initData.
	 */
	OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.shareBtn:
					// The share type passed on is 1 for the success button, 2 for btn_share and 3
					// for the invite button.
					showShareMenu(1);
					break;
				case R.id.joinBtn:
					if(groupon!=null&&groupon.getD()!=null&&groupon.getD().getGroupon()!=null){
						GrouponInfo gb=groupon.getD().getGroupon();
						int sever=0;
						if(groupon.getD().getServer()!=null){
							sever=groupon.getD().getServer().getId();
						}

						String imgUrl = "";
						if(gb.getPhotos() != null){
							// photos is a comma-separated string; only the first entry is passed
							// as the image URL, and an empty string is passed when it is null.
							imgUrl =gb.getPhotos().split(",")[0];
						}

						Intent intent = new Intent(OnePinStatusActivity.this, StartPinActivity.class);
						intent.setAction("StartPinActivity.ACTION_JOIN");
						intent.putExtra("StartPinActivity.EXTRA_ID", id);
						intent.putExtra("extra_goods_name", gb.getTitle());
						intent.putExtra("extra_goods_img_url", imgUrl);
						intent.putExtra("extra_goods_price", gb.getT_price());
						intent.putExtra("extra_server_uid", sever);
						startActivityForResult(intent,REQ_JOIN);
					}
					break;
				case R.id.inviteBtn:
					showShareMenu(3);
					break;
				case R.id.retryBtn:
					// gsid comes from the extra written by initData.
					int gsid = getIntent().getIntExtra(EXTRA_ZERO_ID,0);
					Intent intent = new Intent(OnePinStatusActivity.this, OnePinServiceActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("extra_tuan_id", gsid);
					startActivity(intent);
					break;
				case R.id.moreBtn:
					intent = new Intent(OnePinStatusActivity.this, ZeroGroupActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				case R.id.open_zero_group:
					gsid = getIntent().getIntExtra(EXTRA_ZERO_ID,0);
					intent = new Intent(OnePinStatusActivity.this, OnePinServiceActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("extra_tuan_id", gsid);
					startActivity(intent);
					break;
				case R.id.moreServiceBtn:
					if(groupon!=null&&groupon.getD()!=null&&groupon.getD().getServer()!=null) {
						UserInfo userInfo = groupon.getD().getServer();
						goOtherData(userInfo.getId());
					}
					break;
				case R.id.btn_share:
					showShareMenu(2);
					break;
			}
		}
	};

	/**
	 * Fills a ShareEnty from the loaded group and shows the share menu. It reads
	 * groupon.getD().getGroupon() directly, so it needs a loaded group; every button that calls it
	 * is visible only after initData has drawn one.
	 */
	private void showShareMenu(int type){
		ShareEnty enty = new ShareEnty();
		enty.setGrouponId(id);
		enty.setGsid(groupon.getD().getGroupon().getGsid());
		List<XyImagePath> photoList = groupon.getD().getGroupon().getPhotoList();
		if(photoList.size()>0) {
			enty.setPic(photoList.get(0).getBgImage());
		}
		enty.setTitle(groupon.getD().getGroupon().getTitle());
		enty.setSucc_num(groupon.getD().getGroupon().getSucc_num());
		enty.setPrice(groupon.getD().getGroupon().getT_price());
		enty.setType(type);
		enty.setRequestCode(SHARE_REQUEST_CODE);

		zeroShareMenu.setShareEnty(enty);
		zeroShareMenu.show();
	}

	/**
	 * Fetches the group by id. groupon is assigned even when s is not 1, in which case the
	 * server's error text is shown. initData runs only when the server, the group info and D are
	 * all present; network loss and errors are ignored.
	 */
	public void requestEmit(){
		AngelHttpManage.getInstance().getGrouponInfo(id, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object object, boolean iscache) {
				groupon = (Groupon)object;
				if(groupon.getS()!=1){
					showMsg(groupon.getErr_str());
				}
				else{
					if(groupon.getD()!=null&&groupon.getD().getServer()!=null&&groupon.getD().getGroupon()!=null){
						initData();
					}
				}
			}
			@Override
			public void onNetDisconnect() {}
			@Override
			public void onError(String args) {
			}
		});
	}

	/**
	 * Hides every status-dependent view and clears the status texts, so each initData pass starts
	 * from a neutral screen.
	 */
	private void clearViews(){
		faildDesText.setVisibility(View.GONE);
		ongoingLayout.setVisibility(View.GONE);
		faildDesText.setVisibility(View.GONE);
		pinStatusImage.setVisibility(View.GONE);
		joinBtn.setVisibility(View.GONE);
		inviteBtn.setVisibility(View.GONE);
		succLayout.setVisibility(View.GONE);
		retryBtn.setVisibility(View.GONE);
		id(R.id.btn_share).setVisibility(View.GONE);
		// 清空文字
		faildNumText.setText("");
		desPipoNumText.setText("");
		cLabStaDesTai.setText("");
		timeText.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns OUT_ID straight away, then refetches; the following initData replaces this
		// result with one that also has the count and status.
		if(requestCode == REQ_JOIN && resultCode == RESULT_OK){
			cJoinSuccess = true;
			Intent out = new Intent();
			out.putExtra(OUT_ID,id);
			setResult(RESULT_OK, out);

			requestEmit();
		}
		else if(requestCode == SHARE_REQUEST_CODE && resultCode == ShareActivity.REUCLT_SUCCESS){
			// extraType selects a one-to-one send with a String id or a group send with a long id;
			// P2P is the default.
			int type = data.getIntExtra("extraType",ShareActivity.P2P_TYPE);
			if(type==ShareActivity.P2P_TYPE) {
				String shareId = data.getStringExtra("RESULT_ID");
				YWIMCoreHelper.sendP2pMessage(shareId, zeroShareMenu.makeMessage());
			}
			else{
				long shareId = data.getLongExtra("RESULT_ID",0);
				YWIMCoreHelper.sendGroupMessage(shareId, zeroShareMenu.makeMessage());
			}
			showMsg("已发送");
		}
	}
}
