/*
 * Push message body describing one awarded prize: its name, a picture reference, a numeric type
 * and an award index. It extends PushBody, so it also holds the push fields, and toString appends
 * PushBody's own toString after its four fields.
 */
package com.ralrenex.entity;

import com.ralrenex.entity.push.PushBody;

public class PrizeInfo extends PushBody {

    String award_name;
    String pic;
    int type;
    int award_index;

    public int getAward_index() {
        return award_index;
    }

    public void setAward_index(int award_index) {
        this.award_index = award_index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAward_name() {
        return award_name;
    }

    public void setAward_name(String award_name) {
        this.award_name = award_name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Empty no-argument constructor; every field starts as null or zero until a setter runs.
     */
    public PrizeInfo() {

    }

    @Override
    public String toString() {
        return "PrizeInfo{" +
                "award_name='" + award_name + '\'' +
                ", pic='" + pic + '\'' +
                ", type=" + type +
                ", award_index=" + award_index +
                "} " + super.toString();
    }

}
