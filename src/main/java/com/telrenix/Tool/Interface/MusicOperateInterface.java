/*
 * Playback controls, each taking a View: play toggle, next, previous, collect music, and open the
 * music player.
 */
package com.telrenix.Tool.Interface;

import android.view.View;

public interface MusicOperateInterface {
    public void playToggle(View view);

    public void playNext(View view);

    public void playPrevious(View view);

    public void collectMusic(View view);

    public void goMusicPlayer(View view);
}
