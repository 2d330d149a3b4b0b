/*
 * Runs a hold-to-record screen: the user records a voice clip, reviews it, then mixes it with
 * background music and hands the result to GenerateBehaviorActivity. Touch events start and stop
 * recording through VoiceFunction, which reports back through the VoicePlayerInterface methods of
 * instance. Those callbacks move the screen between recording, success and failure states using
 * recordedVoice, the recordVoiceBegin flag and actualRecordTime. Confirming starts two stages:
 * AudioFunction decodes the default music, and decodeSuccess then composes the voice and
 * background PCM files, with one progress bar split evenly across both stages. Music playing at
 * entry or at record time is paused, and releaseMemory resumes it only if no take was kept.
 */
package com.telrenix.Control.GenerateBehavior;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.RecordSubject;
import com.telrenix.R;
import com.telrenix.Tool.Animator.AnimatorFactory;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.VoiceData;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Function.AudioFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Helper.ViewHelper;
import com.telrenix.Tool.Interface.ComposeAudioInterface;
import com.telrenix.Tool.Interface.DecodeOperateInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.ScrollTextLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The Class RecordBehaviorVoiceActivity.
 */
public class RecordBehaviorVoiceActivity extends BaseActivity implements VoicePlayerInterface, DecodeOperateInterface,ComposeAudioInterface {

    /**
     * Set in onCreate and cleared in releaseMemory. It is also the listener passed to
     * VoiceFunction and AudioFunction calls and the Context of the Intent in composeFinish, so
     * those calls depend on it being set.
     */
    private static RecordBehaviorVoiceActivity instance;

    /**
     * 录制话题滚动文本行数
     */
    private final int recordSubjectScrollTextRowNumber = 4;

    /**
     * The record time.
     */
    private int recordTime;

    /**
     * The actual record time.
     */
    private int actualRecordTime;

    /**
     * The cancel button.
     */
    private Button cancelButton;

    /**
     * The record voice background view.
     */
    private View recordVoiceBackgroundView;

    /**
     * The record duration view.
     */
    private TextView recordDurationView;

    /**
     * The record voice tips text.
     */
    private TextView recordVoiceTipsText;

    /**
     * The confirm text.
     */
    private TextView confirmText;

    /**
     * The record hint text view.
     */
    private TextView recordHintTextView;

    /**
     * The title view.
     */
    private MaterialTextView titleView;

    /**
     * The record voice button.
     */
    private ImageView recordVoiceButton;

    /**
     * The play voice button.
     */
    private ImageView playVoiceButton;

    /**
     * The delete voice image.
     */
    private ImageView deleteVoiceImage;

    /**
     * The compose progress bar.
     */
    private ProgressBar composeProgressBar;

    /**
     * The record subject scroll text layout.
     */
    private ScrollTextLayout recordSubjectScrollTextLayout;

    /**
     * The back layout.
     */
    private RelativeLayout backLayout;

    /**
     * The record duration layout.
     */
    private RelativeLayout recordDurationLayout;

    /**
     * The record voice operate layout.
     */
    private RelativeLayout recordVoiceOperateLayout;

    /**
     * The confirm layout.
     */
    private RelativeLayout confirmLayout;

    /**
     * The delete voice layout.
     */
    private RelativeLayout deleteVoiceLayout;

    /**
     * 标识是否已录音
     */
    private boolean recordedVoice;

    /**
     * 标识是否已因录音暂停音乐
     */
    private boolean conflictStopMusic;

    /**
     * The record voice animation duration.
     */
    private final int recordVoiceAnimationDuration = 1000;
    /**
     * 录音动画延时
     */
    private final int recordVoiceAnimationDelay = 1000;

    /**
     * The record voice animator set.
     */
    private AnimatorSet recordVoiceAnimatorSet;

    /**
     * The show record voice animation.
     */
    private boolean showRecordVoiceAnimation;

    /**
     * The record voice animator listener.
     */
    private BaseAnimatorListener recordVoiceAnimatorListener = new BaseAnimatorListener() {
        /*
         * (non-Javadoc)
         *
         * @see android.animation.Animator.AnimatorListener#
         * onAnimationStart(android.animation.Animator)
         */
        @Override
        public void onAnimationStart(Animator animation) {
            // Each cycle restarts from full size at 0.8 alpha, because the set built in
            // initAnimation leaves the view scaled to 1.56 and fully transparent when it ends.
            ViewHelper.setScaleX(recordVoiceBackgroundView, 1);
            ViewHelper.setScaleY(recordVoiceBackgroundView, 1);
            ViewHelper.setAlpha(recordVoiceBackgroundView, 0.8f);

        }

        /*
         * (non-Javadoc)
         *
         * @see android.animation.Animator.AnimatorListener#
         * onAnimationEnd(android.animation.Animator)
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            // Loops the pulse while recording is shown: each finished cycle schedules the next one
            // after recordVoiceAnimationDelay, so the ring expands for 1000 ms and then rests for
            // 1000 ms. Clearing the flag in stopRecordVoiceAnimationSet lets the current cycle end
            // without a restart.
            if (showRecordVoiceAnimation) {
                recordVoiceAnimatorSet.setStartDelay(recordVoiceAnimationDelay);
                recordVoiceAnimatorSet.start();
            }
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telrenix.Tool.BaseClass.Context.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Intent动画，此参数需要在setContentView之前设置
        activityAnimationType = ActivityAnimationData.TranslationY;
        //绑定布局文件
        init(R.layout.activity_record_behavior_voice);
        // getInstance returns null until this assignment runs after init.
        instance = this;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telrenix.Tool.BaseClass.Context.BaseActivity#bindView()
     */
    @Override
    public void bindView() {
        // Caches every view used later. The handlers and callbacks below dereference these fields
        // without null checks, so each id must resolve in the bound layout.
        cancelButton = (Button) findViewById(R.id.cancelButton);
        recordVoiceBackgroundView = findViewById(R.id.recordVoiceBackgroundView);
        recordDurationView = (TextView) findViewById(R.id.recordDurationView);
        recordVoiceTipsText = (TextView) findViewById(R.id.recordVoiceTipsText);
        confirmText = (TextView) findViewById(R.id.confirmText);
        recordHintTextView = (TextView) findViewById(R.id.recordHintTextView);
        titleView = (MaterialTextView) findViewById(R.id.titleView);
        recordVoiceButton = (ImageView) findViewById(R.id.recordVoiceButton);
        playVoiceButton = (ImageView) findViewById(R.id.playVoiceButton);
        deleteVoiceImage = (ImageView) findViewById(R.id.deleteVoiceImage);
        composeProgressBar = (ProgressBar) findViewById(R.id.composeProgressBar);
        recordSubjectScrollTextLayout = (ScrollTextLayout) findViewById(R.id.recordSubjectScrollTextLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        recordDurationLayout = (RelativeLayout) findViewById(R.id.recordDurationLayout);
        recordVoiceOperateLayout = (RelativeLayout) findViewById(R.id.recordVoiceOperateLayout);
        confirmLayout = (RelativeLayout) findViewById(R.id.confirmLayout);
        deleteVoiceLayout = (RelativeLayout) findViewById(R.id.deleteVoiceLayout);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telrenix.Tool.BaseClass.Context.BaseActivity#initView()
     */
    @Override
    public void initView() {
        //顶部按钮高度（右按钮和返回按钮）
        int titleLayoutHeight = (int) (height * 0.072f);
        //右标题布局宽度
        int titleOperateLayoutWidth = (int) (width * 0.18f);
        //底部记录布局操作图片大小
        int operateImageSize = (int) (height * 0.05);
        //底部记录布局操作布局大小
        int operateLayoutSize = (int) (height * 0.1);
        //底部记录布局操作布局左右边距
        int operateLayoutHorizontalMargin = (int) (width * 0.075);
        //底部录制布局操作按钮大小
        int operateVoiceButtonSize = (int) (height * 0.16);
        //底部记录布局高度
        int recordVoiceOperateLayoutHeight = (int) (height * 0.25);
        //录音提示文本的宽度
        int recordVoiceTipsTextWidth = (int) (height * 0.2);

        //cancel Button
        cancelButton.getLayoutParams().width = titleOperateLayoutWidth;
        // Sizes are fractions of the screen height and width fields, so they scale with the
        // device. On a 1080x1920 screen the cancel button becomes 194 wide (1080*0.18=194.4) and
        // 138 high (1920*0.072=138.24), truncated by the int casts.
        cancelButton.getLayoutParams().height = titleLayoutHeight;
        //录音主题
        recordSubjectScrollTextLayout.getLayoutParams().height = (int) (height * recordSubjectScrollTextRowNumber * 0.1f);
        //录音提示文本的宽度高度
        recordVoiceTipsText.getLayoutParams().width = recordVoiceTipsTextWidth;
        // The subject area is four rows of a tenth of the screen height each, which gives 768 px
        // on a 1920-high screen. The tips box keeps a 30:12 width-to-height ratio, so a width of
        // 384 (1920*0.2) gives a height of 153 after truncating 153.6.
        recordVoiceTipsText.getLayoutParams().height = (int) (recordVoiceTipsTextWidth * 12f / 30f);
        //录音操作布局的高度
        recordVoiceOperateLayout.getLayoutParams().height = recordVoiceOperateLayoutHeight;
        //录音删除布局的高度
        deleteVoiceLayout.getLayoutParams().width = operateLayoutSize;
        // The delete and confirm layouts get the same square size (10% of height) and equal
        // margins (7.5% of width), on the right side of the delete layout and the left side of the
        // confirm layout.
        deleteVoiceLayout.getLayoutParams().height = operateLayoutSize;
        ((RelativeLayout.LayoutParams) deleteVoiceLayout.getLayoutParams()).rightMargin = operateLayoutHorizontalMargin;
        //录音删除图片的高度
        deleteVoiceImage.getLayoutParams().width = operateImageSize;
        deleteVoiceImage.getLayoutParams().height = operateImageSize;
        //录音确认布局的高度
        confirmLayout.getLayoutParams().width = operateLayoutSize;
        confirmLayout.getLayoutParams().height = operateLayoutSize;
        ((RelativeLayout.LayoutParams) confirmLayout.getLayoutParams()).leftMargin = operateLayoutHorizontalMargin;
        //录音操作按钮的大小
        recordVoiceBackgroundView.getLayoutParams().width = operateVoiceButtonSize;
        // The pulse background, record button and play button share one size, so the ring in
        // initAnimation grows from the same square as the buttons.
        recordVoiceBackgroundView.getLayoutParams().height = operateVoiceButtonSize;
        recordVoiceButton.getLayoutParams().width = operateVoiceButtonSize;
        recordVoiceButton.getLayoutParams().height = operateVoiceButtonSize;
        playVoiceButton.getLayoutParams().width = operateVoiceButtonSize;
        playVoiceButton.getLayoutParams().height = operateVoiceButtonSize;
        //合成进度条的宽度
        composeProgressBar.getLayoutParams().width = (int) (width * 0.72);
        //顶部标题
        titleView.setTextSize(18);
        //返回按钮字体
        cancelButton.setTextSize(17);
        //录制时长字体大小
        recordDurationView.setTextSize(25);
        //确认字体大小
        confirmText.setTextSize(18);
        //提示文字字体大小
        recordHintTextView.setTextSize(18);
        // Text sizes are fixed values, unlike the layout sizes above, which scale with the screen.
        recordVoiceTipsText.setTextSize(15);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telrenix.Tool.BaseClass.Context.BaseActivity#initData()
     */
    @Override
    public void initData() {
        activityId = ActivityId.RecordBehaviorVoice;
        recordTime = 0;
        titleView.setText(R.string.record_behavior);
        backLayout.setVisibility(View.GONE);
        //初始化滚动话题
        initRecordSubject();
        //初始化录音动画布局
        initAnimation();
        // Recording follows the finger: pressing starts a take, and lifting or cancelling stops
        // it.
        recordVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            /*
             * (non-Javadoc)
             *
             * @see
             * android.view.View.OnTouchListener#onTouch(android.view.View,
             * android.view.MotionEvent)
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While a behavior is still being generated, no take is started. Returning
                        // false on the press means this view receives no further events of that
                        // gesture, so the UP branch does not run for it.
                        if (Variable.generatingBehavior) {
                            CommonFunction.showToast("正在生成动态", className);
                            return false;
                        }
                        // Music is paused and conflictStopMusic set, so releaseMemory knows this
                        // screen may resume it.
                        if (MusicFunction.isPlaying()) {
                            MusicFunction.playToggle();
                            conflictStopMusic = true;
                        }
                        // Recording progress and outcome are reported back through the
                        // VoicePlayerInterface methods below, with instance as the listener.
                        VoiceFunction.StartRecordVoice(true, VoiceData.VoiceType.behaviorVoice, instance);
                        recordVoiceButton.setImageResource(R.drawable.selector_record_voice_finish);
                        break;
                    // CANCEL is handled like UP, so a gesture taken away from this view still ends
                    // the recording.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: //抬起
                        VoiceFunction.StopRecordVoice();
                        break;
                }
                // Consuming the event keeps this view as the target for the rest of the gesture,
                // which the UP and CANCEL branches rely on.
                return true;
            }
        });
        playVoiceButton.setOnClickListener(new View.OnClickListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                // Plays or pauses the kept take from its temporary file. If no file exists, the
                // tap does nothing.
                String localTempVoiceUrl = Behavior.GetTempVoiceUrl();
                if (FileFunction.IsFileExists(localTempVoiceUrl)) {
                    // The play icon is then updated by playVoiceBegin, playVoiceFail and
                    // playVoiceFinish.
                    VoiceFunction.PlayToggleVoice(localTempVoiceUrl, VoiceData.VoiceType.behaviorVoice, instance);
                }
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                // Starts the decode-then-compose stages.
                compose();
            }
        });
        deleteVoiceLayout.setOnClickListener(new View.OnClickListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                // Discards the take and restores the pre-recording controls. Zeroing
                // actualRecordTime also makes a later recordVoiceFail take the failure path
                // instead of restoring this take.
                recordedVoice = false;
                actualRecordTime = 0;
                recordDurationLayout.setVisibility(View.INVISIBLE);
                confirmLayout.setVisibility(View.GONE);
                deleteVoiceLayout.setVisibility(View.GONE);
                recordVoiceButton.setVisibility(View.VISIBLE);
                playVoiceButton.setVisibility(View.GONE);
                recordVoiceButton.setImageResource(R.drawable.selector_record_voice_start);
                // Halts playback of the discarded take if it is playing.
                VoiceFunction.StopVoice();
                recordHintTextView.setText("点击开始录音");
            }
        });
        recordHintTextView.setText("点击开始录音");
        //暂停播放音乐
        if (MusicFunction.isPlaying()) {
            // Music already playing when the screen opens is paused too, with the same flag, so
            // releaseMemory can resume it.
            MusicFunction.playToggle();
            conflictStopMusic = true;
        }
    }

    /**
     * 初始化录音主题
     */
    private void initRecordSubject() {
        // The row count matches the four rows used for the layout height in initView.
        recordSubjectScrollTextLayout.setRowNumber(recordSubjectScrollTextRowNumber);
        if (Variable.RecordSubjectArray != null) {
            // Iterates a copy, so writes to the global array during the loop do not change what is
            // added.
            String[] recordSubjectArray = Variable.RecordSubjectArray.clone();
            for (String recordSubject : recordSubjectArray) {
                recordSubjectScrollTextLayout.addScrollText(recordSubject);
            }
        }
        //设置全局监听器
        recordSubjectScrollTextLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#
             * onGlobalLayout()
             */
            @Override
            public void onGlobalLayout() {
                // Scrolling starts from the global layout callback, after the layout has been
                // measured with its height from initView. The listener stays registered, so this
                // runs on every later layout pass as well.
                recordSubjectScrollTextLayout.beginScroll();
            }
        });
        RecordSubject.GetRecordSubject();
    }

    /**
     * Initialize animation.
     */
    private void initAnimation() {
        //录音按钮动画
        recordVoiceAnimatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
                .AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(recordVoiceBackgroundView, 1.56f, recordVoiceAnimationDuration))
                .AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(recordVoiceBackgroundView, 1.56f, recordVoiceAnimationDuration))
                .AddObjectAnimator(AnimatorFunction.BuildAlphaObjectAnimator(recordVoiceBackgroundView, 0.0f, recordVoiceAnimationDuration)).getAnimatorSet();
        // The set scales the background view to 1.56 times its size on both axes while fading it
        // to transparent over recordVoiceAnimationDuration. The shared listener resets those
        // values at each start and restarts the set at each end while the flag is on.
        recordVoiceAnimatorSet.addListener(recordVoiceAnimatorListener);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telrenix.Tool.BaseClass.Context.BaseActivity#releaseMemory()
     */
    @Override
    public void releaseMemory() {
        // Stops the subject scroll, any recording and any playback before the screen goes away.
        super.releaseMemory();
        //停止话题滚动
        recordSubjectScrollTextLayout.stopScroll();
        //停止录音
        VoiceFunction.StopRecordVoice();
        //停止播放录音
        VoiceFunction.StopVoice();
        //根据需求重新播放音乐
        if (conflictStopMusic && !recordedVoice) {
            // Music is resumed only when this screen paused it and no take was kept. The isPlaying
            // check keeps playToggle from pausing music that is already playing again.
            if (!MusicFunction.isPlaying()) {
                MusicFunction.playToggle();
            }
        }
        // Clears the static reference, so getInstance returns null afterwards.
        instance = null;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // The finish state is handled in dialogCancel. Choosing to give up there discards the take
        // and closes the screen.
        if (recordedVoice) {
            // Asked only when recordedVoice is true. goRecordSuccessState sets it, and the delete
            // button, goRecordFailState and dialogCancel clear it.
            showTextDialog("通知", "您有未发布的声音，是否继续编辑？", DialogData.DialogState.finish, DialogData.DialogLevel.common, true, false, "继续编辑", "放弃");
        } else {
            // Without a kept take, the back press proceeds at once.
            super.onBackPressed();
        }
    }

    /**
     * Gets the single instance of RecordBehaviorVoiceActivity.
     *
     * @return single instance of RecordBehaviorVoiceActivity
     */
    public static RecordBehaviorVoiceActivity getInstance() {
        // Returns null before onCreate assigns the instance and after releaseMemory clears it.
        return instance;
    }

    /**
     * 开始录音动画
     */
    private void startRecordVoiceAnimationSet() {
        showRecordVoiceAnimation = true;
        // Cancelling first resets a set that is still running, so each new take starts the pulse
        // from its beginning.
        recordVoiceAnimatorSet.cancel();
        recordVoiceBackgroundView.setVisibility(View.VISIBLE);
        recordVoiceAnimatorSet.start();
    }

    /**
     * 停止录音动画
     */
    private void stopRecordVoiceAnimationSet() {
        // Only the flag stops the loop. The set is not cancelled here, so the current cycle
        // finishes on the hidden view, and the end listener then sees the flag off.
        recordVoiceBackgroundView.setVisibility(View.GONE);
        showRecordVoiceAnimation = false;
    }

    /**
     * 进入录音成功状态
     */
    private void goRecordSuccessState() {
        // Confirm, delete and play replace the record button, and the duration shows
        // actualRecordTime. Clearing recordVoiceBegin lets the next begin callback reset the
        // timer.
        recordedVoice = true;
        recordVoiceBegin = false;
        confirmLayout.setVisibility(View.VISIBLE);
        deleteVoiceLayout.setVisibility(View.VISIBLE);
        recordVoiceButton.setVisibility(View.INVISIBLE);
        playVoiceButton.setVisibility(View.VISIBLE);
        recordDurationView.setText(CommonFunction.FormatRecordTime(actualRecordTime));
        recordHintTextView.setText("完成录音，确认开始合成");
        recordDurationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 进入录音失败状态
     */
    private void goRecordFailState() {
        //停止发动态动画效果
        Variable.generatingBehavior = false;
        // The tip stays visible until delayForRecover hides it about one second later.
        recordVoiceTipsText.setText("录音不足3秒");
        recordVoiceTipsText.setVisibility(View.VISIBLE);
        // Both flags are cleared, so a back press closes without a dialog and the next
        // recordVoiceBegin starts a fresh count.
        recordVoiceBegin = false;
        recordedVoice = false;
        recordDurationLayout.setVisibility(View.INVISIBLE);
        recordVoiceButton.setImageResource(R.drawable.selector_record_voice_start);
        recordHintTextView.setText("点击开始录音");
        delayForRecover();
    }

    /**
     * 延迟恢复
     */
    private void delayForRecover() {
        // Recording is disabled for about one second so the failure tip can be read, then enabled
        // again.
        recordVoiceButton.setEnabled(false);
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The sleep runs on an Rx io thread, so the UI thread is not blocked. An
                    // interrupt only shortens the wait.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // Completion is observed on the main thread, where the views are changed.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Reached after an interrupted sleep as well, since onCompleted follows
                        // the catch.
                        recordVoiceButton.setEnabled(true);
                        recordVoiceTipsText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // The source only completes and emits no items, so onNext is never called.
                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * 合成音乐
     */
    private void compose() {
        // Hides the review controls and shows the progress bar. Decode fills 0–50 of the bar and
        // compose fills 50–100.
        composeProgressBar.setProgress(0);
        recordHintTextView.setText("正在添加背景音乐");
        recordHintTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
        recordDurationLayout.setVisibility(View.INVISIBLE);
        confirmLayout.setVisibility(View.GONE);
        deleteVoiceLayout.setVisibility(View.GONE);
        playVoiceButton.setVisibility(View.GONE);
        composeProgressBar.setVisibility(View.VISIBLE);
        // Decodes the default background music with bounds 0 and actualRecordTime + 6, so a
        // 10-second take passes 16. Results come back through updateDecodeProgress, decodeSuccess
        // or decodeFail.
        AudioFunction.DecodeMusicFile(AudioFunction.GetDefaultDecodeMusic(), 0, actualRecordTime + 6, this);
    }

    /**
     * Only the finish-state normal dialog raised by onBackPressed is handled here. Other dialog
     * types and states do nothing.
     */
    @Override
    public void dialogCancel() {
        switch (currentDialogType) {
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState) {
                    case DialogData.DialogState.finish:
                        // Clearing recordedVoice before finish makes the check in releaseMemory
                        // treat the screen as having no kept take.
                        Variable.generatingBehavior = false;
                        recordedVoice = false;
                        finish();
                        break;
                }
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.VoicePlayerInterface#recordVoiceBegin()
     */
    @Override
    public void recordVoiceBegin() {
        //停止播放声音
        VoiceFunction.StopVoice();
        // Guards against repeated begin callbacks during one take resetting the timer or
        // restarting the pulse. goRecordSuccessState and goRecordFailState clear the flag again.
        if (!recordVoiceBegin) {
            recordVoiceBegin = true;
            recordTime = 0;
            recordDurationView.setText(CommonFunction.FormatRecordTime(recordTime));
            recordDurationLayout.setVisibility(View.VISIBLE);
            recordVoiceBackgroundView.setVisibility(View.VISIBLE);
            startRecordVoiceAnimationSet();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.VoicePlayerInterface#recordVoiceStateChanged(int, long)
     */
    @Override
    public void recordVoiceStateChanged(int volume, long recordDuration) {
        // The duration is divided by 1000 into whole seconds, so 3450 becomes 3. Non-positive
        // values are ignored, and volume is not used.
        if (recordDuration > 0) {
            recordTime = (int) (recordDuration / 1000);
            recordDurationView.setText(CommonFunction.FormatRecordTime(recordTime));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.VoicePlayerInterface#recordVoiceFail()
     */
    @Override
    public void recordVoiceFail() {
        if (recordVoiceBegin) {
            // A failure after an earlier take, with actualRecordTime still non-zero, keeps that
            // take on screen. A failure with nothing kept shows the failure tip instead.
            if (actualRecordTime != 0) { //写过录音
                goRecordSuccessState();
            } else {
                goRecordFailState();
            }
            stopRecordVoiceAnimationSet();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.VoicePlayerInterface#recordVoiceFinish()
     */
    @Override
    public void recordVoiceFinish() {
        if (recordVoiceBegin) {
            // Sets actualRecordTime from recordTime only here, using the last whole-second value
            // seen by recordVoiceStateChanged.
            actualRecordTime = recordTime;
            goRecordSuccessState();
            stopRecordVoiceAnimationSet();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.VoicePlayerInterface#playVoiceBegin(int)
     */
    @Override
    public void playVoiceBegin(int voiceType) {
        // Shows the pause icon while the take plays.
        playVoiceButton.setImageResource(R.drawable.selector_record_voice_pause);
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.VoicePlayerInterface#playVoiceFail(int)
     */
    @Override
    public void playVoiceFail(int voiceType) {
        // Returns to the play icon when playback cannot run.
        playVoiceButton.setImageResource(R.drawable.selector_record_voice_play);
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.VoicePlayerInterface#playVoiceFinish(int)
     */
    @Override
    public void playVoiceFinish(int voiceType) {
        // Returns to the play icon when playback ends.
        playVoiceButton.setImageResource(R.drawable.selector_record_voice_play);
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.DecodeOperateInterface#updateDecodeProgress(int)
     */
    @Override
    public void updateDecodeProgress(int decodeProgress) {
        // Decode fills the first half of the bar, with integer math: 60 maps to 30, and 1 maps to
        // 0.
        composeProgressBar.setProgress(decodeProgress * 50 / 100);
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.DecodeOperateInterface#decodeSuccess()
     */
    @Override
    public void decodeSuccess() {
        recordHintTextView.setText("正在添加背景图片");
        // The bar is fixed at the halfway mark before composing starts.
        composeProgressBar.setProgress(50);
        // Mixes the voice PCM and background PCM into the compose file. Progress and outcome come
        // back through updateComposeProgress, composeFinish or composeFail.
        AudioFunction.BeginComposeAudio(Behavior.GetTempVoicePcmUrl(),Behavior.GetTempVoiceBackgroundPcmUrl(),Behavior.GetTempComposeVoiceUrl(),false,1.8f,0.2f,44100 * -6,this);
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.DecodeOperateInterface#decodeFail()
     */
    @Override
    public void decodeFail() {
        // Restores the review controls so the user can confirm again or delete the take. The hint
        // color also reverts from the white set in compose.
        recordHintTextView.setText("语音合成失败,请您检查网络后，再次尝试");
        recordHintTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.record_voice_hint));
        recordDurationLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);
        deleteVoiceLayout.setVisibility(View.VISIBLE);
        playVoiceButton.setVisibility(View.VISIBLE);
        composeProgressBar.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.ComposeAudioInterface#updateComposeProgress(int)
     */
    @Override
    public void updateComposeProgress(int composeProgress) {
        // Compose fills the second half of the bar: 60 maps to 30+50=80, and 100 maps to 100.
        composeProgressBar.setProgress(composeProgress * 50 / 100 + 50);
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.ComposeAudioInterface#composeFinish()
     */
    @Override
    public void composeFinish() {
        // Passes the take length in whole seconds to GenerateBehaviorActivity under
        // ActualRecordTime, then closes this screen. recordedVoice stays true, so the music check
        // in releaseMemory does not resume playback.
        Intent intent = new Intent(instance, GenerateBehaviorActivity.class);
        intent.putExtra("ActualRecordTime", actualRecordTime);
        startActivity(intent);
        finish();
    }

    /*
     * (non-Javadoc)
     * @see com.telrenix.Tool.Interface.ComposeAudioInterface#composeFail()
     */
    @Override
    public void composeFail() {
        // Restores the same controls as a failed decode, so the user can confirm again.
        decodeFail();
    }
}
