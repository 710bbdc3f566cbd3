/*
 * Serializable value holder for three ints, pirce, isCall and isVedio, with plain getters and
 * setters. Implementing Serializable lets it travel in Intent extras or Bundles.
 */
package com.ralrenex.lorvinex.angle;

import java.io.Serializable;

public class SelectPrice implements Serializable {
    int pirce;
    int isCall;
    int isVedio;

    public int getPirce() {
        return pirce;
    }

    public void setPirce(int pirce) {
        this.pirce = pirce;
    }

    public int getIsVedio() {
        return isVedio;
    }

    public void setIsVedio(int isVedio) {
        this.isVedio = isVedio;
    }

    public int getIsCall() {
        return isCall;
    }

    public void setIsCall(int isCall) {
        this.isCall = isCall;
    }

    @Override
    public String toString() {
        // Prints all three fields, for example SelectPrice{pirce=10, isCall=1, isVedio=0}.
        return "SelectPrice{" +
                "pirce=" + pirce +
                ", isCall=" + isCall +
                ", isVedio=" + isVedio +
                '}';
    }
}
