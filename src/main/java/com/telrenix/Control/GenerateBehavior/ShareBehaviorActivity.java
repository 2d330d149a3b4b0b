/*
 * Builds and uploads a shared post made of a square background image, the music that was playing
 * when the screen opened, and an optional hold-to-record voice clip with short text tags. bindView
 * looks up the widgets and initView sizes them from the screen width and height. initData wires
 * the listeners, pauses playing music and starts a background fetch of a street-view panorama for
 * the current coordinates. Recording, playback, speech tagging, cropping and upload results come
 * back through the implemented interface callbacks. These read the recordedVoice, actualRecordTime
 * and uploading fields to decide what to show, and a successful upload closes this screen and
 * opens SynchronizeShareActivity.
 */
package com.telrenix.Control.GenerateBehavior;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Helper.BehaviorHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.Animator.AnimatorFactory;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.VoiceData;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.IntentFilterFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSpeechRecognizer;
import com.telrenix.Tool.Interface.CropperInterface;
import com.telrenix.Tool.Interface.RecognizeVoiceInterface;
import com.telrenix.Tool.Interface.UploadBehaviorInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.Interface.VoiceTagOperateInterface;
import com.telrenix.Tool.View.VoiceTagOperateView;
import com.telrenix.Tool.View.VoiceTagView;

import java.util.ArrayList;

/**
 * Receives callbacks for the image cropper, speech recognition of the recorded clip, the tag
 * editing views, voice recording and playback, and the upload result. The same object is handed as
 * listener to VoiceFunction, BehaviorHelper, TelreNixSpeechRecognizer and the crop intent, so all
 * of those results land in the methods of this one activity.
 */
public class ShareBehaviorActivity extends BaseActivity implements CropperInterface, RecognizeVoiceInterface, VoiceTagOperateInterface, VoicePlayerInterface, UploadBehaviorInterface
{
    /**
     * Set in onCreate and cleared in releaseMemory, so getInstance returns null once the screen is
     * released. It is the callback target the play and record handlers pass on, and what
     * onCropperFinish checks before touching views.
     */
    private static ShareBehaviorActivity instance;

    private RelativeLayout titleLayout;
    private RelativeLayout backLayout;
    private ImageView backImage;
    private EditText textContentEditText;
    private ImageView behaviorImageView;

    /**
     * The image that will be uploaded with the post. It starts as the sharing_default drawable and
     * is replaced by the panorama, a random default background or a cropped photo; whichever was
     * set last is sent.
     */
    private Bitmap behaviorBackground;
    /**
     * Taken from Variable.playingMusic once in initData; release refuses to upload while it is
     * null.
     */
    private TelreNixMusic behaviorMusic;

    private RelativeLayout behaviorMusicLayout;
    private ImageView behaviorMusicIconImage;
    private TextView behaviorMusicNameView;

    private RelativeLayout behaviorLayout;
    private ImageView shareHintImage;

    private RelativeLayout playVoiceLayout;
    private ImageView playVoiceButton;
    private TextView loadingVoiceTagText;
    private RelativeLayout voiceTagLayout;
    private RelativeLayout loadingVoiceTagLayout;
    private View recordFloatLayerView;
    private ImageView loadingVoiceTagImage;
    private AnimationDrawable loadingVoiceTagAnimationDrawable;
    private VoiceTagView voiceTagView;
    private VoiceTagOperateView voiceTagOperateView;

    private LinearLayout behaviorOperateTypeLayout;
    private ImageView beginOperateImageImage;
    private ImageView beginOperateVoiceImage;
    private TextView recordVoiceTipsText;
    private TextView recordDurationView;
    private Button recordVoiceButton;
    private View editTextUnderlineView;
    private Button completeCustomVoiceTagButton;
    private TextView releaseButton;

    private LinearLayout operateBehaviorImageLayout;
    private RelativeLayout operateBehaviorVoiceLayout;

    private ImageView takePhotoImage;
    private ImageView selectAlbumImage;
    private ImageView randomSwitchImage;

    private RelativeLayout editVoiceTagLayout;
    private RelativeLayout deleteVoiceLayout;
    private TextView takePhotoText;
    private TextView selectAlbumText;
    private TextView randomSwitchText;
    private TextView editVoiceTagText;
    private ImageView deleteVoiceImage;
    private RelativeLayout editCustomVoiceTagLayout;
    private View editCustomVoiceTagHintView;
    private RelativeLayout operateCustomVoiceTagLayout;

    /**
     * Last keyboard height applied as bottom margin, compared in the global layout listener so the
     * layout params are only reset when the value really changes.
     */
    private int editCustomVoiceTagLayoutBottomMargin;
    private RelativeLayout.LayoutParams editCustomVoiceTagLayoutParams;

    /**
     * Length in whole seconds of the kept recording; zero means no clip is kept. recordVoiceFail
     * uses it to choose between the success and the too-short state, and the delete handler resets
     * it to zero.
     */
    private int actualRecordTime;
    /**
     * Written on the io thread in getPanorama and read back on the main thread in onCompleted,
     * where a non-null value marks the fetch as successful; it is cleared afterwards so the raw
     * download is not held.
     */
    Bitmap bitmap;

    /**
     * Downloads a panorama for Variable.longitude and Variable.latitude on the io scheduler and
     * cuts it with ImageFunction.CutImage there, then switches to the main thread to show it. Only
     * the download and cut run off the main thread; every view update happens in the subscriber.
     */
    private void getPanorama() {
        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(rx.Subscriber<? super String> subscriber) {
                bitmap = ImageFunction.GetImageFromWeb("http://api.map.baidu.com/panorama/v2?ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE;com.telrenix&width=768&height=512&location=" + Variable.longitude + "," + Variable.latitude + "&fov=180&coordtype=bd09ll");
                if(bitmap != null){
                    behaviorBackground = ImageFunction.CutImage(bitmap, 256, 0);
                }
                // onNext is never emitted; completion alone carries the result, through the shared
                // bitmap field.
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if(bitmap != null){
                            behaviorImageView.setImageBitmap(behaviorBackground);
                            CommonFunction.showToast("街景获取成功", null);
                        }else{
                            // A null download falls back to the next built-in background, so the
                            // user still gets an image and a toast explaining the switch.
                            CommonFunction.showToast("街景获取失败，将为您随机配图", null);
                            behaviorBackground = ImageFunction.GetBitmapByResourceId(Behavior.GetNextDefaultBackground());
                            behaviorImageView.setImageBitmap(behaviorBackground);
                        }
                        bitmap = null;
                    }

                    // Shows the same fallback toast and logs the exception; the background stays
                    // whatever was set before the fetch.
                    @Override
                    public void onError(Throwable e) {
                        CommonFunction.showToast("街景获取失败，将为您随机配图", null);
                        LogFunction.error("百度地图调用", e.toString());
                    }

                    @Override
                    public void onNext(String string) {
                    }
                });
    }

    //region Properties
    //region Constant
    private final int takePhotoForBehavior = 0;
    /**
     * Request codes for startActivityForResult that onActivityResult matches on, so the two values
     * must stay distinct. Both lead to the same cropping step.
     */
    private final int selectImageForBehavior = 1;

    /**
     * Inclusive length bounds for a typed tag, counted in Java chars: a two-character tag passes,
     * a five-character one is rejected with a toast.
     */
    private final int minVoiceTagLength = 1;
    private final int maxVoiceTagLength = 4;

    /**
     * Duration in milliseconds of the move-and-shrink animation of the duration label, and of the
     * fade-in of the play area that follows it.
     */
    private final int recordDurationViewMoveAnimationDuration = 500;
    private final int playLayoutAlphaAnimationDuration = 500;
    //endregion

    //region Label
    private final String TagFailString = "智能生成标签失败，请手动编辑标签";
    //endregion

    //region UI
    private int recordDurationViewFinishX;
    /**
     * Where the duration label is moved when a recording finishes, computed in initView so that
     * the label, shrunk to half size around its centre, sits right of the play button on the
     * bottom edge of the square image area.
     */
    private int recordDurationViewFinishY;
    //endregion

    //region Value
    private int editCustomVoiceTagLayoutHeight;

    /**
     * Size of the play button, also used in initView to compute where the shrunk duration label
     * ends up.
     */
    private int playVoiceButtonSize;
    private int playVoiceButtonHorizontalMargin;
    //endregion

    //region State
    private boolean uploading;
    /**
     * True once a clip has been kept. It switches release between sending the temporary voice file
     * and sending none, makes onBackPressed ask before leaving, and stops releaseMemory from
     * resuming music.
     */
    private boolean recordedVoice;
    /**
     * Set when this screen paused the music player, either on opening or when recording starts, so
     * releaseMemory knows it may resume playback.
     */
    private boolean conflictStopMusic;
    //endregion
    //endregion

    //region Callback
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activityAnimationType = ActivityAnimationData.TranslationY;

        init(R.layout.activity_share_behavior);

        // The click and touch listeners created during init pass instance to VoiceFunction; they
        // only run on user input, which comes after this assignment.
        instance = this;
    }

    @Override
    public void bindView() {
        //non view
        editCustomVoiceTagHintView = findViewById(R.id.editCustomVoiceTagHintView);
        editTextUnderlineView = findViewById(R.id.editTextUnderlineView);
        recordFloatLayerView = findViewById(R.id.recordFloatLayerView);

        //button
        completeCustomVoiceTagButton = (Button)findViewById(R.id.completeCustomVoiceTagButton);
        recordVoiceButton = (Button)findViewById(R.id.recordVoiceButton);

        //text
        textContentEditText = (EditText)findViewById(R.id.textContentEditText);
        behaviorMusicNameView = (TextView)findViewById(R.id.behaviorMusicNameView);
        loadingVoiceTagText = (TextView)findViewById(R.id.loadingVoiceTagText);
        recordVoiceTipsText = (TextView)findViewById(R.id.recordVoiceTipsText);
        editVoiceTagText = (TextView)findViewById(R.id.editVoiceTagText);
        recordDurationView = (TextView)findViewById(R.id.recordDurationView);
        takePhotoText = (TextView)findViewById(R.id.takePhotoText);
        selectAlbumText = (TextView)findViewById(R.id.selectAlbumText);
        randomSwitchText = (TextView)findViewById(R.id.randomSwitchText);
        releaseButton = (TextView)findViewById(R.id.releaseButton);

        //image
        backImage = (ImageView)findViewById(R.id.backImage);
        behaviorImageView = (ImageView)findViewById(R.id.behaviorImageView);
        behaviorMusicIconImage = (ImageView)findViewById(R.id.behaviorMusicIconImage);
        playVoiceButton = (ImageView)findViewById(R.id.playVoiceButton);
        loadingVoiceTagImage = (ImageView)findViewById(R.id.loadingVoiceTagImage);
        beginOperateImageImage = (ImageView)findViewById(R.id.beginOperateImageImage);
        beginOperateVoiceImage = (ImageView)findViewById(R.id.beginOperateVoiceImage);
        shareHintImage = (ImageView)findViewById(R.id.shareHintImage);
        takePhotoImage = (ImageView)findViewById(R.id.takePhotoImage);
        selectAlbumImage = (ImageView)findViewById(R.id.selectAlbumImage);
        randomSwitchImage = (ImageView)findViewById(R.id.randomSwitchImage);
        deleteVoiceImage = (ImageView)findViewById(R.id.deleteVoiceImage);

        //custom
        voiceTagView = (VoiceTagView)findViewById(R.id.voiceTagView);
        // voiceTagView and voiceTagOperateView are linked to each other in initData, so both must
        // be bound before initData runs.
        voiceTagOperateView = (VoiceTagOperateView)findViewById(R.id.voiceTagOperateView);

        //layout
        behaviorLayout = (RelativeLayout)findViewById(R.id.behaviorLayout);
        titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout)findViewById(R.id.backLayout);
        behaviorMusicLayout = (RelativeLayout)findViewById(R.id.behaviorMusicLayout);
        voiceTagLayout = (RelativeLayout)findViewById(R.id.voiceTagLayout);
        playVoiceLayout = (RelativeLayout)findViewById(R.id.playVoiceLayout);
        loadingVoiceTagLayout = (RelativeLayout)findViewById(R.id.loadingVoiceTagLayout);
        operateBehaviorVoiceLayout = (RelativeLayout)findViewById(R.id.operateBehaviorVoiceLayout);
        deleteVoiceLayout = (RelativeLayout)findViewById(R.id.deleteVoiceLayout);
        editVoiceTagLayout = (RelativeLayout)findViewById(R.id.editVoiceTagLayout);
        editCustomVoiceTagLayout = (RelativeLayout)findViewById(R.id.editCustomVoiceTagLayout);
        operateCustomVoiceTagLayout = (RelativeLayout)findViewById(R.id.operateCustomVoiceTagLayout);

        //linear layout
        behaviorOperateTypeLayout = (LinearLayout)findViewById(R.id.behaviorOperateTypeLayout);
        operateBehaviorImageLayout = (LinearLayout)findViewById(R.id.operateBehaviorImageLayout);
    }

    @Override
    public void initView() {
        //region Size
        editCustomVoiceTagLayoutHeight = (int) (height * 0.08);

        // All sizes are fractions of the screen width or height; on a 1080 by 1920 screen the
        // title bar is 144 pixels high and the back icon 86 pixels square.
        int titleLayoutHeight = (int) (height * 0.075f);
        int backImageSize = (int) (titleLayoutHeight * 0.6);

        int behaviorMusicIconSize = (int) (width * 0.08);

        int behaviorMusicNamePadding = (int) (width * 0.03);
        int playVoiceLayoutWidth = (int) (width * 0.25);
        int behaviorTagLayoutHeight = (int) (height * 0.06f);
        int loadingBehaviorVoiceTagImageSize = (int) (behaviorTagLayoutHeight * 0.5);

        int recordDurationViewMaxWidth = (int) (width * 0.5);

        int beginOperateImageSize = (int) (height * 0.05);

        int imageOperateImageSize = (int) (width * 0.2);
        int imageOperateTextVerticalMargin = (int) (height * 0.005);

        int recordVoiceButtonHeight = (int) (height * 0.12);
        int recordVoiceButtonWidth = (int) (recordVoiceButtonHeight * 1.6);

        int voiceOperateImageSize = (int) (width * 0.08);
        int voiceOperateLayoutSize = (int) (width * 0.2);

        int operateCustomVoiceTagWidth = (int) (editCustomVoiceTagLayoutHeight * 1.2);
        int operateCustomVoiceTagHeight = (int) (editCustomVoiceTagLayoutHeight * 0.72);
        //endregion

        //region State
        recordDurationViewWidth = (int) (width * 0.3);
        // Twice the tag row height, so that at the finish scale of 0.5 the label matches the tag
        // row: with a 1920-pixel-high screen the row is 115 pixels and the label 230.
        recordDurationViewHeight = (int) (behaviorTagLayoutHeight / recordDurationFinishScale);

        playVoiceButtonSize = (int) (width * 0.06);
        playVoiceButtonHorizontalMargin = (int) (width * 0.03);

        // Centres the label in the square image area, which is width by width, hence width is used
        // for both axes: with width 1080 and a 324 by 230 label it starts at x 378 and y 425.
        recordDurationViewNormalX = (width - recordDurationViewWidth) / 2;
        recordDurationViewNormalY = (width - recordDurationViewHeight) / 2;

        recordDurationViewFinishX = playVoiceButtonSize;
        // The view scales around its centre, so at half size its left edge moves in by a quarter
        // of its width. Subtracting that places the visible edge at button size plus margin, the
        // right edge of the play button: 64 + 32 - 324 * 0.5 / 2 = 15, and 15 + 81 = 96.
        recordDurationViewFinishX = (int)(recordDurationViewFinishX + playVoiceButtonHorizontalMargin - recordDurationViewWidth * recordDurationFinishScale / 2);
        // At half scale the visible bottom lies at y plus three quarters of the height, so
        // subtracting 0.75 times the height from width puts it on the bottom edge of the image
        // area: 1080 - 230 * 0.75 = 907 after truncation.
        recordDurationViewFinishY = (int)(width - recordDurationViewHeight * recordDurationFinishScale * 1.5f);

        // On Lollipop and later both y targets are moved down by the status bar height.
        if(VersionFunction.hasLOLLIPOP()){
            recordDurationViewNormalY += Variable.statusBarHeight;
            recordDurationViewFinishY += Variable.statusBarHeight;
        }
        //endregion

        //region View
        //layout
        behaviorLayout.getLayoutParams().height = width;
        // The image area is square, width by width, which the centre and finish positions above
        // rely on.
        behaviorImageView.getLayoutParams().width = width;
        behaviorImageView.getLayoutParams().height = width;
        titleLayout.getLayoutParams().height = titleLayoutHeight;
        backLayout.getLayoutParams().width = (int) (width * 0.16f);
        backImage.getLayoutParams().width = backImageSize;
        backImage.getLayoutParams().height = backImageSize;
        behaviorMusicIconImage.getLayoutParams().width = behaviorMusicIconSize;
        behaviorMusicIconImage.getLayoutParams().height = behaviorMusicIconSize;
        behaviorMusicLayout.getLayoutParams().width = (int) (width * 0.6);
        recordDurationView.getLayoutParams().height = recordDurationViewHeight;
        playVoiceLayout.getLayoutParams().width = playVoiceLayoutWidth;
        playVoiceButton.getLayoutParams().width = playVoiceButtonSize;
        playVoiceButton.getLayoutParams().height = playVoiceButtonSize;
        ((RelativeLayout.LayoutParams)playVoiceButton.getLayoutParams()).leftMargin = playVoiceButtonHorizontalMargin;
        voiceTagLayout.getLayoutParams().height = behaviorTagLayoutHeight;
        loadingVoiceTagImage.getLayoutParams().width = loadingBehaviorVoiceTagImageSize;
        loadingVoiceTagImage.getLayoutParams().height = loadingBehaviorVoiceTagImageSize;
        ((RelativeLayout.LayoutParams)loadingVoiceTagImage.getLayoutParams()).rightMargin = (int) (width * 0.024);
        behaviorOperateTypeLayout.getLayoutParams().height = (int) (height * 0.075);

        //image
        beginOperateImageImage.getLayoutParams().width = beginOperateImageSize;
        beginOperateImageImage.getLayoutParams().height = beginOperateImageSize;
        beginOperateVoiceImage.getLayoutParams().width = beginOperateImageSize;
        beginOperateVoiceImage.getLayoutParams().height = beginOperateImageSize;
        shareHintImage.getLayoutParams().width = (int) (width * 0.8);
        // Keeps the hint image at a 564 to 45 width-to-height ratio: at width 1080 it is 864 by 68
        // pixels.
        shareHintImage.getLayoutParams().height = (int) (shareHintImage.getLayoutParams().width * 45.0f / 564.0f);
        takePhotoImage.getLayoutParams().width = imageOperateImageSize;
        takePhotoImage.getLayoutParams().height = imageOperateImageSize;
        selectAlbumImage.getLayoutParams().width = imageOperateImageSize;
        selectAlbumImage.getLayoutParams().height = imageOperateImageSize;
        randomSwitchImage.getLayoutParams().width = imageOperateImageSize;
        randomSwitchImage.getLayoutParams().height = imageOperateImageSize;

        ((RelativeLayout.LayoutParams)takePhotoText.getLayoutParams()).topMargin = imageOperateTextVerticalMargin;
        ((RelativeLayout.LayoutParams)selectAlbumText.getLayoutParams()).topMargin = imageOperateTextVerticalMargin;
        ((RelativeLayout.LayoutParams)randomSwitchText.getLayoutParams()).topMargin = imageOperateTextVerticalMargin;
        // The record button is 1.6 times as wide as it is high, 368 by 230 pixels on a
        // 1920-pixel-high screen.
        recordVoiceButton.getLayoutParams().width = recordVoiceButtonWidth;
        recordVoiceButton.getLayoutParams().height = recordVoiceButtonHeight;

        deleteVoiceLayout.getLayoutParams().width = voiceOperateLayoutSize;
        deleteVoiceLayout.getLayoutParams().height = voiceOperateLayoutSize;
        deleteVoiceImage.getLayoutParams().width = voiceOperateImageSize;
        deleteVoiceImage.getLayoutParams().height = voiceOperateImageSize;
        editVoiceTagLayout.getLayoutParams().width = voiceOperateLayoutSize;
        editVoiceTagLayout.getLayoutParams().height = voiceOperateLayoutSize;
        completeCustomVoiceTagButton.getLayoutParams().width = operateCustomVoiceTagWidth;
        completeCustomVoiceTagButton.getLayoutParams().height = operateCustomVoiceTagHeight;
        operateCustomVoiceTagLayout.getLayoutParams().width = (int) (operateCustomVoiceTagWidth * 1.5);
        releaseButton.getLayoutParams().height = (int) (height * 0.08);

        loadingVoiceTagText.getPaint().setFakeBoldText(true);

        //text
        recordDurationView.getLayoutParams().width = recordDurationViewWidth;
        recordDurationView.getLayoutParams().height = recordDurationViewHeight;
        //endregion

        //region Font Size
        loadingVoiceTagText.setTextSize(12);
        behaviorMusicNameView.setTextSize(16);
        recordDurationView.setTextSize(30);
        textContentEditText.setTextSize(13.5f);
        completeCustomVoiceTagButton.setTextSize(15);
        takePhotoText.setTextSize(11.5f);
        selectAlbumText.setTextSize(11.5f);
        randomSwitchText.setTextSize(11.5f);
        editVoiceTagText.setTextSize(12.5f);
        releaseButton.setTextSize(18);
        //endregion

        //region View
        voiceTagLayout.setPadding(playVoiceLayoutWidth, 0, behaviorMusicNamePadding, 0);
        // The tag row's left padding equals the play area width so tags start right of the play
        // button, and the music name is padded by the icon size so its text clears the icon.
        behaviorMusicNameView.setPadding(behaviorMusicIconSize, 0, behaviorMusicNamePadding, 0);
        recordDurationView.setMaxWidth(recordDurationViewMaxWidth);
        //endregion
    }

    @Override
    public void initData() {
        // Shown before getPanorama is called at the end of this method, while the default image is
        // still on screen.
        CommonFunction.showToast("正在为您获取附近街景",null);
        activityId = 152;

        uploading = false;
        recordedVoice = false;
        conflictStopMusic = false;

        behaviorMusic = Variable.playingMusic;

        // Links the tag display and its editing overlay to each other, with this activity
        // receiving their operate callbacks.
        voiceTagView.setInterface(this, voiceTagOperateView);
        voiceTagOperateView.setInterface(this, voiceTagView);

        // Starts disabled because the tag field is empty; the text watcher below keeps it in step
        // with the content.
        completeCustomVoiceTagButton.setEnabled(false);

        // The loading icon's drawable must be an AnimationDrawable or this cast throws; later
        // start and stop calls are still null-checked.
        loadingVoiceTagAnimationDrawable = (AnimationDrawable) loadingVoiceTagImage.getDrawable();

        // A default image is shown at once so there is always a background to upload, even if the
        // panorama fetch fails or is slow.
        behaviorBackground = ImageFunction.GetBitmapByResourceId(R.drawable.sharing_default);
        behaviorImageView.setImageBitmap(behaviorBackground);

        // The custom tag editor is pinned to the parent bottom with an explicit height; the
        // keyboard listener later changes only the bottom margin of this same params object.
        editCustomVoiceTagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editCustomVoiceTagLayoutParams.height = editCustomVoiceTagLayoutHeight;
        editCustomVoiceTagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        editCustomVoiceTagLayout.setLayoutParams(editCustomVoiceTagLayoutParams);

        takePhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(IntentFilterFunction.TakePhotoIntent(), takePhotoForBehavior);
            }
        });
        selectAlbumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(IntentFilterFunction.SelectLocalImageIntent(), selectImageForBehavior);
            }
        });

        // Cycles through the built-in backgrounds, replacing any photo or panorama.
        randomSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                behaviorBackground = ImageFunction.GetBitmapByResourceId(Behavior.GetNextDefaultBackground());
                behaviorImageView.setImageBitmap(behaviorBackground);
            }
        });

        playVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays or stops the temporary recording only if its file exists, so tapping
                // before anything was recorded does nothing.
                String voiceUrl = Behavior.GetTempVoiceUrl();
                if(FileFunction.IsFileExists(voiceUrl)) {
                    VoiceFunction.PlayToggleVoice(voiceUrl, VoiceData.VoiceType.behaviorVoice, instance);
                }
            }
        });

        textContentEditText.addTextChangedListener(new BaseTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The isEnabled checks skip setEnabled on keystrokes that do not change between
                // empty and non-empty.
                if(CommonFunction.isEmpty(s)){
                    if(completeCustomVoiceTagButton.isEnabled()) {
                        completeCustomVoiceTagButton.setEnabled(false);
                    }
                } else {
                    if(!completeCustomVoiceTagButton.isEnabled()) {
                        completeCustomVoiceTagButton.setEnabled(true);
                    }
                }
            }
        });
        textContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    editTextUnderlineView.setBackgroundResource(R.color.theme_red_second);
                }else{
                    editTextUnderlineView.setBackgroundResource(R.color.little_pale);
                }
            }
        });
        // Tapping the dimmed area around the editor closes it and clears the typed tag, the same
        // as after a successful add.
        editCustomVoiceTagHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOperateCustomVoiceTag();
            }
        });

        recordVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Handled events return true, so the button's own touch handling is bypassed and
                // the pressed look is set by hand.
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(voiceTagView != null){
                            voiceTagView.removeAllViews();
                        }
                        editVoiceTagLayout.setVisibility(View.GONE);
                        deleteVoiceLayout.setVisibility(View.GONE);
                        // While Variable.generatingBehavior is set, a press only shows a toast and
                        // starts no recording.
                        if(Variable.generatingBehavior){
                            CommonFunction.showToast("正在生成动态",className);
                            return false;
                        }
                        else{
                            // Pauses playing music before recording and notes that this screen did
                            // the pausing.
                            if(MusicFunction.isPlaying()){
                                MusicFunction.playToggle();
                                conflictStopMusic = true;
                            }
                            // instance is the listener for the recording callbacks implemented
                            // further down in this class.
                            VoiceFunction.StartRecordVoice(true, VoiceData.VoiceType.behaviorVoice, instance);
                            recordVoiceButton.setPressed(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Lifting the finger and a cancelled gesture both end the recording.
                    case MotionEvent.ACTION_UP:
                        VoiceFunction.StopRecordVoice();
                        recordVoiceButton.setPressed(false);
                        break;
                }
                return true;
            }
        });
        editVoiceTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginOperateVoiceTag();
            }
        });
        deleteVoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the kept clip: actualRecordTime returns to zero, so a later failed
                // recording shows the too-short state instead of the old one, and any playback is
                // stopped.
                Variable.generatingBehavior = false;
                recordedVoice = false;
                actualRecordTime = 0;
                voiceTagLayout.setVisibility(View.GONE);
                recordDurationView.setVisibility(View.GONE);
                deleteVoiceLayout.setVisibility(View.GONE);
                editVoiceTagLayout.setVisibility(View.GONE);
                playVoiceButton.setVisibility(View.GONE);
                VoiceFunction.StopVoice();
            }
        });

        editCustomVoiceTagHintView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
                // The hidden height is the part of the root view below the visible window frame,
                // which grows when the soft keyboard opens: a 1920-pixel root whose visible frame
                // ends at 1100 gives 820 before HandleInvisibleHeight adjusts it.
                if (VersionFunction.hasLOLLIPOP()) {
                    Rect vBehaviorRect = new Rect();
                    textContentEditText.getWindowVisibleDisplayFrame(vBehaviorRect);
                    int heightDifference = textContentEditText.getRootView().getHeight() - vBehaviorRect.bottom;
                    heightDifference = CommonFunction.HandleInvisibleHeight(heightDifference);
                    // setLayoutParams requests a new layout, which fires this listener again;
                    // applying only changed values keeps that from repeating.
                    if(heightDifference != editCustomVoiceTagLayoutBottomMargin){
                        editCustomVoiceTagLayoutBottomMargin = heightDifference;
                        editCustomVoiceTagLayoutParams.bottomMargin = editCustomVoiceTagLayoutBottomMargin;
                        editCustomVoiceTagLayout.setLayoutParams(editCustomVoiceTagLayoutParams);
                    }
                }
            }
        });

        // Pauses music already playing when the screen opens and marks it for possible resumption
        // in releaseMemory.
        if(MusicFunction.isPlaying()){
            MusicFunction.playToggle();
            conflictStopMusic = true;
        }
        getPanorama();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the music name each time the screen returns; behaviorMusic itself is not
        // re-read here.
        showMusicInformation();
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        Variable.generatingBehavior = false;
        VoiceFunction.StopRecordVoice();
        VoiceFunction.StopVoice();
        // Music is resumed only if this screen paused it, no clip was kept, and nothing else has
        // restarted it.
        if (conflictStopMusic && !recordedVoice && !MusicFunction.isPlaying()) {
            MusicFunction.playToggle();
        }
        // From here on getInstance returns null.
        instance = null;
    }

    @Override
    public void onBackPressed() {
        if(recordedVoice){
            // This dialog uses the edit state, for which dialogCancel finishes the activity, so
            // cancelling discards the recording and leaves the screen.
            showTextDialog("通知", "您有未发布的声音，是否继续编辑？", DialogData.DialogState.edit, DialogData.DialogLevel.common, true,false, "继续编辑", "放弃");
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled camera or gallery results are ignored, leaving the current background.
        if(resultCode == RESULT_OK)
        {
            String imageUrl = "";
            // The camera result is read from the user's photo path and the gallery result from the
            // returned intent; both then go to cropImage.
            switch (requestCode){
                case takePhotoForBehavior:
                    imageUrl = TelreNixUser.getUser().takePhotoUrl();
                    break;
                case selectImageForBehavior:
                    imageUrl = ImageFunction.GetSelectImageUrlFromIntent(this, data);
                    break;
            }

            switch (requestCode)
            {
                case takePhotoForBehavior:
                case selectImageForBehavior:
                    // The cropped result arrives later in onCropperFinish.
                    cropImage(imageUrl, 3);
                    break;
            }
        }
    }

    @Override
    public void dialogCancel() {
        // Only the edit-state normal dialog reacts; any other dialog type or state is left
        // unchanged by this override.
        switch (currentDialogType){
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState){
                    case DialogData.DialogState.edit:
                        finish();
                        break;
                }
                break;
        }
    }
    //endregion

    //region Logic
    public static ShareBehaviorActivity getInstance()
    {
        // May be null before onCreate or after releaseMemory.
        return instance;
    }

    //region UI
    public void beginOperateBehaviorImage(View view) {
        // Image and voice panels act as two tabs: selecting one hides the other, the first
        // selection of either hides the share hint, and selecting the active tab again does
        // nothing.
        if (!beginOperateImageImage.isSelected()) {
            if (beginOperateVoiceImage.isSelected()) {
                beginOperateVoiceImage.setSelected(false);
                operateBehaviorVoiceLayout.setVisibility(View.GONE);
            } else {
                shareHintImage.setVisibility(View.GONE);
            }
            beginOperateImageImage.setSelected(true);
            operateBehaviorImageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of beginOperateBehaviorImage for the voice panel.
     */
    public void beginOperateBehaviorVoice(View view) {
        if (!beginOperateVoiceImage.isSelected()) {
            if (beginOperateImageImage.isSelected()) {
                beginOperateImageImage.setSelected(false);
                operateBehaviorImageLayout.setVisibility(View.GONE);
            } else {
                shareHintImage.setVisibility(View.GONE);
            }
            beginOperateVoiceImage.setSelected(true);
            operateBehaviorVoiceLayout.setVisibility(View.VISIBLE);
        }
    }

    public void completeCustomVoiceTag(View view) {
        String voiceTag = textContentEditText.getText().toString();
        // Empty input is ignored silently, since the complete button is disabled then anyway; a
        // valid tag is added to voiceTagView and the editor is closed and cleared.
        if (!CommonFunction.isEmpty(voiceTag)) {
            int voiceTagLength = voiceTag.length();
            if (voiceTagLength >= minVoiceTagLength && voiceTagLength <= maxVoiceTagLength) {
                voiceTagView.addVoiceTag(voiceTag, true);
                finishOperateCustomVoiceTag();
            } else {
                CommonFunction.showToast("请输入1-4个字的标签", className);
            }
        }
    }

    /**
     * All checks happen in release.
     */
    public void share(View view){
        release();
    }

    private void showMusicInformation() {
        // Leaves the name view unchanged when no music was playing on entry.
        if (behaviorMusic != null) {
            behaviorMusicNameView.setText(behaviorMusic.getSongName());
        }
    }

    /**
     * Locks the record button for one second after a too-short recording, then unlocks it and
     * hides the tips text on the main thread; an interrupted sleep still completes.
     */
    private void delayForRecover(){
        recordVoiceButton.setEnabled(false);

        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(rx.Subscriber<? super String> subscriber) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        recordVoiceButton.setEnabled(true);
                        recordVoiceTipsText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String string) {
                    }
                });
    }
    /**
     * Kept so onDestroy can cancel a long toast still showing when the screen goes away.
     */
    private Toast toast = null;
    boolean recordTooShort = false;

    private int recordDurationViewHeight;
    private int recordDurationViewWidth;
    private int recordDurationViewNormalX;
    private int recordDurationViewNormalY;
    /**
     * Seconds counted by recordVoiceStateChanged during the current recording; recordVoiceFinish
     * copies it into actualRecordTime.
     */
    private int recordTime;
    /**
     * Must match the 0.5f scale passed in startRecordVoiceFinishAnimation, since initView uses it
     * to compute the label height and end position.
     */
    private final float recordDurationFinishScale = 0.5f;

    //endregion
    //endregion

    //region Code
    @Override
    public void beginOperateVoiceTag() {
        // Tags cannot be edited while recognition is still running, which the visible loading
        // layout shows.
        if (loadingVoiceTagLayout.getVisibility() == View.VISIBLE) {
            application.showToast("正在获取标签...", className);
        } else {
            voiceTagOperateView.setVisibility(View.VISIBLE);
            voiceTagView.beginOperateVoiceTag();
        }
    }

    /**
     * Cropping runs as a separate activity; this activity is passed as the cropper callback and
     * the result is read in onCropperFinish.
     */
    private void cropImage(String imageUrl, int currentCropImageType) {
        startActivity(IntentFilterFunction.CropIntent(this, imageUrl, currentCropImageType, this));
    }

    /**
     * Clearing the text also disables the complete button through the text watcher, then the
     * editor and the keyboard are hidden.
     */
    private void finishOperateCustomVoiceTag() {
        textContentEditText.setText("");
        editCustomVoiceTagLayout.setVisibility(View.GONE);
        editCustomVoiceTagHintView.setVisibility(View.GONE);
        CommonFunction.hideSoftInputFromWindow(textContentEditText);
    }

    /**
     * Resets to the no-clip state: flags are cleared, a centred long toast reports the recording
     * as too short, the duration label is hidden but keeps its space, and the record button is
     * locked briefly by delayForRecover.
     */
    private void goRecordFailState(){
        Variable.generatingBehavior = false;
        recordTooShort = true;
        toast = Toast.makeText(getApplicationContext(), "录音不足3秒", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        recordVoiceBegin = false;
        recordedVoice = false;
        deleteVoiceLayout.setVisibility(View.GONE);
        editVoiceTagLayout.setVisibility(View.GONE);
        recordDurationView.setVisibility(View.INVISIBLE);
        voiceTagLayout.setVisibility(View.GONE);
        recordFloatLayerView.setVisibility(View.GONE);
        delayForRecover();
    }

    /**
     * Shows the edit, delete and play controls and replaces the live counter with FormatRecordTime
     * of actualRecordTime, which both callers have set beforehand.
     */
    private void goRecordSuccessState() {
        recordedVoice = true;
        recordVoiceBegin = false;
        editVoiceTagLayout.setVisibility(View.VISIBLE);
        deleteVoiceLayout.setVisibility(View.VISIBLE);
        playVoiceButton.setVisibility(View.VISIBLE);
        recordFloatLayerView.setVisibility(View.GONE);
        recordDurationView.setText(CommonFunction.FormatRecordTime(actualRecordTime));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(toast != null){
            toast.cancel();
        }
    }

    /**
     * The uploading flag blocks a second upload until uploadBehaviorFail clears it; after success
     * the screen finishes instead. The duration argument is actualRecordTime plus 6, so 12
     * recorded seconds send 18 and no clip sends 6.
     */
    private void release(){
        if(uploading){
            application.showToast("正在上传语音动态",className);
        }
        else if(behaviorMusic == null){
            application.showToast("声音没有背景音乐哦~",className);
        }
        else{
            uploading = true;
            showProgressDialog("正在分享");
            if(recordedVoice){
                BehaviorHelper.RequestUpload(behaviorMusic, behaviorBackground, Behavior.GetTempVoiceUrl(), voiceTagView.getVoiceTagString(), 0, actualRecordTime + 6, this);
            }
            else{
                BehaviorHelper.RequestUpload(behaviorMusic, behaviorBackground, null, voiceTagView.getVoiceTagString(), 0, actualRecordTime + 6, this);
            }
        }
    }

    /**
     * Moves the duration label to its finish point while shrinking it to half size; the listener
     * then fades in the play area.
     */
    private void startRecordVoiceFinishAnimation(){
        AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
                .AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(recordDurationView, recordDurationViewFinishX, recordDurationViewMoveAnimationDuration))
                .AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(recordDurationView, recordDurationViewFinishY, recordDurationViewMoveAnimationDuration))
                .AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(recordDurationView, 0.5f, recordDurationViewMoveAnimationDuration))
                .AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(recordDurationView, 0.5f, recordDurationViewMoveAnimationDuration))
                .getAnimatorSet();
        animatorSet.addListener(recordVoiceFinishAnimatorListener);
        animatorSet.start();
    }

    /**
     * Makes the play area visible at zero alpha first, then animates alpha to 1, so it fades in
     * after the label has arrived.
     */
    private BaseAnimatorListener recordVoiceFinishAnimatorListener = new BaseAnimatorListener(){
        @Override
        public void onAnimationEnd(Animator animation) {
            playVoiceLayout.setVisibility(View.VISIBLE);
            playVoiceLayout.setAlpha(0);
            AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
                    .AddObjectAnimator(AnimatorFunction.BuildAlphaObjectAnimator(playVoiceLayout, 1, playLayoutAlphaAnimationDuration))
                    .getAnimatorSet();
            animatorSet.start();
        }
    };
    //endregion

    //region Interface
    //region Callback
    //cropper
    @Override
    public void onCropperFinish(int cropperType) {
        // Ignored when the screen is no longer active. A missing network only triggers a warning;
        // the cropped bitmap is applied if ImageFunction returns one, otherwise the previous
        // background stays.
        if(CommonFunction.isActivityEnable(instance)){
            if(!NetworkFunction.isNetworkConnected()){
                application.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), className);
            }
            Bitmap cropImage = ImageFunction.GetCropImage();
            if(cropImage != null){
                behaviorBackground = cropImage;
                behaviorImageView.setImageBitmap(behaviorBackground);
            }
        }
    }

    //recognize
    @Override
    public void getVoiceTagSuccess(String voiceTag) {
        // Stops and hides the loading indicator if it is still showing, then fills both tag views
        // from the recognised string; an empty result leaves the existing tags in place.
        if (loadingVoiceTagLayout.getVisibility() == View.VISIBLE) {
            if (loadingVoiceTagAnimationDrawable != null) {
                loadingVoiceTagAnimationDrawable.stop();
            }
            loadingVoiceTagLayout.setVisibility(View.GONE);
        }
        if (CommonFunction.notEmpty(voiceTag)) {
            // The same list object is handed to both views.
            ArrayList<String> voiceTagList = CommonFunction.SplitStringToList(voiceTag);
            voiceTagView.setVoiceTagList(voiceTagList);
            voiceTagOperateView.setVoiceTagList(voiceTagList);
        }
    }
    @Override
    public void getVoiceTagFail() {
        // Acts only while loading is visible, so the failure toast appears at most once per
        // recognition started by startLoadingBehaviorVoiceTag.
        if (loadingVoiceTagLayout.getVisibility() == View.VISIBLE) {
            if (loadingVoiceTagAnimationDrawable != null) {
                loadingVoiceTagAnimationDrawable.stop();
            }
            toast = Toast.makeText(getApplicationContext(), TagFailString, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            loadingVoiceTagLayout.setVisibility(View.GONE);
        }
    }

    //recorder
    @Override
    public void recordVoiceBegin() {
        // Stops any playing clip first. The recordVoiceBegin flag makes the setup below run once
        // per recording: the counter restarts at zero and the label returns to the centre at full
        // scale after the previous finish animation moved it.
        VoiceFunction.StopVoice();
        if(!recordVoiceBegin){
            recordVoiceBegin = true;
            recordTime = 0;
            recordDurationView.setText(CommonFunction.FormatRecordingTime(recordTime));
            recordDurationView.setX(recordDurationViewNormalX);
            recordDurationView.setY(recordDurationViewNormalY);

            recordDurationView.setScaleX(1);
            recordDurationView.setScaleY(1);
            recordDurationView.setVisibility(View.VISIBLE);
            recordFloatLayerView.setVisibility(View.VISIBLE);
            // The play area is made transparent again so it can fade back in when this recording
            // finishes.
            playVoiceLayout.setAlpha(0);
        }
    }

    @Override
    public void recordVoiceStateChanged(int volume, long recordDuration) {
        // Durations arrive in milliseconds and are shown in whole seconds, so 2500 gives 2; zero
        // or negative values are ignored.
        if(recordDuration > 0){
            recordTime = (int)(recordDuration / 1000);
            recordDurationView.setText(CommonFunction.FormatRecordingTime(recordTime));
        }
    }

    @Override
    public void recordVoiceFail() {
        // When a clip was kept before, actualRecordTime is not zero and a failed new recording
        // returns to the success state with that earlier time.
        if(recordVoiceBegin){
            if(actualRecordTime != 0){
                goRecordSuccessState();
            } else {
                goRecordFailState();
            }
        }
    }

    @Override
    public void recordVoiceFinish() {
        // Keeps the counted seconds, shows the success controls, then starts speech recognition
        // with this activity as listener, shows the tag loading indicator and runs the finish
        // animation.
        if(recordVoiceBegin){
            actualRecordTime = recordTime;
            goRecordSuccessState();

            TelreNixSpeechRecognizer.BeginRecognizeBehaviorVoice(this);
            startLoadingBehaviorVoiceTag();
            startRecordVoiceFinishAnimation();
        }
    }

    //player
    @Override
    public void playVoiceBegin(int voiceType){
        // Playback callbacks only swap the button icon: stop while playing, play again after it
        // ends or fails.
        playVoiceButton.setImageResource(R.drawable.sharing_tab_voice_stop);
    }

    @Override
    public void playVoiceFail(int voiceType) {
        playVoiceButton.setImageResource(R.drawable.sharing_tab_voice_play);
    }

    @Override
    public void playVoiceFinish(int voiceType) {
        playVoiceButton.setImageResource(R.drawable.sharing_tab_voice_play);
    }
    //endregion

    //region Operate
    //operate voice tag
    @Override
    public void beginOperateCustomVoiceTag() {
        // Opens the custom tag editor with the keyboard; the global layout listener then moves it
        // above the keyboard.
        editCustomVoiceTagLayout.setVisibility(View.VISIBLE);
        editCustomVoiceTagHintView.setVisibility(View.VISIBLE);
        CommonFunction.showSoftInput(textContentEditText);
    }

    @Override
    public void finishOperateVoiceTag() {
        // Hides the overlay and lets voiceTagView end its own editing mode.
        voiceTagOperateView.setVisibility(View.GONE);
        voiceTagView.finishOperateVoiceTag();
    }
    //endregion

    //upload
    @Override
    public void uploadBehaviorSuccess(Behavior behavior){
        // Closes the progress dialog and this screen, then hands the new behavior over through the
        // global Variable.shareBehavior before starting SynchronizeShareActivity.
        dismissProgressDialog();
        Variable.generatingBehavior = false;
        finish();
        Variable.shareBehavior = behavior;
        startActivity(new Intent(this, SynchronizeShareActivity.class));
    }

    @Override
    public void uploadBehaviorFail() {
        // Clearing uploading lets the user try release again.
        dismissProgressDialog();
        Variable.generatingBehavior = false;
        uploading = false;
    }
    //endregion

    //region UI
    private void startLoadingBehaviorVoiceTag() {
        // Shows the tag row with its loading indicator; getVoiceTagSuccess or getVoiceTagFail
        // hides the indicator again.
        voiceTagLayout.setVisibility(View.VISIBLE);
        loadingVoiceTagLayout.setVisibility(View.VISIBLE);
        if (loadingVoiceTagAnimationDrawable != null) {
            loadingVoiceTagAnimationDrawable.start();
        }
    }
    //endregion
    //endregion
}
