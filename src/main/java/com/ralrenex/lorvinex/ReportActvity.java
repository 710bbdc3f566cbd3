/*
 * Lets the user report a target, identified by the type and id in the launching Intent, by
 * choosing one of five reasons and typing a description. Tapping a reason row moves the single
 * visible tick and sets selectedType, with reason 1 preselected in onCreate. Submitting sends the
 * reason, text, id and type through ApiClient. canSubmit blocks a second request until
 * ReportCallback answers, and on success the screen closes.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrenex.entity.BaseEntity;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class ReportActvity extends BaseActivity2 {

	// 常量
	public final static String EXTRA_TYPE = "TYPE";
	public final static String EXTRA_ID = "ID"; // 举报对象的ID

	private ApiClient apiClient;

	// 数据定义
	private boolean canSubmit = true;
	private int targetType;
	private int targetId;
	private int selectedType;
	private View selectedTick;

	// 控件
	private EditText reportInput;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_report;
	}

	@Override
	protected void initialize() {
		apiClient = ApiClient.getInstance();
	}

	@Override
	protected void initView() {
		reportInput = (EditText) findViewById(R.id.input_report);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is used when the Intent lacks the extra.
		targetType = getIntent().getIntExtra(EXTRA_TYPE, -1);
		targetId = getIntent().getIntExtra(EXTRA_ID, -1);
		// Reason 1 is preselected, so a report always carries a reason.
		selectTypeOne();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		hideInputMethod();
		super.finish();
	}

	/**
	 * 点击了提交按钮
	 */
	public void onClickSubmit(View v) {
		String content = reportInput.getText().toString().trim();
		// Blank or whitespace-only text is rejected locally and never sent.
		if (TextUtils.isEmpty(content)) {
			showMsg("请描述举报内容");
		} else {
			submitReport(targetId, selectedType, targetType, content);
		}
	}

	/**
	 * 提交举报
	 */
	private void submitReport(int reportedId, int reason, int type,
			String detail) {
		if (canSubmit) {
			canSubmit = false;
			apiClient.report(reason, detail, reportedId, type,
					new ReportCallback());
		}
	}

	/**
	 * 举报成功
	 */
	private void onReportSuccess() {
		showMsg("举报成功");
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(reportInput.getWindowToken(), 0);
		finish();
	}

	// 选项处理==========================
	private void showTick(View tick) {
		// Only one tick is visible at a time; on the first call there is no previous tick to hide.
		if (selectedTick != null) {
			selectedTick.setVisibility(View.GONE);
		}
		tick.setVisibility(View.VISIBLE);
		selectedTick = tick;
	}

	private void selectTypeOne() {
		View tick = findViewById(R.id.iv_tick_1);
		showTick(tick);
		// Reason numbers 1 to 5 follow the row order and are sent as the report reason.
		selectedType = 1;
	}

	private void selectTypeTwo() {
		View tick = findViewById(R.id.iv_tick_2);
		showTick(tick);
		selectedType = 2;
	}

	private void selectTypeThree() {
		View tick = findViewById(R.id.iv_tick_3);
		showTick(tick);
		selectedType = 3;
	}

	private void selectTypeFour() {
		View tick = findViewById(R.id.iv_tick_4);
		showTick(tick);
		selectedType = 4;
	}

	private void selectTypeFive() {
		View tick = findViewById(R.id.iv_tick_5);
		showTick(tick);
		selectedType = 5;
	}

	public void onClickReportItems(View v) {
		switch (v.getId()) {
		case R.id.group_type_1:
			selectTypeOne();
			break;

		case R.id.group_type_2:
			selectTypeTwo();
			break;

		case R.id.group_type_3:
			selectTypeThree();
			break;

		case R.id.group_type_4:
			selectTypeFour();
			break;

		case R.id.group_type_5:
			selectTypeFive();
			break;

		default:
			break;
		}
	}

	// 错误处理---------------------
	private void onReportError(int status) {
		// Negative statuses not listed here show nothing.
		switch (status) {
		case -1:
			showMsg("没有登录");
			break;
			
		case -2:
			showMsg("sesskey过期");
			break;			

		case -4:
			showMsg("举报原因有误");
			break;
			
		case -5:
			showMsg("举报详情不能超过500个字符");
			break;
			
		case -6:
			showMsg("举报用户模块id有误");
			break;
			
		case -7:
			showMsg("举报类型有误");		

		default:
			break;
		}
	}

	// 举报回复-----------------
	private class ReportCallback implements ResponseCallback2 {

		@Override
		public void onSucces(Object result) {
			canSubmit = true;
			BaseEntity entity = (BaseEntity) result;
			int status = entity.getS();
			// 1 is success, 0 is a system error and negatives are specific errors; other positive
			// values do nothing.
			if (status == 1) { // 成功
				onReportSuccess();
			} else if (status == 0) {
				showMsg("系统错误");
			} else if (status < 0) {
				onReportError(status);
			}
		}

		@Override
		public void onError(String msg) {
			// Failures and disconnects only re-enable submission, with no message shown.
			canSubmit = true;
		}

		@Override
		public void onNetDisconnect() {
			canSubmit = true;
		}
	}
}
