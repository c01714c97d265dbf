/*
 * Message summary with title, content, source, type, order id, time and unread count.
 */
package com.lorrato.app.model;

public class MiuMsg {

    public String title;
    public String content;
    public String bizFrom;
    public String msgType;
    public String orderId;
    public String createTime;
    public int unRead;
}
