/*
 * Response wrapper whose ThemeD payload holds a single url string. ThemeD does not override
 * toString, so Theme's toString shows d as a class name and hash code.
 */
package com.ralrenex.entity;

/**
 * 主题
 */
public class Theme extends BaseEntity {
    ThemeD d;

    public ThemeD getD() {
        return d;
    }

    public void setD(ThemeD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "Theme [d=" + d + ", s=" + s + "]";
    }

    public static class ThemeD {
        String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

}
