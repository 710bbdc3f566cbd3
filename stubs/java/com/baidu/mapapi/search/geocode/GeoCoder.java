// Stand-in for the Baidu map SDK's GeoCoder. Addresses come from Baidu's servers, which the
// stand-in has none of: a request answers RESULT_NOT_FOUND, on the main
// thread, as a search that found nothing does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                    result.location = option.location;
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
