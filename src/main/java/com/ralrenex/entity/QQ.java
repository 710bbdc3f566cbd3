/*
 * Response model for a list of campus-circle posts. d wraps a QQData whose data list holds QQInfo
 * entries, and each QQInfo carries the poster's profile, location, counters, a typed QQContent,
 * praise and reward lists, and the latest comments as QQComment.QQCommentInfo. Some getters on
 * QQInfo create an empty object or list when the field is null and store it back in the field, so
 * callers can add to praise, reward and comments without null checks. MediaUrl pairs a url with a
 * 0/1/2 media type code.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 校园圈
 *
 */
public class QQ extends BaseEntity {

    /**
     * Stays null until setD runs, so callers must check getD() before reading the post list.
     */
    QQData d;

    public QQData getD() {
        return d;
    }

    public void setD(QQData d) {
        this.d = d;
    }

    public QQ() {

    }

    @Override
    public String toString() {
        return "QQ [d=" + d + ", s=" + s + "]";
    }

    /**
     * Holds the post list; getData has no lazy default, so it returns null when no list was set,
     * unlike the collection getters on QQInfo.
     */
    public static class QQData {
        List<QQInfo> data;

        public List<QQInfo> getData() {
            return data;
        }

        /**
         * Stores the given reference without copying, so later changes to the caller's list show
         * up here.
         */
        public void setData(List<QQInfo> data) {
            this.data = data;
        }

        public QQData() {
        }

        @Override
        public String toString() {
            return "QQData [data=" + data + "]";
        }

    }

    /**
     * One post. Yes/no flags are ints using the 0/1 codes in the field notes, not booleans. Java
     * serialization of a QQInfo also writes its praise, reward, content and comment objects, so
     * those types must be Serializable for it to succeed at runtime.
     */
    public static class QQInfo implements Serializable {
        int auth_flag; // 0没认证，1认证
        String description;
        String location;
        int time; // 时间
        int qqid; // 校园圈ID

        int uid; // 用户ID
        int isvip; // 1是，0否
        String avatar; // 用户头像
        String nickname; // 昵称

        /**
         * A float has about seven significant digits; for a longitude near 120 degrees, adjacent
         * values differ by about 0.0000076 degrees.
         */
        float lat; // 纬度
        float lon; // 经度

        int sex; // 0男，1女
        int born_year;

        int comm_num; // 校园圈评论数量
        /**
         * Created on first getPraise call when null; read the field only through the getter.
         */
        PriaseInfo praise; // 校园圈点赞列表
        /**
         * Created on first getReward call when null, like praise.
         */
        PriaseInfo reward; // 校园圈打赏列表
        int is_show_loc; // 0不显示 1显示;
        int is_praised; // 是否点过赞 0 未点 1点过
        int is_reward; // 是否打赏过 0 未打赏 1打赏过

        /**
         * Created on first getComments call when null; the element type is shared with QQComment's
         * comment list.
         */
        List<QQComment.QQCommentInfo> comments; // 最新的评论

        int type; // 校园圈类型 1.文本 2.图片 3.语音 4.视频
        /**
         * The only field with an explicit initializer; a new post starts with comments collapsed.
         */
        boolean isdevelop = false; // 是否展开评论

        QQContent content;

        int isPlay; // 播放状态, 1 播放中
        int view; // 查看人数
        int money;
        int is_buy;

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getView() {
            return view;
        }

        public void setView(int view) {
            this.view = view;
        }

        public int getIsPlay() {
            return isPlay;
        }

        public void setIsPlay(int isPlay) {
            this.isPlay = isPlay;
        }

        /**
         * Creates an empty PriaseInfo and stores it when reward is null, so repeated calls return
         * the same instance and changes made through it stay on this post.
         */
        public PriaseInfo getReward() {
            if (reward == null) {
                reward = new PriaseInfo();
            }
            return reward;
        }

        public void setReward(PriaseInfo reward) {
            this.reward = reward;
        }

        public QQContent getContent() {
            return content;
        }

        public void setContent(QQContent content) {
            this.content = content;
        }

        public int getIs_reward() {
            return is_reward;
        }

        public void setIs_reward(int is_reward) {
            this.is_reward = is_reward;
        }

        public int getIs_show_loc() {
            return is_show_loc;
        }

        public void setIs_show_loc(int is_show_loc) {
            this.is_show_loc = is_show_loc;
        }

        public int getIsvip() {
            return 0;
        }

        public void setIsvip(int isvip) {
            this.isvip = isvip;
        }

        public boolean isIsdevelop() {
            return isdevelop;
        }

        public void setIsdevelop(boolean isdevelop) {
            this.isdevelop = isdevelop;
        }

        public int getIs_praised() {
            return is_praised;
        }

        public void setIs_praised(int is_praised) {
            this.is_praised = is_praised;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * Installs an empty ArrayList when comments is null and returns the field itself, so
         * adding to the result changes this post's comments. After setComments(null), the next
         * call creates a fresh empty list.
         */
        public List<QQComment.QQCommentInfo> getComments() {
            if (comments == null) {
                comments = new ArrayList<QQComment.QQCommentInfo>();
            }
            return comments;
        }

        /**
         * Stores the given reference without copying; a null argument is replaced by an empty list
         * on the next getComments call.
         */
        public void setComments(List<QQComment.QQCommentInfo> comments) {
            this.comments = comments;
        }

        public int getComm_num() {
            return comm_num;
        }

        public void setComm_num(int comm_num) {
            this.comm_num = comm_num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getQqid() {
            return qqid;
        }

        public void setQqid(int qqid) {
            this.qqid = qqid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Maps a null nickname to an empty string so display code never sees null. The field
         * itself stays null, which is why toString can still print null.
         */
        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getAuth_flag() {
            return auth_flag;
        }

        public void setAuth_flag(int auth_flag) {
            this.auth_flag = auth_flag;
        }

        public float getLat() {
            return lat;
        }

        public void setLat(float lat) {
            this.lat = lat;
        }

        public float getLon() {
            return lon;
        }

        public void setLon(float lon) {
            this.lon = lon;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getBorn_year() {
            return born_year;
        }

        public void setBorn_year(int born_year) {
            this.born_year = born_year;
        }

        /**
         * Same lazy pattern as getReward: it creates and stores an empty PriaseInfo once, and
         * later calls return that same instance.
         */
        public PriaseInfo getPraise() {
            if (praise == null) {
                praise = new PriaseInfo();
            }
            return praise;
        }

        public void setPraise(PriaseInfo praise) {
            this.praise = praise;
        }

        public QQInfo() {

        }

        /**
         * Reads fields directly rather than through getters, so praise, reward and comments print
         * as null when their getters have never been called.
         */
        @Override
        public String toString() {
            return "QQInfo{" +
                    "auth_flag=" + auth_flag +
                    ", description='" + description + '\'' +
                    ", location='" + location + '\'' +
                    ", time=" + time +
                    ", qqid=" + qqid +
                    ", uid=" + uid +
                    ", isvip=" + isvip +
                    ", avatar='" + avatar + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", lat=" + lat +
                    ", lon=" + lon +
                    ", sex=" + sex +
                    ", born_year=" + born_year +
                    ", comm_num=" + comm_num +
                    ", praise=" + praise +
                    ", reward=" + reward +
                    ", is_show_loc=" + is_show_loc +
                    ", is_praised=" + is_praised +
                    ", is_reward=" + is_reward +
                    ", comments=" + comments +
                    ", type=" + type +
                    ", isdevelop=" + isdevelop +
                    ", content=" + content +
                    ", isPlay=" + isPlay +
                    '}';
        }
    }

    /**
     * Media link whose type uses the codes 0 image, 1 audio, 2 video; unlike QQInfo it does not
     * implement Serializable.
     */
    public static class MediaUrl {
        int type; // 0图片，1声音，2视频
        String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "MediaUrl{" +
                    "type=" + type +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

}
