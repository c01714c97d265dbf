/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMClient, which no registry
 * serves. Only the members the app calls: the one client and its chat manager, which keeps
 * conversations and text messages in memory (no chat server is reached).
 */
package com.hyphenate.chat;

public class EMClient {

    private static final EMClient sInstance = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return sInstance;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }
}
