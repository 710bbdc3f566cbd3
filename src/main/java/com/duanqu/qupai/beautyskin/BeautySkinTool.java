/*
 * Turns a beauty level on a 0–100 scale into a blur radius or a level by dividing it by 16.
 */
package com.duanqu.qupai.beautyskin;

public class BeautySkinTool {
    private static final int[] mBlurRadius2Level = new int[]{1, 1, 2, 3, 3, 3, 4};

    public static int getBeautyRadius(int whiteLevel) {
        // For example, 50 / 16 = 3 gives radius 3 and 100 / 16 = 6 gives the last entry; 112 or
        // more runs past the table.
        return mBlurRadius2Level[whiteLevel / 16];
    }

    /**
     * @param whiteLevel 美颜等级[0 ~ 100]
     * @return getBeautyLevel [1 到 7]
     */
    public static int getBeautyLevel(int whiteLevel) {
        return whiteLevel / 16 + 1;
    }
}
