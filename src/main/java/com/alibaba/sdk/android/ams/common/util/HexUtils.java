package com.alibaba.sdk.android.ams.common.util;

public final class HexUtils {
    /**
     * change the first 16 bytes of the array into an upper-case hex string;
     *
     * @return the hex string
     */
    public static String toHex(final byte[] digest) {
        StringBuffer buffer = new StringBuffer(16);
        for (int i = 0; i < 16; ++i) {
            String perStr = Integer.toHexString(0xFF & digest[i]);
            if (perStr.length() < 2) {
                buffer.append(0);
            }
            buffer.append(perStr.toUpperCase());
        }
        return buffer.toString();
    }
}
