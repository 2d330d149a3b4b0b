package com.telrenix.Tool.Interface;

/**
 * Progress and completion callbacks for audio composing; composeFinish carries no result, and
 * composeFail tells that the composed file could not be written.
 */
public interface ComposeAudioInterface {
    public void updateComposeProgress(int progress);
    public void composeFinish();
    public void composeFail();
}
