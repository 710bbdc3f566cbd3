/*
 * Response wrapper in which d holds a SendHunchD with hunchid, time and a HunchMatchs. HunchMatchs
 * holds the counters num, is_same_cate and is_auto_add_vip plus a Hunch.HunchUserInfo under data.
 * RetryHunch reuses HunchMatchs directly as its d, so changing this nested class changes both
 * responses.
 */
package com.ralrenex.entity;

public class SendHunch extends BaseEntity {

	SendHunchD d;
	
	public static class SendHunchD {
		int hunchid;
		int time;
		HunchMatchs matchs;

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getHunchid() {
			return hunchid;
		}

		public void setHunchid(int hunchid) {
			this.hunchid = hunchid;
		}

		public HunchMatchs getMatchs() {
			return matchs;
		}

		public void setMatchs(HunchMatchs matchs) {
			this.matchs = matchs;
		}

		@Override
		public String toString() {
			// Prints hunchid and matchs but not time.
			return "SendHunchD [hunchid=" + hunchid + ", matchs=" + matchs + "]";
		}
		
	}

	public static class HunchMatchs {
		/**
		 * Int flags and counts here default to 0 when never set.
		 */
		int is_auto_add_vip;
		int num;
		int is_same_cate;
		Hunch.HunchUserInfo data;

		public int getIs_auto_add_vip() {
			return is_auto_add_vip;
		}

		public void setIs_auto_add_vip(int is_auto_add_vip) {
			this.is_auto_add_vip = is_auto_add_vip;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getIs_same_cate() {
			return is_same_cate;
		}

		public void setIs_same_cate(int is_same_cate) {
			this.is_same_cate = is_same_cate;
		}

		public Hunch.HunchUserInfo getData() {
			return data;
		}

		public void setData(Hunch.HunchUserInfo data) {
			this.data = data;
		}

		@Override
		public String toString() {
			// Prints num, is_same_cate and data but not is_auto_add_vip.
			return "HunchMatchs [num=" + num + ", is_same_cate=" + is_same_cate + ", data=" + data + "]";
		}

	}

	public SendHunchD getD() {
		return d;
	}

	public void setD(SendHunchD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "SendHunch [d=" + d + ", s=" + s + "]";
	}
	
}
