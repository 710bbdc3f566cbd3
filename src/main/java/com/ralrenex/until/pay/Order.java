package com.ralrenex.until.pay;

/**
 * 预支付订单（支付宝/微信）：服务器返回的 d 含 pay_order_id、orderid、prepay_id，与 PayOrderId 相同。
 */
public class Order extends PayOrderId {
}
