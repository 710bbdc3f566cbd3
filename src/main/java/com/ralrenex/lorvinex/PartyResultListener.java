/*
 * Turns the server's reply to a party operation into UI feedback. A success hands the party
 * captured at construction to the page's listener. Any other outcome, including a transport error
 * or no network, shows a toast on the activity.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Party;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 聚会操作的结果：成功时把聚会交给页面的 OnPartyResultListener
 */
class PartyResultListener implements ResponseCallback2 {

	private final GatheringManagerActivity activity;
	private final GatheringManagerActivity.OnPartyResultListener listener;
	/**
	 * The reply carries only a status, so this captured party is what is handed on when the call
	 * succeeds.
	 */
	private final Party party;

	PartyResultListener(GatheringManagerActivity activity, GatheringManagerActivity.OnPartyResultListener listener,
			Party party) {
		this.activity = activity;
		this.listener = listener;
		this.party = party;
	}

	@Override
	public void onSucces(Object obj) {
		BaseEntity result = (BaseEntity) obj;
		// Status 1 means success. Any other value shows the server's error text, and the listener
		// is not called.
		if (result.getS() == 1) {
			listener.onResult(party);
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
