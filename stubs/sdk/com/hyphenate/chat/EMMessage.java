/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's message (com.hyphenate.chat.EMMessage), which no
 * registry serves. A one-to-one message with a body (text, image, voice or video), string and
 * boolean attributes, a status and read flags. EMChatManager.sendMessage stores it and relays it.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sent messages come from createSend, which fills the fields that EMChatManager and ImRelay later
 * read and change directly: a random 32-hex-digit id, the logged-in user as sender (null when
 * nobody is logged in) and the current time. The SDK also has location, file, command and custom
 * messages, and int, long and JSON attributes. This stub has only four message types and stores
 * only string and boolean attributes.
 */
public class EMMessage {

    public enum Type { TXT, IMAGE, VOICE, VIDEO }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    String msgId;
    Type type;
    Direct direct;
    ChatType chatType = ChatType.Chat;
    String from;
    String to;
    long msgTime;
    EMMessageBody body;
    volatile Status status = Status.CREATE;
    volatile boolean acked;
    /** A received message the user has not read yet. */
    volatile boolean unread;
    volatile EMCallBack callback;
    final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    private static EMMessage createSend(Type type, String to, EMMessageBody body) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.msgId = UUID.randomUUID().toString().replace("-", "");
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.msgTime = System.currentTimeMillis();
        message.body = body;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSend(Type.TXT, to, new EMTextMessageBody(content));
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginal, String to) {
        return createSend(Type.IMAGE, to, new EMImageMessageBody(imagePath, sendOriginal));
    }

    public static EMMessage createVoiceSendMessage(String voicePath, int seconds, String to) {
        return createSend(Type.VOICE, to, new EMVoiceMessageBody(voicePath, seconds));
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int seconds, String to) {
        return createSend(Type.VIDEO, to, new EMVideoMessageBody(videoPath, thumbPath, seconds));
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public void setAttribute(String key, boolean value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public boolean getBooleanAttribute(String key) throws HyphenateException {
        Object value;
        synchronized (attributes) {
            value = attributes.get(key);
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        throw new HyphenateException("attribute " + key + " is not a boolean");
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        try {
            return getBooleanAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(key);
        }
        return value instanceof String ? (String) value : defaultValue;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The peer: the receiver of a message sent from here, the sender of one received. */
    public String conversationId() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.SEND ? to : from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Status status() {
        return status;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    Map<String, Object> attributesCopy() {
        synchronized (attributes) {
            return new LinkedHashMap<String, Object>(attributes);
        }
    }
}
