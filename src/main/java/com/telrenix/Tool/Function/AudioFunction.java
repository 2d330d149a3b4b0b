/*
 * Supplies the audio work behind recorded voices: the current song as the default background,
 * decoding music to PCM through DecodeEngine, and mixing two raw PCM files into one MP3 with the
 * LAME encoder. Both public jobs run as TelreNixThreadPool cached tasks. ComposeAudio reads both
 * files whole into memory, mixes them in 8192-sample chunks and encodes each chunk. It posts
 * progress and the final result to the main thread through one Handler.
 */
package com.telrenix.Tool.Function;

import android.os.Handler;
import android.os.Looper;

import com.czt.mp3recorder.util.LameUtil;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Decode.DecodeEngine;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.ComposeAudioInterface;
import com.telrenix.Tool.Interface.DecodeOperateInterface;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 音频处理: decoding the background music to PCM and mixing it with the recorded voice into an MP3.
 */
public class AudioFunction {
    /**
     * Samples per mixing chunk; it also sizes the short buffer handed to LameUtil.encode and the
     * MP3 output buffer.
     */
    private static final int ComposeBufferSize = 8192;

    // The song playing now is the default background of a recorded voice.
    public static TelreNixMusic GetDefaultDecodeMusic() {
        return Variable.playingMusic;
    }

    /**
     * Decodes needPlaySecond seconds from decodeStartSecond to Behavior.GetTempVoiceBackgroundPcmUrl()
     * on a worker thread; the callbacks run on the UI thread.
     */
    public static void DecodeMusicFile(final TelreNixMusic music, final int decodeStartSecond, final int needPlaySecond,
                                       final DecodeOperateInterface decodeOperateInterface) {
        TelreNixThreadPool.getThreadPool().addCachedTask(new Runnable() {
            @Override
            public void run() {
                DecodeEngine.getInstance().beginDecodeMusicFile(music, decodeStartSecond, needPlaySecond, decodeOperateInterface);
            }
        });
    }

    /**
     * Mixes two mono 16-bit 44.1 kHz PCM files into an MP3 on a worker thread. Where both sound,
     * samples are weighted; elsewhere the one sounding is kept as it is. audioOffset is in samples:
     * above 0 the second audio starts later, below 0 the first does.
     */
    public static void BeginComposeAudio(final String firstAudioFilePath, final String secondAudioFilePath,
                                         final String composeAudioFilePath, final boolean deleteSource,
                                         final float firstAudioWeight, final float secondAudioWeight,
                                         final int audioOffset, final ComposeAudioInterface composeAudioInterface) {
        TelreNixThreadPool.getThreadPool().addCachedTask(new Runnable() {
            @Override
            public void run() {
                ComposeAudio(firstAudioFilePath, secondAudioFilePath, composeAudioFilePath, deleteSource,
                        firstAudioWeight, secondAudioWeight, audioOffset, composeAudioInterface);
            }
        });
    }

    private static void ComposeAudio(String firstAudioFilePath, String secondAudioFilePath, String composeAudioFilePath,
                                     boolean deleteSource, float firstAudioWeight, float secondAudioWeight,
                                     int audioOffset, final ComposeAudioInterface composeAudioInterface) {
        // Bound to the main looper, so every interface callback below runs on the UI thread even
        // though ComposeAudio runs on a worker.
        Handler handler = new Handler(Looper.getMainLooper());
        byte[] firstAudio = ReadFile(firstAudioFilePath);
        byte[] secondAudio = ReadFile(secondAudioFilePath);
        // Lengths are in 16-bit samples of two bytes each; the division drops an odd trailing
        // byte.
        int firstLength = firstAudio.length / 2;
        int secondLength = secondAudio.length / 2;
        // Only one start is non-zero. Example: audioOffset 4410 gives firstStart 0 and secondStart
        // 4410, so the second audio begins 0.1 s later at 44.1 kHz. With 44100 samples in each
        // file, the output is max(44100, 48510) = 48510 samples.
        int firstStart = audioOffset < 0 ? -audioOffset : 0;
        int secondStart = audioOffset > 0 ? audioOffset : 0;
        int totalLength = Math.max(firstStart + firstLength, secondStart + secondLength);
        // Byte order for GetShort comes from this global flag, so both PCM files are read with the
        // same order.
        boolean bigEnding = Variable.isBigEnding;

        short[] buffer = new short[ComposeBufferSize];
        // 7200 plus 1.25 times the sample count is LAME's worst-case MP3 size; counting two per
        // sample leaves extra room.
        byte[] mp3Buffer = new byte[(int) (7200 + ComposeBufferSize * 2 * 1.25)];
        BufferedOutputStream outputStream = FileFunction.GetBufferedOutputStreamFromFile(composeAudioFilePath);
        // Mono, 44.1 kHz in and out, 64 kbps, quality 7. init must come before every encode and
        // flush, and the close in finally pairs with it.
        LameUtil.init(44100, 1, 44100, 64, 7);
        boolean composeSuccess = false;
        try {
            int lastProgress = 0;
            for (int position = 0; position < totalLength; position += ComposeBufferSize) {
                int bufferLength = Math.min(ComposeBufferSize, totalLength - position);
                for (int i = 0; i < bufferLength; i++) {
                    int firstIndex = position + i - firstStart;
                    int secondIndex = position + i - secondStart;
                    boolean hasFirst = firstIndex >= 0 && firstIndex < firstLength;
                    boolean hasSecond = secondIndex >= 0 && secondIndex < secondLength;
                    float sample = 0;
                    if (hasFirst) {
                        sample += CommonFunction.GetShort(firstAudio[firstIndex * 2], firstAudio[firstIndex * 2 + 1], bigEnding)
                                * (hasSecond ? firstAudioWeight : 1);
                    }
                    if (hasSecond) {
                        sample += CommonFunction.GetShort(secondAudio[secondIndex * 2], secondAudio[secondIndex * 2 + 1], bigEnding)
                                * (hasFirst ? secondAudioWeight : 1);
                    }
                    // The weighted sum can pass the 16-bit range. For example, 30000*0.8 +
                    // 20000*0.8 = 40000 is clamped to 32767 instead of wrapping on the cast.
                    buffer[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                }
                // The same buffer is passed for both channel arguments, matching the one-channel
                // setup above.
                int encodeLength = LameUtil.encode(buffer, buffer, bufferLength, mp3Buffer);
                if (outputStream != null && encodeLength > 0) {
                    outputStream.write(mp3Buffer, 0, encodeLength);
                }
                // Long math keeps large sample counts from overflowing. Example: with totalLength
                // 20000, progress 40 is posted after the first chunk (8192*100/20000 = 40.96), 81
                // after the second and 100 at the end; an unchanged percentage posts nothing.
                final int progress = (int) ((position + bufferLength) * 100L / totalLength);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            composeAudioInterface.updateComposeProgress(progress);
                        }
                    });
                }
            }
            // Flush writes the encoder's remaining frames; without it the tail of the audio is
            // lost.
            int flushLength = LameUtil.flush(mp3Buffer);
            if (outputStream != null) {
                if (flushLength > 0) {
                    outputStream.write(mp3Buffer, 0, flushLength);
                }
                outputStream.close();
            }
            // Success needs an opened output stream; an exception above skips this line and leaves
            // it false.
            composeSuccess = outputStream != null;
        } catch (Exception e) {
            LogFunction.error("合成音频异常", e);
        } finally {
            LameUtil.close();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    LogFunction.error("合成音频异常", e);
                }
            }
        }
        // A compose that could not write its file keeps the sources and reports composeFail.
        final boolean success = composeSuccess;
        if (deleteSource && success) {
            FileFunction.DeleteFile(firstAudioFilePath);
            FileFunction.DeleteFile(secondAudioFilePath);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    composeAudioInterface.composeFinish();
                } else {
                    composeAudioInterface.composeFail();
                }
            }
        });
    }

    /**
     * Reads the whole file into memory. A missing file gives an empty array; after a read error
     * the unread part stays zero, which mixes as silence.
     */
    private static byte[] ReadFile(String filePath) {
        File file = new File(filePath);
        byte[] data = new byte[file.exists() ? (int) file.length() : 0];
        try (DataInputStream inputStream = new DataInputStream(new FileInputStream(file))) {
            inputStream.readFully(data);
        } catch (Exception e) {
            LogFunction.error("读取音频文件异常:" + filePath, e);
        }
        return data;
    }
}
