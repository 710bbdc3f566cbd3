/*
 * Matches the phone's contacts against the server and lists the matched people alphabetically,
 * with a letter side bar. initialize reads mobile numbers from the contacts provider into
 * contactMap and joins up to 200 of them into phoneNumbers. It sends them with matchPhoneContacts.
 * The reply is filtered, tagged with an initial letter, sorted with PinyinComparator and shown
 * through PhoneFriendAdapter. The side bar jumps to the first row of a touched letter, and tapping
 * a row whose xyFlag is 1 opens that user's HomeActivity2 page.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.ralrenex.adapter.PhoneFriendAdapter;
import com.ralrenex.entity.XyPhone;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SideBar;
import com.ralrenex.util.PinyinComparator;
import com.ralrenex.util.PinyinHelper;
import com.ralrenex.util.ViewUtil;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.lorvinex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class PhoneFriendActivity extends BaseActivity2 {

	/**
	 * 读取的联系人的标题
	 */
	static public final String CONTACT_PROJECTION[] = {
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,};
	RefreshListView listView;
	List<XyPhone.PhoneInfo> phoneInfos;
	PhoneFriendAdapter friendAdapter;
	SideBar sideBar;
	private TextView dialogText;
	/**
	 * Keyed by number with spaces removed, so a number listed under several contacts appears once,
	 * with the name read last.
	 */
	HashMap<String,String> contactMap=new HashMap<String, String>();
	/**
	 * Space-separated list filled by buildPhoneNumberList, which appends to it without resetting
	 * it.
	 */
	String phoneNumbers="";
	PinyinHelper pinyinHelper;
	PinyinComparator sortComparator;
	/**
	 * The contact count footer in onPhoneFriendsLoaded is added only when this is 0.
	 */
	int loadMode=1;
	/**
	 * 通讯录条目在ListView上的类型标记
	 */
	static public final int TYPE_HEADER=0;
	static public final int TYPE_ITEM=1;
	// 当前页数
	int pageIndex=0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_list;
	}

	@Override
	protected void initialize() {
		pinyinHelper = PinyinHelper.getInstance();
		sortComparator = new PinyinComparator();
		phoneInfos=new ArrayList<XyPhone.PhoneInfo>();
		listView=(RefreshListView)findViewById(R.id.phnofriendListView);
		// 刷新联系人数据
		readContacts();
		phoneInfos.clear();
		progressDialog.prepare().show("请稍后");
		loadPhoneFriends();
	}
	
	final void loadPhoneFriends(){
		buildPhoneNumberList();
		// An empty list means no contact passed the mobile number filter or the query returned
		// nothing; the request is then skipped.
		if(TextUtils.isEmpty(phoneNumbers.trim())){
			progressDialog.dismiss();
			showMsg("您的通讯录没有联系人或者未授予权限");
			return ;
		}

		ApiClient.getInstance().matchPhoneContacts(phoneNumbers,0, new ResponseCallback2() {
			
			@Override
			public void onSucces(Object obj) {
				progressDialog.dismiss();
				XyPhone xyphon=(XyPhone)obj;
				int iStatus=xyphon.getS();
				// Any status other than 1 shows the server's e field as the message.
				if(iStatus==1){
					onPhoneFriendsLoaded(xyphon.getD());
				}
				else{
					showMsg((String)(xyphon.getE()));
				}
			}
			
			@Override
			public void onError(String error) {
				progressDialog.dismiss();
				showMsg(error);
			}

			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
			}
		});
	}
	
	private void buildPhoneNumberList() {
		// count starts at 1 and the loop breaks once it exceeds 200, so at most 200 numbers are
		// sent; with 250 contacts, the first 200 in the map's iteration order are used and the
		// rest are dropped.
		int count=1;
		for(String phone:contactMap.keySet()){
			if(count>200){
				break;
			}
			phoneNumbers+=phone+" ";
			count++;
		}
	}
	
	

	@Override
	protected void initView() {
		sideBar = (SideBar) findViewById(R.id.mysideBar);
		dialogText = (TextView) findViewById(R.id.phnodialog);
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (friendAdapter != null) {
					// getPositionForSection returns -1 when no row starts with that letter, and
					// the list then stays where it is.
					int position = friendAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			}
		});
		// 列表点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> v, View arg1, int index, long arg3) {
				XyPhone.PhoneInfo my = (XyPhone.PhoneInfo) v.getItemAtPosition(index);
		        if(my!=null){
		        	// Only entries with xyFlag 1 open a profile; taps on other entries do nothing.
		        	if(my.xyFlag==1){
		        		Intent intent = new Intent(PhoneFriendActivity.this, HomeActivity2.class);
		 				intent.putExtra(HomeActivity2.EXTRA_USER, my.getUid());
		 				startActivity(intent);
		        	}
		        }
			}
		});
		// 列表刷新事件
		listView.setonRefreshListener(new RefreshListView.RefreshListener() {
			@Override
			public void onRefresh() {
				
			}
			@Override
			public void onLoadMore() {
				
			}
		});
		listView.setDividerHeight(1);
	}

	/**
	 * Collects each distinct sort letter in order of first appearance in phoneInfos; letters B, A,
	 * B give {B, A}, and fewer than two distinct letters give an empty array.
	 */
	private String[] collectSortLetters(String[] s) {
		// 所有匹配的条目
		List<String> listString = new ArrayList<String>();
		for (int i = 0; i < phoneInfos.size(); i++) {
			// 在结果集中寻找首字母（listString.get(j)）,
			// 返回首字母，或者""
			String frontLetter = matchSortLetter(phoneInfos.get(i).getSortLetters(), listString);
			// 没找到首字母
			if (frontLetter.equals("")) {
				listString.add(phoneInfos.get(i).getSortLetters());
			}
		}
		// 结果集至少要有两个字母
		if (listString.size() > 1) {
			String[] result = new String[listString.size()];
			for (int i = 0; i < listString.size(); i++) {
				result[i] = listString.get(i);
			}
			return result;
		}else{
			return new String[0];
		}
	}

	/**
	 * Returns sortLetter when the list already holds it and "" otherwise, which collectSortLetters
	 * treats as not found.
	 */
	public String matchSortLetter(String sortLetter, List<String> listLetterString) {
		for (int i = 0; i < listLetterString.size(); i++) {
			if (sortLetter.equals(listLetterString.get(i))) {
				return sortLetter;
			}
		}
		return "";
	}
	
	final void readContacts(){
	    // 查询联系人的姓名和号码
	    Cursor cursor=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,CONTACT_PROJECTION,null,null, null);
	    if(cursor==null){
	    	
	    }
	    else{
	    	while (cursor.moveToNext()) {
	    		// Column 1 is NUMBER and column 0 is DISPLAY_NAME, following the order of
	    		// CONTACT_PROJECTION; spaces are stripped so formatted numbers can match the
	    		// pattern.
	    		String contactPhone=cursor.getString(1).replaceAll(" ", "");
	    		// The signed-in user's own number is excluded.
	    		if(isMobileNumber(contactPhone)&&!contactPhone.equals(LorvinexConfig.getUserInfo().getPhone())&&!TextUtils.isEmpty(contactPhone)){
	    			String contactName=cursor.getString(0);
	    			contactMap.put(contactPhone, contactName);
	    		}
	    	}
	    	cursor.close();
	    }
	}
	
	private boolean isMobileNumber(String number){
		// Accepts exactly 11 digits: a 1, then a digit from 3, 4, 5, 7 or 8, then nine more
		// digits. 13812345678 matches, while +8613812345678 does not.
		String checkStr="^(1[3,4,5,7,8][0-9])\\d{8}$";
		Pattern p = Pattern.compile(checkStr); 
		Matcher m=p.matcher(number);
		return m.matches();
	}
	
	private boolean footerAdded=false;
	
	public void onPhoneFriendsLoaded(List<XyPhone.PhoneInfo> loaded){
		// 拷贝结果
		List<XyPhone.PhoneInfo> thiz=new ArrayList<XyPhone.PhoneInfo>();
		thiz.addAll(loaded);
		phoneInfos.clear();
		System.out.print(thiz.toString());
		for(int i=0;i<thiz.size();i++){
			// Entries with an empty getGemo are dropped. For the others, the sort letter is the
			// uppercased first letter of the pinyin spelling, and anything outside A to Z, such as
			// a digit, becomes #.
			if(!TextUtils.isEmpty(thiz.get(i).getGemo())){
				XyPhone.PhoneInfo info=thiz.get(i);
				String phnoSortString=pinyinHelper.getSpelling(thiz.get(i).getGemo()).substring(0, 1).toUpperCase();
				if(phnoSortString.matches("[A-Z]")){
					info.setSortLetters(phnoSortString.toUpperCase());
				}
				else{
					info.setSortLetters("#");
				}
				phoneInfos.add(info);
			}
		}
		// 放脚布局总个数
		
		if(phoneInfos.size()>0 && loadMode == 0&&!footerAdded){
			View footView=getLayoutView(R.layout.friend_counet_layout);
			TextView footText=(TextView)footView.findViewById(R.id.friendCount);
			footText.setText("总"+phoneInfos.size()+"位联系人");
			listView.resetFooter();
			listView.addFooterView(footView);
			footerAdded=true;
			ViewUtil.applyStyle((ViewGroup)footView, this);
		}
		
		// The footer count is taken before sorting, and each load attaches a new adapter rather
		// than notifying the old one.
		Collections.sort(phoneInfos, sortComparator);
		thiz.clear();
		friendAdapter=new PhoneFriendAdapter(PhoneFriendActivity.this, phoneInfos);
		listView.setAdapter(friendAdapter);
		listView.onRefreshComplete();
	}
	
}
