/*
 * Wraps a wallet-history response: the base entity carries status and error text, d holds the
 * list, and each WalletListInfo exposes one record through WithBudget by turning the signed money
 * into a direction plus an unsigned amount.
 */
package com.ralrenex.entity.wallet;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的WalletList：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class WalletList extends BaseEntity implements Serializable {
	WalletListD d;

	public WalletListD getD() {
		return d;
	}

	public void setD(WalletListD d) {
		this.d = d;
	}

	public static class WalletListD implements Serializable {
		List<WalletListInfo> data;

		public List<WalletListInfo> getData() {
			return data;
		}

		public void setData(List<WalletListInfo> data) {
			this.data = data;
		}

	}


	/** 一条收支记录：说明、金额（分，正为收入、负为支出）、时间 */
	public static class WalletListInfo implements WithBudget, Serializable {
		int id;
		int money;
		int time;
		String note;

		@Override
		public String getDes() {
			return note;
		}

		@Override
		public int getDesColor() {
			return com.ralrenex.lorvinex.R.color.text_deep_content;
		}

		@Override
		public int getDirection() {
			// Zero counts as income; e.g. money -500 gives expend here and 500 from getMoney.
			return money >= 0 ? income : expend;
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public int getMoney() {
			return Math.abs(money);
		}

		@Override
		public int getTime() {
			return time;
		}
	}
}
