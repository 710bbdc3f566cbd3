// Stand-in for the Alipay SDK's PayTask. No payment is ever made: pay() answers resultStatus 4000
// (not paid) unless a test has set another status through setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String sResultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus every later pay() answers ("9000" is paid). */
    public static void setResultStatus(String status) {
        sResultStatus = status;
    }

    public String pay(String orderInfo, boolean showLoading) {
        // Returns at once with no network call or payment screen, unlike Alipay's pay, which
        // blocks until the user is done.
        return "resultStatus={" + sResultStatus + "};memo={};result={}";
    }
}
