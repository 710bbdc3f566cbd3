/*
 * Response model for a page of comments on a campus-circle post. d wraps a QQCommentD whose data
 * list holds QQCommentInfo entries. Each entry records the commenter, and through the to-prefixed
 * fields the user being replied to, plus the message, time, commid and badge flags. QQ.QQInfo
 * reuses QQCommentInfo for its latest-comments list, so a change to this class changes both lists.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 校园圈 评论
 *
 */
public class QQComment extends BaseEntity {
    /**
     * Stays null until setD runs; callers must check it before reading the comments.
     */
    QQCommentD d;

    public QQCommentD getD() {
        return d;
    }

    public void setD(QQCommentD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "QQComment [d=" + d + ", s=" + s + "]";
    }

    public QQComment() {
        super();
    }

    /**
     * Wrapper for the comment list; getData has no lazy default and returns null when no list was
     * set.
     */
    public static class QQCommentD {
        List<QQCommentInfo> data;

        public List<QQCommentInfo> getData() {
            return data;
        }

        /**
         * Stores the reference as given without copying, so the caller and this object share one
         * list.
         */
        public void setData(List<QQCommentInfo> data) {
            this.data = data;
        }

        public QQCommentD() {
            super();
        }

        @Override
        public String toString() {
            return "QQCommentD [data=" + data + "]";
        }

    }

    /**
     * One comment; it implements Serializable, so it can be passed as a whole, for example inside
     * a QQInfo's comments list.
     */
    public static class QQCommentInfo implements Serializable {
        int uid;
        String nickname;
        String msg;
        /**
         * User id of the reply target. It goes together with tonickname, toavatar, toauth_flag and
         * tosex, which describe the same user.
         */
        int touid;
        String tonickname;
        /**
         * Stored as an int, like QQInfo.time.
         */
        int time;
        String avatar;
        int auth_flag; // 认证状态，0未认证，1已认证 2蓝v
        int sex; // 性别 0男，1女
        int born_year; // 出生年份
        String toavatar;
        int toauth_flag; // 对方认证状态，0未认证，1已认证 2蓝v
        int tosex; // 对方性别 0男，1女
        int commid;
        int isvip;
        int isSvip; // 0 普通 1 vip 2 svip


        public int getIsSvip() {
            return 0;
        }

        public void setIsSvip(int isSvip) {
            this.isSvip = isSvip;
        }

        public int getBorn_year() {
            return born_year;
        }

        public void setBorn_year(int born_year) {
            this.born_year = born_year;
        }

        public int getIsvip() {
            return 0;
        }

        public void setIsvip(int isvip) {
            isSvip = isvip;
        }

        public int getCommid() {
            return commid;
        }

        public void setCommid(int commid) {
            this.commid = commid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * Returns the raw field, so a missing nickname comes back as null, unlike
         * QQInfo.getNickname, which substitutes an empty string.
         */
        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getTouid() {
            return touid;
        }

        public void setTouid(int touid) {
            this.touid = touid;
        }

        public String getTonickname() {
            return tonickname;
        }

        public void setTonickname(String tonickname) {
            this.tonickname = tonickname;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Commenter's avatar; toavatar holds the avatar of the reply target.
         */
        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getAuth_flag() {
            return auth_flag;
        }

        public void setAuth_flag(int auth_flag) {
            this.auth_flag = auth_flag;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getToavatar() {
            return toavatar;
        }

        public void setToavatar(String toavatar) {
            this.toavatar = toavatar;
        }

        public int getToauth_flag() {
            return toauth_flag;
        }

        public void setToauth_flag(int toauth_flag) {
            this.toauth_flag = toauth_flag;
        }

        public int getTosex() {
            return tosex;
        }

        public void setTosex(int tosex) {
            this.tosex = tosex;
        }

        public QQCommentInfo() {
            super();
        }

        @Override
        public String toString() {
            return "QQCommentInfo [uid=" + uid + ", nickname=" + nickname
                    + ", msg=" + msg + ", touid=" + touid + ", tonickname="
                    + tonickname + ", time=" + time + ", avatar=" + avatar
                    + ", auth_flag=" + auth_flag + ", sex=" + sex
                    + ", born_year=" + born_year + ", toavatar=" + toavatar
                    + ", toauth_flag=" + toauth_flag + ", tosex=" + tosex
                    + ", commid=" + commid + ", isvip=" + isvip + "]";
        }

    }

}
