// Stand-in for the chat SDK (com.easemob): a chat message with a unique id and its creation time.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Only boolean attributes can be set here, and getChatType always answers Chat for every message,
 * unlike the SDK, which also takes other attribute types and carries group messages.
 */
public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat }

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;
    public int progress;
    String from;
    String to;
    private final Type type;
    private final long msgTime = System.currentTimeMillis();
    private String msgId = UUID.randomUUID().toString();
    private MessageBody body;
    private final Map<String, Boolean> attributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().currentUser;
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().currentUser;
        return message;
    }

    // The user name of the other side: the receiver of a sent message, the sender of a received one.
    String peer() {
        return direct == Direct.SEND ? to : from;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Boolean value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
