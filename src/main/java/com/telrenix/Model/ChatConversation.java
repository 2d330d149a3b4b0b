/*
 * Wraps a chat-library conversation with one friend and decides whether an outgoing message may be
 * added to it. The session whose friend id is -2 accepts messages directly under a fixed receipt
 * name. For any other friend, addMessage first sends a GET carrying the friend's id and adds the
 * message only if the reply gives a receiver name and allows it. The remaining methods pass
 * straight through to the wrapped EMConversation.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Response.Data.Analysis.MessageVerifyData;
import com.telrenix.Tool.Response.RequestResponse;

import java.util.List;

/**
 * Model：ChatConversation
 * <p/>
 * 管理聊天记录
 */
public class ChatConversation {

    private EMConversation conversation;
    private BaseUser friend;
    private boolean isMobileCustom;

    /**
     * friend is dereferenced here, so it must not be null. Its id is read once, and isMobileCustom
     * does not follow later changes.
     */
    public ChatConversation(EMConversation conversation, BaseUser friend) {
        this.conversation = conversation;
        this.friend = friend;

        //判断是否是移动客服的会话
        switch (friend.getUserId()) {
            case -2:
                isMobileCustom = true;
                break;
            default:
                isMobileCustom = false;
                break;
        }
    }

    /**
     * For other friends the add happens later, on the response callback, and on any failure the
     * message is never stored. The caller gets no result either way, only a toast.
     */
    public void addMessage(final EMMessage message) {
        if (isMobileCustom) {  //移动客服的会话
            message.setReceipt("APPkefu");
            conversation.addMessage(message);
            UpdateFunction.UpdateChatMessage();
        } else {   //普通好友的会话
        /*
         * 普通好友之间发送消息需要验证对方是否允许接收
         */
            //请求数据
            Response.ResponseListener<String> messageVerifyResponseListener = new Response.ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    RequestResponse<MessageVerifyData> data = MessageVerifyData.analysisResponse(response);

                    if (data == null) {
                        messageVerifyDataFail("消息发送失败");
                    } else if (data.success) {
                        messageVerifyDataSuccess(data.data, message);
                    } else {
                        messageVerifyDataFail(data.getMessage());
                    }
                }

            };
            Response.ErrorListener messageVerifyErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    messageVerifyDataFail("消息发送失败");
                }
            };
            // The friend's user id is the only parameter; the message body is not sent in this
            // check.
            NetworkFunction.getRequest("http://api.example/index.php?c=message&m=send&toUserId=" + friend.getUserId(),
                    messageVerifyResponseListener, messageVerifyErrorListener);

        }
    }


    /**
     * An empty receiver name and a false check flag are two different refusals, each with its own
     * toast. Only a non-empty name with the check set lets the message through, addressed to that
     * name in lower case.
     */
    private void messageVerifyDataSuccess(MessageVerifyData data, EMMessage message) {
        String uname = data.getHuanxinUname();
        if (CommonFunction.notEmpty(uname)) {
            if (data.isCheck()) {  //对方可以接收此消息
                message.setReceipt(uname.toLowerCase());
                conversation.addMessage(message);
                UpdateFunction.UpdateChatMessage();
            } else {
                CommonFunction.showToast("对方未回复您的消息，你无法发送消息至对方", "ChatConversation");
            }
        } else {
            CommonFunction.showToast("暂时无法向对方发送消息，对方已将你拉黑", "ChatConversation");
        }
    }


    /**
     * Covers transport errors, unparseable replies and server-side failures alike.
     */
    private void messageVerifyDataFail(String errorMessage) {
        CommonFunction.showToast(errorMessage, "ChatConversation");
    }

    /**
     * 以下方法转发至EMConversation
     */

    public void markAllMessagesAsRead() {
        conversation.markAllMessagesAsRead();
    }

    public int getMsgCount() {
        return conversation.getMsgCount();
    }

    public EMMessage getMessage(int position) {
        return conversation.getMessage(position);
    }

    public void removeMessage(String messageId) {
        conversation.removeMessage(messageId);
    }

    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pagesize) {
        return conversation.loadMoreMsgFromDB(startMsgId, pagesize);
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pagesize) {
        return conversation.loadMoreMsgFromDB(startMsgId, pagesize);
    }


}
