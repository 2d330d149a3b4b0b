/*
 * Polls for songs sent by friends on a single pooled loop. While running, it calls
 * ReceiveMusicHelper.ReceiveMusicInThread every 5 seconds when fewer than 6 songs are pending in
 * Variable.receiveMusicList, and every 10 seconds otherwise. Without a network it shows a toast
 * and tries again after 10 seconds. StartThread marks the instance running before queueing it, and
 * StopThread clears both the flag and the reference.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Model.Helper.ReceiveMusicHelper;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

/**
 * 接收好友歌曲监听子线程
 */
public class ReceiveMusicThread implements Runnable
{
    /**
     * 线程实例对象
     */
    private static ReceiveMusicThread instance;
    /**
     * 线程开始和停止标志位
     */
    private boolean running;

    /**
     * 开启线程
     */
    public static void StartThread()
    {
        // Only a new instance is queued, so a loop that is running already is not run twice.
        if (instance == null)
        {
            instance = new ReceiveMusicThread();
            // running must be set before the task is queued, or the loop would see false on its
            // first check and exit at once.
            instance.start();
            TelreNixThreadPool.getThreadPool().addCachedTask(instance);
        }
    }


    /**
     * 关闭线程
     */
    public static void StopThread()
    {
        if (instance != null)
        {
            // Stopping only clears the flag, so the loop ends after its current sleep of up to 10
            // seconds.
            instance.stop();
            instance = null;
        }
    }

    /**
     * 开启线程
     */
    private void start()
    {
        this.running = true;
    }


    /**
     * 关闭线程
     */
    private void stop()
    {
        this.running = false;
    }

    @Override
    public void run()
    {
        while (running)
        {
            //检测网络状态
            if (NetworkFunction.isNetworkConnected() == false)
            {
                UpdateFunction.ShowToastFromThread(CommonFunction.getStringByResourceId(R.string.not_connect_network));
                //线程休眠10秒
                try
                {
                    Thread.sleep(10000L);
                } catch (InterruptedException e)
                {
                    //do nothing
                }
            }
            else
            {
                //尝试接收好友歌曲
                ReceiveMusicHelper.ReceiveMusicInThread();
                try
                {
                    // For example, 5 pending songs mean the next poll comes after 5 seconds, and 6
                    // pending songs mean it comes after 10.
                    if (Variable.receiveMusicList.size() < 6)
                    {
                        //待处理歌曲较少时缩短请求间隔
                        Thread.sleep(5000L);
                    }
                    else
                    {
                        //待处理歌曲较多时延长请求间隔
                        Thread.sleep(10000L);
                    }
                } catch (InterruptedException e)
                {
                    //do nothing
                }
            }
        }
    }
}
