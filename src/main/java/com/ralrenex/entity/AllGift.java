/*
 * Response entity whose d payload holds one jifen integer; toString also prints the s field
 * inherited from BaseEntity.
 */
package com.ralrenex.entity;

public class AllGift extends BaseEntity{
	AllGiftD d;
	public AllGiftD getD() {
		return d;
	}

	public void setD(AllGiftD d) {
		this.d = d;
	}
	
	public static class AllGiftD {
		int jifen;

		public int getJifen() {
			return jifen;
		}
		public void setJifen(int jifen) {
			this.jifen = jifen;
		}
		@Override
		public String toString() {
			return "AllGiftD [jifen=" + jifen + "]";
		}
	}

	@Override
	public String toString() {
		return "AllGift [d=" + d + ", s=" + s + "]";
	}
}
