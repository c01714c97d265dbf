/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMChatManager, which no registry
 * serves. Keeps the conversations and their text messages in memory for as long as the app runs:
 * send, list all conversations, get one, delete one, and message listeners (told about each message
 * sent through onMessageChanged). No chat server is reached, so nothing arrives from others.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> mConversations = new LinkedHashMap<>();
    private final List<EMMessageListener> mListeners = new ArrayList<>();

    EMChatManager() {
    }

    /**
     * A copy keyed by conversation id (the id a message is sent to), so callers may delete while
     * going through it.
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(mConversations);
    }

    /**
     * @return the conversation with this id, or null when nothing was sent to it yet
     */
    public synchronized EMConversation getConversation(String username) {
        return mConversations.get(username);
    }

    /**
     * Deletes the conversation with its messages (they are only kept in memory).
     *
     * @return whether there was such a conversation
     */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return mConversations.remove(username) != null;
    }

    /**
     * Adds the message to the conversation of its receiver (made when missing) and tells the
     * listeners that it has been sent.
     */
    public void sendMessage(EMMessage message) {
        List<EMMessageListener> listeners;
        synchronized (this) {
            EMConversation conversation = mConversations.get(message.getTo());
            if (conversation == null) {
                conversation = new EMConversation(message.getTo());
                mConversations.put(message.getTo(), conversation);
            }
            conversation.addMessage(message);
            listeners = new ArrayList<>(mListeners);
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageChanged(message, null);
        }
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
    }
}
