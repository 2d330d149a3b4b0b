/*
 * Holds one song's metadata as a serializable bean, with snake_case JSON keys mapped onto fields
 * through Gson's SerializedName. Identity rests on songId alone: equals and hashCode both read
 * only that field, so two instances with the same ID match in sets and maps whatever their other
 * fields hold. getSourceType derives a category from isCheck, the two image-name methods build
 * keys from the album or artist ID, and set overwrites this object with most fields of another
 * song.
 */
package com.selvanix.music.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 单曲对象
 */
public class Song implements Image, SourceClassify, Serializable {

  private static final long serialVersionUID = 8784827413427061848L;
  /**
   * Carried over by set along with the other copied fields.
   */
  protected int arg1;
  /**
   * 单曲所属的类型
   */
  public static final int TYPE_ORDINARY = 1;
  /**
   * Values meant for songType; nothing in this class checks that songType holds one of them.
   */
  public static final int TYPE_FAV = 2;
  public static final int TYPE_TRASH = 3;
  public static final int TYPE_CANCEL_TRASH = 4;

  public static final int SONG_CD_TRACK_DEFAULT = 0;
  public static final int CD_SERIAL_DEFAULT = 0;
  private long albumId;
  private String albumLogo;
  private String albumName;
  private long artistId;
  private String artistName;
  /**
   * Stays null unless JSON or setListenFile supplies a value; getListenFile passes a null through
   * instead of failing on it.
   */
  @SerializedName("listen_file") private String listenFile = null;
  private String logo;
  private String lyric;
  @SerializedName("lyric_file") private String lyricFile;
  @SerializedName("lyric_text") private String lyricText;
  @SerializedName("lyric_trc") private String lyricTrc = null;
  @SerializedName("song_name") private String songName;
  private String reason;
  private String singers;
  private long songId;
  /**
   * 歌曲所属分类，用来区分收藏歌曲、Fav歌曲和普通歌曲。
   */
  private int songType;
  @SerializedName("cd_serial") private int cdSerial;
  private int track;
  /**
   * getSourceType reads this: the value 3 gives OFF_SELF, and any other value, including the
   * default 0, gives ORDINARY.
   */
  private int isCheck;
  private int length;
  @SerializedName("play_seconds") private int playLength;
  private String artistLogo;
  private int encodeRate;
  private int musicType;
  private String recNote;


  public Song() {
  }

  /**
   * Any Song, subclasses included, with the same songId counts as equal; null or a non-Song gives
   * false. Two songs that never had an ID set both hold 0 and so compare equal.
   */
  @Override
  public boolean equals(Object obj) {
    boolean equals = false;
    if (obj != null) {
      if (this == obj) {
        equals = true;
      } else if (obj instanceof Song) {
        equals = (((Song) obj).songId == this.songId);
      }
    }
    return equals;
  }

  protected long getAlbumId() {
    return albumId;
  }

  protected String getAlbumLogo() {
    return this.albumLogo;
  }

  protected String getAlbumName() {
    return this.albumName;
  }

  protected long getArtistId() {
    return this.artistId;
  }

  /**
   * 返回 Artist_&lt;artistId&gt; 形式的图片名
   */
  protected String getArtistImageName() {
    // For artistId 42 this yields "Artist_42"; an unset ID yields "Artist_0".
    StringBuilder sb = new StringBuilder();
    sb.append("Artist_").append(artistId);
    return sb.toString();
  }

  protected String getArtistLogo() {
    return artistLogo;
  }

  protected String getArtistName() {
    return this.artistName;
  }

  protected int getCdSerial() {
    return cdSerial;
  }

  protected int getEncodeRate() {
    return encodeRate;
  }

  /**
   * 返回 Album_&lt;albumId&gt; 形式的图片名
   */
  @Override
  public String getImageName() {
    // For albumId 7 this yields "Album_7"; it uses the album ID, not the artist ID.
    StringBuilder sb = new StringBuilder();
    sb.append("Album_").append(albumId);
    return sb.toString();
  }

  /**
   * Returns logo, not albumLogo, so setLogo changes this URL while setAlbumLogo does not.
   */
  @Override
  public String getImageUrl() {
    return logo;
  }

  protected int getIsCheck() {
    return isCheck;
  }

  protected int getLength() {
    return length;
  }

  /**
   * @deprecated 已过期
   */
  @Deprecated
  protected String getListenFile() {
    // Support for space in url.
    return listenFile == null ? null : listenFile.replace(" ", "%20");
  }

  protected String getLogo() {
    return logo;
  }

  protected String getLyric() {
    return lyric;
  }

  protected String getLyricFile() {
    return lyricFile;
  }

  protected String getLyricText() {
    return lyricText;
  }

  protected String getLyricTrc() {
    return lyricTrc;
  }

  protected int getMusicType() {
    return musicType;
  }

  protected int getPlayLength() {
    return playLength;
  }

  protected String getReason() {
    return this.reason;
  }

  protected String getRecNote() {
    return recNote;
  }

  protected String getSingers() {
    return singers;
  }

  protected long getSongId() {
    return songId;
  }

  protected String getSongIdString() {
    return String.valueOf(songId);
  }

  protected String getSongName() {
    return songName;
  }

  protected int getSongType() {
    return songType;
  }

  @Override
  public SourceType getSourceType() {
    return isCheck == 3 ? SourceType.OFF_SELF : SourceType.ORDINARY;
  }

  protected int getTrack() {
    return track;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit ID into 32 bits by XOR of its high and low halves, the same value
    // Long.hashCode gives; songId 0x100000002 yields 1 ^ 2 = 3, and because only songId is used
    // this stays consistent with equals.
    return (int) (songId ^ (songId >>> 32));
  }

  /**
   * 从另一单曲拷贝字段
   *
   * @param song 需要拷贝的对象
   */
  public void set(Song song) {
    // Reads song before changing anything, so a null argument throws NullPointerException with
    // this object untouched. albumLogo, artistLogo, lyric, lyricTrc, encodeRate, musicType and
    // recNote are not copied and keep this object's own values.
    this.albumId = song.albumId;
    this.albumName = song.albumName;
    this.arg1 = song.arg1;
    this.artistId = song.artistId;
    this.artistName = song.artistName;
    this.listenFile = song.listenFile;
    this.logo = song.logo;
    this.lyricFile = song.lyricFile;
    this.lyricText = song.lyricText;
    this.songName = song.songName;
    this.reason = song.reason;
    this.singers = song.singers;
    this.songId = song.songId;
    this.songType = song.songType;
    this.cdSerial = song.cdSerial;
    this.track = song.track;
    this.isCheck = song.isCheck;
    this.length = song.length;
    this.playLength = song.playLength;
  }

  /**
   * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
   * NullPointerException.
   */
  protected void setAlbumId(Long albumId) {
    this.albumId = albumId;
  }

  protected void setAlbumLogo(String albumLogo) {
    this.albumLogo = albumLogo;
  }

  protected void setAlbumName(String albumName) {
    this.albumName = albumName;
  }

  /**
   * As with setAlbumId, a null Long fails on unboxing.
   */
  protected void setArtistId(Long artistId) {
    this.artistId = artistId;
  }

  protected void setArtistLogo(String artistLogo) {
    this.artistLogo = artistLogo;
  }

  protected void setArtistName(String artistName) {
    this.artistName = artistName;
  }

  protected void setCdSerial(int cdSerial) {
    this.cdSerial = cdSerial;
  }

  protected void setEncodeRate(int encodeRate) {
    this.encodeRate = encodeRate;
  }

  protected void setIsCheck(int isCheck) {
    this.isCheck = isCheck;
  }

  protected void setLength(int length) {
    this.length = length;
  }

  /**
   * @deprecated
   */
  @Deprecated
  protected void setListenFile(String listenFile) {
    this.listenFile = listenFile;
  }

  protected void setLogo(String logo) {
    this.logo = logo;
  }

  protected void setLyric(String lyric) {
    this.lyric = lyric;
  }

  protected void setLyricFile(String lyricFile) {
    this.lyricFile = lyricFile;
  }

  protected void setLyricText(String lyricText) {
    this.lyricText = lyricText;
  }

  protected void setLyricTrc(String lyricTrc) {
    this.lyricTrc = lyricTrc;
  }

  protected void setMusicType(int musicType) {
    this.musicType = musicType;
  }

  protected void setPlayLength(int playLength) {
    this.playLength = playLength;
  }

  protected void setReason(String reason) {
    this.reason = reason;
  }

  protected void setRecNote(String recNote) {
    this.recNote = recNote;
  }

  protected void setSingers(String singers) {
    this.singers = singers;
  }

  /**
   * As with setAlbumId, a null Long fails on unboxing, and since equals and hashCode use this
   * field, changing it while the song sits in a hash set or map key breaks lookups.
   */
  protected void setSongId(Long songId) {
    this.songId = songId;
  }

  protected void setSongName(String songName) {
    this.songName = songName;
  }

  protected void setSongType(int songType) {
    this.songType = songType;
  }

  protected void setTrack(int track) {
    this.track = track;
  }

  @Override
  public String toString() {
    // Returns songName only, so a song with no name yet yields null.
    return this.songName;
  }
}
