/*
 * Holds d, a WalletMoneyD flat record of money amounts, int and boolean flags, and card details,
 * all through plain accessors with no checks.
 */
package com.ralrenex.entity.wallet;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的WalletInfo：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class WalletInfo extends BaseEntity implements Serializable {
	WalletMoneyD d;

	public WalletMoneyD getD() {
		return d;
	}

	public void setD(WalletMoneyD d) {
		this.d = d;
	}

	public static class WalletMoneyD implements Serializable {
		/**
		 * money and conpons_total_money are separate ints, and this class never adds one into the
		 * other.
		 */
		int money;
		/**
		 * is_set_password and is_auth are ints, while setCard is a boolean. The boolean's
		 * accessors are isSetCard and setSetCard, so code looking for getSetCard will not find it.
		 */
		int is_set_password;
		boolean setCard;
		int conpons_total_money;
		int is_auth;
		String account_name;
		/**
		 * account_name, bank_card and bank are stored as the given strings, and getBank_card
		 * returns bank_card unchanged with no formatting applied.
		 */
		String bank_card;
		String bank;

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public int getIs_set_password() {
			return is_set_password;
		}

		public void setIs_set_password(int is_set_password) {
			this.is_set_password = is_set_password;
		}

		public boolean isSetCard() {
			return setCard;
		}

		public void setSetCard(boolean setCard) {
			this.setCard = setCard;
		}

		public int getConpons_total_money() {
			return conpons_total_money;
		}

		public void setConpons_total_money(int conpons_total_money) {
			this.conpons_total_money = conpons_total_money;
		}

		public int getIs_auth() {
			return is_auth;
		}

		public void setIs_auth(int is_auth) {
			this.is_auth = is_auth;
		}

		public String getAccount_name() {
			return account_name;
		}

		public void setAccount_name(String account_name) {
			this.account_name = account_name;
		}

		public String getBank_card() {
			return bank_card;
		}

		public void setBank_card(String bank_card) {
			this.bank_card = bank_card;
		}

		public String getBank() {
			return bank;
		}

		public void setBank(String bank) {
			this.bank = bank;
		}

	}

}
