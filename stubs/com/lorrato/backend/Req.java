/*
 * Stand-in for the app's backend (the travel service's HTTP API): one request to the stand-in
 * server, with its parameters (JSON body or form fields), uploaded files and the signed-in user.
 */
package com.lorrato.backend;

import com.google.gson.JsonObject;

import java.util.Map;

final class Req {

    final Store s;
    final JsonObject p;
    final Map<String, byte[]> files;

    Req(Store s, JsonObject p, Map<String, byte[]> files) {
        this.s = s;
        this.p = p;
        this.files = files;
    }

    String str(String key) {
        return Store.str(p, key);
    }

    int num(String key, int def) {
        return Store.num(p, key, def);
    }

    double dbl(String key, double def) {
        return Store.dbl(p, key, def);
    }

    boolean bool(String key) {
        return Store.bool(p, key);
    }

    /** The user of the request's token, or null. */
    JsonObject userOrNull() {
        return s.tokens.get(str("token"));
    }

    /** The user of the request's token; an unknown or expired token fails with 10007. */
    JsonObject user() throws Fail {
        JsonObject u = userOrNull();
        if (u == null) {
            throw new Fail("10007", "登录已过期，请重新登录");
        }
        return u;
    }

    int userId() throws Fail {
        return Store.num(user(), "userId", 0);
    }

    /** A refused request: answered as errCode/errMsg (JSON paths) or err_code/err_msg (PHP paths). */
    static final class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
