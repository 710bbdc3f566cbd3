/*
 * Shows who enrolled in a party and lets the viewer accept or refuse pending entries. load asks
 * for the enroll list, which arrives in onSucces as a List; each accept or refuse tap sends a
 * check request to the same callback, whose BaseEntity reply triggers load again, so the shown
 * statuses are refreshed from the server.
 */
package com.ralrenex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Party;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚会报名 tab：列出报名的人，创建者对每个待处理的报名选择接受或拒绝
 */
public class PartyEnrollFragment extends BaseFragment implements ResponseCallback2 {
	/**
	 * Compared with UserInfo.getStatus and sent to checkPartyEnroll; any value other than 1 or 2
	 * shows the pending text, but the buttons appear only for 0.
	 */
	public static final int STATUS_WAIT = 0;
	public static final int STATUS_ACCEPT = 1;
	public static final int STATUS_REFUSE = 2;

	Party party;
	List<UserInfo> users = new ArrayList<UserInfo>();
	EnrollAdapter adapter = new EnrollAdapter();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_party_enroll;
	}

	@Override
	protected void initialize() {
		party = (Party) getActivity().getIntent().getSerializableExtra(PartyDetailFragment.EXTRA_PARTY_INFO);
	}

	@Override
	protected void initView() {
		((ListView) findViewById(R.id.partyEnrollList)).setAdapter(adapter);
		load();
	}

	void load() {
		if (party != null) {
			ApiClient.getInstance().getPartyEnrollList(party.getPid(), 1, this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSucces(Object obj) {
		// A List is the enroll list; anything else is the BaseEntity reply to a check request.
		if (obj instanceof List) {
			users.clear();
			users.addAll((List<UserInfo>) obj);
			adapter.notifyDataSetChanged();
		} else if (((BaseEntity) obj).getS() != 1) {
			baseActivity.showMsg(((BaseEntity) obj).getErr_str());
		} else {
			// Reloading lets the changed row drop its buttons and show the new status.
			load();
		}
	}

	@Override
	public void onError(String error) {
		baseActivity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
	}

	class EnrollAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Rows are recycled, so every text, visibility and listener below is set again for
				// each position, not only on inflation.
				view = baseActivity.getLayoutView(R.layout.item_party_enroll);
			}
			// Final so the listeners capture this row's user; a recycled view gets new listeners
			// bound to its new user.
			final UserInfo user = users.get(position);
			((TextView) view.findViewById(R.id.userName)).setText(user.getNickname());
			TextView status = (TextView) view.findViewById(R.id.enrollStatus);
			status.setText(user.getStatus() == STATUS_ACCEPT ? "已接受" : user.getStatus() == STATUS_REFUSE ? "已拒绝" : "待处理");
			int buttons = user.getStatus() == STATUS_WAIT ? View.VISIBLE : View.GONE;
			view.findViewById(R.id.acceptBtn).setVisibility(buttons);
			view.findViewById(R.id.refuseBtn).setVisibility(buttons);
			view.findViewById(R.id.acceptBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApiClient.getInstance().checkPartyEnroll(party.getPid(), user.getId(), STATUS_ACCEPT, PartyEnrollFragment.this);
				}
			});
			view.findViewById(R.id.refuseBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApiClient.getInstance().checkPartyEnroll(party.getPid(), user.getId(), STATUS_REFUSE, PartyEnrollFragment.this);
				}
			});
			return view;
		}
	}
}
