/*
 * Holds one action string and four extra keys for messages about an order's status changing;
 * senders and receivers must use these same strings.
 */
package com.ralrenex.lorvinex.order6;

public class Change {
	public static final String ACTION = "ON_ORDER_STATUS_CHANGED";
	
	public static final String EXTRA_ORDER_ID = "SDGMJIOEWNJDFKDF";
	public static final String EXTRA_ORDER_STATUS = "ESMKLCVFMDVGFKL";
	public static final String EXTRA_REFUSE_REASON = "XKLMEKLSJOIJQKEW";
	public static final String EXTRA_ORDER_TYPE = "SFDSGDNNJREKJFD";
}
