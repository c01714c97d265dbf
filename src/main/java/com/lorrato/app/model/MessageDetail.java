/*
 * Plain holder for one message's text, link, image, type, order id, source and extra data.
 */
package com.lorrato.app.model;

public class MessageDetail {
    public String create_time;
    public String url;
    public String image;
    public int msgType;
    public String content;
    public String title;
    public int orderId;
    public String createTime;
    public String bizFrom;
    public String extras;
}
