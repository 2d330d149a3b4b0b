/*
 * Int identifiers for screens, grouped by feature mostly in ranges of ten, with a separate value
 * for no screen.
 */
package com.telrenix.Tool.Data;

public class ActivityId {
	/**
	 * No is -1, which lies outside every screen id declared here, since all of them are zero or
	 * greater.
	 */
	public static final int No = -1;

	// 锁屏
	public static final int Lock = 0;
	public static final int Login = 1;
	public static final int Register = 2;
	public static final int RegisterInformation = 2;
	public static final int SetPassword = 4;

	// 平台
	public static final int Main = 10;

	// 消息
	public static final int ChatMessage = 31;// 聊天

	public static final int SystemMessage = 32;// 系统消息

	// 设置
	public static final int SystemSetting = 40;
	/**
	 * The setting screens run from 40 to 47 in declaration order.
	 */
	public static final int AboutTelreNix = 41;
	public static final int AuthorizeSetting = 42;
	public static final int Blacklist = 43;
	public static final int ServiceTerms = 44;
	public static final int VersionHistory = 45;
	public static final int Feedback = 46;
	public static final int PreferenceSetting = 47;

	// 声音
	public static final int AdjustAudioEffect = 70;
	/**
	 * PreviewImage and Report continue the sequence that starts with AdjustAudioEffect at 70.
	 */
	public static final int PreviewImage = 71;
	public static final int Report = 72;

	// 耳机
	public static final int HeadsetSetting = 50;

	// 敲击手机
	public static final int KnockPhoneSetting = 60;
	public static final int SetKnockDefaultFolder = 51;
	public static final int SynchronizeShareSetting = 52;

	// 通信
	public static final int VoiceCall = 140;
	/**
	 * The communication screens take 140 to 142.
	 */
	public static final int VideoCall = 141;
	public static final int Location = 142;

	// 用户 user
	public static final int Homepage = 150;
	/**
	 * The user screens take 150 to 152.
	 */
	public static final int EditUserInformation = 151;
	public static final int RecordUserIntroduction = 152;

	// 主页
	public static final int MessageHistory = 170;
	public static final int PlayHistory = 180;

	// 播放器
	public static final int MusicPlayer = 190;

	// 行为
	public static final int UserBehavior = 200;
	/**
	 * The behavior ids jump from 202 to 210 for RecordBehaviorVoice.
	 */
	public static final int BehaviorDetail = 201;
	public static final int DraftBehavior = 202;
	public static final int RecordBehaviorVoice = 210;

	// 搜索
	public static final int SearchMusic = 130;

	// 添加到文件夹
	public static final int ConcernSongFriend = 110;
	/**
	 * The folder-related screens use 110, 111 and 120 to 128, but they are not declared in numeric
	 * order.
	 */
	public static final int FollowSongFriend = 111;
	public static final int LocalFolderMusic = 124;
	public static final int LocalMusic = 123;
	public static final int AutoScan = 122;
	public static final int DownloadMusic = 128;
	public static final int FolderMusic = 126;
	public static final int UserDefineFolder = 121;
	public static final int MoveMusic = 120;
}
