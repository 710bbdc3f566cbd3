// Stand-in for xUtils' ResponseInfo: what a finished request gives back.
package com.lidroid.xutils.http;

/**
 * Only the result is kept; xUtils' ResponseInfo also holds the status code and headers.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
