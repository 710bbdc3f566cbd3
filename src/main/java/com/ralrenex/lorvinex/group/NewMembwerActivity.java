/*
 * Shows an invite screen for one group and shares a link to it through several channels. The group
 * comes either as a GroupInfo extra or, when only an id is passed, from
 * GroupHttpManage.requestGroupInfo. setListener runs only once groupInfo is set, on either path.
 * It fills the header views, starts loading the icon into bitmap and only then attaches click
 * handlers, so nothing can be shared before the group is known. onClick builds the share text from
 * groupInfo and hands it, together with stringurl, stringtile and the icon or bitmap, to
 * ShareUntil or to another activity.
 */
package com.ralrenex.lorvinex.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.OtherGroupInfo;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.ShareUntil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.friend.FriendActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;

public class NewMembwerActivity extends LorvinexBaseActivity implements View.OnClickListener{
	
	public final static String GROUP_ID = "groupId";
	
	LinearLayout xyFriendLayout,qqFriendLayout,wxFriendLayout,xyQQLayout,qzoneLayout,wxQQLayout,sinaLayout;
	ImageView groupHead,groupImageVip;
	TextView  groupName,groupDes,groupNumText;
	
	/**
	 * Group id from the GROUP_ID extra; 0 means none was passed and the GroupInfo extra must be
	 * used instead.
	 */
	long gid = 0;
	GroupInfo groupInfo;
	
	ImageLoader loader;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_member;
	}

	@Override
	protected void initialize() {
		gid=getIntent().getLongExtra(GROUP_ID, 0);
		groupInfo=(GroupInfo)getIntent().getSerializableExtra("EXTRA_GROUP_INFO");
		
		// The share title and the URL template are set here, before initView, because initView
		// fills the "androidGid" placeholder in the URL.
		stringtile = "我加入了相约群组";
		stringurl = "http://share.example/qrcode.html?res=group&gid=androidGid";
		sutil = new ShareUntil(this, shareLister);
		loader = ImageLoader.getInstance();
	}

	@Override
	protected void initView() {
		
			// If neither an id nor a GroupInfo was passed, no views are bound and no click
			// handlers are set, so the screen stays inert.
			if(gid != 0 || groupInfo!=null){
					
				xyFriendLayout = (LinearLayout) findViewById(R.id.xyFriendLayout);
				qqFriendLayout = (LinearLayout) findViewById(R.id.qqFriendLayout);
				wxFriendLayout = (LinearLayout) findViewById(R.id.wxFriendLayout);
				xyQQLayout = (LinearLayout) findViewById(R.id.xyQQLayout);
				qzoneLayout = (LinearLayout)findViewById(R.id.qzoneLayout);
				wxQQLayout = (LinearLayout)findViewById(R.id.wxQQLayout);
				sinaLayout = (LinearLayout)findViewById(R.id.sinaLayout);
				
				groupHead=(ImageView)findViewById(R.id.groupHead);
				groupName=(TextView)findViewById(R.id.groupName);
				groupImageVip=(ImageView)findViewById(R.id.groupImageVip);
				groupDes=(TextView)findViewById(R.id.groupDes);
				groupNumText=(TextView)findViewById(R.id.groupNumText);
				
				// With no id, groupInfo must be non-null here, so its id fills the placeholder.
				// For example, with id 123 the URL ends in gid=123.
				if(gid==0){
					stringurl = stringurl.replace("androidGid", groupInfo.getId()+"");
					setListener();
				}else{
					progressDialog.DialogCreate().setMessage("请稍后");
					GroupHttpManage.getInstance().requestGroupInfo(gid, null, new OnHttpResponseListener() {
						
						@Override
						public void onSucces(Object obj, boolean cache) {
							progressDialog.dismiss();
							// The call is made with a null second argument, and the result is
							// treated as an OtherGroupInfo; a status of 1 means success, and
							// anything else shows err_str and attaches no handlers.
							OtherGroupInfo otherGroupInfo=(OtherGroupInfo)obj;
							if(otherGroupInfo.getS() !=1){
								showMsg(otherGroupInfo.getErr_str());
							}else{
								groupInfo=otherGroupInfo.getD();
								// The fetched group gets the requested id set on it, so that later
								// share text and the group-id label show the same number.
								groupInfo.setId(gid);
								stringurl = stringurl.replace("androidGid", gid+"");
								setListener();
							}
						}
						
						@Override
						public void onNetDisconnect() {
							// On a network or server failure the dialog closes and nothing is set
							// up, which leaves the share buttons without handlers.
							progressDialog.dismiss();
						}
						
						@Override
						public void onError(String error) {
							progressDialog.dismiss();
						}
						});
				}
			}
	}

	@SuppressWarnings("deprecation")
	public void setListener(){
		
		try {
			
			// Loads the icon into the bitmap field for the WeChat share. Until this load
			// completes, bitmap stays null.
			loader.loadImage(groupInfo.getIcon(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					bitmap = arg2;
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		loader.displayImage(groupInfo.getIcon(), groupHead, application.getDisPlayOption());
		groupName.setText(groupInfo.getName());
		groupDes.setText("群号:"+groupInfo.getId());
		// The join count is set to men plus women, so 3 men and 5 women store 8; the label then
		// shows getInitJoinNum.
		int manNum = groupInfo.getMembers().getNum().getMan_num();
	    int womanNum = groupInfo.getMembers().getNum().getWoman_num();
	    groupInfo.setJoin_num(manNum+womanNum);
		groupNumText.setText(String.valueOf(groupInfo.getInitJoinNum()));
		
		// Only levels 1 to 3 change the name colour and the badge; any other level leaves both as
		// the layout sets them.
		if(groupInfo.getLevel()==1){
			groupName.setTextColor(getResources().getColor(R.color.text_deep_content));
			groupImageVip.setVisibility(View.GONE);
		}else if(groupInfo.getLevel()==2){
			groupName.setTextColor(getResources().getColor(R.color.vip_name_color));
			groupImageVip.setVisibility(View.VISIBLE);
			groupImageVip.setImageResource(R.drawable.vip_group_icon);
		}else if(groupInfo.getLevel()==3){
			groupName.setTextColor(getResources().getColor(R.color.vip_name_color));
			groupImageVip.setVisibility(View.VISIBLE);
			groupImageVip.setImageResource(R.drawable.svip_group_icon);
		}
		
		xyFriendLayout.setOnClickListener(this);
		qqFriendLayout.setOnClickListener(this);
		wxFriendLayout.setOnClickListener(this);
		xyQQLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		wxQQLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
	}
	
	private String stringurl;
	private String stringtile;
	private String stringcont;
	/**
	 * Icon bitmap passed to WXShare; it is written only by the image-loading callback in
	 * setListener.
	 */
	Bitmap bitmap;
	 //分享监听器
	private ShareUntil.ShareLister shareLister = new ShareUntil.ShareLister() {
		
		@Override
		public void Share(int shareNumber) {}
	};
	
	private ShareUntil sutil;
	@Override
	public void onClick(View v) {
		// Logs the share URL on every click, whichever button was tapped.
		debugInfo(stringurl);
		switch (v.getId()) {
		case R.id.xyFriendLayout://相约好友
			// Only this branch checks groupInfo for null; the other branches rely on setListener
			// having run first, since handlers exist only after that.
			if(groupInfo!= null){
				Intent intent = new Intent(this,FriendActivity.class);
				intent.putExtra("isShowSelect", true);
				intent.putExtra("shareType", 2);
				intent.putExtra("EXTRA_GROUP_INFO", groupInfo);
				startActivity(intent);
			}
			break;
		case R.id.qqFriendLayout://QQ好友
			// The template's "name" and "id" are swapped in turn; a group named Run with id 42
			// gives "【Run】，群号42。邀请你一起加入！".
			stringcont = "【name】，群号id。邀请你一起加入！";
			stringcont = stringcont.replace("name", groupInfo.getName());
			stringcont = stringcont.replace("id", String.valueOf(groupInfo.getId()));
			sutil.QQFriend(stringcont, stringurl, stringtile, groupInfo.getIcon());
			break;
		case R.id.wxFriendLayout://微信好友
			stringcont = "【name】，群号id。邀请你一起加入！";
			stringcont = stringcont.replace("name", groupInfo.getName());
			stringcont = stringcont.replace("id", String.valueOf(groupInfo.getId()));
			// The false flag here and the true flag in the wxQQLayout branch are the only
			// difference between the two WeChat share calls.
			sutil.WXShare(bitmap, false, stringcont, stringurl, stringtile);
			break;
		case R.id.xyQQLayout://相约QQ空间
			  Intent shareQQIntent = new Intent(this,EditQQActivity.class);
			  // Passes the whole group to EditQQActivity with edit mode 4, instead of calling
			  // ShareUntil.
			  shareQQIntent.putExtra("editFlag", 4);
			  shareQQIntent.putExtra("groupInfo", groupInfo);
			  startActivity(shareQQIntent);
			break;
		case R.id.qzoneLayout://QQ空间
			stringcont = "【name】，群号id。邀请你一起加入！";
			stringcont = stringcont.replace("name", groupInfo.getName());
			stringcont = stringcont.replace("id", String.valueOf(groupInfo.getId()));
			sutil.QQShare(stringcont, stringurl, stringtile, groupInfo.getIcon());
			break;
		case R.id.wxQQLayout:
			stringcont = "【name】，群号id。邀请你一起加入！";
			stringcont = stringcont.replace("name", groupInfo.getName());
			stringcont = stringcont.replace("id", String.valueOf(groupInfo.getId()));
			sutil.WXShare(bitmap, true, stringcont, stringurl, stringtile);
			break;
		case R.id.sinaLayout:
			stringcont = "【name】，群号id。邀请你一起加入！";
			stringcont = stringcont.replace("name", groupInfo.getName());
			stringcont = stringcont.replace("id", String.valueOf(groupInfo.getId()));
			sutil.SinalShare(stringcont, groupInfo.getIcon() , stringurl, stringtile);
			break;
			default:
				break;
		}
	}
}
