/*
 * Verifies the SMS code sent to the new number and completes the change. A 60-second countdown
 * runs on an AsyncTask and locks the resend button. Resending replaces vekey, and confirming
 * chains checkCode into changePhone using the returned cekey. On success it stores the new
 * "loginName", closes the ChangePhoneActivity instance found in the application's activity map,
 * and finishes. Back navigation asks for confirmation while the countdown is still running.
 */
package com.ralrenex.lorvinex.security;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.CheckCode;
import com.ralrenex.entity.Code;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class ChangePhoneCodeAcitivty extends LorvinexBaseActivity{
	
	Button confimBtn;
	TextView getCodeBtn;
	EditText codeEditText;
	TextView newPhoneText;
	String phone;
	String vekey;
	String phoneCall;
	TextView phoneCallText;
	
	 @Override
	protected int getLayoutId() {
		return R.layout.activity_change_phone_code;
	}

	@Override
	protected void initialize() {
		// These extras come from ChangePhoneActivity.checkPhone. initView reads phone and
		// phoneCall, so they must be set before it runs.
		phone = getIntent().getStringExtra("phone");
		vekey = getIntent().getStringExtra("vekey");
		phoneCall = getIntent().getStringExtra("phoneCall");
	}

	SimpleTimer mTimer;
	@Override
	protected void initView() {
		confimBtn = (Button) findViewById(R.id.confimBtn);
		getCodeBtn = (TextView) findViewById(R.id.getCodeBtn);
		codeEditText  = (EditText) findViewById(R.id.codeEditText);
		newPhoneText = (TextView) findViewById(R.id.newPhoneText);
		phoneCallText = (TextView) findViewById(R.id.phoneCallText); 
		codeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A code must be exactly 4 characters; any other length disables confirm.
				if(s.toString().length() == 4){
					confimBtn.setEnabled(true);
				}else{
					confimBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		newPhoneText.setText(phone);
		phoneCallText.setText(SpannableBuilder.createHasPhone(phoneCall));
		
		// A code was just sent before this screen opened, so stamping the time here feeds
		// ChangePhoneActivity's 60-second gate.
		LorvinexConfig.setIntByKey("changeCodeTime", (int) (System.currentTimeMillis() / 1000) );
		mTimer = new SimpleTimer(60 );
		mTimer.execute();
		
		getCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On success, the new vekey replaces the old one so that confirm checks the latest
				// code. The timestamp and the 60-second countdown both restart.
				UserHttpManage.getInstance().requestCode(phone, 4, new AbstractHttpRepsonse() {
					
					@Override
					public void onSucces(Object t, boolean isCache) {
						Code code = (Code) t;
						if(code.getS() != 1){
							showMsg(code.getErr_str());
						}else{
							vekey = code.getD().getVekey();
							LorvinexConfig.setIntByKey("changeCodeTime", (int) (System.currentTimeMillis() / 1000) );
							mTimer = new SimpleTimer(60 );
							mTimer.execute();
						}
					}
				});
			}
		});
		
		confimBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress dialog stays up across both chained requests, and each completion
				// path dismisses it.
				progressDialog.DialogCreate().setMessage("请稍后");
				UserHttpManage.getInstance().checkCode(vekey, codeEditText.getText().toString(), 4, new OnHttpResponseListener() {
					
					@Override
					public void onSucces(Object entity, boolean isCache) {
						CheckCode checkCode = (CheckCode) entity;
						if(checkCode.getS() != 1){
							progressDialog.dismiss();
							showMsg(checkCode.getErr_str());
						}else{
							// The cekey returned by a passed code check is the only input
							// changePhone receives.
							UserHttpManage.getInstance().changePhone(checkCode.getD().getCekey(), new OnHttpResponseListener() {
								
								@Override
								public void onSucces(Object entity, boolean isCache) {
									progressDialog.dismiss();
									BaseEntity baseEntity = (BaseEntity) entity;
									if(baseEntity.getS() != 1){
										showMsg(baseEntity.getErr_str());
									}else{
										showMsg("更换成功");
										// Storing the new number as "loginName" keeps
										// ChangePhoneActivity's displayed number and same-number
										// check in step with the change.
										LorvinexConfig.setStringByKey("loginName", phone);
										// The earlier screen is looked up by its simple class name
										// and finished, so going back does not land on it.
										if(application.getActivityMap().get(ChangePhoneActivity.class.getSimpleName()) != null){
											application.getActivityMap().get(ChangePhoneActivity.class.getSimpleName()).finish();
										}
										finish();
									}
								}
								
								@Override
								public void onNetDisconnect() {
									progressDialog.dismiss();
								}
								
								@Override
								public void onError(String errorString) {
									progressDialog.dismiss();
								}
							});;
						}
					}
					
					@Override
					public void onNetDisconnect() {
						progressDialog.dismiss();
					}
					
					@Override
					public void onError(String errorString) {
						progressDialog.dismiss();
					}
				});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// stop() only sets a flag, so the background loop exits after its current one-second
		// sleep.
		if(mTimer != null && !mTimer.isCancelled())
			mTimer.stop();
		super.onDestroy();
	}
	
	private class SimpleTimer extends AsyncTask<Void, Integer, Void>{

		private int currentTime;
		private  boolean isForceStop;
		
		public SimpleTimer(int time){
			this.isForceStop = false;
			currentTime = time;
		}
		
		@Override 
		protected Void doInBackground(Void... params) {
			// Starting from 60, this publishes 60 down to 1, once per second, and ends when the
			// count reaches 0. The flag checked after each sleep ends it early.
			while(currentTime != 0){
				publishProgress(currentTime);
				currentTime--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(isForceStop)
					break;
			}
			return null;
		}

		public void stop(){
			isForceStop = true;
		}
		
		public boolean isStop(){
			return isForceStop;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// This runs on the UI thread and shows the remaining seconds on the disabled resend
			// button.
			getCodeBtn.setEnabled(false);
			getCodeBtn.setText(values[0] + "秒后重发");
		}
		
		@Override
		protected void onPostExecute(Void result) {
			getCodeBtn.setEnabled(true);
			getCodeBtn.setText("发送验证码");
			// Setting the flag on completion makes isStop() true, so back navigation stops asking
			// once the countdown ends.
			isForceStop = true;
		}
		
	
	}
	
	@Override
	public void goBack(View v) {
		// While the countdown is running, leaving asks for confirmation. Once it has finished or
		// been stopped, normal back handling applies.
		if(mTimer != null && !mTimer.isStop()){
			showDialog();
		}else{
			super.goBack(v);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(mTimer != null && !mTimer.isStop()){
			showDialog();
		}else{
			super.onBackPressed();
		}
	}
	
	public void showDialog(){
		LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(ChangePhoneCodeAcitivty.this).setMessage("验证码略有延迟，确定返回并重新开始？")
			.setNegativeButton("等待", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        }
		    }).setPositiveButton("返回", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	// The confirm button stops the countdown and closes the screen; the wait
		        	// button only dismisses the dialog.
		        	if(mTimer != null && !mTimer.isCancelled()){
						mTimer.stop();
					}
					finish();
		        }
		    }).create();
		dialog.show();
	}
}
