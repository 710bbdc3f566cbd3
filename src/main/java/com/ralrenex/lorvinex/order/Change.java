/*
 * Shared keys for the order id, status, type and refuse-reason extras, plus an action name, so
 * code that sends and reads order-status intents uses the same strings.
 */
package com.ralrenex.lorvinex.order;

public class Change {
	public static final String EXTRA_ORDER_ID = "SDGMJIOEWNJDFKDF";
	public static final String EXTRA_ORDER_STATUS = "ESMKLCVFMDVGFKL";
	public static final String EXTRA_ORDER_TYPE = "SFDSGDNNJREKJFD";
	public static final String EXTRA_REFUSE_REASON = "XKLMEKLSJOIJQKEW";
	public static final String ACTION = "ON_ORDER_STATUS_CHANGED";
}
