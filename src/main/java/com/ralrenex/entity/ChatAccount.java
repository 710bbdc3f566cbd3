/*
 * Carries a pair of chat account records, my_account and other_account, inside d beside the
 * inherited status fields. Each AccountInfo holds four strings (a sid, a token, a VoIP account and
 * a VoIP password), kept exactly as given with accessors only.
 */
package com.ralrenex.entity;

public class ChatAccount extends BaseEntity {
	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "ChatAccount{" +
				"d=" + d +
				'}';
	}

	public static class D {
		/**
		 * Either account may be null when never set; no default is filled in.
		 */
		AccountInfo my_account;
		AccountInfo other_account;

		public AccountInfo getMy_account() {
			return my_account;
		}

		public void setMy_account(AccountInfo my_account) {
			this.my_account = my_account;
		}

		public AccountInfo getOther_account() {
			return other_account;
		}

		public void setOther_account(AccountInfo other_account) {
			this.other_account = other_account;
		}

		@Override
		public String toString() {
			return "D{" +
					"my_account=" + my_account +
					", other_account=" + other_account +
					'}';
		}
	}

	public static class AccountInfo {
		String ytx_sid;
		String ytx_token;
		String ytx_voip_account;
		String ytx_voip_pwd;

		public String getYtx_voip_pwd() {
			return ytx_voip_pwd;
		}

		public void setYtx_voip_pwd(String ytx_voip_pwd) {
			this.ytx_voip_pwd = ytx_voip_pwd;
		}

		public String getYtx_sid() {
			return ytx_sid;
		}

		public void setYtx_sid(String ytx_sid) {
			this.ytx_sid = ytx_sid;
		}

		public String getYtx_token() {
			return ytx_token;
		}

		public void setYtx_token(String ytx_token) {
			this.ytx_token = ytx_token;
		}

		public String getYtx_voip_account() {
			return ytx_voip_account;
		}

		public void setYtx_voip_account(String ytx_voip_account) {
			this.ytx_voip_account = ytx_voip_account;
		}

		@Override
		public String toString() {
			return "AccountInfo{" +
					"ytx_sid='" + ytx_sid + '\'' +
					", ytx_token='" + ytx_token + '\'' +
					", ytx_voip_account='" + ytx_voip_account + '\'' +
					", ytx_voip_pwd='" + ytx_voip_pwd + '\'' +
					'}';
		}
	}
}
