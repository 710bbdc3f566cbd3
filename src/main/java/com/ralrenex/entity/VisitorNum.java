/*
 * Wraps a visitor count: d holds a VisitorNumD whose num carries the count, and toString also
 * prints the s field inherited from BaseEntity.
 */
package com.ralrenex.entity;

public class VisitorNum extends BaseEntity{

	VisitorNumD d;
	
	
	public VisitorNumD getD() {
		return d;
	}


	public void setD(VisitorNumD d) {
		this.d = d;
	}


	@Override
	public String toString() {
		return "VisitorNum [d=" + d + ", s=" + s + "]";
	}


	public static class VisitorNumD{

		int num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		@Override
		public String toString() {
			return "VisitorNumD [num=" + num + "]";
		}
		
	}
}
