/*
 * Holds one deal record: the outer entity's D bundles the deal as a GrouponInfo, its participants
 * as User entries and a server UserInfo. Data comes in through setters and goes out through
 * getters, and two readers add logic. getUsers swaps null for an empty list, and getPhotoList
 * turns the comma-joined photos string into XyImagePath objects. Nothing is cached, so both of
 * these build a new list on each call.
 */
package com.ralrenex.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Groupon extends BaseEntity {//拼团

    D d;
    public D getD() {
        return d;
    }
    public void setD(D d) {
        this.d = d;
    }
    @Override
    public String toString() {
        // Prints d, then the result of the inherited toString.
        return "Groupon{" +
                "d=" + d +
                "} " + super.toString();
    }


    public static class D {
      GrouponInfo groupon;
        List<User> users;
        /**
         * Set separately from the users list; nothing here ties it to any entry there.
         */
        UserInfo server;

        public GrouponInfo getGroupon() {
            return groupon;
        }

        public void setGroupon(GrouponInfo groupon) {
            this.groupon = groupon;
        }


        public UserInfo getServer() {
            return server;
        }

        public void setServer(UserInfo server) {
            this.server = server;
        }

        public List<User> getUsers() {
            // Never returns null. A missing list becomes a new empty ArrayList on each call, so
            // items added to that returned list are lost. A list that was set is returned itself,
            // and edits to it stick.
            return users==null? new ArrayList<>() :users;
        }

        public void setUsers(List<User> users) {
            this.users = users;
        }

        @Override
        public String toString() {
            // Prints the raw users field, so an unset list shows as null even though getUsers
            // would return an empty list.
            return "D{" +
                    "groupon=" + groupon +
                    ", users=" + users +
                    ", server=" + server +
                    '}';
        }
    }

    public static class User{
        private String avatar;
        private int cuid;
        private String nickname;
        /**
         * Stored as given; nothing here checks it against the two values noted.
         */
        private int role;//1发起人，2参团人

        public int getCuid() {
            return cuid;
        }

        public void setCuid(int cuid) {
            this.cuid = cuid;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
    public static class GrouponInfo{
        int e_time;
        String title;
        String photos;  // 封面图，逗号分隔的字符串
        String unit;   //商品单位
        int succ_num; //n人可以成团
        int status;   //状态，1拼团中，2拼团结束 3拼团突破下限，4拼团失败已退款
        int t_price; //团购价格
        int s_time ;
        int gsid;   //服务的id

        public int getE_time() {
            return e_time;
        }
        public void setE_time(int e_time) {
            this.e_time = e_time;
        }
        public int getS_time() {
            return s_time;
        }
        public void setS_time(int s_time) {
            this.s_time = s_time;
        }

        public String getPhotos() {
            return photos;
        }
        public void setPhotos(String photos) {
            this.photos = photos;
        }
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public int getSucc_num() {
            return succ_num;
        }
        public void setSucc_num(int succ_num) {
            this.succ_num = succ_num;
        }
        public int getT_price() {
            return t_price;
        }
        public void setT_price(int t_price) {
            this.t_price = t_price;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getUnit() {
            return unit;
        }
        public void setUnit(String unit) {
            this.unit = unit;
        }
        public int getGsid() {
            return gsid;
        }
        public void setGsid(int gsid) {
            this.gsid = gsid;
        }
        /**
         * Splits photos on commas and wraps each piece as an XyImagePath whose background image
         * and path are both that piece, with id 1, isHttp 1 and type IMAGE. For 'a.jpg,b.jpg' it
         * returns two entries, and null or an empty string yields an empty list. Pieces are not
         * trimmed, so 'a.jpg, b.jpg' gives ' b.jpg' as the second path. split drops trailing empty
         * pieces, so 'a.jpg,' yields one entry, while ',a.jpg' keeps an empty first one.
         */
        public List<XyImagePath> getPhotoList() {
            List<XyImagePath> lists=new ArrayList<>();
            if (!TextUtils.isEmpty(photos)) {
                String[] imagePaths = photos.split(",");
                for (int i = 0; i < imagePaths.length; i++) {
                    XyImagePath xyImagePath = new XyImagePath();
                    xyImagePath.setBgImage(imagePaths[i]);
                    xyImagePath.setPath(imagePaths[i]);
                    xyImagePath.setId(1);
                    xyImagePath.setIsHttp(1);
                    xyImagePath.setType(XyImagePath.IMAGE);
                    lists.add(xyImagePath);
                }
            }
            return lists;
        }
        @Override
        public String toString() {
            return "GrouponInfo{" +
                    "e_time=" + e_time +
                    ", title='" + title + '\'' +
                    ", photos='" + photos + '\'' +
                    ", unit='" + unit + '\'' +
                    ", succ_num=" + succ_num +
                    ", status=" + status +
                    ", t_price=" + t_price +
                    ", s_time=" + s_time +
                    ", gsid=" + gsid +
                    '}';
        }
    }

}
