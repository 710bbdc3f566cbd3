/*
 * Login screen that restores saved phone and password values and enables the login button only
 * while both inputs are long enough. On login it passes the trimmed credentials to
 * NameFormatter.loginWith. One text watcher and the click listeners all receive this activity.
 */
package com.ralrenex.lorvinex;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrenex.util.NameFormatter;
import com.lorvinex.config.LorvinexConfig;

public class LoginActivity extends BaseActivity {
	public static final String INFO_FLAG = "infoFlag";
	EditText phoneEdit;
	EditText passwordEdit;
	Button loginButton;
	Button registerButton;
	Button forgetPasswordButton;
	ImageButton clearNumButton;
	ImageButton clearPasswordButton;
	ImageView backgroundImage;
	/**
	 * One watcher instance serves both fields and exists before initView runs, since field
	 * initializers run at construction.
	 */
	TextWatcher textWatcher = new LoginTextWatcher(this);
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {
		phoneEdit = (EditText) findViewById(R.id.loginPhone);
		passwordEdit = (EditText) findViewById(R.id.loginPassword);
		loginButton = (Button) findViewById(R.id.loginButton);
		clearNumButton = (ImageButton) findViewById(R.id.btn_clear_num);
		clearPasswordButton = (ImageButton) findViewById(R.id.btn_clear_password);
		registerButton = (Button) findViewById(R.id.bt_head_register);
		forgetPasswordButton = (Button) findViewById(R.id.tv_forget_password);
		backgroundImage = (ImageView) findViewById(R.id.imageBg);
		
		//添加监听器
		loginButton.setOnClickListener(new LoginButtonClickListener(this));
		clearNumButton.setOnClickListener(new ClearNumClickListener(this));
		clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		forgetPasswordButton.setOnClickListener(new ForgetPasswordClickListener(this));
		phoneEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		
		phoneEdit.setText(LorvinexConfig.getStringByKey("loginName"));
		passwordEdit.setText(LorvinexConfig.getStringByKey("loginPass"));
		// Called after restoring saved credentials so the button state matches them right away.
		updateLoginButtonState();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the closing transition uses the top_out animation.
		overridePendingTransition(R.anim.anim_nochange, R.anim.top_out);
	}
	
	public void updateLoginButtonState(){
		int phone = phoneEdit.getText().toString().trim().length();
		int pwd = passwordEdit.getText().toString().trim().length();
		// Lengths are counted after trimming: an 11-character phone with a 6-character password
		// enables the button, while a 10-character phone disables it.
		if(phone >= 11 && pwd >= 6)	loginButton.setEnabled(true);
		else										loginButton.setEnabled(false);
		
	}
	
	public void login(){
		if(!checkSocketIsOnLine()) return;
		String userName = phoneEdit.getText().toString().trim();
		String pw = passwordEdit.getText().toString().trim();
		// Both checks use trimmed text, so whitespace-only input counts as empty.
		if(TextUtils.isEmpty(userName)) showMsg("用户名不能为空哦");
		else if(TextUtils.isEmpty(pw))  showMsg("用户密码不能为空哦");
			else{
				progressDialog.build().setMessage("请稍后");
				NameFormatter.loginWith(userName, pw, new LoginCallback(this) );
			}
	}
}
