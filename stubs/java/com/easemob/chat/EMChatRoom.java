// Stand-in for the chat SDK (com.easemob): a chat room (none exist in this stand-in).
package com.easemob.chat;

public class EMChatRoom {
    private String name;

    public String getName() {
        return name;
    }
}
