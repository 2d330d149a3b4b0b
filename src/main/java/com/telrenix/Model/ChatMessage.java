/*
 * Holds one chat-library message and adds bodies to it, setting the receipt only when a receiver
 * name is given.
 */
package com.telrenix.Model;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.telrenix.Tool.Function.CommonFunction;

/**
 * Model：ChatMessage
 * <p/>
 * 管理聊天消息
 */
public class ChatMessage {

    private EMMessage message;

    public ChatMessage(EMMessage message) {
        this.message = message;
    }

    public EMMessage getMessage() {
        return message;
    }

    public void addBody(String huanxinUname, MessageBody body) {
        // An empty name leaves any earlier receipt in place.
        if (CommonFunction.notEmpty(huanxinUname)) {
            message.setReceipt(huanxinUname);
        }
        message.addBody(body);
    }

}
