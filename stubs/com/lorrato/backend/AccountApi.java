/*
 * Stand-in for the app's backend (the travel service's HTTP API): accounts. SMS codes, sign-in
 * (password, SMS code, QQ/Weibo/WeChat ids), registration, password reset, profile and avatar upload,
 * checked against and written to the stand-in's stored users.
 */
package com.lorrato.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.lorrato.backend.Store.num;
import static com.lorrato.backend.Store.str;

final class AccountApi {

    private AccountApi() {
    }

    static void register(BackendServer server) {
        server.route("api/queue_mobile/Create", AccountApi::sendCode);
        server.route("api/User/IsRegister", AccountApi::isRegister);
        server.route("api/User/AuthCodeLogin", AccountApi::codeLogin);
        server.route("api/User/MobileLogin", AccountApi::passwordLogin);
        server.route("api/User/MobileRegister", AccountApi::register);
        server.route("api/User/MobileSavePasswd", AccountApi::savePassword);
        server.route("api/User/ThirdLogin", AccountApi::thirdLogin);
        server.route("api/User/ThirdLoginPhoneBind", AccountApi::thirdBind);
        server.route("api/User/UpdataAppUser", AccountApi::updateUser);
        server.route("php/upload/done", AccountApi::upload);
    }

    /** The signed-in user as UserInfoResult reads it. */
    static JsonObject info(JsonObject u) {
        JsonObject b = new JsonObject();
        b.addProperty("userId", num(u, "userId", 0));
        b.addProperty("userName", str(u, "phone"));
        b.addProperty("phone", str(u, "phone"));
        b.addProperty("token", str(u, "token"));
        b.addProperty("nonce", str(u, "nonce"));
        b.addProperty("iscs", false);
        b.addProperty("nickName", str(u, "nickName"));
        b.addProperty("avatar", str(u, "avatar"));
        b.addProperty("huanxinUserName", "u" + num(u, "userId", 0));
        b.addProperty("huanxinPassword", Integer.toHexString(str(u, "phone").hashCode()));
        return b;
    }

    private static JsonObject signIn(Req r, JsonObject u) {
        r.s.login(u);
        return info(u);
    }

    /** The phone must have been sent a code (queue_mobile/Create) before this step, and the request carries it. */
    private static void needCode(Req r, String phone) throws Req.Fail {
        if (!r.s.smsCodes.containsKey(phone)) {
            throw new Req.Fail("10003", "请先获取验证码");
        }
        if (!r.s.smsCodes.get(phone).equals(r.str("code"))) {
            throw new Req.Fail("10011", "验证码不正确,请重新输入!");
        }
    }

    static JsonElement sendCode(Req r) throws Req.Fail {
        String phone = r.str("mobile");
        if (phone.isEmpty()) {
            throw new Req.Fail("10001", "请输入手机号");
        }
        String code = String.valueOf(1000 + r.s.random.nextInt(9000));
        r.s.smsCodes.put(phone, code);
        JsonObject b = new JsonObject();
        b.addProperty("mobile", phone);
        return b;
    }

    static JsonElement isRegister(Req r) {
        String phone = r.str("account");
        JsonObject b = new JsonObject();
        b.addProperty("isRegister", r.s.userByPhone(phone) != null);
        b.addProperty("phone", phone);
        return b;
    }

    static JsonElement codeLogin(Req r) throws Req.Fail {
        String phone = r.str("phone");
        needCode(r, phone);
        JsonObject u = r.s.userByPhone(phone);
        if (u == null) {
            throw new Req.Fail("10004", "该手机号未注册");
        }
        r.s.smsCodes.remove(phone);
        return signIn(r, u);
    }

    static JsonElement passwordLogin(Req r) throws Req.Fail {
        JsonObject u = r.s.userByPhone(r.str("account"));
        if (u == null) {
            throw new Req.Fail("10004", "该手机号未注册");
        }
        if (str(u, "password").isEmpty() || !str(u, "password").equals(r.str("passWd"))) {
            throw new Req.Fail("10005", "账号或密码错误");
        }
        return signIn(r, u);
    }

    static JsonElement register(Req r) throws Req.Fail {
        String phone = r.str("mobile");
        needCode(r, phone);
        if (r.s.userByPhone(phone) != null) {
            throw new Req.Fail("10006", "该手机号已注册");
        }
        if (r.str("passWd").length() < 6) {
            throw new Req.Fail("10008", "密码不得少于6位");
        }
        r.s.smsCodes.remove(phone);
        return signIn(r, r.s.addUser(phone, r.str("passWd")));
    }

    static JsonElement savePassword(Req r) throws Req.Fail {
        String phone = r.str("mobile");
        needCode(r, phone);
        JsonObject u = r.s.userByPhone(phone);
        if (u == null) {
            throw new Req.Fail("10004", "该手机号未注册");
        }
        if (r.str("passWd").length() < 6) {
            throw new Req.Fail("10008", "密码不得少于6位");
        }
        u.addProperty("password", r.str("passWd"));
        JsonObject b = new JsonObject();
        b.addProperty("phone", phone);
        return b;
    }

    private static JsonObject userOfThird(Req r, String type, String id) {
        for (JsonObject u : r.s.users) {
            if (!id.isEmpty() && id.equals(str(u.getAsJsonObject("third"), type))) {
                return u;
            }
        }
        return null;
    }

    /** A known QQ/Weibo/WeChat id signs in; an unknown one is told to bind a phone first. */
    static JsonElement thirdLogin(Req r) throws Req.Fail {
        String id = r.str("id"), type = r.str("type");
        if (id.isEmpty() || type.isEmpty()) {
            throw new Req.Fail("10009", "第三方账号信息不完整");
        }
        JsonObject u = userOfThird(r, type, id);
        JsonObject b = u == null ? new JsonObject() : signIn(r, u);
        b.addProperty("isBindPhone", u != null);
        b.addProperty("id", id);
        b.addProperty("type", type);
        return b;
    }

    /** Binds the id to the phone's user, making the user if the phone is new. */
    static JsonElement thirdBind(Req r) throws Req.Fail {
        String phone = r.str("phone"), id = r.str("id"), type = r.str("type");
        needCode(r, phone);
        if (id.isEmpty() || type.isEmpty()) {
            throw new Req.Fail("10009", "第三方账号信息不完整");
        }
        JsonObject u = r.s.userByPhone(phone);
        if (u == null) {
            u = r.s.addUser(phone, "");
        }
        u.getAsJsonObject("third").addProperty(type, id);
        r.s.smsCodes.remove(phone);
        return signIn(r, u);
    }

    static JsonElement updateUser(Req r) throws Req.Fail {
        JsonObject u = r.user();
        if (r.p.has("nickName")) {
            if (r.str("nickName").trim().isEmpty()) {
                throw new Req.Fail("10010", "昵称不能为空");
            }
            u.addProperty("nickName", r.str("nickName").trim());
        }
        if (r.p.has("avatar")) {
            u.addProperty("avatar", r.str("avatar"));
        }
        return info(u);
    }

    /** Keeps the uploaded photo1 and answers its URL under root + "img/upload/". */
    static JsonElement upload(Req r) throws Req.Fail {
        JsonObject u = r.user();
        byte[] photo = r.files.get("photo1");
        if (photo == null || photo.length == 0) {
            throw new Req.Fail("1", "请选择图片");
        }
        String filename = r.str("photo1.filename");
        String ext = filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = "upload/u" + num(u, "userId", 0) + "_" + (r.s.uploads.size() + 1) + ext;
        r.s.uploads.put(name, photo);
        JsonObject b = new JsonObject();
        b.addProperty("photo1", r.s.root + "img/" + name);
        return b;
    }
}
