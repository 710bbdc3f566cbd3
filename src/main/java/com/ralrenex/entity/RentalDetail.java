/*
 * Response wrapper for one RentalInfo in d; toString also prints the inherited s and err_str
 * fields.
 */
package com.ralrenex.entity;

public class RentalDetail extends BaseEntity {

    RentalInfo d;

    public RentalInfo getD() {
        return d;
    }

    public void setD(RentalInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "RentalDetail [d=" + d + ", s=" + s + ", err_str=" + err_str + "]";
    }

}
