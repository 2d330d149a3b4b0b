package com.telrenix.Tool.Interface;

/**
 * Voice Tag Operate,Including beginOperateCustomVoiceTag,beginOperateVoiceTag,and finishOperateVoiceTag methods
 */
public interface VoiceTagOperateInterface {
    /**
     * begin operate Custom Voice Tag
     */
    public void beginOperateCustomVoiceTag();

    /**
     * begin operate voice tag
     */
    public void beginOperateVoiceTag();

    /**
     * finish operate voice tag
     */
    public void finishOperateVoiceTag();
}
