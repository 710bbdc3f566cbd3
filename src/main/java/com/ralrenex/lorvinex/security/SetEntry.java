/*
 * Names the two settings, pay password and withdrawal account, that UnsetTipDialog prompts the
 * user to set.
 */
package com.ralrenex.lorvinex.security;

public enum SetEntry {

    /**
     * 支付密码
     */
    pay_pwd,
    /**
     * 提现账户
     */
    wit_acc
}
