/*
 * Pairs an int conponid with a UserInfo inside one LoginDataD held in d. Both classes are plain
 * mutable holders, so an unset conponid reads 0 and an unset userinfo or d reads null.
 */
package com.ralrenex.entity;

public class LoginData extends BaseEntity{
    LoginDataD d;

    public LoginDataD getD() {
        return d;
    }

    public void setD(LoginDataD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "LoginData{" +
                "d=" + d +
                '}';
    }

    public static class LoginDataD{
        int conponid;
        UserInfo userinfo;

        public int getConponid() {
            return conponid;
        }

        public void setConponid(int conponid) {
            this.conponid = conponid;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }

        @Override
        public String toString() {
            // Nests the userinfo toString inside this one, so the whole login payload prints on
            // one line.
            return "LoginDataD{" +
                    "conponid=" + conponid +
                    ", userinfo=" + userinfo +
                    '}';
        }
    }
}
