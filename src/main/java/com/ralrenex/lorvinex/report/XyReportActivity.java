/*
 * Report and feedback screen driven by a ReportUtil passed under ARGUMENTS, whose type picks the
 * wording, reason list and request. initView exits if no user is logged in or the argument is
 * missing, adds a SelectImageView fragment and sets a default reason. Picking a reason goes
 * through UserListDataActivity and returns in onActivityResult. The confirm button checks the
 * input, then upload sends any chosen images with XyUploadFile and joins their paths into picUrls.
 * sendReport calls feedBack or report, and ReportListener hands success to resReport, which
 * finishes the screen.
 */
package com.ralrenex.lorvinex.report;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.SelectImageView;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.userData.UserListDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Name:举报界面 <br>
 */
public class XyReportActivity extends LorvinexBaseActivity {

	/** 举报参数 **/
	public static final String ARGUMENTS = "arguments";
	/**
	 * Set after a successful report only; feedback finishes without a result.
	 */
	public static final int RESULT_CODE = 18262;
	/** 举报类型 **/
	public static final String TYPE = "TYPE";
	/**
	 * mReason indexes these arrays and the server receives mReason + 1, so the first entry goes as
	 * reason 1.
	 */
	public static final String[] REPORT_LIST = {"色情", "欺诈骗钱", "侮辱诋毁", "广告骚扰", "政治"};
	public static final String[] FEED_BACK_LIST = {"发展建议", "软件问题", "流程困惑", "商业合作"};

	private UserHttpManage mHttpManage;
	/** 选中的原因 **/
	private int mReason = -1;
	/** 举报内容 **/
	private EditText mInputView;

	private boolean isReturn = true;

	SelectImageView selectImageView;
	RelativeLayout addForbinLayout;
	CheckBox isaddForbinBox;
	LinearLayout reportLayout;
	TextView reportText;
	TextView confimText;
	TextView actionTitle;
	TextView reportTitle;
	ReportUtil reportUtil;
	/**
	 * Left at 0 unless the type is user; resReport reads it to decide on blocking and the isForbin
	 * extra.
	 */
	int isAddBlack;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_xy_report;
	}

	@Override
	protected void initialize() {
		mHttpManage = UserHttpManage.getInstance();
		reportUtil = (ReportUtil) getIntent().getSerializableExtra(ARGUMENTS);
	}

	@Override
	protected void initView() {

		if (!UserHelper.isLogin(XyReportActivity.this)) {
			finish();
			return;
		}

		if (reportUtil == null) {
			showMsg("参数错误");
			finish();
			return;
		}
		selectImageView = new SelectImageView();
		selectImageView.setParam(3, 3);
		selectImageView.setIsSelectMedio(false);
		selectImageView.setSelectMediaMenu(new String[]{"拍照", "相册"});
		// The fragment's getPathList is what upload reads later.
		getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, selectImageView).commit();

		addForbinLayout = (RelativeLayout) id(R.id.addForbinLayout);
		isaddForbinBox = (CheckBox) id(R.id.isaddForbinBox);
		reportLayout = (LinearLayout) id(R.id.reportLayout);
		reportText = (TextView) id(R.id.reportText);
		mInputView = (EditText) id(R.id.rent_complain_content);
		confimText = (TextView) id(R.id.rent_complain_confirm);
		actionTitle = (TextView) id(R.id.action_title);
		reportTitle = (TextView) id(R.id.reportTitle);

		reportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent noticeIntent = new Intent(XyReportActivity.this, UserListDataActivity.class);
				// The current index lets the list show the selection. onActivityResult tells the
				// lists apart by result code, not by request code 262.
				noticeIntent.putExtra("selectIndex", mReason);
				if (reportUtil.getType() == ReportUtil.TYPE_FEED_BACK) {
					noticeIntent.putExtra("flag", UserListDataActivity.FEED_BACK_RESULT_CODE);
				} else {
					noticeIntent.putExtra("flag", UserListDataActivity.REPORT_CHOISE_RESULT_CODE);
				}
				startActivityForResult(noticeIntent, 262);
			}
		});
		// The hint gives 10 to 100 characters, but the click handler checks only the 10-character
		// minimum.
		mInputView.setHint(reportUtil.getType() == ReportUtil.TYPE_FEED_BACK ? "反馈内容(10-100个字)" : "举报内容(10-100个字)");
		confimText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 判断有没有内容
				String reportStr = mInputView.getText().toString().trim();
				if (mReason == -1) {
					showMsg("请选择原因");
					return;
				}
				// Trimmed length, so 9 characters plus spaces is still rejected.
				if (reportStr.length() < 10) {
					showMsg("内容最少10个字符");
					return;
				}
				upload();
			}
		});
		actionTitle.setText(reportUtil.getType() == ReportUtil.TYPE_FEED_BACK ? "意见反馈" : "举报");
		if (reportUtil.getType() == ReportUtil.TYPE_USER) {
			addForbinLayout.setVisibility(View.VISIBLE);
		} else {
			addForbinLayout.setVisibility(View.GONE);
		}

		// Defaults: feedback starts at index 0 and a report at index 3, sent as reason 4.
		if (reportUtil.getType() == ReportUtil.TYPE_FEED_BACK) {
			mReason = 0;
			reportText.setText(FEED_BACK_LIST[mReason]);
			reportTitle.setText("反馈原因");
		} else {
			mReason = 3;
			reportText.setText(REPORT_LIST[mReason]);
			reportTitle.setText("举报原因");
		}
	}

	/**
	 * 发送请求
	 */
	public void sendReport() {
		String reportStr = mInputView.getText().toString().trim();
		if (reportUtil.getType() == ReportUtil.TYPE_FEED_BACK) {
			// Feedback sends no target id or block flag, only the reason, pictures and text.
			mHttpManage.feedBack(mReason + 1, picUrls, reportStr, new ReportListener());
		} else {
			if (reportUtil.getType() == ReportUtil.TYPE_USER) {
				isAddBlack = isaddForbinBox.isChecked() ? 1 : 0;
			}
			int id;
			// Group targets send tribleId narrowed to int; every other type sends id.
			if (reportUtil.getType() == ReportUtil.TYPE_GROUP) {
				id = (int) reportUtil.getTribleId();
			} else {
				id = reportUtil.getId();
			}
			mHttpManage.report(isAddBlack, mReason + 1, reportStr, id, reportUtil.getType(), picUrls, new ReportListener());
		}

	}

	/**
	 * 举报回复
	 */
	private void resReport() {
		if (reportUtil.getType() == ReportUtil.TYPE_FEED_BACK) {
			showMsg("感谢您的反馈");
		} else {
			showMsg("举报成功");
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
			// The block list is checked first, so an already blocked user is not added again.
			if (reportUtil.getType() == ReportUtil.TYPE_USER && isAddBlack == 1 && !YWIMCoreHelper.checkInBlackContact(reportUtil.getId())) {
				YWIMCoreHelper.addBlackContact(reportUtil.getId());
			}
			Intent intent = new Intent();
			intent.putExtra("isForbin", isAddBlack == 1 ? true : false);
			setResult(RESULT_CODE, intent);
		}
		finish();
	}

	/**
	 * Comma-joined picture paths, or empty when no image was chosen; upload sets it before each
	 * sendReport call.
	 */
	String picUrls = "";

	public void upload() {
		// 列表中只有占位项时没有图片需要上传
		if (selectImageView.getPathList().size() == 1) {
			picUrls = "";
			sendReport();
		} else {
			// The dialog is dismissed on both upload outcomes.
			progressDialog.DialogCreate().show();
			XyUploadFile uploadFile = new XyUploadFile(selectImageView.getPathList());
			uploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
				@Override
				public void onUploadComplete(String url) {
					progressDialog.dismiss();
					List<String> pics = new ArrayList<String>();
					for (XyImagePath imagePath : selectImageView.getPathList()) {
						// Entries with id -1 are skipped, so the placeholder never reaches
						// picUrls.
						if (imagePath.getId() != -1) {
							pics.add(imagePath.getPath());
						}
					}
					picUrls = "";
					for (int i = 0; i < pics.size(); i++) {
						// For pics [p1, p2], i=0 gives "p1," and i=1 gives "p1,p2"; no trailing
						// comma.
						picUrls = picUrls + pics.get(i) + (i == pics.size() - 1 ? "" : ",");
					}
					debugError("cImageUrl = " + picUrls.toString());
					sendReport();
				}

				@Override
				public void onUploadFailed() {
					progressDialog.dismiss();
					// No request is sent; confirming again restarts the upload.
					showMsg("图片上传失败");
				}
			});
			uploadFile.excute(9);
		}
	}


	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Every result goes to the fragment first so its photo picking still works.
		if (selectImageView != null) {
			selectImageView.onActivityResult(arg0, arg1, arg2);
		}

		// A null intent is ignored; a missing result extra falls back to index 0.
		if (arg1 == UserListDataActivity.FEED_BACK_RESULT_CODE && arg2 != null) {
			mReason = arg2.getIntExtra("result", 0);
			reportText.setText(FEED_BACK_LIST[mReason]);
		} else if (arg1 == UserListDataActivity.REPORT_CHOISE_RESULT_CODE && arg2 != null) {
			mReason = arg2.getIntExtra("result", 0);
			reportText.setText(REPORT_LIST[mReason]);
		}
	}


	/**
	 * 请求的监听器
	 */
	private class ReportListener implements OnHttpResponseListener {

		@Override
		public void onSucces(Object response, boolean isCache) {
			isReturn = true;
			BaseEntity baseEntity = (BaseEntity) response;
			int status = baseEntity.getS();
			// Any status other than 1 shows the server's error text.
			if (status == 1) {
				resReport();
			} else {
				showMsg(baseEntity.getErr_str());
			}
		}

		@Override
		public void onError(String error) {
			// Errors only re-enable the flag; the user sees no message.
			isReturn = true;
		}

		@Override
		public void onNetDisconnect() {
			isReturn = true;
		}
	}
}
