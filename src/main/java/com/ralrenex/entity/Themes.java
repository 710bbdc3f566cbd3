/*
 * Response model for the theme catalogue. d wraps ThemesD, whose data list groups ThemeItem
 * entries into XyTheme categories named by cate, matching the nested shape shown in the class
 * comment. Each ThemeItem carries a url and a level code v that starts at v_normal.
 */
package com.ralrenex.entity;

import java.util.List;

/**
 * 主题
 * <p>
 * { d: { data: [ { cate: "default", its: [{url: "2", v: 0 }] }, { cate: "女神", its:
 * [ { url: "7", v: 0 }, { url: "10", v: 0 } ] } ] } }
 *
 */
public class Themes extends BaseEntity {
    ThemesD d;

    public ThemesD getD() {
        return d;
    }

    public void setD(ThemesD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "Themes [d=" + d + "]";
    }

    public static class ThemesD {
        /**
         * Categories kept in list order; null when no list was set.
         */
        List<XyTheme> data;

        public List<XyTheme> getData() {
            return data;
        }

        public void setData(List<XyTheme> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "D [data=" + data + "]";
        }

    }

    /**
     * One category: cate is its label and its holds its items in order, as in the cate/its pairs
     * of the class comment.
     */
    public static class XyTheme {
        String cate;
        List<ThemeItem> its;

        public String getCate() {
            return cate;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public List<ThemeItem> getIts() {
            return its;
        }

        public void setIts(List<ThemeItem> its) {
            this.its = its;
        }

        @Override
        public String toString() {
            return "XyTheme [cate=" + cate + ", its=" + its + "]";
        }

    }

    public static class ThemeItem {
        public static final int v_normal = 0; // 普通会员
        public static final int v_vip = 1; //vip会员
        /**
         * Equals v_vip shifted left by 16 bits, 1 << 16 = 65536, which keeps it in a bit range
         * apart from the low level values 0 and 1.
         */
        public static final int v_selected = v_vip << 16;

        String url;
        /**
         * Starts at v_normal, 0, so an item whose v is never set counts as a normal-member item.
         */
        int v = v_normal;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        @Override
        public String toString() {
            return "ThemeItem [url=" + url + ", v=" + v + "]";
        }

    }

}
