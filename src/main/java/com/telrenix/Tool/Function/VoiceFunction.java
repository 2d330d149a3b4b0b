/*
 * Gives the app one static entry point to the RecorderEngine and VoicePlayerEngine singletons.
 * Recording calls pass fromHead through unchanged. Playback calls compare a URL with the engine's
 * current voice URL to decide whether to stop it or start a new one, so the same URL string must
 * be used to start and to stop a voice.
 */
package com.telrenix.Tool.Function;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.Interface.VoiceRecorderOperateInterface;
import com.telrenix.Tool.Player.VoicePlayerEngine;
import com.telrenix.Tool.Recorder.RecorderEngine;

/**
 * 语音录制与播放: recording goes to RecorderEngine, playback to VoicePlayerEngine.
 * fromHead is true for recordings started from the screen, false for those from the headset.
 */
public class VoiceFunction {

    public static void StartRecordVoice(boolean fromHead, int recordType, VoiceRecorderOperateInterface voiceRecorderInterface) {
        RecorderEngine.getInstance().startRecordVoice(fromHead, recordType, voiceRecorderInterface);
    }

    public static void StopRecordVoice() {
        // With no argument, the stop is treated as coming from the screen.
        StopRecordVoice(true);
    }

    public static void StopRecordVoice(boolean fromHead) {
        RecorderEngine.getInstance().stopRecordVoice(fromHead);
    }

    public static void GiveUpRecordVoice(boolean fromHead) {
        RecorderEngine.getInstance().giveUpRecordVoice(fromHead);
    }

    public static void PrepareGiveUpRecordVoice(boolean fromHead) {
        RecorderEngine.getInstance().prepareGiveUpRecordVoice(fromHead);
    }

    public static void RecoverRecordVoice(boolean fromHead) {
        RecorderEngine.getInstance().recoverRecordVoice(fromHead);
    }

    public static boolean IsRecordingVoice() {
        return RecorderEngine.getInstance().IsRecording();
    }

    public static void PlayToggleVoice(String voiceUrl, int voiceType, VoicePlayerInterface voicePlayerInterface) {
        PlayToggleVoice(voiceUrl, voiceType, voicePlayerInterface, null);
    }

    /**
     * Stops the voice when it is the one playing, otherwise plays it in place of the current one.
     */
    public static void PlayToggleVoice(String voiceUrl, int voiceType, VoicePlayerInterface voicePlayerInterface, Behavior behavior) {
        // Example: tapping the same voice twice plays it and then stops it; tapping a different
        // one hands it to playVoice.
        if (IsPlayVoice(voiceUrl)) {
            StopVoice();
        } else {
            VoicePlayerEngine.getInstance().playVoice(voiceUrl, voiceType, voicePlayerInterface, behavior);
        }
    }

    public static void SwitchPlayVoice(String voiceUrl, int voiceType, VoicePlayerInterface voicePlayerInterface) {
        // Same as PlayToggleVoice without a Behavior, so a second call with the current URL stops
        // it too.
        PlayToggleVoice(voiceUrl, voiceType, voicePlayerInterface, null);
    }

    public static void StopVoice() {
        VoicePlayerEngine.getInstance().stopVoice();
    }

    public static void StopVoice(String voiceUrl) {
        // Leaves another voice that is playing untouched.
        if (IsPlayVoice(voiceUrl)) {
            StopVoice();
        }
    }

    // The voice is the current one, playing or still loading.
    public static boolean IsPlayVoice(String voiceUrl) {
        String playVoiceUrl = VoicePlayerEngine.getInstance().getVoiceUrl();
        return playVoiceUrl != null && playVoiceUrl.equals(voiceUrl);
    }

    public static boolean IsPlaying() {
        return VoicePlayerEngine.getInstance().isPlaying();
    }

    public static boolean IsPlayingVoice(String voiceUrl) {
        // Stricter than IsPlayVoice: a current voice counts only while the engine reports it as
        // playing.
        return IsPlayVoice(voiceUrl) && IsPlaying();
    }
}
