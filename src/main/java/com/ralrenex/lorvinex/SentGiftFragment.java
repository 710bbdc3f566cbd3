/*
 * Lists gifts this user sent. It reports gift type 2 and has no exchange handling.
 */
package com.ralrenex.lorvinex;

/**
 * 我送出的礼物。
 */
public class SentGiftFragment extends GiftListFragment {

	@Override
	int getGiftType() {
		return 2;
	}
}
