// Stand-in for the Umeng share SDK's log switch.
package com.umeng.socialize.utils;

public class Log {
    /**
     * Nothing here reads this flag; in the SDK, setting it to true turns on its debug log.
     */
    public static boolean LOG = false;
}
