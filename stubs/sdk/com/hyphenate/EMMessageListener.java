/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's message listener (com.hyphenate.EMMessageListener),
 * which no registry serves. The stand-in IM calls onMessageReceived, on the main thread, with the
 * messages its relay brought in for the logged-in user; the other events have no source here
 * (the relay carries no receipts, commands or recalls).
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);

    void onMessageRecalled(List<EMMessage> messages);
}
