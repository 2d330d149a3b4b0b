package com.telrenix.Tool.Chat;

import com.easemob.chat.EMContactListener;

/**
 * Chat contact changes. Friends are kept by the app server and the chat roster is off
 * (setUseRoster(false)), so there is nothing to handle here.
 */
public class MyContactListener implements EMContactListener {
}
