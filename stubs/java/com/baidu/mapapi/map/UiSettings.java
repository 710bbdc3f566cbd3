// Stand-in for the Baidu map SDK's gesture and compass switches.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean rotate = true, overlook = true, compass;

    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { overlook = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
}
