/*
 * Lets the user enter an invite code, check it with the server and, once it is accepted, show a
 * result screen and then close with RESULT_OK. A text watcher guarded by the isSetText flag forces
 * typed text to upper case. The next button sends the trimmed code through
 * AngelHttpManage.checkInviteCode, and a success status opens InviteResultActivity for a result.
 * onActivityResult passes RESULT_OK back to this screen's own caller, while the no-code link opens
 * a dialog whose code text is styled by CustomSpan.
 */
package com.ralrenex.lorvinex.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class InviteCodeActivity extends LorvinexBaseActivity {
	
	/**
	 * Request code used both when starting InviteResultActivity and when matching its result in
	 * onActivityResult.
	 */
	public static final int PAY_REQUEST_CODE = 313;
	EditText codeEditText;
	Button nextBtn;
	TextView noCodeText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_code;
	}

	@Override
	protected void initialize() {
		
		
	}

	@Override
	protected void initView() {
		codeEditText = (EditText) id(R.id.codeEditText);
		nextBtn = (Button) id(R.id.nextBtn);
		noCodeText = (TextView)id(R.id.noCodeText);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank or spaces-only entry, such as "  ", trims to length 0, so it shows a
				// prompt and never reaches the server.
				if(codeEditText.getText().toString().trim().length() == 0){
					showMsg("请输入邀请码");
				}else{
					AngelHttpManage.getInstance().checkInviteCode(
							codeEditText.getText().toString().trim(),
							new OnHttpResponseListener() {

								@Override
								public void onSucces(Object response, boolean isCache) {
									BaseEntity baseEntity = (BaseEntity) response;
									// Any status other than 1 counts as rejected, and the server's
									// error text is shown instead of moving on.
									if(baseEntity.getS() != 1){
										showMsg(baseEntity.getErr_str());
									}else{
										Intent intent = new Intent(that, InviteResultActivity.class);
										startActivityForResult(intent, PAY_REQUEST_CODE);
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
		});
		
		codeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// setText below re-enters this callback; the flag skips that pass
				if(isSetText){
					isSetText = false;
				}else{
					isSetText = true;
					codeEditText.setText(new StringBuilder(codeEditText.getText().toString().toUpperCase()));
					// setText replaces the whole content, so the cursor is moved back to the end
					// and typing continues after the last character.
					codeEditText.setSelection(codeEditText.getText().toString().length());
				}
				
				
			}
		});
		
		noCodeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// InviteResultActivity sets RESULT_OK inside its finish(), so once a code is accepted and
		// that screen closes, this screen closes as well.
		if(requestCode == PAY_REQUEST_CODE && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	public void showDialog(){
		String pStr = "邀请码：RBBBB";
		LorvinexTextDialog.Builder alertDialog = new LorvinexTextDialog.Builder(
				this).setSpannable(
				getSpannableString(pStr, pStr.length() - 5, pStr.length()));
		alertDialog.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		LorvinexTextDialog dialog = alertDialog.create();

		dialog.show();
	}
	
	/**
	 * 创建点击字体样式
	 */
	private Spannable getSpannableString(String pStr, int pStart, int pEnd) {

		Spannable spannable = null;
		// A null string yields null, and no span is made.
		if (pStr == null) {
			return null;
		}
		spannable = new SpannableString(pStr);
		
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the style.
		spannable.setSpan(new CustomSpan(), pStart, pEnd,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	/**
	 * Span used for its look: its range is drawn without an underline, in the home_tab_selected
	 * colour.
	 */
	private class CustomSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.setColor(getResources().getColor(R.color.home_tab_selected));
		}

		@Override
		public void onClick(View widget) {

		}
	}
	
	/**
	 * Starts false, and each afterTextChanged pass flips it, so only every other pass rewrites the
	 * text.
	 */
	boolean isSetText;
}
