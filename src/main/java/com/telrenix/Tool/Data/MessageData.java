/*
 * Integer and string codes for messages, split into nested holder classes: the top-level message
 * kind (chat or system), the content kind of a chat message, separate sent and received codes for
 * each content kind, an event type and a read state. The holders contain only compile-time
 * constants, so callers read them as MessageData.Holder.Name without creating any instance.
 */
package com.telrenix.Tool.Data;

public class MessageData {

    //消息类型，暂时包括普通消息、系统通知
    public class TelreNixMessageType{
        public static final int chat = 0;
        public static final int system = 1;//系统消息
    }

    //聊天消息类型
    public class ChatMessageType {
        /**
         * Content kinds are numbered 0 to 5. The MESSAGE_TYPE codes below are a second numbering
         * that keeps sent and received apart, and four of them take their value from these base
         * constants.
         */
        public static final int TXT = 0;
        public static final int VOICE = 1;
        public static final int IMAGE = 2;
        public static final int VIDEO = 3;
        public static final int LOCATION = 5;
        public static final int FILE = 4;

        /**
         * The two text codes and the received image and location codes are bound to base
         * constants, so renumbering TXT, VOICE, IMAGE or LOCATION also renumbers them. Together
         * the eighteen MESSAGE_TYPE codes cover 0 to 17 with no repeats, so a table indexed by
         * them needs 18 slots.
         */
        public final static int MESSAGE_TYPE_RECV_TXT = TXT;
        public final static int MESSAGE_TYPE_SENT_TXT =VOICE;

        public final static int MESSAGE_TYPE_SENT_IMAGE =3;
        public final static int MESSAGE_TYPE_RECV_IMAGE =IMAGE;

        public final static int MESSAGE_TYPE_SENT_LOCATION =4;
        public final static int MESSAGE_TYPE_RECV_LOCATION =LOCATION;

        public final static int MESSAGE_TYPE_SENT_FILE = 10;
        public final static int MESSAGE_TYPE_RECV_FILE = 11;

        public final static int MESSAGE_TYPE_SENT_VOICE =6;
        public final static int MESSAGE_TYPE_RECV_VOICE =7;

        public final static int MESSAGE_TYPE_SENT_VIDEO =8;
        public final static int MESSAGE_TYPE_RECV_VIDEO =9;

        public final static int MESSAGE_TYPE_SENT_VOICE_CALL =12;
        public final static int MESSAGE_TYPE_RECV_VOICE_CALL =13;

        public final static int MESSAGE_TYPE_SENT_VIDEO_CALL =14;
        public final static int MESSAGE_TYPE_RECV_VIDEO_CALL =15;

        public final static int MESSAGE_TYPE_SENT_ROBOT_MENU =16;
        public final static int MESSAGE_TYPE_RECV_ROBOT_MENU =17;
    }

    //事件类型
    public class EventType{
        /**
         * The event kind is a String, unlike the other codes, so compare it with equals rather
         * than ==.
         */
        public static final String Behavior = "0";
    }

    //消息阅读状态
    public class MessageReadState{
        /**
         * Unread is 0, which is an int field's default, so a state that was never set counts as
         * unread until it is set to 1.
         */
        public static final int Unread = 0;
        public static final int Read = 1;
    }

}
