// Stand-in for the Alibaba OpenIM core: a small in-memory IM. Every user id has one core in the
// process (the store); a message sent is stored in both users' conversations and the listeners hear it.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YWIMCore {
	private static final Map<String, YWIMCore> CORES = new HashMap<String, YWIMCore>();

	private final String mUserId;
	private final String mAppKey;
	YWLoginState mLoginState = YWLoginState.idle;
	String mPassword;
	final List<IYWConnectionListener> mConnectionListeners = new ArrayList<IYWConnectionListener>();
	private final IYWLoginService mLoginService = new IYWLoginService(this);
	private final IYWConversationService mConversationService = new IYWConversationService(this);
	private final IYWContactService mContactService = new IYWContactService(this);

	private YWIMCore(String userId, String appKey) {
		mUserId = userId;
		mAppKey = appKey;
	}

	public static synchronized YWIMCore of(String userId, String appKey) {
		YWIMCore core = CORES.get(userId);
		if (core == null) {
			core = new YWIMCore(userId, appKey);
			CORES.put(userId, core);
		}
		return core;
	}

	/** Listeners and callbacks are answered on the main thread, as the SDK did. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public String getUserId() {
		return mUserId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public IYWLoginService getLoginService() {
		return mLoginService;
	}

	public IYWConversationService getConversationService() {
		return mConversationService;
	}

	public IYWContactService getContactService() {
		return mContactService;
	}

	public YWLoginState getLoginState() {
		return mLoginState;
	}

	public void addConnectionListener(IYWConnectionListener listener) {
		if (!mConnectionListeners.contains(listener)) {
			mConnectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
		mConnectionListeners.remove(listener);
	}
}
