/*
 * Keeps the signed-in user's session as static state. login sends credentials through
 * UserHttpManage; on success it stores the user and credentials, logs into the OpenIM core,
 * fetches VIP status, broadcasts a login intent and starts two repeating timers. getInstance must
 * have run before a successful login, because it is what creates those timers. Logout clears
 * auto-login, the stored user and the friend map, and logs out of OpenIM. Friend and group caches
 * are static maps keyed by id, filled asynchronously from server responses and read by lookup
 * helpers.
 */
package com.ralrenex.until;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Friend;
import com.ralrenex.entity.FriendData;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.IsVip;
import com.ralrenex.entity.LoginData;
import com.ralrenex.entity.NearGroup;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.event.IMLoginEventMessage;
import com.ralrenex.entity.event.XYLoginEventMessage;
import com.ralrenex.file.emo.EmoticonFiles;
import com.ralrenex.http.ConfigManage;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.login_register.LoginActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UserHelper {
	/**
	 * Timer task that pushes the location only while the stored user has a session key.
	 */
	private static Timeruntil.way mWay = new Timeruntil.way() {
		
		@Override
		public void way() {
			if (!TextUtils.isEmpty(LorvinexConfig.getUserInfo().getKey())) {
				UserHttpManage.getInstance().updateLocation();
			}
		}
	};
	
	/**
	 * Timer task that re-requests the config; its response is not used here.
	 */
	private static Timeruntil.way mConfigEay = new Timeruntil.way() {

		@Override
		public void way() {
			ConfigManage.getInstance().reuqestConfig(new AbstractHttpRepsonse() {

				@Override
				public void onSucces(Object response, boolean isCache) {

				}
			});
		}
	};
	/**
	 * Both timers are created only in getInstance, and login calls starttimer on them, so they are
	 * null until getInstance has run.
	 */
	private static Timeruntil mTimeruntil;
	private static Timeruntil mConfigTimeruntil;

	public static UserHelper mUserHelper;
	public static LorviNexApplication application;
	public static long longinTime;
	public static final String LOGIN_BROADCAST_ACTOION="LOGIN_BROADCAST_ACTOION";
	public static OnLoginListener listener;
	public static final String YX_PAS = "YX_PAS";
	public static void init(LorviNexApplication application) {
		UserHelper.application = application;
	}

	public static UserHelper getInstance() {
		if (mUserHelper == null) {
			// The timers are built once, with the interval known at this first call; later config
			// changes don't reach them.
			mUserHelper = new UserHelper();
			// Defaults are 15*60*1000 = 900000 ms for location and 30*60*1000 = 1800000 ms for
			// config. Dynamic config gives the location interval in seconds, so 600 becomes 600000
			// ms; the config interval is never overridden.
			int time = 15 * 60 * 1000;
			int configTime = 30 * 60 * 1000;
			if( LorvinexConfig.getDynamicConfig() != null){
				 time = LorvinexConfig.getDynamicConfig().getUpdate_user_location_interval() * 1000;
			}
			mTimeruntil = new Timeruntil(mWay, time);
			mConfigTimeruntil = new Timeruntil(mConfigEay, configTime);
		}
		return mUserHelper;
	}
   
	/**
	 * Installs a new IM core for this user before logging in. Success posts
	 * IMLoginEventMessage(true) on EventBus, while failure is only logged and posts no event.
	 */
	public static void loginOpenIm(final String userId, final String password) {

		YWIMCore imCore = YWAPI.createIMCore(userId,
				LorvinexConfig.getOpenIMAppkey());
		YWIMCoreHelper.getInstance().setIMCore(imCore);

		YWIMCoreHelper.login(userId, password, new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
				EventBus.getDefault().post(new IMLoginEventMessage(true));
				Log.d("UserHelper", userId + "登陆成功");
			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int arg0, String arg1) {
				Log.d("UserHelper", userId + " 登陆失败");
			}
		});
		
	}

	public static void logoutOpenIm() {

		YWIMCoreHelper.logout(new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
				Log.d("UserHelper", "已退出登陆");
			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});
	}

	/**
	 * Logs out on the server first, then clears local state, and posts XYLoginEventMessage(false)
	 * last so subscribers already see the cleared state.
	 */
	public static void loginOut() {
		UserHttpManage.getInstance().loginOut();
		loginOutOthersSDK();
		EventBus.getDefault().post(new XYLoginEventMessage(false));
	}
	/**
	 * Clears only local and IM state, without a server call, and does not stop the timers.
	 */
	public static void loginOutOthersSDK(){
		logoutOpenIm();
		LorvinexConfig.setBooleanByKey("autoLogin", false);
		LorvinexConfig.setUserInfo(null);
		setFriendMap(null);
	}
	public interface OnLoginListener {
		void onLogin(UserInfo info);
	}

	/**
	 * The listener gets null on a non-success status, on network loss and on error; on success it
	 * gets the UserInfo.
	 */
	public static void login(String userName, final String password,
			String device_id, final int loginType, final OnLoginListener listener) {

		UserHttpManage.getInstance().login(userName, password, device_id,
				loginType, new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						LoginData loginData = (LoginData) response;
						// Status 1 means success; any other status shows the server's error text.
						if (loginData.getS() != 1) {
							LorvinexConfig.showMsg(loginData.getErr_str());
							if (listener != null) {
								listener.onLogin(null);
							}
						} else {
							final UserInfo    userInfo= loginData.getD().getUserinfo();
							if (listener != null) {
								// The listener runs before saveLoginUserData, so inside its
								// callback LorvinexConfig still holds the previous user.
								listener.onLogin(userInfo);
							}
							saveLoginUserData(userInfo, userName, password, loginType);
							// The IM login, VIP check, broadcast and timers run only when the
							// response carries a code_p. Without one, the user is saved but none
							// of these steps happen.
							if (!TextUtils.isEmpty(userInfo.getCode_p())) {
								// The IM password is stored per user: id 42 is stored under the
								// key "YX_PAS42".
								LorvinexConfig.setStringByKey(
										(YX_PAS + userInfo.getId()),
										userInfo.getCode_p());
								if (LorvinexConfig.isDebug()) {
									Log.d("UserHelper", "登陆OpenIm服务器");
								}
								loginOpenIm(String.valueOf(userInfo.getId()),
										userInfo.getCode_p());
								requestIsVip();
								Intent intent=new Intent(LOGIN_BROADCAST_ACTOION);
								// Type 1 marks this broadcast as a login.
								intent.putExtra("type", 1);
								LocalBroadcastManager.getInstance(application).
									sendBroadcast(intent);
								mTimeruntil.starttimer();
								mConfigTimeruntil.starttimer();
								// Runs one location update now instead of waiting a full interval.
								mWay.way();

								//这里有离线推送
								UserHttpManage.getInstance().getOfflinePush();
							}
						}
					}

					@Override
					public void onNetDisconnect() {
						if (listener != null) {
							listener.onLogin(null);
						}
					}

					@Override
					public void onError(String error) {
						if (listener != null) {
							listener.onLogin(null);
						}
					}
				});
	}
	/**
	 * On status 1, marks the stored user as VIP and copies the start and end times; any other
	 * status leaves the stored user unchanged.
	 */
	public static void requestIsVip(){
              UserHttpManage.getInstance().isVip(new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				IsVip isVip = (IsVip) response;
				if(isVip.getS() == 1){
					LorvinexConfig.getUserInfo().setIsvip(1);
					LorvinexConfig.getUserInfo().setStart_time(isVip.getD().getStart_time());
					LorvinexConfig.getUserInfo().setEnd_time(isVip.getD().getEnd_time());
				}
			}
		});
	}
	/**
	 * 调起登录接口并判断是否已经登录到
	 * 
	 * @return 已经登陆 true 未登陆 false
	 */
	public static boolean isLogin(LorvinexBaseActivity context) {
		// Logged in means a stored user with a non-empty key. If not and a context is given,
		// LoginActivity is opened for request code 1 with a slide animation, and false is still
		// returned at once.
		if (LorvinexConfig.getUserInfo() == null
				|| TextUtils.isEmpty(LorvinexConfig.getUserInfo().getKey())) {
			if (context != null) {
				context.startActivityForResult(LoginActivity.class, 1);
				context.overridePendingTransition(R.anim.roll_out, R.anim.anim_nochange);
				
						}
			return false;
		}

		return true;
	}
	/**
	 * Same check without opening the login screen.
	 */
	public static boolean isLogin() {
		return isLogin(null);
	}
	/**
	 * 调起登录接口并判断是否已经登录到
	 * 
	 * @return 已经登陆 true 未登陆 false
	 */
	public static boolean isLogin(LorvinexBaseActivity context, int reqCode) {
		// Same as the request-code-1 variant, but the caller chooses the request code.
		if (LorvinexConfig.getUserInfo() == null
				|| TextUtils.isEmpty(LorvinexConfig.getUserInfo().getKey())) {
			if (context != null) {
				context.startActivityForResult(LoginActivity.class, reqCode);
				context.overridePendingTransition(R.anim.roll_out, R.anim.anim_nochange);
			}
			return false;
		}

		return true;
	}

	/**
	 * 存储用户信息，不做任何中转页面跳转操作
	 * 
	 * @param userinfo
	 */
	public static void setUserData(UserInfo userinfo) {
		// Reloads the system emoticons on a background thread while the user is stored on the
		// calling thread.
		new Thread() {
			public void run() {
				EmoticonFiles e = new EmoticonFiles(application);
				e.relSysEmoj();
			};
		}.start();
		LorvinexConfig.setUserInfo(userinfo);
		// Auto-login is enabled only once info_finished_flag is above 0; otherwise the earlier
		// setting is kept.
		if (userinfo.getInfo_finished_flag() > 0) {
			LorvinexConfig.setBooleanByKey("autoLogin", true);
		}
	}

	/**
	 * 保存用户成功登陆信息
	 * 
	 * @param userInfo
	 * @param data1
	 *            为电话号码或 token
	 * @param data2
	 *            为密码或 openId
	 * @param loginType
	 */
	public static void saveLoginUserData(UserInfo userInfo, String data1,
			String data2, int loginType) {

		new Thread() {
			public void run() {
				EmoticonFiles e = new EmoticonFiles(application);
				e.relSysEmoj();
			};
		}.start();
		LorvinexConfig.setUserInfo(userInfo);
		if (userInfo.getInfo_finished_flag() > 0) {
			LorvinexConfig.setBooleanByKey("autoLogin", true);
		}
		LorvinexConfig.setLoginType(loginType);
		// Type 0 stores name and password; every other type is treated as an access token plus an
		// openId, and autoLogin reads them back by the same split.
		switch (loginType) {
		case 0:
			LorvinexConfig.setStringByKey("loginName", data1);
			LorvinexConfig.setStringByKey("loginPass", data2);
			break;

		default:
			LorvinexConfig.setAccessToken(data1);
			LorvinexConfig.setOpenId(data2);
			break;
		}
	}

	/**
	 * 自动登陆，距上次调用不足2秒时忽略
	 */
	public static void autoLogin() {
		// Calls within 2000 ms of the last one are ignored: if the last call was at 10000, a call
		// at 11500 returns and one at 12000 proceeds. longinTime is set before the request, so a
		// failed login still opens the window.
		if (LorvinexConfig.getBooleanByKey("autoLogin")) {
			if (System.currentTimeMillis() - longinTime < 2000) {
				return;
			}
			longinTime = System.currentTimeMillis();
			CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
			// The device id comes from the push service and is cached under "deviceId"; if the
			// service is missing or returns an empty id, the cached value is used.
			String deviceID = "";
			if (cloudPushService == null) {
				deviceID = LorvinexConfig.getStringByKey("deviceId");
			}else{
				deviceID = cloudPushService.getDeviceId(); 
				if (!TextUtils.isEmpty(deviceID))
					LorvinexConfig.setStringByKey("deviceId",deviceID);
			}

			System.out.println("deviceId = "+deviceID);
			if(TextUtils.isEmpty(deviceID)){
				deviceID = LorvinexConfig.getStringByKey("deviceId");
			}
			
			// Replays the stored credentials, and the result goes to the static listener.
			if (LorvinexConfig.getLoginType() == 0) {
				UserHelper.login(
						LorvinexConfig.getStringByKey("loginName"),
						LorvinexConfig.getStringByKey("loginPass"),
						deviceID,
						LorvinexConfig.getLoginType(), listener);
			} else {
				UserHelper.login(LorvinexConfig.getAccessToken(),
						LorvinexConfig.getOpenId(),
						deviceID,
						LorvinexConfig.getLoginType(), listener);
			}
		}
	}
	
	/**
	 * An instance method, but it sets the static listener that autoLogin uses.
	 */
	public void setLoginListener(OnLoginListener listener) {
		UserHelper.listener = listener;
	}

	/**
	 * 根据uid判断是否属于系统账号
	 */
	public static boolean isSystemAcount(int uid){
		// Only uid 10000 counts as the system account.
		return uid == 10000;
	}
	public static void  RequestFirends(){
            // On status 1, replaces the whole friend map keyed by id, where a repeated id keeps
            // the last entry. Any other result leaves the existing map in place.
            UserHttpManage.getInstance().requestFriends(new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				FriendData f=(FriendData) response;
				if(f.getS()==1){
					HashMap<Integer, Friend> firendMap=new HashMap<Integer,Friend>();

					for(int i=0;i<f.getD().getFriends().size();i++){
						firendMap.put(f.getD().getFriends().get(i).getId(), f.getD().getFriends().get(i));
					}
					setFriendMap(firendMap);
					
				}
				
			}
		});
	}
	public static HashMap<Integer, Friend> friendMap;

	public static void setFriendMap(HashMap<Integer, Friend> map) {
		UserHelper.friendMap = map;
	}

	public static HashMap<Integer, Friend> getFriendMap() {
		return friendMap;
	}

	/**
	 * Returns the friend's cached gemo when it is present and non-empty; otherwise returns the
	 * given name.
	 */
	public static String getFriendGemo(int uid, String name) {
		if (friendMap != null && friendMap.get(uid) != null
				&& !TextUtils.isEmpty(friendMap.get(uid).getGemo())) {
			return friendMap.get(uid).getGemo();
		}
		return name;
	}
	/**
	 * Does nothing until the friend map is loaded or when uid is not a cached friend.
	 */
	public static void setFriendGemo(int uid, String gemo) {
		if (friendMap != null) {

			Friend f = friendMap.get(uid);
			if (f != null) {
				f.setGemo(gemo);
			}
		}
	}
	public static HashMap<Long,GroupInfo> groupMap;
 	/**
 	 * Creates the map lazily; a group with an existing id replaces the old entry.
 	 */
 	public static void  setGroup(GroupInfo group){
 		if(groupMap==null){
 			groupMap=new HashMap<Long,GroupInfo>();
 		}
 		groupMap.put(group.getId(), group);
 	}
 	/**
 	 * Returns null when gid is not cached. On first access with no map, it also starts a fetch.
 	 */
 	public static GroupInfo getGroup(long gid){
 		return getGroupMap().get(gid);
 	}
 	
 	/**
 	 * With no map, starts an asynchronous fetch and returns a new empty map at once. The fetched
 	 * result later replaces the map through setGroupMap, so a caller holding this returned map
 	 * won't see it.
 	 */
 	public static HashMap<Long,GroupInfo> getGroupMap(){
 		if(groupMap==null){
 			requestGroupList();
 		}
 		
 		if(groupMap==null){
 			groupMap=new HashMap<Long,GroupInfo>();
 		}
 		return groupMap;
 	}
	public static void setGroupMap(HashMap<Long, GroupInfo> map) {
		UserHelper.groupMap = map;
	}
	
	public static void requestGroupList(){
             GroupHttpManage.getInstance().userGroupList(null, new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				NearGroup n=(NearGroup) response;
				// Only a successful, non-empty list replaces the map; an empty list leaves the old
				// one.
				if(n.getS()==1&&n.getD()!=null&&n.getD().getData()!=null&&n.getD().getData().size()!=0){
					HashMap<Long, GroupInfo>  groupMap=new HashMap<Long, GroupInfo>();
					for(int i=0;i<n.getD().getData().size();i++){
						groupMap.put(n.getD().getData().get(i).getId(), n.getD().getData().get(i));
					}
					setGroupMap(groupMap);
				}
			}
		});
 	}
	/**
	 * Copies profile fields into a new Friend, taking isvip from getIsSvip and setting
	 * location_time to the current Unix seconds. The friend is added only if the friend map is
	 * loaded.
	 */
	public static void addFriend(UserInfo userInfo) {
		Friend friend = new Friend();
		friend.setId(userInfo.getId());
		friend.setNickname(userInfo.getNickname());
		friend.setAvatar(userInfo.getAvatar());
		friend.setIsvip(userInfo.getIsSvip());
		friend.setSex(userInfo.getSex());
		friend.setBorn_year(userInfo.getBorn_year());
		friend.setAuth_flag(userInfo.getAuth_flag());
		friend.setLocation_time((int) (System.currentTimeMillis() / 1000));
		friend.setIs_angel(userInfo.getIs_angel());
		friend.setLat(userInfo.getLat());
		friend.setLon(userInfo.getLon());
		friend.setSign(userInfo.getSign());
		if (friendMap != null) {
			friendMap.put(friend.getId(), friend);
		}
	}
}
