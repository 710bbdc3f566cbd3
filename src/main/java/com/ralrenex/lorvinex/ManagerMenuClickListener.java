/*
 * Opens the party action menu for the party passed to the manager screen and, when an action
 * reports a result, returns that party with RESULT_CODE_CANCELED. The listener itself is the
 * result handler given to showPartyPicker.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.entity.Party;

/**
 * 群主查看聚会时右上角的菜单：弹出聚会操作，聚会取消后带着它返回上一页
 */
class ManagerMenuClickListener implements View.OnClickListener, GatheringManagerActivity.OnPartyResultListener {

	private final GatheringManagerActivity activity;

	ManagerMenuClickListener(GatheringManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The party is read from the intent on each click; with no party there, the click does
		// nothing.
		Party party = (Party) activity.getIntent().getSerializableExtra(GatheringEnlistActivity.EXTRA_PARTY_INFO);
		if (party != null) {
			activity.showPartyPicker(party, this);
		}
	}

	@Override
	public void onResult(Object obj) {
		Intent data = new Intent();
		// obj must be a Party; the result carries it under the same key the enlist screen uses.
		data.putExtra(GatheringEnlistActivity.EXTRA_PARTY_INFO, (Party) obj);
		activity.setResult(PartyItemClickListener.RESULT_CODE_CANCELED, data);
		activity.finish();
	}
}
