/*
 * Lets the user pick a start hour and a number of hours for an instant chat, a scheduled chat or a
 * rental with another user, then places the order. initialize reads the UserInfo extra and the
 * mode. initView binds the views and requests the user's free times. The reply is turned into a
 * per-day, 24-hour grid in timeListData, which a SelectTimeView fragment displays. Picks in the
 * fragment update dayIndex and hourIndex. initMaxNum then limits how many consecutive hours can be
 * bought, and initPirce refreshes the buttons and the total price.
 */
package com.ralrenex.lorvinex.time;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.entity.AngelFreeTime;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.Order;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.OrderDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTimeActivity extends LorvinexBaseActivity {

	public static final String USER_INFO = "userInfo";

	public static final int CHAT = 1;

	public static final int RENTAL = 2;

	public static final String TYPE = "type";

	/**
	 * Mode read from the intent: CHAT or RENTAL. It picks the layout and which order path
	 * confirmBtn takes.
	 */
	int type;

	View selectTypeLayout;
	ImageView angleImageHead;
	TextView chatTypeText;
	TextView angleName;
	LinearLayout ageLayout;
	TextView ageText;
	TextView priceText;
	TextView allPriceText;

	LinearLayout angelRentalAddrLayout;
	EditText rentalAddrText;
	ImageView sexImage;

	Button confirmBtn;
	TextView editTitle;

	UserInfo userInfo;

	View fragmentContent;
	SelectTimeView selectTimeView;

	TextView selectNumText;

	ImageView deleteBtn;
	ImageView moreBtn;
	/**
	 * Number of hours the user will buy; initMaxNum keeps it within 0..maxNum.
	 */
	int selectNum = 0;
	/**
	 * Count of consecutive selectable hours from hourIndex on the selected day, as computed by
	 * initMaxNum.
	 */
	int maxNum;

	/**
	 * One list per day, each holding 24 items indexed by hour; index 0 is today. Null until the
	 * free-time request succeeds.
	 */
	List<List<AngelTimeItem>> timeListData;

	ScreenMenu screenMenu;

	int chatType;// 1即时聊天2 预约聊天
	/**
	 * Selected day (index into timeListData) and selected start hour (0-23), set by the fragment's
	 * onChoice callback or reset by initChatType.
	 */
	int dayIndex;
	int hourIndex;
	int curHour;//当前的时间
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_time;
	}

	@Override
	protected void initialize() {
		// Without this extra nothing below runs, and initView later finishes the activity because
		// userInfo is null.
		userInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
		if (userInfo != null) {
			type = getIntent().getIntExtra(TYPE, CHAT);
			screenMenu = new ScreenMenu(this);
			screenMenu.setAdapter(new SelectAdapter(this, new String[] { "即时聊天", "预约聊天" },
					true));
			screenMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The menu lists two entries, so position 0 maps to CHAT (1) and position 1 to
					// the scheduled-chat value 2, which equals RENTAL.
					initChatType(position + 1);
				}
			});
			screenMenu.create();
			progressDialog.DialogCreate().show();
			// curHour must be set here, before the data arrives, because initData uses it to block
			// today's past hours; timeListData is still null, so the return value is ignored.
			parseCurHour();
		}
	}

	public void initChatType(int type) {

		// Does nothing until the free-time data has loaded, since every branch below indexes
		// timeListData.
		if (timeListData == null) {
			return;
		}
		if (selectTimeView != null) {
			selectTimeView.clearSelction();
		}
		dayIndex = 0;
		hourIndex = curHour;
		boolean isThisTime=parseCurHour();
		if (type == CHAT) {
			fragmentContent.setVisibility(View.GONE);
			chatTypeText.setText("即时聊天");
			confirmBtn.setText("确认选择");
			if (!isThisTime) {
				confirmBtn.setEnabled(false);
				confirmBtn.setText("对方当前正忙，请选择预约聊天");
			} else {
				selectTimeView.setTimeSelect(hourIndex);
			}
			// The current hour's isNextOur flag is 0 in chat mode and 1 in scheduled mode.
			// initMaxNum skips items whose flag is nonzero, so scheduled mode cannot count the
			// current hour toward maxNum.
			if (timeListData.get(dayIndex).get(hourIndex).getIsCanSelect() == 1) {
				timeListData.get(dayIndex).get(hourIndex).setIsNextOur(0);
			}
			selectTimeView.updateTimeAdapter(1);
		} else if (type == RENTAL) {
			fragmentContent.setVisibility(View.VISIBLE);
			chatTypeText.setText("预约聊天");
			confirmBtn.setEnabled(true);
			confirmBtn.setText("预约");
			if (timeListData.get(dayIndex).get(hourIndex).getIsCanSelect() == 1) {
				timeListData.get(dayIndex).get(hourIndex).setIsNextOur(1);
			}
			selectTimeView.updateTimeAdapter(2);
		}
		// Recounts maxNum from the reset start hour, which also clamps selectNum and refreshes the
		// price.
		initMaxNum();
		chatType = type;
	}
	
	/**
	 * Reads the current hour by formatting the current time in seconds with the pattern "HH", for
	 * example "09" parses to 9. If formatting or parsing throws, curHour keeps its old value.
	 * Returns true only when the data is loaded and today's item for that hour is selectable.
	 */
	public boolean parseCurHour(){
		try {
			String time = ComputingTime.getInitTime("HH",
					(int) (System.currentTimeMillis() / 1000));
			curHour = Integer.parseInt(time);
		} catch (Exception e) {
		}
		boolean isThisTime = false;
		if(timeListData!=null){
			isThisTime=timeListData.get(0).get(curHour).getIsCanSelect()==1;
		}
		return isThisTime;
	}

	@Override
	protected void initView() {
		if (!checkNetState()) {
			showMsg("当前网络无连接");
			finish();
			return;
		}
		if (userInfo == null) {
			showMsg("用户资料错误");
			finish();
			return;
		}
		selectTypeLayout = id(R.id.selectTypeLayout);
		angleImageHead = (ImageView) id(R.id.angleImageHead);
		fragmentContent = id(R.id.fragmentContent);
		chatTypeText = (TextView) id(R.id.chatTypeText);

		angleName = (TextView) id(R.id.angleName);
		ageLayout = (LinearLayout) id(R.id.ageLayout);
		ageText = (TextView) id(R.id.ageText);
		priceText = (TextView) id(R.id.priceText);
		allPriceText = (TextView) id(R.id.allPriceText);

		angelRentalAddrLayout = (LinearLayout) id(R.id.angelRentalAddrLayout);
		rentalAddrText = (EditText) id(R.id.rentalAddrText);
		sexImage = (ImageView) id(R.id.sexImage);

		confirmBtn = (Button) id(R.id.confirmBtn);
		editTitle = (TextView) id(R.id.editTitle);

		selectNumText = (TextView) id(R.id.selectNumText);

		deleteBtn = (ImageView) id(R.id.deleteBtn);
		moreBtn = (ImageView) id(R.id.moreBtn);

		selectTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenMenu.show();
			}
		});

		if (type == CHAT) {
			selectTypeLayout.setVisibility(View.VISIBLE);
			angelRentalAddrLayout.setVisibility(View.GONE);
			confirmBtn.setText("确认选择");
			editTitle.setText("选择聊天时间");
		} else if (type == RENTAL) {
			selectTypeLayout.setVisibility(View.GONE);
			angelRentalAddrLayout.setVisibility(View.VISIBLE);
			confirmBtn.setText("租TA");
			editTitle.setText("选择租友时间");
		}

		if (userInfo != null) {
			// The price is divided by 100 for display, with integer division, so 5050 shows as 50.
			priceText.setText((userInfo.getAngelPrice() / 100) + "￥/小时");
			angleName.setText(UserHelper.getFriendGemo(userInfo.getId(),
					userInfo.getNickname()));
			imageLoader.displayImage(userInfo.getAvatar(), angleImageHead,
					application.getNumRadiusOptions(5));
			switch (userInfo.getSex()) {
			case 1:
				((ViewGroup) sexImage.getParent()).setVisibility(View.VISIBLE);
				sexImage.setImageResource(R.drawable.boy);
				((ViewGroup) sexImage.getParent())
						.setBackgroundResource(R.drawable.boy_age_bg);
				break;
			case 2:
				((ViewGroup) sexImage.getParent()).setVisibility(View.VISIBLE);
				sexImage.setImageResource(R.drawable.girl);
				((ViewGroup) sexImage.getParent())
						.setBackgroundResource(R.drawable.girl_age_bg);
				break;
			}

			int age = -1;
			if (userInfo.getBorn_year() > 0) {
				age = ComputingTime.getAge(userInfo.getBorn_year());
			}
			// age stays -1 when the birth year is missing or zero; then only a debug message is
			// logged and ageText is left unchanged.
			if (age != -1) {
				((ViewGroup) sexImage.getParent()).setVisibility(View.VISIBLE);
				ageText.setText(age + "");
			} else {
				debugError("年龄错误 ： " + age);
			}
		}

		AngelHttpManage.getInstance().freetimes(userInfo.getId(), type,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						progressDialog.dismiss();
						AngelFreeTime angelFreeTime = (AngelFreeTime) response;
						// s == 1 marks success. A failure coming from the cache is not shown to
						// the user.
						if (angelFreeTime.getS() == 1) {
							if (angelFreeTime.getD() != null) {
								// Builds the grid before parseCurHour so that the check below
								// tests today's real data.
								initData(angelFreeTime.getD());
								boolean isCanChat = parseCurHour();
								if (isCanChat) {
									hourIndex = curHour;
								}
								selectTimeView = new SelectTimeView();
								selectTimeView
										.setAngelFreeTime(timeListData);
								selectTimeView
										.setOnChoiceChangeListener(new SelectTimeView.OnChoiceChangeListener() {
											@Override
											public void onChoice(int position,
													int selectIndex) {
												dayIndex = position;
												hourIndex = selectIndex;
												initMaxNum();
											}
										});
								getSupportFragmentManager()
										.beginTransaction()
										.add(R.id.fragmentContent,
												selectTimeView).commit();
								if (type == CHAT) {
									if (isCanChat) {
										initChatType(CHAT);
									} else {
										initChatType(CHAT);
									}
								} else {//租友必须提前一个小时预约，屏蔽当前小时和下一个小时
									timeListData.get(dayIndex).get(curHour)
											.setIsCanSelect(0);
									if (curHour == 23) {
										timeListData.get(dayIndex+1).get(0)
												.setIsCanSelect(0);
									} else {
										timeListData.get(dayIndex)
												.get(curHour+1).setIsCanSelect(0);
									}
								}
								initMaxNum();
								selectNumText.setText(selectNum + "/小时");
								allPriceText
										.setText(userInfo.getAngelPrice()
												* selectNum / 100 + "元");
							} else {
								showMsg("服务器数据错误，请稍后重试");
								finish();
							}
						} else {
							if (!isCache) {
								showMsg(angelFreeTime.getErr_str());
							}
						}
					}

					@Override
					public void onError(String error) {
						progressDialog.dismiss();
						showMsg("解析数据失败，请稍后重试");
						finish();
					}

					@Override
					public void onNetDisconnect() {
						progressDialog.dismiss();
					}
				});

		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Never goes below 0. initPirce then disables this button once selectNum is 1 or
				// less.
				selectNum--;
				if (selectNum <= 0) {
					selectNum = 0;
				}
				initPirce();
			}
		});

		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only grows while some hour is available; initPirce disables moreBtn when
				// selectNum reaches maxNum.
				if (maxNum > 0) {
					selectNum++;
				}
				initPirce();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rental mode always creates a rental order. In chat mode the mode chosen in the
				// menu decides: instant chat first checks whether the user is busy, and scheduled
				// chat orders directly.
				if (type == CHAT) {
					if (chatType == CHAT) {
						debugError("创建即时聊天订单");
						isAngelBusy();
					} else {
						debugError("创建预约聊天订单");
						charOrder();
					}
				} else {
					debugError("创建租友订单");
					rentOrder();
				}
			}
		});

	}

	/**
	 * Counts selectable hours from hourIndex on dayIndex up to the first unselectable hour that
	 * has isNextOur 0; items with isNextOur nonzero are neither counted nor stop the scan.
	 * Example: start 20, hours 20 and 21 selectable, 22 not, gives maxNum 2, and a selectNum of 3
	 * drops to 2. Any exception, such as data not yet loaded, is only printed.
	 */
	public void initMaxNum() {
		try {
			maxNum = 0;
			// A selectNum of 0 is first raised to 1, then clamped to maxNum below, so it ends at 0
			// only when maxNum is 0.
			if (selectNum == 0) {
				selectNum = 1;
			}
			for (int i = hourIndex; i < timeListData.get(dayIndex).size(); i++) {
				if (timeListData.get(dayIndex).get(i).isNextOur == 0) {
					if (timeListData.get(dayIndex).get(i).isCanSelect == 1) {
						maxNum++;
					} else {
						break;
					}
				}
			}
			if (maxNum == 0) {
				confirmBtn.setEnabled(false);
			} else {
				confirmBtn.setEnabled(true);
			}
			if (maxNum < selectNum) {
				selectNum = maxNum;
			}
			debugError("maxNum = " + maxNum);
			initPirce();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables each button for the current selectNum and maxNum. The total uses integer division
	 * after the multiplication: with a price of 5050 and 3 hours it shows 15150 / 100 = 151.
	 */
	public void initPirce() {
		if (selectNum >= maxNum) {
			moreBtn.setEnabled(false);
		} else {
			moreBtn.setEnabled(true);
		}
		if (selectNum <= 1) {
			deleteBtn.setEnabled(false);
		} else {
			deleteBtn.setEnabled(true);
		}
		if (selectNum == 0) {
			confirmBtn.setEnabled(false);
		} else {
			confirmBtn.setEnabled(true);
		}
		selectNumText.setText(selectNum + "/小时");
		allPriceText.setText(userInfo.getAngelPrice() * selectNum / 100
				+ "元");
	}

	/**
	 * Builds one day for each entry in seven_busytime, each with hours 0-23. An hour is selectable
	 * if it appears in freetime. A busy entry for that day overrides this, marking the hour taken
	 * and unselectable. On day 0, hours before curHour are also made unselectable.
	 */
	public void initData(AngelFreeTime.AngelFreeTimeD angelFreeTime) {

		timeListData = new ArrayList<>();

		Map<Integer, Integer> timeMap = new HashMap<>();
		// freetime applies to every day, so it is collected once into a lookup map; the busy hours
		// are collected separately for each day.
		for (int i = 0; i < angelFreeTime.getFreetime().size(); i++) {
			timeMap.put(angelFreeTime.getFreetime().get(i), 1);
		}

		for (int i = 0; i < angelFreeTime.getSeven_busytime().size(); i++) {
			List<AngelTimeItem> list = new ArrayList<>();
			Map<Integer, Integer> timeMap2 = new HashMap<>();

			for (int j = 0; j < angelFreeTime.getSeven_busytime().get(i).size(); j++) {
				timeMap2.put(angelFreeTime.getSeven_busytime().get(i).get(j), 1);
			}

			for (int j = 0; j < 24; j++) {
				AngelTimeItem angelTimeItem = new AngelTimeItem();
				angelTimeItem.setTime(j);
				if (timeMap.get(j) != null) {
					angelTimeItem.setIsCanSelect(1);
				}
				if (timeMap2.get(j) != null) {
					angelTimeItem.setIsHaveSelect(1);
					angelTimeItem.setIsCanSelect(0);
				} else if (i == 0 && j< curHour) {
					angelTimeItem.setIsCanSelect(0);
				}
				list.add(angelTimeItem);
			}
			timeListData.add(list);
		}
	}

	// 判断天使是否为预约时间
	public void isAngelBusy() {
		progressDialog.DialogCreate().show();
		AngelHttpManage.getInstance().isAngelBusy(userInfo.getId(),
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						progressDialog.dismiss();
						NoticeRespone noticeRespone = (NoticeRespone) response;
						// Status 1 means busy and blocks the order; any other status goes on to
						// charOrder.
						if (noticeRespone.getS() == 1) {
							int status = noticeRespone.getD().getStatus();
							if (status == 1) {
								showMsg("当前天使繁忙，请选择预约聊天");
							} else {
								charOrder();
							}
						} else {
							showMsg(noticeRespone.getErr_str());
						}
					}

					@Override
					public void onError(String error) {
						progressDialog.dismiss();
					}

					@Override
					public void onNetDisconnect() {
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * 预约租友 angel_id 天使id hour 预约多少小时 time_stamp 预约时间 meet_address 具体地点
	 */
	public void rentOrder() {
		if (selectNum == 0) {
			showMsg("请选择需要购买的时长");
			return;
		}
		// The meeting address must have at least 5 characters.
		if (rentalAddrText.length() < 5) {
			showMsg("见面地点不能少于5个字");
			return;
		}
		// The start time joins the selected day's date string with hourIndex; for example, hour 9
		// gives "<date> 9:00:00". The parsed value is narrowed to int before sending.
		String timeDate = ComputingTime.getSelectTime().get(dayIndex)
				.getTimeDate();
		long time = ComputingTime.getTime(timeDate + " " + hourIndex
				+ ":00:00");

		progressDialog.DialogCreate().show();
		ChatHttpManage.getInstance().rentOrder(userInfo.getRent().getId(),
				selectNum, (int) time,
				rentalAddrText.getText().toString(),
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						progressDialog.dismiss();
						Order order = (Order) response;
						if (order.getS() == 1) {
							debugError("order = " + order);
							Intent intent = new Intent(SelectTimeActivity.this,
									OrderDetailActivity.class);
							intent.putExtra(
									"extra_order_id", order
											.getD().getOrder_id());
							// Opens the details of the new order by its id and closes this screen,
							// so going back does not return to the time picker.
							startActivity(intent);
							finish();
						} else {
							showMsg(order.getErr_str());
						}
					}

					@Override
					public void onError(String error) {
						progressDialog.dismiss();
					}

					@Override
					public void onNetDisconnect() {
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * 预约聊天
	 */
	public void charOrder() {
		// Same selectNum check and start-time calculation as rentOrder, using dayIndex and
		// hourIndex.
		if (selectNum == 0) {
			showMsg("请选择需要购买的时长");
			return;
		}
		String timeDate = ComputingTime.getSelectTime().get(dayIndex)
				.getTimeDate();
		int time = (int) ComputingTime.getTime(timeDate + " " + hourIndex
				+ ":00:00");

		progressDialog.DialogCreate().show();
	}
}
