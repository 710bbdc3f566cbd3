/*
 * Holds a response whose d field wraps a list of records, each with int time, amount, count, drawn
 * count, type, status and reid, adapted to GratuityItem so a list can show a title, a drawn/total
 * text and an id. BonusListD is a non-static inner class, so building one needs an enclosing
 * BonusList instance. BonusListInfo is static and stands alone.
 */
package com.ralrenex.entity.wallet;

import com.ralrenex.entity.BaseEntity;

import java.util.List;

public class BonusList extends BaseEntity {
    BonusListD d;

    public BonusListD getD() {
        return d;
    }

    public void setD(BonusListD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "BonusList [d=" + d + "]";
    }

    public class BonusListD {
        List<BonusListInfo> data;

        public List<BonusListInfo> getData() {
            return data;
        }

        public void setData(List<BonusListInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "BonusListD [data=" + data + "]";
        }
    }

    public static class BonusListInfo implements GratuityItem {
        int time;
        int money;
        int num;
        int draw_num;
        int type;
        int status;
        /**
         * Exposed only through getId(), which GratuityItem requires, rather than through a getter
         * of its own name.
         */
        int reid;

        @Override
        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        @Override
        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getDraw_num() {
            return draw_num;
        }

        public void setDraw_num(int draw_num) {
            this.draw_num = draw_num;
        }

        @Override
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "BonusListInfo [time=" + time + ", money=" + money + ", num="
                    + num + ", draw_num=" + draw_num + ", type=" + type
                    + ", status=" + status + "]";
        }

        @Override
        public String getTitle() {
            // Only type 2 gets the first label; any other value, including the default 0, gets the
            // second.
            return type == 2 ? "拼手气红包" : ("普通红包");
        }

        @Override
        public String getDrawNum() {
            StringBuilder res = new StringBuilder();
            // Status -1 and 0 each add a word and a trailing space before the counts; any other
            // status adds nothing. So status 1 with draw_num 3 and num 10 gives just "3/10", and
            // status 0 gives the second word followed by " 3/10".
            switch (status) {
                case -1:
                    res.append("已领完 ");
                    break;
                case 0:
                    res.append("已过期 ");
                    break;
            }
            res.append(draw_num + "/" + num);
            return res.toString();
        }

        public void setReid(int reid) {
            this.reid = reid;
        }

        @Override
        public int getId() {
            return reid;
        }
    }
}
