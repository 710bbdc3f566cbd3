/*
 * One object serves as the menu tap handler, the dialog's confirm handler and the API callback. A
 * tap reads the party from the launching Intent and asks for confirmation. Confirming calls
 * cancelParty. A successful reply finishes the page with RESULT_CODE_CANCELED and hands the
 * cancelled party back to the caller.
 */
package com.ralrenex.lorvinex;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Party;
import com.ralrenex.until.AlertDialogBuilder;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 创建者查看未报名聚会时右上角的菜单：确认后取消聚会，带着它返回上一页
 */
class UnManagerMenuClickListener implements View.OnClickListener, DialogInterface.OnClickListener, ResponseCallback2 {

	private final GatheringUNMangerActivity activity;
	/**
	 * Set on each menu tap and read later by the dialog and reply handlers, so those handlers
	 * always act on the party from the latest tap.
	 */
	private Party party;

	UnManagerMenuClickListener(GatheringUNMangerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		party = (Party) activity.getIntent().getSerializableExtra(GatheringEnlistActivity.EXTRA_PARTY_INFO);
		// With no party extra no dialog is shown, so cancelParty is never reached with a null
		// party.
		if (party != null) {
			new AlertDialogBuilder.DialogBuilder(activity).setMessage("确定取消这个聚会吗？")
					.setNegativeButton("取消", (DialogInterface.OnClickListener) null).setPositiveButton("确定", this).create().show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the confirm button has this listener, so the request is sent only after the user
		// agrees.
		ApiClient.getInstance().cancelParty(party.getPid(), this);
	}

	@Override
	public void onSucces(Object obj) {
		BaseEntity result = (BaseEntity) obj;
		// On any status other than 1 the page stays open and shows the server's error text.
		if (result.getS() == 1) {
			Intent data = new Intent();
			data.putExtra(GatheringEnlistActivity.EXTRA_PARTY_INFO, party);
			activity.setResult(PartyItemClickListener.RESULT_CODE_CANCELED, data);
			activity.finish();
		} else {
			activity.showToast(result.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		activity.showToast(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.showToast("当前网络无连接");
	}
}
