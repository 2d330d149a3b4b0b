package com.telrenix.Tool.Interface;

/**
 * Recognition yields one voice tag string on success and nothing on failure.
 */
public interface RecognizeVoiceInterface {
    /**
     * get voice tag success
     * @param voiceTag voice tag
     */
    public void getVoiceTagSuccess(String voiceTag);

    /**
     * get voice tag fail
     */
    public void getVoiceTagFail();
}
