/*
 * Response wrapper whose nested d carries a list of Party under data.
 */
package com.ralrenex.entity;

import java.util.List;

public class NearParty extends BaseEntity {

	NearPartyD d;
	
	public static class NearPartyD {
		List<Party> data;

		/**
		 * Returns the stored list itself, or null if it was never set.
		 */
		public List<Party> getData() {
			return data;
		}

		public void setData(List<Party> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "NearPartyD [data=" + data + "]";
		}
		
	}

	public NearPartyD getD() {
		return d;
	}

	public void setD(NearPartyD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "NearParty [d=" + d + ", s=" + s + "]";
	}
	
}
