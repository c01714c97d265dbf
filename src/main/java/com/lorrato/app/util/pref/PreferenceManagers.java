/*
 * Reads and writes strings in one private SharedPreferences file through a lazily created
 * singleton. Each call fetches the preferences from MiuApp's context, so the instance holds no
 * state of its own.
 */
package com.lorrato.app.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrato.app.base.MiuApp;

/**
 * SharedPreferences的读写
 */
public class PreferenceManagers {

    private static final String PREF_NAME = "miu_config";
    private static PreferenceManagers mInstance;

    private PreferenceManagers() {
    }

    public static PreferenceManagers getInst() {
        if (mInstance == null) {
            mInstance = new PreferenceManagers();
        }
        return mInstance;
    }

    private SharedPreferences getPref() {
        return MiuApp.getMiuApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getKeyString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    /**
     * 立即写入，崩溃时保存的信息也不会丢失
     */
    public void setKey(String key, String value) {
        // commit writes synchronously on the calling thread and returns only after the write,
        // unlike apply.
        getPref().edit().putString(key, value).commit();
    }

    public void deleteKey(String key) {
        // Removal also uses commit, so the key is gone from disk when this returns.
        getPref().edit().remove(key).commit();
    }
}
