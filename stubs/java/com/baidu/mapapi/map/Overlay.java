// Stand-in for the old Baidu map SDK's Overlay: a layer added to MapView.getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
