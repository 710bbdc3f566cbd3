/*
 * Response wrapper that carries one GroupInfo payload in d; toString also prints the inherited s
 * field.
 */
package com.ralrenex.entity;

public class OtherGroupInfo extends BaseEntity {

    GroupInfo d;

    public GroupInfo getD() {
        return d;
    }

    public void setD(GroupInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "OtherGroupInfo [d=" + d + ", s=" + s + "]";
    }
}
