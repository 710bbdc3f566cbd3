// Stand-in for xUtils' cache of GET answers. The stand-in HttpUtils only downloads files, which
// xUtils never caches, so there is nothing in it to clear.
package com.lidroid.xutils.http;

public class HttpCache {
    public void clear() {
    }
}
