/*
 * Lists the user's own parties in the group with type 2 and, instead of the enroll page, opens
 * GatheringManagerActivity with the party under the partyInfo key its tabs read.
 */
package com.ralrenex.fragment;

import android.content.Intent;

import com.ralrenex.entity.Party;
import com.ralrenex.lorvinex.GatheringManagerActivity;

/**
 * 我发起的 tab：我在这个群发起的聚会，点一项打开聚会管理（详情、报名、评论）
 */
public class UserSendPartyFragment extends GroupPartyFragment {

	@Override
	protected int getType() {
		return TYPE_USER_SEND;
	}

	@Override
	protected void onPartyClick(Party party) {
		Intent intent = new Intent(baseActivity, GatheringManagerActivity.class);
		intent.putExtra(PartyDetailFragment.EXTRA_PARTY_INFO, party);
		startActivity(intent);
	}
}
