/*
 * Holds a list response whose d field wraps withdrawal records, and adapts each record to
 * WithBudget so a shared list can read a status text, a color resource, a direction, an amount and
 * a time. Status drives both getDes and getDesColor through matching switches on -1, 0 and 1.
 * Every record reports itself as an expense through the expend constant. Records implement
 * Serializable with a fixed serialVersionUID.
 */
package com.ralrenex.entity.wallet;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.lorvinex.R;

import java.io.Serializable;
import java.util.List;

public class WalletDrawList extends BaseEntity {
    WalletDrawListD d;

    public WalletDrawListD getD() {
        return d;
    }

    public void setD(WalletDrawListD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "WalletDrawList [d=" + d + ", s=" + s + ", err_str=" + err_str
                + "]";
    }

    public static class WalletDrawListD {
        List<WalletDrawListInfo> data;

        public List<WalletDrawListInfo> getData() {
            return data;
        }

        public void setData(List<WalletDrawListInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "WalletDrawListD [data=" + data + "]";
        }

    }

    public static class WalletDrawListInfo implements WithBudget, Serializable {
        private static final long serialVersionUID = 1L;
        private int withdraw_time    ;
        private int money            ;
        private int status           ;
        private String note               ;
        private String bank_card          ;
        private String account_name       ;
        /**
         * Reported through getId() to meet the WithBudget contract.
         */
        private int id;

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }


        public int getWithdraw_time() {
            return withdraw_time;
        }

        public void setWithdraw_time(int withdraw_time) {
            this.withdraw_time = withdraw_time;
        }

        @Override
        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getDes() {
            // Any status other than -1, 0 or 1 leaves s null, so a caller showing this text must
            // handle null.
            String s = null;
            switch (status) {
                case -1:
                    s = "提现失败";
                    break;
                case 0:
                    s = "等待处理";
                    break;
                case 1:
                    s = "提现成功";
                    break;
            }
            return s;
        }

        @Override
        public int getTime() {
            // The interface's time is the withdrawal time, so lists sort or show this field.
            return withdraw_time;
        }

        @Override
        public int getDesColor() {
            // Returns a color resource id, not a color value. Any status outside -1, 0 and 1
            // returns 0, which is not a usable resource id.
            int i = 0;
            switch (status) {
                case -1:
                    i = R.color.wid_sta_fail;
                    break;
                case 0:
                    i = R.color.wid_sta_wait;
                    break;
                case 1:
                    i = R.color.text_deep_content;
                    break;
            }
            return i;
        }

        @Override
        public int getDirection() {
            // Returns expend (-1) for every status, failed withdrawals included.
            return expend;
        }

        @Override
        public String toString() {
            return "WalletDrawListInfo{" +
                    "withdraw_time=" + withdraw_time +
                    ", money=" + money +
                    ", status=" + status +
                    ", note='" + note + '\'' +
                    ", bank_card='" + bank_card + '\'' +
                    ", account_name='" + account_name + '\'' +
                    '}';
        }
    }
}
