// Stand-in for the chat SDK (com.easemob): told when the chat connection comes up or goes down.
package com.easemob.chat;

public interface ConnectionListener {
    void onConnected();

    void onDisConnected(String errorMsg);

    void onReConnected();

    void onReConnecting();

    void onConnecting(String progress);
}
