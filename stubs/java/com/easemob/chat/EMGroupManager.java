// Stand-in for the chat SDK (com.easemob): groups; this stand-in has none.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public EMGroup getGroup(String groupId) {
        return null;
    }
}
