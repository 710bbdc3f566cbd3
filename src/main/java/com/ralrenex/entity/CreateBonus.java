/*
 * Holds a BonusInfo in d, and toString also prints the inherited s and err_str fields.
 */
package com.ralrenex.entity;

public class CreateBonus extends BaseEntity{
	
	BonusInfo d;

	public BonusInfo getD() {
		return d;
	}

	public void setD(BonusInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "CreateBonus [d=" + d + ", s=" + s + ", err_str=" + err_str
				+ "]";
	}
	
}
