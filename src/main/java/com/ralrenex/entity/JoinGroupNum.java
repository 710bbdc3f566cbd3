/*
 * Wraps one JoinGroupNumD with a single int num, which is 0 until set; toString prints d, through
 * the nested toString, along with the inherited s.
 */
package com.ralrenex.entity;

public class JoinGroupNum extends BaseEntity {
	JoinGroupNumD d;

	public JoinGroupNumD getD() {
		return d;
	}

	public void setD(JoinGroupNumD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "JoinGroupNum [d=" + d + ", s=" + s + "]";
	}

	public static class JoinGroupNumD {
		int num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		@Override
		public String toString() {
			return "JoinGroupNumD{" +
					"num=" + num +
					'}';
		}
	}
}
