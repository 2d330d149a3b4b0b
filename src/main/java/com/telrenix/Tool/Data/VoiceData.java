/*
 * Int codes for what a voice clip belongs to: none, a user introduction, a Behavior item or a chat
 * message; no constant uses 3.
 */
package com.telrenix.Tool.Data;

public class VoiceData {

    //语音类型
    public class VoiceType{
        public static final int no = 0;
        public static final int userIntroduction = 1;
        public static final int behaviorVoice = 2;
        public static final int chatMessage = 4;
    }
}
