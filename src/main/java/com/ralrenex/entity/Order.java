/*
 * Wraps one OrderD of three int ids in d, which is reachable both through the accessors and
 * directly, since d is public. Each id reads 0 until set, and callers cannot tell that apart from
 * an id of 0.
 */
package com.ralrenex.entity;

public class Order extends BaseEntity {
    public OrderD d;

    public OrderD getD() {
        return d;
    }

    public void setD(OrderD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        // Prints d through OrderD.toString and leaves out inherited fields.
        return "Order{" +
                "d=" + d +
                '}';
    }

    public static class OrderD {
        int order_id; //约单id
        int pay_order_id; //支付生成的单id
        int parent_order_id; //合并单支付id

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public int getParent_order_id() {
            return parent_order_id;
        }

        public void setParent_order_id(int parent_order_id) {
            this.parent_order_id = parent_order_id;
        }

        public int getPay_order_id() {
            return pay_order_id;
        }

        public void setPay_order_id(int pay_order_id) {
            this.pay_order_id = pay_order_id;
        }

        @Override
        public String toString() {
            // Prints the three ids in declaration order, starting with order_id.
            return "OrderD{" +
                    "order_id=" + order_id +
                    ", pay_order_id=" + pay_order_id +
                    ", parent_order_id=" + parent_order_id +
                    '}';
        }
    }
}
