/*
 * Shared helpers: one app-wide loading dialog, shortcuts for navigation and dialogs, screen
 * metrics, network and phone-number checks, first-letter lookup for Chinese text, popup placement
 * and price formatting. Only the loading dialog keeps state, in the static sProgressDialog. Its
 * owner activity decides whether showProgressDialog reuses it or replaces it.
 */
package com.lorrato.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * At most one loading dialog is tracked. It holds its owner activity until
     * dismissProgressDialog clears the reference.
     */
    private static ProgressDialog sProgressDialog;

    /**
     * GB2312一级汉字（按拼音排序）每个声母开始的区位码，最后一个为一级汉字的结束
     */
    private static final int[] GB_SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * Letter i covers codes from GB_SEC_POS[i] up to, but not including, GB_SEC_POS[i + 1]. There
     * are 23 letters and 24 bounds, so the extra last bound closes the final range. There is no
     * entry for I, U or V.
     */
    private static final char[] GB_FIRST_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框，同一时间只显示一个
     */
    public static void showProgressDialog(Activity activity) {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            // If the same activity already shows the dialog, no second one is created.
            if (sProgressDialog.getOwnerActivity() == activity) {
                return;
            }
            // A dialog owned by a different activity is dismissed and dropped before the new one
            // is built.
            dismissProgressDialog();
        }
        // An activity that is finishing cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.setOwnerActivity(activity);
        sProgressDialog.setMessage("加载中...");
        sProgressDialog.setCanceledOnTouchOutside(false);
        sProgressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            Activity owner = sProgressDialog.getOwnerActivity();
            // The dialog is dismissed only while its owner is alive. The reference is dropped
            // either way, so the next show starts fresh.
            if (sProgressDialog.isShowing() && owner != null && !owner.isFinishing()) {
                sProgressDialog.dismiss();
            }
            sProgressDialog = null;
        }
    }

    public static void skipActivity(Context context, Class<?> cls) {
        skipActivity(context, cls, null);
    }

    public static void skipActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 确认对话框
     */
    public static void showDialog(Context context, String title, String message, String positive, String negative,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5, whereas plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // not connected.
        return info != null && info.isConnected();
    }

    /**
     * 中国大陆手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        // The number must be "1", then a digit from 3 to 9, then nine more digits, for 11 in all.
        // A 10-digit string or one whose second digit is 2 fails.
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 取首字的拼音首字母（大写），如"上海"为"S"；英文取首字母，其他返回"#"
     */
    public static String getFirstLetter(String str) {
        if (TextUtils.isEmpty(str)) {
            return "#";
        }
        // Only the first character is examined.
        char first = str.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        try {
            byte[] bytes = String.valueOf(first).getBytes("GB2312");
            // Anything that does not encode to exactly two GB2312 bytes falls through to "#".
            if (bytes.length == 2) {
                // Each byte minus 160 gives a row and a column, combined as row * 100 + column.
                // Bytes 0xC1 and 0xA2 give 33 * 100 + 2 = 3302, which falls in [3212, 3472) at
                // index 10, so the result is "L".
                int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                // A code below 1601 or at or above 5590 matches no range, so the result is "#".
                for (int i = 0; i < GB_FIRST_LETTER.length; i++) {
                    if (secPos >= GB_SEC_POS[i] && secPos < GB_SEC_POS[i + 1]) {
                        return String.valueOf(GB_FIRST_LETTER[i]);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "#";
    }

    /**
     * 4位数字验证码
     */
    public static String getVeriyCode() {
        // nextInt(9000) returns 0 to 8999, so the result runs from 1000 to 9999 and always has
        // four digits.
        return String.valueOf(1000 + new Random().nextInt(9000));
    }

    /**
     * 导游在环信中的用户名
     */
    public static String getHuanxinUUid(String guideId) {
        return "guide_" + guideId;
    }

    /**
     * 计算弹出窗口的位置：下方空间不够时显示在anchorView上方，否则显示在下方，靠屏幕右侧
     *
     * @return 窗口左上角在屏幕上的x、y
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] windowPos = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = getScreenHeight(anchorView.getContext());
        int screenWidth = getScreenWidth(anchorView.getContext());
        // Measuring with UNSPECIFIED gives the content's natural size before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // The window's right edge lines up with the screen's right edge.
        windowPos[0] = screenWidth - windowWidth;
        // With a screen height of 1920, an anchor top of 1800 and an anchor height of 100, 20 px
        // are left below. A 300 px window then goes above the anchor, at y = 1500.
        if (screenHeight - anchorLoc[1] - anchorHeight < windowHeight) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * 价格显示，最多两位小数，去掉末尾的0：100.0为"100"，0.01为"0.01"
     */
    public static String floatToString(float value) {
        // The "0.##" pattern rounds to at most two decimals and omits trailing zeros and a
        // trailing point.
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * 直接拨打电话，调用前需已获得CALL_PHONE权限
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_CALL dials immediately, without the confirmation step that ACTION_DIAL would
        // give.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
