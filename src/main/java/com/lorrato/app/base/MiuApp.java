/*
 * Application class that holds global state. At start it stores itself, restores the saved user
 * and then installs a crash handler that saves the stack trace before passing the crash on. Other
 * code reads the static user, unread counts and page addresses.
 */
package com.lorrato.app.base;

import android.app.Application;
import android.provider.Settings;

import com.lorrato.app.model.NoticeUnread;
import com.lorrato.app.model.UserInfoResult;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.pref.PreferenceManagers;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 应用入口，保存全局的登录信息和未读消息数
 */
public class MiuApp extends Application {

    /**
     * Set in onCreate, so getMiuApp and getDeviceToken need the application to be created first.
     */
    private static MiuApp sMiuApp;

    /**
     * 当前登录用户，未登录时为null
     */
    public static UserInfoResult sUserInfo;

    /**
     * 未读消息数，由MethodUtils.fetchMiuMsg更新
     */
    public static NoticeUnread sNoticeUnread = new NoticeUnread();

    /**
     * 首页主题中"海外包车"和"接送机"的页面地址
     */
    public static String sOverSeaCar;
    public static String sJiesongji;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other start-up steps, so getMiuApp already returns this instance
        // while they run.
        sMiuApp = this;
        // 启动时恢复上次保存的登录信息
        sUserInfo = UserStore.loadUserInfo();
        initCrashHandler();
    }

    public static MiuApp getMiuApp() {
        return sMiuApp;
    }

    /**
     * 设备标识，登录时上传
     */
    public static String getDeviceToken() {
        // Reads the platform's ANDROID_ID setting through the application's content resolver.
        return Settings.Secure.getString(sMiuApp.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 未捕获的异常写入"crash"，下次启动时由WelcomeActivity取出显示
     */
    private void initCrashHandler() {
        // The earlier handler is captured before it is replaced, so the new handler can still hand
        // crashes on to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter writer = new StringWriter();
                // The full stack trace is printed into a string so it can be stored as one
                // preference value under "crash".
                ex.printStackTrace(new PrintWriter(writer));
                PreferenceManagers.getInst().setKey("crash", writer.toString());
                // The earlier handler still receives the crash, so the usual crash handling
                // happens after the trace has been saved.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });
    }
}
