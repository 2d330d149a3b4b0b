package com.telrenix.Tool.Interface;

/**
 * Every callback carries the voice index, so one listener can track many voices.
 */
public interface VoicePlayerInterface {
    /**
     * play voice begin
     * @param index voice index
     */
    public void playVoiceBegin(int index);

    /**
     * play voice finish
     * @param index voice index
     */
    public void playVoiceFinish(int index);

    /**
     * play voice fail
     * @param index voice index
     */
    public void playVoiceFail(int index);
}
