/*
 * Shows one group's parties from the server, filtered by the type getType returns, and reacts to
 * taps; subclasses change only the type and the tap action. initView binds the shared parties list
 * to the adapter and starts the first load, whose reply in onSucces replaces the list, while
 * refreshParty lets a caller put a new or edited party in front without a round trip.
 */
package com.ralrenex.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenex.Adapter.PartyListAdapter;
import com.ralrenex.entity.PartiesResult;
import com.ralrenex.entity.Party;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.GatheringEnlistActivity;
import com.ralrenex.lorvinex.GroupPartyManageActivity;
import com.ralrenex.lorvinex.R;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 群活动 tab：群里已通过审核的聚会，点一项打开报名页
 */
public class GroupPartyFragment extends BaseFragment implements ResponseCallback2 {
	/** 列表的种类，随请求交给服务器 */
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_UNVERIFY = 0;
	public static final int TYPE_USER_SEND = 2;

	ListView partyListView;
	View emptyView;
	/**
	 * Shared by the adapter, the click listener and the callbacks; it is only changed in place, so
	 * the adapter keeps seeing the same list.
	 */
	List<Party> parties = new ArrayList<Party>();
	PartyListAdapter adapter;

	protected int getType() {
		return TYPE_GROUP;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_group_party;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		partyListView = (ListView) findViewById(R.id.partyListView);
		emptyView = findViewById(R.id.partyEmpty);
		adapter = new PartyListAdapter(baseActivity, parties);
		partyListView.setAdapter(adapter);
		partyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPartyClick(parties.get(position));
			}
		});
		reloadParties();
	}

	protected void onPartyClick(Party party) {
		Intent intent = new Intent(baseActivity, GatheringEnlistActivity.class);
		intent.putExtra(GatheringEnlistActivity.EXTRA_PARTY_INFO, party);
		baseActivity.startActivityForResult(intent, GatheringEnlistActivity.REQUEST_CODE_ENLIST);
	}

	public void reloadParties() {
		// Casts the hosting activity, so this fragment only works inside GroupPartyManageActivity;
		// the reply comes back to onSucces.
		ApiClient.getInstance().getGroupParties(((GroupPartyManageActivity) baseActivity).groupId, getType(), this);
	}

	/** 新建或改过的聚会放到列表最前；null 时重新加载；还没显示过的 tab 显示时自会加载 */
	public void refreshParty(Party party) {
		if (adapter == null) {
			return;
		}
		if (party == null) {
			reloadParties();
			return;
		}
		// Matches by pid so an edited party replaces its old row instead of appearing twice; e.g.
		// editing pid 7 removes the old pid 7 row and re-adds it at index 0.
		for (int i = 0; i < parties.size(); i++) {
			if (parties.get(i).getPid() == party.getPid()) {
				parties.remove(i);
				break;
			}
		}
		parties.add(0, party);
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onSucces(Object obj) {
		PartiesResult result = (PartiesResult) obj;
		if (result.getS() != 1) {
			baseActivity.showMsg(result.getErr_str());
			return;
		}
		// A failed status leaves the current rows untouched; only a success clears and refills the
		// list.
		parties.clear();
		parties.addAll(result.d);
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(parties.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(String error) {
		baseActivity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
	}
}
