/*
 * Wraps a BonusInfo in d and prints it with the inherited s and err_str fields.
 */
package com.ralrenex.entity;

public class XyBonusInfo extends BaseEntity{
	BonusInfo d;

	public BonusInfo getD() {
		return d;
	}

	public void setD(BonusInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "XyBonusInfo [d=" + d + ", s=" + s + ", err_str=" + err_str
				+ "]";
	}
	
	
}
