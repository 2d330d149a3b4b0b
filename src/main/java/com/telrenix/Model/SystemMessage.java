/*
 * Persists system messages as LitePal rows and keeps the shared unread counter, the shared message
 * list and the notification in step with them. Messages enter through CreateSystemMessage, which
 * reads an extra-data map, or through CreateRegisterSystemMessage. Both go through
 * saveSystemMessage, which saves and counts a message unless its event type is Behavior, and which
 * may show a notification. readSystemMessage and deleteSystemMessage lower the counter once per
 * unread message through read. FetchSystemMessage rebuilds the shared list and counter from the
 * database for one user.
 */
package com.telrenix.Model;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Notification.SystemMessageNotification;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Data.MessageData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 系统消息类，管理数据库
 *
 */

public class SystemMessage extends DataSupport {
    //Id
    private int Id;

    //用户Id
    private int UserId;

    //消息状态 (已读，未读)
    private int ReadState;

    //发起时间戳
    private long Time;

    //标题
    private String Title;

    //内容
    private String Content;

    //事件类型（0：不保存到数据库）
    private String EventType;

    //事件针对对象Id
    private String EventObjectId;

    //重定向url
    private String RedirectUrl;

    //通知的Notification对象
    private SystemMessageNotification systemMessageNotification;

    /**
     * Outside code gets instances from the static factories here or from FetchSystemMessage.
     */
    private SystemMessage() {}

    /**
     * 从消息传递过来的额外数据中分解数据
     */
    private void getDataFromExtraDataMap(Map<String,String> messageExtraDataMap) {
        // Every message built from the map starts unread.
        ReadState = MessageData.MessageReadState.Unread;
        // UserId arrives as text in the map and is converted with
        // CommonFunction.convertStringToInteger.
        UserId = CommonFunction.convertStringToInteger(messageExtraDataMap.get("UserId"));
        Title = messageExtraDataMap.get("Title");
        Content = messageExtraDataMap.get("Content");
        EventType = messageExtraDataMap.get("EventType");
        EventObjectId = messageExtraDataMap.get("EventObjectId");
        RedirectUrl = messageExtraDataMap.get("RedirectUrl");

        // Missing keys become defaults so later code never sees null. saveSystemMessage switches
        // on EventType, and a switch on a null String throws NullPointerException.
        Title = (Title == null) ? "击音音乐" : Title;
        Content = (Content == null) ? "" : Content;
        EventType = (EventType == null) ? "" : EventType;
        EventObjectId = (EventObjectId == null) ? "" : EventObjectId;
        RedirectUrl = (RedirectUrl == null) ? "" : RedirectUrl;
    }

    /**
     * 创建一个系统消息类
     * @param messageExtraDataMap 额外数据
     * @return 系统消息类
     */
    public static SystemMessage CreateSystemMessage(Map<String,String> messageExtraDataMap) {
        SystemMessage systemMessage = new SystemMessage();
        systemMessage.getDataFromExtraDataMap(messageExtraDataMap);
        // Saving with true also shows a notification.
        systemMessage.saveSystemMessage(true);
        return systemMessage;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getReadState() {
        return ReadState;
    }

    public void setReadState(int readState) {
        ReadState = readState;
    }

    public long getTime() {
        return Time;
    }
    public void setTime(long time) {
        Time = time;
    }

    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }
    public void setContent(String content) {
        Content = content;
    }

    public String getEventType() {
        return EventType;
    }
    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public String getEventObjectId() {
        return EventObjectId;
    }
    public void setEventObjectId(String eventObjectId) {
        EventObjectId = eventObjectId;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }
    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }

    /**
     * 保存这条系统消息
     *
     * @param showInSystemMessage 是否弹出通知
     */
    public void saveSystemMessage(boolean showInSystemMessage) {
        // The timestamp is set at save time, not taken from the map.
        setTime(System.currentTimeMillis());
        switch (EventType) {
            // Behavior messages are not stored, not counted and not added to the shared list, but
            // they can still raise a notification below.
            case MessageData.EventType.Behavior:
                break;
            default:
                //将系统消息保存到数据库并改变的数字与阅读状态的改变
                setReadState(MessageData.MessageReadState.Unread);
                // saveThrows runs before the counter and list change, so a failed save leaves both
                // untouched.
                saveThrows();
                Variable.unreadSystemMessageNumber++;
                // New messages go to the front of the shared list. The two update calls then
                // refresh the history view and the unread view.
                Variable.messageList.add(0, new Message(this));
                UpdateFunction.UpdateSystemMessageHistory();
                UpdateFunction.UpdateUnreadMessage();
                break;
        }
        if (showInSystemMessage) {
            // The notification is given the id, event type, target id and redirect url. It is kept
            // in the field so that read() can cancel it later.
            systemMessageNotification = SystemMessageNotification.CreateSystemMessageNotification(getId(), getEventType(), getEventObjectId(), getRedirectUrl());
            systemMessageNotification.showNotification(getTitle(), getContent(), CommonFunction.convertTimeToString(getTime()));
        }
    }

    /**
     * 阅读状态改变的一些操作
     */
    private void read() {
        //改变阅读状态
        ReadState = MessageData.MessageReadState.Read;

        // Only an object that created its own notification can cancel one; rows loaded by
        // FetchSystemMessage have none.
        if (systemMessageNotification != null) {
            systemMessageNotification.cancelNotification();
            systemMessageNotification = null;
        }

        //系统消息数量减少
        Variable.unreadSystemMessageNumber--;
        // The main screen is told only when the count reaches exactly 0.
        if (Variable.unreadSystemMessageNumber == 0) {
            UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(),NotifyUIOperateType.UpdateUnreadMessage);
        }
    }

    /**
     * 更改已阅读
     */
    public void readSystemMessage() {
        // The unread check stops the counter from being lowered twice for the same message.
        if (ReadState == MessageData.MessageReadState.Unread) {
            read();
            // Writes the new read state to the row with this id.
            updateSystemMessage();
        }
    }

    /**
     * 删除系统消息
     */
    public void deleteSystemMessage() {
        if (ReadState == MessageData.MessageReadState.Unread) {
            // Counts the message as read before removing the row, so the unread counter stays
            // correct.
            read();
        }
        delete();
    }

    /**
     * 更新这条系统消息数据
     */
    public void updateSystemMessage() {
        update(getId());
    }


    /**
     * 恢复系统消息
     */
    public static void FetchSystemMessage(TelreNixUser user) {

        // Appends one Message per stored row to the shared list without clearing it first and
        // counts the unread rows. It then sorts the whole list using Message's own ordering.
        ArrayList<SystemMessage> systemMessageList = (ArrayList<SystemMessage>)
                DataSupport.where("UserId == ?", String.valueOf(user.getUserId())).find(SystemMessage.class);
        int systemMessageListLength = systemMessageList.size();
        for (int i = 0; i < systemMessageListLength; i++) {
            SystemMessage systemMessage = systemMessageList.get(i);
            //初始化聊天信息列表
            Variable.messageList.add(new Message(systemMessage));

            if (systemMessage.getReadState() == MessageData.MessageReadState.Unread) {
                Variable.unreadSystemMessageNumber++;
            }
        }
        Collections.sort(Variable.messageList);
    }

    /**
     * 注册成功之后，发放系统消息
     */
    public static void CreateRegisterSystemMessage() {
        SystemMessage systemMessage = new SystemMessage();
        systemMessage.setTitle("击音音乐");
        systemMessage.setContent("        亲爱的用户，你好，欢迎您使用击音APP。\n        击音APP专为全球首款超级无线耳机——\"iGene击音\"而定制。如果你身边有一台击音超级耳机，只需连接上蓝牙，就可以敲三下寻歌觅友，敲两下收藏下载喜欢的音乐。多达500万的音乐曲库，敲出你喜欢的！\n        还没有击音耳机？现在就去看看！");
        // EventType is set to empty because saveSystemMessage switches on it and a null String
        // would throw; UserId keeps its default of 0.
        systemMessage.setEventType("");
        // Passing false stores and counts the message but shows no notification.
        systemMessage.saveSystemMessage(false);
    }
}
