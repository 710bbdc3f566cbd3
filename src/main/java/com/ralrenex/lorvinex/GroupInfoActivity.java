/*
 * Shows one group's profile page. It reads the group id and status from the launching Intent,
 * fetches the group through ApiClient, and when the callback delivers it, b() fills every section:
 * theme image, photos, member grids, level bars, owner, grade, party and status banner. a() wires
 * the click and scroll listeners before the fetch. a(int) switches the action views by the
 * viewer's role, and b() then lets the group status override them. Clicks dispatch to small
 * helpers that open other screens, and onResume and onActivityResult refresh or close the page.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrenex.adapter.ContentPicAdapter;
import com.ralrenex.adapter.MemberGridAdapter;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.GroupInfoProxy;
import com.ralrenex.myview.GridViewForScrollView;
import com.ralrenex.myview.XyScrollView;
import com.ralrenex.myview.XyScrollView.OnScrollListenerX;
import com.ralrenex.util.AlertDialogBuilder;
import com.ralrenex.util.ScoreUtils;
import com.ralrenex.lorvinex.vip.VipCenterActivity;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.XyCallBack;
import com.lorvinex.config.LorvinexConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The suppression covers the two SimpleDateFormat patterns built in b(), which use the device's
 * default locale.
 */
@SuppressLint("SimpleDateFormat") 
public class GroupInfoActivity extends BaseActivity2 implements OnClickListener,OnItemClickListener{

	/**
	 * Intent extra keys the caller supplies; a missing group id leaves groupId at 0, which stops
	 * loading in initView.
	 */
	public static final String EXTRA_GID = "gid";
	public static final String EXTRA_GROUP_STATUS = "gStatus";
	
	/**
	 * Null until the loadGroupInfo callback runs; most click helpers check it, so taps before the
	 * data arrives do nothing.
	 */
	GroupInfo groupInfo;

	TextView onClickText,groupIdText,groupTalkText,
	charmExpTitle,richExpTitle,groupOwnerText,groupVipText,
	groupDesText,charmLvText,richLvText,groupTimeText,
	groupName,groupAlertText,
	boyNumText,girlNumText,
	groupPartyName,groupPartyDes,groupPartyTime,
	invNewMemberText,lvUpText,groupEditText;
	
	RelativeLayout groupPartyLayout,headLayout,actionBgLayout;
	Button groupJoinBtn;

	GridViewForScrollView groupBoyGrid,groupGirlGrid,groupPicGrid;

	ProgressBar groupCharmProgress,groupRichProgress;
	ImageView groupOwerImage,groupThemeImage,groupPartyImage;

	LinearLayout groupChatLayout,groupJoinLayout,groupSetLayout,groupAlertLayout,
	groupOwerLayout,groupCancelLayout,bottomMenu,boyLayout,girlLayout;

	ImageLoader imageLoader ;
	DisplayImageOptions displayOptions;

	/**
	 * Zero means no id was passed; besides initView, c() and f() also skip their work while it
	 * stays 0.
	 */
	int groupId = 0;
	ImageView groupVipImage;
	ImageView groupSetStatusImage;
	/**
	 * Passed as given to loadGroupInfo; defaults to 1 when the extra is absent.
	 */
	int groupStatus;
	XyScrollView groupScrollView;
	

	/**
	 * Request code for GroupSetActivity; onActivityResult branches on the result code only, not on
	 * this value.
	 */
	public static final int REQUEST_CODE_SET = 1; 
	@Override
	protected int getLayoutId() {
		return R.layout.activity_groupinfo;
	}

	@Override
	protected void initialize() {
		// Builds the options used for the theme image load only; the avatar and party images use
		// application.getImageOptions() instead.
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
		optionBuilder.c(R.drawable.image_loading_bg);

		optionBuilder.d(R.drawable.image_loading_bg);
		optionBuilder.b(R.drawable.image_loading_bg);
		optionBuilder.d(true);
		optionBuilder.b(true);
		optionBuilder.imageScaleType(ImageScaleType.EXACTLY);
		optionBuilder.e(true);
		displayOptions = optionBuilder.build();

	}

	@Override
	protected void initView() {
		onClickText = (TextView) findViewById(R.id.textView_onclick);
		groupIdText = (TextView) findViewById(R.id.groupIdText);
		groupTalkText = (TextView) findViewById(R.id.groupTalkText);
		invNewMemberText = (TextView) findViewById(R.id.invNewMemberText);
		charmExpTitle = (TextView) findViewById(R.id.charmExpTitll);
		richExpTitle = (TextView) findViewById(R.id.richExpTitle);
		boyNumText = (TextView) findViewById(R.id.boyNumText);
		girlNumText = (TextView) findViewById(R.id.grilNumText);
		groupOwnerText = (TextView) findViewById(R.id.groupOwerText);
		groupVipText = (TextView) findViewById(R.id.groupVipText);
		lvUpText = (TextView) findViewById(R.id.lvUpText);
		groupDesText = (TextView) findViewById(R.id.groupDesText);
		groupTimeText = (TextView) findViewById(R.id.groupTimeText);
		groupEditText = (TextView) findViewById(R.id.groupEditText);
		charmLvText = (TextView) findViewById(R.id.charmLvText);
		richLvText = (TextView) findViewById(R.id.richLvText);
		groupName = (TextView) findViewById(R.id.groupName);
		groupAlertText = (TextView) findViewById(R.id.groupAlertText);
		groupPartyName = (TextView) findViewById(R.id.groupPartyName);
		groupPartyDes = (TextView) findViewById(R.id.groupPartyDes);
		groupPartyTime = (TextView) findViewById(R.id.groupPartyTime);


		groupJoinBtn = (Button) findViewById(R.id.groupJoinBtn);

		groupVipImage = (ImageView) findViewById(R.id.groupVipImage);
		groupOwerImage = (ImageView) findViewById(R.id.groupOwerImage);
		groupThemeImage = (ImageView) findViewById(R.id.groupThemeImage);
		groupPartyImage = (ImageView) findViewById(R.id.groupPartyImage);

		groupSetStatusImage = (ImageView) findViewById(R.id.gorupSetStatusImage);

		groupBoyGrid = (GridViewForScrollView) findViewById(R.id.groupBoyGrid);
		groupGirlGrid = (GridViewForScrollView) findViewById(R.id.groupGrilGrid);

		groupPicGrid = (GridViewForScrollView) findViewById(R.id.groupPicGrid);

		groupCharmProgress = (ProgressBar) findViewById(R.id.groupCharmProgress);
		groupRichProgress = (ProgressBar) findViewById(R.id.GrouprichProgress);

		groupChatLayout = (LinearLayout) findViewById(R.id.groupChatLayout);
		groupJoinLayout = (LinearLayout) findViewById(R.id.groupJoinLayout);
		groupSetLayout = (LinearLayout) findViewById(R.id.groupSetLayout);
		groupOwerLayout = (LinearLayout) findViewById(R.id.groupOwerLayout);
		groupCancelLayout = (LinearLayout) findViewById(R.id.groupCancelLayout);
		bottomMenu = (LinearLayout) findViewById(R.id.bottomMenu);
		boyLayout = (LinearLayout) findViewById(R.id.boyLayout);
		girlLayout = (LinearLayout) findViewById(R.id.grilLayout);
		groupAlertLayout = (LinearLayout) findViewById(R.id.groupAlertLayout);
		groupScrollView = (XyScrollView) findViewById(R.id.groupScrollView);
		
		actionBgLayout = (RelativeLayout) findViewById(R.id.actionBgLayout);
		groupPartyLayout = (RelativeLayout) findViewById(R.id.groupPartyLayout);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);
		
		// Listeners are wired before the network call, so the views react to taps while data is
		// loading; the handlers that need groupInfo guard against null.
		a();
		
		groupId = getIntent().getIntExtra(EXTRA_GID, 0);
		groupStatus = getIntent().getIntExtra(EXTRA_GROUP_STATUS, 1);
		// With no id the page stays empty after an error toast, and nothing is requested.
		if(groupId == 0){
			showMsg("id错误");
		}else{
			// Placeholder handler: until the group arrives, tapping this text only shows a "no
			// data" toast, and the success callback removes it.
			onClickText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(GroupInfoActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
				}
			});
			
			// The result is stored in groupInfo before b() renders it, and b() does nothing if it
			// is null.
			ApiClient.getInstance().loadGroupInfo(groupId,groupStatus, "+location_addr,lat,lon", new XyCallBack<GroupInfo>() {

				
				public void process(final GroupInfo group) {
					groupInfo = group;
					b();
					onClickText.setOnClickListener(null);
				}
			});
		}

		
		
	}
	
	
	/**
	 * Registers this activity as the click handler for the action views and as the item handler
	 * for both member grids, so onClick and onItemClick dispatch by view id; also fades the header
	 * as the page scrolls.
	 */
	public void a(){
		groupJoinLayout.setOnClickListener(this);
		groupSetLayout.setOnClickListener(this);
		groupChatLayout.setOnClickListener(this);
		
		groupOwerLayout.setOnClickListener(this);
		
		girlLayout.setOnClickListener(this);
		boyLayout.setOnClickListener(this);
		
		groupBoyGrid.setOnItemClickListener(this);
		groupGirlGrid.setOnItemClickListener(this);
		
		lvUpText.setOnClickListener(this);
		groupEditText.setOnClickListener(this);
		invNewMemberText.setOnClickListener(this);
		groupScrollView.setOnScrollListener(new OnScrollListenerX() {
			
			@Override
			public void onXScrolling(View arg0) {
			}
			
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// Three bands by vertical offset: up to 30 the header is transparent and the
				// action background shows; above 188 the header is opaque white and the action
				// background is hidden. In between, the header alpha equals y and the action
				// background alpha is 255 - y, so y = 100 gives 100 and 155. Both stay within
				// 0..255 because y is at most 188 here.
				if(y<=30){
					headLayout.setBackgroundColor(getResources().getColor(R.color.clear_color));
					headLayout.getBackground().setAlpha(0);
					actionBgLayout.setVisibility(View.VISIBLE);
					
					
				}else if(y>188){
					headLayout.setBackgroundColor(getResources().getColor(R.color.white));
					headLayout.getBackground().setAlpha(255);
					actionBgLayout.setVisibility(View.GONE);
					
				}else{
					headLayout.setBackgroundColor(getResources().getColor(R.color.white));
					headLayout.getBackground().setAlpha(y);
					int ab = 255-y;
					actionBgLayout.getBackground().setAlpha(ab);
					actionBgLayout.setVisibility(View.VISIBLE);
					
				}
				
			
			}
		});
		
	}

	/**
	 * Renders the loaded group into the views; does nothing while groupInfo is null. Called from
	 * the loadGroupInfo callback.
	 */
	public void b() {
		if (groupInfo != null) {
			
			// Prepends the group's own picture to its photos list as an extra entry at index 0,
			// marked with isNew 2.
			GroupInfo.Photos p = new GroupInfo.Photos();
			p.setPic(groupInfo.getPic());
			p.setId(groupInfo.getId());
			p.setIsNew(2);

			groupInfo.getPhotos().add(0, p);
			imageLoader.loadImage(groupInfo.getTheme(), displayOptions, 
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Fits the theme image to the screen width minus 40dp and keeps its
							// aspect ratio. On a 1080px screen at density 3, w = 1080 - 120 = 960,
							// so a 480x240 bitmap gets height 240 * 2.0 = 480. Multiplying by 1.0
							// makes the ratio a double, so integer division cannot truncate it.
							int w = getWindowManager().getDefaultDisplay().getWidth()-(int) (40 * getResources().getDisplayMetrics().density);
							int nh = (int) ( loadedImage.getHeight() * (w/(loadedImage.getWidth() * 1.0)));
							groupThemeImage.getLayoutParams().height = nh;
							groupThemeImage.setImageBitmap(loadedImage);
							groupThemeImage.setScaleType(ScaleType.FIT_XY);
						}
						
					}
					);
			
			ContentPicAdapter picAdapter = new ContentPicAdapter(GroupInfoActivity.this,R.layout.item_content_pic,groupInfo.getInfoPhotos(),true,true);
			
			groupPicGrid.setAdapter(picAdapter);

			// The member grids get adapters only when a members object came back.
			if (groupInfo.getMembers() != null) {
				MemberGridAdapter boyAdapter = new MemberGridAdapter(GroupInfoActivity.this,groupInfo.getMembers().getMan());
				MemberGridAdapter girlAdapter = new MemberGridAdapter(GroupInfoActivity.this,groupInfo.getMembers().getWoman());

				groupBoyGrid.setAdapter(boyAdapter);
				groupGirlGrid.setAdapter(girlAdapter);
			}

			groupIdText.setText(groupInfo.getId() + "");
			groupTalkText.setText(groupInfo.getTags());
			groupName.setText(groupInfo.getName());

			// The callback receives a number and a percent computed from the charm score; the
			// number goes into the level text and the percent into the progress bar.
			ScoreUtils.setProgress(groupInfo.getCharm(), 100, 1, new ScoreUtils.ProgressCallBack() {

				@Override
				public void setValue(int num, int percent) {
					charmLvText.setText(num + "");
					groupCharmProgress.setProgress(percent);

				}

			});

			// Same handling for the asset score, which feeds the second level text and bar.
			ScoreUtils.setProgress(groupInfo.getAsset(), 100, 1, new ScoreUtils.ProgressCallBack() {

				@Override
				public void setValue(int num, int percent) {
					richLvText.setText(num + "");
					groupRichProgress.setProgress(percent);
				}

			});

			imageLoader.displayImage(groupInfo.getAvatar(), groupOwerImage, application.getImageOptions());
			groupOwnerText.setText(groupInfo.getNickname());

			// Grade picks the badge and the capacity label: 0 hides the badge, while 1 and any
			// value of 2 or more each show their own icon. A negative grade leaves both views as
			// laid out.
			if (groupInfo.getGrade() == 0) {
				groupVipImage.setVisibility(View.GONE);
				groupVipText.setText("普通群50人群");
			} else if (groupInfo.getGrade() == 1) {
				groupVipImage.setImageResource(R.drawable.vip_group_icon);
				groupVipImage.setVisibility(View.VISIBLE);
				groupVipText.setText("会员群100人群");
			} else if (groupInfo.getGrade() >= 2) {
				groupVipImage.setImageResource(R.drawable.svip_group_icon);
				groupVipImage.setVisibility(View.VISIBLE);
				groupVipText.setText("超级群200人群");
			}

			groupDesText.setText(groupInfo.getDescription());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The timestamp is in seconds, so it is multiplied by 1000 for Date; the long literal
			// keeps the product from overflowing int.
			String  time = sdf.format(new Date(groupInfo.getTime() * 1000l));
			groupTimeText.setText(time);

			// Role-based visibility is set before the status checks below, so a group with status
			// 0, -1 or -2 overrides whatever the role made visible.
			a(groupInfo.getRole());
			if (groupInfo.getMembers() != null && groupInfo.getMembers().getNum() != null) {
				boyNumText.setText(groupInfo.getMembers().getNum().getMan_num()
						+ "");
				girlNumText.setText(groupInfo.getMembers().getNum()
						.getWoman_num() + "");
			}

			// The party card shows only if there is a party, the viewer has not joined it and the
			// viewer did not create it; otherwise it is hidden.
			if (groupInfo.getParty() != null
					&& groupInfo.getParty().getIs_join() != 1 && groupInfo.getParty().getUid()!=LorvinexConfig.getUserId()) {
				groupPartyLayout.setVisibility(View.VISIBLE);

				imageLoader.displayImage(groupInfo.getParty().getPic(), groupPartyImage,
						application.getImageOptions());
				groupPartyName.setText(groupInfo.getParty().getTheme());
				groupPartyDes.setText(groupInfo.getParty().getDescription());

				SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
				String  time1 = sdf1.format(new Date(groupInfo.getParty().getStart_time() * 1000l));
				groupPartyTime.setText(time1);

				// Card tap: when the group's uid is the current user the party opens plainly, any
				// other role except -1 opens it in apply mode, and role -1 gets the join-group
				// prompt from d().
				groupPartyLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(GroupInfoActivity.this,PartyDetailActivity.class);
						i.putExtra(PartyDetailActivity.EXTRA_PARTY, groupInfo.getParty());
						if(groupInfo.getUid()==LorvinexConfig.getUserId()){
							startActivity(i);
						}else if(groupInfo.getRole()!=-1){
							i.putExtra(PartyDetailActivity.EXTRA_IS_APPLY_PARTY, true);
							startActivity(i);
						}else{
							d();
						}

					}
				});

				if(groupInfo.getParty().getIs_join()==1){
					groupJoinBtn.setText("已报名");
					groupJoinBtn.setEnabled(false);
				}else{
					groupJoinBtn.setText("报名");
					groupJoinBtn.setEnabled(true);
					// The button opens the party in apply mode for any role other than -1; role -1
					// gets the join-group prompt instead.
					groupJoinBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(groupInfo.getRole()!=-1){
								Intent i = new Intent(GroupInfoActivity.this,PartyDetailActivity.class);
								i.putExtra(PartyDetailActivity.EXTRA_PARTY, groupInfo.getParty());
								i.putExtra(PartyDetailActivity.EXTRA_IS_APPLY_PARTY, true);
								startActivity(i);
							}else{
								d();
							}
						}
					});
				}

			} else {
				groupPartyLayout.setVisibility(View.GONE);
			}
			
			// Status 0 and -2 swap the bottom actions for the cancel layout and show a banner, and
			// status 0 also hides the invite text. Status -1 hides the whole bottom menu plus the
			// edit and invite texts. Any other status keeps the role-based layout.
			if(groupInfo.getStatus() == 0){
				groupCancelLayout.setVisibility(View.VISIBLE);
				groupJoinLayout.setVisibility(View.GONE);
				groupChatLayout.setVisibility(View.GONE);
				groupSetLayout.setVisibility(View.GONE);
				groupAlertLayout.setVisibility(View.VISIBLE);
				
				groupPartyLayout.setVisibility(View.GONE);
				groupAlertText.setText("该群正在审核");
				invNewMemberText.setVisibility(View.GONE);
			}else if(groupInfo.getStatus() == -1){
				bottomMenu.setVisibility(View.GONE);
				groupAlertLayout.setVisibility(View.VISIBLE);
				
				groupPartyLayout.setVisibility(View.GONE);
				groupEditText.setVisibility(View.GONE);
				invNewMemberText.setVisibility(View.GONE);
				groupAlertText.setText("很抱歉，该群组可能违反了相关规定，已经被封禁");
			}else if(groupInfo.getStatus() == -2){
				groupCancelLayout.setVisibility(View.VISIBLE);
				groupJoinLayout.setVisibility(View.GONE);
				groupChatLayout.setVisibility(View.GONE);
				groupSetLayout.setVisibility(View.GONE);
				groupAlertLayout.setVisibility(View.VISIBLE);
				
				groupPartyLayout.setVisibility(View.GONE);
				groupAlertText.setText("你创建的群未通过审核，请编辑群组信息后重新提交");
			}
			
		}
	}

	/**
	 * Sets action views by role. -1 shows only the join entry. 2 also gets edit and, below grade
	 * 2, the upgrade link, then falls through to the member set shared with 0 and 1. Any other
	 * role changes nothing.
	 */
	public void a(int role) {
		switch (role) {
		case -1:
			invNewMemberText.setVisibility(View.GONE);
			groupJoinLayout.setVisibility(View.VISIBLE);
			groupChatLayout.setVisibility(View.GONE);
			groupSetLayout.setVisibility(View.GONE);

			lvUpText.setVisibility(View.GONE);
			break;
		case 2:
			if(groupInfo.getGrade()>=2){
				lvUpText.setVisibility(View.GONE);
			}else{
				lvUpText.setVisibility(View.VISIBLE);
			}
			
			groupEditText.setVisibility(View.VISIBLE);
			// falls through: the owner also gets the member views
		case 0:
		case 1:
			invNewMemberText.setVisibility(View.VISIBLE);
			groupChatLayout.setVisibility(View.VISIBLE);
			groupJoinLayout.setVisibility(View.GONE);
			groupSetLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// Every role except -1 triggers loadGroupForMember, and its callback ignores the result;
		// a(-1) from onActivityResult therefore sends no request.
		if(role!=-1){
			ApiClient.getInstance().loadGroupForMember(groupInfo.getId(), new XyCallBack() {
				
				@Override
				public void process(Object obj) {
				}
			});
		}
	}
	
	
	/**
	 * Re-read on every resume, so a notice setting changed on another screen shows when the user
	 * returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		c();
	}
	
	public void c(){
		if(groupId!=0){
			// The stored value is keyed by the current user id and group id joined into one
			// string. 0 hides the icon, 1 shows the close icon and any other value shows the ban
			// icon.
			int type = LorvinexConfig.getIntByKey("groupNoticeType"+LorvinexConfig.getUserId()+groupId);
			if(type == 0){
				groupSetStatusImage.setVisibility(View.GONE);
			}else if(type == 1){
				groupSetStatusImage.setVisibility(View.VISIBLE);
				groupSetStatusImage.setImageResource(R.drawable.group_notice_close);
			}else{
				groupSetStatusImage.setVisibility(View.VISIBLE);
				groupSetStatusImage.setImageResource(R.drawable.group_notice_ban);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the ids match the views registered in a().
		switch (v.getId()) {
		case R.id.groupChatLayout:
			e();
			break;
		case R.id.groupJoinLayout:
			f();
			break;
		case R.id.groupSetLayout:
			// Settings open for a result, so onActivityResult can react to what happened there.
			if(groupInfo!=null){
				Intent i = new Intent(GroupInfoActivity.this, GroupSetActivity.class);
				i.putExtra("groupInfo", groupInfo);
				startActivityForResult(i, REQUEST_CODE_SET);
				overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
			}
			
			break;
		case R.id.boyLayout:
		// Both gender sections open the full member list.
		case R.id.grilLayout:
			i();
			break;

		case R.id.invNewMemberText:
			j();
			break;
		case R.id.groupOwerLayout:
			if(groupInfo!=null){
				b(groupInfo.getUid());
			}
			break;
		case R.id.lvUpText:
			h();
			break;
		case R.id.groupEditText:
			g();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Prompt for actions that need membership; the positive button runs f() to open the join
	 * screen, and the negative one only dismisses.
	 */
	public void d(){
		new AlertDialogBuilder.DialogBuilder(this)
		.setTitle("提示").setMessage("只有群成员才可以报名此聚会，请先加入此群")
		 .setNegativeButton("取消", new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            }
	        })
				.setPositiveButton("加入此群",new  OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 f();
					}
				}).create().show();
		
	}

	/**
	 * Opens group chat, passing the group wrapped in GroupInfoProxy with its grade set as the svip
	 * value.
	 */
	public void e() {
		if(groupInfo!=null){
			Intent i = new Intent(GroupInfoActivity.this,  IMGroupActivity.class);
			GroupInfoProxy g = new GroupInfoProxy(groupInfo);
			i.putExtra("Role", g);
			g.setIsSvip(groupInfo.getGrade());
			startActivity(i);
		}
	}

	/**
	 * Relies on groupId rather than groupInfo, so it works before the group has loaded.
	 */
	public void f() {
		if (groupId != 0) {
			Intent i = new Intent(GroupInfoActivity.this, JoinGroupActivity.class);
			i.putExtra("gid", groupId);
			startActivity(i);
		}

	}

	public void g() {
		if(groupInfo!=null){
			Intent i = new Intent(GroupInfoActivity.this, EditGroupActivity.class);
			i.putExtra("groupInfo", groupInfo);
			startActivity(i);
		}

	}

	/**
	 * Upgrade prompt: grade 1 and grade 0 each get their own message and button label, and any
	 * other grade leaves both empty. The positive button opens VipCenterActivity.
	 */
	public void h() {
		if(groupInfo!=null){
			String tip = "";
			String act = "";
			if(groupInfo.getGrade()==1){
				tip = "当前群等级为：会员群，升级超级群(200人)，需要您是年费会员";
				act = "成为年费会员";
			}else if(groupInfo.getGrade()==0){
				tip = "当前群等级为：普通群，升级会员群(100人)，需要您是会员";
				act = "成为会员";
			}
			new AlertDialogBuilder.DialogBuilder(this)
			.setTitle("提示").setMessage(tip).setMessageColor(getResources().getColor(R.color.text_deep_content)).setPositiveButton(act, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(GroupInfoActivity.this, VipCenterActivity.class));
				}
			}).setNegativeButton("取消", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			}).create().show();
		}


	}

	/**
	 * Passes the group id and the viewer's role, so the member list can decide which management
	 * actions to offer.
	 */
	public void i() {
		if (groupInfo != null) {
			Intent i = new Intent(GroupInfoActivity.this,
					GroupMemberListActivity.class);
			i.putExtra("gid", groupInfo.getId());
			i.putExtra("groupRole", groupInfo.getRole());
			startActivity(i);
		}

	}

	public void j() {
		if(groupInfo!=null){
			Intent i = new Intent(GroupInfoActivity.this,
					NewMembwerActivity.class);
			i.putExtra("groupInfo", groupInfo);
			startActivity(i);
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes from child screens: 583 resets the actions to the role -1 layout and sets
		// result 1351 with the group id without closing; 17 sets the same result and closes; 293
		// marks the party as joined and hides its card.
		if(resultCode == 583){
			a(-1);
			Intent i = new Intent();
			i.putExtra("gid", groupId);
			setResult(1351, i);
		}else if(resultCode == 17){
			Intent i = new Intent();
			i.putExtra("gid", groupId);
			setResult(1351, i);
			finish();
		}else if(resultCode == 293){
			groupJoinBtn.setEnabled(false);
			groupJoinBtn.setText("已报名");
			groupPartyLayout.setVisibility(View.GONE);
		}
		// Checked apart from the chain above, so RESULT_OK from any request opens the VIP center.
		if(resultCode==RESULT_OK){
			goTargetActivity(VipCenterActivity.class);
		}

	}
	
	/**
	 * Hides the bottom menu, both member grids and the invite text in one step.
	 */
	public void k() {
		bottomMenu.setVisibility(View.GONE);
		groupBoyGrid.setVisibility(View.GONE);
		groupGirlGrid.setVisibility(View.GONE);
		invNewMemberText.setVisibility(View.GONE);
		
	}

	/**
	 * A tap in either gender grid opens the full list; the tapped position is not used.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		i();
	}

	/**
	 * The uid argument is the profile that opens; groupInfo only gates that the group has loaded.
	 */
	public void b(final int uid) {
		if (groupInfo != null) {
			Intent i = new Intent(GroupInfoActivity.this, OthersDataActivity.class);
			i.putExtra("UID", uid);
			startActivity(i);
		}
	}
	public class GroupInfoReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			
		}
		
	}
	

}
