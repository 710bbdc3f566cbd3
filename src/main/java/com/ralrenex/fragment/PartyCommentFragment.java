/*
 * Loads a party's comments into a simple text list and posts new ones; both requests report back
 * to onSucces, which tells them apart by the result type. The party comes from the hosting
 * activity's intent under the partyInfo key and is read in initialize, before initView uses it.
 */
package com.ralrenex.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.DateComment;
import com.ralrenex.entity.Party;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚会评论 tab：列出评论，输入框发表新评论
 */
public class PartyCommentFragment extends BaseFragment implements ResponseCallback2 {
	Party party;
	EditText commentEdit;
	List<String> comments = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_party_comment;
	}

	@Override
	protected void initialize() {
		party = (Party) getActivity().getIntent().getSerializableExtra(PartyDetailFragment.EXTRA_PARTY_INFO);
	}

	@Override
	protected void initView() {
		commentEdit = (EditText) findViewById(R.id.et_message);
		// Each row is one string built from the nickname and the message, so comments holds
		// display text, not comment objects.
		adapter = new ArrayAdapter<String>(baseActivity, android.R.layout.simple_list_item_1, comments);
		((ListView) findViewById(R.id.partyCommentList)).setAdapter(adapter);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = commentEdit.getText().toString().trim();
				if (msg.isEmpty()) {
					baseActivity.showMsg("请输入评论内容");
					return;
				}
				ApiClient.getInstance().commentParty(party.getPid(), msg, PartyCommentFragment.this);
			}
		});
		// Without a party nothing is loaded and the list stays empty.
		if (party != null) {
			ApiClient.getInstance().getPartyComments(party.getPid(), this);
		}
	}

	@Override
	public void onSucces(Object obj) {
		BaseEntity result = (BaseEntity) obj;
		if (result.getS() != 1) {
			baseActivity.showMsg(result.getErr_str());
		} else if (result instanceof DateComment) {
			comments.clear();
			if (((DateComment) result).getD() != null && ((DateComment) result).getD().getData() != null) {
				for (DateComment.DateCommentInfo c : ((DateComment) result).getD().getData()) {
					comments.add(c.getNickname() + "：" + c.getMsg());
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			// Clears the box and reloads the whole list, so the new comment appears in the order
			// the server returns.
			commentEdit.setText("");
			ApiClient.getInstance().getPartyComments(party.getPid(), this);
		}
	}

	@Override
	public void onError(String error) {
		baseActivity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
	}
}
