/*
 * Draws filled circles at the view's centre that grow and fade over each wave's duration, then
 * start again. start submits a RefreshThread to TelreNixThreadPool, which posts an invalidate
 * about every 50 ms. Each draw computes every wave's radius and alpha from the current time.
 * Colour and alpha range come from initPaint and waves from addWave, so both are set before start.
 * In auto-end mode, draw stops the animation once more than 1500 ms have passed, and every stop
 * notifies the OnStopListener.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import java.util.ArrayList;

public class WaveView extends View implements Runnable
{
    private Paint paint;
    private ArrayList<Wave> waveList;
    /**
     * The centre is cached on the first draw that happens while running. startAlpha and endAlpha
     * are fractions from 0 to 1 that are scaled to 0..255 when drawing.
     */
    private float viewCenterX, viewCenterY, startAlpha, endAlpha;
    private RefreshThread refreshThread;
    private OnStopListener onStopListener;
    private final int frameDuration = 50;//多少毫秒新绘制一次屏幕
    private boolean requestMusicAnimationAutoEnd;//请求音乐动画自动结束
    private static final long AutoEndDuration = 1500;//自动结束持续时间1500ms
    /**
     * Counts addWave calls and bounds the draw loop, so it matches waveList's size.
     */
    private int waveListLength;
    private long waveStartTime;

    public WaveView(Context context)
    {
        super(context);
        initView();
    }

    public WaveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        waveList = new ArrayList<Wave>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // An idle RefreshThread exists from construction, so the isRunning checks in start, draw
        // and isShowWave work before the first start.
        refreshThread = new RefreshThread();
    }

    /**
     * The alphas are fractions: a startAlpha of 0.6 becomes a paint alpha of (int)(255*0.6)=153.
     */
    public void initPaint(int color, float startAlpha, float endAlpha)
    {
        paint.setColor(color);
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    /**
     * Calls made while running are ignored, so the auto-end flag and start time from the first
     * call stay in force. A new RefreshThread is created because the old one's loop has ended, and
     * running is set before submission so the draw triggered by invalidate already sees it
     * running.
     */
    public void start(boolean requestMusicAnimationAutoEnd)
    {
        if (!refreshThread.isRunning())
        {
            this.requestMusicAnimationAutoEnd = requestMusicAnimationAutoEnd;
            waveStartTime = System.currentTimeMillis();
            refreshThread = new RefreshThread();
            refreshThread.running = true;
            invalidate();
            TelreNixThreadPool.getThreadPool().addCachedTask(refreshThread);
        }
    }

    /**
     * Clearing the flag ends the loop after its current sleep, and invalidate brings a draw that
     * shows no circles. The listener fires on every call, including the auto-end stop made from
     * draw.
     */
    public void stop()
    {
        refreshThread.stop();
        invalidate();
       if (onStopListener!=null)
       {
           onStopListener.onStop();
       }
    }

    /**
     * 添加一个Wave
     *
     * @param drawDelay 开始绘制多少毫秒后开始
     * @param startSize 起始尺寸
     * @param endSize   结束尺寸
     * @param duration  持续时间
     */
    public void addWave(long drawDelay, float startSize, float endSize, int duration)
    {
        // The delay is measured from this call, not from start, so waves added long before start
        // may already be partway through their cycle.
        waveListLength++;
        Wave wave = new Wave();
        wave.startTime = System.currentTimeMillis() + drawDelay;
        wave.startSize = startSize;
        wave.endSize = endSize;
        wave.duration = duration;
        waveList.add(wave);
    }

    public boolean isShowWave()
    {
        return refreshThread.isRunning();
    }
    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (refreshThread.isRunning())
        {
            // The centre is cached on the first running draw. If the width was still 0 at that
            // point, it is computed again on the next draw. A 200x100 view gives a centre of (100,
            // 50).
            if (viewCenterX == 0)
            {
                viewCenterX = getWidth() / 2;
                viewCenterY = getHeight() / 2;
            }
            long currentTime = System.currentTimeMillis();
            // In auto-end mode a draw with more than 1500 ms elapsed, for example 1600, calls stop
            // instead of drawing circles.
            if (requestMusicAnimationAutoEnd && currentTime - waveStartTime > AutoEndDuration)
            {
                stop();
            }
            else
            {
                for (int index = 0; index < waveListLength; index++)
                {
                    drawWave(canvas, waveList.get(index), currentTime);
                }
            }
        }
        else
        {
            // Not running: no circles are drawn, only a fully transparent colour.
            canvas.drawColor(0x00000000);
        }
    }

    /**
     * 绘制一个波形
     *
     * @param canvas      画板
     * @param wave        波形对象
     * @param currentTime 当前时间
     */
    private void drawWave(Canvas canvas, Wave wave, long currentTime)
    {
        // The fraction repeats from 0 to 1 every duration. With duration 1000 and 2500 ms elapsed
        // it is 0.5. A wave whose delay has not passed yet is not drawn.
        if (currentTime < wave.startTime)
        {
            return;
        }
        float percent = (float) (currentTime - wave.startTime) / wave.duration % 1;//获取经过百分比
        // Sizes are diameters: for a start size of 100, end size of 300 and a fraction of 0.5, the
        // diameter is 200, so the radius is 100. For alphas going from 1.0 to 0.0, the alpha is
        // 0.5 and the paint alpha is 127.
        float drawRadius = (wave.startSize + ((wave.endSize - wave.startSize) * percent)) / 2;
        float drawAlpha = startAlpha + ((endAlpha - startAlpha) * percent);
        paint.setAlpha((int) (255 * drawAlpha));
        canvas.drawCircle(viewCenterX, viewCenterY, drawRadius, paint);
    }

    @Override
    public void run()
    {

    }

    /**
     * running is volatile because it is written on the UI thread and read in the loop on a pool
     * thread.
     */
    private class RefreshThread implements Runnable
    {
        private volatile boolean running = false;

        public RefreshThread()
        {

        }

        public boolean isRunning()
        {
            return running;
        }

        public void stop()
        {
            running = false;
        }

        @Override
        public void run()
        {
            // Paces frames at 50 ms: if postInvalidate took 3 ms, the loop sleeps 47. An interrupt
            // only cuts the sleep short, and the loop goes on while running is set.
            while (running)
            {
                long beginTime = System.currentTimeMillis();
                postInvalidate();
                long invalidateTime = (System.currentTimeMillis() - beginTime);
                if (invalidateTime < frameDuration)
                {
                    try
                    {
                        Thread.sleep(frameDuration - invalidateTime);
                    }
                    catch (InterruptedException e)
                    {

                    }
                }
            }
        }
    }

    /**
     * startTime is absolute in milliseconds including the delay. duration is the length of one
     * cycle in milliseconds. With a duration of 0 the fraction becomes NaN, and the paint alpha
     * cast becomes 0.
     */
    private class Wave
    {
        public long startTime;
        public float startSize, endSize;
        public int duration;

        public Wave()
        {

        }
    }
    /**
     * Called from stop, both on an explicit stop and on an auto-end.
     */
    public static interface OnStopListener{
        public void onStop();
    }
}
