/*
 * Finds which phone contacts are app users and lists them by initial letter. initialize runs
 * first: it reads the device's contacts into a number-to-name map, then posts the collected
 * numbers to findFriendsByTel. initView finishes at once when no number qualified. Otherwise it
 * wires up the list and the A–Z side bar. The server reply is merged with local names, given sort
 * letters, sorted and copied into listData, which backs the adapter. Tapping a row acts on its
 * status: 0 sends an SMS invitation, 1 opens that user's profile, and 2 starts an add-friend
 * request through UserChangeDataActivity.
 */
package com.ralrenex.lorvinex.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.OtherUser;
import com.ralrenex.entity.XyPhone;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SideBar;
import com.ralrenex.until.CharacterParser;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.userData.UserChangeDataActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发现-通讯录中的好友
 * @filename PhoneFriendActivity.java
 *
 */
public class PhoneFriendActivity extends LorvinexBaseActivity {
	/**
	 * Maps each accepted phone number to its contact name. When two contacts share a number, the
	 * one read later wins. validate removes each number once a server entry has taken its name.
	 */
	private HashMap<String, String> mContanctesMap = new HashMap<String, String>();
	// 中文lib的解析类
	CharacterParser characterParser;
	// 根据拼音来排列list
	PinyinPhoneCompartor pinyinComparator;
	/**
	 * Only the scroll target of the side bar and the source of item clicks; the rows it shows come
	 * from listData.
	 */
	RefreshListView phnofriendListView;
	PhoneAdapter adapter;
	/**
	 * Sorted working list. Item clicks index into it directly, which works because updateData
	 * copies it into listData in the same order.
	 */
	List<XyPhone.PhoneInfo> lists;
	
	/** 右侧的A-Z */
	private SideBar sideBar;
	/** A-Z的文本 */
	private TextView mTextDialog;
	/**
	 * Data set the adapter is built with. It is refilled in place rather than replaced, so the
	 * adapter keeps its reference.
	 */
	List<XyPhone.PhoneInfo> listData = new ArrayList<XyPhone.PhoneInfo>();
	// 显示字段
	public static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER
	};
	// 联系人显示名称
	public static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 联系人电话
	public static final int PHONES_NUMBER_INDEX = 1;
	/**
	 * Space-separated numbers with a trailing space, e.g. "13812345678 15900001111 ", sent as one
	 * string to findFriendsByTel.
	 */
	String phones = "";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_list;
	}

	@Override
	protected void initialize() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinPhoneCompartor();
		lists = new ArrayList<XyPhone.PhoneInfo>();
		adapter = new PhoneAdapter(this, listData);
		// 获取手机通讯录中的电话和人名
		getPhoneContacts();
		debugError("mContanctesMap = " + mContanctesMap);
		progressDialog.DialogCreate().show();
		validate();
	}

	@Override
	protected void initView() {
		// getPhoneContacts has already run in initialize, so an empty map here means no contact
		// passed the filters.
		if(mContanctesMap.size() == 0){
			showMsg("您的通讯录没有联系人或者未授予权限");
			finish();
		}else{
			phnofriendListView = (RefreshListView) id(R.id.phnofriendListView);
	        sideBar = (SideBar) id(R.id.mysideBar);
	        mTextDialog = (TextView) id(R.id.phnodialog);
	        phnofriendListView.removeHeaderView();
	        phnofriendListView.removeFooterView();
	        phnofriendListView.setDividerHeight(1);
	        
	        phnofriendListView.setAdapter(adapter);
	        sideBar.setTextView(mTextDialog);
	        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					if(adapter != null){
						// Uses only the first character of the touched letter. A position of -1
						// means no row carries that section, and the list is left where it is.
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							phnofriendListView.setSelectionFromTop(position, 1);
						}
					}
				}
			});
	        phnofriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        	@Override
	            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	        		final int pos = position;
	        		// The tapped row's status chooses the action. Any value other than 0, 1 or 2
	        		// does nothing.
	        		switch(lists.get(position).getS()){
	        		case 0:
	        			Uri uri = Uri.parse("smsto:"+lists.get(position).getP());  
	        			Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
	        			it.putExtra("sms_body", LorvinexConfig.getUserInfo().getNickname()+getResources().getString(R.string.invitation)+"http://invite.example/");  
	        			startActivity(it);
	        			break;
	        		case 1:
	        			progressDialog.DialogCreate().setMessage("请稍后");
	        			UserHttpManage.getInstance().checkUser(lists.get(pos).getP(), new AbstractHttpRepsonse(){
	        				@Override
		                    public void onSucces(Object response, boolean isCache) {
	        					progressDialog.dismiss();
	        					debugInfo(response);
	        					OtherUser userInfoData = (OtherUser)response;
		                        if(userInfoData.getS() != 1){
		                        	showMsg(userInfoData.getErr_str());
		                        }else{
		                        	Intent intent = new Intent(PhoneFriendActivity.this, OtherDataActivity.class);
									intent.putExtra("userId", userInfoData.getD().getId());
									startActivity(intent);
		                        }
		                    }
	        			});
	        			break;
	        		case 2:
	        			addFriend(lists.get(pos).getUid());
	        			break;
	        		default:
	        			break;
	        		}
	            }
	        });
		}
		
	}
	/**
	 * Numbers have their spaces removed before the mobile check, so "138 1234 5678" becomes
	 * "13812345678" and is kept. Numbers that fail the check, and the user's own number, are
	 * skipped. A null cursor leaves both the map and phones empty.
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				phoneNumber = phoneNumber.replaceAll(" ", "");
				// 不是手机号码时跳过
				if (!isMobileNum(phoneNumber)) {
					continue;
				}
				
				if (phoneNumber.equals(LorvinexConfig.getUserInfo().getPhone())) {
                    continue;
                }
				
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				
				// 得到联系人名称
				String contanctName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				phones+=(phoneNumber+" ");
				mContanctesMap.put(phoneNumber, contanctName);
			}
			phoneCursor.close();
		}
	}

	private boolean isMobileNum(String number) {
		// Accepts exactly 11 characters: "1", one character from the bracket class, then nine
		// digits. "13812345678" matches; "+8613812345678" does not.
		Pattern p = Pattern.compile("^(1[3,4,5,7,8][0-9])\\d{8}$");
        Matcher m = p.matcher(number);
        return m.matches();
	}
	
	public void updateData(List<XyPhone.PhoneInfo> newLists) {
		// The copy is needed because validate passes lists itself as newLists. Without it,
		// lists.clear() would empty the source before the loop reads it.
		List<XyPhone.PhoneInfo> listentInfos = new ArrayList<XyPhone.PhoneInfo>();
		listentInfos.addAll(newLists);
		lists.clear();
		System.out.print(listentInfos.toString());
		for (int i = 0; i < listentInfos.size(); i++) {
				String name = listentInfos.get(i).getGemo();
			if(!TextUtils.isEmpty(name)){
				XyPhone.PhoneInfo phno = listentInfos.get(i);
				
				// Takes the first character of getSelling's result for the name and upper-cases
				// it. If getSelling returned "zhang", the row sorts under "Z"; a result starting
				// with "3" falls under "#". Entries with an empty getGemo are dropped before this.
				String sortString = characterParser.getSelling(listentInfos.get(i).getGemo()).substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					phno.setSortLetters(sortString.toUpperCase());
				}else {
					phno.setSortLetters("#");
				}
				lists.add(phno);
			}
		}
		
		Collections.sort(lists, pinyinComparator);
		listentInfos.clear();
		listData.clear();
		listData.addAll(lists);
		adapter.notifyDataSetChanged();
	}
	
	private void validate() {
		// trim lets a string of only spaces count as no numbers. The dialog shown in initialize is
		// dismissed here because no request will dismiss it.
		if(TextUtils.isEmpty(phones.trim())){
			progressDialog.dismiss();
			showMsg("您的通讯录没有联系人或者未授予权限");
		}else{
			UserHttpManage.getInstance().findFriendsByTel(phones, 0, new OnHttpResponseListener() {
				@Override
				public void onSucces(Object response, boolean isCache) {
					progressDialog.dismiss();
					XyPhone xyPhone = (XyPhone) response;
					if (xyPhone.getS() != 1) {
						showMsg(xyPhone.getErr_str());
					}else{
						// A successful reply with no data leaves the list empty but keeps the
						// screen open.
						if(xyPhone.getD() == null || xyPhone.getD().getData() == null || xyPhone.getD().getData().size() == 0){
							return;
						}
						lists.addAll(xyPhone.getD().getData());
						for(int i = 0;i<lists.size();i++){
							// Copies the local contact name onto each returned entry whose number
							// is in the map. The number is then removed, so a number returned
							// twice gets the name only the first time.
							if(mContanctesMap.get(lists.get(i).getP()) != null){
								lists.get(i).setName(mContanctesMap.get(lists.get(i).getP()));
								mContanctesMap.remove(lists.get(i).getP());
							}
						}
						updateData(lists);
					}
				}
				@Override
				public void onNetDisconnect() {
					progressDialog.dismiss();
				}
				@Override
				public void onError(String error) {
					progressDialog.dismiss();
				}
			});
		}
	}

	

	/**
	 * Holds the target user between addFriend and the later activity result, because only the
	 * message text comes back in that result.
	 */
	int uid;

	public void addFriend(int uid) {
		this.uid = uid;

		UserChangeDataActivity.ChangeDataInfo signChangeDataInfo = new UserChangeDataActivity.ChangeDataInfo();
		signChangeDataInfo.setTitle("添加好友");
		signChangeDataInfo.setEditTitle("附加信息");
		signChangeDataInfo.setResultCode(1);
		signChangeDataInfo.setEditValue("我是" + LorvinexConfig.getUserInfo().getNickname());
		signChangeDataInfo.setSignLine(false);
		Intent signIntent = new Intent(this, UserChangeDataActivity.class);
		signIntent.putExtra("changeInfo", signChangeDataInfo);
		// 61703 is the code onActivityResult matches to continue the request with the typed
		// message.
		startActivityForResult(signIntent, 61703);
	}
	

	private void requestAddFriend(String extra) {
		UserHttpManage.getInstance().addFriend(uid, extra, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				BaseEntity entity = (BaseEntity) response;
				if (entity.getS() != 1) {
					showMsg(entity.getErr_str());
				}else{
					showMsg("请求已发给对方，等待验证");
				}
			}

			@Override
			public void onNetDisconnect() {
			}

			@Override
			public void onError(String error) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 61703:
			// A null result, such as leaving the edit screen without confirming, sends nothing. An
			// empty message is sent as "".
			if (data != null) {
				String extra = data.getStringExtra("resultValue");
				if(TextUtils.isEmpty(extra)){
					extra = "";
				}
				requestAddFriend(extra);
			}
			break;

		}
	}
}
