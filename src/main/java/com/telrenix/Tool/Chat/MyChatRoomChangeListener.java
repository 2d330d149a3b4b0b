package com.telrenix.Tool.Chat;

import com.easemob.EMChatRoomChangeListener;

/**
 * 聊天室变化的传递事件
 */
public class MyChatRoomChangeListener implements EMChatRoomChangeListener {

	/**
	 * 加入chatroom
	 */
	@Override
	public void onMemberJoined(String roomId, String participant) {
	}

	/**
	 * 退出chatroom
	 */
	@Override
	public void onMemberExited(String roomId, String roomName, String participant) {
	}

	/**
	 * 踢出chatroom
	 */
	@Override
	public void onMemberKicked(String roomId, String roomName, String participant) {
	}

	/**
	 * destory chatroom
	 */
	@Override
	public void onChatRoomDestroyed(String roomId, String roomName) {
	}

}
