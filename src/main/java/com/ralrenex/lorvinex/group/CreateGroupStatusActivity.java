/*
 * Asks the server whether the user may create a group, then shows the user's current tier, the
 * higher tiers they could upgrade to, and how many groups they can still create. Each onResume
 * calls requestEmit, whose success callback chooses the tier and its quota from the dynamic
 * config, subtracts the number of groups the server reports, and hands the remainder to initData.
 * initView must have run first, because initData and the show helpers use the views it looks up.
 * Upgrade rows open purchase or angel screens, and creating is limited to one request per ten
 * minutes through a stored per-user timestamp.
 */
package com.ralrenex.lorvinex.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.CanCreateGroup;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.AngleActivity;
import com.ralrenex.lorvinex.vip.VipBuyActivity;
import com.ralrenex.lorvinex.vip.VipCenterActivity;

public class CreateGroupStatusActivity extends LorvinexBaseActivity implements View.OnClickListener {

	Button createGroupBtn;
	TextView notVipText, nomalVipText, superVipText, angleText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_status;
	}

	@Override
	protected void initialize() {
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume keeps the remaining quota current after the user returns from
		// buying a tier or creating a group.
		requestEmit();
	}

	public void requestEmit() {
		GroupHttpManage.getInstance().isCanCreateGroup(new OnHttpResponseListener() {

			@Override
			public void onSucces(Object entityObj, boolean isCache) {
				CanCreateGroup canCreateGroup = (CanCreateGroup) entityObj;
				int status = canCreateGroup.getS();
				// Only status 1 changes the screen. Other statuses, errors and disconnects leave
				// the initView texts in place, and the create button gets no listener, since that
				// is attached only in initData.
				if (status == 1) {
					int vip = 0;
					int num = 0;
					// The angel check comes first, so an angel user gets tier -1 whatever isSvip
					// holds. A non-angel user with an isSvip outside 0–2 keeps vip 0 and a quota
					// of 0.
					if (LorvinexConfig.getUserInfo().getIs_angel() == 1) {
						vip = -1;
						num = LorvinexConfig.getDynamicConfig().getTribe().getAngel().getNum();
					} else if (LorvinexConfig.getUserInfo().getIsSvip() == 0) {
						vip = 0;
						num = LorvinexConfig.getDynamicConfig().getTribe().getNormal_user().getNum();
					} else if (LorvinexConfig.getUserInfo().getIsSvip() == 1) {
						vip = 1;
						num = LorvinexConfig.getDynamicConfig().getTribe().getVip().getNum();
					} else if (LorvinexConfig.getUserInfo().getIsSvip() == 2) {
						vip = 2;
						num = LorvinexConfig.getDynamicConfig().getTribe().getSvip().getNum();
					}
					// The first argument is the number of groups left: with a quota of 3 and 1
					// existing group this calls initData(2, 3, vip). It goes negative if the
					// server count exceeds the quota.
					initData(num - canCreateGroup.getD().getNum(), num, vip);
				}
			}

			@Override
			public void onError(String message) {

			}

			@Override
			public void onNetDisconnect() {

			}
		});
	}

	@Override
	protected void initView() {
		createGroupBtn = (Button) id(R.id.createGroupBtn);
		notVipText = (TextView) id(R.id.notVipText);
		nomalVipText = (TextView) id(R.id.nomalVipText);
		superVipText = (TextView) id(R.id.superVipText);
		angleText = (TextView) id(R.id.angleText);

		notVipText.setText("普通用户，不可创建群组");
		nomalVipText
				.setText("升级会员，可创建" + LorvinexConfig.getDynamicConfig().getTribe().getVip().getNum() + "个" + LorvinexConfig.getDynamicConfig().getTribe().getVip().getCapacity() + "人会员群组");
		superVipText.setText("升级为年费会员，可创建" + LorvinexConfig.getDynamicConfig().getTribe().getSvip().getNum() + "个" + LorvinexConfig.getDynamicConfig().getTribe().getSvip().getCapacity()
				+ "人高级群组");
		angleText.setText("成为天使用户，可创建" + LorvinexConfig.getDynamicConfig().getTribe().getAngel().getNum() + "个" + LorvinexConfig.getDynamicConfig().getTribe().getAngel().getCapacity()
				+ "人超级群组。");

	}

	/**
	 * Every row is hidden and made unclickable first because this runs on each resume, and the
	 * tier may differ from the previous call.
	 */
	public void initData(int num, int maxNum, int vip) {
		createGroupBtn.setOnClickListener(this);

		notVipText.setVisibility(View.GONE);
		nomalVipText.setVisibility(View.GONE);
		superVipText.setVisibility(View.GONE);
		angleText.setVisibility(View.GONE);
		nomalVipText.setOnClickListener(null);
		nomalVipText.setClickable(false);
		superVipText.setOnClickListener(null);
		superVipText.setClickable(false);
		angleText.setOnClickListener(null);
		angleText.setClickable(false);

		// falls through: the current level and every higher one are shown
		switch (vip) {
		case 0:
			notVipText.setVisibility(View.VISIBLE);
		case 1:
			nomalVipText.setVisibility(View.VISIBLE);
		case 2:
			superVipText.setVisibility(View.VISIBLE);
		case -1:
			angleText.setVisibility(View.VISIBLE);
			break;
		}

		// The show helpers run on rows still holding the initView upgrade wording, turning them
		// into highlighted, clickable links. The current tier's row is then rewritten as plain
		// text with no listener.
		if (vip == 0) {
			showNormalVipText();
			showSuperVipText();
			showAngelText();
			notVipText.setText("您当前是普通用户，不可群组");
		} else if (vip == 1) {
			showSuperVipText();
			showAngelText();
			nomalVipText.setText("您当前是普通会员，可创建" + maxNum + "个" + LorvinexConfig.getDynamicConfig().getTribe().getVip().getCapacity() + "人会员群组");
		} else if (vip == 2) {
			showAngelText();
			// An annual member with no slots left has their own row hidden, leaving only the angel
			// row.
			if (num == 0) {
				superVipText.setVisibility(View.GONE);
			} else {
				superVipText.setText("您当前是年费超级会员，可创建" + maxNum + "个" + LorvinexConfig.getDynamicConfig().getTribe().getSvip().getCapacity() + "人高级群组");
			}
		} else if (vip == -1) {
			angleText.setText("您当前是天使用户，可创建" + maxNum + "个" + LorvinexConfig.getDynamicConfig().getTribe().getAngel().getCapacity() + "人超级群组。");
		}

		// Using <= also treats a negative remainder as no groups left.
		if (num <= 0) {
			createGroupBtn.setEnabled(false);
			createGroupBtn.setText("当前无法创建更多的群");
		} else {
			createGroupBtn.setEnabled(true);
			if(vip==1){
				createGroupBtn.setText("当前可以创建" + num + "个普通群组");
			}else if(vip==2){
				createGroupBtn.setText("当前可以创建" + num + "个高级群组");
			}else if(vip==0){
				createGroupBtn.setText("当前可以创建" + num + "个普通群组");
			}else if(vip==-1){
				createGroupBtn.setText("当前可以创建" + num + "个超级群组");
			}
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is started from this screen, and it comes from the upgrade rows.
		if (resultCode == RESULT_OK) {
			// 升级VIP OK
			goTargetActivity(VipCenterActivity.class);
		}
	}

	/**
	 * The span offsets are fixed character positions in the initView wording (2–4 here, 3–7 and
	 * 2–6 in the two helpers below). Rewording those strings shifts which characters are coloured.
	 */
	public void showNormalVipText() {
		SpannableString normalVipString = new SpannableString(nomalVipText.getText());
		normalVipString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_tab_selected)), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nomalVipText.setText(normalVipString);
		nomalVipText.setOnClickListener(this);
	}

	public void showSuperVipText() {
		SpannableString superVipString = new SpannableString(superVipText.getText());
		superVipString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_tab_selected)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		superVipText.setText(superVipString);
		superVipText.setOnClickListener(this);
	}

	public void showAngelText() {
		SpannableString superVipString = new SpannableString(angleText.getText());
		superVipString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_tab_selected)), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		angleText.setText(superVipString);
		angleText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createGroupBtn:

			// The stored time is in seconds and keyed by user id; this file reads it but never
			// writes it. Stored 1000 and now 1500 gives 500 ≤ 600, so the dialog appears; at 1601
			// the editor opens.
			int time = LorvinexConfig.getIntByKey("createGroupTime" + LorvinexConfig.getUserId());
			int curTime = (int) (System.currentTimeMillis() / 1000);

			if (curTime - time > 10 * 60) {
				goTargetActivity(EditGroupActivity.class);
			} else {
				// The positive button's handler is empty, so it adds no action beyond dismissing
				// what the builder provides.
				LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(this).setTitle("提示").setMessage("10分钟只能提交一次创建申请")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
				dialog.show();
			}
			break;
		case R.id.nomalVipText:
		case R.id.superVipText:
			// Both upgrade rows open the purchase screen for a result, so a successful purchase
			// reaches onActivityResult and moves on to VipCenterActivity.
			startActivityForResult(VipBuyActivity.class, 1);
			break;
		case R.id.angleText:
			// The angel row opens its screen without waiting for a result, and the quota is
			// refreshed by onResume on return.
			goTargetActivity(AngleActivity.class);
			break;
		}
	}
}
