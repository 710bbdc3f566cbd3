/*
 * Keeps a lazily created single instance over the private preferences file "data_values". It
 * stores one boolean per order id for a floating view's visibility. The static helpers all go
 * through getInstance, so the first call needs the application instance.
 */
package com.ralrenex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrenex.lorvinex.LorviNexApplication;

public class AppDataValues {

	private static final String FILE_NAME = "data_values";
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;
	private static AppDataValues mInstance;
	public static final String KEY_DRAW_PRIZE_FLOAT_STATE = "draw_prize_float_view_state"; // 发现奖金随机浮动框状态

	/**
	 * use getInstance() instead
	 */
	private AppDataValues() {
		mPreferences = LorviNexApplication.getInstanse().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	public static AppDataValues getInstance() {
		if (mInstance == null) {
			mInstance = new AppDataValues();
		}
		return mInstance;
	}

	/**
	 * 针对订单id保存浮动框的可见性，true表示显示，false表示不显示
	 * 
	 * @param orderId
	 * @param isShow
	 */
	public static void setisFloatViewShow(int orderId, boolean isShow) {
		// The key joins the constant and the id: order 42 uses "draw_prize_float_view_state_42".
		// commit writes it synchronously.
		getInstance().mEditor.putBoolean(KEY_DRAW_PRIZE_FLOAT_STATE + "_" + orderId, isShow).commit();
	}

	/**
	 * 根据订单id获取浮动框是否显示
	 * 
	 * @param orderId
	 * @return 默认为显示.
	 */
	public static boolean isFloatViewShow(int orderId) {
		// Orders never saved read as true, so the view is shown by default.
		return getInstance().mPreferences.getBoolean(KEY_DRAW_PRIZE_FLOAT_STATE + "_" + orderId, true);
	}

	public static void removeKey(String key) {
		// The key is removed only if it exists, so absent keys cause no write.
		if (getInstance().mPreferences.contains(key)) {
			getInstance().mEditor.remove(key).commit();
		}
	}

}
