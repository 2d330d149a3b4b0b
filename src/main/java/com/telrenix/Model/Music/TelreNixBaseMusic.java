/*
 * Holds one song's metadata (ids, names, image and file locations, duration, download progress)
 * and fills it from defaults, from a MusicEntryData response, or from an OnlineSong. Getters
 * replace missing values with "" or a fixed fallback label, so callers rarely see null. The song
 * id ties the object to storage: the cache, download, temp, lyric and image paths are each a
 * directory from Variable followed by that id. Image lookup tries the media store by local id
 * first, then the memory cache or storage copy of a downloaded image, then a web URL chosen from
 * the song, artist and album logos.
 */
package com.telrenix.Model.Music;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.selvanix.sdk.entities.OnlineSong;

/**
 * 音乐基类对象
 * 
 */

public class TelreNixBaseMusic {

    /**
     * 歌曲头字母
     */
    private char Header = '#';

    /**
     * 用户ID
     */
    private int userId;

    /**
     * 歌曲播放长度
     */
    private int duration;
    /**
     * 音乐文件大小
     */
    private int fileSize;
    /**
     * 音乐下载进度
     */
    private int downloadProgress;
    /**
     * 下载状态
     */
    private int downloadState;
    /**
     * 标记ID
     */
    private long markId;
    /**
     * 音乐ID
     */
    private long musicId;
    /**
     * 歌曲Id
     */
    private long songId;
    /**
     * 歌手ID
     */
    private long artistId;
    /**
     * 专辑ID
     */
    private long albumId;
    /**
     * 本地歌曲ID
     */
    private long localMusicSongId;
    /**
     * 歌名
     */
    private String songName;
    /**
     * 歌手名
     */
    private String artistName;
    /**
     * 专辑名
     */
    private String albumName;
    /**
     * 音乐Logo
     */
    private String logo;
    /**
     * 歌手logo
     */
    private String artistLogo;

    /**
     * 专辑Logo
     */
    private String albumLogo;
    /**
     * 歌曲试听文件地址
     */
    private String listenFile;
    /**
     * 歌词文件地址
     */
    private String lyricFile;
    /**
     * 音频长度
     */
    private String durationTime;

    /**
     * 音乐基类对象
     */
    public TelreNixBaseMusic() {
        setDuration(0);
        setFileSize(0);
        setMusicId(0l);
        setSongId(0);
        setArtistId(0);
        setAlbumId(0);
        // setSongName also recomputes Header from the name, so Header reflects the last name set
        // rather than staying at its '#' initial value.
        setSongName("");
        setArtistName("");
        setAlbumName("");
        setLogo("");
        setArtistLogo("");
        setAlbumLogo("");
        setListenFile("");
        setLyricFile("");
        // durationTime is derived from getDuration(), so it must come after setDuration or it
        // would format a stale value.
        setDurationTime(CommonFunction.FormatMusicDuration(getDuration()));
    }

    /**
     * 音乐基类对象
     * 
     * @param music
     */
    public TelreNixBaseMusic(MusicEntryData music) {
        // Artist and album parts default to empty strings, so a missing artist or album block
        // leaves them empty and the getters later report the unknown-artist or unknown-album
        // label.
        String artistName = "";
        String albumName = "";
        String artistLogo="";
        String albumLogo="";
        // A null entry skips every setter: songName is "" and songId is -1, so IsExist() returns
        // false, Header stays '#', and other fields keep their Java defaults (durationTime is null
        // and read back as "" by its getter).
        if (music == null) {
            songName = "";
            songId = -1;
        } else {
            MusicEntryData.ArtistInfoEntity artist = music.getArtistInfo();
            MusicEntryData.AlbumInfoEntity album = music.getAlbumInfo();
            if (artist != null) {
                artistName = artist.getArtistName();
                artistLogo=artist.getPic();
            }
            if (album != null) {
                albumName = album.getAlbumName();
                albumLogo=album.getPic();
            }
            // The source length is scaled by 1000 before storing, e.g. a timeLen of 215 is stored
            // as 215000, and the formatted durationTime below is computed from that scaled value.
            setDuration(music.getTimeLen() * 1000);
            setFileSize(0);
            setMarkId(music.getMarkId());
            setMusicId(music.getMusicId());
            // songId is taken from the entry's third-party id, while musicId keeps the entry's own
            // id; the file paths below are built from songId. The listen file is not set here, so
            // getListenFile returns "".
            setSongId(music.getThirdId());
            setSongName(music.getMusicName());
            setArtistName(artistName);
            setAlbumName(albumName);
            setLogo(music.getPic());
            setArtistLogo(artistLogo);
            setAlbumLogo(albumLogo);
            setLyricFile(music.getLyricFile());
            setDurationTime(CommonFunction.FormatMusicDuration(getDuration()));
        }
    }

    /**
     * 音乐基类对象
     * 
     * @param onLineSong
     */
    public TelreNixBaseMusic(OnlineSong onLineSong) {
        // Unlike the MusicEntryData constructor there is no null check; onLineSong is dereferenced
        // at once. albumLogo, markId and localMusicSongId are not set here and keep their
        // defaults.
        setDuration(onLineSong.getPlayLength() * 1000);
        setFileSize(0);
        setMusicId(0l);
        setSongId(onLineSong.getSongId());
        setArtistId(onLineSong.getArtistId());
        setAlbumId(onLineSong.getAlbumId());
        setSongName(onLineSong.getSongName());
        setArtistName(onLineSong.getArtistName());
        setAlbumName(onLineSong.getAlbumName());
        setLogo(onLineSong.getLogo());
        setArtistLogo(onLineSong.getArtistLogo());
        setListenFile(onLineSong.getListenFile());
        setLyricFile(onLineSong.getLyricFile());
        setDurationTime(CommonFunction.FormatMusicDuration(getDuration()));
    }

    /**
     * Values are read through the source's getters, so a blank artist or album name arrives as the
     * fallback label and is stored as that literal text. Duration, fileSize, markId, lyric file,
     * userId and download fields are not copied, so a caller needing them must set them
     * separately.
     */
    protected void getDataFromBaseMusic(TelreNixBaseMusic baseMusic) {
        setMusicId(baseMusic.getMusicId());
        setSongId(baseMusic.getSongId());
        setLocalMusicSongId(baseMusic.getLocalMusicSongId());
        setArtistId(baseMusic.getArtistId());
        setAlbumId(baseMusic.getAlbumId());
        setSongName(baseMusic.getSongName());
        setArtistName(baseMusic.getArtistName());
        setAlbumName(baseMusic.getAlbumName());
        setListenFile(baseMusic.getListenFile());
        setLogo(baseMusic.getLogo());
        setArtistLogo(baseMusic.getArtistLogo());
        setAlbumLogo(baseMusic.getAlbumLogo());
        setDurationTime(baseMusic.getDurationTime());
    }

    /**
     * 是否拥有SongId
     * 
     * @return
     */
    public boolean hasSongId() {
        // Both 0 and the -1 used by the null-entry constructor and getSongIdFromListenFile count
        // as having no song id.
        return (songId > 0);
    }

    /**
     * 是否可爬虫
     * 
     * @return
     */
    public static boolean CanCrawler() {
        // Reads a global flag; true only when it equals exactly 1, any other value disables
        // crawling.
        return (Variable.crawlerFlag == 1);
    }

    /**
     * @return the header
     */
    public char getHeader() {
        return Header;
    }

    /**
     * @return the UserId
     */
    public int getUserId() {
        return userId;
    }

    /**
     * @param UserId
     *            the userId to set
     */
    public void setUserId(int UserId) {
        this.userId = UserId;
    }

    /**
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @param duration
     *            the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @return the fileSize
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * @param fileSize
     *            the fileSize to set
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 获取下载进度
     * 
     * @return
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * 设置下载进度
     * 
     * @param downloadProgress
     */
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * 获取下载状态
     * 
     * @return
     */
    public int getDownloadState() {
        return downloadState;
    }

    /**
     * 设置下载状态
     * 
     * @param downloadState
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * @return the markId
     */
    public long getMarkId() {
        return markId;
    }

    /**
     * @param markId
     *            the markId to set
     */
    public void setMarkId(long markId) {
        this.markId = markId;
    }

    /**
     * @return the songId
     */
    public long getSongId() {
        return songId;
    }

    /**
     * @param songId
     *            the songId to set
     */
    public void setSongId(long songId) {
        this.songId = songId;
    }

    /**
     * @return the musicId
     */
    public long getMusicId() {
        return musicId;
    }

    /**
     * @param musicId
     *            the musicId to set
     */
    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    /**
     * @return the artistId
     */
    public long getArtistId() {
        return artistId;
    }

    /**
     * @param artistId
     *            the artistId to set
     */
    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    /**
     * @return the albumId
     */
    public long getAlbumId() {
        return albumId;
    }

    /**
     * @param albumId
     *            the albumId to set
     */
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * @return the localMusicSongId
     */
    public long getLocalMusicSongId() {
        return localMusicSongId;
    }

    /**
     * @param localMusicSongId
     *            the localMusicSongId to set
     */
    public void setLocalMusicSongId(long localMusicSongId) {
        this.localMusicSongId = localMusicSongId;
    }

    /**
     * @return the songName
     */
    public String getSongName() {
        // Returns "" rather than null so callers can format or compare the name without a null
        // check.
        if (songName == null) {
            return "";
        } else {
            return songName;
        }
    }

    /**
     * @param songName
     *            the songName to set
     */
    public void setSongName(String songName) {
        Header = CommonFunction.getHeader(songName);
        this.songName = songName;
    }

    /**
     * @return the artistName
     */
    public String getArtistName() {
        // Any value CommonFunction.isEmpty rejects yields the fixed unknown-artist label, so
        // callers never see an empty artist name.
        if (CommonFunction.isEmpty(artistName)) {
            return "未知歌手";
        } else {
            return artistName;
        }
    }

    /**
     * @param artistName
     *            the artistName to set
     */
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * @return the albumName
     */
    public String getAlbumName() {
        // Same fallback rule as getArtistName, using the unknown-album label.
        if (CommonFunction.isEmpty(albumName)) {
            return "未知专辑";
        } else {
            return albumName;
        }
    }

    /**
     * @param albumName
     *            the albumName to set
     */
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * @return the logo
     */
    public String getLogo() {
        if (logo == null) {
            return "";
        } else {
            return logo;
        }
    }

    /**
     * @param logo
     *            the logo to set
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * @return the artistLogo
     */
    public String getArtistLogo() {
        if (artistLogo == null) {
            return "";
        } else {
            return artistLogo;
        }
    }

    /**
     * @param artistLogo
     *            the artistLogo to set
     */
    public void setArtistLogo(String artistLogo) {
        this.artistLogo = artistLogo;
    }

    /**
     * @return the albumLogo
     */
    public String getAlbumLogo() {
        // Unlike the other logo getters this returns the stored value as-is, so it can be null
        // when no album logo was set.
        return albumLogo;
    }

    /**
     * @param albumLogo
     *            the albumLogo to set
     */
    public void setAlbumLogo(String albumLogo) {
        this.albumLogo = albumLogo;
    }

    /**
     * @return the listenFile
     */
    public String getListenFile() {
        if (listenFile == null) {
            return "";
        } else {
            return listenFile;
        }
    }

    /**
     * @param listenFile
     *            the listenFile to set
     */
    public void setListenFile(String listenFile) {
        this.listenFile = listenFile;
    }

    /**
     * @return the lyricFile
     */
    public String getLyricFile() {
        if (lyricFile == null) {
            return "";
        } else {
            return lyricFile;
        }
    }

    /**
     * @param lyricFile
     *            the lyricFile to set
     */
    public void setLyricFile(String lyricFile) {
        this.lyricFile = lyricFile;
    }

    /**
     * @return the durationTime
     */
    public String getDurationTime() {
        if (durationTime == null) {
            return "";
        } else {
            return durationTime;
        }
    }

    /**
     * @param durationTime
     *            the durationTime to set
     */
    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    /**
     * The three logos are tried in order, each converted by ImageFunction, and the next is only
     * used when the previous result is empty; if all three are empty the last, empty result is
     * returned.
     */
    public String getImageUrl() {
        String imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(getLogo());
        // 歌曲图片不存在时，依次使用歌手图片、专辑图片
        if (CommonFunction.isEmpty(imageUrl)) {
            imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(getArtistLogo());
        }
        if (CommonFunction.isEmpty(imageUrl)) {
            imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(getAlbumLogo());
        }
        return imageUrl;
    }

    /**
     * 音乐缓存地址
     * 
     * @return
     */
    public String getCacheUrl() {
        // The cache path is the cache directory followed directly by the song id with no
        // extension, e.g. id 42 gives the directory string plus "42".
        return String.format("%s%s", Variable.MusicCacheDirectoryPath, getSongId());
    }

    /**
     * 是否已经存在
     * 
     * @return
     */
    public boolean IsExist() {
        // Checks the songName field directly, not the getter, together with songId != -1; an id of
        // 0 still passes this test.
        return (songId != -1 && CommonFunction.notEmpty(songName));
    }

    /**
     * 是否已下载音乐
     * 
     * @return
     */
    public boolean isDownloadedMusic() {
        return FileFunction.IsFileExists(getDownloadedMusicPath());
    }

    /**
     * 是否已下载歌词
     * 
     * @return
     */
    public boolean isDownloadedLyric() {
        return FileFunction.IsFileExists(getDownloadedLyricPath());
    }

    /**
     * 获取已下载音乐图片的路径
     * 
     * @return
     */
    public String getDownloadedMusicImagePath() {
        // For song id 42 the file is "Music42.ipg" in the image directory; getDownloadMusicImage
        // uses the same "Music"+id string as its memory cache key.
        String fileName = String.format("%s%s.ipg", "Music", getSongId());
        return String.format("%s%s", Variable.ImageDirectoryPath, fileName);
    }

    /**
     * 获取已下载音乐的路径
     * 
     * @return
     */
    public String getDownloadedMusicPath() {
        // For song id 42 the file is "42.mp3" in the download directory; getSongIdFromListenFile
        // parses this naming back into an id.
        String fileName = String.format("%s.mp3", getSongId());
        return String.format("%s%s", Variable.DownloadMusicDirectoryPath, fileName);
    }

    /**
     * 获取已下载音乐的临时路径
     * 
     * @return
     */
    public String getDownloadMusicTempPath() {
        // The temporary file sits beside the finished one under the same directory, e.g.
        // "42temp.mp3" next to "42.mp3".
        String fileName = String.format("%stemp.mp3", getSongId());
        return String.format("%s%s", Variable.DownloadMusicDirectoryPath, fileName);
    }

    /**
     * 获取已下载歌词的路径
     * 
     * @return
     */
    public String getDownloadedLyricPath() {
        // For song id 42 the lyric file is "42.lrc" in the lyric directory, so lyrics and music
        // share the id as their key.
        String fileName = String.format("%s.lrc", getSongId());
        return String.format("%s%s", Variable.SongLyricDirectoryPath, fileName);
    }

    /**
     * Reverses getDownloadedMusicPath: a listen file under the download directory loses that
     * prefix and keeps the part before the first dot, e.g. the directory plus "42.mp3" gives "42"
     * and songId 42. Any other listen file, or an empty one, sets songId to -1.
     */
    public void getSongIdFromListenFile() {
        long songId = -1;
        String listenFile = getListenFile();
        if (CommonFunction.notEmpty(listenFile)) {
            if (listenFile.startsWith(Variable.DownloadMusicDirectoryPath)) {
                // replace removes every occurrence of the directory string, not only the leading
                // one.
                listenFile = listenFile.replace(Variable.DownloadMusicDirectoryPath, "");
                // The dot is escaped because split takes a regular expression, where a bare dot
                // would match every character.
                String[] list = listenFile.split("\\.");
                songId = CommonFunction.convertStringToInteger(list[0]);
            }
        }
        setSongId(songId);
    }

    public Bitmap getBitmapFromMediaStore() {
        Bitmap bitmap = null;
        // The media store is queried only when a local id was set; otherwise null is returned
        // without a lookup.
        if (this.getLocalMusicSongId() != 0l) {
            bitmap = ImageFunction.GetImageByLocalMusicSongId(getLocalMusicSongId());
        }
        return bitmap;
    }

    /**
     * 获取已下载的音乐图片
     * 
     * @return
     */
    public Bitmap getDownloadMusicImage() {
        Bitmap bitmap = null;
        // Needs both a positive local id and a positive song id; otherwise it returns null without
        // touching the cache or storage.
        if (this.getLocalMusicSongId() > 0 && this.hasSongId()) {
            String cannotKey = String.format("%s%s", "Music", this.getSongId());
            // The memory cache is checked first; only on a miss is the image file read from
            // storage, and a successful read is cached so the next call is served from memory.
            bitmap = ImageFunction.GetBitmap(cannotKey);
            if (bitmap == null) {
                bitmap = ImageFunction.GetImageFromSdcard(this.getDownloadedMusicImagePath());
                if (bitmap != null) {
                    ImageFunction.CacheBitmap(cannotKey, bitmap);
                }
            }
        }
        return bitmap;
    }

    // Whether the cache name is the one the web image of this music is cached under.
    public boolean isCacheName(String cacheName) {
        // The key is built with 0, 0 sizes for the URL from getImageUrl, so only a name produced
        // the same way matches; a null name returns false.
        return cacheName != null && cacheName.equals(ImageFunction.GetImageCacheKey(getImageUrl(), 0, 0));
    }

    public Bitmap getImage() {
        // Equivalent to getImage(null, true): no view is updated and the web fallback is allowed.
        return getImage(null);
    }

    public Bitmap getImage(ImageView imageView) {
        return getImage(imageView, true);
    }

    public Bitmap getImage(ImageView imageView, boolean getWebImage) {
        // Sources are tried in order (media store, downloaded image, web) and the first non-null
        // bitmap is shown in the view when one is given. The web step hands the view, URL, the
        // value 4 and getWebImage to ImageFunction.GetImage, which decides how the view is filled
        // and what is returned.
        Bitmap bitmap = getBitmapFromMediaStore();
        if (bitmap != null) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            bitmap = this.getDownloadMusicImage();
            if (bitmap != null) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                String url = this.getImageUrl();
                bitmap = ImageFunction.GetImage(imageView, url, 4, getWebImage);
            }
        }
        return bitmap;
    }
}
