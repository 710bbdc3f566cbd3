/*
 * Carries d, which holds a GroupInfo under tribe_data and a list of InviteId entries, each pairing
 * a uid with an invite_id.
 */
package com.ralrenex.entity;

import java.util.List;

public class CreateGroup extends BaseEntity {
    private CreateGroupD d;

    public CreateGroupD getD() {
        return d;
    }

    public void setD(CreateGroupD d) {
        this.d = d;
    }

    public static class InviteId {
        /**
         * invite_id is a long while uid is an int, so copying an invite id into an int field can
         * truncate it.
         */
        private long invite_id;
        private int uid;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public long getInvite_id() {
            return invite_id;
        }

        public void setInvite_id(long invite_id) {
            this.invite_id = invite_id;
        }
    }

    public static class CreateGroupD {
        private GroupInfo tribe_data;
        /**
         * Null until setInvite_ids runs, and the getter returns the stored list itself, so changes
         * made through it affect this object.
         */
        private List<InviteId> invite_ids;

        public GroupInfo getTribe_data() {
            return tribe_data;
        }

        public void setTribe_data(GroupInfo tribe_data) {
            this.tribe_data = tribe_data;
        }

        public List<InviteId> getInvite_ids() {
            return invite_ids;
        }

        public void setInvite_ids(List<InviteId> invite_ids) {
            this.invite_ids = invite_ids;
        }
    }
}
