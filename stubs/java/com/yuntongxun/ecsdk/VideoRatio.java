// Stand-in for the Yuntongxun call SDK remote video size.
package com.yuntongxun.ecsdk;

/**
 * No width or height, unlike the SDK's VideoRatio.
 */
public class VideoRatio {
}
