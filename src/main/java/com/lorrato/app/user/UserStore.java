/*
 * Saves login and charter-trip data to preferences as Gson JSON, and keeps the logged-in user in
 * MiuApp.sUserInfo. isUserLogin reads only that in-memory field, never preferences. Each getter
 * treats a missing or empty key as "nothing saved" and returns null.
 */
package com.lorrato.app.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.CityList;
import com.lorrato.app.model.RouteDetail;
import com.lorrato.app.model.UserInfoResult;
import com.lorrato.app.util.pref.PrefKeys;
import com.lorrato.app.util.pref.PreferenceManagers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户登录信息和包车行程信息的存取
 */
public class UserStore {

    public static boolean isUserLogin() {
        return MiuApp.sUserInfo != null;
    }

    /**
     * 登录成功后保存用户信息
     */
    public static void saveUserInfo(UserInfoResult info) {
        // Preferences are written first and the static field second. After this call both hold the
        // same user.
        PreferenceManagers.getInst().setKey(PrefKeys.USER_CONFIG_INFO, new Gson().toJson(info));
        MiuApp.sUserInfo = info;
    }

    /**
     * 更新已登录用户的资料，未登录时不保存
     */
    public static void saveUserInfoWithoutLogin(UserInfoResult info) {
        // Unlike saveUserInfo, this returns without writing when sUserInfo is null, so it can
        // never switch a logged-out state to logged-in.
        if (!isUserLogin()) {
            return;
        }
        PreferenceManagers.getInst().setKey(PrefKeys.USER_CONFIG_INFO, new Gson().toJson(info));
        MiuApp.sUserInfo = info;
    }

    /**
     * 读取保存的用户信息，没有时返回null
     */
    public static UserInfoResult loadUserInfo() {
        // The "" default makes a missing key and an empty stored value both count as no user.
        String json = PreferenceManagers.getInst().getKeyString(PrefKeys.USER_CONFIG_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // This only parses the saved user; it does not set MiuApp.sUserInfo.
        return new Gson().fromJson(json, UserInfoResult.class);
    }

    public static void logout() {
        // Both the saved copy and the in-memory user are cleared. The charter keys are left as
        // they are.
        PreferenceManagers.getInst().deleteKey(PrefKeys.USER_CONFIG_INFO);
        MiuApp.sUserInfo = null;
    }

    /**
     * 包车出发时间
     */
    public static void saveBaocheDate(Date date) {
        // The date is stored as epoch milliseconds in decimal text; a Date whose getTime() is 1000
        // is stored as "1000".
        PreferenceManagers.getInst().setKey(PrefKeys.USER_BAOCHE_DATE, String.valueOf(date.getTime()));
    }

    public static Date getBaocheDate() {
        String time = PreferenceManagers.getInst().getKeyString(PrefKeys.USER_BAOCHE_DATE, "");
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // This reverses saveBaocheDate by parsing the text back to milliseconds.
        return new Date(Long.parseLong(time));
    }

    /**
     * 包车出发城市
     */
    public static void saveBaocheInfoTitle(CityList city) {
        PreferenceManagers.getInst().setKey(PrefKeys.USER_BAOCHE_INFO_TITLE, new Gson().toJson(city));
    }

    public static CityList getBaocheInfoTitle() {
        String json = PreferenceManagers.getInst().getKeyString(PrefKeys.USER_BAOCHE_INFO_TITLE, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, CityList.class);
    }

    /**
     * 包车每天的行程
     */
    public static void saveBaocheInfo(List<RouteDetail> routeDetails) {
        PreferenceManagers.getInst().setKey(PrefKeys.USER_BAOCHE_INFO, new Gson().toJson(routeDetails));
    }

    /**
     * 没有保存行程时返回null
     */
    public static ArrayList<RouteDetail> getBaocheInfo() {
        String json = PreferenceManagers.getInst().getKeyString(PrefKeys.USER_BAOCHE_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The TypeToken keeps the element type, so Gson builds RouteDetail objects rather than
        // generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<RouteDetail>>() {
        }.getType());
    }

    public static void clearBaocheInfo() {
        // Only the route list is removed. The saved date and departure city stay.
        PreferenceManagers.getInst().deleteKey(PrefKeys.USER_BAOCHE_INFO);
    }
}
