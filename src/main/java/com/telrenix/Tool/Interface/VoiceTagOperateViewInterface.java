/*
 * View-side voice tag hooks: receive the map from tag string to chosen layout View, and cancel one
 * tag by name.
 */
package com.telrenix.Tool.Interface;

import android.view.View;

import java.util.HashMap;

public interface VoiceTagOperateViewInterface {
    public void setChosenVoiceTagLayoutHashMap(HashMap<String, View> chosenVoiceTagLayoutHashMap);

    public void cancelChooseVoiceTag(String voiceTag);
}
