/*
 * Wraps a list of OrderInfo two levels deep, d then data. Either level may be null when unset, and
 * getData hands back the stored reference itself.
 */
package com.ralrenex.entity;

import java.util.List;

public class OrderList extends BaseEntity {
    OrderListD d;

    public OrderListD getD() {
        return d;
    }

    public void setD(OrderListD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "OrderList{" +
                "d=" + d +
                '}';
    }

    public static class OrderListD {
        List<OrderInfo> data;

        public List<OrderInfo> getData() {
            return data;
        }

        public void setData(List<OrderInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Renders the list through the toString of each OrderInfo.
            return "OrderListD{" +
                    "data=" + data +
                    '}';
        }
    }


}
