// Stand-in for the chat SDK (com.easemob): accounts, login state, conversations and calls kept in
// memory; there is no server and no peer, so calls placed are never answered.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EMServiceNotReadyException;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    // How long an outgoing call rings before it ends unanswered.
    private static final long RING_MILLIS = 3000;

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final Map<String, String> accounts = new HashMap<>();
    // Conversations per logged-in user, each keyed by the other side's user name.
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<EMCallStateChangeListener> callListeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService callThread = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EMCall");
        thread.setDaemon(true);
        return thread;
    });
    volatile String currentUser;
    // Bumped by each call event that supersedes the pending ones.
    private volatile int callId;
    private boolean inCall;

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized void createAccountOnServer(String userName, String password) {
        if (accounts.containsKey(userName)) {
            throw new IllegalStateException("user already exists: " + userName);
        }
        accounts.put(userName, password);
    }

    // A created account must be given its password; any other non-empty pair is accepted.
    public void login(String userName, String password, EMCallBack callBack) {
        // The answer comes at once on the calling thread, unlike the SDK, whose login runs in the
        // background and calls back from its own thread.
        String kept;
        synchronized (this) {
            kept = accounts.get(userName);
        }
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()
                || (kept != null && !kept.equals(password))) {
            callBack.onError(-1005, "invalid user name or password");
            return;
        }
        currentUser = userName;
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callBack.onSuccess();
    }

    public void logout() {
        if (currentUser != null) {
            endCall();
            currentUser = null;
            for (ConnectionListener listener : connectionListeners) {
                listener.onDisConnected("logout");
            }
        }
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    private synchronized Hashtable<String, EMConversation> conversations() {
        String owner = currentUser == null ? "" : currentUser;
        Hashtable<String, EMConversation> table = conversations.get(owner);
        if (table == null) {
            table = new Hashtable<>();
            conversations.put(owner, table);
        }
        return table;
    }

    public synchronized EMConversation getConversation(String userName) {
        Hashtable<String, EMConversation> table = conversations();
        EMConversation conversation = table.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            table.put(userName, conversation);
        }
        return conversation;
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations();
    }

    public boolean deleteConversation(String userName, boolean isGroup) {
        return conversations().remove(userName) != null;
    }

    public void clearConversation(String userName) {
        EMConversation conversation = conversations().get(userName);
        if (conversation != null) {
            conversation.clear();
        }
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    // Delivery is local: the message is kept in its receiver's conversation.
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        if (!isConnected()) {
            message.status = EMMessage.Status.FAIL;
            callBack.onError(-1001, "not connected to the chat server");
            return;
        }
        if (getMessage(message.getMsgId()) == null) {
            getConversation(message.peer()).addMessage(message, false);
        }
        message.progress = 100;
        message.status = EMMessage.Status.SUCCESS;
        callBack.onSuccess();
    }

    public void saveMessage(EMMessage message, boolean unread) {
        getConversation(message.peer()).addMessage(message, unread && message.direct == EMMessage.Direct.RECEIVE);
    }

    public void ackMessageRead(String from, String msgId) {
        EMChatDB.getInstance().updateMessageAck(msgId, true);
    }

    // Nothing can be fetched without a server: the message succeeds only if its file is already here.
    public void asyncFetchMessage(EMMessage message) {
        // This runs at once on the calling thread and downloads nothing, unlike the SDK, which
        // fetches a message's attachment in the background.
        MessageBody body = message.getBody();
        boolean kept = !(body instanceof FileMessageBody) || new File(((FileMessageBody) body).getLocalUrl()).exists();
        message.status = kept ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
    }

    public void activityResumed() {
    }

    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }

    private String action(String name) {
        EMChat chat = EMChat.getInstance();
        return "easemob." + name + "." + (chat.appContext == null ? "" : chat.appContext.getPackageName());
    }

    public String getNewMessageBroadcastAction() {
        return action("newmsg");
    }

    public String getAckMessageBroadcastAction() {
        return action("ackmsg");
    }

    public String getOfflineMessageBroadcastAction() {
        return action("offlinemsg");
    }

    public String getIncomingCallBroadcastAction() {
        return action("incomingcall");
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.add(listener);
    }

    public void addVoiceCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.remove(listener);
    }

    // Listeners hear of call events on the call thread, as from a real connection.
    private void report(final int id, final CallState state, final CallError error, long delayMillis) {
        callThread.schedule(() -> {
            synchronized (this) {
                if (id != callId) {
                    return;
                }
                inCall &= state != CallState.DISCONNNECTED;
            }
            for (EMCallStateChangeListener listener : callListeners) {
                listener.onCallStateChanged(state, error);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    private synchronized void makeCall(String userName) throws EMServiceNotReadyException {
        if (!isConnected()) {
            throw new EMServiceNotReadyException("not connected to the chat server");
        }
        inCall = true;
        int id = ++callId;
        report(id, CallState.CONNECTING, CallError.ERROR_NONE, 0);
        report(id, CallState.DISCONNNECTED, CallError.ERROR_NORESPONSE, RING_MILLIS);
    }

    public void makeVoiceCall(String userName) throws EMServiceNotReadyException {
        makeCall(userName);
    }

    public void makeVideoCall(String userName) throws EMServiceNotReadyException {
        makeCall(userName);
    }

    public synchronized void answerCall() {
        inCall = true;
        report(++callId, CallState.ACCEPTED, CallError.ERROR_NONE, 0);
    }

    public synchronized void rejectCall() {
        inCall = false;
        report(++callId, CallState.DISCONNNECTED, CallError.ERROR_NONE, 0);
    }

    public synchronized void endCall() {
        if (inCall) {
            inCall = false;
            report(++callId, CallState.DISCONNNECTED, CallError.ERROR_NONE, 0);
        }
    }

    // No media flows, so no call is ever peer to peer.
    public boolean isDirectCall() {
        return false;
    }
}
