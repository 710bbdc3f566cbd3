/*
 * Null-safe emptiness test; a string of only whitespace counts as non-empty.
 */
package com.alibaba.sdk.android.ams.common.util;

public final class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
