package com.lorrato.app.util;

import android.widget.Toast;

import com.lorrato.app.base.MiuApp;

/**
 * 不需要传入Context的Toast
 */
public class ToastUtil {

    /**
     * Uses the application context from MiuApp, so it works without an activity.
     */
    public static void show(String msg) {
        Toast.makeText(MiuApp.getMiuApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
