/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMMessageListener, which no registry
 * serves. The callbacks MessageFragment implements. The in-memory chat stand-in (EMChatManager)
 * calls onMessageChanged when a message has been sent; no server delivers the others.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageReadAckReceived(List<EMMessage> messages);

    void onMessageDeliveryAckReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
