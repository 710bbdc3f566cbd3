/*
 * Reply entity for the plan list. Status and error text come from BaseEntity, and d wraps a list
 * of items, each with an id, a title and an amount. Items compare equal by id and title, and the
 * amount is not checked.
 */
package com.ralrenex.lorvinex.vip6;

import android.text.TextUtils;

import com.ralrenex.entity.BaseEntity;

import java.util.List;

/**
 * VIP列表实体类
 */
public class VipPayOptions extends BaseEntity{
    /**
     * Null when the reply carries no d.
     */
    private LList d;

    public LList getD() {
        return d;
    }

    public void setD(LList d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "VipPayOptions{" +
                "s=" + s +
                ", err_str=" + err_str +
                ", d=" + d +
                '}';
    }

    public static class LList{
        private List<IItem> data;

        public List<IItem> getData() {
            return data;
        }

        public void setData(List<IItem> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "LList{" +
                    "data=" + data +
                    '}';
        }
    }

    public static class IItem{
        private int id;
        private String title; // 显示标题
        private int money;    // 金额

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public boolean equals(Object o) {
            // Two items with the same id and title are equal even if money differs, and
            // TextUtils.equals treats two null titles as equal.
            if(o instanceof IItem){
                IItem item = (IItem) o;
                return item.getId() == this.id && TextUtils.equals(item.getTitle(), this.title);
            }
            // For any object that is not an IItem this is an identity check, so the result here is
            // always false.
            return super.equals(o);
        }

        @Override
        public String toString() {
            // Money is left out of the text.
            return "IItem{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
