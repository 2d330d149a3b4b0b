package com.telrenix.Tool.Interface;

/**
 * Progress and completion callbacks for audio composing; composeFinish carries no result.
 */
public interface ComposeAudioInterface {
    public void updateComposeProgress(int progress);
    public void composeFinish();
}
