// Stand-in for the chat SDK (com.easemob): chat options; only the speaker choice is read back.
package com.easemob.chat;

public class EMChatOptions {
    private boolean useSpeaker;

    public boolean getUseSpeaker() {
        return useSpeaker;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    // Roster, invitations and notifications do not exist in this stand-in.
    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setUseRoster(boolean value) {
    }

    public void setNotificationEnable(boolean value) {
    }

    public void setNoticeBySound(boolean value) {
    }

    public void setNoticedByVibrate(boolean value) {
    }

    public void setShowNotificationInBackgroud(boolean value) {
    }
}
