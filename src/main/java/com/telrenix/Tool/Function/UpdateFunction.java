/*
 * Sends UI update requests from non-UI code to the activity that should redraw. Every request ends
 * in NotifyHandleUIOperate, which passes an operation type and an optional Bundle to
 * BaseActivity.handleUIOperate, but only if CommonFunction.isActivityEnable accepts the target.
 * Most methods first check Variable.applicationInForeground. They then target either
 * Variable.currentActivityContext or one activity's getInstance(), chosen by matching
 * Variable.currentActivityId. The reload methods may also refresh the player menu through
 * ReloadMenuMusic, depending on Variable.menuShowMusicType and playingMusicType. Extra values
 * travel in the bundle under "ExtraData", and friend updates use "UserId".
 */
package com.telrenix.Tool.Function;

import android.os.Bundle;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Message.Chat.ChatMessageActivity;
import com.telrenix.Control.Message.Forward.ChooseSongFriendActivity;
import com.telrenix.Control.Message.MessageHistoryActivity;
import com.telrenix.Control.Music.Download.DownloadMusicActivity;
import com.telrenix.Control.Music.Folder.FolderMusicActivity;
import com.telrenix.Control.Music.Local.LocalFolderMusicActivity;
import com.telrenix.Control.Music.Local.LocalMusicActivity;
import com.telrenix.Control.Music.PlayHistory.PlayHistoryActivity;
import com.telrenix.Control.MusicPlayer.MusicPlayerActivity;
import com.telrenix.Control.User.HomepageActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Tool.Activity.Lock.LockActivity;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Global.Variable;

/**
 * 数据更新类
 */
public class UpdateFunction {

    /**
     * 通知界面进行UI操作
     */
    public static void NotifyHandleUIOperate(BaseActivity activity, int UIType, Bundle bundle) {
        // All the other methods end here, so isActivityEnable is the one check before
        // handleUIOperate runs. If it fails, the request is dropped with no retry.
        if (CommonFunction.isActivityEnable(activity)) {
            activity.handleUIOperate(UIType, bundle);
        }
    }

    /**
     * Shorthand for the same call with a null bundle. Handlers for the types sent this way receive
     * null, not an empty Bundle.
     */
    public static void NotifyHandleUIOperate(BaseActivity activity, int UIType) {
        NotifyHandleUIOperate(activity, UIType, null);
    }

    /**
     * 更新听歌次数UI
     */
    public static void UpdateHeardCount() {
        // Only the Homepage screen gets the heard-count update. On any other screen nothing
        // happens.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.Homepage:
                    NotifyHandleUIOperate(
                            HomepageActivity.getInstance(),
                            NotifyUIOperateType.UpdateHeardCount);
                    break;
            }
        }
    }

    /**
     * 更新音乐信息界面信息
     */
    public static void UpdateMusicInformation() {
        //更新通知栏播放信息
        MusicFunction.notifyUpdatePlayingMusicNotification();
        // The notification above is refreshed even in the background. The on-screen refresh
        // happens only in the foreground and goes to whatever activity is current.
        if (Variable.applicationInForeground) {
            NotifyHandleUIOperate(Variable.currentActivityContext, NotifyUIOperateType.UpdateMusicInformation);
        }
    }

    /**
     * 更新播放暂停按钮的状态
     */
    public static void UpdatePlayToggleUIState() {
        //更新通知栏播放暂停按钮的状态
        if (!Variable.musicNotificationClosed) {
            // Unlike UpdateMusicInformation, the notification button is touched only while the
            // music notification is still open.
            MusicFunction.notifyUpdateMusicToggleNotification();
        }
        if (Variable.applicationInForeground) {
            NotifyHandleUIOperate(Variable.currentActivityContext, NotifyUIOperateType.UpdatePlayToggleState);
        }
    }

    /**
     * 更新歌曲播放进度
     */
    public static void UpdatePlayProgress() {
        // Progress goes to whichever activity is current, so every activity's handler receives UI
        // type UpdatePlayProgress.
        if (Variable.applicationInForeground) {
            NotifyHandleUIOperate(Variable.currentActivityContext, NotifyUIOperateType.UpdatePlayProgress);
        }
    }

    /**
     * 更新歌词界面
     */
    public static void UpdateLyric(long time) {
        if (Variable.applicationInForeground) {
            // The bundle is built before the screen is checked, so it is created and then dropped
            // when the current screen takes no lyrics.
            Bundle bundle = new Bundle();
            bundle.putLong("ExtraData", time);
            // Only the Lock, Main and MusicPlayer activities get lyric updates; on any other screen
            // the time is dropped.
            switch (Variable.currentActivityId) {
                case ActivityId.Lock:
                    NotifyHandleUIOperate(LockActivity.getInstance(), NotifyUIOperateType.UpdateLyric, bundle);
                    break;
                case ActivityId.Main:
                    NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdateLyric, bundle);
                    break;
                case ActivityId.MusicPlayer:
                    NotifyHandleUIOperate(MusicPlayerActivity.getInstance(), NotifyUIOperateType.UpdateLyric, bundle);
                    break;
            }
        }
    }

    /**
     * 更新行为党语音播放状态
     */
    public static void UpdateBehaviorVoicePlayState() {
        if (Variable.applicationInForeground) {
            NotifyHandleUIOperate(Variable.currentActivityContext, NotifyUIOperateType.UpdateBehaviorVoicePlayState);
        }
    }

    /**
     * 更新行为党收藏状态
     */
    public static void UpdateBehaviorCollectState() {
        if (Variable.applicationInForeground) {
            NotifyHandleUIOperate(Variable.currentActivityContext, NotifyUIOperateType.UpdateBehaviorCollectState);
        }
    }

    /**
     * 更新音乐收藏
     */
    public static void UpdateCollectState() {
        if (Variable.applicationInForeground) {
            NotifyHandleUIOperate(
                    Variable.currentActivityContext,
                    NotifyUIOperateType.UpdateMusicCollectState);
        }
    }

    /**
     * 更新下载音乐状态
     */
    public static void UpdateDownloadMusicState() {
        // The DownloadMusic screen reloads only when it is current. MainActivity gets raw type
        // 1031 whenever the app is in the foreground, whatever screen is shown.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.DownloadMusic:
                    NotifyHandleUIOperate(
                            DownloadMusicActivity.getInstance(),
                            NotifyUIOperateType.ReloadMusic
                    );
                    break;
            }
            NotifyHandleUIOperate(
                    MainActivity.getInstance(),
                    1031);
        }
    }

    /**
     * 主菜单界面，更新当前显示的音乐信息
     */
    public static void ReloadMenuMusic() {
        // There is no foreground check here, so callers decide when the menu reloads. It always
        // targets the MusicPlayerActivity instance with ReloadMusic.
        NotifyHandleUIOperate(
                MusicPlayerActivity.getInstance(),
                NotifyUIOperateType.ReloadMusic
        );
    }

    /**
     * 重新加载本地音乐界面
     */
    public static void ReloadLocalMusic() {
        // FolderMusic-style screens reload with a null bundle. Both local screens are checked
        // because either one can show local music.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.LocalMusic:
                    NotifyHandleUIOperate(
                            LocalMusicActivity.getInstance(),
                            NotifyUIOperateType.ReloadMusic
                    );
                    break;
                case ActivityId.LocalFolderMusic:
                    NotifyHandleUIOperate(
                            LocalFolderMusicActivity.getInstance(),
                            NotifyUIOperateType.ReloadMusic
                    );
                    break;
            }
            // The menu is reloaded only while it shows LocalMusic.
            if (Variable.menuShowMusicType == MusicData.TelreNixMusicType.LocalMusic) {
                ReloadMenuMusic();
            }
        }
    }

    /**
     * 重新加载下载音乐界面
     */
    public static void ReloadDownloadMusic() {
        // Only the DownloadMusic screen reloads directly. Other screens rely on the menu check
        // below.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.DownloadMusic:
                    NotifyHandleUIOperate(
                            DownloadMusicActivity.getInstance(),
                            NotifyUIOperateType.ReloadMusic);
                    break;
            }
            if (Variable.menuShowMusicType == MusicData.TelreNixMusicType.AuditionMusic) {
                // The menu is reloaded only when it shows AuditionMusic and the playing music type
                // is DownloadedMusic or DownloadingMusic.
                switch (Variable.playingMusicType) {
                    case MusicData.TelreNixMusicType.DownloadedMusic:
                    case MusicData.TelreNixMusicType.DownloadingMusic:
                        ReloadMenuMusic();
                        break;
                }
            }
        }
    }

    /**
     * 重新加载用户收藏的音乐列表
     */
    public static void ReloadUserCollectMusic() {
        // FolderMusic reloads with no bundle. Homepage gets the signed-in user's id under
        // "ExtraData", so it reloads that user's collection.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.FolderMusic:
                    NotifyHandleUIOperate(
                            FolderMusicActivity.getInstance(),
                            NotifyUIOperateType.ReloadMusic
                    );
                    break;
                case ActivityId.Homepage:
                    Bundle bundle = new Bundle();
                    bundle.putInt("ExtraData", CommonFunction.getUserId());
                    NotifyHandleUIOperate(
                            HomepageActivity.getInstance(),
                            NotifyUIOperateType.ReloadMusic,
                            bundle
                    );
                    break;
            }
        }

        // This check is outside the foreground block. When the menu shows CollectFolderMusic, the
        // menu reloads even while the app is in the background.
        if (Variable.menuShowMusicType == MusicData.TelreNixMusicType.CollectFolderMusic) {
            ReloadMenuMusic();
        }
    }

    /**
     * 重新加载其他用户收藏的音乐列表
     */
    public static void ReloadOtherCollectMusic(BaseUser otherUser) {
        // Unlike the other reload methods, FolderMusicActivity gets the request whatever screen is
        // current. The bundle carries the other user's id, so otherUser must be non-null.
        if (Variable.applicationInForeground) {
            Bundle bundle = new Bundle();
            bundle.putInt("ExtraData", otherUser.getUserId());
            NotifyHandleUIOperate(
                    FolderMusicActivity.getInstance(),
                    NotifyUIOperateType.ReloadMusic,
                    bundle
            );
            // The menu is reloaded only for menu type AuditionMusic with playing type
            // OtherFolderMusic.
            if (Variable.menuShowMusicType == MusicData.TelreNixMusicType.AuditionMusic
                    && Variable.playingMusicType == MusicData.TelreNixMusicType.OtherFolderMusic) {
                ReloadMenuMusic();
            }
        }
    }

    /**
     * 重新加载音乐文件夹音乐
     */
    public static void ReloadFolderMusic() {
        // Only a current FolderMusic screen reloads, with no bundle. The menu follows the rule
        // stated below.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.FolderMusic:
                    NotifyHandleUIOperate(
                            FolderMusicActivity.getInstance(),
                            NotifyUIOperateType.ReloadMusic
                    );
                    break;
            }
            // The menu is reloaded only for menu type AuditionMusic with playing type
            // UserFolderMusic.
            if (Variable.menuShowMusicType == MusicData.TelreNixMusicType.AuditionMusic
                    && Variable.playingMusicType == MusicData.TelreNixMusicType.UserFolderMusic) {
                ReloadMenuMusic();
            }
        }
    }

    /**
     * 重新加载音乐本地试听历史
     */
    public static void ReloadPlayHistory() {
        // PlayHistory reloads only when it is the current screen.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.PlayHistory:
                    NotifyHandleUIOperate(
                            PlayHistoryActivity.getInstance(),
                            NotifyUIOperateType.ReloadMusic
                    );
                    break;
            }
            // The menu is reloaded only for menu type AuditionMusic with playing type PlayHistory.
            if (Variable.menuShowMusicType == MusicData.TelreNixMusicType.AuditionMusic
                    && Variable.playingMusicType == MusicData.TelreNixMusicType.PlayHistory) {
                ReloadMenuMusic();
            }
        }
    }

    /**
     * 更新最新的未读信息
     */
    public static void UpdateUnreadMessage() {
        // The unread count is pushed only while Main is current. Other screens get nothing.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.Main:
                    NotifyHandleUIOperate(
                            MainActivity.getInstance(),
                            NotifyUIOperateType.UpdateUnreadMessage
                    );
                    break;
            }
        }
    }

    /**
     * 更新消息中心
     */
    public static void UpdateChatMessage() {
        // Only a current ChatMessage screen is refreshed.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.ChatMessage:
                    NotifyHandleUIOperate(
                            ChatMessageActivity.getInstance(),
                            NotifyUIOperateType.UpdateChatMessage
                    );
                    break;
            }
        }
    }

    /**
     * 更新系统消息中心
     */
    public static void UpdateSystemMessageHistory() {
        // MessageHistory gets ReloadSystemMessageHistory here. The two methods below send it
        // UpdateChatMessageHistory and ReloadChatMessageHistory, so the three requests reach one
        // handler as different types.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.MessageHistory:
                    NotifyHandleUIOperate(
                            MessageHistoryActivity.getInstance(),
                            NotifyUIOperateType.ReloadSystemMessageHistory
                    );
                    break;
            }
        }
    }

    /**
     * 更新聊天界面
     */
    public static void UpdateChatMessageHistory() {
        // MessageHistory is updated only when current. The forward picker below gets the update
        // whenever the app is in the foreground.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.MessageHistory:
                    NotifyHandleUIOperate(
                            MessageHistoryActivity.getInstance(),
                            NotifyUIOperateType.UpdateChatMessageHistory
                    );
                    break;
            }
            // The forward picker lists the history's users too; it has no activity id of its own.
            NotifyHandleUIOperate(ChooseSongFriendActivity.getInstance(), NotifyUIOperateType.UpdateChatMessageHistory);
        }
    }

    /**
     * 刷新聊天页面数据
     */
    public static void ReloadChatMessageHistory() {
        // Same target and condition as UpdateChatMessageHistory, but it sends the reload type and
        // does not notify the forward picker.
        if (Variable.applicationInForeground) {
            switch (Variable.currentActivityId) {
                case ActivityId.MessageHistory:
                    NotifyHandleUIOperate(
                            MessageHistoryActivity.getInstance(),
                            NotifyUIOperateType.ReloadChatMessageHistory
                    );
                    break;
            }
        }
    }

    /**
     * 更新划歌好友信息
     */
    public static void UpdateSongFriendInformation() {
        if (Variable.applicationInForeground) {
            // Passes null, so the bundle is sent without a "UserId" key; handlers of
            // UpdateFriendInformation must cope with that key being absent.
            UpdateSongFriendInformation(null);
        }
    }

    /**
     * A null user sends an empty bundle. Otherwise the bundle holds the user's id under "UserId",
     * for example 17 gives UserId=17.
     */
    public static void UpdateSongFriendInformation(BaseUser user) {
        if (Variable.applicationInForeground) {
            Bundle bundle = new Bundle();
            if (user != null) {
                bundle.putInt("UserId", user.getUserId());
            }
            NotifyHandleUIOperate(
                    Variable.currentActivityContext,
                    NotifyUIOperateType.UpdateFriendInformation,
                    bundle
            );
        }
    }


    /**
     * 更新多选数目
     */
    public static void UpdateMultipleChosenNumber(int number) {
        // No foreground check; the count is stored under the key "ExtraData", which is where
        // handlers of UpdateMultipleChosenNumber read it.
        Bundle bundle = new Bundle();
        bundle.putInt("ExtraData", number);
        // The count goes to whatever activity is current, even when the app is in the background.
        NotifyHandleUIOperate(
                Variable.currentActivityContext,
                NotifyUIOperateType.UpdateMultipleChosenNumber,
                bundle
        );
    }

    /**
     * 显示纯字符提示框
     */
    public static void ShowToastFromThread(String text) {
        // Defaults to a short toast.
        ShowToastFromThread(text, false);
    }

    public static void ShowToastFromThread(String text, boolean longTime) {
        // Empty text, as judged by CommonFunction.isEmpty, shows nothing. Toasts always go through
        // the MainActivity instance, not the current screen, so they show only while MainActivity
        // passes isActivityEnable.
        if (!CommonFunction.isEmpty(text)) {
            Bundle bundle = new Bundle();
            bundle.putString("ExtraData", text);
            // longTime picks ShowLongToast; otherwise ShowShortToast is used. Both carry the
            // text under "ExtraData".
            if (longTime) {
                NotifyHandleUIOperate(
                        MainActivity.getInstance(),
                        NotifyUIOperateType.ShowLongToast,
                        bundle
                );
            } else {
                NotifyHandleUIOperate(
                        MainActivity.getInstance(),
                        NotifyUIOperateType.ShowShortToast,
                        bundle
                );
            }
        }
    }

    /**
     * 更新新版本下载进度
     */
    public static void NotifyDownloadNewVersionProgress(int progress) {
        // There is no foreground check. The progress is passed on unchanged, so 42 arrives as
        // ExtraData=42 at MainActivity.
        Bundle bundle = new Bundle();
        bundle.putInt("ExtraData", progress);
        NotifyHandleUIOperate(
                MainActivity.getInstance(),
                NotifyUIOperateType.DownloadNewVersionProgress,
                bundle
        );
    }

    /**
     * 更新新版本下载成功
     */
    public static void NotifyDownloadNewVersionSuccess() {
        // Carries no bundle. MainActivity's handler decides what success means for the UI.
        NotifyHandleUIOperate(
                MainActivity.getInstance(),
                NotifyUIOperateType.DownloadNewVersionSuccess
        );
    }

    /**
     * 更新新版本下载失败
     */
    public static void NotifyDownloadNewVersionFail() {
        // Carries no bundle, and there is no foreground check, just like the success notice.
        NotifyHandleUIOperate(
                MainActivity.getInstance(),
                NotifyUIOperateType.DownloadNewVersionFail
        );
    }

}
