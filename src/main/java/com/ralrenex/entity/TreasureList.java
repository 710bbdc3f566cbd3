/*
 * Response wrapper whose TreasureListD payload carries two separate lists: TreasureDetail entries
 * in data and TreasurePushUser entries in push.
 */
package com.ralrenex.entity;

import java.util.List;

public class TreasureList extends BaseEntity {
    private TreasureListD d;

    public TreasureListD getD() {
        return d;
    }

    public void setD(TreasureListD d) {
        this.d = d;
    }

    /**
     * Declared as an inner, non-static class, so each instance needs an enclosing TreasureList and
     * is created with treasureList.new TreasureListD().
     */
    public class TreasureListD {
        private List<TreasureDetail> data;
        private List<TreasurePushUser> push;

        public List<TreasurePushUser> getPush() {
            return push;
        }

        public void setPush(List<TreasurePushUser> push) {
            this.push = push;
        }

        public List<TreasureDetail> getData() {
            return data;
        }

        public void setData(List<TreasureDetail> data) {
            this.data = data;
        }
    }
}
