/*
 * Response model for a list of rental entries. d wraps a RentalListD whose data list holds
 * RentalInfo items. RentalPic describes one picture with a url and an optional url_back.
 * RentalPic.getUrl_back falls back to url when url_back is null or empty, so callers asking for
 * the back image still get an address whenever url is set.
 */
package com.ralrenex.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RentalList extends BaseEntity {


    RentalListD d;

    public RentalListD getD() {
        return d;
    }

    public void setD(RentalListD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "RentalList{" +
                "d=" + d +
                '}';
    }

    /**
     * List payload; getData returns null when no list was set, because there is no default list.
     */
    public static class RentalListD {
        List<RentalInfo> data;

        public List<RentalInfo> getData() {
            return data;
        }

        public void setData(List<RentalInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "RentalListD{" +
                    "data=" + data +
                    '}';
        }
    }


    /**
     * Picture entry that implements Serializable, so it can travel inside other Serializable
     * objects.
     */
    public static class RentalPic implements Serializable {
        int type;
        String url;
        String url_back;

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

        /**
         * TextUtils.isEmpty treats null and zero-length strings alike. For example, if url is
         * "a.jpg" and url_back is null, the result is "a.jpg".
         */
        public String getUrl_back() {
            return TextUtils.isEmpty(url_back) ? url : url_back;
        }

        public void setUrl_back(String url_back) {
            this.url_back = url_back;
        }

        /**
         * Prints the raw url_back field, not the fallback value that getUrl_back returns.
         */
        @Override
        public String toString() {
            return "RentalPic{" +
                    "type=" + type +
                    ", url='" + url + '\'' +
                    ", url_back='" + url_back + '\'' +
                    '}';
        }
    }
}
