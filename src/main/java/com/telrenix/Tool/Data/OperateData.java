/*
 * Int codes for actions on a message or a track, kept in two nested holders that each count from
 * 0. A value only has meaning together with its holder: 0 is Top for messages but CancelCollect
 * for music.
 */
package com.telrenix.Tool.Data;

public class OperateData {

    //消息操作类型
    public class MessageOperateType{
        public static final int Top = 0;
        public static final int CancelTop = 1;
        public static final int Delete = 2;
        public static final int AddToBlacklist = 3;
    }

    //音乐操作类型
    public class MusicOperateType{
        public static final int CancelCollect = 0;
        public static final int Collect = 1;
        public static final int Delete = 2;
        public static final int Download = 3;
        public static final int Share = 4;
    }
}
