// Stand-in for the chat SDK (com.easemob): message store access; messages live in EMChatManager's memory.
package com.easemob.chat;

public class EMChatDB {
    private static final EMChatDB instance = new EMChatDB();

    public static EMChatDB getInstance() {
        return instance;
    }

    public void updateMessageAck(String msgId, boolean acked) {
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        if (message != null) {
            message.isAcked = acked;
        }
    }
}
