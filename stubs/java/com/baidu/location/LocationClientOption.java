// Stand-in for the Baidu location SDK's request options; the stand-in client keeps them but has no
// GPS or network positioning to tune.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String addrType;
    String coorType;
    boolean disableCache;
    int scanSpan;
    int priority;
    String prodName;
    int timeOut;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void disableCache(boolean disableCache) { this.disableCache = disableCache; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setPriority(int priority) { this.priority = priority; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
}
