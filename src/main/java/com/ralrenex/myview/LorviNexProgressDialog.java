/*
 * Shows a loading dialog with the MyDialog style, building its views in onCreate. show() and
 * cancel() both pass the description TextView and ProgressBar to an optional OnDialogListener. The
 * listener can also take over the back key. Because the views only exist after the first show(),
 * setText and setType need that call first, while updateText is guarded.
 */
package com.ralrenex.myview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

public class LorviNexProgressDialog extends Dialog {

	Activity mContext;

	private ProgressBar mProgressBar;

	private TextView mtextDescription;

	private OnDialogListener mListener;

	/**
	 * When true, the back key goes to the listener and the dialog stays open. It defaults to
	 * false, which keeps the normal cancel.
	 */
	private boolean isBackPressed = false;

	public LorviNexProgressDialog(Activity context) {
		super(context, R.style.MyDialog);
		this.mContext = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isShowing(); // 显示时消费触摸事件
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Dialog calls this on the first show(), so both view fields are null before then.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_view);
		mtextDescription = (TextView) findViewById(R.id.progressDescription);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}
	
	/**
	 * Shows the dialog and returns it so calls chain, e.g. showLoading().updateText("...").
	 */
	public LorviNexProgressDialog DialogCreate(){
		show();
		return this;
	}

	/** 旧版页面的名字：显示并返回本对话框 */
	public LorviNexProgressDialog showLoading() {
		return DialogCreate();
	}

	/** 旧版页面用：改进度说明文字 */
	public LorviNexProgressDialog updateText(String msg) {
		if (mtextDescription != null) {
			mtextDescription.setText(msg);
		}
		return this;
	}

	public void setEnbleBack(boolean isBackPressed) {
		this.isBackPressed = isBackPressed;
	}

	/**
	 * 监听返回
	 */
	@Override
	public void onBackPressed() {
		if (isBackPressed) {
			if (mListener != null) {
				mListener.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void dismiss() {
		// Skips dismissal when not showing, so repeated calls or a call before show() do nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show(), so onCreate has already filled the views passed to the
		// listener.
		if (mListener != null) {
			mListener.onShow(mtextDescription, mProgressBar);
		}
	}

	public void setMessage(String msg) {

	}

	public LorviNexProgressDialog setText(String msg) {
		setType(msg);
		return this;
	}

	public LorviNexProgressDialog setType(String msg) {
		mProgressBar.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public void cancel() {
		// The listener runs after the cancel, which also triggers the back key's default path when
		// back handling is not enabled.
		super.cancel();
		if (mListener != null) {
			mListener.onCancel(mtextDescription, mProgressBar);
		}
	}

	public void setOnDialogListener(OnDialogListener listener) {
		this.mListener = listener;
	}

	public static interface OnDialogListener {
		public void onShow(TextView textDes, ProgressBar pb);
		
		public void onCancel(TextView textDes, ProgressBar pb);

		public void onBackPressed();
	}

	/**
	 * Empty implementations let callers override only the callbacks they need.
	 */
	public static class SimpleOnDialogListener implements OnDialogListener {

		@Override
		public void onShow(TextView textDes, ProgressBar pb) {

		}
		
		@Override
		public void onCancel(TextView textDes, ProgressBar pb) {

		}

		@Override
		public void onBackPressed() {

		}

	}

}
