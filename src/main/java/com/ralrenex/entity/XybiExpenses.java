/*
 * Models a coin expense listing. d holds an XybiExpensesD whose data list carries one
 * XybiExpensesInfo per record, with an amount (xybi), a time, an extra string and a type code. All
 * three classes only store values and print them; the outer toString also prints the inherited s
 * field.
 */
package com.ralrenex.entity;

import java.util.List;

public class XybiExpenses extends BaseEntity{
	
	XybiExpensesD d;
	
	
	public XybiExpensesD getD() {
		return d;
	}

	public void setD(XybiExpensesD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "XybiExpenses [d=" + d + ", s=" + s + "]";
	}


	public static class XybiExpensesD{
		
		List<XybiExpensesInfo> data;
		
		
		public List<XybiExpensesInfo> getData() {
			return data;
		}

		public void setData(List<XybiExpensesInfo> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "XybiExpensesD [data=" + data + "]";
		}
		
	}
	
	/**
	 * time and type are plain ints, with no conversion or range check here.
	 */
	public static class XybiExpensesInfo{
		
		int xybi;
		int time;
		String extra;
		int type;
		
		
		public int getXybi() {
			return xybi;
		}
		public void setXybi(int xybi) {
			this.xybi = xybi;
		}
		public int getTime() {
			return time;
		}
		public void setTime(int time) {
			this.time = time;
		}
		public String getExtra() {
			return extra;
		}
		public void setExtra(String extra) {
			this.extra = extra;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		
		@Override
		public String toString() {
			return "XybiExpensesInfo [xybi=" + xybi + ", time=" + time
					+ ", extra=" + extra + ", type=" + type + "]";
		}
		
	}

}
