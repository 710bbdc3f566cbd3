/*
 * Response wrapper holding one TreasureDetail in d, with no toString override.
 */
package com.ralrenex.entity;

public class TreasureData extends BaseEntity {

    TreasureDetail d;

    public TreasureDetail getD() {
        return d;
    }

    public void setD(TreasureDetail d) {
        this.d = d;
    }
}
