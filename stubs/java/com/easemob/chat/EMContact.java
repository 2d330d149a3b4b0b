// Stand-in for the chat SDK (com.easemob): base of a chat contact (user name and nick).
package com.easemob.chat;

public class EMContact {
    protected String username;
    private String nick;

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
