/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's conversation (com.hyphenate.chat.EMConversation),
 * which no registry serves. The messages with one peer, oldest first, kept in memory for the
 * logged-in user. Like the SDK, it tells the stored messages (getAllMsgCount) from the ones loaded
 * (getAllMessages): at login only the latest is loaded, loadMoreMsgFromDB loads older ones, and new
 * messages are loaded as they come.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType { Chat }

    private final String conversationId;
    private final ArrayList<EMMessage> messages = new ArrayList<EMMessage>();
    /** Index of the oldest loaded message in messages. */
    private int loadedFrom;
    private String extField = "";

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    public synchronized void setExtField(String ext) {
        extField = ext == null ? "" : ext;
    }

    public synchronized String getExtField() {
        return extField;
    }

    /** The loaded messages, oldest first (a copy). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(loadedFrom, messages.size()));
    }

    /** All stored messages, loaded or not. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (older than the oldest loaded one
     * when startMsgId is null or unknown) and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = indexOf(startMsgId);
        if (end < 0) {
            end = loadedFrom;
        }
        int start = Math.max(0, end - Math.max(0, pageSize));
        List<EMMessage> loaded = new ArrayList<EMMessage>(messages.subList(start, end));
        loadedFrom = Math.min(loadedFrom, start);
        return loaded;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        int i = indexOf(messageId);
        if (i < 0) {
            return null;
        }
        EMMessage message = messages.get(i);
        if (markAsRead) {
            message.unread = false;
        }
        return message;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    public synchronized void markMessageAsRead(String messageId) {
        int i = indexOf(messageId);
        if (i >= 0) {
            messages.get(i).unread = false;
        }
    }

    public synchronized void removeMessage(String messageId) {
        int i = indexOf(messageId);
        if (i < 0) {
            return;
        }
        messages.remove(i);
        if (i < loadedFrom) {
            loadedFrom--;
        }
    }

    /** Stores and loads a new message; false when a message with its id is already here. */
    synchronized boolean append(EMMessage message) {
        if (indexOf(message.msgId) >= 0) {
            return false;
        }
        messages.add(message);
        return true;
    }

    /** Keeps only the latest message loaded, as at a login. */
    synchronized void unloadAllButLatest() {
        loadedFrom = Math.max(0, messages.size() - 1);
    }

    private int indexOf(String messageId) {
        if (messageId == null) {
            return -1;
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messageId.equals(messages.get(i).msgId)) {
                return i;
            }
        }
        return -1;
    }
}
