/*
 * Holds a user's data in public fields: ids, token, phone, password, nickname, avatar and the
 * huanxin login pair.
 */
package com.lorrato.app.model;

public class UserInfoResult {
    public int userId;
    public String userName;
    public String token;

    public String phone;
    public String password;

    public String nonce;
    public boolean iscs;
    public String nickName;

    public String avatar;

    public String huanxinUserName;

    public String huanxinPassword;

}
