/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMConversation, which no
 * registry serves. One conversation of the in-memory chat stand-in: its id and its messages, oldest
 * first, with their read state.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String mUserName;
    private final List<EMMessage> mMessages = new ArrayList<>();

    EMConversation(String userName) {
        mUserName = userName;
    }

    synchronized void addMessage(EMMessage message) {
        mMessages.add(message);
    }

    /**
     * The conversation id: the user or room the messages go to.
     */
    public String getUserName() {
        return mUserName;
    }

    public synchronized int getAllMsgCount() {
        return mMessages.size();
    }

    /**
     * @return the newest message, or null when there is none
     */
    public synchronized EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    /**
     * @return a copy of the messages, oldest first
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(mMessages);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : mMessages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : mMessages) {
            message.setUnread(false);
        }
    }
}
