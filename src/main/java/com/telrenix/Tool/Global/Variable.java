/*
 * Holds the app's shared runtime state as public static fields of one class with no methods. These
 * cover storage directory paths, the playing track and its list, cached lists of tracks, folders
 * and behaviors, device and screen metrics, location, login and version data, and setting flags.
 * Any class can read or reassign any field directly, so they act as process-wide globals with no
 * locking and no change notification. Collections are created empty when the class loads. Object
 * fields without an initializer start null, numeric ones at zero and booleans false until other
 * code assigns them.
 */
package com.telrenix.Tool.Global;

import android.content.Intent;
import android.graphics.Bitmap;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.LocalFolder;
import com.telrenix.Model.Message;
import com.telrenix.Model.MusicGene;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.Model.VersionHistory;
import com.telrenix.Model.VoiceSkin;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.TelreNix.TelreNixLongSparseArray;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.CropperInterface;
import com.telrenix.Tool.Response.Data.Analysis.CategoryData;
import com.telrenix.Tool.Response.Data.Analysis.HotWordData;
import com.telrenix.Tool.Response.Data.Analysis.SongTypeData;
import com.telrenix.Tool.Response.Data.Analysis.VersionUpgradeData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every field is static and none is final, so each value is shared by every caller and lasts as
 * long as the class stays loaded. A value goes back to its initializer only when the process
 * starts again.
 */
public class Variable {

    /**
     * Starts null. Because the field is static, any Bitmap stored in the array stays reachable,
     * pixel memory included, until the array or its slots are replaced.
     */
    public static Bitmap[] previewImageArray;
    /**
     * Starts as an empty string, not null, so code that concatenates or compares it before a real
     * value arrives does not throw a NullPointerException.
     */
    public static String bluetoothDeviceSuffixCode = "";
    /**
     * Keyed by a long and created empty, unlike the path strings below, which stay null until
     * assigned.
     */
    public static TelreNixLongSparseArray<TelreNixMusic> localMusicSparseArray = new TelreNixLongSparseArray<TelreNixMusic>();

    //本地音乐和在线音乐的图片下载路径
    public static String ImageDirectoryPath;

    //本机Mp3文件目录缓存路径
    public static String DownloadMusicDirectoryPath;

    //话语录音文件目录路径
    public static String UserRecordDirectoryPath;

    //语音临时文件目录路径
    public static String VoiceTempDirectoryPath;

    //视频文件缓存路径
    public static String VideoFileDirectoryPath;

    //照片文件缓存路径
    public static String CameraFileDirectoryPath;

    //音乐文件缓存路径
    public static String MusicCacheDirectoryPath;

    //裁剪之后的图片文件路径
    public static String CropperImageFilePath;

    //网络缓存配置
    public static String NetworkCacheDirectoryPath;

    //mp3歌词文件目录
    public static String SongLyricDirectoryPath;

    //错误日志文件路径
    public static String ErrorFilePath;

    //存储总目录
    public static String StorageDirectoryPath;

    //录音主题链接
    public static String RecordSubjectUrl = "";

    //崩溃日志总目录
    public static String CrashLogDirectoryPath;

    //购买耳机链接
    public static String BuyHeadsetUrl = "";

    //听见的声响录音缓存目录
    public static String BehaviorVoiceDirectoryPath;

    //欢迎语音目录
    public static String WelcomeSpeechDirectoryPath;

    /**
     * Declares three fields in one statement. Only playingMusic and currentRecommendMusic get new
     * objects, so behaviorMusic is null until assigned, while the other two can be dereferenced
     * from the start.
     */
    public static TelreNixMusic behaviorMusic, playingMusic = new TelreNixMusic(), currentRecommendMusic = new TelreNixMusic();

    /**
     * Neither field has an initializer, so both start null and must be checked before use.
     */
    public static Behavior detailBehavior, shareBehavior;

    /**
     * Has no initializer, so it reads 0 until a caller assigns it.
     */
    public static int crawlerFlag;

    //命令意图
    public static Intent commandIntent;

    //网络请求头
    public static HashMap<String, String> httpHeaders = new HashMap<>();

    //敲击检测意图
    public static Intent knockDetectIntent;

    //纬度
    public static double latitude;

    //经度
    public static double longitude;

    //经纬度定位误差值
    public static double locationRadius;

    //定位地址
    public static String locationAddress = "";

    //应用是否处于前台
    public static boolean applicationInForeground = true;

    //应用是否处于前台显示
    public static boolean applicationInTop = true;

    //当前音乐库
    public static UserDefineFolder currentFolder = new UserDefineFolder();

    //当前选中音乐库
    public static LocalFolder currentLocalFolder;

    //当前播放音乐所属音乐库
    public static LocalFolder playingLocalFolder;

    //当前登录用户ID
    public static int currentUserId = -1;

    //版本名称
    public static String versionName;

    //版本号
    public static int versionCode;

    //设备号
    public static String deviceId;

    //手机类型
    public static String deviceType = "";

    //安装渠道
    public static String channelSource = "release";

    //当前是否有新的大版本
    public static boolean newBigVersion = false;

    //友盟推送设备号
    public static String umengDeviceToken;

    //屏幕宽
    public static int width = 0;

    //屏幕高
    public static int height = 0;

    //状态栏高度
    public static int statusBarHeight = 0;

    //导航栏高度
    public static int navigationBarHeight = 0;

    //播放音乐MusicId
    public static long playingMusicMarkId = -1L;

    //播放音乐下标
    public static int playingMusicIndex = 0;

    //当前音乐所属类型（在线或本地）
    public static int playingMusicType = MusicData.TelreNixMusicType.LocalMusic;

    //当前菜单显示音乐类型（在线，本地）
    public static int menuShowMusicType = MusicData.TelreNixMusicType.LocalMusic;

    //当前播放音乐所属列表
    public static ArrayList<TelreNixMusic> playingMusicList = new ArrayList<>();

    // 是否更新提醒
    public static boolean updateRemind = true;

    //系统消息提醒
    public static boolean systemMessageNotice = true;

    //语音播报
    public static boolean speechNotice = true;

    //线控
    public static boolean lineControl = true;

    //是否连接测试K1
    public static boolean connectedTestK1 = false;

    //是否从蓝牙请求数据
    public static boolean requestDataFromBluetooth = true;

    //来电状态
    public static boolean isCalling = false;

    /**
     * Defaults to false, like isCalling above. The three call flags are separate fields, and
     * nothing in this class ties their values together.
     */
    public static boolean isVideoCalling = false;

    /**
     * Starts false and changes only when some caller assigns it.
     */
    public static boolean isVoiceCalling = false;

    //有线耳机是否插入
    public static boolean isWiredHeadsetOn = false;

    //音乐通知是否已关闭
    public static boolean musicNotificationClosed = false;

    //歌曲播放模式
    public static int playbackMode = MusicData.PlaybackMode.RepeatTotal;

    //接收的音乐列表
    public static ArrayList<TelreNixMusic> receiveMusicList = new ArrayList<>();

    //已下载音乐列表
    public static ArrayList<TelreNixMusic> downloadedMusicList = new ArrayList<>();

    //下载中音乐列表
    public static ArrayList<TelreNixMusic> downloadingMusicList = new ArrayList<>();

    //本地音乐列表
    public static ArrayList<TelreNixMusic> localMusicList = new ArrayList<>();

    //在线音乐搜索列表
    public static ArrayList<TelreNixMusic> searchOnlineMusicList = new ArrayList<>();

    //推荐音乐列表
    public static ArrayList<TelreNixMusic> recommendMusicList = new ArrayList<>();

    //当前Activity
    public static BaseActivity currentActivityContext;

    //当前Activity编号
    public static int currentActivityId;

    //是否找回密码
    public static boolean findPassword = false;

    //当前音乐库音乐列表
    public static ArrayList<TelreNixMusic> currentFolderMusicList = new ArrayList<>();

    //正在播放的音乐库音乐列表
    public static ArrayList<TelreNixMusic> playingFolderMusicList = new ArrayList<>();

    //正在播放的本地目录音乐列表
    public static ArrayList<TelreNixMusic> playingLocalFolderMusicList = new ArrayList<>();

    //录音主题数组
    public static String[] RecordSubjectArray;

    //裁剪回调
    public static CropperInterface cropperInterface;

    //歌手音乐库页面位置
    public static int singerFolderPosition = 0;

    //专辑音乐库页面位置
    public static int albumFolderPosition = 0;

    //播放记录列表
    public static ArrayList<TelreNixMusic> playHistoryList = new ArrayList<>();

    //正在播放的本地搜索音乐列表
    public static ArrayList<TelreNixMusic> playingSearchLocalMusicList = new ArrayList<>();

    //未读系统消息数目
    public static int unreadSystemMessageNumber = 0;

    //本地专辑目录数组
    public static ArrayList<LocalFolder> localAlbumFolderList = new ArrayList<>();

    //本地歌手目录数组
    public static ArrayList<LocalFolder> localArtistFolderList = new ArrayList<>();

    //歌曲类型数组
    public static CategoryData.ListEntity[] songTypeDataArray;

    //本地音乐页面位置
    public static int localMusicPosition = 0;

    //收藏音乐页面位置
    public static int collectMusicPosition = 0;

    //推荐音乐页面位置
    public static int recommendMusicPosition = 0;

    //聊天好友
    public static BaseUser chatFriend;

    //敲击默认音乐库
    public static UserDefineFolder knockDefaultFolder;

    //敲击手机
    public static boolean knockPhone = true;

    //敲击手机设置
    public static boolean openKnockPhoneSetting = true;

    //同步分享到新浪微博
    public static boolean synchronizeShareSinaMicroBlog = false;

    //是否为首次开启应用
    public static boolean firstInstall = false;

    //判断是否有底部虚拟按键
    public static boolean hasNavigationBar = false;

    //是否手机WiFi联通
    public static boolean wifiConnected = false;

    //是否手机蓝牙联通
    public static boolean BLEConnected = false;

    //是否在线收藏时自动下载
    public static boolean downloadMusicWhenCollect = false;

    //是否仅在WiFi下收藏时下载音乐
    public static boolean downloadMusicWhenCollectOnlyWifi = false;

    //是否仅在WiFi下请求音乐
    public static boolean requestMusicOnlyWifi = false;

    //是否在任何网络环境下播放推荐音乐
    public static boolean playRecommendMusicInAnyNetwork = false;

    //耳机电池电量
    public static int headsetBattery;

    //新版本名称
    public static String newVersionName = "";

    //友盟deviceToken是否上传成功
    public static boolean uploadUmengDeviceTokenSuccess = false;

    //应用初始配置是否获取成功
    public static boolean getApplicationConfigSuccess = false;

    //获取版本更新记录是否成功
    public static boolean getVersionUpgradeSuccess = false;

    /**
     * Starts false and is separate from loadingDiscovery, so both loads can be flagged at the same
     * time.
     */
    public static boolean loadingRecommend = false;

    /**
     * Starts false, the same as loadingRecommend.
     */
    public static boolean loadingDiscovery = false;

    //版本更新记录
    public static ArrayList<VersionHistory> versionHistoryList = new ArrayList<>();

    //发现页面行为缓存
    public static ArrayList<Behavior> discoveryBehaviorList = new ArrayList<>();

    //推荐页面行为缓存
    public static ArrayList<Behavior> recommendBehaviorList = new ArrayList<>();

    //判断是否开始创作Behavior
    public static boolean generatingBehavior = false;

    //音频识别偏移量
    public static double recognizeAudioOffset = -1.9226922476715738;

    /**
     * Two fields in one declaration with opposite defaults: shouldNoRecommendMusic starts true and
     * isBigEnding starts false.
     */
    public static boolean shouldNoRecommendMusic = true, isBigEnding = false;

    /**
     * Created empty when the class loads, so callers can add to it or iterate it without a null
     * check, unless someone assigns null.
     */
    public static ArrayList<TelreNixMusic> auditionMusicList = new ArrayList<>();

    //音频识别模型版本
    public static int recognizeAudioModelVersion = 0;

    //音频识别比率
    public static double[] recognizeAudioRatioArray;

    //音乐热词
    public static HotWordData[] musicHotWordArray;

    //置顶消息用户名列表
    public static ArrayList<String> topMessageUNameList = new ArrayList<>();

    //用户缓存
    public static TelreNixSparseArray<BaseUser> userSparseArray = new TelreNixSparseArray<>();

    /**
     * Holds boxed Integer values and starts empty. Its container type is the same as that of
     * userChooseSongTypeSparseArray further down, which holds song type entries.
     */
    public static TelreNixSparseArray<Integer> userChooseCategorySparseArray = new TelreNixSparseArray<>();

    /**
     * Its element type is the nested ChildrenEntity of CategoryData.ListEntity, the same outer
     * type whose entries fill songTypeDataArray.
     */
    public static ArrayList<CategoryData.ListEntity.ChildrenEntity> categoryChildrenList = new ArrayList<>();

    /**
     * Null until a version result is stored. Assigning it does not touch getVersionUpgradeSuccess
     * above, which must be set on its own.
     */
    public static VersionUpgradeData versionUpgradeData;

    /**
     * A counter that starts at 0. Nothing in this class resets it, so any reset has to be done by
     * the code that uses it.
     */
    public static int hookPressedNumber = 0;

    /**
     * Null until assigned. Like commandIntent and knockDetectIntent, it is an Intent held in a
     * static field so other classes can reach it.
     */
    public static Intent bluetoothIntent;

    /**
     * Starts empty. The unreadSystemMessageNumber counter is a separate field and is not updated
     * when this list changes.
     */
    public static ArrayList<Message> messageList = new ArrayList<>();

    //配置图片目录（音乐基因、声音皮肤）
    public static String ConfigureImageDirectoryPath;

    //声音皮肤列表
    public static ArrayList<VoiceSkin> voiceSkinList = new ArrayList<>();

    //音乐基因列表
    public static ArrayList<MusicGene> musicGeneList = new ArrayList<>();

    //用户选择的音乐基因
    public static TelreNixSparseArray<SongTypeData.ChildrenEntry> userChooseSongTypeSparseArray = new TelreNixSparseArray<>();

    //本地音乐搜索结果
    public static ArrayList<TelreNixMusic> searchLocalMusicList = new ArrayList<>();

    //正在查看、编辑的音乐日记
    public static TelreNixMusic detailVoiceMusic, editVoiceMusic;

    //横向列表项可点击（滑动时为false）
    public static boolean horizontalListViewItemClicked = true;
}
