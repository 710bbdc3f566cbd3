/*
 * Wraps a CodeInfo holding one vekey string in the d field, printed together with the inherited s.
 */
package com.ralrenex.entity;

public class Code extends BaseEntity{
	CodeInfo d;

	public CodeInfo getD() {
		return d;
	}

	public void setD(CodeInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "Code [s=" + s + ", d=" + d + "]";
	}
	
	public static class CodeInfo {
		/**
		 * Public, so it can be read and written directly as well as through its accessors.
		 */
		public String vekey;

		public String getVekey() {
			return vekey;
		}

		public void setVekey(String vekey) {
			this.vekey = vekey;
		}

		@Override
		public String toString() {
			return "CodeInfo [vekey=" + vekey + "]";
		}
		
	}
}
