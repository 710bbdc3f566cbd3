/*
 * Wraps one CarInfo in d with the inherited status code and error text.
 */
package com.ralrenex.entity;

public class CarDetails extends BaseEntity{
	CarInfo d;

	public CarInfo getD() {
		return d;
	}

	public void setD(CarInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "CarDetails [d=" + d + ", s=" + s + ", err_str=" + err_str + "]";
	}
	
}
