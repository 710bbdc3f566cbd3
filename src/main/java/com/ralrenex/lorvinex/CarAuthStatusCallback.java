package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.IdAuthRespone;

/**
 * 车辆认证状态：未提交（s == -4 或没有数据）时显示上传表单，否则按状态显示结果
 */
class CarAuthStatusCallback implements ResponseCallback2 {

	private final AuthCarActivity activity;

	CarAuthStatusCallback(AuthCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		activity.progressDialog.dismiss();
		IdAuthRespone respone = (IdAuthRespone) obj;
		IdAuthRespone.IdAuthResponeD d = respone.getD();
		if (respone.getS() == -4 || d == null) {
			activity.replaceFragment(true, new AuthCarActivity.CarAuthFragment());
		} else if (respone.getS() == 1) {
			activity.showResultFragment(d.getStatus());
		} else {
			activity.showMsg(respone.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		activity.progressDialog.dismiss();
	}

	@Override
	public void onNetDisconnect() {
		activity.progressDialog.dismiss();
	}
}
