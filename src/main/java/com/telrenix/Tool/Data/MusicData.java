/*
 * Integer codes describing music handling: which list or source a set of tracks comes from, the
 * download state, the active audio effect, the playback order and the player state. Each group is
 * a nested holder of compile-time constants, read as MusicData.Group.Name. Numbering restarts in
 * every group, so the same value means different things in different groups.
 */
package com.telrenix.Tool.Data;

public class MusicData {

    //音乐处理类型
    public class TelreNixMusicType{
        /**
         * Source kinds run from 0 to 12 and then jump to 16 for AuditionMusic; no constant here
         * uses 13, 14 or 15.
         */
        public static final int LocalMusic = 0;
        public static final int LocalFolderMusic = 1;
        public static final int SearchLocalMusic = 2;//搜索本地音乐
        public static final int CollectFolderMusic = 3;
        public static final int UserFolderMusic = 4;
        public static final int DownloadedMusic = 5;
        public static final int DownloadingMusic = 6;
        public static final int RecommendMusic = 7;
        public static final int SearchOnlineMusic = 8;//在线搜索音乐
        public static final int PlayHistory = 9;//播放记录
        public static final int OtherFolderMusic = 10;//别人分享的歌单
        public static final int BehaviorMusic = 11;//来自于生活瞬间的歌曲
        public static final int ReceiveMusic = 12;//接收的分享歌曲
        public static final int AuditionMusic = 16;//试听别人的歌单
    }

    //音乐下载状态类型
    public class MusicDownloadState{
        /**
         * In-progress is 0, so a state field left at its default reads as downloading rather than
         * as failed or done.
         */
        public static final int downloading = 0;//下载中
        public static final int downloadFail = 1;//下载失败
        public static final int downloadSuccess = 2;//下载成功
    }

    //音效模式
    public class AudioEffectMode {
        public static final int equalizer = 0;//声音均衡器
        public static final int bassBoost = 1;//低音增强
        public static final int presetReverb = 2;//混响
    }

    //播放模式
    public class PlaybackMode {
        /**
         * Order modes are 0 to 2: repeat the whole list, shuffle, or repeat one track.
         */
        public static final int RepeatTotal = 0;
        public static final int Shuffle = 1;
        public static final int RepeatSingle = 2;
    }

    //音乐播放器状态
    public class MusicPlayerState{
        /**
         * reset is 0, the default of an int field, so a player state that was never assigned reads
         * as reset.
         */
        public static final int reset = 0;//不作定义
        public static final int preparing = 1;//准备中
        public static final int playing = 2;//播放中
        public static final int pausing = 3;//暂停中
    }
}
