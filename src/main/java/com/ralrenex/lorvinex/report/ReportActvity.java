/*
 * Report screen opened with an intent that carries TYPE, ID and isAngel. onCreate reads the target
 * and type, preselects reason 1 and shows the block option only for type 1 when isAngel is not 1.
 * onClickReportItems moves a single visible tick and sets one of five reasons. onClickSubmit
 * checks the text, and reqReport sends it through UserHttpManage. The isReturn flag allows only
 * one request until ReportListener receives an outcome. On success, resReport hides the keyboard,
 * may block the contact, sets a result and finishes.
 */
package com.ralrenex.lorvinex.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 举报页面
 *
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class ReportActvity extends LorvinexBaseActivity {

	/** 举报ID **/
	public static final String ID = "ID";
	/** 举报类型 **/
	public static final String TYPE = "TYPE";
	// Passed to setResult after a successful report; XyReportActivity uses the same value.
	public static final int RESULT_CODE = 18262;
	private UserHttpManage mHttpManage;
	/** 选中的原因 **/
	private int mReason;
	/** 选择的图标 **/
	private View mCurrentCb;
	/** 举报的类型 **/
	private int mType;
	/** 举报内容 **/
	private EditText mInputView;
	// Id of the reported target; for type 3 it is narrowed from the long extra kept in tribeId.
	private int mId;

	// True while no request is in flight. reqReport clears it and every ReportListener callback
	// sets it back, so repeated taps send one request.
	private boolean isReturn = true;

	RelativeLayout addForbinLayout;
	CheckBox isaddForbinBox;
	public static final String IS_ANGEL = "isAngel";
	int isAngel = 0;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_report;
	}

	@Override
	protected void initialize() {

		isAngel = getIntent().getIntExtra(IS_ANGEL, 0);
		mHttpManage = UserHttpManage.getInstance();
	}

	@Override
	protected void initView() {

		mInputView = (EditText) findViewById(R.id.input_report);
	}

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		mType = getIntent().getIntExtra(TYPE, -1);
		// Type 3 carries its id as a long extra; other types read an int extra, defaulting to -1
		// when absent.
		if (mType == 3) {
			tribeId = getIntent().getLongExtra(ID, -1);
			mId = (int) tribeId;
		} else {
			mId = getIntent().getIntExtra(ID, -1);
		}
		// Reason 1 starts selected, so submitting without tapping a reason sends reason 1.
		onClickType1();
		addForbinLayout = (RelativeLayout) id(R.id.addForbinLayout);
		isaddForbinBox = (CheckBox) id(R.id.isaddForbinBox);

		if (mType == 1 && isAngel!=1) {
			addForbinLayout.setVisibility(View.VISIBLE);
		} else {
			addForbinLayout.setVisibility(View.GONE);
			// Unchecked when hidden, so the isForbin extra that resReport returns is false for
			// these cases.
			isaddForbinBox.setChecked(false);
		}

	}

	long tribeId;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The keyboard is hidden before the base finish runs, so every exit path, including
		// resReport, goes through it.
		hideInputMethod();
		super.finish();
	}

	/**
	 * 提交举报
	 * 
	 * @param v
	 */
	public void onClickSubmit(View v) {

		// 判断有没有内容
		String detail = mInputView.getText().toString().trim();
		// Only emptiness after trimming is checked here; there is no minimum length on this
		// screen.
		if (TextUtils.isEmpty(detail)) {
			showMsg("请描述举报内容");
			return;
		}
		reqReport(mId, mReason, mType, detail);
	}

	/**
	 * 请求举报
	 * 
	 * @param id
	 *            举报Id
	 * @param reason
	 *            举报原因
	 * @param type
	 *            举报类型
	 * @param detail
	 *            举报详细原因
	 */
	private void reqReport(int id, int reason, int type, String detail) {
		// A tap while a request is pending does nothing, since the flag is only restored by the
		// listener.
		if (isReturn) {
			isReturn = false;
			int isAddBlack = 0;
			// Only type 1 reports can ask to block; every other type sends 0.
			if (type == 1) {
				isAddBlack = isaddForbinBox.isChecked() ? 1 : 0;
			}
			// The empty string fills the slot that XyReportActivity uses for comma-joined picture
			// URLs, so this screen sends no images.
			mHttpManage.report(isAddBlack, reason, detail, id, type, "",
					new ReportListener());
		}

	}

	/**
	 * 举报回复
	 */
	private void resReport() {

		showMsg("举报成功");
		// The keyboard is dismissed explicitly before the success result is delivered.
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);

		// The contact is added to the block list only for type 1 with the box ticked.
		if (mType == 1) {
			if (isaddForbinBox.isChecked()) {
				YWIMCoreHelper.addBlackContact(mId);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("isForbin", isaddForbinBox.isChecked());

		setResult(RESULT_CODE, intent);
		finish();
	}

	/**
	 * 切换举报类型选择图标
	 * 
	 * @param v 当前选中的图标
	 */
	private void changeSelectCb(View v) {
		// On the first call from onCreate no tick is shown yet, so there is nothing to hide.
		if (mCurrentCb != null) {
			mCurrentCb.setVisibility(View.GONE);
		}
		v.setVisibility(View.VISIBLE);
		mCurrentCb = v;
	}

	private void onClickType1() {

		changeSelectCb(findViewById(R.id.iv_tick_1));
		mReason = 1;
	}

	private void onClickType2() {

		changeSelectCb(findViewById(R.id.iv_tick_2));
		mReason = 2;
	}

	private void onClickType3() {

		changeSelectCb(findViewById(R.id.iv_tick_3));
		mReason = 3;
	}

	private void onClickType4() {

		changeSelectCb(findViewById(R.id.iv_tick_4));
		mReason = 4;
	}

	private void onClickType5() {

		changeSelectCb(findViewById(R.id.iv_tick_5));
		mReason = 5;
	}

	/**
	 * 点击选择举报事项
	 * 
	 * @param view
	 */
	public void onClickReportItems(View view) {
		// Group ids map to reasons 1 to 5; any other id leaves the reason unchanged.
		switch (view.getId()) {
			case R.id.group_type_1 :
				onClickType1();
				break;
			case R.id.group_type_2 :
				onClickType2();
				break;
			case R.id.group_type_3 :
				onClickType3();
				break;
			case R.id.group_type_4 :
				onClickType4();
				break;
			case R.id.group_type_5 :
				onClickType5();
				break;

			default :
				break;
		}
	}

	/**
	 * 请求的监听器
	 */
	private class ReportListener implements OnHttpResponseListener {

		@Override
		public void onSucces(Object response, boolean isCache) {
			// Restored before the status check, so any server reply re-enables submitting.
			isReturn = true;
			BaseEntity baseEntity = (BaseEntity) response;
			int status = baseEntity.getS();
			// Status 1 is success and 0 shows a generic error. Negative values show the server's
			// error text. Other positive values show nothing.
			if (status == 1) {
				resReport();
			} else if (status == 0) {
				showMsg("系统错误");
			} else if (status < 0) {
				showMsg(baseEntity.getErr_str());
			}
		}

		@Override
		public void onError(String error) {
			// Errors and disconnects only re-enable submitting; the user sees no message.
			isReturn = true;
		}

		@Override
		public void onNetDisconnect() {
			isReturn = true;
		}
	}
}
