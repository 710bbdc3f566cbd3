/*
 * Nests a list of CreateGroup.InviteId two levels deep, outer d then data; either level may be
 * null when unset, so readers must check both.
 */
package com.ralrenex.entity;

import java.util.List;

public class GetInviteCode extends BaseEntity {
    private GetInviteCodeD d;

    public GetInviteCodeD getD() {
        return d;
    }




    public void setD(GetInviteCodeD d) {
        this.d = d;
    }



    public static class GetInviteCodeD {
        private List<CreateGroup.InviteId> data;

        public List<CreateGroup.InviteId> getData() {
            return data;
        }

        public void setData(List<CreateGroup.InviteId> data) {
            this.data = data;
        }
    }

}
