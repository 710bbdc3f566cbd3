/*
 * Starts a phone-number change: the user enters a new 11-character number and a password of at
 * least 6 characters, then confirms in a dialog. A 60-second gate reads the "changeCodeTime" stamp
 * that ChangePhoneCodeAcitivty writes whenever a code is sent. checkPhone chains two requests, a
 * password and number check and then a code request, before opening the code screen. The
 * "loginName" value is compared against the entered number so the currently bound number is never
 * resubmitted.
 */
package com.ralrenex.lorvinex.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Code;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class ChangePhoneActivity extends LorvinexBaseActivity{
	
	TextView phoneText;
	TextView phoneConfim;
	EditText phoneEditText;
	EditText passwordEditText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_phone;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		phoneText = (TextView) findViewById(R.id.phoneText);
		// The currently bound number is shown from the stored "loginName", which
		// ChangePhoneCodeAcitivty overwrites after a successful change.
		phoneText.setText(LorvinexConfig.getStringByKey("loginName"));
		phoneConfim = (TextView) findViewById(R.id.phoneConfim);
		phoneEditText =  (EditText) findViewById(R.id.phoneEditText);
		passwordEditText =  (EditText) findViewById(R.id.passwordEditText);
		// Both fields share one watcher, so the button state is re-evaluated whenever either field
		// changes.
		phoneEditText.addTextChangedListener(tmTextWatcher);
		passwordEditText.addTextChangedListener(tmTextWatcher);
		phoneConfim.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// "changeCodeTime" holds the time of the last sent code in epoch seconds. For
				// example, with time=1000 and curTime=1045, 45 seconds have passed and the message
				// reports 15 seconds left.
				int time  = LorvinexConfig.getIntByKey("changeCodeTime");
				int curTime = (int) (System.currentTimeMillis() / 1000);
				if((curTime - time ) < 60){
					showMsg("60秒内只能发送一次验证码，当前还剩" + ( 60 - (curTime - time )) + "秒");
				}else{
					String title;
					String message;
					// If the entered number equals the bound one, the user gets a notice with no
					// cancel button, and its OK clears the field instead of sending anything.
					if(phoneEditText.getText().toString().equals(LorvinexConfig.getStringByKey("loginName"))){
						title = "提示";
						message = "你填写的手机号为当前账号绑定的手机号";
					}else{
						title = "确认手机号";
						message = "我们将发送验证码短信到这个号码：\n" + phoneEditText.getText().toString();
					}
					LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(ChangePhoneActivity.this);  

					builder.setTitle(title); 
					builder.setMessage(message);
					if(!phoneEditText.getText().toString().equals(LorvinexConfig.getStringByKey("loginName"))){
						builder.setNegativeButton("取消",  
							new DialogInterface.OnClickListener() {  
							     public void onClick(DialogInterface dialog, int which) {  
							     }  
						}); 
					}
					builder.setPositiveButton("确定",  
						new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {  
						if(phoneEditText.getText().toString().equals(LorvinexConfig.getStringByKey("loginName"))){
							phoneEditText.setText("");
						}else{
							checkPhone();
						}
						}  
					}); 
					LorvinexTextDialog dialog = builder.create(); 
					dialog.show(); 
				}
			}
		});
	}
	
	TextWatcher tmTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The check reads both fields rather than s, because the same watcher is attached to
			// the phone field and the password field.
			if(phoneEditText.getText().toString().length() == 11  && passwordEditText.getText().toString().length() >= 6){
				phoneConfim.setEnabled(true);
			}else{
				phoneConfim.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * The server first checks the password against the new number. Only when s is 1 is a type-4
	 * code requested for that number. Any non-1 status at either step shows that response's
	 * err_str.
	 */
	public void checkPhone(){
		final String password = passwordEditText.getText().toString();
		final String phone = phoneEditText.getText().toString();
		UserHttpManage.getInstance().checkPhone(password, phone, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object entity, boolean isCache) {
				BaseEntity baseEntity = (BaseEntity)entity;
				if(baseEntity.getS() != 1){
					showMsg(baseEntity.getErr_str());
				}else{
					UserHttpManage.getInstance().requestCode(phone, 4, new AbstractHttpRepsonse() {
						
						@Override
						public void onSucces(Object t, boolean isCache) {
							Code code = (Code) t;
							if(code.getS() != 1){
								showMsg(code.getErr_str());
							}else{
								// The code screen receives the number, the vekey identifying the
								// sent code, and the err_str text of a successful code response as
								// "phoneCall".
								Intent intent = new Intent(ChangePhoneActivity.this , ChangePhoneCodeAcitivty.class);
								intent.putExtra("phone", phone);
								intent.putExtra("vekey", code.getD().getVekey());
								intent.putExtra("phoneCall", code.getErr_str());
								startActivity(intent);
							}
						}
					});
				}
			}
			
			@Override
			public void onNetDisconnect() {
				
			}
			
			@Override
			public void onError(String errorString) {
				
			}
		});
	}
	

}
