/*
 * Third-party login result: ids, phone-binding flag, type, user name and password.
 */
package com.lorrato.app.model;

public class ThirdPlatformLoginResult {
    public String id;

    public boolean isBindPhone;//是否绑定手机

    public String type;//bingdingType 绑定类型

    public String password;

    public String userName;

    public int userId;
}
