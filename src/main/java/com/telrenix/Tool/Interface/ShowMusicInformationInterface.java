/*
 * Refresh hooks for music display: image, text information, progress, play toggle state and
 * collect state, each without arguments.
 */
package com.telrenix.Tool.Interface;

// show music information
public interface ShowMusicInformationInterface {

    public void showMusicImage();

    public void showMusicInformation();

    public void showMusicProgress();

    public void showPlayToggleState();

    public void showCollectState();
}
