/*
 * A flat set of int codes, each naming one kind of UI refresh or operation result, so that the
 * code sending a notice and the code reacting to it agree on the numbers. Values are grouped by
 * range: 1000 to 1150 for user, music, behavior, chat, friend and relation updates, and 10000 to
 * 10121 for toasts, layout switches, uploads, verification, app download, music sending and
 * third-party results. Most outcome pairs put success on a value ending in 0 and failure on the
 * next value.
 */
package com.telrenix.Tool.Data;

public class NotifyUIOperateType {

    /**
     * Profile and music-count refreshes use 1000 to 1008. Nothing uses 1009, and playback
     * refreshes start again at 1010.
     */
    public final static int UpdateUserPhoto = 1000;
    public final static int UpdateUserBackground = 1001;
    public final static int UpdateUserInformation = 1002;
    public final static int UpdateHeardCount = 1003;
    public final static int UpdateLocalMusicNumber = 1004;
    public final static int UpdateDownloadMusicNumber = 1005;
    public final static int UpdateCollectMusicNumber = 1006;
    public final static int UpdateUserDefineFolderNumber = 1007;
    public final static int UpdateUserDefineFolder = 1008;

    public final static int UpdateMusicInformation = 1010;
    public final static int UpdateMusicImage = 1011;
    public final static int UpdatePlayToggleState = 1012;
    public final static int UpdatePlayProgress = 1013;
    public final static int UpdateLyric = 1014;
    /**
     * Collect state and download progress use 1020 and 1021, so nothing uses 1015 to 1019.
     */
    public final static int UpdateMusicCollectState = 1020;
    public final static int UpdateDownloadMusicProgress = 1021;

    public final static int UpdateBehaviorVoicePlayState = 1040;
    public final static int UpdateBehaviorCollectState = 1041;
    public final static int ReloadBehavior = 1031;
    public final static int ReloadMusic = 1030;
    public final static int ReloadDraftBehavior = 1031;

    /**
     * Chat codes use 1050 to 1054. Updating the history and reloading it are separate values, one
     * for each.
     */
    public final static int UpdateUnreadMessage = 1050;
    public final static int UpdateChatMessage = 1051;

    public final static int UpdateChatMessageHistory = 1052;//更新聊天消息历史
    public final static int ReloadChatMessageHistory = 1053;//重新加载聊天消息历史
    public final static int ReloadSystemMessageHistory = 1054;//重新加载系统消息历史

    public final static int UpdateFriendInformation = 1061;

    /**
     * This is the first success and failure pair: failure is the success value plus one, for
     * example 1070 and 1071.
     */
    public final static int OperateUserRelationSuccess = 1070;
    public final static int OperateUserRelationFail = 1071;

    public final static int UpdateConcernSongFriend = 1080;
    public final static int UpdateFollowSongFriend = 1081;

    public final static int GetRecommendBehaviorSuccess = 1130;
    public final static int GetRecommendBehaviorFail = 1131;

    public final static int GetDiscoveryBehaviorSuccess = 1140;
    public final static int GetDiscoveryBehaviorFail = 1141;

    public final static int UpdateBehaviorInformation = 1150;//生活瞬间编辑(包括点赞等)

    /**
     * Five-digit codes start here. Each group of ten from 10000 to 10120 belongs to one feature,
     * but the groups are declared out of numeric order, so check the whole list before picking a
     * free value.
     */
    public final static int UpdateMultipleChosenNumber = 10010;//更新多选的个数
    public final static int ShowConnectErrorLayout = 10020;//显示网络加载失败
    public final static int SideConnectErrorLayout = 10021;//隐藏网络加载失败

    public final static int ShowShortToast = 10030;//展示较短Toast
    public final static int ShowLongToast = 10031;//展示较长Toast

    public final static int UploadFileSuccess = 10040;
    public final static int UploadFileFail = 10041;

    //在线音乐
    public final static int ReceiveMusicSuccess = 10100;
    public final static int ReceiveMusicFail = 10101;
    /**
     * The send pair, 10090 and 10091, sits just below the receive pair, 10100 and 10101, even
     * though it is declared after it.
     */
    public final static int SendMusicSuccess = 10090;
    public final static int SendMusicFail = 10091;

    public final static int ChangePasswordSuccess = 10080;
    public final static int ChangePasswordFail = 10081;
    public final static int UploadUserInformationSuccess = 10110;//修改个人信息成功
    public final static int UploadUserInformationFail = 10111;//修改个人信息失败
    public final static int ReportSuccess = 10120;//举报成功
    public final static int ReportFail = 10121;//举报失败
    //APP更新
    public final static int DownloadNewVersionProgress = 10060;//下载新版本进度
    /**
     * App download uses three values instead of a pair: 10060 carries progress, which moves
     * success to 10061 and failure to 10062.
     */
    public final static int DownloadNewVersionSuccess = 10061;//下载新版本成功
    public final static int DownloadNewVersionFail = 10062;//下载新版本失败

    //验证码
    public final static int SendVerifyCodeSuccess = 10070;//发送验证码成功
    public final static int SendVerifyCodeFail = 10071;//发送验证码失败

    /**
     * Third-party codes fill 10000 to 10004. Cancel takes 10000, so authorize success and failure
     * are 10001 and 10002, and sharing follows at 10003 and 10004.
     */
    public final static int ThirdPlatformAuthorizeSuccess = 10001;//第三方平台授权验证
    public final static int ThirdPlatformAuthorizeFail = 10002;
    public final static int CancelThirdPlatformAuthorize = 10000;

    public final static int ThirdPlatformShareSuccess = 10003;//第三方平台分享成功
    public final static int ThirdPlatformShareFail = 10004;//第三方平台分享失败

    //网络变换
    public final static int NetworkConnected = 10050;
}
