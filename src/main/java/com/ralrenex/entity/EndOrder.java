/*
 * Wraps one EndOrderD in the inherited BaseEntity shape; the nested holder carries just an
 * award_name string, which is null until set.
 */
package com.ralrenex.entity;

public class EndOrder extends BaseEntity {
    EndOrderD d;

    public EndOrderD getD() {
        return d;
    }

    public void setD(EndOrderD d) {
        this.d = d;
    }

    public static class EndOrderD {
        String award_name;

        public String getAward_name() {
            return award_name;
        }

        public void setAward_name(String award_name) {
            this.award_name = award_name;
        }
    }
}
