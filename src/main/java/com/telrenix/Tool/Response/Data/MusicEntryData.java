/*
 * Plain data object for one music track, filled field by field by Gson wherever a parser embeds
 * it, such as in music lists, received music and behavior records. It carries ids, play counts, an
 * encode rate, URLs for audio, lyrics and a picture, and nested album and artist objects. No logic
 * runs here: every accessor only reads or writes its own field, and missing keys leave numbers at
 * 0, booleans false and references null.
 */
package com.telrenix.Tool.Response.Data;

/**
 * 类 ： MusicEntryData
 * <p>
 * 音乐Entry
 */

public class MusicEntryData {
    /**
     * Filled from the JSON key isFav. Its setter is named setIsFav, but Gson writes the field
     * directly and does not call it.
     */
    private boolean isFav;
    /**
     * Track length as sent. No unit is applied or converted here.
     */
    private int timeLen;
    private AlbumInfoEntity albumInfo;
    /**
     * Three separate play counts. None of them is derived from the others, so whichever one is
     * shown must be chosen by the caller.
     */
    private int playCount;
    private int virtPlayCount;
    private int thirdPlayCount;
    /**
     * Stored as sent. No conversion happens here.
     */
    private int encodeRate;
    /**
     * Ids are longs here, unlike albumId and artistId, which are ints.
     */
    private long markId;
    private long musicId;
    private long thirdId;
    /**
     * Paired with thirdId to name a third-party source. The string is not checked against a fixed
     * set.
     */
    private String thirdType;
    private String musicName;
    /**
     * Kept exactly as the backend sends it. Nothing here resolves or checks it.
     */
    private String musicUrl;
    /**
     * Two separate lyric strings, a plain one and a karaoke one. Either may be null.
     */
    private String lyricFile;
    private String lyricKaraok;
    /**
     * Track picture, which is separate from the pic fields inside albumInfo and artistInfo.
     */
    private String pic;


    public boolean isFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getVirtPlayCount() {
        return virtPlayCount;
    }

    public void setVirtPlayCount(int virtPlayCount) {
        this.virtPlayCount = virtPlayCount;
    }

    public int getThirdPlayCount() {
        return thirdPlayCount;
    }

    public void setThirdPlayCount(int thirdPlayCount) {
        this.thirdPlayCount = thirdPlayCount;
    }

    public int getEncodeRate() {
        return encodeRate;
    }

    public void setEncodeRate(int encodeRate) {
        this.encodeRate = encodeRate;
    }

    public long getMarkId() {
        return markId;
    }

    public void setMarkId(long markId) {
        this.markId = markId;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public long getThirdId() {
        return thirdId;
    }

    public void setThirdId(long thirdId) {
        this.thirdId = thirdId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getLyricFile() {
        return lyricFile;
    }

    public void setLyricFile(String lyricFile) {
        this.lyricFile = lyricFile;
    }

    public String getLyricKaraok() {
        return lyricKaraok;
    }

    public void setLyricKaraok(String lyricKaraok) {
        this.lyricKaraok = lyricKaraok;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public AlbumInfoEntity getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(AlbumInfoEntity albumInfo) {
        this.albumInfo = albumInfo;
    }

    /**
     * Declared after the other accessors, but Gson maps it by name just like the fields at the
     * top.
     */
    private ArtistInfoEntity artistInfo;

    public ArtistInfoEntity getArtistInfo() {
        return artistInfo;
    }

    public void setArtistInfo(ArtistInfoEntity artistInfo) {
        this.artistInfo = artistInfo;
    }


    /**
     * Static nested, so Gson can create it without an enclosing MusicEntryData instance.
     */
    public static class AlbumInfoEntity {
        private int albumId;
        private String albumName;
        private String pic;

        public int getAlbumId() {
            return albumId;
        }

        public void setAlbumId(int albumId) {
            this.albumId = albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * Same shape as AlbumInfoEntity, with an id, a name and a picture, for the performing artist.
     */
    public static class ArtistInfoEntity {
        private int artistId;
        private String artistName;
        private String pic;

        public int getArtistId() {
            return artistId;
        }

        public void setArtistId(int artistId) {
            this.artistId = artistId;
        }

        public String getArtistName() {
            return artistName;
        }

        public void setArtistName(String artistName) {
            this.artistName = artistName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

}
