/*
 * Holds two float rebate values, both 0.0 until set, and prints them in toString.
 */
package com.ralrenex.entity;

public class VipRebate {
	/**年费返点**/
	float svip, 
	/**月费返点**/
	vip;

	public float getSvip() {
		return svip;
	}

	public void setSvip(float svip) {
		this.svip = svip;
	}

	public float getVip() {
		return vip;
	}

	public void setVip(float vip) {
		this.vip = vip;
	}

	@Override
	public String toString() {
		return "VipRebate{" +
				"svip=" + svip +
				", vip=" + vip +
				'}';
	}
}
