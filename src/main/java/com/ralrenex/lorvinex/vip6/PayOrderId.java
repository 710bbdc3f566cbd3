/*
 * Response entity for a VIP purchase request: BaseEntity supplies s and err_str, and d carries the
 * order data. PayForVipFragment reads pay_order_id from it for Alipay and prepay_id for WeChat.
 */
package com.ralrenex.lorvinex.vip6;

import com.ralrenex.entity.BaseEntity;

/**
 * <b>Description:</b> 获取支付订单的返回实体<br>
 */
public class PayOrderId extends BaseEntity {

    /**
     * "d":{
     * "pay_order_id":1,// 订单编号
     * "real_pay_money":1,// 真实支付的金额
     * "prepay_id":""// 微信支付的订单编号
     * }
     */
    private D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * Each field name matches a key in the JSON sample above.
     */
    public static class D {
        /**
         * "pay_order_id":1,// 订单编号
         */
        private int pay_order_id;
        /**
         * "real_pay_money":1,// 真实支付的金额
         */
        private int real_pay_money;
        /**
         * "prepay_id":""// 微信支付的订单编号
         */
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

    @Override
    public String toString() {
        // Prints the status, the error text and d. D does not override toString, so d prints in
        // Object's default form.
        return "VipPayOptions{" +
                "s=" + s +
                ", err_str=" + err_str +
                ", d=" + d +
                '}';
    }
}
