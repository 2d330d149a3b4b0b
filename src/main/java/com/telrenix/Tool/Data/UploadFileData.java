/*
 * Int codes, numbered 0 to 4, for what an uploaded file is for: the user's photo, album or voice
 * introduction, or the voice or background image of a Behavior item.
 */
package com.telrenix.Tool.Data;

public class UploadFileData {

    //上传文件类型
    public class UploadFileType{
        public static final int UserPhoto = 0;
        public static final int UserAlbum = 1;
        public static final int UserVoiceIntroduction = 2;
        public static final int UserBehaviorVoice = 3;//发布生活瞬间语音时使用
        public static final int UserBehaviorBackground = 4;//发布生活瞬间背景图时使用
    }

}
