// Stand-in for the chat SDK (com.easemob): chat room events (this stand-in has no chat rooms).
package com.easemob;

public interface EMChatRoomChangeListener {
    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onMemberKicked(String roomId, String roomName, String participant);

    void onChatRoomDestroyed(String roomId, String roomName);
}
