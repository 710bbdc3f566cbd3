/*
 * Groups per-version Android feature flags, with one object each for v2_2, v2_3 and v2_6. Each
 * later version class extends the previous one, so a v2_6 object also carries the hunch and
 * hunch_award flags. All flags are ints read as 0 off and 1 on, and there is no logic beyond
 * accessors.
 */
package com.ralrenex.entity;

public class AndroidCfg {
	Android2_2 v2_2;
	Android2_3 v2_3;
	Android2_6 v2_6;

	public Android2_6 getV2_6() {
		return v2_6;
	}

	public void setV2_6(Android2_6 v2_6) {
		this.v2_6 = v2_6;
	}

	public Android2_3 getV2_3() {
		return v2_3;
	}

	public void setV2_3(Android2_3 v2_3) {
		this.v2_3 = v2_3;
	}

	public Android2_2 getV2_2() {
		return v2_2;
	}

	public void setV2_2(Android2_2 v2_2) {
		this.v2_2 = v2_2;
	}

	@Override
	public String toString() {
		return "AndroidCfg [v2_2=" + v2_2 + ", v2_3=" + v2_3 + ", v2_6=" + v2_6 + "]";
	}

	/**
	 * v2_2 版本的android配置信息
	 * */
	public static class Android2_2 {
		int hunch;//是否开启 心动速配 0关1开

		public int getHunch() {
			return hunch;
		}

		public void setHunch(int hunch) {
			this.hunch = hunch;
		}

		@Override
		public String toString() {
			return "Android2_2 [hunch=" + hunch + "]";
		}
	}
	/**
	 * v2_3 版本的android配置信息
	 * */
	public static class Android2_3 extends  Android2_2{
		int hunch_award;//是否开启速配有奖竞猜功能 0关1开

		public int getHunch_award() {
			return hunch_award;
		}

		public void setHunch_award(int hunch_award) {
			this.hunch_award = hunch_award;
		}

		@Override
		public String toString() {
			// Prints only the field this class declares; read getHunch for the inherited flag, and
			// Android2_6 likewise prints only wx_pay.
			return "Android2_3 [hunch_award=" + hunch_award + "]";
		}
	}

	/**
	 * v2_6 版本的android配置信息
	 * */
	public static class Android2_6 extends  Android2_3{
		int wx_pay;//是否开启了微信支付  0关1开

		public int getWx_pay() {
			return wx_pay;
		}

		public void setWx_pay(int wx_pay) {
			this.wx_pay = wx_pay;
		}

		@Override
		public String toString() {
			return "Android2_6 [wx_pay=" + wx_pay + "]";
		}
	}
}
