/*
 * Process-wide static holder for a shop address, a local info string and one check listener. All
 * state is static, so every caller shares it, and each setter replaces the previous value. There
 * is no synchronization.
 */
package com.ralrenex.entity;

public class ShopAddr {
	
	public interface OnCheckAddrListener{
		void onCheck(int type);
	}

	/**
	 * Only one listener is kept; the getter returns null until one is set.
	 */
	private static OnCheckAddrListener mOnCheckAddrListener;
	
	public static void setOnCheckAddrListener(OnCheckAddrListener listener){
		mOnCheckAddrListener = listener;
	}
	
	public static OnCheckAddrListener getOnCheckAddrListener(){
		return mOnCheckAddrListener;
	}
	
	/**
	 * Starts as an empty string rather than null, but the setter stores whatever it is given, null
	 * included.
	 */
	private static String shopAddr = "";
	private static String localInfo = "";
	
	public static String getShopAddr() {
		return shopAddr;
	}

	public static void setShopAddr(String shopAddr) {
		ShopAddr.shopAddr = shopAddr;
	}

	public static String getLocalInfo() {
		return localInfo;
	}

	public static void setLocalInfo(String localInfo) {
		ShopAddr.localInfo = localInfo;
	}

	
}
