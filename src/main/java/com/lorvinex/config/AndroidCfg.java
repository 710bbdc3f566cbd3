/*
 * Holds the Android section of the configuration as one nested object with a single integer field,
 * set and read through plain accessors and printed by toString.
 */
package com.lorvinex.config;

public class AndroidCfg {

	Android2_2 v2_2;

	public Android2_2 getV2_2() {
		return v2_2;
	}

	public void setV2_2(Android2_2 v2_2) {
		this.v2_2 = v2_2;
	}

	@Override
	public String toString() {
		return "AndroidCfg [v2_2=" + v2_2 + "]";
	}

	public static class Android2_2 {

		int hunch;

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
}
