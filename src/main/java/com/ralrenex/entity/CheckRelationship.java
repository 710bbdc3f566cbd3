/*
 * Carries two int flags, isAttention and isForbin, in a private nested d object, with no toString
 * override, so printing it uses the inherited toString.
 */
package com.ralrenex.entity;

public class CheckRelationship extends BaseEntity{
	private CheckAttentionD d;

	public CheckAttentionD getD() {
		return d;
	}

	public void setD(CheckAttentionD d) {
		this.d = d;
	}
	
	/**
	 * Both flags read as 0 when never set.
	 */
	public static class CheckAttentionD{
		private int isAttention;
		private int isForbin;
		public int getIsForbin() {
			return isForbin;
		}
		public void setIsForbin(int isForbin) {
			this.isForbin = isForbin;
		}
		public int getIsAttention() {
			return isAttention;
		}
		public void setIsAttention(int isAttention) {
			this.isAttention = isAttention;
		}
		
	}

}
