/*
 * Lets a group member invite others to a group through in-app screens and several external share
 * targets. The group comes from the intent, either as an id or as a serialized GroupInfo. With an
 * id, the group info is fetched through ApiClient and GroupInfoLoadCallback. Without an id,
 * loadGroupPic runs directly: it starts loading the group image with GroupPicLoadListener and then
 * attaches this activity as click listener to all seven share layouts. onClick builds the
 * invitation text from the group's name and id and calls the ShareHelper method for each target.
 * ShareHelper reports back through shareCallback.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.g.a.b.ImageLoader;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.f.ShareHelper;
import com.lorvinex.a.ApiClient;

public class NewMembwerActivity extends BaseActivity2 implements View.OnClickListener {

	public static final String GROUP_ID_EXTRA = "groupId";
	
	LinearLayout xyFriendLayout;
	LinearLayout qqFriendLayout;
	LinearLayout wxFriendLayout;
	LinearLayout xyQqLayout;
	LinearLayout qzoneLayout;
	LinearLayout wxQqLayout;
	LinearLayout sinaLayout;
	

	GroupInfo groupInfo;
	Bitmap groupPic;
	ImageLoader imageLoader;

	int groupId = 0;
	private ShareHelper shareHelper;
	
	private String shareText;
	private String shareUrl;
	private String shareTitle;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_member;
	}
	
	@Override
	protected void initialize() {
		
		// An id of 0 means no id was passed, and initView treats it that way.
		groupId = this.getIntent().getIntExtra(GROUP_ID_EXTRA, 0);
		groupInfo =  (GroupInfo)this.getIntent().getSerializableExtra("groupInfo");
		
		shareTitle = "我加入了相约群组";
		shareUrl = "http://www.groupshare.example/";
		
		shareHelper = new ShareHelper(this, shareCallback);
		imageLoader = ImageLoader.a();
	}
	
	

	@Override
	protected void initView() {
		
		// With neither an id nor a GroupInfo, no views are looked up and no click handlers are
		// attached, so the screen is inert.
		if (groupId == 0 && groupInfo == null) {
			return;
		}
		
		xyFriendLayout = (LinearLayout) findViewById(R.id.xyFriendLayout);
        qqFriendLayout = (LinearLayout) findViewById(R.id.qqFriendLayout);
        wxFriendLayout = (LinearLayout) findViewById(R.id.wxFriendLayout);
        xyQqLayout = (LinearLayout) findViewById(R.id.xyQQLayout);
        qzoneLayout = (LinearLayout) findViewById(R.id.qzoneLayout);
        wxQqLayout = (LinearLayout) findViewById(R.id.wxQQLayout);
        sinaLayout = (LinearLayout) findViewById(R.id.sinaLayout);
        
        
        // A non-zero id takes precedence over any GroupInfo extra, and a progress dialog is shown
        // while the group info is requested.
        if (groupId != 0) {
        	
        	progressDialog.a().a("请稍后");
        	
        	ApiClient.a().b(groupId, 1, "", new GroupInfoLoadCallback(this));
        	
        }else {
        	loadGroupPic();
        }
	}
	
	public void loadGroupPic() {
		
		// Any exception while starting the image load is printed and swallowed, so the click
		// handlers below are still attached.
		try {
			imageLoader.a(groupInfo.getPic(), new GroupPicLoadListener(this));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
        // The share layouts get listeners only in this method, so clicks do nothing until it has
        // run.
        this.xyFriendLayout.setOnClickListener(this);
        this.qqFriendLayout.setOnClickListener(this);
        this.wxFriendLayout.setOnClickListener(this);
        this.xyQqLayout.setOnClickListener(this);
        this.qzoneLayout.setOnClickListener(this);
        this.wxQqLayout.setOnClickListener(this);
        this.sinaLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
            case R.id.xyFriendLayout : {
                
            	// This branch opens the friend picker with share type 2 only when group info is
            	// present, passing the GroupInfo along.
            	if (groupInfo != null) {
            		
            		final Intent friendIntent = new Intent(NewMembwerActivity.this,FriendActivity.class);
                    friendIntent.putExtra("isShowSelect", true);
                    friendIntent.putExtra("shareType", 2);
                    friendIntent.putExtra("groupInfo", groupInfo);
                    startActivity(friendIntent);
                    
				}
            	
                break;
                
            }
            
		    case R.id.qqFriendLayout : {
                				
				String groupNum = String.valueOf(groupInfo.getId());
				String groupName = groupInfo.getName();
				
				// "name" and then "id" are replaced in the template. For example, a group named
				// Hiking with id 123 gives "【Hiking】，群号123。邀请你一起加入！".
				shareText = "【name】，群号id。邀请你一起加入！"
	            		.replace("name", groupName);
				shareText = shareText.replace("id", groupNum);
				
				shareHelper.b(shareText,
	            		shareUrl, shareTitle, groupInfo.getPic());

				
			    break;
		    }
            
            case R.id.wxFriendLayout:
	        
            	// groupNum and groupName are declared in this unbraced case, so they stay in scope
            	// for the later cases in the switch, which assign them instead of redeclaring
            	// them.
            	String groupNum = String.valueOf(groupInfo.getId());
				String groupName = groupInfo.getName();
				
				shareText = "【name】，群号id。邀请你一起加入！"
	            		.replace("name", groupName);
				shareText = shareText.replace("id", groupNum);
				
				// This target and wxQQLayout call the same ShareHelper method and differ only in
				// the boolean. Both pass the groupPic bitmap instead of the picture URL that the
				// other targets use.
				shareHelper.a(groupPic, false, shareText,
	            		shareUrl, shareTitle);
	            
	            break;
	        
	        case R.id.xyQQLayout:
	        
	            // The group is passed to EditQQActivity with editFlag 4 instead of being shared
	            // externally.
	            Intent qqIntent = new Intent(NewMembwerActivity.this,EditQQActivity.class);
	            qqIntent.putExtra("editFlag", 4);
	            qqIntent.putExtra("groupInfo", groupInfo);
	            startActivity(qqIntent);
	            break;
	        
	        case R.id.qzoneLayout:
	        
	            groupNum = String.valueOf(groupInfo.getId());
				groupName = groupInfo.getName();
				
				shareText = "【name】，群号id。邀请你一起加入！"
	            		.replace("name", groupName);
				shareText = shareText.replace("id", groupNum);
				
				shareHelper.c(shareText,
	            		shareUrl, shareTitle, groupInfo.getPic());
	            
	            break;
	        
	        case R.id.wxQQLayout:
	        
	        	groupNum = String.valueOf(groupInfo.getId());
				groupName = groupInfo.getName();
				
				shareText = "【name】，群号id。邀请你一起加入！"
	            		.replace("name", groupName);
				shareText = shareText.replace("id", groupNum);
				
				shareHelper.a(groupPic, true, shareText,
	            		shareUrl, shareTitle);
	            
	            break;
	        
	        case R.id.sinaLayout:
	        
	        	groupNum = String.valueOf(groupInfo.getId());
				groupName = groupInfo.getName();
				
				shareText = "【name】，群号id。邀请你一起加入！"
	            		.replace("name", groupName);
				shareText = shareText.replace("id", groupNum);
				
	            // For this target, the picture URL goes second and an empty string third, unlike
	            // the other share calls.
	            shareHelper.a(shareText, groupInfo.getPic(), "", shareTitle);     
                break;
		
		}
	}
	
	private ShareHelper.ShareCallback shareCallback = new GroupShareCallback(this);

}
