/*
 * Provides a single-field text editor that callers configure through a serializable ChangeInfo
 * passed under CHANGE_INFO_KEY. initialize reads it or falls back to defaults, and initView
 * applies its titles, text, input type, line mode, optional height and a length counter. The
 * confirm handler validates the trimmed input against the minimum and maximum lengths; a valid
 * value goes back to the caller under RESULT_VALUE_KEY with RESULT_OK and the screen finishes,
 * while invalid input only shows a message.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

/**
 * 更改个人资料
 */
public class UserChangeDataActivity extends BaseActivity2 {
	public static final int REQUEST_CHANGE_FIRST = 0xf106;
	public static final int REQUEST_CHANGE_SECOND = 0xf107;
	public static final int REQUEST_CHANGE_THIRD = 0xf108;
	public static final String CHANGE_INFO_KEY = "changeInfo";
	public static final String RESULT_VALUE_KEY = "resultValue";
	
	
	TextView titleView;
	TextView editTitleView;
	TextView confirmView;
	EditText editText;
	TextView subtitleView;
	TextView numHintView;
	ChangeInfo changeInfo;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_data;
	}

	@Override
	protected void initialize() {
		changeInfo = (ChangeInfo)getIntent().getSerializableExtra(CHANGE_INFO_KEY);
		// A missing extra gives default settings: empty text, plain text input, single line, no
		// minimum and a maximum of 30.
		if(changeInfo == null){
			changeInfo = new ChangeInfo();
		}
	}

	@Override
	protected void initView() {
		// An exception while binding is printed and swallowed, and the steps after it, including
		// the listeners, do not run.
		try {
			titleView = (TextView)findViewById(R.id.ChangeDataTitleText);
			confirmView = (TextView)findViewById(R.id.changeDateConfim);
			editTitleView = (TextView)findViewById(R.id.changeEditTitle);
			editText = (EditText)findViewById(R.id.changeEditText);
			numHintView = (TextView)findViewById(R.id.numHint);
			// A positive height switches to a fixed-height box with text anchored top-left and
			// 8-pixel padding; the default 0 keeps the layout's height.
			if(changeInfo.getHeight()>0){
				ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
				layoutParams.height = changeInfo.getHeight();
				editText.setLayoutParams(layoutParams);
				editText.setHeight(changeInfo.getHeight());
				editText.setGravity(Gravity.LEFT|Gravity.TOP);
				editText.setPadding(8, 8, 8, 8);
			}
			titleView.setText(changeInfo.getTitle());
			editTitleView.setText(changeInfo.getEditTitle());
			editText.setText(changeInfo.getText());
			editText.setInputType(changeInfo.getInputType());
			editText.setSingleLine(changeInfo.isSingleLine());
			// The counter starts from the initial text; 5 characters with the default maximum
			// shows 5/30.
			numHintView.setText(changeInfo.getText().length()+"/"+changeInfo.getMaxLength());
			editText.setSelection(editText.getText().toString().length());//光标移到末尾
			//确认设置
			confirmView.setOnClickListener(new OnClickListener() {
				// Checks use the trimmed length while the counter shows the raw length, so "  ab "
				// shows 5 in the counter but counts as 2 here.
				@Override
				public void onClick(View v) {
					//获取editText的字符串
					String result = editText.getText().toString().trim();
					// 文字为空警告
					if(TextUtils.isEmpty(result)){
						showMsg("不能为空");
					}else if(result.length() < changeInfo.getMinLength()){
						//最少长度
						showMsg("最少"+changeInfo.getMinLength()+"个字");
					}else if(result.length() > changeInfo.getMaxLength()){
						
						// Too-long input is rejected only here; no length limit is set on the
						// EditText, so the counter can pass the maximum, for example 31/30.
						showMsg("最多"+changeInfo.getMaxLength()+"个字");
					}else{
						Intent data = new Intent();
						data.putExtra(RESULT_VALUE_KEY, (Serializable)result);
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}
			});
			//设置文本框改变监听事件
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					// Recounts the untrimmed text after every change.
					numHintView.setText(""+s.toString().length()+"/"+changeInfo.getMaxLength());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// ==========================================================
	public static class ChangeInfo implements Serializable{
		
		//标题
		String title;
		//编辑框标题
		String editTitle;
		//文本
		String text;
		int inputType;
		//最短字数
		int minLength;
		/**
		 * Defaults: at most 30 characters, single-line input.
		 */
		int maxLength = 30;
		boolean singleLine = true;
		/**
		 * Applied in pixels through LayoutParams; 0 or less keeps the layout height.
		 */
		int height;//高度
		
		public ChangeInfo() {
		}
		
		public int getHeight() {
			return height;
		}
		
		public void setHeight(int height) {
			this.height = height;
		}
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getEditTitle() {
			return editTitle;
		}
		public void setEditTitle(String editTitle) {
			this.editTitle = editTitle;
		}
		public String getText() {
			// A null or empty text is stored as an empty string, so initView's counter and setText
			// never receive null.
			if(TextUtils.isEmpty(text))
				text="";
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		/**
		 * An unset value of 0 is replaced by TYPE_CLASS_TEXT and stored, so later reads return
		 * that too.
		 */
		public int getInputType() {
			if(inputType==0)
				inputType = InputType.TYPE_CLASS_TEXT;
			return inputType;
		}
		public void setInputType(int inputType) {
			this.inputType = inputType;
		}
		public int getMinLength() {
			return minLength;
		}
		public void setMinLength(int minLength) {
			this.minLength = minLength;
		}
		public boolean isSingleLine() {
			return singleLine;
		}
		public void setSingleLine(boolean singleLine) {
			this.singleLine = singleLine;
		}
		public void setMaxLength(int maxLength) {
			this.maxLength = maxLength;
		}
		public int getMaxLength() {
			return maxLength;
		}
	}
}
