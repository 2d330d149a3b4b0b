/*
 * Exposes song data from BaseSong to outside callers: most overrides only call the superclass and
 * declare the getter or setter public, leaving the result unchanged. Two methods add work:
 * getListenFile runs the stored listen-file value through Encryptor.decryptUrl before returning
 * it, and getImageUrl(width) hands the inherited image URL and a width to
 * ImageUtil.transferImgUrl. Setter overrides cover only album, artist, encode rate, logo, music
 * type, reason, singers, song ID and song name; lyric, CD serial, track, length and play-length
 * get no setter overrides here.
 */
package com.selvanix.sdk.entities;

import com.selvanix.sdk.utils.Encryptor;
import com.selvanix.sdk.utils.ImageUtil;

public class OnlineSong extends BaseSong {

    /**
     * 音质
     */
    public enum Quality {
        L,
        M;
    }

    @Override
    public long getAlbumId() {
        return super.getAlbumId();
    }

    @Override
    public String getAlbumName() {
        return super.getAlbumName();
    }

    @Override
    public long getArtistId() {
        return super.getArtistId();
    }

    @Override
    public String getArtistLogo() {
        return super.getArtistLogo();
    }

    @Override
    public String getArtistName() {
        return super.getArtistName();
    }

    @Override
    public int getCdSerial() {
        return super.getCdSerial();
    }

    @Override
    public int getEncodeRate() {
        return super.getEncodeRate();
    }

    /**
     * Calls the no-argument getImageUrl inherited from the superclass and passes its result with
     * width on; how a null URL or a non-positive width is treated is left to
     * ImageUtil.transferImgUrl.
     */
    public String getImageUrl(int width) {
        return ImageUtil.transferImgUrl(getImageUrl(), width);
    }

    @Override
    public int getLength() {
        return super.getLength();
    }

    /**
     * {@hide}
     */
    @Override
    public String getListenFile() {
        // Decrypts again on every call, caching nothing, so callers of this class see the
        // decrypted form while the superclass keeps the stored value.
        return Encryptor.decryptUrl(super.getListenFile());
    }

    @Override
    public String getLogo() {
        return super.getLogo();
    }

    @Override
    public String getLyricFile() {
        return super.getLyricFile();
    }

    @Override
    public String getLyricText() {
        return super.getLyricText();
    }

    @Override
    public String getLyricTrc() {
        return super.getLyricTrc();
    }

    @Override
    public int getMusicType() {
        return super.getMusicType();
    }

    @Override
    public int getPlayLength() {
        return super.getPlayLength();
    }

    @Override
    public String getReason() {
        return super.getReason();
    }

    @Override
    public String getSingers() {
        return super.getSingers();
    }

    @Override
    public long getSongId() {
        return super.getSongId();
    }

    @Override
    public String getSongName() {
        return super.getSongName();
    }

    @Override
    public int getTrack() {
        return super.getTrack();
    }

    /**
     * Takes a boxed Long like the superclass setter it calls, so a null is handed on unchanged.
     */
    @Override
    public void setAlbumId(Long albumId) {
        super.setAlbumId(albumId);
    }

    @Override
    public void setAlbumName(String albumName) {
        super.setAlbumName(albumName);
    }

    @Override
    public void setArtistId(Long artistId) {
        super.setArtistId(artistId);
    }

    @Override
    public void setArtistLogo(String artistLogo) {
        super.setArtistLogo(artistLogo);
    }

    @Override
    public void setArtistName(String artistName) {
        super.setArtistName(artistName);
    }

    @Override
    public void setEncodeRate(int encodeRate) {
        super.setEncodeRate(encodeRate);
    }

    @Override
    public void setLogo(String logo) {
        super.setLogo(logo);
    }

    @Override
    public void setMusicType(int musicType) {
        super.setMusicType(musicType);
    }

    @Override
    public void setReason(String reason) {
        super.setReason(reason);
    }

    @Override
    public void setSingers(String singers) {
        super.setSingers(singers);
    }

    @Override
    public void setSongId(Long songId) {
        super.setSongId(songId);
    }

    @Override
    public void setSongName(String songName) {
        super.setSongName(songName);
    }


}
