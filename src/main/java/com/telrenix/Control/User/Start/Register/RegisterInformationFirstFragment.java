/*
 * Shows the first registration step: the user's photo from the user cache, a button that plays a
 * recorded voice introduction, and a press-and-hold image that records one. initView sizes the
 * views from the inherited width and height. initData fills the texts, attaches the click and
 * touch listeners and picks the play icon according to whether the voice file exists locally.
 * Recording and playback go through VoiceFunction, which is given this fragment, and the callbacks
 * at the bottom start and stop the two frame animations. When recording finishes the play icon is
 * checked again, and on destroy both playback and recording are stopped.
 */
package com.telrenix.Control.User.Start.Register;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.Interface.VoiceRecorderOperateInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.Material.MaterialTextView;

/**
 * 功能描述：注册设置用户信息的第一个界面的碎片
 */
@SuppressLint("ClickableViewAccessibility")
public class RegisterInformationFirstFragment extends BaseFragment implements VoicePlayerInterface,
        VoiceRecorderOperateInterface
{
    // 用户照片文字
    private MaterialTextView registerUserPhotoText;

    // 播放语音动画图像
    private ImageView playVoiceAnimationImage;

    // 拍照的文字
    private MaterialTextView takePhotoText;

    // 访问主页时会听到的文字
    private MaterialTextView recordVoiceText;

    // 注册的用户照片的背景图像
    private ImageView registerUserPhotoBackgroundImage;

    // 拍照的图像
    private ImageView takePhotoImage;

    // 注册的用户照片
    private MaterialImageView registerUserPhotoView;

    // 控制的布局
    private LinearLayout operateLayout;

    // 录制语音动画的图片
    private ImageView recordVoiceAnimationImage;

    // 语音介绍的图片
    private ImageView recordVoiceIntroductionImage;

    // 播放的动画
    private AnimationDrawable playVoiceAnimationDrawable;

    // 录音动画
    private AnimationDrawable recordVoiceAnimationDrawable;

    // 注册的用户照片(从缓存中读取的照片)
    private Bitmap userPhoto;

    /**
     * Cached object returned by getInstance; onActivityCreated overwrites it with the fragment
     * whose views were actually bound, so later getInstance calls reach that one.
     */
    private static RegisterInformationFirstFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_register_information_first, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        instance = this;
    }

    @Override
    protected void bindView() {
        registerUserPhotoText = (MaterialTextView)getView().findViewById(R.id.registerUserPhotoText);
        takePhotoText = (MaterialTextView)getView().findViewById(R.id.takePhotoText);
        recordVoiceText = (MaterialTextView)getView().findViewById(R.id.recordVoiceText);
        registerUserPhotoBackgroundImage = (ImageView)getView().findViewById(R.id.registerUserPhotoBackgroundImage);
        playVoiceAnimationImage = (ImageView)getView().findViewById(R.id.playVoiceAnimationImage);
        takePhotoImage = (ImageView)getView().findViewById(R.id.takePhotoImage);
        recordVoiceIntroductionImage = (ImageView)getView().findViewById(R.id.recordVoiceIntroductionImage);
        recordVoiceAnimationImage = (ImageView)getView().findViewById(R.id.recordVoiceAnimationImage);
        registerUserPhotoView = (MaterialImageView)getView().findViewById(R.id.registerUserPhotoView);
        operateLayout = (LinearLayout)getView().findViewById(R.id.operateLayout);
    }

    @Override
    protected void initView() {
        // Every size and margin below scales with the inherited width and height, so the screen
        // keeps its proportions whatever those values are.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)registerUserPhotoText.getLayoutParams();
        params.topMargin = (int)(height * 0.027);

        // The photo is square at 48% of width, so with width 1000 it is 480 by 480.
        registerUserPhotoView.getLayoutParams().width = (int)(width * 0.48);
        registerUserPhotoView.getLayoutParams().height = registerUserPhotoView.getLayoutParams().width;

        // The background frame is 9.6% larger than the photo: 480 * 1.096 = 526.08, truncated to
        // 526.
        registerUserPhotoBackgroundImage.getLayoutParams().width = (int)(registerUserPhotoView.getLayoutParams().width * 1.096);
        registerUserPhotoBackgroundImage.getLayoutParams().height = registerUserPhotoBackgroundImage.getLayoutParams().width;

        params = (RelativeLayout.LayoutParams)registerUserPhotoBackgroundImage.getLayoutParams();
        params.topMargin = (int)(height * 0.075);

        // Centres the photo inside its background: top = background top + (526 - 480) / 2 =
        // background top + 23, so this must run after the background's size and margin are set.
        params = (RelativeLayout.LayoutParams)registerUserPhotoView.getLayoutParams();
        params.topMargin = ((RelativeLayout.LayoutParams)registerUserPhotoBackgroundImage.getLayoutParams()).topMargin +
                (registerUserPhotoBackgroundImage.getLayoutParams().height - registerUserPhotoView.getLayoutParams().height) / 2;

        // The play button is square at 6% of height.
        playVoiceAnimationImage.getLayoutParams().width = (int)(height * 0.06);
        playVoiceAnimationImage.getLayoutParams().height = playVoiceAnimationImage.getLayoutParams().width;

        // Puts the centre of the play button on the photo's bottom edge: with height 2000 the
        // button is 120, so top = photo top + 480 - 60.
        params = (RelativeLayout.LayoutParams)playVoiceAnimationImage.getLayoutParams();
        params.topMargin = ((RelativeLayout.LayoutParams)registerUserPhotoView.getLayoutParams()).topMargin +
                registerUserPhotoView.getLayoutParams().height - (playVoiceAnimationImage.getLayoutParams().height) / 2;

        operateLayout.getLayoutParams().width = (int)(width * 0.9);
        params = (RelativeLayout.LayoutParams)operateLayout.getLayoutParams();
        params.topMargin = (int)(height * 0.03);

        takePhotoImage.getLayoutParams().width = (int)(height * 0.16);
        takePhotoImage.getLayoutParams().height = takePhotoImage.getLayoutParams().width;

        params = (RelativeLayout.LayoutParams)takePhotoImage.getLayoutParams();
        params.topMargin = (int)(height * 0.06);

        // The record image copies the take-photo image's size and top margin so the two sit level.
        recordVoiceIntroductionImage.getLayoutParams().width = takePhotoImage.getLayoutParams().width;
        recordVoiceIntroductionImage.getLayoutParams().height = takePhotoImage.getLayoutParams().width;

        params = (RelativeLayout.LayoutParams)recordVoiceIntroductionImage.getLayoutParams();
        params.topMargin = ((RelativeLayout.LayoutParams)takePhotoImage.getLayoutParams()).topMargin;

        recordVoiceAnimationImage.getLayoutParams().width = (int)(height * 0.25);
        recordVoiceAnimationImage.getLayoutParams().height = recordVoiceAnimationImage.getLayoutParams().width;

        // The recording animation (25% of height) is larger than the record image (16%), so it is
        // moved up by half the difference to share its centre: with height 2000, sizes 500 and
        // 320, top = 120 - 90 = 30.
        params = (RelativeLayout.LayoutParams)recordVoiceAnimationImage.getLayoutParams();
        params.topMargin = ((RelativeLayout.LayoutParams)recordVoiceIntroductionImage.getLayoutParams()).topMargin -
                (recordVoiceAnimationImage.getLayoutParams().height - recordVoiceIntroductionImage.getLayoutParams().height) / 2;

        params = (RelativeLayout.LayoutParams)takePhotoText.getLayoutParams();
        params.topMargin = (int)(height * 0.001);

        params = (RelativeLayout.LayoutParams)recordVoiceText.getLayoutParams();
        params.topMargin = ((RelativeLayout.LayoutParams)takePhotoText.getLayoutParams()).topMargin;

        registerUserPhotoText.setTextSize(19.5f);
        takePhotoText.setTextSize(12.5f);
        recordVoiceText.setTextSize(12.5f);
    }

    @Override
    public void initData() {
        showRegisterUserPhoto();

        takePhotoText.setText("展现个性，才能让\n你的基因与众不同！");

        recordVoiceText.setText("长按录音\n其他基因访问主页\n的时候，会听到哦！");

        // The layout must already give this ImageView an AnimationDrawable; otherwise the cast
        // throws.
        recordVoiceAnimationDrawable = (AnimationDrawable)recordVoiceAnimationImage.getDrawable();

        // Besides choosing the icon, this assigns playVoiceAnimationDrawable, which the playback
        // callbacks use.
        showPlayVoiceAnimationImage();

        registerUserPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached photo the tap does nothing.
                if (userPhoto != null)
                {
                    ImageFunction.previewImage(userPhoto, getActivity());
                }
            }
        });

        playVoiceAnimationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts only when the recorded file exists locally, the same condition
                // under which showPlayVoiceAnimationImage assigned the play animation; otherwise a
                // toast is shown.
                if (FileFunction.IsFileExists(TelreNixUser.getUser().getLocalVoiceIntroductionUrl()))
                {
                    startPlayVoice();
                }
                else
                {
                    application.showToast("您还未录制个人简介", className);
                }
            }
        });

        recordVoiceIntroductionImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press starts recording and release stops it, giving hold-to-record; all other
                // actions are ignored.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        startRecordVoice();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecordVoice();
                        break;
                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 显示播放语音动画图像
     */
    private void showPlayVoiceAnimationImage()
    {
        // Checks the file again on every call, so after a recording the icon can switch from
        // disabled to playable.
        if (FileFunction.IsFileExists(TelreNixUser.getUser().getLocalVoiceIntroductionUrl()))
        {
            playVoiceAnimationImage.setImageResource(R.anim.play_voice);
            playVoiceAnimationDrawable = (AnimationDrawable)playVoiceAnimationImage.getDrawable();
            // Shows the last frame as the idle picture instead of the first; playVoiceFinish
            // returns to the same frame.
            playVoiceAnimationDrawable.selectDrawable(playVoiceAnimationDrawable.getNumberOfFrames() - 1);
        }
        else
        {
            playVoiceAnimationImage.setImageResource(R.drawable.play_voice_disable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any playback or recording started from this screen once the fragment is destroyed.
        stopPlayVoice();
        stopRecordVoice();
    }

    /**
     * 获得注册界面第一个fragment的实例
     * @return 注册界面第一个fragment的实例
     */
    public static RegisterInformationFirstFragment getInstance()
    {
        // Creates a new, not yet attached fragment only when none has been stored; otherwise the
        // same object is returned.
        if (instance == null)
        {
            instance = new RegisterInformationFirstFragment();
        }

        return instance;
    }

    /**
     * 显示注册用户的照片
     */
    private void showRegisterUserPhoto()
    {
        // Refreshes the field on every call; a null result leaves the previously shown image in
        // place and makes photo taps do nothing.
        userPhoto = TelreNixUser.getUser().getPhotoFromCache();

        if (userPhoto != null)
        {
            registerUserPhotoView.setImageBitmap(userPhoto);
        }
    }

    /**
     * 开始播放声音
     */
    private void startPlayVoice ()
    {
        // Passes this fragment as the callback target, so playVoiceBegin and playVoiceFinish below
        // drive the play animation.
        VoiceFunction.SwitchPlayVoice(TelreNixUser.getUser().getLocalVoiceIntroductionUrl(),
                1, this);
    }

    /**
     * 停止播放声音
     */
    private void stopPlayVoice ()
    {
        VoiceFunction.StopPlayVoice();
    }

    /**
     * 开始录制声音
     */
    private void startRecordVoice()
    {
        // Passes this fragment as the callback target; recordVoiceBegin and recordVoiceFinish
        // show, animate and hide the recording image.
        VoiceFunction.StartRecordVoice(1, true, this);
    }

    /**
     * 停止录制声音
     */
    private void stopRecordVoice()
    {
        VoiceFunction.StopRecordVoice();
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Any other notification type is ignored.
        switch (notifyUIOperateType)
        {
            // 重新加载注册用户的照片
            case 1060:
                showRegisterUserPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void playVoiceBegin(int voiceType) {
        // Needs playVoiceAnimationDrawable to be assigned, which happens only when the voice file
        // existed at the last showPlayVoiceAnimationImage call.
        playVoiceAnimationDrawable.start();
    }

    @Override
    public void playVoiceFail(int voiceType) {
    }

    @Override
    public void playVoiceFinish(int voiceType) {
        // stop() alone would freeze on the current frame, so the last frame is selected again to
        // match the idle look.
        playVoiceAnimationDrawable.stop();
        playVoiceAnimationDrawable.selectDrawable(playVoiceAnimationDrawable.getNumberOfFrames() - 1);
    }

    @Override
    public void recordVoiceBegin() {
        // The recording image is visible only while recording; recordVoiceFinish hides it again
        // with GONE.
        recordVoiceAnimationImage.setVisibility(View.VISIBLE);
        recordVoiceAnimationDrawable.start();
    }

    @Override
    public void recordVoiceStateChanged(int volume, long recordDuration) {

    }

    @Override
    public void prepareGiveUpRecordVoice() {

    }

    @Override
    public void recoverRecordVoice() {
    }

    @Override
    public void giveUpRecordVoice() {
    }

    @Override
    public void recordVoiceFail() {
    }

    @Override
    public void recordVoiceFinish() {
        recordVoiceAnimationDrawable.stop();
        recordVoiceAnimationImage.setVisibility(View.GONE);
        // Checks the play icon again, so if recording left a file at the voice path the icon
        // switches to its enabled form.
        showPlayVoiceAnimationImage();
    }
}
