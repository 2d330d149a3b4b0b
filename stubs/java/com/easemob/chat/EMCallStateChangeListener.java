// Stand-in for the chat SDK (com.easemob): call state events.
package com.easemob.chat;

public interface EMCallStateChangeListener {
    enum CallState { CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED }

    enum CallError { ERROR_NONE, ERROR_BUSY, ERROR_INAVAILABLE, ERROR_TRANSPORT, REJECTED, ERROR_NORESPONSE }

    void onCallStateChanged(CallState callState, CallError error);
}
