/*
 * Constant key strings for stored user values; changing one of these strings means anything saved
 * under the old key is no longer found under the new one.
 */
package com.lorrato.app.util.pref;

/**
 * 存储的键值
 */
public class PrefKeys {

    public static final String USER_CONFIG_INFO = "user_config_info";

    public static final String USER_FIRST_START_UP = "FIRST_START_UP";//首次启动

    public static final String USER_BAOCHE_INFO = "user_baoche_info";

    public static final String USER_ADDRESS_INFO = "user_address_history";	//保存地址的历史信息

    public static final String USER_BAOCHE_INFO_TITLE = "USER_BAOCHE_INFO_TITLE";//对应每条历史信息的title

    public static final String USER_BAOCHE_DATE = "USER_BAOCHE_DATE";//对应每条历史信息的date
}
