/*
 * Reuses the group party list with the pending type and replaces the tap with an action sheet to
 * pass or refuse. The verify reply goes to a separate callback so it never reaches the list's
 * onSucces, and a success reloads the pending list.
 */
package com.ralrenex.fragment;

import com.ralrenex.Adapter.OptionListAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Party;
import com.ralrenex.until.ActionSheet;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 待审核 tab（只有群主看得到）：群成员发起的聚会，群主选择通过或拒绝
 */
public class UnVerifyPartyFragment extends GroupPartyFragment {
	public static final int STATUS_PASS = 1;
	public static final int STATUS_REFUSE = 2;

	@Override
	protected int getType() {
		return TYPE_UNVERIFY;
	}

	@Override
	protected void onPartyClick(final Party party) {
		new ActionSheet(baseActivity).setAdapter(new OptionListAdapter(baseActivity, new String[] { "通过", "拒绝" }, true))
				.setOnItemClickListener(new ActionSheet.OnActionSheetItemClickListener() {
					@Override
					public void onClick(int position) {
						// Position 0 passes and 1 refuses; any other position sends nothing.
						if (position == 0 || position == 1) {
							ApiClient.getInstance().verifyParty(party.getPid(), position == 0 ? STATUS_PASS : STATUS_REFUSE,
									verifyCallback);
						}
					}
				}).show();
	}

	ResponseCallback2 verifyCallback = new ResponseCallback2() {
		@Override
		public void onSucces(Object obj) {
			BaseEntity result = (BaseEntity) obj;
			if (result.getS() == 1) {
				reloadParties();
			} else {
				baseActivity.showMsg(result.getErr_str());
			}
		}

		@Override
		public void onError(String error) {
			baseActivity.showMsg(error);
		}

		@Override
		public void onNetDisconnect() {
		}
	};
}
