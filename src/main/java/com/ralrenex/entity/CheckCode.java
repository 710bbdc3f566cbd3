/*
 * Wraps a CheckCodeInfo holding one cekey string in the d field, next to the inherited s.
 */
package com.ralrenex.entity;

public class CheckCode extends BaseEntity{

	CheckCodeInfo d;

	public CheckCodeInfo getD() {
		return d;
	}

	public void setD(CheckCodeInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		// A null d prints as the text null through string concatenation.
		return "CheckCode [d=" + d + ", s=" + s + "]";
	}
	
	public static class CheckCodeInfo {
		String cekey;

		public String getCekey() {
			return cekey;
		}

		public void setCekey(String cekey) {
			this.cekey = cekey;
		}

		@Override
		public String toString() {
			return "CheckCodeInfo [cekey=" + cekey + "]";
		}
		
	}
}
