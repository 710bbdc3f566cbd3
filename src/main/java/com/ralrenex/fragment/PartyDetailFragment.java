/*
 * Fills the detail tab from the Party stored in the activity intent under EXTRA_PARTY_INFO;
 * subclasses reuse the same layout and fields.
 */
package com.ralrenex.fragment;

import android.widget.TextView;

import com.ralrenex.entity.Party;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聚会详情 tab：主题、内容、地点、开始时间、报名人数上限（聚会由页面的 partyInfo 传入）
 */
public class PartyDetailFragment extends BaseFragment {
	/**
	 * Also the key the comment and enroll tabs read and UserSendPartyFragment writes.
	 */
	public static final String EXTRA_PARTY_INFO = "partyInfo";

	protected Party party;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_party_detail;
	}

	@Override
	protected void initialize() {
		party = (Party) getActivity().getIntent().getSerializableExtra(EXTRA_PARTY_INFO);
	}

	@Override
	protected void initView() {
		// With no party the fields keep their layout defaults; start_time is in seconds, so it is
		// multiplied by 1000 as a long to give milliseconds before formatting.
		if (party == null) {
			return;
		}
		((TextView) findViewById(R.id.partyTitle)).setText(party.getTheme());
		((TextView) findViewById(R.id.partyDes)).setText(party.getDescription());
		((TextView) findViewById(R.id.partyAddr)).setText(party.getAddr());
		((TextView) findViewById(R.id.partyStartTime)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(party.getStart_time() * 1000l)));
		((TextView) findViewById(R.id.partyNum)).setText(party.getNum() + "人");
	}
}
