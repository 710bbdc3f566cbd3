/*
 * Response entity whose d payload carries a single num count, printed by toString together with
 * the inherited s.
 */
package com.ralrenex.entity;

public class CateNum extends BaseEntity{
	CateNumD d;

	public CateNumD getD() {
		return d;
	}

	public void setD(CateNumD d) {
		this.d = d;
	}

	public static class CateNumD {
		int num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}

	@Override
	public String toString() {
		return "CateNum [d=" + d + ", s=" + s + "]";
	}
}
