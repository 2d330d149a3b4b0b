/*
 * Queues a task on the shared cached thread pool that holds a song and a start and end time. Each
 * start replaces the static instance reference.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

public class UploadDiaryMusicThread implements Runnable
{
    /**
     * 音频上传实例
     */
    private static UploadDiaryMusicThread instance;

    /**
     * 音频播放歌曲
     */
    private TelreNixMusic music;

    /**
     * 开始时间
     */
    private int startTime;

    /**
     * 结束时间
     */
    private int endTime;

    /**
     * 本次语音本地路径
     */
    private String localTempVoiceUrl;

    private UploadDiaryMusicThread(TelreNixMusic music, int startTime, int endTime, String localTempVoiceUrl)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.music = music;
    }

    public static void startThread(TelreNixMusic music, int startTime, long durationMiniseconds, String localTempVoiceUrl)
    {
        // durationMiniseconds is added to startTime as a long and then cast to int. For example,
        // 1000 + 30000 gives an end of 31000.
        UploadDiaryMusicThread.instance = new UploadDiaryMusicThread(music, startTime, (int) (startTime + durationMiniseconds), localTempVoiceUrl);
        TelreNixThreadPool.getThreadPool().addCachedTask(UploadDiaryMusicThread.instance);
    }

    @Override
    public void run()
    {
    }
}
