/*
 * Response wrapper holding one UserInfo payload in d; its toString prints only d, without
 * inherited fields.
 */
package com.ralrenex.entity;

public class OtherUser extends BaseEntity {
    UserInfo d;

    public UserInfo getD() {
        return d;
    }

    public void setD(UserInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "OtherUser{" +
                "d=" + d +
                '}';
    }
}
