/*
 * Scans external storage for music files on a background task, hands each match to the Android
 * media scanner, and shows live progress until the results are merged into the local library.
 * Pressing the button calls scan, which toggles between startScan and stopScan. startScan resets
 * the shared static counters, starts the animation, launches an AutoScanThread and schedules a
 * timer task that asks for a progress refresh every 100 ms. The worker writes scanProgress,
 * scanMusicNumber and scanPath, and showScanProgress reads them on each refresh. When the worker
 * ends it requests finishScan, and showScanResult stops the timer task and animation and reports
 * the totals.
 */
package com.telrenix.Control.AutoScan;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Constant;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.telrenix.Tool.View.NumberProgressBar;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScanActivity extends BaseActivity {

    /**
     * Operation codes passed through UpdateFunction.NotifyHandleUIOperate and matched in
     * beginUIOperate: 0 refreshes progress, 1 shows the final result.
     */
    private final static int refreshScanProgress = 0;
    private final static int finishScan = 1;
    /**
     * Period in milliseconds of the progress refresh task, so the view updates about ten times a
     * second.
     */
    private final int scanProgressShowDuration = 100;

    private Button scanButton;
    private TextView titleView, scanPathView, scanMusicResultView, increasedMusicResultView, filterMusicOptionText;
    private ImageView backImage, scanImage, filterMusicCheckboxImage;
    private RelativeLayout titleLayout, backLayout, filterMusicCheckboxLayout;
    private NumberProgressBar scanProgressbar;
    private AnimationDrawable animationDrawable;

    private Timer refreshScanProgressTimer;
    private RefreshScanProgressTask refreshScanProgressTask;

    /**
     * True from startScan until showScanResult, and it locks the filter toggle meanwhile. stopScan
     * leaves it true, so it turns false only when the worker reports finishScan.
     */
    private boolean scanning;
    private boolean canFilterMusic;
    /**
     * Library size before the current scan, used to work out how many songs the scan added.
     */
    private int lastLocalMusicNumber;
    private String startScan;
    private String cancelScan;

    private AutoScanThread autoScanThread;
    /**
     * Shared with the worker thread: scanProgress counts files walked, scanMusicNumber counts
     * media-scanner callbacks and scanPath holds the last file seen. startScan resets all three.
     */
    private static int scanProgress = 0;
    private static int scanMusicNumber = 0;
    private static String scanPath = "";
    /**
     * Lets the timer task and the worker reach the resumed screen; set in onResume and cleared in
     * releaseMemory.
     */
    private static AutoScanActivity instance;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        init(R.layout.activity_scan_music);

    }

    protected void bindView() {

        scanButton = (Button) findViewById(R.id.scanButton);
        titleView = (TextView) findViewById(R.id.titleView);
        scanPathView = (TextView) findViewById(R.id.scanPathView);
        scanMusicResultView = (TextView) findViewById(R.id.scanMusicResultView);
        increasedMusicResultView = (TextView) findViewById(R.id.increasedMusicResultView);
        filterMusicOptionText = (TextView) findViewById(R.id.filterMusicOptionText);
        backImage = (ImageView) findViewById(R.id.backImage);
        scanImage = (ImageView) findViewById(R.id.radarScanImage);
        filterMusicCheckboxImage = (ImageView) findViewById(R.id.filterMusicCheckboxImage);
        scanProgressbar = (NumberProgressBar) findViewById(R.id.scanProgressbar);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        filterMusicCheckboxLayout = (RelativeLayout) findViewById(R.id.filterMusicCheckboxLayout);

    }

    protected void initView() {

        // Sizes are fractions of the screen width and height. For example, on a 1080-pixel-wide
        // screen the back image is (int)(1080 * 0.09) = 97 pixels wide, and its height copies that
        // to stay square.
        titleLayout.getLayoutParams().width = width;
        titleLayout.getLayoutParams().height = (int)(height * 0.072f);
        backLayout.getLayoutParams().width = (int)(width * 0.16f);
        backImage.getLayoutParams().width = (int)(width * 0.09f);
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;
        scanImage.getLayoutParams().width = (int)(height * 0.16);
        scanImage.getLayoutParams().height = scanImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)scanImage.getLayoutParams()).topMargin = (int)(height * 0.06);
        ((RelativeLayout.LayoutParams)scanImage.getLayoutParams()).bottomMargin = (int)(height * 0.048);
        scanProgressbar.getLayoutParams().width = (int)(width * 0.75);
        filterMusicCheckboxLayout.getLayoutParams().width = (int)(width * 0.09f);
        filterMusicCheckboxLayout.getLayoutParams().height = filterMusicCheckboxLayout.getLayoutParams().width;
        filterMusicCheckboxImage.getLayoutParams().width = (int)(width * 0.045f);
        filterMusicCheckboxImage.getLayoutParams().height = filterMusicCheckboxImage.getLayoutParams().width;
        // The path view shares the progress bar width so the two line up.
        scanPathView.getLayoutParams().width = scanProgressbar.getLayoutParams().width;
        scanPathView.getLayoutParams().height = (int)(height * 0.15);
        ((RelativeLayout.LayoutParams)increasedMusicResultView.getLayoutParams()).topMargin = (int)(height * 0.008);
        scanButton.getLayoutParams().width = (int)(width * 0.42);
        scanButton.getLayoutParams().height = (int)(height * 0.06);
        ((RelativeLayout.LayoutParams)scanButton.getLayoutParams()).topMargin = (int)(height * 0.036);
        titleView.setTextSize(18.0f);
        scanPathView.setTextSize(12.0f);
        scanMusicResultView.setTextSize(13.5f);
        increasedMusicResultView.setTextSize(13.5f);
        filterMusicOptionText.setTextSize(12.5f);
        scanButton.setTextSize(15.0f);

    }

    protected void initData() {

        activityId = ActivityId.AutoScan;
        titleView.setText(R.string.auto_scan);
        scanning = false;
        canFilterMusic = true;
        // Baseline for the added-songs count in showScanResult.
        lastLocalMusicNumber = MusicFunction.getLocalMusicList().size();
        startScan = CommonFunction.getStringByResourceId(R.string.start_scan);
        cancelScan = CommonFunction.getStringByResourceId(R.string.cancel_scan);
        // One timer serves every scan: each scan schedules a fresh task on it, and onDestroy
        // cancels the timer itself.
        refreshScanProgressTimer = new Timer();

    }

    protected void onDestroy() {

        refreshScanProgressTimer.cancel();
        super.onDestroy();

    }

    protected void onResume() {

        super.onResume();
        instance = this;

    }

    protected void releaseMemory() {

        super.releaseMemory();
        // Clears the static reference, then cancels the animation, the timer task and the worker
        // so no scanning continues for this screen.
        instance = null;
        stopScan();

    }

    public void switchFilterMusic(View view) {

        // The option is locked while scanning because the flag goes to the worker only when a scan
        // starts. The checkbox selection and text color mirror the flag.
        if (!scanning) {
            if (canFilterMusic) {
                filterMusicCheckboxImage.setSelected(false);
                filterMusicOptionText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
                canFilterMusic = false;
            }
            else {
                filterMusicCheckboxImage.setSelected(true);
                filterMusicOptionText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
                canFilterMusic = true;
            }
        }

    }

    private void showScanProgress() {

        // Ticks that land after showScanResult has set scanning to false are ignored, so they do
        // not overwrite the result text.
        if (scanning) {
            StringBuilder tempStringBuilder = new StringBuilder(CommonFunction.getStringByResourceId(R.string.total_scan));
            tempStringBuilder.append(scanMusicNumber);
            tempStringBuilder.append(CommonFunction.getStringByResourceId(R.string.shou));
            tempStringBuilder.append(CommonFunction.getStringByResourceId(R.string.song));
            scanPathView.setText(scanPath);
            scanMusicResultView.setText(tempStringBuilder.toString());
            scanProgressbar.setProgress(scanProgress);
        }

    }

    private void showScanResult() {

        scanning = false;
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (refreshScanProgressTask != null) {
            refreshScanProgressTask.cancel();
            refreshScanProgressTask = null;
        }
        int nowLocalMusicNumber = MusicFunction.getLocalMusicList().size();
        // Audio files reported by the media scanner but absent from the library count as filtered.
        // For example, 120 reported and 100 in the library gives 20, and a negative difference is
        // clamped to 0 below.
        int filterNumber = scanMusicNumber - nowLocalMusicNumber;
        // For example, 90 songs before and 100 now gives 10 added. The line is only shown when
        // positive, and startScan cleared it.
        int increasedMusicNumber = nowLocalMusicNumber - lastLocalMusicNumber;
        lastLocalMusicNumber = nowLocalMusicNumber;
        if (filterNumber < 0) {
            filterNumber = 0;
        }

        StringBuilder tempStringBuilder = new StringBuilder(CommonFunction.getStringByResourceId(R.string.total_scan));
        tempStringBuilder.append(nowLocalMusicNumber);
        tempStringBuilder.append(CommonFunction.getStringByResourceId(R.string.shou));
        tempStringBuilder.append(CommonFunction.getStringByResourceId(R.string.song));
        tempStringBuilder.append("   ");
        tempStringBuilder.append(CommonFunction.getStringByResourceId(R.string.filter_for_you));
        tempStringBuilder.append(filterNumber);
        tempStringBuilder.append(CommonFunction.getStringByResourceId(R.string.shou));
        tempStringBuilder.append(CommonFunction.getStringByResourceId(R.string.music_clip));
        scanImage.setImageResource(R.drawable.scan_one);
        // By now the worker has set scanProgress to 50000 (full) on a normal finish, or to 0 after
        // a cancel.
        scanProgressbar.setProgress(scanProgress);
        scanPathView.setText("");
        scanMusicResultView.setText(tempStringBuilder.toString());
        if (increasedMusicNumber > 0) {
            increasedMusicResultView.setText(CommonFunction.getStringByResourceId(R.string.increase_song) + increasedMusicNumber + CommonFunction.getStringByResourceId(R.string.shou));
        }
        scanButton.setText(startScan);
        scanButton.setEnabled(true);

    }

    /**
     * Cancels the animation, timer task and worker, but leaves scanning true and the button
     * disabled. The worker still ends its run and sends finishScan, and showScanResult then
     * restores the controls.
     */
    private void stopScan() {

        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (refreshScanProgressTask != null) {
            refreshScanProgressTask.cancel();
            refreshScanProgressTask = null;
        }
        if (autoScanThread != null) {
            autoScanThread.stopScan();
            autoScanThread = null;
        }
        scanImage.setImageResource(R.drawable.scan_one);
        scanButton.setText(startScan);

    }

    private void startScan() {

        scanning = true;
        scanMusicNumber = 0;
        scanProgress = 0;
        scanPath = "";
        scanProgressbar.setProgress(scanProgress);
        // The maximum is 50000 while file counting stops at 45000, so the walk fills at most 90%
        // of the bar. The worker sets 50000 when it ends normally.
        scanProgressbar.setMaxProgress(50000);
        scanPathView.setText(scanPath);
        scanMusicResultView.setText("");
        increasedMusicResultView.setText("");
        // The animation resource becomes the image's drawable, which is then cast to
        // AnimationDrawable so it can be started.
        scanImage.setImageResource(R.anim.scan_music);
        animationDrawable = (AnimationDrawable) scanImage.getDrawable();
        animationDrawable.start();
        // startThread stops any previous worker before launching this one.
        autoScanThread = AutoScanThread.startThread(canFilterMusic);
        refreshScanProgressTask = new RefreshScanProgressTask();
        // A delay of 0 makes the first refresh immediate, then one follows every 100 ms until the
        // task is cancelled.
        refreshScanProgressTimer.schedule(refreshScanProgressTask, 0, scanProgressShowDuration);
        scanButton.setText(cancelScan);
        scanButton.setEnabled(true);

    }

    public void scan(View view) {

        // Disabled first so a second tap cannot act twice. startScan re-enables it at once, while
        // a cancel waits for showScanResult.
        scanButton.setEnabled(false);
        if (scanning) {
            stopScan();
        }
        else {
            startScan();
        }

    }

    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {

        switch (notifyUIOperateType) {
            case refreshScanProgress: {
                showScanProgress();
                break;
            }
            case finishScan: {
                showScanResult();
                break;
            }
        }

    }

    private class RefreshScanProgressTask extends TimerTask {

        public void run() {

            // Runs on the timer's thread, so it touches no views itself and passes the refresh
            // code to the current instance.
            UpdateFunction.NotifyHandleUIOperate(instance, refreshScanProgress);

        }

    }

    /**
     * Each started worker takes a generation number from topAutoScanThreadNumber. Only the worker
     * whose number is still the highest counts callbacks or finishes the scan, so a superseded run
     * goes quiet even if its callbacks arrive late.
     */
    private static class AutoScanThread implements Runnable {

        private boolean stop;
        private int nowAutoScanThreadNumber;
        private boolean canFilterMusic;
        private MediaScannerConnection.OnScanCompletedListener onScanCompletedListener;
        private int maxFileCount;
        private int musicFileSuffixArrayLength;
        private int scanMusicNumber;
        /**
         * Written by scanner callbacks and read by the wait loop on the worker thread.
         */
        private volatile int scanCompletedMusicNumber;
        private static AutoScanThread instance;
        private static int topAutoScanThreadNumber = 0;

        private AutoScanThread(boolean canFilterMusic, int nowAutoScanThreadNumber) {

            this.canFilterMusic = canFilterMusic;
            this.nowAutoScanThreadNumber = nowAutoScanThreadNumber;

        }

        /**
         * Synchronized so the counter increment, stopping the old worker and replacing instance
         * happen as one step. For example, the second start gets number 2, and the first worker,
         * numbered 1, can no longer finish.
         */
        public synchronized static AutoScanThread startThread(boolean canFilterMusic) {

            topAutoScanThreadNumber++;
            if (instance != null) {
                instance.stopScan();
            }
            instance = new AutoScanThread(canFilterMusic, topAutoScanThreadNumber);
            TelreNixThreadPool.getThreadPool().addCachedTask(instance);
            return instance;

        }

        public void run() {

            maxFileCount = 45000;
            musicFileSuffixArrayLength = Constant.MusicFileSuffixArray.length;
            scanMusicNumber = 0;
            scanCompletedMusicNumber = 0;
            onScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String path, Uri uri) {

                    // Callbacks can come from the media scanner on another thread, so increments
                    // are serialized on this worker.
                    synchronized (AutoScanThread.this) {
                        // Drops callbacks from a stopped or superseded scan so they cannot change
                        // the count shown for the current one.
                        if (nowAutoScanThreadNumber == topAutoScanThreadNumber && !stop) {
                            scanCompletedMusicNumber ++;
                            // Qualified because this class has its own scanMusicNumber, which
                            // counts files requested rather than completed.
                            AutoScanActivity.scanMusicNumber = scanCompletedMusicNumber;
                        }
                    }

                }

            };

            //媒体库扫描本地所有歌曲
            try {
                mediaScan(Environment.getExternalStorageDirectory().getAbsolutePath());
                // Scanner results arrive asynchronously, so the worker polls once a second until
                // every requested file has reported back or the scan is stopped.
                while (scanMusicNumber != scanCompletedMusicNumber && !stop) {
                    Thread.sleep(1000);
                }
            }
            catch (Exception e) {
                LogFunction.error("扫描本地歌曲异常", e.toString());
            }

            //获取歌曲信息并入本地库
            if (nowAutoScanThreadNumber == topAutoScanThreadNumber) {
                // Runs after a cancel too, so files already reported are still merged, using the
                // filter choice made at start.
                getMusicFinish();
                if (stop) {
                    scanProgress = 0;
                }
                else {
                    scanProgress = 50000;
                }
                // Uses the activity's static instance. The unqualified instance on the next line
                // is this class's own, and clearing it leaves the next startThread no finished
                // worker to stop.
                UpdateFunction.NotifyHandleUIOperate(AutoScanActivity.instance, finishScan);
                instance = null;
            }

        }

        public void stopScan() {

            // Only raises the flag; the walk, the wait loop and the callbacks check it and wind
            // down on their own.
            stop = true;

        }

        private void mediaScan(String scanPath) {

            mediaScan(new File(scanPath));

        }

        private void mediaScan(File scanDirectory) {

            File[] scanFileArray = scanDirectory.listFiles();
            // unreadable directories yield null
            if (scanFileArray == null) {
                return;
            }
            // Depth-first: each subdirectory is walked fully before the next entry.
            for (File scanFile : scanFileArray) {
                if (stop) {
                    break;
                }
                if (scanFile == null) {
                    continue;
                }
                if (scanFile.isDirectory()) {
                    mediaScan(scanFile);
                }
                else if (scanFile.isFile()) {
                    String scanPath = scanFile.getAbsolutePath();
                    // Lowercased with a fixed locale so suffix matching does not depend on the
                    // device language.
                    String lowerCaseScanPath = scanPath.toLowerCase(Locale.US);
                    // The cap keeps the walk below the bar's maximum of 50000, leaving the last
                    // step to the finish.
                    if (scanProgress < maxFileCount) {
                        scanProgress++;
                    }
                    // Qualified because the local scanPath shadows the activity's static field.
                    AutoScanActivity.scanPath = scanPath;
                    for (int i = 0; i < musicFileSuffixArrayLength; i ++) {
                        if (lowerCaseScanPath.endsWith(Constant.MusicFileSuffixArray[i])) {
                            // Counted before the request so the wait loop knows how many callbacks
                            // to expect. The break stops at the first matching suffix, so each
                            // file is requested once.
                            scanMusicNumber ++;
                            MediaScannerConnection.scanFile(TelreNixApplication.getInstance(), new String[]{scanPath}, null, onScanCompletedListener);
                            break;
                        }
                    }
                }
            }

        }

        /**
         * Hands the filter choice made at scan start to the library merge step.
         */
        private void getMusicFinish() {

            MusicFunction.scanLocalMusicFinish(canFilterMusic);

        }

    }

}
