package com.telrenix.Tool.TelreNix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrenix.Tool.Interface.RecognizeVoiceInterface;

/**
 * Turns a recorded voice into tags. No speech service is set up in this build, so every
 * recognition finishes, on the main thread, with an empty result and callers keep their tags.
 */
public class TelreNixSpeechRecognizer {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void InitRecognizer(Context context) {
    }

    public static void BeginRecognizeBehaviorVoice(final RecognizeVoiceInterface recognizeVoiceInterface) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                recognizeVoiceInterface.getVoiceTagSuccess("");
            }
        });
    }
}
