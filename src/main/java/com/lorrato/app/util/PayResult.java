/*
 * Parses a raw payment result string into resultStatus, result and memo. Empty input leaves all
 * three null. Keys other than these three are ignored, and a key that never appears stays null.
 */
package com.lorrato.app.util;

import android.text.TextUtils;

/**
 * 支付宝支付结果，格式为 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // 各项以"};"分隔，值中可能含有";"
        for (String param : rawResult.split("(?<=\\});")) {
            int start = param.indexOf("={");
            // lastIndexOf keeps any inner "}" as part of the value. For "memo={}", start is 4 and
            // end is 6, so the value is "". With no "}" at all, end is -1 and the piece is
            // skipped.
            int end = param.lastIndexOf("}");
            if (start < 0 || end < start) {
                continue;
            }
            String key = param.substring(0, start).trim();
            String value = param.substring(start + 2, end);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            } else if (key.equals("memo")) {
                memo = value;
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
