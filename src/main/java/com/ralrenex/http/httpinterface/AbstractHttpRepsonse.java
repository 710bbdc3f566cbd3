/*
 * Partial OnHttpResponseListener that leaves onSucces abstract, prints error text to standard
 * output and ignores network disconnects.
 */
package com.ralrenex.http.httpinterface;

public abstract class AbstractHttpRepsonse implements OnHttpResponseListener {

    @Override
    public void onError(String errorString) {
        System.out.println("error = " + errorString);
    }

    @Override
    public void onNetDisconnect() {

    }
}
