/*
 * Response to starting a treasure payment. d carries the payment order id, the amount actually
 * paid and a prepay_id string. All three fields are private, so only the setters or reflection can
 * fill them.
 */
package com.ralrenex.entity;

public class TreasurePayRes extends BaseEntity {

    private TreasurePayResD d;

    public TreasurePayResD getD() {
        return d;
    }

    public void setD(TreasurePayResD d) {
        this.d = d;
    }

    public static class TreasurePayResD {
        private int pay_order_id;
        /**
         * Amount held as an int. It stays 0 until set, so callers cannot tell an unset amount from
         * a zero one.
         */
        private int real_pay_money;
        private String prepay_id;

        public int getPay_order_id() {
            return pay_order_id;
        }

        public void setPay_order_id(int pay_order_id) {
            this.pay_order_id = pay_order_id;
        }

        public int getReal_pay_money() {
            return real_pay_money;
        }

        public void setReal_pay_money(int real_pay_money) {
            this.real_pay_money = real_pay_money;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }
    }
}
