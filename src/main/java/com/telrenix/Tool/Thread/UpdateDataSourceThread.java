/*
 * Fetches a song's base data from the server on a pooled thread to get its listen file, then
 * reports the outcome through MusicFunction.PrepareMusicSuccess or PrepareMusicFail. Each start
 * marks the previous task stopped and registers the new one as instance. A stopped task then stays
 * silent on a missing song and on the delayed failure.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

/**
 * 更新歌曲播放地址线程
 */
public class UpdateDataSourceThread implements Runnable
{
    /**
     * 线程实例对象
     */
    private static UpdateDataSourceThread instance;
    /**
     * 歌曲id
     */
    private long songId;
    /**
     * 获取失败后通知前的等待时间
     */
    private final int waitNextMusicDuration = 2000;
    /**
     * 线程是否已停止
     */
    private boolean stop = false;

    /**
     * 构造函数
     *
     * @param songId  歌曲id
     */
    private UpdateDataSourceThread(long songId)
    {
        this.songId = songId;
        // The constructor registers the instance, so the new task counts as the newest one before
        // it is queued.
        UpdateDataSourceThread.instance = this;
    }

    /**
     * 开启线程，停止之前的线程
     */
    public static void startThread(long songId)
    {
        if (UpdateDataSourceThread.instance != null)
        {
            UpdateDataSourceThread.instance.stop();
        }
        TelreNixThreadPool.getThreadPool().addCachedTask(new UpdateDataSourceThread(songId));
    }

    /**
     * 停止线程
     */
    private void stop()
    {
        this.stop = true;
    }

    @Override
    public void run()
    {
        // A songId of 0 or less skips the request and goes straight to the delayed failure.
        if (songId > 0)
        {
            TelreNixMusic music = TelreNixMusic.getBaseMusicFromServer(songId);
            //服务器无法获取歌曲，提示并更新列表
            if (stop == false
                    && music == null)
            {
                UpdateFunction.ShowToastFromThread("歌曲已下架");
                MusicFunction.PrepareMusicFail();
                return;
            }
            else if (music != null && music.getSongId() == Variable.playingMusic.getSongId())
            {
                // This branch runs only when the returned song is still the one playing, and a
                // stopped task takes it too. A song id mismatch falls through to the delayed
                // failure.
                String listenFile = music.getListenFile();
                if (CommonFunction.isEmpty(listenFile))
                {
                    UpdateFunction.ShowToastFromThread("歌曲已下架");
                    MusicFunction.PrepareMusicFail();
                    return;
                }
                else
                {
                    Variable.playingMusic.setListenFile(listenFile);
                    MusicFunction.PrepareMusicSuccess();
                    return;
                }
            }
        }
        //等待后通知准备失败
        try
        {
            // Waits 2 seconds before reporting failure. If a newer startThread sets stop during
            // the wait, this task returns without any notice.
            Thread.sleep(waitNextMusicDuration);

        } catch (Exception e)
        {
            //do nothing
        }
        if (stop == false)
        {
            MusicFunction.PrepareMusicFail();
            return;
        }
    }
}
