/*
 * Lists order filters, each with an int code, and turns a code back into its constant, returning
 * all for any unknown code.
 */
package com.ralrenex.lorvinex.order;

public enum OrderType {
	all(0), 
	undone(1), 
	finish(2), 
	evaluate(3);
	public int type;
	private OrderType(int type) {
		this.type = type;
	}
	/**
	 * 返回的type对应的枚举
	 * @param type
	 * @return
	 */
	public static OrderType valueOf(int type) {
		OrderType[] enums = OrderType.values();
		for(OrderType e : enums) {
			if(e.type == type) {
				return e;
			}
		}
		return OrderType.valueOf(all.name());
	}
}
