/*
 * Pairs a GroupStatus of six int settings with the inherited BaseEntity fields. Both classes only
 * store and print values, with no validation and no defaults other than 0.
 */
package com.ralrenex.entity;

public class GroupSetStatus extends BaseEntity {

    GroupStatus d;

    public GroupStatus getD() {
        return d;
    }

    public void setD(GroupStatus d) {
        this.d = d;
    }

    @Override
    public String toString() {
        // Prints d through GroupStatus.toString together with the inherited s.
        return "GroupSetStatus [d=" + d + ", s=" + s + "]";
    }


    public static class  GroupStatus{
        /**
         * Each setting is a raw int that reads 0 until set. No code here limits the values, so
         * whether 0 or 1 means on is left to the code that reads them.
         */
        int is_hide;         // 是否隐藏
        int is_allow_join;   // 是否允许用户加入
        int is_forbin;       // 是否禁言
        int notify_setting ; //是否开启新消息通知
        int  party_notify_setting; // 是否通知Party
        /**
         * Stored and printed like the other settings, with no check on its value.
         */
        int join_astrict;
        public int getJoin_astrict() {
            return join_astrict;
        }
        public void setJoin_astrict(int join_astrict) {
            this.join_astrict = join_astrict;
        }
        public int getIs_hide() {
            return is_hide;
        }
        public void setIs_hide(int is_hide) {
            this.is_hide = is_hide;
        }
        public int getIs_allow_join() {
            return is_allow_join;
        }
        public void setIs_allow_join(int is_allow_join) {
            this.is_allow_join = is_allow_join;
        }
        public int getIs_forbin() {
            return is_forbin;
        }
        public void setIs_forbin(int is_forbin) {
            this.is_forbin = is_forbin;
        }
        public int getNotify_setting() {
            return notify_setting;
        }
        public void setNotify_setting(int notify_setting) {
            this.notify_setting = notify_setting;
        }
        public int getParty_notify_setting() {
            return party_notify_setting;
        }
        public void setParty_notify_setting(int party_notify_setting) {
            this.party_notify_setting = party_notify_setting;
        }

        @Override
        public String toString() {
            // Lists all six settings on one line, with join_astrict last.
            return "GroupStatus [is_hide=" + is_hide + ", is_allow_join="
                    + is_allow_join + ", is_forbin=" + is_forbin
                    + ", notify_setting=" + notify_setting
                    + ", party_notify_setting=" + party_notify_setting
                    + ", join_astrict=" + join_astrict + "]";
        }

    }
}
