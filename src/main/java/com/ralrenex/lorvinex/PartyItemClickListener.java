/*
 * Handles the party action menu on the manager screen: position 0 cancels the party and reports to
 * the given callback, position 1 opens the enrolment list for the party. Any other position does
 * nothing here.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.entity.Party;
import com.lorvinex.api.ApiClient;

/**
 * 聚会操作菜单：第一项取消聚会，第二项打开报名名单，最后一项是“取消”
 */
class PartyItemClickListener implements AdapterView.OnItemClickListener {

	/** 聚会已取消，页面带着它返回 */
	static final int RESULT_CODE_CANCELED = 2390;

	private final GatheringManagerActivity activity;
	private final Party party;
	/**
	 * Receives the cancel reply; ManagerMenuClickListener then returns the party with
	 * RESULT_CODE_CANCELED.
	 */
	private final PartyResultListener callback;

	PartyItemClickListener(GatheringManagerActivity activity, Party party, PartyResultListener callback) {
		this.activity = activity;
		this.party = party;
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			ApiClient.getInstance().cancelParty(party.getPid(), callback);
		} else if (position == 1) {
			Intent intent = new Intent(activity, GatheringEnrollActivity.class);
			// Only the party id is passed; the enrolment screen reads it under EXTRA_PARTY_ID_KEY.
			intent.putExtra(GatheringEnrollActivity.EXTRA_PARTY_ID_KEY, party.getPid());
			activity.startActivity(intent);
		}
	}
}
