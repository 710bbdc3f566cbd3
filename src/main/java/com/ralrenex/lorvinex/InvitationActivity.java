/*
 * Invitation screen that requests the user's invite info and invite record on start and wires four
 * click listeners. It also lets the user submit the id of their inviter. That id comes back from
 * another screen with result code 61702 under "resultValue", and it is parsed and range-checked
 * before submitInviterId is called with inviteCallback.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.myview.RoundImageView;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback;

public class InvitationActivity extends BaseActivity2 {
	/**
	 * A static field, so the resource string written in initialize is shared by every instance.
	 */
	public static String inviteTitle = "邀请好友";
	DisplayImageOptions displayOptions;
	RoundImageView inviterImage;
	TextView inviteSuccessText;
	Button editInvitationButton;
	Button toInvitationButton;
	RelativeLayout inviteSuccessLayout;
	RelativeLayout inviteMethodLayout;
	ImageLoader imageLoader;
	
	int invitedCount = 0;
	/**
	 * Built once per activity when the fields are initialized and reused for every submission.
	 */
	ResponseCallback inviteCallback = new InviterSubmitCallback(this);
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_invitation;
	}
	
	@Override
	protected void initialize() {
		imageLoader = ImageLoader.getInstance();
		inviteTitle = getResources().getString(R.string.invitation_title);
		// The same placeholder image is used for empty, failed and loading states; images are
		// cached in memory and on disk, scaled exactly and rotated by their EXIF data.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		displayOptions = builder.build();
	}
	
	@Override
	protected void initView() {
		inviterImage = (RoundImageView)findViewById(R.id.inviterImage);
		inviteSuccessText = (TextView)findViewById(R.id.invite_success);
		editInvitationButton = (Button)findViewById(R.id.enitInvitation);
		inviteSuccessLayout = (RelativeLayout)findViewById(R.id.inviteSuccessLayout);
		toInvitationButton = (Button)findViewById(R.id.to_invitation);
		inviteMethodLayout = (RelativeLayout)findViewById(R.id.invite_method);
		
		ApiClient.getInstance().getInviteInfo(new InviteInfoCallback(this));
		
		ApiClient.getInstance().getInviteRecord(new InviteRecordCallback(this));
		
		editInvitationButton.setOnClickListener(new EditInvitationClickListener(this));
		
		inviteSuccessLayout.setOnClickListener(new InviteSuccessClickListener(this));
		
		toInvitationButton.setOnClickListener(new ToInvitationClickListener(this));
		
		inviteMethodLayout.setOnClickListener(new InviteMethodClickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 61702 && data != null) {
			String friendId = data.getStringExtra("resultValue");
			
			// Empty or non-numeric input is dropped without a message.
			if(TextUtils.isEmpty(friendId)) {
				return ;
			}
			
			int id = 0;
			try {
				id = Integer.parseInt(friendId);
			} catch(Exception e) {
				return ;
			}
			
			// Ids below 9999 are refused with a message; "1234" is rejected, while "9999" and
			// "10000" are sent.
			if(id < 9999) {
				showMsg("ID错误，请重新输入");
				return ;
			}
			
			ApiClient.getInstance().submitInviterId(id, inviteCallback);
		}
	}
}
