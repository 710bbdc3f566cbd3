/*
 * Holds one ServiceInfo in d; toString prints it followed by the inherited toString output.
 */
package com.ralrenex.entity;

public class InfoService extends BaseEntity {
    ServiceInfo d;

    public ServiceInfo getD() {
        return d;
    }

    public void setD(ServiceInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "InfoService{" +
                "d=" + d +
                "} " + super.toString();
    }
}
