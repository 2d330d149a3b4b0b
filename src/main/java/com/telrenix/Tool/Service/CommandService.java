/*
 * Receives externally triggered commands (headset line-control buttons, notification actions and
 * UI requests) as Intents whose action string is turned into a numeric code and dispatched in
 * onStartCommand. Most handlers hand the work to static helpers for playback, collecting songs,
 * speech prompts and network checks, and the service stays in the foreground with the music
 * notification. A triple knock starts a music request: it sets requestMusic and arms a 15-second
 * timeout, and the success, fail or timeout path clears both. Covering the headset starts a chain
 * that records voice, decodes a song, composes the two, recognises a tag and uploads the result,
 * with Variable.generatingBehavior blocking overlapping runs.
 */
package com.telrenix.Tool.Service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Notification.MusicNotification;
import com.telrenix.Control.Start.WelcomePageActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Behavior.DraftBehavior;
import com.telrenix.Model.Helper.BehaviorHelper;
import com.telrenix.Model.Helper.RecommendMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.Context.BaseService;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.AudioFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.SoundPoolFunction;
import com.telrenix.Tool.Function.SpeechFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixSpeechRecognizer;
import com.telrenix.Tool.Interface.ComposeAudioInterface;
import com.telrenix.Tool.Interface.DecodeOperateInterface;
import com.telrenix.Tool.Interface.RecognizeVoiceInterface;
import com.telrenix.Tool.Interface.RequestMusicResultInterface;
import com.telrenix.Tool.Interface.UploadBehaviorInterface;
import com.telrenix.Tool.Interface.VoiceRecorderOperateInterface;
import com.telrenix.Tool.Receiver.MediaButtonReceiver;

/**
 * 命令服务
 * 所有外部触发的操作，都交由该服务执行
 * 包括：耳机，通知栏消息，UI请求操作等
 */
public class CommandService extends BaseService implements RequestMusicResultInterface, VoiceRecorderOperateInterface, RecognizeVoiceInterface, DecodeOperateInterface, ComposeAudioInterface, UploadBehaviorInterface {

    /**
     * Static, so the component built in onCreate is the one that openLineControl registers and
     * closeLineControl unregisters; onCreate assigns it before its first openLineControl call.
     */
    private static ComponentName mediaButtonReceiverComponentName;

    private boolean fromHand; //指示该命令是外部命令还是手动命令
    private boolean requestMusic; //指示是否正在请求音乐
    private int knockThreeNumber; //三次敲击时，请求的次数
    private long prepareCollectTime; //第一次提交收藏音乐的时间
    private TelreNixMusic prepareCollectMusic; //第一次提交收藏的音乐
    /**
     * Tag text from speech recognition; recordVoiceFinish resets it to an empty string, and only a
     * non-empty result replaces it before it is passed to the upload or the draft.
     */
    private String voiceTag;
    private TelreNixMusic behaviorMusic; //生成动态操作的音乐
    /**
     * Set when tag recognition ends, whether it succeeded or failed; together with composeFinish
     * it gates uploadBehavior, and coverHeadset clears both before a new recording.
     */
    private boolean getVoiceTagFinish;
    private boolean composeFinish;
    /**
     * Whole seconds recorded, truncated from milliseconds (4700 ms gives 4); the decode, upload
     * and draft lengths all add 6 to it.
     */
    private int actualRecordTime;
    private BaseHandler requestMusicMaxWaitDurationHandler; //时间处理器
    /**
     * Timeout task: if the request is still pending when it fires, requestMusicFinish gives up,
     * announces failure and resumes playback.
     */
    private Runnable requestMusicMaxWaitDurationThread = new Runnable() {
        @Override
        public void run() {
            if (requestMusic) {
                requestMusicFinish();
            }
        }
    };


    /**
     * Resets command state and enters the foreground, then sets the media-button component before
     * openLineControl needs it.
     */
    public void onCreate() {
        super.onCreate();
        fromHand = false;
        requestMusic = false;
        knockThreeNumber = 0;
        initHandler();
        serviceStayForeground();
        mediaButtonReceiverComponentName = new ComponentName(application, MediaButtonReceiver.class.getName());
        openLineControl();
    }


    /**
     * 初始化处理器
     */
    private void initHandler() {
        requestMusicMaxWaitDurationHandler = new BaseHandler(this);
    }


    /**
     * 服务启动回调
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is returned for a null intent or during a call; otherwise the base class
        // result is used.
        int dataCallBack = Service.START_STICKY;
        if (intent != null) {
            if (Variable.isCalling) { //正在通话
                application.showToast("正在通话中，操作无效", "CommandService");
            } else {
                // FromHand separates manual UI commands from external ones and changes how
                // twoKnock collects a song.
                fromHand = intent.getBooleanExtra("FromHand", false);
                String action = intent.getAction();
                // The action string carries a numeric command: 2-7 are gestures, 10-11 headset
                // cover, 30-33 SuperEa presses, 50-51 phone knocks and 100-103 service control;
                // any other value matches no case.
                int button = CommonFunction.convertStringToInteger(action);
                // With no main activity alive, the command is dropped and the app is launched from
                // its welcome page instead.
                if (MainActivity.getInstance() == null) { //启动程序
                    intent = new Intent(this, WelcomePageActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                } else {
                    switch (button) {
                        case 2:
                            slideFont();
                            break;
                        case 3:
                            slideBack();
                            break;
                        case 4:
                            oneClick();
                            break;
                        case 5:
                            longClick();
                            break;
                        case 6:
                            twoKnock();
                            break;
                        case 7:
                            threeKnock();
                            break;
                        case 10:
                            coverHeadset();
                            break;
                        case 11:
                            uncoverHeadset();
                            break;
                        case 30:
                            superEaOneClick();
                            break;
                        case 31:
                            superEaTwoClick();
                            break;
                        case 32:
                            superEAThreeClick();
                            break;
                        case 33:
                            superEaLongClick();
                            break;
                        case 50:
                            twoKnockPhone();
                            break;
                        case 51:
                            threeKnockPhone();
                            break;
                        case 100:
                            closeMusicNotification();
                            break;
                        case 101:
                            serviceStayForeground();
                            break;
                        case 102:
                            openLineControl();
                            break;
                        case 103:
                            closeLineControl();
                            break;
                    }
                }
                dataCallBack = super.onStartCommand(intent, flags, startId);
            }
        }
        return dataCallBack;
    }


    /**
     * 服务销毁回调
     */
    public void onDestroy() {
        // Foreground state and the notification are dropped before the media-button receiver is
        // unregistered.
        stopForeground(true);
        MusicNotification.destroy();
        closeLineControl();
        super.onDestroy();
    }


    /**
     * 按键
     */
    private void oneClick() {
        MusicFunction.playToggle();
    }


    /**
     * 长按
     */
    private void longClick() {
    }


    /**
     * 前滑
     */
    public void slideFont() {
        // Ignored while a music request is pending; requestMusicSuccess starts RecommendMusic
        // itself when the request returns.
        if (!requestMusic) {
            MusicFunction.next();
        }
    }


    /**
     * 后滑
     */
    public void slideBack() {
        if (!requestMusic) {
            MusicFunction.previous();
        }
    }


    /**
     * 双击
     */
    private void twoKnock() {
        // Manual commands collect at once with mode 1. An external double knock needs confirming:
        // the first one for a song arms it and speaks a prompt, and a second one on the same song
        // within 20 seconds collects with mode 0. For example, knocks at 0 s and 12 s collect but
        // 0 s and 25 s do not, and in both cases the arm is cleared.
        if (fromHand) {
            MusicFunction.collectPlayingMusic(1);
        } else {
            if (Variable.playingMusic != prepareCollectMusic) { //第一次提交
                prepareCollectTime = System.currentTimeMillis();
                prepareCollectMusic = Variable.playingMusic;
                SpeechFunction.speechNotice(SpeechFunction.collectSpeechId());
            } else { //第二次提交
                long currentTime = System.currentTimeMillis() - prepareCollectTime;
                if (currentTime < 1000 * 20) {
                    MusicFunction.collectPlayingMusic(0);
                }
                prepareCollectMusic = null;
            }
        }
    }


    /**
     * 三次敲击
     */
    private void threeKnock() {
        // Without a network the request is refused with a spoken notice and a toast, and playback
        // falls back to the knock default folder or to local music from index 0.
        boolean canKnockForMusic = false;
        if (!NetworkFunction.isNetworkConnected()) {
            SpeechFunction.speechNotice(SpeechFunction.requestWhenNoConnectNetworkSpeechId());
            application.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), "CommandService");
        } else {
            canKnockForMusic = true;
        }
        if (canKnockForMusic) {
            // The first knock starts a request: playback stops, a prompt plays, the 15-second
            // timeout is armed and recommendations are fetched with this service as the callback.
            if (!requestMusic) {
                requestMusic = true;
                MusicFunction.StopMusic();
                SpeechFunction.speechNotice(SpeechFunction.requestMusicSpeechId());
                knockThreeNumber = 1;
                requestMusicMaxWait();
                MainActivity.StartRequestMusicAnimation(true);
                RecommendMusicHelper.GetRecommendMusic(true, true, this);
            } else {
                // Later knocks during a pending request only speak a prompt: count 2 gives the
                // still-requesting prompt, and 3 or more gives the failure prompt.
                knockThreeNumber++;
                if (knockThreeNumber > 2) {
                    SpeechFunction.speechNotice(SpeechFunction.requestMusicFailSpeechId());
                } else {
                    SpeechFunction.speechNotice(SpeechFunction.requestingMusicSpeechId());
                }
            }
        } else {
            if (Variable.knockDefaultFolder != null) {
                Variable.playingFolderMusicList = Variable.knockDefaultFolder
                        .getFolderMusicList();
                MusicFunction.PlayMusic(MusicData.TelreNixMusicType.UserFolderMusic, 0);
            } else {
                MusicFunction.PlayMusic(MusicData.TelreNixMusicType.LocalMusic, 0);
            }
        }
    }

    /**
     * 捂住耳机
     */
    private void coverHeadset() {
        // Only one dynamic is generated at a time. Every end path (record fail, decode or compose fail,
        // upload success or fail) clears this flag.
        if (Variable.generatingBehavior) {
            CommonFunction.showToast("正在生成动态", "CommandService");
        } else {
            // Recording needs a logged-in user; otherwise login identification starts and
            // generatingBehavior stays false.
            if (!TelreNixUser.IsLogin()) {
                TelreNixUser.IdentifyLogin();
            } else {
                CommonFunction.showToast("捂住", "CommandService");
                // The flag is set and both completion flags are cleared before recording begins,
                // so uploadBehavior cannot act on results from an earlier run.
                Variable.generatingBehavior = true;
                getVoiceTagFinish = false;
                composeFinish = false;
                VoiceFunction.StartRecordVoice(false, 2, this);
            }
        }
    }

    /**
     * 松开耳机
     */
    private void uncoverHeadset() {
        if (Variable.generatingBehavior) {
            CommonFunction.showToast("正在生成动态", "CommandService");
        } else {
            CommonFunction.showToast("松开", "CommandService");
        }
        // Recording is stopped in either branch; after coverHeadset started it, recordVoiceFinish
        // or recordVoiceFail carries the chain on.
        VoiceFunction.StopRecordVoice(false);
    }

    /**
     * SuperEa监听开启后的按一下
     */
    private void superEaOneClick() {
        CommonFunction.showToast("按一下", "CommandService");
        switchMusic();
    }


    /**
     * SuperEa监听开启后的按二下
     */
    private void superEaTwoClick() {
        CommonFunction.showToast("按二下", "CommandService");
        // A second press ends a running recording; otherwise it collects the playing song with
        // mode 1.
        if (VoiceFunction.IsRecordingVoice()) {
            VoiceFunction.StopRecordVoice();
        } else {
            MusicFunction.collectPlayingMusic(1);
        }
    }


    /**
     * SuperEa监听开启后的按三下
     */
    private void superEAThreeClick() {
        CommonFunction.showToast("按三下", "CommandService");
    }


    /**
     * SuperEa监听开启后的长按
     */
    private void superEaLongClick() {
        CommonFunction.showToast("长按", "CommandService");
        if (!VoiceFunction.IsRecordingVoice()) {
            SpeechFunction.speechNotice(SpeechFunction.superEaLongClickId());
            if (CommonFunction.isActivityEnable(MainActivity.getInstance())) {
            }
        }
    }


    /**
     * 手机双击
     */
    private void twoKnockPhone() {
        MusicFunction.collectPlayingMusic(0);
    }


    /**
     * 手机三次敲击
     */
    private void threeKnockPhone() {
        switchMusic();
    }


    /**
     * 关闭音乐通知
     */
    private void closeMusicNotification() {
        // Marks the notification as closed and leaves foreground state before stopping playback
        // and cancelling the notification.
        Variable.musicNotificationClosed = true;
        stopForeground(true);
        MusicFunction.StopMusic();
        MusicFunction.cancelNotification();
    }


    /**
     * 服务保持在前台
     */
    private void serviceStayForeground() {
        // The service enters the foreground only when the music notification has already been
        // built; otherwise nothing happens, and command 101 can try again later.
        int foregroundId = MusicNotification.getInstance().getNotificationId();
        Notification foregroundNotification = MusicNotification.getInstance().getNotification();
        if (foregroundNotification != null) {
            startForeground(foregroundId, foregroundNotification);
        }
    }


    /**
     * 开启线控接收者
     */
    private void openLineControl() {
        // Registration depends on the lineControl setting, while closeLineControl unregisters in
        // every case.
        if (Variable.lineControl) {
            AudioManager audioManager = (AudioManager) TelreNixApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverComponentName);
        }
    }


    /**
     * 关闭线控接收者
     */
    private void closeLineControl() {
        AudioManager audioManager = (AudioManager) TelreNixApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiverComponentName);
    }


    /**
     * 切换音乐
     */
    private void switchMusic() {
        // While a recording runs, the switch gesture ends the recording with a spoken notice
        // instead of changing music.
        if (VoiceFunction.IsRecordingVoice()) {
            SpeechFunction.speechNotice(SpeechFunction.recordFinishId());
            VoiceFunction.StopRecordVoice();
        } else {
            SoundPoolFunction.PlaySwitchMusicNotice();
            if (NetworkFunction.isNetworkConnected()) {
                MainActivity.StartRequestMusicAnimation(true);
                // When RecommendMusic is already playing, this advances within it. Any other type
                // starts RecommendMusic from index 0.
                switch (Variable.playingMusicType) {
                    case MusicData.TelreNixMusicType.RecommendMusic:
                        MusicFunction.next();
                        break;
                    default:
                        MusicFunction.PlayMusic(MusicData.TelreNixMusicType.RecommendMusic, 0);
                        break;
                }
            } else {
                // Offline, local music plays from index 0 instead of recommendations.
                MusicFunction.PlayMusic(MusicData.TelreNixMusicType.LocalMusic, 0);
            }
        }
    }


    /**
     * 触发音乐请求最大等待时间
     */
    private void requestMusicMaxWait() {
        // Each call posts a new 15-second timeout, which only the finish, success and fail
        // handlers remove.
        requestMusicMaxWaitDurationHandler.postDelayed(requestMusicMaxWaitDurationThread, 15 * 1000);
    }


    /**
     * 音乐结束请求
     */
    private void requestMusicFinish() {
        // Runs on timeout: it clears the pending flag, announces failure and restarts the playback
        // that threeKnock stopped.
        requestMusic = false;
        SpeechFunction.speechNotice(SpeechFunction.requestMusicFailSpeechId());
        MusicFunction.StartMusic();
        requestMusicMaxWaitDurationHandler.removeCallbacks(requestMusicMaxWaitDurationThread);
    }


    /**
     * 请求音乐成功回调
     */
    public void requestMusicSuccess() {
        // Ignored unless a request is pending, so a result arriving after the timeout has no
        // effect; otherwise RecommendMusic starts from index 0 and the timeout is cancelled.
        if (requestMusic) {
            SpeechFunction.speechNotice(SpeechFunction.requestMusicSuccessSpeechId());
            MusicFunction.PlayMusic(MusicData.TelreNixMusicType.RecommendMusic, 0);
            requestMusic = false;
            requestMusicMaxWaitDurationHandler.removeCallbacks(requestMusicMaxWaitDurationThread);
        }
    }


    /**
     * 请求音乐失败回调
     */
    public void requestMusicFail() {
        // Unlike the timeout path, a reported failure does not restart playback.
        if (requestMusic) {
            SpeechFunction.speechNotice(SpeechFunction.requestMusicFailSpeechId());
            requestMusic = false;
            requestMusicMaxWaitDurationHandler.removeCallbacks(requestMusicMaxWaitDurationThread);
        }
    }

    public void recordVoiceBegin() {
        // Reset for each recording, so if no state update arrives the length stays at 0 seconds.
        actualRecordTime = 0;

    }

    public void recordVoiceStateChanged(int volume, long recordTime) {
        // Only positive times update the count, and milliseconds are truncated to whole seconds.
        if (recordTime > 0) {
            actualRecordTime = (int) (recordTime / 1000);
        }
    }

    public void prepareGiveUpRecordVoice() {

    }

    public void recoverRecordVoice() {

    }

    public void giveUpRecordVoice() {

    }

    public void recordVoiceFail() {
        // Clearing the flag ends the chain, so a new cover can start recording.
        Variable.generatingBehavior = false;
    }

    public void recordVoiceFinish() {
        // The tag is reset before recognition begins, so a failed or empty recognition uploads an
        // empty tag.
        voiceTag = "";
        // Recognition and decoding run side by side, and their completions meet in uploadBehavior.
        behaviorMusic = AudioFunction.GetDefaultDecodeMusic();
        TelreNixSpeechRecognizer.BeginRecognizeBehaviorVoice(this);
        // The song is decoded for the recorded seconds plus 6, e.g. 4 gives 10; decodeSuccess
        // then composes it with the voice, and uploadBehavior uploads the composed voice.
        AudioFunction.DecodeMusicFile(behaviorMusic, 0, actualRecordTime + 6, this);
    }

    public void updateDecodeProgress(int decodeProgress) {

    }

    /**
     * Mixes the temporary voice PCM with the decoded song PCM into the temporary composed file and
     * reports back through composeFinish or composeFail.
     */
    public void decodeSuccess() {
        AudioFunction.BeginComposeAudio(
                Behavior.GetTempVoicePcmUrl(),
                Behavior.GetTempVoiceBackgroundPcmUrl(),
                Behavior.GetTempComposeVoiceUrl(),
                false,
                1.8f,
                0.2f,
                -264600,
                this
        );
    }

    public void decodeFail() {
        Variable.generatingBehavior = false;
        CommonFunction.showToast("音乐文件解码失败", "CommandService");
    }

    public void updateComposeProgress(int composeProgress) {

    }

    /**
     * Composition and tag recognition finish independently. Each of their handlers calls
     * uploadBehavior, which proceeds only when both flags are set.
     */
    public void composeFinish() {
        composeFinish = true;
        uploadBehavior();
    }

    public void composeFail() {
        Variable.generatingBehavior = false;
        CommonFunction.showToast("语音合成失败", "CommandService");
    }

    /**
     * An empty result keeps the empty tag but still counts as finished, so the upload is not
     * blocked.
     */
    public void getVoiceTagSuccess(String voiceTag) {
        if (CommonFunction.notEmpty(voiceTag)) {
            this.voiceTag = voiceTag;
        }
        getVoiceTagFinish = true;
        uploadBehavior();
    }

    public void getVoiceTagFail() {
        // A failed recognition also counts as finished, and the upload goes ahead with the empty
        // tag.
        getVoiceTagFinish = true;
        uploadBehavior();
    }

    private void uploadBehavior() {
        // Proceeds only after both compose and tag recognition have reported, so whichever
        // finishes second triggers the upload; the clip covers 0 to actualRecordTime + 6 seconds
        // of the song, matching the decoded range.
        if (getVoiceTagFinish && composeFinish) {
            BehaviorHelper.RequestUpload(
                    behaviorMusic,
                    ImageFunction.GetBitmapByResourceId(Behavior.GetFirstDefaultBackground()),
                    Behavior.GetTempComposeVoiceUrl(),
                    voiceTag,
                    0,
                    actualRecordTime + 6,
                    this
            );
        }
    }

    public void uploadBehaviorSuccess(Behavior behavior) {
        Variable.generatingBehavior = false;
    }

    public void uploadBehaviorFail() {
        // On failure the composed voice, song, tag and range are saved as a draft with the default
        // background, so the recording is kept.
        Variable.generatingBehavior = false;
        DraftBehavior.SaveDraftBehavior(
                ImageFunction.GetBitmapByResourceId(Behavior.GetFirstDefaultBackground()),
                Behavior.GetTempComposeVoiceUrl(),
                behaviorMusic,
                voiceTag,
                0,
                actualRecordTime + 6
        );
    }
}
