/*
 * Wraps one HasFreeQQD whose single value is the int has_free, which reads 0 until set and is not
 * checked on the way in.
 */
package com.ralrenex.entity;

public class HasFreeQQ extends BaseEntity {
    private HasFreeQQD d;

    public HasFreeQQD getD() {
        return d;
    }

    public void setD(HasFreeQQD d) {
        this.d = d;
    }

    public static class HasFreeQQD {
        private int has_free;

        public int getHas_free() {
            return has_free;
        }

        public void setHas_free(int has_free) {
            this.has_free = has_free;
        }
    }
}
