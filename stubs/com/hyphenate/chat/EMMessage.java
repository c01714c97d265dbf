/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMMessage, which no registry
 * serves. A message of the in-memory chat stand-in; only text messages are made (the other types are
 * the ones MessageFragment tells apart).
 */
package com.hyphenate.chat;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE
    }

    private final Type mType;
    private final EMTextMessageBody mBody;
    private final String mTo;
    private final long mMsgTime;
    private String mFrom;
    private boolean mUnread;

    private EMMessage(Type type, EMTextMessageBody body, String to) {
        mType = type;
        mBody = body;
        mTo = to;
        mMsgTime = System.currentTimeMillis();
    }

    /**
     * A text message from this user to the user or room with the given id; the user's own
     * messages are read.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    public Type getType() {
        return mType;
    }

    public EMTextMessageBody getBody() {
        return mBody;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getTo() {
        return mTo;
    }

    /**
     * @return when the message was made, in epoch milliseconds
     */
    public long getMsgTime() {
        return mMsgTime;
    }

    public boolean isUnread() {
        return mUnread;
    }

    public void setUnread(boolean unread) {
        mUnread = unread;
    }
}
