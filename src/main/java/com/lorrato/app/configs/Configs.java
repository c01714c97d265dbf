/*
 * Builds every server address from one root. getServer reads the system property or falls back to
 * the release root, and each base-URL getter appends a fixed path segment to it. Two parallel
 * arrays map web-page type numbers to path fragments in both directions.
 */
package com.lorrato.app.configs;

/**
 * 接口配置
 * 所有地址都来自系统属性lorrato.server（以"/"结尾的根地址，如http://127.0.0.1:8765/），
 * 未设置时使用正式地址。
 */
public class Configs {

    public static final String API_VERSION = "1.0";
    public static final String API_APP_KEY = "YOUR_API_APP_KEY";
    public static final String API_APP_SECRET = "YOUR_API_APP_SECRET";

    private static final String SERVER_PROPERTY = "lorrato.server";
    private static final String RELEASE_SERVER = "https://api.lorrato.example/";

    /**
     * 网页的类型和对应的路径（相对getHTML_BASE_URL），见MiuWebView和WebViewActivity
     */
    private static final int[] PAGE_TYPES = {1, 2, 4, 6};  //搜索、搜索结果、商品详情、提交订单
    /**
     * Kept index-aligned with PAGE_TYPES: entry i belongs to type PAGE_TYPES[i], so both arrays
     * must change together.
     */
    private static final String[] PAGE_PATHS = {"Search/Index", "Search/Result", "service/jdetail", "service/order"};

    private static String getServer() {
        // The property is read on each call, so changing it at runtime changes every later URL.
        return System.getProperty(SERVER_PROPERTY, RELEASE_SERVER);
    }

    /**
     * 非正式服务器为测试环境
     */
    public static boolean isTEST_ENV() {
        // This is an exact string comparison, so any root that differs from RELEASE_SERVER in any
        // character counts as test.
        return !RELEASE_SERVER.equals(getServer());
    }

    public static String getAPI_BASE_URL() {
        return getServer() + "api/";
    }

    public static String getLOGAPI_BASE_URL() {
        return getServer() + "log/";
    }

    public static String getLOGAPI_BASE_URL_UPDATE() {
        return getServer() + "up/";
    }

    public static String getPHPAPI_BASE_URL() {
        return getServer() + "php/";
    }

    public static String getHTML_BASE_URL() {
        return getServer() + "uu/";
    }

    /**
     * 按类型取网页路径，未知类型返回""
     */
    public static String getPathByType(int type) {
        // Linear scan over the types; for example, type 4 is found at index 2 and gives
        // "service/jdetail".
        for (int i = 0; i < PAGE_TYPES.length; i++) {
            if (PAGE_TYPES[i] == type) {
                return PAGE_PATHS[i];
            }
        }
        return "";
    }

    /**
     * 按网址判断网页类型，不属于任何类型时返回0
     */
    public static int getTypeByPath(String url) {
        for (int i = 0; i < PAGE_PATHS.length; i++) {
            // A substring test in array order, so the first listed path found in url decides the
            // type; for example, a url containing "Search/Result" gives 2. A null url throws a
            // NullPointerException.
            if (url.contains(PAGE_PATHS[i])) {
                return PAGE_TYPES[i];
            }
        }
        return 0;
    }
}
