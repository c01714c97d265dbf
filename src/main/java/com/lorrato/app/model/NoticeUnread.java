/*
 * Two unread counters, starting at zero, summed by getNoticeUnread.
 */
package com.lorrato.app.model;

public class NoticeUnread {
    public int orderNotice = 0;
    public int MiuNotice = 0;

    public int getNoticeUnread() {
        return MiuNotice + orderNotice;
    }
}
