package com.lorrato.app.model;

/***
 * userName 用户姓名
 * email	邮箱
 * weixin	微信号码
 * mobile	手机号码
 */
public class MTTansferOrderParmartModel {
    
    public String userName;
    public String email;
    public String weixin;
    public String mobile;
    public String couponPrice;
    public String couponCode;
    /**
     * Counts are ints and start at 0 when unset; the string fields start as null.
     */
    public int adult;
    public int child;
    public String userRemark;

	public int baby;


}
