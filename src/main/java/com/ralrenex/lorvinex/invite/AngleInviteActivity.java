/*
 * Shows the current user's invitation screen: a header with the invite code, per-level counts,
 * income figures and join/invite buttons, above a paged list of invited users drawn by
 * AngleInviteAdapter. initView wires the header and buttons, then requestEmit loads the header
 * data and the first page. Pull-to-refresh resets the cursor id to 0 and calls requestEmit again,
 * while load-more sets id to the last row's inviteid and calls requestList to append rows. The
 * lists field is shared with the adapter, so each change is followed by notifyDataSetChanged, and
 * a join made through InviteCodeActivity comes back through onActivityResult.
 */
package com.ralrenex.lorvinex.invite;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.visitor.VisitorList;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.ReferLayout;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.userData.QRcodeActivity;
import com.ralrenex.lorvinex.wallet.WalletActivity;
import com.ralrenex.lorvinex.wallet.WithdrawActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AngleInviteActivity extends LorvinexBaseActivity {
	ReferLayout referLayout;
	ListView listView;
	List<UserInfo> lists;
	private ShareMenu cMenu;

	AngleInviteAdapter adapter;
	/**
	 * Paging cursor. A value of 0 means a fresh load, which clears the list in requestEmit; any
	 * other value is the inviteid of the last loaded row, which requestList sends.
	 */
	int id = 0;

	Button joinInviteBtn;
	Button comfinInviteBtn;
	View headView;
	View emptyView;
	TextView inviteMoneyText;
	ImageView inviteQRCodeBtn;
	TextView unSuccText;
	TextView succText;
	TextView compliteText;
	View unSuccLayout;
	View succLayout;
	View compliteLayout;
	View userInfoLayout;
	TextView inviteCodeText;
	View inviteLayout;
	TextView incomeText;
	TextView todayIncomeText;
	TextView nothingText;
	public static final int STATUS_NO = 1;
	public static final int STATUS_COMPLETE = 2;
	public static final int REQUEST_CODE = 391;
	public static final int DRAW_REQUEST_CODE = 393;

	@Override
	protected int getLayoutId() {
		return R.layout.acitivty_angle_invite;
	}

	@Override
	protected void initialize() {
		lists = new ArrayList<UserInfo>();
		// The adapter gets the same list instance and a money value of 5, which picks its divisor
		// of 10 for completed invites. It must exist before initView attaches it to the list.
		adapter = new AngleInviteAdapter(this, lists, 5);

	}

	@Override
	protected void initView() {
		// Without a login the activity closes before any view is looked up or any request is sent.
		if (!UserHelper.isLogin(this)) {
			finish();
			return;
		}
		referLayout = (ReferLayout) id(R.id.referLayout);
		listView = (ListView) id(R.id.listView);
		headView = getLayoutView(R.layout.invite_head_view);
		FontManger.changeFonts((ViewGroup) headView, this);
		inviteMoneyText = (TextView) headView.findViewById(R.id.inviteMoneyText);// 邀请收益
		inviteQRCodeBtn = (ImageView) headView.findViewById(R.id.inviteQRCodeBtn);// 邀请二维码
		unSuccText = (TextView) headView.findViewById(R.id.unSuccText);// 邀请未成功
		succText = (TextView) headView.findViewById(R.id.succText);// 邀请成功
		compliteText = (TextView) headView.findViewById(R.id.compliteText);// 邀请完成度
		unSuccLayout = headView.findViewById(R.id.unSuccLayout);// 邀请未成功
		succLayout = headView.findViewById(R.id.succLayout);// 邀请成功
		compliteLayout = headView.findViewById(R.id.compliteLayout);// 邀请完成度
		userInfoLayout = headView.findViewById(R.id.userInfoLayout);
		inviteCodeText = (TextView) headView.findViewById(R.id.inviteCodeText);
		inviteLayout = headView.findViewById(R.id.inviteLayout);
		incomeText = (TextView) headView.findViewById(R.id.incomeText);
		todayIncomeText = (TextView) headView.findViewById(R.id.todayIncomeText);
		nothingText = (TextView) headView.findViewById(R.id.nothingText);
		emptyView = headView.findViewById(R.id.emptyView);
		// The empty listener makes the header clickable, so the header handles taps itself and
		// they do not reach the list's item click handler.
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Adding a header shifts list positions by one, and the item click handler below
		// compensates for that.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		joinInviteBtn = (Button) id(R.id.joinInviteBtn);// 加入相约邀请函
		comfinInviteBtn = (Button) id(R.id.comfinInviteBtn);// 邀请朋友
		// 加入邀请函
		joinInviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(InviteCodeActivity.class, REQUEST_CODE);
			}
		});
		// 邀请朋友
		comfinInviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception thrown while building or showing the share menu is printed and
				// swallowed, so the tap simply does nothing.
				try {
					inviteCampaign();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		inviteQRCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(that, QRcodeActivity.class);
				intent.putExtra("EXTRA_TYPE", 3);
				intent.putExtra("EXTRA_INFO", LorvinexConfig.getUserInfo());
				startActivity(intent);
			}
		});
		referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
			@Override
			public void onRefresh() {
				// Resetting id makes requestEmit's success handler clear the list before it adds
				// the first page.
				id = 0;
				requestEmit();
			}

			@Override
			public void onLoadMore() {
				// When the list is empty, id keeps its current value, so right after a refresh it
				// still sends 0.
				if (lists.size() > 0) {
					id = lists.get(lists.size() - 1).getInviteid();
				}
				requestList();
			}

		}, listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(that, InviteListActivity.class);
					// Position 0 is the header, so list row n maps to lists index n - 1. The empty
					// catch ignores any index error.
					intent.putExtra("userInfo", lists.get(position - 1));
					intent.putExtra("money", 3);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		id(R.id.inviteDescBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(that, WebActivity.class);
				intent.putExtra("url", "http://html.invite-app.example/activity/yaoqingshuoming.html");
				intent.putExtra("isShowMenu", true);// 是否显示菜单选项
				startActivity(intent);
			}
		});
		// The code is upper-cased both here and when it is copied to the clipboard, so the two
		// show the same text.
		inviteCodeText.setText(LorvinexConfig.getInvatalCode().toUpperCase());
		inviteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(LorvinexConfig.getInvatalCode().toUpperCase());
				showMsg("复制成功");
			}
		});
		requestEmit();

	}

	/**
	 * Returns null for null text. Otherwise it wraps the text with a CustomSpan over the range
	 * start (inclusive) to end (exclusive).
	 */
	private Spannable getSpannableString(String str, int start, int end) {
		if (str == null) {
			return null;
		}
		Spannable spanStr = new SpannableString(str);
		spanStr.setSpan(new CustomSpan(), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}

	/**
	 * A span whose click does nothing. It only draws its text in the photo_auth_fail colour,
	 * without an underline.
	 */
	private class CustomSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.setColor(AngleInviteActivity.this.getResources().getColor(R.color.photo_auth_fail));
		}
	}

	/**
	 * Fills the header from the inviteHome response. A null payload leaves the header untouched. A
	 * ret other than 1 shows only the join button and returns before any counts or income are
	 * written.
	 */
	public void initHeadView(final NearUser nearUser) {
		if (nearUser.getD() == null) {
			return;
		}
		if (nearUser.getD().getRet() == 1) {
			joinInviteBtn.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.VISIBLE);
			comfinInviteBtn.setVisibility(View.VISIBLE);
		} else {// 未加入邀请，显示加入按钮
			joinInviteBtn.setVisibility(View.VISIBLE);
			comfinInviteBtn.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.GONE);
			return;
		}
		unSuccText.setText(nearUser.getD().getOne_level() + "");
		succText.setText(nearUser.getD().getTwo_level() + "");
		compliteText.setText(nearUser.getD().getThree_level() + "");
		PriceUtil.getCutMoney(nearUser.getD().getIncome(), 100);
		todayIncomeText.setText(PriceUtil.getCutMoney(nearUser.getD().getToday_income(), 100));
		try {
			// 格式化
			NumberFormat incomeFormat = DecimalFormat.getNumberInstance();
			incomeFormat.setMinimumFractionDigits(2);
			incomeFormat.setMaximumFractionDigits(2);
			// Income is divided by 100 and formatted with exactly two decimals in the default
			// locale, so 12345 becomes 123.45.
			String values = incomeFormat.format(nearUser.getD().getIncome() / 100.0);
			incomeText.setText("总收益  " + values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For an existing user, is_expire 0 hides the tip, 1 shows it with its last four
		// characters coloured, and 2 shows it plain. Any other value leaves the tip as it was.
		if (nearUser.getD().getIs_new() == 0) {// 如果不是新邀请用户
			if (nearUser.getD().getIs_expire() == 0) {
				nothingText.setVisibility(View.GONE);
			} else if (nearUser.getD().getIs_expire() == 1) {
				String agreementText = nearUser.getD().getTip();
				// For a 10-character tip the span covers indices 6 to 10.
				nothingText.setText(getSpannableString(agreementText, (agreementText.length() - 4), (agreementText.length())));
				nothingText.setVisibility(View.VISIBLE);
			} else if (nearUser.getD().getIs_expire() == 2) {
				nothingText.setText(nearUser.getD().getTip());
				nothingText.setVisibility(View.VISIBLE);
			}
		} else {
			nothingText.setVisibility(View.GONE);
		}
		// The listener is set whether or not the tip is visible. Unless is_expire is 2, a tap
		// opens the withdraw screen and closes this activity.
		nothingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nearUser.getD().getIs_expire() != 2) {
					Intent intent = new Intent(that, WithdrawActivity.class);
					intent.putExtra("extra_required", true);
					intent.putExtra("isInvite", true);
					startActivity(intent);
					finish();
				}
			}
		});
		todayIncomeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTargetActivity(WalletActivity.class);
			}
		});
		incomeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTargetActivity(WalletActivity.class);
			}
		});
	}

	/**
	 * Builds a share menu from the dynamic invite config. The title is the user's nickname
	 * followed by the configured title, and the link is the configured URL with the invite code
	 * appended.
	 */
	private void inviteCampaign() {
		cMenu = new ShareMenu(this);
		cMenu.setAvatar(LorvinexConfig.getDynamicConfig().getInvite().getPic());
		cMenu.setContent(LorvinexConfig.getDynamicConfig().getInvite().getContent());
		cMenu.setTitle(LorvinexConfig.getUserInfo().getNickname() + LorvinexConfig.getDynamicConfig().getInvite().getTitle());
		cMenu.setUrl(LorvinexConfig.getDynamicConfig().getInvite().getUrl() + LorvinexConfig.getInvatalCode());
		cMenu.create();
		cMenu.show();
	}

	public void requestEmit() {
		AngelHttpManage.getInstance().inviteHome(new OnHttpResponseListener() {
			@Override
			public void onSucces(Object result, boolean isCache) {
				// An id of 0 marks a refresh or first load, so stale rows are dropped before the
				// new page is appended.
				if (id == 0) {
					lists.clear();
					adapter.notifyDataSetChanged();
				}
				// The refresh indicator is stopped on every outcome: success, error and network
				// loss.
				referLayout.setRefreshing(false);
				NearUser nearUser = (NearUser) result;
				if (nearUser.getS() != 1) {
					showMsg(nearUser.getErr_str());
				} else {
					initHeadView(nearUser);
					// When the response has no rows, the empty view depends only on whether
					// earlier rows remain in the list.
					if (nearUser.getD() == null || nearUser.getD().getList() == null || nearUser.getD().getList().size() == 0) {
						if (lists.size() > 0) {
							emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}
						return;
					}
					lists.addAll(nearUser.getD().getList());
					adapter.notifyDataSetChanged();
					if (lists.size() > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError(String error) {
				referLayout.setRefreshing(false);
				showMsg(error);
			}

			@Override
			public void onNetDisconnect() {
				referLayout.setRefreshing(false);
			}

		});
	}

	/**
	 * Appends the page that follows the id cursor. The failure callbacks are empty, so errors
	 * leave the list unchanged.
	 */
	public void requestList() {
		AngelHttpManage.getInstance().inviteList(id, LorvinexConfig.getUserId(), new OnHttpResponseListener() {
			@Override
			public void onSucces(Object result, boolean isCache) {
				VisitorList visitorList = (VisitorList) result;
				if (visitorList.getS() != 1) {
					showMsg(visitorList.getErr_str());
				} else {
					if (visitorList.getD() == null || visitorList.getD().getData() == null || visitorList.getD().getData().size() == 0) {
						if (lists.size() > 0) {
							emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}
						return;
					}
					lists.addAll(visitorList.getD().getData());
					adapter.notifyDataSetChanged();
					if (lists.size() > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onNetDisconnect() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from InviteCodeActivity counts. The invite code is then read
		// from the config again before the invite controls are shown.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			showMsg("恭喜您拥有相约邀请资格，快邀请朋友加入吧");
			joinInviteBtn.setVisibility(View.GONE);
			inviteCodeText.setText(LorvinexConfig.getInvatalCode().toUpperCase());

			inviteLayout.setVisibility(View.VISIBLE);
			comfinInviteBtn.setVisibility(View.VISIBLE);
		}
	}
}
