/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing), which no registry serves.
 * Only the members PayUtils calls. No Alipay app or server is reached, so nothing is ever paid:
 * pay answers in Alipay's result format with status 6001 (the payment was not made), which
 * util.PayResult parses and PayUtils reports to its listener as not paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String STATUS_NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + STATUS_NOT_PAID + "};memo={用户中途取消};result={}";
    }
}
