/*
 * Builds a fixed table of Emojicon objects once, when the class loads.
 */
package com.ralrenex.emojicon.emoji;

/**
 * “人物”一组系统表情：Unicode 表情符号区 U+1F600 到 U+1F64F。
 */
public class People {

    /**
     * 0x1F650 − 0x1F600 = 80 entries; index i holds code point 0x1F600 + i, so index 79 is
     * U+1F64F.
     */
    public static final Emojicon[] DATA = new Emojicon[0x1F650 - 0x1F600];

    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = Emojicon.fromCodePoint(0x1F600 + i);
        }
    }
}
