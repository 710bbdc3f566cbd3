/*
 * Implements every OnHttpResponseListener callback as a no-op, so a subclass can override only the
 * callbacks it needs and leave the rest empty.
 */
package com.ralrenex.http.httpinterface;

public class OnHttpResponseListenerAdapter implements OnHttpResponseListener {


    @Override
    public void onSucces(Object obj, boolean isCache) {

    }

    @Override
    public void onError(String errorString) {

    }

    @Override
    public void onNetDisconnect() {

    }
}
