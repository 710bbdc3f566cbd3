/*
 * Response wrapper whose d payload holds four reward counters: how many passenger and angel
 * rewards may be claimed, and how many of each have already been claimed. The counters are plain
 * ints with no derived values, and each is 0 until its setter runs.
 */
package com.ralrenex.entity;

/**
 * 奖励背包
 */

public class PrizeBag extends BaseEntity {
    PrizeBagD d;

    public PrizeBagD getD() {
        return d;
    }

    public void setD(PrizeBagD d) {
        this.d = d;
    }

    /**
     * Payload under d; the four fields are package-private, so code in this package can read them
     * directly as well as through the getters.
     */
    public static class PrizeBagD {
        int buyer_num; // 乘客奖励可领取次数
        int angel_num; // 天使奖励可领取次数
        int buyer_draw_time; // 乘客奖励已领取次数
        int angel_draw_time; // 天使奖励已领取次数

        public int getBuyer_num() {
            return buyer_num;
        }

        public void setBuyer_num(int buyer_num) {
            this.buyer_num = buyer_num;
        }

        public int getAngel_num() {
            return angel_num;
        }

        public void setAngel_num(int angel_num) {
            this.angel_num = angel_num;
        }

        public int getBuyer_draw_time() {
            return buyer_draw_time;
        }

        public void setBuyer_draw_time(int buyer_draw_time) {
            this.buyer_draw_time = buyer_draw_time;
        }

        public int getAngel_draw_time() {
            return angel_draw_time;
        }

        public void setAngel_draw_time(int angel_draw_time) {
            this.angel_draw_time = angel_draw_time;
        }
    }
}
