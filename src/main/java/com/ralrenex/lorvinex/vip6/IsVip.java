/*
 * Response entity whose d holds the VIP period as two int fields, start_time and end_time, which
 * are read only through getters.
 */
package com.ralrenex.lorvinex.vip6;

import com.ralrenex.entity.BaseEntity;

/**
 * <b>Description:</b> 是否VIP（vip/isVip）的返回实体，s == 1 表示是VIP<br>
 * "d":{"start_time":开始时间,"end_time":结束时间}
 */
public class IsVip extends BaseEntity {

    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private int start_time;
        private int end_time;

        public int getStart_time() {
            return start_time;
        }

        public int getEnd_time() {
            return end_time;
        }
    }
}
