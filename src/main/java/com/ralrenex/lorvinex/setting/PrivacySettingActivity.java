/*
 * Privacy settings screen for a signed-in user: a row opens BlacklistActivity, and a checkbox
 * reflects the server's is_hide field. The checkbox is checked when is_hide is 0. Its onTouch
 * listener consumes every event, so a touch never toggles the box itself. The box changes only
 * when the initial fetch or a successful requestSetHide response arrives.
 */
package com.ralrenex.lorvinex.setting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfoData;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PrivacySettingActivity extends LorvinexBaseActivity{
	
	
	CheckBox  isHide ;
 	RelativeLayout viewForbin;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_privacy;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		

		if (!UserHelper.isLogin(this)) {
			finish();
			return;
		}
		
		viewForbin = (RelativeLayout) findViewById(R.id.Forbin)  ;
		isHide  = (CheckBox) findViewById(R.id.isHide)  ;
		
		viewForbin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTargetActivity(BlacklistActivity.class);
			}
		});
		
		
		UserHttpManage.getInstance().requestUsrInfoData("is_hide", new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				UserInfoData userInfoData = (UserInfoData) response;
				int status = userInfoData.getS();
				if (status == 1) {
					// The display is inverted: a server is_hide of 1 leaves the box unchecked, and
					// 0 checks it.
					isHide.setChecked(userInfoData.getD().getIs_hide()==0 ? true : false);
				}
				
			}

			@Override
			public void onNetDisconnect() {
				
			}

			@Override
			public void onError(String error) {
				
			}
		});
		
		isHide.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// On finger-up, the opposite of the shown state is sent: checked (is_hide 0)
				// requests 1, unchecked requests 0. Returning true below keeps the CheckBox from
				// toggling locally.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isHide.isChecked()) {
						requestSetHide(1);
					}else{
						requestSetHide(0);
					}
				}
				
				
				
				return true;
			}
		});
	}
	
	
	
	/**
	 * Posts a map holding only is_hide through completAllUserData. On status 1 the box is set to
	 * checked when the value is 0. For example, requestSetHide(1) succeeding unchecks it, while a
	 * failure or disconnect leaves it unchanged.
	 */
	public void  requestSetHide(final int isHideVal) {

		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		
		paramsMap.put("is_hide", isHideVal);
		
		UserHttpManage.getInstance().completAllUserData(paramsMap, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response,boolean isCache) {
				BaseEntity baseEntity = (BaseEntity) response;
				if (baseEntity.getS() == 1) {
					
					isHide.setChecked(isHideVal ==0  ? true  : false);
					
				}
			}
			@Override
			public void onNetDisconnect() {
				
			}
			@Override
			public void onError(String error) {
				
			}
		});
	}
	
	
	
	
}
