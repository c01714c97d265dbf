/*
 * Serializable request that carries several groups of fields: booking details (theme, use date and
 * duration, adult count, contact details, remark, sku id and coupon code), client and app
 * identification, language, channel, signing values, and a nested MpField. Every field is private
 * and has a getter and setter that read or assign it directly, with no checks or conversion. Field
 * declarations sit between the accessors rather than in one block, so look up each field by name.
 * Fields that start with a capital letter (ExecutorID, TimeStamp, AppKey, Version) are assigned in
 * their setters without this. That works because each parameter name starts lowercase.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class MpFiledRequest implements Serializable {

    private String theme;
    private String useDate;
    private String useDuration;
    private String client;
    private String moduleKeyLogo;
    private String actionKeyLogo;
    private String appType;
    /**
     * adult is a String here, while MTTransferOrderParmartModel keeps adult as an int, so code
     * copying between the two must convert it.
     */
    private String adult;
    private String mobile;
    private String email;
    private String appVersion;
    private String fxClientName;

    public String getFxClientName() {
        return fxClientName;
    }

    public void setFxClientName(String fxClientName) {
        this.fxClientName = fxClientName;
    }

    private String sign;
    /**
     * userID is a primitive int, so an unset value reads 0, not null. Its getter and setter keep
     * the capital ID spelling.
     */
    private int userID;
    private String ExecutorID;

    public String getExecutorID() {
        return ExecutorID;
    }

    public void setExecutorID(String executorID) {
        // Java resolves ExecutorID to the field because the parameter is executorID. Renaming the
        // parameter to match the field would turn this into a self-assignment.
        ExecutorID = executorID;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    private String weixin;

    private String userRemark;

    public MpField getMpField() {
        return mpField;
    }

    /**
     * Stores the given reference as is, so later changes to that MpField object show up in this
     * request.
     */
    public void setMpField(MpField mpField) {
        this.mpField = mpField;
    }

    private MpField mpField;
    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    private String lang;

    private String Version;

    /**
     * Primitive int: 0 when never set, so an unset sku cannot be told apart from an explicit 0.
     */
    private int skuId;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getModuleKeyLogo() {
        return moduleKeyLogo;
    }

    public void setModuleKeyLogo(String moduleKeyLogo) {
        this.moduleKeyLogo = moduleKeyLogo;
    }

    public String getActionKeyLogo() {
        return actionKeyLogo;
    }

    public void setActionKeyLogo(String actionKeyLogo) {
        this.actionKeyLogo = actionKeyLogo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private String apiVersion;

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        // Same case-based resolution as setExecutorID: TimeStamp is the field and timeStamp is the
        // parameter.
        TimeStamp = timeStamp;
    }

    private String TimeStamp;

    public String getUseDuration() {
        return useDuration;
    }

    public void setUseDuration(String useDuration) {
        this.useDuration = useDuration;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }


    private String AppKey;


    private String channel_id;

    private String userName;


    public String getUseDate() {
        return useDate;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppKey() {
        return AppKey;
    }

    public void setAppKey(String appKey) {
        // The AppKey and Version setters rely on the same capital-letter field naming.
        AppKey = appKey;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    private String couponCode;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
