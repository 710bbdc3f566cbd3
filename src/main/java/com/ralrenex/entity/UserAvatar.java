/*
 * Response wrapper whose UserAvatarD holds one url, shaped as in the class comment; toString
 * prints d and the inherited s.
 */
package com.ralrenex.entity;

/**
 * 头像
 * <p>
 * { d: { url: "http://img.example/a.jpg" } }
 *
 */
public class UserAvatar extends BaseEntity {
    UserAvatarD d;

    public UserAvatarD getD() {
        return d;
    }

    public void setD(UserAvatarD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "UserAvatar [d=" + d + ", s=" + s + "]";
    }

    public static class UserAvatarD {
        /**
         * Image address; null until setUrl runs.
         */
        String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "UserAvatarD [url=" + url + "]";
        }

    }
}
