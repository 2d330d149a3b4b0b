/*
 * Downloads one song on the cached pool. It resolves an http listen URL, falling back to the
 * server's record for the song id, and streams the body into the temp path while throttling
 * progress updates. It then either renames the temp file to the downloaded path and reports
 * success, or deletes it and reports failure. stop() from another thread ends the copy at the next
 * buffer, and a stopped download deletes its temp file and reports nothing.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Model.Helper.DownloadMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载音乐线程: downloads the song's listen file to a temp file, renames it to the downloaded path
 * and reports to DownloadMusicHelper.
 */
public class MusicDownloadThread implements Runnable {
    private final int downloadBufferSize = 8 * 1024;
    /**
     * Progress is reported at most once per 500 ms, not once for every 8 KB buffer.
     */
    private final int downloadProgressNotifyDuration = 500;

    private TelreNixMusic music;
    private boolean fromHand;
    /**
     * volatile so that a stop() called from another thread is seen by the download loop.
     */
    private volatile boolean stop;

    private MusicDownloadThread(TelreNixMusic music, boolean fromHand) {
        this.music = music;
        this.fromHand = fromHand;
    }

    public static MusicDownloadThread startThread(TelreNixMusic music, boolean fromHand) {
        MusicDownloadThread musicDownloadThread = new MusicDownloadThread(music, fromHand);
        TelreNixThreadPool.getThreadPool().addCachedTask(musicDownloadThread);
        return musicDownloadThread;
    }

    public void stop() {
        stop = true;
    }

    @Override
    public void run() {
        String musicUrl = music.getListenFile();
        if (!CommonFunction.IsHttpUrl(musicUrl)) {
            // A non-http listen file is looked up again on the server by song id; a missing server
            // record leaves musicUrl null.
            TelreNixMusic baseMusic = TelreNixMusic.getBaseMusicFromServer(music.getSongId());
            musicUrl = baseMusic == null ? null : baseMusic.getListenFile();
        }
        String tempPath = music.getDownloadMusicTempPath();
        boolean downloadSuccess = false;
        HttpURLConnection connection = FileFunction.GetOnlineFileConnection(musicUrl);
        try {
            // Only a 200 response is copied; any other code, or a null connection, leaves
            // downloadSuccess false and leads to the failure branch.
            if (connection != null && connection.getResponseCode() == 200) {
                // -1 when the server sends no length, in which case progress updates are skipped.
                int fileSize = connection.getContentLength();
                int downloadByte = 0;
                long lastTime = 0;
                byte[] buffer = new byte[downloadBufferSize];
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(tempPath)) {
                    int readLength;
                    while (!stop && (readLength = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, readLength);
                        downloadByte += readLength;
                        long nowTime = System.currentTimeMillis();
                        if (fileSize > 0 && nowTime - lastTime > downloadProgressNotifyDuration) {
                            // Multiplies as long before dividing so large files cannot overflow
                            // int, e.g. 1,500,000 of 3,000,000 bytes gives 50.
                            music.setDownloadProgress((int) (downloadByte * 100L / fileSize));
                            UpdateFunction.UpdateDownloadMusicState();
                            lastTime = nowTime;
                        }
                    }
                }
                // True only when the loop ended because the stream ran out, not because stop was
                // set.
                downloadSuccess = !stop;
            }
        } catch (Exception e) {
            LogFunction.error("下载音乐异常:" + musicUrl, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A stop overrides every other outcome: the partial file is removed and neither success
        // nor failure is reported.
        if (stop) {
            FileFunction.DeleteFile(tempPath);
        } else if (downloadSuccess) {
            FileFunction.RenameFile(tempPath, music.getDownloadedMusicPath());
            DownloadMusicHelper.DownloadSuccess(music);
            MusicFunction.ScanDownloadMusic(music.getDownloadedMusicPath());
        } else {
            FileFunction.DeleteFile(tempPath);
            // Only downloads the user started show a toast; every failure still reports to
            // DownloadMusicHelper.
            if (fromHand) {
                UpdateFunction.ShowToastFromThread("下载歌曲失败");
            }
            DownloadMusicHelper.DownloadFail(music);
        }
    }
}
