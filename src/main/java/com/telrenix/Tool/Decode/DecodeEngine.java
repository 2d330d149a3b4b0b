/*
 * Decodes the first track of a song file into PCM, converts it to mono and writes the bytes
 * between a start and an end second to a temporary file, reporting progress and the outcome on the
 * main thread. beginDecodeMusicFile runs decodeMusicFile on the calling thread. That method opens
 * the source, fetching a replacement listen file from the server if the stored path fails, reads
 * the track format and configures a MediaCodec. It then hands the extractor and codec to
 * getDecodeData, which pumps samples through the codec, passes each written chunk through
 * ConvertChannelNumber and releases both. No state is kept between calls.
 */
package com.telrenix.Tool.Decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.DecodeOperateInterface;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 解码引擎
 */

@SuppressWarnings("deprecation")
public class DecodeEngine {
    private static DecodeEngine instance = null;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each constructing one.
     */
    public static DecodeEngine getInstance() {
        if (instance  ==  null) {
            synchronized (DecodeEngine.class) {
                if (instance  ==  null) {
                    instance = new DecodeEngine();
                }
            }
        }
        return instance;
    }

    private DecodeEngine() {
    }

    /**
     * Decoding runs synchronously on the caller's thread, so this returns only after the file has
     * been written; only progress updates and the final decodeSuccess or decodeFail callback are
     * posted to the main looper.
     */
    public void beginDecodeMusicFile(TelreNixMusic playingMusic, int decodeStartSecond, int needPlaySecond, DecodeOperateInterface decodeOperateInterface) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean decodeResult = decodeMusicFile(playingMusic, decodeStartSecond, needPlaySecond, handler, decodeOperateInterface);
        //在主线程通知解码结果
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (decodeResult) {
                    decodeOperateInterface.decodeSuccess();
                }else{
                    decodeOperateInterface.decodeFail();
                }
            }
        });

    }

    /**
     * Returns false, after releasing what it created, when the source cannot be opened or
     * refreshed, the first track is not audio, or no decoder can be created or configured;
     * otherwise the extractor and codec pass to getDecodeData, which releases them.
     */
    private boolean decodeMusicFile(TelreNixMusic playingMusic, int decodeStartSecond, int needPlaySecond, Handler handler, DecodeOperateInterface decodeOperateInterface) {
        MediaExtractor extractor = new MediaExtractor();
        String musicFile = playingMusic.getPlayFile();
        try {
            extractor.setDataSource(musicFile);
        } catch (Exception e) {
            //路径无效时从服务器重新获取试听文件路径
            LogFunction.error("设置解码音频文件路径错误", e);
            // Only songs with a positive id get a retry: the server's listen file replaces the
            // path, is stored back on playingMusic so later calls use it, and is opened in place
            // of the failed one.
            long songId = playingMusic.getSongId();
            if (songId > 0) {
                try {
                    //从服务器获取歌曲信息
                    TelreNixMusic baseMusic = TelreNixMusic.getBaseMusicFromServer(songId);
                    if (baseMusic == null) {
                        extractor.release();
                        return false;
                    }
                    musicFile = baseMusic.getListenFile();
                    playingMusic.setListenFile(musicFile);
                    extractor.setDataSource(musicFile);
                } catch (IOException e1) {
                    LogFunction.error("更新解码音频文件路径错误", e1);
                    extractor.release();
                    return false;
                }
            }
        }
        MediaFormat format = null;
        MediaCodec decoder = null;
        String mime = null;
        int sampleRate = 0, channelNumber = 0, bitrate = 0;
        long pcmChannelTime = 0;
        try {
            // Only track 0 is used. Keys are read in order, so one missing key leaves it and every
            // later one at 0 or null; for example a format without a bit rate keeps bitrate 0,
            // which getDecodeData treats as 2 bytes per sample.
            format = extractor.getTrackFormat(0);
            mime = format.getString(MediaFormat.KEY_MIME);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelNumber = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            pcmChannelTime = format.getLong(MediaFormat.KEY_DURATION);
            bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        } catch (Exception e) {
            LogFunction.error("音频文件信息读取出错", e);
        }
        LogFunction.log("歌曲信息", "Track info: mime:" + mime + " 采样率sampleRate:" + sampleRate + " channels:" + channelNumber + " bitrate:" + bitrate + " duration:" + pcmChannelTime);
        if (format  ==  null || CommonFunction.isEmpty(mime) || !mime.startsWith("audio/")) {
            LogFunction.error("不是音频文件", "end");
            extractor.release();
            return false;
        }
        //将audio/FFMPEG类型修改为audio/mpeg
        if (mime.equals("audio/ffmpeg")) {
            mime = "audio/mpeg";
            // The format is updated as well, so configure receives the same type the decoder was
            // created for.
            format.setString(MediaFormat.KEY_MIME, mime);
        }
        //创建一个解码器
        try {
            decoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            LogFunction.error("音频文件信息读取出错", e);
        }
        if (decoder  ==  null) {
            LogFunction.error("创建解码器", "创建解码器失败");
            extractor.release();
            return false;
        } else {
            try{
                decoder.configure(format, null, null, 0);
            }catch (Exception e){
                LogFunction.error("解码器configure出错",e);
                decoder.release();
                extractor.release();
                return false;
            }
            // Success is reported once the codec is configured; getDecodeData returns nothing, so
            // a pump loop that stops on an exception still leads to decodeSuccess.
            getDecodeData(extractor, decoder, sampleRate, channelNumber, bitrate, decodeStartSecond, needPlaySecond, handler, decodeOperateInterface);
            return true;
        }
    }

    /**
     * Pumps samples through the codec until the decoded byte count passes the end position, the
     * codec signals end of stream, or an exception occurs, then closes the output and stops and
     * releases decoder and extractor. Positions count decoded PCM bytes at sampleRate times
     * channelNumber times bytes per sample per second.
     */
    private void getDecodeData(MediaExtractor extractor, MediaCodec decoder,
                               int sampleRate, int channelNumber, int bitrate, int decodeStartSecond,final int totalDecodeSecond,
                               Handler handler, DecodeOperateInterface decodeOperateInterface) {
        boolean isEOF = false, outputEnd = false;
        int totalDecodeByte = 0, handleDecodeByte = 0, decodeStartByte;
        long handleDecodeTime = System.currentTimeMillis(), currTime;
        //计算每个采样的字节数
        int byteNumber;
        // Bytes per sample is 1 only when bitrate equals 8, and 2 for any other value, including
        // 0.
        if (bitrate == 8) {
            byteNumber = 1;
        } else {
            byteNumber = 2;
        }
        // Example: 44100 Hz stereo at 2 bytes gives 176,400 bytes per second, so a 10 s start is
        // byte 1,764,000; these int products stay in range up to about 12,170 seconds at that
        // rate.
        decodeStartByte = decodeStartSecond * sampleRate * channelNumber * byteNumber;
        // Compared with totalDecodeByte, which counts from the start of the file, so this is an
        // end position rather than a length. Start 10 s with 30 s writes roughly the 10 s to 30 s
        // range. totalDecodeSecond must exceed decodeStartSecond, since the progress step divides
        // by the range length.
        handleDecodeByte = totalDecodeSecond * sampleRate * channelNumber * byteNumber;
        int n, inputBufIndex, outputBufIndex;
        // Both dequeue calls wait at most 100 microseconds, so the loop polls rather than blocks
        // and the progress check runs between polls.
        long kTimeOutUs = 100;
        long presentationTimeUs = 0;
        ByteBuffer[] codecInputBuffers;
        ByteBuffer[] codecOutputBuffers;
        decoder.start();
        // The buffer arrays are fetched after start; the indices the codec hands out index into
        // them.
        codecInputBuffers = decoder.getInputBuffers();
        codecOutputBuffers = decoder.getOutputBuffers();
        // A track must be selected before readSampleData returns any data.
        extractor.selectTrack(0);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        //输出流
        BufferedOutputStream bufferedOutputStream = FileFunction.GetBufferedOutputStreamFromFile(Behavior.GetTempVoiceBackgroundPcmUrl());
        // Every branch that keeps decoding ends in continue; reaching the trailing break means the
        // last written chunk passed the end position.
        while (!outputEnd) {
            //解码
            try {
                currTime = System.currentTimeMillis();
                // Progress is posted at most once per second. Example with start 1,764,000 and end
                // 5,292,000: after 3,528,000 decoded bytes, (3,528,000 - 1,764,000) * 100 /
                // 3,528,000 = 50. Values of 0 or below, seen while still before the start, are not
                // posted; the long cast keeps the times-100 product within range.
                if (currTime - handleDecodeTime > 1000) {
                    //更新进度
                    int decodePercent = (int) ((long) (totalDecodeByte - decodeStartByte) * 100 / (handleDecodeByte - decodeStartByte));
                    if (decodePercent > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                decodeOperateInterface.updateDecodeProgress(decodePercent);
                            }
                        });
                    }
                    handleDecodeTime = currTime;
                }
                if (!isEOF) {
                    inputBufIndex = decoder.dequeueInputBuffer(kTimeOutUs);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                        // A negative read means no more samples: an empty buffer is queued with
                        // the end-of-stream flag and the last sample time, and isEOF stops further
                        // input so the codec can drain.
                        n = extractor.readSampleData(dstBuf, 0);
                        if (n < 0) {
                            isEOF = true;
                            n = 0;
                        } else {
                            presentationTimeUs = extractor.getSampleTime();
                        }
                        decoder.queueInputBuffer(inputBufIndex, 0, n, presentationTimeUs, isEOF ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        if (!isEOF) {
                            // Advancing only after a sample was queued keeps each sample read
                            // exactly once.
                            extractor.advance();
                        }
                    } else {
                        LogFunction.error("inputBufIndex ", inputBufIndex + "");
                    }
                } // !isEOF
                outputBufIndex = decoder.dequeueOutputBuffer(info, kTimeOutUs);
                if (outputBufIndex >= 0) {
                    ByteBuffer buf = codecOutputBuffers[outputBufIndex];
                    // The chunk copies info.size bytes so the output buffer can go back to the
                    // codec at once; clear resets its position and limit for reuse, and false
                    // means nothing is rendered to a surface.
                    final byte[] chunk = new byte[info.size];
                    buf.get(chunk); // Read the buffer all at once
                    buf.clear();
                    decoder.releaseOutputBuffer(outputBufIndex, false);
                    // An end-of-stream chunk is still counted and written; the while condition
                    // then ends the loop at the next continue.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputEnd = true;
                    }
                    totalDecodeByte += info.size;
                    // The start check follows the count, so the chunk crossing the start position
                    // is written whole and output may begin up to one chunk before the requested
                    // second.
                    if (totalDecodeByte < decodeStartByte) {
                        continue;
                    }
                    //写入文件前将音频数据转换为单声道
                    if (chunk.length > 0 && bufferedOutputStream != null) {
                        // Converts to one channel: stereo input halves in size, mono input passes
                        // unchanged.
                        byte[] pcmChunk = ConvertChannelNumber(channelNumber, 1, bitrate, 16, chunk);
                        try {
                            bufferedOutputStream.write(pcmChunk);
                        } catch (Exception e) {
                            LogFunction.error("输出解压音频数据异常", e);
                        }
                    }

                    // Likewise the chunk crossing the end position is written before the loop
                    // stops, so the file can run up to one chunk past the end.
                    if (totalDecodeByte <= handleDecodeByte) {
                        continue;
                    }
                } else {
                    switch (outputBufIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            // After this signal the old array is stale, so it is refetched before
                            // the next index is used.
                            codecOutputBuffers = decoder.getOutputBuffers();
                            LogFunction.error("MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED", "[AudioDecoder]output buffers have changed.");
                            continue;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            // The new format is only logged; sampleRate and channelNumber keep the
                            // values read from the extractor.
                            MediaFormat oformat = decoder.getOutputFormat();
                            LogFunction.error("MediaCodec.INFO_OUTPUT_FORMAT_CHANGED", "[AudioDecoder]output format has changed to " + oformat);
                            continue;
                        // Other negative results, such as the try-again-later value after a
                        // timeout, just repeat the loop.
                        default:
                            LogFunction.error("error", "[AudioDecoder] dequeueOutputBuffer returned " + outputBufIndex);
                            continue;
                    }
                }
            } catch (Exception e) {
                // Any exception ends decoding, but the cleanup below still runs.
                LogFunction.error("getDecodeData异常", e);
                break;
            }
            break;
        }
        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                LogFunction.error("关闭bufferedOutputStream异常",e);            }
        }
        if (decoder != null) {
            decoder.stop();
            decoder.release();
        }
        if (extractor != null) {
            extractor.release();
        }
    }

    /**
     * 改变数据的声道数
     *
     * @return 返回改变后的音频数据
     */
    private static byte[] ConvertChannelNumber(int oldChannel, int newChannel, int oldDigit, int newDigit, byte[] voiceData) {
        //声道转换
        if (oldChannel != newChannel) {
            // Only stereo-to-mono and mono-to-stereo are converted; equal counts or other channel
            // counts return the input array itself. Samples are handled as 2-byte values.
            int voiceDataLength = voiceData.length;
            if (oldChannel == 1) {//单声道转双声道
                // Each 2-byte sample is written twice, left then right, so 4 input bytes become 8.
                byte[] convertVoiceData = new byte[voiceDataLength * 2];
                for (int i = 0; i < voiceDataLength; i = i + 2) {
                    convertVoiceData[i * 2] = voiceData[i];
                    convertVoiceData[i * 2 + 1] = voiceData[i + 1];
                    convertVoiceData[i * 2 + 2] = voiceData[i];
                    convertVoiceData[i * 2 + 3] = voiceData[i + 1];
                }
                voiceData = convertVoiceData;
            } else if (oldChannel == 2) {//双声道转单声道
                // Each 4-byte frame of two samples is averaged by
                // CommonFunction.AverageShortByteArray using the byte order in
                // Variable.isBigEnding, so 8 input bytes become 4; the input length is expected to
                // be a multiple of 4.
                byte[] convertVoiceData = new byte[voiceDataLength / 2];
                for (int i = 0; i < convertVoiceData.length; i = i + 2) {
                    byte[] ns = CommonFunction.AverageShortByteArray(voiceData[i * 2], voiceData[i * 2 + 1], voiceData[i * 2 + 2], voiceData[i * 2 + 3], Variable.isBigEnding);
                    convertVoiceData[i] = ns[0];
                    convertVoiceData[i + 1] = ns[1];
                }
                voiceData = convertVoiceData;
            }
        }
        return voiceData;
    }
}
