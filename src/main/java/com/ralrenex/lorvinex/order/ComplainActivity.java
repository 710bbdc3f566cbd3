/*
 * Screen for filing a complaint or an appeal about an order, with optional images. initialize
 * reads the user id, order id and action from the intent. Only the chat complain and chat appeal
 * actions set the label, title and hint; any other action, or a missing order id, sets next, and
 * initView then skips all wiring, as it also does when uid is 0. The confirm button runs
 * postComplain, which checks its input and calls upload. upload either sends with an empty image
 * string or uploads the picked images first, joins their paths and then calls sendReport; onSucces
 * handles the server reply.
 */
package com.ralrenex.lorvinex.order;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.SelectImageView;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ComplainActivity extends LorvinexBaseActivity implements OnClickListener,OnHttpResponseListener{
	public static final String ACTION_CHAT_ORDER_COMPLAIN = "ACTION_CHAT_ORDER_COMPLAIN";
	public static final String ACTION_RENT_ORDER_COMPLAIN = "ACTION_RENT_ORDER_COMPLAIN";
	public static final String ACTION_CHAT_ORDER_APPEAL = "ACTION_CHAT_ORDER_APPEAL";
	public static final String ACTION_RENT_ORDER_APPEAL = "ACTION_RENT_ORDER_APPEAL";
	public static final String EXTRA_USER_ID = "ADFSOFJSFNUIADAS";
	public static final String EXTRA_ORDER_ID = "DSGFASGAHDR";
	private TextView cIdLabel;
	private EditText cContent;
	private TextView cActionTitle;
	private String cMessages = "";
	private int cOrderId;
	private String cImageUrl;
	private String label;
	/**
	 * Set when the action is unsupported or the order id is missing; initView returns early when
	 * it is true.
	 */
	private boolean next;
	int uid;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rent_complain;
	}

	@Override
	protected void initialize() {
		cIdLabel = (TextView) id(R.id.rent_complain_order_id);
		cContent = (EditText) id(R.id.rent_complain_content);
		cActionTitle = (TextView) id(R.id.action_title);
		// A missing user id reads as 0, which initView treats as a reason to skip setup.
		uid = getIntent().getIntExtra(EXTRA_USER_ID, 0);
		String action = getIntent().getAction();
		// -1 is the default when the order id is missing; the code checks for it both here and in
		// postComplain.
		cOrderId = getIntent().getIntExtra(EXTRA_ORDER_ID,-1);
		debugError("action = " + action);
		if(action != null && cOrderId!=-1){
			if(action.equals(ACTION_CHAT_ORDER_COMPLAIN))
				initComplain();
			else if(action.equals(ACTION_CHAT_ORDER_APPEAL))
				initAppeal();
			else
				next = true;
		}else{
			debugError("The action is null or orderId is -1!!!");
			next = true;
		}
	}
	
	private void initComplain(){
		label = "投诉";
		cActionTitle.setText(label);
		cContent.setHint(label+"内容");
	}
	
	private void initAppeal(){
		label = "申诉";
		cActionTitle.setText(label);
		cContent.setHint(label+"内容");
	}

	@Override
	protected void initView() {
		// An early return leaves the confirm button without a listener and selectImageView null,
		// which is why onActivityResult checks for null.
		if(next || uid == 0)
			return;
		cIdLabel.setText(getString(R.string.order_number,cOrderId));
		id(R.id.rent_complain_confirm).setOnClickListener(this);

		selectImageView = new SelectImageView();
		selectImageView.setParam(3, 3);
		selectImageView.setIsSelectMedio(false);
		selectImageView.setSelectMediaMenu(new String[] { "拍照", "相册" });
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragmentContent, selectImageView).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rent_complain_confirm:
			postComplain();
			break;

		default:
			break;
		}
	}

	/**
	 * The order id is checked first, then the text; text made only of whitespace counts as empty
	 * once it is trimmed.
	 */
	private void postComplain() {
		if(cOrderId == -1)
			showMsg("订单号错误!");
		else if(cContent.getText().toString().trim().length() == 0)
			showMsg("申诉内容不能为空");
		else{
			upload();
		}
	}

	 SelectImageView selectImageView;

	public void upload() {
		// A single entry means only the add-image placeholder is present
		if (selectImageView.getPathList().size() == 1) {
			cImageUrl = "";
			sendReport();
		} else {
			// The progress dialog is dismissed in both the success callback and the failure
			// callback.
			progressDialog.DialogCreate().show();
			XyUploadFile xyUploadFile = new XyUploadFile(
					selectImageView.getPathList());
			xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

				@Override
				public void onUploadComplete(String url) {
					progressDialog.dismiss();
					List<String> pics = new ArrayList<String>();
					for (XyImagePath xyImagePath : selectImageView
							.getPathList()) {
						// Entries whose id is -1 are left out of the list of paths to send.
						if (xyImagePath.getId() == -1)
							continue;
						pics.add(xyImagePath.getPath());
					}
					cImageUrl = "";
					// Joins the paths with commas and adds none after the last one. For example,
					// paths a and b give "a,b", and a single path a gives "a".
					for (int i = 0; i < pics.size(); i++) {
						cImageUrl += pics.get(i)
								+ (i == pics.size() - 1 ? "" : ",");
					}
					debugError("cImageUrl = " + cImageUrl.toString());
					sendReport();
				}

				@Override
				public void onUploadFailed() {
					progressDialog.dismiss();
					showMsg("图片上传失败");
				}

			});
			xyUploadFile.excute(9);
		}
	}
	
	public void sendReport(){}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// selectImageView exists only if initView ran to the end, so results are passed to it only
		// when it was created.
		if (selectImageView != null)
			selectImageView.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onSucces(Object response, boolean isCache) {
		BaseEntity entity = (BaseEntity)response;
		// s == 1 means success: the confirmation goes through onError, which just shows it, and
		// the screen closes. Any other value shows the server's error string and leaves the screen
		// open.
		if(entity.s == 1){
			onError("您的"+label+"已提交");
			finish();
		}else
			showMsg(entity.getErr_str());
	}

	@Override
	public void onError(String error) {
		showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		showMsg(getString(R.string.response_disconnect));
	}

}
