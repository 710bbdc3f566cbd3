/*
 * Shows how many groups the user may still create at their membership level and gates the create
 * button. Each onResume asks ApiClient for the group status through a GroupStatusCallback holding
 * this activity. updateStatus rewrites the three level texts and the button, so it needs the views
 * from initView. The button opens EditGroupActivity only when the stored per-user creation time is
 * over ten minutes old. A highlighted level text opens VipBuyActivity, and a RESULT_OK from there
 * goes on to VipCenterActivity.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.util.CustomDialog;
import com.ralrenex.lorvinex.vip.VipBuyActivity;
import com.ralrenex.lorvinex.vip.VipCenterActivity;
import com.lorvinex.api.ApiClient;
import com.lorvinex.config.LorvinexConfig;

public class CreateGroupStatusActivity extends BaseActivity2 implements View.OnClickListener{
	
	Button createGroupButton;
	TextView notVipText;
	TextView normalVipText;
	TextView superVipText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_status;
	}

	@Override
	protected void initialize() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume() ;
		requestGroupStatus ();
	}
	
	public void requestGroupStatus(){
		// 申请创建的数据
		ApiClient.getInstance().getGroupStatus(new GroupStatusCallback(this));
	}

	@Override
	protected void initView() {
		createGroupButton = this.findViewById(R.id.createGroupBtn) ;
		notVipText = this.findViewById(R.id.notVipText) ;
		normalVipText = this.findViewById(R.id.nomalVipText) ;
		superVipText = this.findViewById(R.id.superVipText) ;
	}
	
	/**
	 * The branches below handle vip 0, 1 and 2. All three texts are hidden and their listeners
	 * cleared first, because the same views are rewritten on every refresh.
	 */
	public void updateStatus( int nowCanCreate , int totalCanCreate , int vip ){
		
		createGroupButton.setOnClickListener(this) ;
		
		notVipText.setVisibility(View.GONE) ;
		normalVipText.setVisibility(View.GONE) ;
		superVipText.setVisibility(View.GONE) ;
		normalVipText.setOnClickListener(null) ;
		superVipText.setOnClickListener(null) ;
		
		// Cases fall through, so vip 0 shows all three texts, 1 shows the normal and super texts,
		// and 2 shows only the super text.
		switch (vip) {
		case 0:
			notVipText.setVisibility(View.VISIBLE) ;
		case 1:
			normalVipText.setVisibility(View.VISIBLE) ;
		case 2:
			superVipText.setVisibility(View.VISIBLE) ;
		default:
			break;
		}
		// For vip 0 the normal and super texts are highlighted as the layout set them, since only
		// notVipText gets new text here.
		if( vip == 0 ){
			// 普通用户
			highlightNormalVip( ) ;
			highlightSuperVip( ) ;
			notVipText.setText("您当前是普通用户，可创建" + totalCanCreate + "个50人群组");
		}else if( vip == 1 ){
			highlightSuperVip( ) ;
			normalVipText.setText("您当前是普通会员，可创建" + totalCanCreate + "个100人群组");
		}else if( vip == 2 ){
			if( nowCanCreate == 0 ){
				superVipText.setVisibility(View.GONE) ;
			}else{
				superVipText.setText("您当前是年费超级会员，可创建" + totalCanCreate + "个200人超级群组");
			}
		}
		
		if( nowCanCreate <=0 ){
			createGroupButton.setEnabled(false) ;
			
			createGroupButton.setText("当前无法创建更多的群");
		}else{
			createGroupButton.setEnabled(true) ;
			if( vip == 1 ){
				createGroupButton.setText("当前可以创建" + nowCanCreate + "个高级群组");	
			}else if( vip == 2 ){
				createGroupButton.setText("当前可以创建" + nowCanCreate + "个超级群组");
			}else if( vip == 0 ){
				createGroupButton.setText("当前可以创建" + nowCanCreate + "个普通群组");
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		
		if( resultCode == Activity.RESULT_OK ){
			// requestCode is not checked, so any RESULT_OK result leads here, including the
			// request started with code 1 below.
			goTargetActivity(VipCenterActivity.class) ;	
		}
		
	}
	
	/**
	 * 高亮普通vip
	 */
	public void highlightNormalVip( ){
		// Colors characters 2 and 3 (end index 4 is exclusive) of the view's current text and
		// makes the view clickable. setSpan throws if the text is shorter than four characters.
		SpannableString highLightText = new SpannableString(normalVipText.getText()) ;
		highLightText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_tab_selected)), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		normalVipText.setText( highLightText ) ;
		normalVipText.setOnClickListener(this) ;
	}
	
	/**
	 * 高亮超级VIP
	 */
	public void highlightSuperVip( ){
		SpannableString highLightText = new SpannableString(superVipText.getText()) ;
		highLightText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_tab_selected)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		superVipText.setText( highLightText ) ;
		superVipText.setOnClickListener(this) ;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createGroupBtn:
			
			// The stored value is treated as seconds. For example, stored 1000 and now 1700 give
			// 700, which is over the 600-second limit, so the editor opens.
			int createGroupTime = LorvinexConfig.getIntByKey("createGroupTime"+ LorvinexConfig.getUserId());
			
			long currentStamp = System.currentTimeMillis() / 1000 ;
			
			int interval = (int)currentStamp - createGroupTime ;
			
			if( interval > 60 * 10 ){
				// 可以创建
				goTargetActivity(EditGroupActivity.class) ;
			}else{
				// 不可以创建
				new CustomDialog.Builder(this).setTitle("提示")
				.setMessage("10分钟只能提交一次创建申请").setPositiveButton("确定", new CreateGroupConfirmListener( this)).create().show() ;
			}
			
			break;
		case R.id.nomalVipText:// 无论点击什么，都转到VIP界面
		case R.id.superVipText:
			startActivityForResult(VipBuyActivity.class , 1) ;
			break;
		default:
			break;
		}
	}
	
}
