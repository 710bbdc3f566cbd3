/*
 * Lists the parties the user created or joined, using this activity as the callback for the single
 * list request made when the view is built. A successful reply replaces the list; tapping a row
 * opens the enlist screen with that party.
 */
package com.ralrenex.lorvinex;

import android.widget.AdapterView;

import com.ralrenex.Adapter.PartyListAdapter;
import com.ralrenex.entity.PartiesResult;
import com.ralrenex.entity.Party;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的聚会记录：我发起的和我报名的聚会，点一项打开它的报名页
 */
public class MyRecordActivity extends BaseActivity2 implements ResponseCallback2 {

	RefreshListView recordListView;
	/**
	 * The adapter holds this same list, so it is only cleared and refilled, never replaced by
	 * another object.
	 */
	List<Party> parties = new ArrayList<Party>();
	PartyListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_record;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		recordListView = (RefreshListView) findViewById(R.id.recordListView);
		adapter = new PartyListAdapter(this, parties);
		recordListView.setAdapter(adapter);
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				// getItemAtPosition accounts for list headers; the instanceof check skips any
				// position that is not a Party, such as a header or footer row.
				Object party = parent.getItemAtPosition(position);
				if (party instanceof Party) {
					android.content.Intent intent = new android.content.Intent(MyRecordActivity.this, GatheringEnlistActivity.class);
					intent.putExtra(GatheringEnlistActivity.EXTRA_PARTY_INFO, (Party) party);
					startActivity(intent);
				}
			}
		});
		// Sent after the adapter is set, so a reply always finds the adapter in place.
		ApiClient.getInstance().getMyParties(this);
	}

	@Override
	public void onSucces(Object result) {
		PartiesResult entity = (PartiesResult) result;
		if (entity.s == 1) {
			// The whole list is replaced, so a repeated request never duplicates rows.
			parties.clear();
			parties.addAll(entity.d);
			adapter.notifyDataSetChanged();
		} else {
			showToast(entity.err_str);
		}
	}

	@Override
	public void onError(String message) {
		showToast(message);
	}

	@Override
	public void onNetDisconnect() {
	}
}
