/*
 * Response wrapper whose nested D carries a single qqid, the same id field that QQ.QQInfo uses to
 * identify a post.
 */
package com.ralrenex.entity;

public class SendQQ extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "SendQQ{" +
                "d=" + d +
                '}';
    }

    /**
     * Single-field payload; qqid stays 0 when the setter never runs.
     */
    public static class D {
        int qqid;

        public int getQqid() {
            return qqid;
        }

        public void setQqid(int qqid) {
            this.qqid = qqid;
        }

        @Override
        public String toString() {
            return "D{" +
                    "qqid=" + qqid +
                    '}';
        }
    }
}
