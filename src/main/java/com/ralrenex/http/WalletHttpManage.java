/*
 * Singleton client for wallet endpoints. The three reads (myWallet, fortuneExpenses and
 * withdrawExpenses) put their parameters into the URL and go through requestCacheHttp. Each wraps
 * the caller's listener so that LorvinexConfig.pareData parses the raw string into WalletInfo,
 * WalletList or WalletDrawList. The four writes (setting and changing the payment password,
 * withdrawing, and setting the withdrawal account) send String maps by POST through the inherited
 * requestBaseEntity, which handles the result.
 */
package com.ralrenex.http;

import com.android.volley.Request.Method;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.wallet.WalletDrawList;
import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.entity.wallet.WalletList;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

public class WalletHttpManage extends XyHttpManage {

	/**
	 * Created by the first getInstance call and reused afterwards, though the public constructor
	 * can still create others.
	 */
	private static WalletHttpManage mWalletManage;

	public WalletHttpManage(LorviNexApplication mApplication) {
		super(mApplication);
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static WalletHttpManage getInstance() {
		if (mWalletManage == null) {
			mWalletManage = new WalletHttpManage(mApplication);
		}
		return mWalletManage;
	}

	/**
	 * 获取个人钱包信息
	 * @method myWallet
	 * @param listener
	 */
	public void myWallet(final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(27, "wallet", "info",
				paramsMap);
		OnHttpResponseListener walletListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object data, boolean byCache) {
				try {
					WalletInfo walletInfo = LorvinexConfig
							.pareData(url, (String) data, WalletInfo.class);
					listener.onSucces(walletInfo, byCache);
				} catch (Exception e) {
					listener.onError("parse WalletInfo error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

			@Override
			public void onError(String error) {
				listener.onError(error);
			}
		};
		LorviNexStringRequest request = getStringRequest(url, walletListener);
		// Wallet info always uses its URL as the cache key, matching the first argument it gives
		// pareData.
		requestCacheHttp(request, walletListener, url);
	}

	/**
	 * 流水
	 * @method fortuneExpenses
	 * @param id
	 * @param listener
	 */
	public void fortuneExpenses(final int id, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		// An id of 0 means the first page: pageid is left out, and the URL becomes both the
		// pareData argument and the cache key. Any other id, say 57, adds pageid=57, and an empty
		// string is passed in both places.
		if (id != 0)
			paramsMap.put("pageid", id);
		paramsMap.put("pagesize", 20);
		String url = LorviNexUrl.getParamActionUrl(27, "wallet",
				"fortuneExpenses", paramsMap);
		final String cacheUrl = url;
		OnHttpResponseListener listListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object data, boolean byCache) {
				try {
					// The captured id chooses the first argument, by the same rule as the cache
					// key below.
					WalletList walletList = LorvinexConfig
							.pareData(id == 0 ? cacheUrl : "", (String) data, 
									WalletList.class);
					listener.onSucces(walletList, byCache);
				} catch (Exception e) {
					listener.onError("parse WalletList error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();

			}

			@Override
			public void onError(String error) {
				listener.onError(error);

			}
		};
		LorviNexStringRequest request = getStringRequest(url, listListener);
		requestCacheHttp(request, listListener, id == 0 ? url : "");
	}

	/**
	 * 提现记录
	 * @method withdrawExpenses
	 * @param id
	 * @param listener
	 */
	public void withdrawExpenses(final int id, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		if (id != 0)
			paramsMap.put("pageid", id);
		paramsMap.put("pagesize", 20);
		// The fields string is sent as given, naming status, bank_card and account_name.
		paramsMap.put("fields", "+status,bank_card,account_name");
		String url = LorviNexUrl.getParamActionUrl(27, "wallet",
				"withdrawExpenses", paramsMap);
		final String cacheUrl = url;
		OnHttpResponseListener listListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object data, boolean byCache) {
				try {
					WalletDrawList walletDrawList = LorvinexConfig
							.pareData(id == 0 ? cacheUrl : "", (String) data,
									WalletDrawList.class);
					listener.onSucces(walletDrawList, byCache);
				} catch (Exception e) {
					listener.onError("parse WalletDrawList error");
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();

			}

			@Override
			public void onError(String error) {
				listener.onError(error);

			}
		};
		LorviNexStringRequest request = getStringRequest(url, listListener);
		// Same first-page rule as fortuneExpenses: the URL is the cache key only when id is 0.
		requestCacheHttp(request, listListener, id == 0 ? url : "");
	}

	/**
	 * 设置支付密码
	 * @method setPayPwd
	 * @param cekey
	 * @param login_pwd
	 * @param pay_pwd
	 * @param listener
	 */
	public void setPayPwd(String cekey,String login_pwd,String pay_pwd,
			final OnHttpResponseListener listener) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cekey",cekey);
		// Map keys differ from the argument names: login_pwd is sent as login_password and pay_pwd
		// as password.
		paramsMap.put("login_password",login_pwd);
		paramsMap.put("password",pay_pwd);
		String url = LorviNexUrl.getActionUrl(27, "wallet","setPassword");
		requestBaseEntity(Method.POST, paramsMap, url, listener);
	}


	/**
	 * 修改支付密码
	 * @method updatePayPwd
	 * @param old_pay_pwd
	 * @param pay_pwd
	 * @param listener
	 */
	public void updatePayPwd(String old_pay_pwd,String pay_pwd,OnHttpResponseListener listener) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Both passwords go in the POST body, under old_password and new_password.
		paramsMap.put("old_password",old_pay_pwd);
		paramsMap.put("new_password",pay_pwd);
		String url = LorviNexUrl.getActionUrl(27, "wallet", "updatePassword");
		requestBaseEntity(Method.POST, paramsMap, url, listener);
	}
	
	/**
	 * 提现
	 * @method withDraw
	 * @param money
	 * @param pay_pwd
	 * @param invite
	 * @param listener
	 */
	public void withDraw(int money,String pay_pwd,int invite,OnHttpResponseListener listener){
		Map<String,String> paramsMap = new HashMap<String,String>();
		// Every value is turned into a string because this map holds Strings; money 100 is sent as
		// "100".
		paramsMap.put("money", ""+money);
		// A null pay_pwd leaves the password key out entirely, while invite is always sent.
		if (pay_pwd != null)
			paramsMap.put("password", ""+pay_pwd);
		paramsMap.put("invite", ""+invite);
		String control = "wallet";
		String action = "withDraw";
		String url =LorviNexUrl.getActionUrl(27, control, action);
		requestBaseEntity(Method.POST, paramsMap, url, listener);
	}
	
	/**
	 * 修改账户提现信息
	 * @method reqSetWithDraw
	 * @param name
	 * @param number
	 * @param payPwd
	 * @param listener
	 */
	public void reqSetWithDraw(String name,String number,String payPwd,OnHttpResponseListener listener){
		Map<String,String> paramsMap = new HashMap<String,String>();
		// String concatenation turns a null number or name into the text null instead of leaving
		// the key out; only payPwd is skipped when null.
		paramsMap.put("bank_card", ""+number);
		paramsMap.put("name", ""+name);
		if (payPwd != null)
			paramsMap.put("password", ""+payPwd);
		String url =LorviNexUrl.getActionUrl(27, "wallet", "setWithDrawAccount");
		requestBaseEntity(Method.POST, paramsMap, url, listener);
	}
}
