/*
 * Lyric view contract: load LyricRow lists, set scaling, seek to a time offset optionally smoothly
 * and with a callback, init and reset.
 */
package com.telrenix.Tool.Interface;

import com.telrenix.Tool.Lyric.LyricRow;

import java.util.List;

public interface LyricViewInterface {

    void init();

    void seekTo(int offsetTime, boolean isSmoothMove, boolean isTriggerCallback);

    void setLyricRowList(List<LyricRow> lyricRowList);

    void setLyricScalingFactor(float lyricScalingFactor);

    void reset();

}
