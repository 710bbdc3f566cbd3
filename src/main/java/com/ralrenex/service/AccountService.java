/*
 * Keeps account listeners and wraps the registration and password-reset HTTP calls. Both calls go
 * through UserHttpManage and turn its three outcomes (a server answer, an error string or a lost
 * network) into the caller's callback. Only a successful registration writes to LorvinexConfig,
 * which getCurrentUser reads back.
 */
package com.ralrenex.service;

import android.os.Message;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.UserInfoData;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号服务（各版本的 AccountService 统一在这里）：当前用户、注册、重设密码、账号消息监听。
 * 取得方式：ServiceLocator.getInstance(context).getService(AccountService.SERVICE_KEY)
 */
public class AccountService {

	/**
	 * All four names hold the same key, so any of them finds the same service.
	 */
	public static final String SERVICE_KEY = "account_service";
	public static final String SERVICE_NAME = SERVICE_KEY;
	public static final String MANAGER_KEY = SERVICE_KEY;
	public static final String KEY = SERVICE_KEY;

	/** 账号消息（如被挤下线）监听 */
	public interface MessageListener {
		public void onMessage(AccountService sender, Message message);
	}

	/** 注册结果：成功或失败（resCode 为服务器状态，0 为系统错误） */
	public interface UserAccountCallback {
		default void onAccountSuccess() {
		}

		default void getSocketDisconnect(int resCode, int moduleCode, String url, Object object) {
		}
	}

	/** 重设密码结果：s 为服务器状态 */
	public interface AccountResultListener {
		default void onResult(int s) {
		}

		default void getSocketDisconnect(int flag, int code, String msg, Object result) {
		}
	}

	/**
	 * Null and duplicate listeners are ignored, judged by the list's equals-based contains.
	 */
	private final List<MessageListener> messageListeners = new ArrayList<MessageListener>();

	/** 当前登录的用户，未登录时为空的 UserInfo（key 为空） */
	public static UserInfo getCurrentUser() {
		return LorvinexConfig.getUserInfo();
	}

	public void addMessageListener(MessageListener listener) {
		if (listener != null && !messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(MessageListener listener) {
		messageListeners.remove(listener);
	}

	/** 把账号消息交给所有监听者 */
	public void dispatchMessage(Message message) {
		// Iterates over a copy, so a listener may add or remove listeners during dispatch.
		for (MessageListener l : new ArrayList<MessageListener>(messageListeners)) {
			l.onMessage(this, message);
		}
	}

	/** 用验证通过的 cekey 和密码注册；成功后保存为当前用户 */
	public void register(String cekey, String password, final UserAccountCallback callback) throws JSONException {
		// The device IMEI from LorvinexConfig is sent with every registration.
		UserHttpManage.getInstance().register(cekey, password, LorvinexConfig.getDeviceIMEI(),
				new AbstractHttpRepsonse() {
					@Override
					public void onSucces(Object obj, boolean isCache) {
						UserInfoData data = (UserInfoData) obj;
						// Success needs both s == 1 and user data. If s is 1 but d is null, the
						// result is reported as a failure with resCode 1.
						if (data.getS() == 1 && data.getD() != null) {
							LorvinexConfig.setUserInfo(data.getD());
							callback.onAccountSuccess();
						} else {
							callback.getSocketDisconnect(data.getS(), 0, "", data);
						}
					}

					@Override
					public void onError(String errorString) {
						// Transport failures use resCode 0, and the error text goes in the url
						// slot. A lost network passes an empty string.
						callback.getSocketDisconnect(0, 0, errorString, null);
					}

					@Override
					public void onNetDisconnect() {
						callback.getSocketDisconnect(0, 0, "", null);
					}
				});
	}

	/** 用找回密码得到的 hkey 设新密码；uid 只用来标识账号，服务器按 hkey 认人 */
	public void resetPassword(int uid, String hkey, String password, final AccountResultListener listener) {
		// The uid argument is not passed on; only hkey and the new password are sent.
		UserHttpManage.getInstance().findPassword(hkey, password, new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object obj, boolean isCache) {
				// Whatever status the server returns, including failures, goes to onResult. Only
				// transport problems go to getSocketDisconnect.
				listener.onResult(((BaseEntity) obj).getS());
			}

			@Override
			public void onError(String errorString) {
				listener.getSocketDisconnect(0, 0, errorString, null);
			}

			@Override
			public void onNetDisconnect() {
				listener.getSocketDisconnect(0, 0, "", null);
			}
		});
	}
}
