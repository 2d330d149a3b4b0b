// Stand-in for the chat SDK (com.easemob): a group (none exist in this stand-in).
package com.easemob.chat;

public class EMGroup {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
