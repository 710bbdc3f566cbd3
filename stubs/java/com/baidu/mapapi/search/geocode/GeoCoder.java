// Stand-in for the Baidu map SDK's GeoCoder. Addresses come from Baidu's servers, which the
// stand-in has none of: a request answers RESULT_NOT_FOUND, on the main
// thread, as a search that found nothing does, unless an address was set through setAddress
// (by a test or the start run): then every point is answered with that address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private static String sAddress, sCity;

    /** The address (and its city) that every point resolves to from now on; null: none found. */
    public static void setAddress(String address, String city) {
        sAddress = address;
        sCity = city;
    }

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
                    // With an address set, the point never affects the answer and poiList stays
                    // null. Baidu's answer depends on the point and lists nearby places.
                    if (sAddress != null) {
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                        result.address = sAddress;
                        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
                        result.addressDetail.city = sCity;
                    }
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
