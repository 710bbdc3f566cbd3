/*
 * Response entity whose d field carries three ints, num, money and luck_num, through plain getters
 * and setters. Its toString also prints s and err_str, which come from BaseEntity.
 */
package com.ralrenex.entity.wallet;

import com.ralrenex.entity.BaseEntity;

public class UserSendBonus extends BaseEntity {
    UserSendBonusD d;

    public UserSendBonusD getD() {
        return d;
    }

    public void setD(UserSendBonusD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "UserSendBonus [d=" + d + ", s=" + s + ", err_str=" + err_str
                + "]";
    }

    /**
     * Static nested, so it can be built without an enclosing UserSendBonus. Fields that are never
     * set stay 0.
     */
    public static class UserSendBonusD {
        int  num;
        int money;
        int  luck_num;

        public int getLuck_num() {
            return luck_num;
        }

        public void setLuck_num(int luck_num) {
            this.luck_num = luck_num;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        @Override
        public String toString() {
            return "UserSendBonusD [num=" + num + ", money=" + money
                    + ", luck_num=" + luck_num + "]";
        }


    }
}
