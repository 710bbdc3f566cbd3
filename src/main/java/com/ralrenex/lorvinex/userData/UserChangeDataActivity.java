/*
 * Edits one text value and hands it back to the caller. The labels, limits and result code all
 * come from a ChangeDataInfo passed as the changeInfo extra. initialize reads that object or falls
 * back to its defaults. initView applies it to the views and keeps a live length counter. On
 * confirm it returns the trimmed text under resultValue, using the info's result code as the
 * activity result code, so one screen serves several fields that are told apart only by that code.
 */
package com.ralrenex.lorvinex.userData;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.Serializable;

public class UserChangeDataActivity extends LorvinexBaseActivity {
	public static final String CHANGEINFO = "changeInfo";
	public static final String RESULT_VALUE = "resultValue";
	/**
	 * These are the result codes callers put in ChangeDataInfo; NAME_RESULT_CODE also turns on the
	 * 10-character nickname check.
	 */
	public static final int WEIGHT_RESULT_CODE = 61704;
	public static final int SIGN_RESULT_CODE = 61703;
	public static final int NAME_RESULT_CODE = 61702;
	public static final int DESC_RESULT_CODE = 0x0109; // 描述

	TextView ChangeDataTitleText, changeEditTitle, InputHint, numHint, changeDateConfim;
	EditText changeEditText;

	ChangeDataInfo mChangeDataInfo;

	@Override
	protected void initialize() {
		mChangeDataInfo = (ChangeDataInfo) this.getIntent().getSerializableExtra(CHANGEINFO);
		// With no extra, the defaults apply: empty text, plain text input, single line, a limit of
		// 30 and result code 0.
		if (mChangeDataInfo == null)
			mChangeDataInfo = new ChangeDataInfo();
	}

	@Override
	protected void initView() {
		try {
			ChangeDataTitleText = (TextView) findViewById(R.id.ChangeDataTitleText);
			changeDateConfim = (TextView) findViewById(R.id.changeDateConfim);
			changeEditTitle = (TextView) findViewById(R.id.changeEditTitle);
			changeEditText = (EditText) findViewById(R.id.changeEditText);
			numHint = (TextView) findViewById(R.id.numHint);
			// A positive height turns the box into a taller area with text anchored top-left, for
			// longer entries.
			if (mChangeDataInfo.getMHeight() > 0) {
				ViewGroup.LayoutParams layoutParams = changeEditText.getLayoutParams();
				layoutParams.height = mChangeDataInfo.getMHeight();
				changeEditText.setLayoutParams(layoutParams);
				changeEditText.setHeight(mChangeDataInfo.getMHeight());
				changeEditText.setGravity(Gravity.TOP | Gravity.LEFT);
				changeEditText.setPadding(8, 8, 8, 8);
			}
			ChangeDataTitleText.setText(mChangeDataInfo.getTitle());
			changeEditTitle.setText(mChangeDataInfo.getEditTitle());
			changeEditText.setText(mChangeDataInfo.getEditValue());
			changeEditText.setInputType(mChangeDataInfo.getInputType());
			changeEditText.setSingleLine(mChangeDataInfo.isSignLine());
			// The counter shows current length over the limit, for example "0/30" for an empty
			// value with the default limit.
			numHint.setText(mChangeDataInfo.getEditValue().length() + "/" + mChangeDataInfo.getMaxSize());

			changeEditText.setSelection(changeEditText.getText().toString().length());

			changeDateConfim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Length is checked before trimming, so 11 characters that include spaces are
					// refused for a nickname even if trimming would leave 10.
					if (mChangeDataInfo.getResultCode() == NAME_RESULT_CODE && changeEditText.getText().toString().length() > 10) {
						showMsg("昵称不能超过10个字哦");
					} else {
						Intent intent = new Intent();
						intent.putExtra(RESULT_VALUE, changeEditText.getText().toString().trim());
						setResult(mChangeDataInfo.getResultCode(), intent);
						finish();
					}
				}
			});
			changeEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					// Cuts off anything past maxSize; pasting 35 characters with a limit of 30
					// keeps the first 30. The setText call fires this callback again, but the text
					// then equals the limit, so it does not loop.
					if (changeEditText.getText().toString().length() > mChangeDataInfo.getMaxSize()) {
						String substring = changeEditText.getText().toString().substring(0, mChangeDataInfo.getMaxSize());
						changeEditText.setText(substring);
						changeEditText.setSelection(changeEditText.getText().toString().length());
					}
					numHint.setText(changeEditText.getText().toString().length() + "/" + mChangeDataInfo.getMaxSize());
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_data;
	}

	public static class ChangeDataInfo implements Serializable {
		int MHeight;
		String title, editValue, editTitle;
		int inputType, resultCode;
		/**
		 * This is the default character limit, used by both the truncation and the counter.
		 */
		int maxSize = 30;

		boolean isSignLine = true;

		public int getMHeight() {
			return MHeight;
		}

		public void setMHeight(int MHeight) {
			this.MHeight = MHeight;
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

		/**
		 * Null or empty becomes "" and is stored, so length() calls on the result never see null.
		 */
		public String getEditValue() {
			if (TextUtils.isEmpty(editValue)) {
				this.editValue = "";
			}
			return editValue;
		}

		public void setEditValue(String editValue) {
			this.editValue = editValue;
		}

		/**
		 * 0 means unset and is replaced with plain text input.
		 */
		public int getInputType() {
			if (inputType == 0) {
				this.inputType = InputType.TYPE_CLASS_TEXT;
			}
			return inputType;
		}

		public void setInputType(int inputType) {
			this.inputType = inputType;
		}

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public boolean isSignLine() {
			return isSignLine;
		}

		public void setSignLine(boolean isSignLine) {
			this.isSignLine = isSignLine;
		}

		public void setMaxSize(int maxSize) {
			this.maxSize = maxSize;
		}

		public int getMaxSize() {
			return maxSize;
		}
	}

}
