/*
 * Refreshes the play progress display about once a second on a single pooled loop. Static flags
 * let callers pause the refresh with stopUpdateProgress without ending the loop, or end the loop
 * with stopRunning. Once the loop ends, instance is cleared, so the next startThread queues a new
 * loop.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

public class ShowMusicProgressThread implements Runnable
{
    /**
     * 线程实例
     */
    private static ShowMusicProgressThread instance;

    /**
     * 线程是否运行
     */
    private static boolean running;

    /**
     * 更新进度
     */
    private static boolean updateProgress;

    /**
     * 构造函数，标记线程运行
     */
    private ShowMusicProgressThread()
    {
        running = true;
    }

    /**
     * 停止刷新播放进度
     */
    public static void stopUpdateProgress()
    {
        updateProgress = false;
    }

    /**
     * 停止线程运行
     */
    public static void stopRunning()
    {
        running = false;
    }

    /**
     * 开启线程并刷新播放进度
     */
    public static void startThread()
    {
        if (instance == null)
        {
            instance = new ShowMusicProgressThread();
            TelreNixThreadPool.getThreadPool().addCachedTask(instance);
        }
        // Set on every call, so a call while the loop is running keeps it running and resumes progress updates.
        running = true;
        updateProgress = true;
    }

    @Override
    public void run()
    {
        while (running)
        {
            try
            {
                // The sleep comes before the flag check, so stopRunning or stopUpdateProgress
                // takes effect within about a second. An interrupt only cuts one wait short.
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            //刷新播放进度
            if (updateProgress)
            {
                UpdateFunction.UpdatePlayProgress();
            }
        }
        // Clearing instance once the loop ends lets a later startThread queue a fresh loop.
        instance = null;
    }
}
