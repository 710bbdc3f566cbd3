/*
 * Wraps one NextTreasureD holding a long snatch_id, which is 0 until set; as a long it can hold
 * values beyond the int range.
 */
package com.ralrenex.entity;

public class NextTreasure extends BaseEntity {
    private NextTreasureD d;

    public NextTreasureD getD() {
        return d;
    }

    public void setD(NextTreasureD d) {
        this.d = d;
    }


    public static class NextTreasureD {
        private long snatch_id; //抢夺批次ID

        public long getSnatch_id() {
            return snatch_id;
        }

        public void setSnatch_id(long snatch_id) {
            this.snatch_id = snatch_id;
        }
    }

}
