// Stand-in for the chat SDK (com.easemob): the kept messages with one user, oldest first, and their unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages live only in this in-memory list, so loadMoreMsgFromDB pages through it rather than a
 * database, and isGroup and getType always report a one-to-one chat, unlike the SDK, which also
 * has group conversations.
 */
public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unreadMsgCount;

    EMConversation(String userName) {
        this.userName = userName;
    }

    public synchronized void addMessage(EMMessage message) {
        addMessage(message, message.direct == EMMessage.Direct.RECEIVE);
    }

    synchronized void addMessage(EMMessage message, boolean unread) {
        if (getMessage(message.getMsgId()) == null) {
            messages.add(message);
            if (unread) {
                unreadMsgCount++;
            }
        }
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return false;
    }

    public EMConversationType getType() {
        return EMConversationType.Chat;
    }

    public synchronized void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }

    public synchronized void removeMessage(String msgId) {
        messages.remove(getMessage(msgId));
    }

    synchronized void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }

    // Up to pageSize kept messages older than startMsgId, oldest first.
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.indexOf(getMessage(startMsgId));
        if (end < 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }
}
