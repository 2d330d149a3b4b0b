// Stand-in for the chat SDK (com.easemob): contacts; the app uses no roster, so no events are sent.
package com.easemob.chat;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
    }
}
