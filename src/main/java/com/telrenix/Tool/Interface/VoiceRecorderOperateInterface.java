/*
 * Voice recording events: begin, state changes with a state code and a long time, finish, fail,
 * and the give-up flow of prepare, give up or recover.
 */
package com.telrenix.Tool.Interface;

public interface VoiceRecorderOperateInterface {

    public void recordVoiceStateChanged(int voiceState,long time);

    public void recordVoiceFinish();

    public void recordVoiceFail();

    public void recordVoiceBegin();

    public void prepareGiveUpRecordVoice();

    public void giveUpRecordVoice();

    public void recoverRecordVoice();
}
