// Stand-in for the old Baidu map SDK's GroundOverlay; the code only declares it.
package com.baidu.mapapi.map;

public class GroundOverlay extends Overlay {
}
