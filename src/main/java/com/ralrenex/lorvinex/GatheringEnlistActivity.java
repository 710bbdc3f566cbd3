/*
 * Shows a party's theme, description, address, start time and organizer so the user can sign up.
 * The party comes from the EXTRA_PARTY_INFO extra; without it, details are requested by
 * EXTRA_PARTY_ID through ApiClient with PartyDetailCallback. showPartyDetails fills the views and
 * connects the join button and organizer row only when a party is set. showMemberOnlyDialog asks
 * for confirmation with a fixed message and passes the party id to DialogConfirmListener.
 */
package com.ralrenex.lorvinex;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Party;
import com.ralrenex.until.AlertDialogBuilder;
import com.lorvinex.api.ApiClient;
import com.ralrenex.config.LorvinexConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聚会的报名的界面
 */
public class GatheringEnlistActivity extends BaseActivity {

	TextView titleView; // 标题
	TextView descView; // 内容
	TextView addrView;

	TextView startTimeView;

	TextView nameView; // 姓名的显示
	ImageView headView; // 头像的显示

	Party party; // 聚会

	public static final String EXTRA_PARTY_INFO = "partyInfo";
	public static final String EXTRA_PARTY_ID = "partyId";
	public static final String EXTRA_EXIST = "exist";

	ImageLoader imageLoader;

	Button joinButton;
	LinearLayout userLayout;
	EditText phoneEdit;
	/**
	 * Remains 0 when the intent has no party id.
	 */
	int partyId = 0;

	public static final int REQUEST_CODE_ENLIST = 293; // 报名请求

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gathering_enroll;
	}

	@Override
	protected void initialize() {
		imageLoader = ImageLoader.getInstance();
		party = (Party) getIntent().getSerializableExtra(EXTRA_PARTY_INFO);
		partyId = getIntent().getIntExtra(EXTRA_PARTY_ID, 0);
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.partyTitle);
		descView = (TextView) findViewById(R.id.partyDes);
		addrView = (TextView) findViewById(R.id.partyAddr);
		startTimeView = (TextView) findViewById(R.id.partyStartTime);
		headView = (ImageView) findViewById(R.id.userHead);
		nameView = (TextView) findViewById(R.id.userName);
		joinButton = (Button) findViewById(R.id.joinPartyBtn);
		userLayout = (LinearLayout) findViewById(R.id.userLayout);
		phoneEdit = (EditText) findViewById(R.id.partyPhone);

		// A party from the intent is shown at once; otherwise the detail request fills it.
		if (party != null) {
			showPartyDetails();
		} else {
			ApiClient.getInstance().getPartyDetail(partyId, new PartyDetailCallback(this));// 查询聚会的详情
		}
	}

	/**
	 * 展示聚会的详情
	 */
	public void showPartyDetails() {
		// The listeners are attached only here, so the join button does nothing until party
		// details exist.
		if (party != null) {
			titleView.setText(party.getTheme());
			descView.setText(party.getDescription());
			addrView.setText(party.getAddr());
			// start_time is in seconds and is multiplied by 1000; for example, 3600 becomes one
			// hour after the epoch, formatted in the device's time zone.
			String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(party.getStart_time() * 1000l));
			startTimeView.setText(startTime);
			nameView.setText(party.getNickname());
			imageLoader.displayImage(party.getAvatar(), headView, application.getDisPlayOption());
			// The phone field is filled with the stored "loginName" value.
			phoneEdit.setText(LorvinexConfig.getStringByKey("loginName"));

			joinButton.setOnClickListener(new JoinPartyClickListener(this)); // 加入聚会

			userLayout.setOnClickListener(new UserLayoutClickListener(this));
		}
	}

	/**
	 * 提示只有群成员才可以报名
	 */
	public void showMemberOnlyDialog(final int pid) {
		// pid reaches the confirm listener; cancel goes to DialogCancelListener.
		new AlertDialogBuilder.DialogBuilder(this).setTitle("")
				.setMessage("只有群成员才可以报名此聚会，请先加入此群")
				.setNegativeButton("", new DialogCancelListener(this))
				.setPositiveButton("", new DialogConfirmListener(this, pid)).create()
				.show();
	}
}
