package com.telrenix.Model;

/**
 * Sign-in information of the current user: account (mobile), password and the channel used to
 * sign in (0 for the normal account, platform id + 1 for a third-party platform). The password is
 * transient: it is kept for the request that uses it and is never written with the saved state.
 */
public class BaseInformation {
    private String account = "";
    private transient String password = "";
    private int channelId = Channel.getNormalChannelId();

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
