/*
 * Queues music.uploadInformation for one song on the fixed thread pool. The task is queued only
 * when TelreNixMusic.CanCrawler allows it and the song has a song id; otherwise nothing is queued.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

/**
 * 歌曲情景信息爬虫部分
 */
public class UploadMusicInformationThread implements Runnable
{
    /**
     * 歌曲信息线程对象
     */
    private static UploadMusicInformationThread instance;
    /**
     * 当前歌曲信息
     */
    private TelreNixMusic music;

    private UploadMusicInformationThread(TelreNixMusic music)
    {
        this.music = music;
    }


    public static void startThread(TelreNixMusic music)
    {
        if (TelreNixMusic.CanCrawler()
                && music.hasSongId())
        {
            instance = new UploadMusicInformationThread(music);
            // Each qualifying call queues its own task, and instance only keeps the last one.
            TelreNixThreadPool.getThreadPool().addFixedTask(instance);
        }
    }

    @Override
    public void run()
    {
        music.uploadInformation();
    }
}
