package com.telrenix.Tool.Recorder.Mp3;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import ca.uol.aig.fftpack.RealDoubleFFT;

import com.czt.mp3recorder.util.LameUtil;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.UploadHelper.RecordDataUploadHelper;
import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.PermissionFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.telrenix.Tool.Service.CommandService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the microphone at 44100 Hz mono on one pooled thread. It encodes the audio to MP3 and a
 * temporary PCM file, scans it for an 18500 Hz tone that signals SuperEA button presses, or does
 * both.
 */
public class MP3Recorder {
    /**
     * 编码位数
     */
    private static final PCMFormat pcmFormat = PCMFormat.PCM_16BIT;
    /**
     * 在一个声音采样周期中，采样的数据数量
     */
    private int realSampleNumberInOneDuration;
    /**
     * 在一个声音采样周期中，要转换的位置数据在采样数据中的距离
     */
    private int toTransformLocationDuration;
    /**
     * 在声音采样中用的缓存的数据数量，这个在初始化时考虑了安全距离，保证采样周期中的所有采样数据都能被传进采样数组中
     */
    private int audioRecordBufferSize;
    /**
     * 调用read函数时一次性读取的音频数据短整型
     */
    private short[] audioRecordBuffer;
    /**
     * 采样周期的时间（毫秒）
     */
    private static final int sampleDuration = 100;
    /**
     * 实际的采样周期时间，按照音频采样的数字进行划分，实际的采样周期时间可能大于100ms
     */
    private int realSampleDuration;
    /**
     * 在实际的采样周期末尾休眠的时间，这个数字提前计算是方便实际运行时不需要重复计算
     */
    private static final int recordSleepDuration = sampleDuration * 5;
    /**
     * FFT计算的点的数量，最好是2的整数次幂，否则运行速度会大幅度下降
     */
    public static final int toTransformSize = 128;
    /**
     * 量化数据的基准
     */
    private static final int toTransformBaseValue = 32767;
    /**
     * 要转换的位置的数量
     */
    private static final int toTransformLocationNumber = 3;
    /**
     * 若测到高频噪声，峰值的这么多倍大于其余数据的平均值就算识别通过,目前定为5%
     */
    private static final float maxOffsetValue = (float) 0.05;
    /**
     * 若测到高频噪声，则在之后接收多少个超级耳机按钮交互周期的命令
     */
    private static final int receiveSuperEaCycleNumber = 10;
    /**
     * 正在接收超级耳机按钮数据的时候，剩余接收数据的数量
     */
    private int restReceiveSuperEaCycleNumber = receiveSuperEaCycleNumber;
    /**
     * 当前是否等待接收超级耳机按钮交互数据流
     */
    private boolean waitReceiveSuperEa;
    /**
     * Allowed relative distance from the goal frequency; at 18500 Hz this is plus or minus 1850
     * Hz.
     */
    private double errorRate = 0.10;
    /**
     * 判断按钮长按的采样周期数量
     */
    private static final int judgeLongClickNumber = 15;
    /**
     * 目标频率值
     */
    private static final int goalDataFrequency = 18500;
    /**
     * 傅里叶变化对象
     */
    private RealDoubleFFT transformer;
    /**
     * 录制线程
     */
    private RecordThread recordThread;
    /**
     * 音频振幅
     */
    private double amplitude;
    /**
     * 实际录音用的对象
     */
    private AudioRecord audioRecord = null;
    /**
     * 表示上次连续监听中识别的是否为长按的状态
     */
    private boolean lastLongPressed;
    /**
     * 超级耳机按键状态字符串对象
     */
    private ArrayList<Integer> superEAHeadsetPressStateList;
    /**
     * 超级耳机按键状态字符串
     */
    private StringBuilder superEAHeadsetPressStateStringBuilder;
    /**
     * 录音采样数据转换字符串
     */
    private StringBuilder recordTransformValueStringBuilder;
    /**
     * Position-notification period in frames, and also the unit the record buffer size is rounded
     * up to.
     */
    private static final int FRAME_COUNT = 160;

    public MP3Recorder() {
        init();
    }

    private void init() {
        superEAHeadsetPressStateList = new ArrayList<>();
        recordTransformValueStringBuilder = new StringBuilder();
        superEAHeadsetPressStateStringBuilder = new StringBuilder();
        initAudioRecord();
        transformer = new RealDoubleFFT(toTransformSize);
        recordThread = new RecordThread();
        TelreNixThreadPool.getThreadPool().addCachedTask(recordThread);
    }

    private void initAudioRecord() {
        int mindBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, pcmFormat.getAudioFormat());
        // Start from a tenth of a second of audio, 44100 frames per second times bytes per frame,
        // and take the platform minimum instead if it is larger. At 2 bytes per frame this is 8820
        // bytes.
        audioRecordBufferSize = 44100 * pcmFormat.getBytesPerFrame() / 10;
        if (mindBufferSize > audioRecordBufferSize) {
            this.audioRecordBufferSize = mindBufferSize;
        }
        int bytesPerFrame = pcmFormat.getBytesPerFrame();
        int frameSize = audioRecordBufferSize / bytesPerFrame;
        // Round the frame count up to a multiple of FRAME_COUNT so that a full read ends on a
        // position-notification boundary. For example, 4410 frames leaves 90 over, so it grows to
        // 4480 frames, which is 8960 bytes at 2 bytes per frame.
        if (frameSize % FRAME_COUNT != 0) {
            frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
            audioRecordBufferSize = frameSize * bytesPerFrame;
        }
        audioRecordBuffer = new short[audioRecordBufferSize];
        // This is integer division. With 8960 bytes at 2 bytes per frame it gives 101 ms, which is
        // 4454 samples per period, with windows 1484 samples apart.
        realSampleDuration = 1000 * audioRecordBufferSize / (44100 * pcmFormat.getBytesPerFrame());
        // 每毫秒采样44.1个数据
        realSampleNumberInOneDuration = (int) (realSampleDuration * 44.1);
        toTransformLocationDuration = realSampleNumberInOneDuration / toTransformLocationNumber;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_MONO,
                pcmFormat.getAudioFormat(),
                audioRecordBufferSize);
    }

    public void release() {
        if (recordThread != null) {
            recordThread.release();
        }
    }

    public void startRecordCommand() {
    }

    public void stopRecordCommand() {
        recordThread.stopRecordCommand();
    }

    /**
     * Returns false and shows a toast if the encoder could not be started. Reading itself begins
     * on the record thread's next poll.
     */
    public boolean startRecordVoice(File file) {
        boolean ok = false;
        try {
            recordThread.startRecordVoice(file);
            ok = true;
        } catch (Exception e) {
            LogFunction.error("开始录音异常", e);
            CommonFunction.showToast("初始化录音失败", "MP3Recorder");
        }
        return ok;
    }

    public boolean stopRecordVoice() {
        if (recordThread != null) {
            recordThread.stopRecordVoice();
        }
        return true;
    }

    /**
     * 计算音频数据的平均振幅
     */
    private void calculateRealVolume(short[] buffer, int readSize) {
        // An int is enough here: 8960 samples of at most 32768 each sum to under 300 million.
        // Integer division drops the fraction before amplitude is stored.
        int sum = 0;
        for (int i = 0; i < readSize; i++) {
            sum += Math.abs(buffer[i]);
        }
        if (readSize > 0) {
            amplitude = sum / readSize;
        }
    }


    public int getVolume() {
        // The cast applies to the square root before scaling; an amplitude of 3600 gives 60 * 9 /
        // 60 = 9.
        return (int) Math.sqrt(amplitude) * 9 / 60;
    }

    /**
     * 判断噪声频率与目标频率的差值是否在预测值的10%以内，若是则识别通过
     *
     * @param realNumber 实际的频率值
     * @param goalNumber 希望得到的频率值
     */
    private boolean FaultTolerant(long realNumber, long goalNumber) {
        return Math.abs(realNumber - goalNumber) <= Math.abs(goalNumber) * errorRate;
    }

    /**
     * 识别音频数据中是否有高频噪声
     */
    private boolean recognizeAudio(double[] toTransform) {
        int maxToTransformLocation = 0;
        boolean value = false;
        double maxToTransformValue = 0;
        double transformSumValue = 0;
        for (int j = 0; j < toTransformSize; j++) {
            // A magnitude of 1 or less never becomes the peak. If no value exceeds 1, the location
            // stays 0, which maps to 0 Hz, so recognition fails.
            if (Math.abs(toTransform[j]) > 1 && Math.abs(toTransform[j]) >= maxToTransformValue) {
                maxToTransformValue = Math.abs(toTransform[j]);
                maxToTransformLocation = j;
            }
            transformSumValue += Math.abs(toTransform[j]);
        }
        // Index j maps to 44100 * j / 256 Hz, about 172 Hz per step. With the 10% tolerance only
        // indices 97 to 118 pass, for example 107 gives 18432 Hz.
        if (FaultTolerant((int) (44100 * maxToTransformLocation / (double) (toTransformSize * 2)), goalDataFrequency)) {
            double transformAverageValue = 0;
            // Away from the edges, the five values around the peak are left out of the average so
            // that spread into neighbouring bins does not raise the background.
            if (maxToTransformLocation > 1 && maxToTransformLocation < toTransformSize - 2) {
                double maxValue = Math.abs(toTransform[maxToTransformLocation - 2]) + Math.abs(toTransform[maxToTransformLocation - 1]) + Math.abs(toTransform[maxToTransformLocation]) + Math.abs(toTransform[maxToTransformLocation + 1]) + Math.abs(toTransform[maxToTransformLocation + 2]);
                transformAverageValue = (transformSumValue - (maxValue)) / (toTransformSize - 5);
            } else {
                transformAverageValue = (transformSumValue - toTransform[maxToTransformLocation]) / (toTransformSize - 1);
            }
            // This passes when the background average is below 5% of the peak, so the peak must be
            // more than 20 times the average.
            if (maxOffsetValue * maxToTransformValue > transformAverageValue) {
                value = true;
                LogFunction.log("获取到18500kHZ附近的音频数据", "识别通过");
                if (!waitReceiveSuperEa) {
                    waitReceiveSuperEa = true;
                }
            }
        }
        return value;
    }

    /**
     * 处理录制的音频数据，决策当前是否收到了超级耳机的信号
     */
    private synchronized void handleAudioRecord(short[] audioRecordBuffer) {
        // Three 128-sample windows start at 0, toTransformLocationDuration and twice that. Because
        // ft works in place, the array is refilled before each window.
        double[] toTransform = new double[toTransformSize];
        for (int i = 0; i < toTransformLocationNumber; i++) {
            int toTransformBeginLocation = toTransformLocationDuration * (i + 0);
            for (int j = 0; j < toTransformSize; j++) {
                toTransform[j] = (double) audioRecordBuffer[j + toTransformBeginLocation] / toTransformBaseValue;
            }
            transformer.ft(toTransform);
            boolean isGoalFrequency = recognizeAudio(toTransform);
            int superEAHeadsetPressState = (isGoalFrequency ? 1 : 0);
            // This is checked after recognizeAudio, so the window that started the listening is
            // itself recorded as a 1.
            if (waitReceiveSuperEa) {
                superEAHeadsetPressStateList.add(superEAHeadsetPressState);
                superEAHeadsetPressStateStringBuilder.append(superEAHeadsetPressState).append(";");
                for (int j = 0; j < toTransformSize; j++) {
                    recordTransformValueStringBuilder.append((int) (Math.abs(toTransform[j]) * 1000));
                    if (j < toTransformSize - 1) {
                        recordTransformValueStringBuilder.append(",");
                    }
                }
                recordTransformValueStringBuilder.append(";");
            }
        }
        // This counts reads, not windows. Ten reads give 30 states before the pattern is judged
        // and the collected data is uploaded and cleared.
        if (waitReceiveSuperEa) {
            restReceiveSuperEaCycleNumber--;
            if (restReceiveSuperEaCycleNumber == 0) {
                restReceiveSuperEaCycleNumber = receiveSuperEaCycleNumber;
                waitReceiveSuperEa = false;
                judgeEACommand(superEAHeadsetPressStateList);
                RecordDataUploadHelper.UploadRecordData(recordTransformValueStringBuilder.toString(), superEAHeadsetPressStateStringBuilder.toString());
                recordTransformValueStringBuilder = new StringBuilder();
                superEAHeadsetPressStateStringBuilder = new StringBuilder();
                superEAHeadsetPressStateList.clear();
            }
        }
    }

    /**
     * Turns a list of 0/1 window states into one command. A run of 1s is one press: at least
     * judgeLongClickNumber states is a long press, and fewer counts as a click. One, two or three
     * clicks start the matching CommandService action; any other count sends nothing.
     */
    private void judgeEACommand(ArrayList<Integer> superEAHeadsetPressStateList) {
        if (superEAHeadsetPressStateList == null) {
            return;
        }
        boolean longPress = false, spacePress = true;
        int receiveSuperEaNumber = 0, continuePressNumber = 0;
        int superEAHeadsetPressStateListSize = superEAHeadsetPressStateList.size();
        for (int i = 0; i < superEAHeadsetPressStateListSize; i++) {
            switch (superEAHeadsetPressStateList.get(i)) {
                case 0:
                    if (continuePressNumber != 0) {
                        // Only the first 0 after a run is absorbed into that run as a gap.
                        // spacePress is never set back to true within the call, so later single
                        // gaps end their run.
                        if (spacePress) {
                            continuePressNumber++;
                            spacePress = false;
                        } else {
                            if (continuePressNumber >= judgeLongClickNumber) {
                                longPress = true;
                            } else {
                                receiveSuperEaNumber++;
                            }
                            continuePressNumber = 0;
                        }
                    }
                    break;
                case 1:
                    continuePressNumber++;
                    break;
                default:
                    break;
            }
        }
        // A run still open at the end needs more than judgeLongClickNumber states, one more than a
        // run ended inside the loop.
        if (continuePressNumber > judgeLongClickNumber) {
            longPress = true;
        } else if (continuePressNumber != 0) {
            receiveSuperEaNumber++;
        }
        // After a long press, the next judgement sends nothing and only updates this flag, so a
        // press held across two listening spans fires once.
        if (lastLongPressed) {
            lastLongPressed = longPress;
        } else {
            Intent intent = new Intent(TelreNixApplication.getInstance(), CommandService.class);
            if (longPress) {
                intent.setAction(ActionData.SuperEALongClick);
                TelreNixApplication.getInstance().startService(intent);
                lastLongPressed = true;
            } else {
                switch (receiveSuperEaNumber) {
                    case 1:
                        intent.setAction(ActionData.SuperEAOneClick);
                        TelreNixApplication.getInstance().startService(intent);
                        break;
                    case 2:
                        intent.setAction(ActionData.SuperEATwoClick);
                        TelreNixApplication.getInstance().startService(intent);
                        break;
                    case 3:
                        intent.setAction(ActionData.SuperEAThreeClick);
                        TelreNixApplication.getInstance().startService(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class RecordThread implements Runnable {
        /**
         * 当前线程是否处于存活状态当中
         */
        private volatile boolean running = true;
        /**
         * 是否开启了超级耳机命令语音监控
         */
        private volatile boolean recordCommand;
        /**
         * 是否开始了录音
         */
        private volatile boolean recordVoice;
        /**
         * PCM转MP3实现类
         */
        private volatile DataEncodeThread dataEncodeThread;
        /**
         * 是否正在读取录音: from a session's start until it stops the encoder
         */
        private volatile boolean readingSession;

        public RecordThread() {
        }

        /**
         * 开始录音，初始化lame库并开始编码线程，再将音频缓冲通过Handler发送到编码线程完成录音操作
         *
         * @param file 录制的音频文件
         */
        public synchronized void startRecordVoice(File file) throws IOException {
            if (running) {
                // Sets mono input and output at 44100 Hz; the remaining arguments set the
                // encoder's bitrate and quality.
                LameUtil.init(44100, 1, 44100, 64, 7);
                dataEncodeThread = new DataEncodeThread(file, audioRecordBufferSize);
                dataEncodeThread.start();
                AudioRecord record = audioRecord;
                if (record != null) {
                    record.setRecordPositionUpdateListener(dataEncodeThread, dataEncodeThread.getHandler());
                    record.setPositionNotificationPeriod(FRAME_COUNT);
                }
                recordVoice = true;
            }
        }

        public void stopRecordVoice() {
            DataEncodeThread encodeThread = dataEncodeThread;
            recordVoice = false;
            // A reading session stops the encoder after its current read, then closes the PCM file.
            // Waiting for the encoder keeps a compose started on recordVoiceFinish from taking
            // LameUtil's one encoder, and the take's last blocks, while the encoder still runs.
            if (encodeThread != null && readingSession) {
                try {
                    encodeThread.join();
                } catch (InterruptedException e) {
                    LogFunction.error("停止录音异常", e);
                }
            }
        }

        public void startRecordCommand() {
            if (running) {
                recordCommand = true;
            }
        }

        public void stopRecordCommand() {
            recordCommand = false;
        }

        /**
         * Clearing the flags ends the current session after its next read; running set to false
         * then ends the outer loop.
         */
        public void release() {
            running = false;
            recordCommand = false;
            recordVoice = false;
        }

        private void NoRecordPermission() {
            PermissionFunction.ShowCheckPermissionDialog();
            stopRecordCommand();
            stopRecordVoice();
        }

        @Override
        public void run() {
            while (running) {
                if (recordCommand || recordVoice) {
                    // A new AudioRecord is made for every session and released when both flags
                    // turn false, so the microphone is held only while recording or listening.
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            44100, AudioFormat.CHANNEL_IN_MONO,
                            pcmFormat.getAudioFormat(),
                            audioRecordBufferSize);
                    // Reattaches the encoder listener, because the object set up in
                    // startRecordVoice is replaced here.
                    if (dataEncodeThread != null) {
                        audioRecord.setRecordPositionUpdateListener(dataEncodeThread, dataEncodeThread.getHandler());
                        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
                    }
                    try {
                        audioRecord.startRecording();
                    } catch (Exception e) {
                        // Without the microphone both flags are cleared, so the outer loop does
                        // not retry; continue skips the sleep.
                        audioRecord.release();
                        audioRecord = null;
                        NoRecordPermission();
                        continue;
                    }

                    BufferedOutputStream bufferedOutputStream = FileFunction.GetBufferedOutputStreamFromFile(Behavior.GetTempVoicePcmUrl());
                    readingSession = true;
                    while (recordCommand || recordVoice) {
                        /**
                         * 一次性读取缓冲区中的所有数据并进行合并处理
                         */
                        int audioRecordReadDataSize = audioRecord.read(audioRecordBuffer, 0, audioRecordBufferSize);
                        if (audioRecordReadDataSize > 0) {
                            synchronized (this) {
                                if (dataEncodeThread != null) {
                                    if (recordVoice) {
                                        dataEncodeThread.addTask(audioRecordBuffer, audioRecordReadDataSize);
                                        calculateRealVolume(audioRecordBuffer, audioRecordReadDataSize);
                                    } else {
                                        Message msg = Message.obtain(dataEncodeThread.getHandler(), 1);
                                        msg.sendToTarget();
                                        dataEncodeThread = null;
                                    }
                                }
                            }
                            if (recordCommand) {
                                handleAudioRecord(audioRecordBuffer);
                            }
                            if (recordVoice && bufferedOutputStream != null) {
                                try {
                                    // writes the data to file from buffer stores the voice buffer
                                    byte bytes[] = CommonFunction.GetByteBuffer(audioRecordBuffer, audioRecordReadDataSize, Variable.isBigEnding);
                                    bufferedOutputStream.write(bytes);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A non-positive read is treated as missing permission, and clearing
                            // both flags ends this session.
                            NoRecordPermission();
                        }
                    }
                    // Sends the same end message when both flags stop while encoding is still
                    // running.
                    synchronized (this) {
                        if (dataEncodeThread != null && !recordVoice) {
                            Message msg = Message.obtain(dataEncodeThread.getHandler(), 1);
                            msg.sendToTarget();
                            dataEncodeThread = null;
                        }
                    }
                    readingSession = false;
                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                try {
                    // When idle the loop polls every 500 ms, so a start request can wait up to
                    // that long before reading begins.
                    Thread.sleep(recordSleepDuration);
                } catch (InterruptedException e) {
                    LogFunction.error("录制语音线程异常", e);
                }
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }
}
