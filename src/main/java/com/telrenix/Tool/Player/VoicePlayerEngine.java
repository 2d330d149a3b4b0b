/*
 * Plays one voice clip at a time through a single MediaPlayer owned by the getInstance singleton.
 * playVoice stops any current clip, pauses conflicting music, then prepares the source
 * asynchronously and starts it once ready. Completion, error and stopVoice all end in finishVoice,
 * which releases the player, restores music, reports a behavior's play time and tells the listener
 * once whether the clip finished or failed. The listener and behavior are cleared before that
 * callback, so a playVoice started from inside it keeps its own state.
 */
package com.telrenix.Tool.Player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.VoicePlayerInterface;

/**
 * Plays one voice (local file or URL) at a time and reports begin, finish and fail with the voice
 * type. Music is paused while a voice plays. A behavior's voice reports its play time when done.
 */
public class VoicePlayerEngine {
    private static VoicePlayerEngine instance;

    private MediaPlayer voicePlayer;
    private String voiceUrl;
    private int voiceType;
    private boolean playing;
    private VoicePlayerInterface voicePlayerInterface;
    private Behavior behavior;

    private VoicePlayerEngine() {
    }

    public static synchronized VoicePlayerEngine getInstance() {
        if (instance == null) {
            instance = new VoicePlayerEngine();
        }
        return instance;
    }

    /**
     * Releases the player without going through finishVoice, so no listener is told, no play time
     * is reported and music is not restored.
     */
    public static synchronized void Destroy() {
        if (instance != null) {
            instance.release();
        }
        instance = null;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * stopVoice runs before the new fields are stored, so the previous clip's listener still gets
     * playVoiceFinish with the previous type.
     */
    public void playVoice(String url, int type, VoicePlayerInterface playerInterface, Behavior playBehavior) {
        stopVoice();
        voiceUrl = url;
        voiceType = type;
        voicePlayerInterface = playerInterface;
        behavior = playBehavior;
        MusicFunction.ConflictStopMusic();
        voicePlayer = new MediaPlayer();
        voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The playing flag turns true only here, so until the clip is prepared isPlaying
                // is false and finishVoice reports zero seconds.
                mediaPlayer.start();
                playing = true;
                UpdateFunction.UpdateBehaviorVoicePlayState();
                if (voicePlayerInterface != null) {
                    voicePlayerInterface.playVoiceBegin(voiceType);
                }
            }
        });
        voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finishVoice(true);
            }
        });
        voicePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                finishVoice(false);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and the listener hears once.
                return true;
            }
        });
        try {
            voicePlayer.setDataSource(url);
            voicePlayer.prepareAsync();
            UpdateFunction.UpdateBehaviorVoicePlayState();
        } catch (Exception e) {
            LogFunction.error("播放语音异常:" + url, e);
            // A bad source or a failed prepare call ends here with playVoiceFail; playing is still
            // false, so no play time is uploaded.
            finishVoice(false);
        }
    }

    public void stopVoice() {
        if (voicePlayer != null) {
            finishVoice(true);
        }
    }

    private void finishVoice(boolean success) {
        if (voicePlayer == null) {
            return;
        }
        // Read before release, which nulls the player and clears playing; e.g. 12,700 ms played
        // gives 12 seconds.
        int playTime = playing ? voicePlayer.getCurrentPosition() / 1000 : 0;
        boolean played = playing;
        release();
        UpdateFunction.UpdateBehaviorVoicePlayState();
        MusicFunction.RecoveryConflictMusic();
        if (behavior != null && played) {
            behavior.uploadPlayInformation(playTime);
        }
        VoicePlayerInterface playerInterface = voicePlayerInterface;
        voicePlayerInterface = null;
        behavior = null;
        // release does not reset voiceType, so the callback still receives the type of the clip
        // that ended.
        if (playerInterface != null) {
            if (success) {
                playerInterface.playVoiceFinish(voiceType);
            } else {
                playerInterface.playVoiceFail(voiceType);
            }
        }
    }

    private void release() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        playing = false;
        voiceUrl = null;
    }
}
