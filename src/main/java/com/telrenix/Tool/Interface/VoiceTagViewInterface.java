package com.telrenix.Tool.Interface;

import android.view.View;

import java.util.HashMap;

public interface VoiceTagViewInterface {
    // get chosen voice tag layout hashmap
    public HashMap<String, View> getChosenVoiceTagLayoutHashMap();

    // add voice tag layout view
    public boolean addVoiceTag(String voiceTag, boolean canRemove);

    /**
     * Tags are identified by their string, matching the keys of the chosen layout map.
     */
    public void removeTagView(String voiceTag);
}
