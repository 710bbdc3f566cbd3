/*
 * Response wrapper listing orders. It uses TreasureOrder.TreasureOrderD as the element type, and
 * the static nested TreasureOrderListD needs no enclosing instance.
 */
package com.ralrenex.entity;

import java.util.List;

public class TreasureOrderList extends BaseEntity {

    private TreasureOrderListD d;

    public TreasureOrderListD getD() {
        return d;
    }

    public void setD(TreasureOrderListD d) {
        this.d = d;
    }

    public static class TreasureOrderListD {
        private List<TreasureOrder.TreasureOrderD> data;

        public List<TreasureOrder.TreasureOrderD> getData() {
            return data;
        }

        public void setData(List<TreasureOrder.TreasureOrderD> data) {
            this.data = data;
        }


    }
}
