/*
 * Pairs a picture string with an int face id, both unset until their setters run, and prints both
 * in toString.
 */
package com.ralrenex.entity;

public class XyRecommFace {
	String pic;
	int faceid;
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getFaceid() {
		return faceid;
	}
	public void setFaceid(int faceid) {
		this.faceid = faceid;
	}
	@Override
	public String toString() {
		return "XyRecommFace [pic=" + pic + ", faceid=" + faceid + "]";
	}
	
}
