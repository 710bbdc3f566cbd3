// Stand-in for the old Baidu map SDK's Ground (an image laid on the map); the code only declares it.
package com.baidu.mapapi.map;

public class Ground {
}
