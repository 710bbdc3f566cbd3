/*
 * Shows the user's avatar and sign-in streak and lets the user claim today's sign-in. initView
 * loads the avatar and calls loadSignedDays, which fills the streak text and enables the claim
 * button only when the server reports no sign-in yet today. claimReward shows a progress dialog,
 * posts the sign-in and, on success, calls loadSignedDays again so the count and button refresh.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.myview.RoundImageView;
import com.lorvinex.api.ApiClient;
import com.ralrenex.config.LorvinexConfig;

public class SigninActivity extends BaseActivity2 {

	private RoundImageView avatarView;
	TextView signedDaysText;
	Button claimButton;
	
	ImageLoader imageLoader;
	DisplayImageOptions imageCache;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_signin;
	}

	@Override
	protected void initialize() {
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void initView() {
		avatarView = (RoundImageView)findViewById(R.id.userImageHead);
		 signedDaysText = (TextView)findViewById(R.id.tv_signed_days);
		 claimButton = (Button)findViewById(R.id.btn_lingqu);
		 //领取按钮先设为不可用
		 claimButton.setEnabled(false);
		 claimButton.setOnClickListener(new OnClickListener() {
			//领取
			@Override
			public void onClick(View v) {
		             claimReward();
			
			}
		});
		imageLoader.displayImage(LorvinexConfig.getUserInfo().getAvatar(), avatarView);//加载图片
		loadSignedDays();
	}

	/**
	 * 加载签到天数
	 */
	public void loadSignedDays(){
		ApiClient.getInstance().getSignInfo(new ResponseHandler() {
			
			@Override
			public void onSuccess(ResultItem result) {
				if(result.getErrorNo()==0){
					//签到天数
					int days =result.optInt("total_sign_days");
					signedDaysText.setText("已坚持了"+days+"天");
					// is_sign false is the only case that enables claiming; an error reply or a
					// failed request leaves the button disabled as set in initView.
					if(!result.optBoolean("is_sign")){
						claimButton.setEnabled(true);
					}else{
						// Once signed in, the button keeps the text and stays disabled for the
						// rest of this screen's life.
						claimButton.setText("今日已签到，赠送5点心币");
						claimButton.setEnabled(false);
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				
			}
			
			@Override
			public void onFinish() {
				
			}
		});
	}
	
	/**
	 * 领取奖励
	 */
	public void claimReward(){
		//显示progerssdialog
		progressDialog.show();
		ApiClient.getInstance().signIn(new ResponseHandler() {
			//成功
			@Override
			public void onSuccess(ResultItem result) {
				if(result.getErrorNo()==0){
					// On a non-zero errorNo nothing is shown and the streak is not reloaded;
					// onFinish still closes the dialog.
					progressDialog.dismiss();
					showMsg("已领取");
					//重新加载签到天数
					loadSignedDays();
				}
			}
			//开始访问
			@Override
			public void onStart() {}
			//失败
			@Override
			public void onFailure(Throwable error, String content) {}
			//访问结束
			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}
	
}
