package com.telrenix.Tool.Recorder.Mp3;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;
import com.telrenix.Tool.Function.LogFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Encodes the PCM blocks the record thread hands over to MP3 through LameUtil and writes them to
 * the file. One block is encoded at each record-position notification; message 1 encodes the rest,
 * flushes and closes the encoder and the file, and ends the thread.
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    private static final int PROCESS_STOP = 1;

    private final FileOutputStream fileOutputStream;
    private final byte[] mp3Buffer;
    private final ConcurrentLinkedQueue<short[]> tasks = new ConcurrentLinkedQueue<>();
    private Handler handler;

    /**
     * @param bufferSize the most samples one block holds
     */
    public DataEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        fileOutputStream = new FileOutputStream(file);
        mp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
    }

    /** Waits for the thread's looper, so call it after start(). */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == PROCESS_STOP) {
                        while (processData()) {
                        }
                        flushAndRelease();
                        getLooper().quit();
                    }
                }
            };
        }
        return handler;
    }

    /** The block is copied, as the record thread reuses its buffer. */
    public void addTask(short[] data, int size) {
        tasks.add(Arrays.copyOf(data, size));
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        processData();
    }

    private boolean processData() {
        short[] task = tasks.poll();
        if (task == null) {
            return false;
        }
        write(LameUtil.encode(task, task, task.length, mp3Buffer));
        return true;
    }

    private void flushAndRelease() {
        write(LameUtil.flush(mp3Buffer));
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            LogFunction.error("关闭MP3文件异常", e);
        }
        LameUtil.close();
    }

    private void write(int length) {
        if (length > 0) {
            try {
                fileOutputStream.write(mp3Buffer, 0, length);
            } catch (IOException e) {
                LogFunction.error("写入MP3文件异常", e);
            }
        }
    }
}
