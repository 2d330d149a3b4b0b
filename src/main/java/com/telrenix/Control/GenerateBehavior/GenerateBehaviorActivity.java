/*
 * Builds and publishes a voice post from an already recorded clip, using a background image, tags
 * derived from the voice, and chosen background music. bindView, initView and initData run in that
 * order of dependency: the first fills the view fields, the second sizes them from the screen's
 * width and height, and the third wires listeners and starts voice recognition. Choosing music
 * runs compose(), which decodes the music and mixes it with the voice through the decode and
 * compose callbacks, driving one progress bar from 0 to 100. The shared flags isCompose and
 * uploading gate release(), which sends the mixed file, image and tag string to BehaviorHelper.
 * Upload callbacks then close the screen or allow a retry.
 */
package com.telrenix.Control.GenerateBehavior;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Music.WebSearch.SearchMusicActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Helper.BehaviorHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.VoiceData;
import com.telrenix.Tool.Dialog.CenterOptionDialog;
import com.telrenix.Tool.Function.AudioFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.IntentFilterFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSpeechRecognizer;
import com.telrenix.Tool.Interface.ComposeAudioInterface;
import com.telrenix.Tool.Interface.CropperInterface;
import com.telrenix.Tool.Interface.DecodeOperateInterface;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.RecognizeVoiceInterface;
import com.telrenix.Tool.Interface.UploadBehaviorInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.Interface.VoiceTagOperateInterface;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.PartImageLayout;
import com.telrenix.Tool.View.VoiceTagOperateView;
import com.telrenix.Tool.View.VoiceTagView;

import java.util.ArrayList;

public class GenerateBehaviorActivity extends BaseActivity implements CropperInterface, RecognizeVoiceInterface, VoiceTagOperateInterface, VoicePlayerInterface, DecodeOperateInterface, ComposeAudioInterface, UploadBehaviorInterface
{
    /**
     * Static handle to the live screen, used as the Context for dialogs and intents in callbacks;
     * it is set in onCreate and set back to null in releaseMemory.
     */
    private static GenerateBehaviorActivity instance;

    /**
     * Length in milliseconds of one full turn of the spinning background behind the play button.
     */
    private final int voiceBackgroundAnimationDuration = 10000;

    /**
     * Option positions returned by the image source dialog; they are indexes into getImageArray,
     * so 0 is its first label and 1 its second.
     */
    private final int takePhoto = 0;
    private final int selectImage = 1;

    /**
     * Request codes for startActivityForResult; they share values with the option positions but
     * are matched only in onActivityResult.
     */
    private final int takePhotoForBehavior = 0;
    private final int selectImageForBehavior = 1;

    /**
     * Request code for the music search screen; it is 2, so it cannot collide with the two image
     * request codes.
     */
    private final int selectMusicForBehavior = 2;

    /**
     * Inclusive limits on the character count of a custom tag: a 4 character tag is accepted and a
     * 5 character one is refused with a toast.
     */
    private final int minVoiceTagLength = 1;
    private final int maxVoiceTagLength = 4;

    /**
     * Recording length read from the "ActualRecordTime" intent extra (0 when absent); both the
     * music decode and the upload use it plus 6 as the end of their range.
     */
    private int actualRecordTime;

    /**
     * Last bottom margin applied to the custom tag editor; starts at 0 and lets the layout
     * listener skip repeat updates.
     */
    private int editCustomVoiceTagLayoutBottomMargin;
    private int editCustomVoiceTagLayoutHeight;
    /**
     * True from compose() until composeFinish(); while set, release() refuses to upload.
     */
    private boolean isCompose;
    /**
     * True while an upload request is pending; set in release() and cleared only by
     * uploadBehaviorFail or by closing the screen.
     */
    private boolean uploading;

    /**
     * One params object reused for the custom tag editor, so the layout listener can change only
     * its bottom margin.
     */
    private RelativeLayout.LayoutParams editCustomVoiceTagLayoutParams;
    /**
     * Music mixed under the voice and sent with the upload; null means no music is chosen, which
     * blocks release().
     */
    private TelreNixMusic behaviorMusic;
    private RotateAnimation voiceBackgroundImageAnimation;

    /**
     * The image currently shown and later uploaded; replaced by the default background button or
     * by a cropped image.
     */
    private Bitmap behaviorBackground;

    private VoiceTagOperateView voiceTagOperateView;
    private VoiceTagView voiceTagView;

    private MaterialTextView titleView;

    private PartImageLayout behaviorImageLayout;

    private ImageView behaviorMusicImageView;
    private TextView behaviorMusicNameView;
    private TextView behaviorMusicArtistNameView;
    private TextView behaviorMusicHintText;
    private ImageView switchMusicImage;
    private ImageView deleteMusicImage;

    private TextView loadingBehaviorVoiceTagText;
    private ImageView loadingBehaviorVoiceTagImage;
    private AnimationDrawable loadingBehaviorVoiceTagAnimationDrawable;

    private TextView operateVoiceHintText;
    private ImageView playVoiceButton;
    private ImageView operateVoiceBackgroundImage;
    private ProgressBar composeProgressBar;

    private EditText textContentEditText;

    private RelativeLayout backLayout;
    private RelativeLayout operateBehaviorImageLayout;
    private RelativeLayout switchBehaviorImageLayout;
    private ImageView switchBehaviorImageImage;
    private RelativeLayout addBehaviorImageLayout;
    private ImageView addBehaviorImageImage;
    private RelativeLayout loadingBehaviorVoiceTagLayout;
    private RelativeLayout behaviorMusicLayout;
    private RelativeLayout switchMusicLayout;
    private RelativeLayout deleteMusicLayout;
    private RelativeLayout editCustomVoiceTagLayout;
    private RelativeLayout operateCustomVoiceTagLayout;

    private Button cancelButton;
    private Button releaseButton;
    private Button completeCustomVoiceTagButton;

    private View editTextUnderlineView;
    private View editCustomVoiceTagHintView;

    /**
     * Labels of the image source dialog; their order must match takePhoto and selectImage.
     */
    private final String[] getImageArray = {"拍照", "相册"};

    private CenterOptionDialog optionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is inflated through the base class before instance is stored.
        init(R.layout.activity_generate_behavior);

        instance = this;
    }

    @Override
    public void bindView()
    {
        // Every view field used by initView and initData is resolved here, so this must run before
        // either of them.
        editCustomVoiceTagHintView = findViewById(R.id.editCustomVoiceTagHintView);
        editTextUnderlineView = findViewById(R.id.editTextUnderlineView);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        releaseButton = (Button) findViewById(R.id.releaseButton);
        completeCustomVoiceTagButton = (Button) findViewById(R.id.completeCustomVoiceTagButton);
        textContentEditText = (EditText) findViewById(R.id.textContentEditText);
        titleView = (MaterialTextView) findViewById(R.id.titleView);
        loadingBehaviorVoiceTagText = (TextView) findViewById(R.id.loadingVoiceTagText);
        behaviorMusicNameView = (TextView) findViewById(R.id.behaviorMusicNameView);
        behaviorMusicArtistNameView = (TextView) findViewById(R.id.behaviorMusicArtistNameView);
        behaviorMusicHintText = (TextView) findViewById(R.id.behaviorMusicHintText);
        operateVoiceHintText = (TextView) findViewById(R.id.operateVoiceHintText);
        addBehaviorImageImage = (ImageView) findViewById(R.id.addBehaviorImageImage);
        switchBehaviorImageImage = (ImageView) findViewById(R.id.switchBehaviorImageImage);
        loadingBehaviorVoiceTagImage = (ImageView) findViewById(R.id.loadingVoiceTagImage);
        behaviorMusicImageView = (ImageView) findViewById(R.id.behaviorMusicImageView);
        switchMusicImage = (ImageView) findViewById(R.id.switchMusicImage);
        deleteMusicImage = (ImageView) findViewById(R.id.deleteMusicImage);
        operateVoiceBackgroundImage = (ImageView) findViewById(R.id.operateVoiceBackgroundImage);
        playVoiceButton = (ImageView) findViewById(R.id.playVoiceButton);
        composeProgressBar = (ProgressBar) findViewById(R.id.composeProgressBar);
        voiceTagView = (VoiceTagView) findViewById(R.id.voiceTagView);
        voiceTagOperateView = (VoiceTagOperateView) findViewById(R.id.voiceTagOperateView);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        operateBehaviorImageLayout = (RelativeLayout) findViewById(R.id.operateBehaviorImageLayout);
        switchBehaviorImageLayout = (RelativeLayout) findViewById(R.id.switchBehaviorImageLayout);
        addBehaviorImageLayout = (RelativeLayout) findViewById(R.id.addBehaviorImageLayout);
        loadingBehaviorVoiceTagLayout = (RelativeLayout) findViewById(R.id.loadingVoiceTagLayout);
        behaviorMusicLayout = (RelativeLayout) findViewById(R.id.behaviorMusicLayout);
        switchMusicLayout = (RelativeLayout) findViewById(R.id.switchMusicLayout);
        deleteMusicLayout = (RelativeLayout) findViewById(R.id.deleteMusicLayout);
        editCustomVoiceTagLayout = (RelativeLayout) findViewById(R.id.editCustomVoiceTagLayout);
        operateCustomVoiceTagLayout = (RelativeLayout) findViewById(R.id.operateCustomVoiceTagLayout);
        behaviorImageLayout = (PartImageLayout) findViewById(R.id.behaviorImageLayout);
    }

    @Override
    public void initView()
    {
        // Every size is a fraction of the screen height or width, truncated by the int cast; on a
        // 1920 pixel tall screen this gives 1920 * 0.08 = 153.6, so 153.
        editCustomVoiceTagLayoutHeight = (int) (height * 0.08);
        int titleLayoutHeight = (int) (height * 0.072f);
        int titleOperateLayoutWidth = (int) (width * 0.18f);
        int behaviorImageOperateLayoutWidth = (int) (height * 0.09);
        int behaviorImageOperateImageSize = (int) (height * 0.08);
        int behaviorMusicLayoutHeight = (int) (height * 0.08);
        int behaviorMusicOperateImageSize = (int) (height * 0.05);
        int operateVoiceButtonSize = (int) (height * 0.16);
        int operateVoiceBackgroundSize = (int) (height * 0.2);
        // Derived from the editor height rather than the screen: with 153 this is 183 wide and 110
        // tall (153 * 0.72 = 110.16), and the button's container becomes 274 wide (183 * 1.5).
        int operateCustomVoiceTagWidth = (int) (editCustomVoiceTagLayoutHeight * 1.2);
        int operateCustomVoiceTagHeight = (int) (editCustomVoiceTagLayoutHeight * 0.72);
        // With a 1920 height the tag row is 96 pixels tall, the loading image 57 (96 * 0.6 = 57.6)
        // and the tag view's bottom margin 72 (96 * 0.75).
        int behaviorVoiceTagViewHeight = (int) (height * 0.05f);
        int loadingBehaviorVoiceTagImageSize = (int) (behaviorVoiceTagViewHeight * 0.6);

        behaviorImageLayout.getLayoutParams().width = width;
        behaviorImageLayout.getLayoutParams().height = (int) (height * 0.36);

        cancelButton.getLayoutParams().width = titleOperateLayoutWidth;
        cancelButton.getLayoutParams().height = titleLayoutHeight;

        releaseButton.getLayoutParams().width = titleOperateLayoutWidth;
        releaseButton.getLayoutParams().height = titleLayoutHeight;

        operateBehaviorImageLayout.getLayoutParams().height = (int) (height * 0.108);

        switchBehaviorImageLayout.getLayoutParams().width = behaviorImageOperateLayoutWidth;

        addBehaviorImageLayout.getLayoutParams().width = behaviorImageOperateLayoutWidth;
        ((RelativeLayout.LayoutParams) addBehaviorImageLayout.getLayoutParams()).rightMargin = (int) (behaviorImageOperateLayoutWidth * 0.2);

        switchBehaviorImageImage.getLayoutParams().width = behaviorImageOperateImageSize;
        switchBehaviorImageImage.getLayoutParams().height = behaviorImageOperateImageSize;

        addBehaviorImageImage.getLayoutParams().width = behaviorImageOperateImageSize;
        addBehaviorImageImage.getLayoutParams().height = behaviorImageOperateImageSize;

        loadingBehaviorVoiceTagLayout.getLayoutParams().height = behaviorVoiceTagViewHeight;

        loadingBehaviorVoiceTagImage.getLayoutParams().width = loadingBehaviorVoiceTagImageSize;
        loadingBehaviorVoiceTagImage.getLayoutParams().height = loadingBehaviorVoiceTagImageSize;
        ((RelativeLayout.LayoutParams) loadingBehaviorVoiceTagImage.getLayoutParams()).leftMargin = (int) (width * 0.036);
        ((RelativeLayout.LayoutParams) loadingBehaviorVoiceTagImage.getLayoutParams()).rightMargin = (int) (width * 0.024);

        voiceTagView.getLayoutParams().height = behaviorVoiceTagViewHeight;
        ((RelativeLayout.LayoutParams) voiceTagView.getLayoutParams()).bottomMargin = (int) (behaviorVoiceTagViewHeight * 0.75);

        behaviorMusicLayout.getLayoutParams().height = behaviorMusicLayoutHeight;

        // The music cover is square, using the row height for both sides, and the switch and
        // delete buttons take the same width.
        behaviorMusicImageView.getLayoutParams().width = behaviorMusicLayoutHeight;
        behaviorMusicImageView.getLayoutParams().height = behaviorMusicLayoutHeight;

        ((RelativeLayout.LayoutParams) behaviorMusicArtistNameView.getLayoutParams()).topMargin = (int) (height * 0.003);

        switchMusicLayout.getLayoutParams().width = behaviorMusicLayoutHeight;

        switchMusicImage.getLayoutParams().width = behaviorMusicOperateImageSize;
        switchMusicImage.getLayoutParams().height = behaviorMusicOperateImageSize;

        deleteMusicLayout.getLayoutParams().width = behaviorMusicLayoutHeight;

        deleteMusicImage.getLayoutParams().width = behaviorMusicOperateImageSize;
        deleteMusicImage.getLayoutParams().height = behaviorMusicOperateImageSize;

        playVoiceButton.getLayoutParams().width = operateVoiceButtonSize;
        playVoiceButton.getLayoutParams().height = operateVoiceButtonSize;

        operateVoiceBackgroundImage.getLayoutParams().width = operateVoiceBackgroundSize;
        operateVoiceBackgroundImage.getLayoutParams().height = operateVoiceBackgroundSize;

        ((RelativeLayout.LayoutParams) operateVoiceHintText.getLayoutParams()).topMargin = (int) (height * 0.015);

        composeProgressBar.getLayoutParams().width = (int) (width * 0.72);

        completeCustomVoiceTagButton.getLayoutParams().width = operateCustomVoiceTagWidth;
        completeCustomVoiceTagButton.getLayoutParams().height = operateCustomVoiceTagHeight;
        operateCustomVoiceTagLayout.getLayoutParams().width = (int) (operateCustomVoiceTagWidth * 1.5);

        // Text sizes are set in code after the layout has been inflated.
        loadingBehaviorVoiceTagText.getPaint().setFakeBoldText(true);
        titleView.setTextSize(18);
        cancelButton.setTextSize(17);
        releaseButton.setTextSize(17);
        loadingBehaviorVoiceTagText.setTextSize(12);
        behaviorMusicNameView.setTextSize(15);
        behaviorMusicArtistNameView.setTextSize(12);
        behaviorMusicHintText.setTextSize(15);
        operateVoiceHintText.setTextSize(16);
        textContentEditText.setTextSize(13.5f);
        completeCustomVoiceTagButton.setTextSize(15);
    }

    @Override
    public void initData()
    {
        activityId = 152;

        // Starts as not composing, so the upload gate depends only on the music and upload state
        // until compose() runs.
        isCompose = false;

        titleView.setText(R.string.generate_behavior);
        behaviorMusicHintText.setText("添加背景音乐");

        // The back area is hidden, so leaving the screen goes through onBackPressed and its
        // dialog.
        backLayout.setVisibility(View.GONE);
        // The whole music row starts disabled; it is enabled only after the music is deleted, and
        // from then on a tap on the row opens the music search.
        behaviorMusicLayout.setEnabled(false);

        actualRecordTime = getIntent().getIntExtra("ActualRecordTime", 0);

        // Starts with whatever music is currently playing, which may be null.
        behaviorMusic = Variable.playingMusic;

        // The tag view and the tag editing view each receive this activity as listener and a
        // reference to the other view, so their begin and finish calls stay paired.
        voiceTagView.setInterface(this, voiceTagOperateView);
        voiceTagOperateView.setInterface(this, voiceTagView);

        // Stays disabled until the text watcher sees non-empty text.
        completeCustomVoiceTagButton.setEnabled(false);

        // The cast assumes the loading image's drawable is an AnimationDrawable; the null check
        // covers an image with no drawable.
        loadingBehaviorVoiceTagAnimationDrawable = (AnimationDrawable) loadingBehaviorVoiceTagImage.getDrawable();
        if (loadingBehaviorVoiceTagAnimationDrawable != null)
        {
            loadingBehaviorVoiceTagAnimationDrawable.start();
        }

        // The screen always starts with the first default background, so an upload has an image
        // even if the user never picks one.
        behaviorBackground = ImageFunction.GetBitmapByResourceId(Behavior.GetFirstDefaultBackground());
        behaviorImageLayout.getPartImageView().setImageBitmap(behaviorBackground);

        // Pinned to the parent's bottom with a fixed height; the bottom margin added later lifts
        // the editor above the soft keyboard.
        editCustomVoiceTagLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editCustomVoiceTagLayoutParams.height = editCustomVoiceTagLayoutHeight;
        editCustomVoiceTagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        editCustomVoiceTagLayout.setLayoutParams(editCustomVoiceTagLayoutParams);

        switchBehaviorImageImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each tap asks Behavior for its next default background and replaces the bitmap
                // that will be uploaded.
                behaviorBackground = ImageFunction.GetBitmapByResourceId(Behavior.GetNextDefaultBackground());
                behaviorImageLayout.getPartImageView().setImageBitmap(behaviorBackground);
            }
        });

        addBehaviorImageImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A new dialog is built on every tap; the chosen position maps to the camera or
                // gallery intent, and the result returns to onActivityResult under the matching
                // request code.
                optionDialog = new CenterOptionDialog(instance, new OptionInterface()
                {
                    @Override
                    public void chooseOption(int optionPosition)
                    {
                        switch (optionPosition)
                        {
                            case takePhoto:
                                startActivityForResult(IntentFilterFunction.TakePhotoIntent(), takePhotoForBehavior);
                                break;
                            case selectImage:
                                startActivityForResult(IntentFilterFunction.SelectLocalImageIntent(), selectImageForBehavior);
                                break;
                            default:
                                break;
                        }
                    }
                });

                optionDialog.showDialog(getImageArray);
            }
        });

        // Both the row (only when enabled) and the switch button open the music search through
        // switchMusic().
        behaviorMusicLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switchMusic();
            }
        });

        switchMusicLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switchMusic();
            }
        });

        deleteMusicLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Playback is stopped first, whether or not music is set.
                VoiceFunction.StopVoice();

                // Clears the music and restores the empty row: the hint shows, the switch and
                // delete buttons hide, and the row becomes tappable.
                if (behaviorMusic != null)
                {
                    behaviorMusic = null;

                    behaviorMusicImageView.setImageDrawable(null);

                    behaviorMusicNameView.setText("");
                    behaviorMusicArtistNameView.setText("");

                    behaviorMusicHintText.setVisibility(View.VISIBLE);

                    switchMusicLayout.setVisibility(View.GONE);
                    deleteMusicLayout.setVisibility(View.GONE);

                    behaviorMusicLayout.setEnabled(true);
                }
            }
        });

        playVoiceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With no music the raw voice recording is played, otherwise the mixed file;
                // nothing happens if that file does not exist yet, for example before a compose
                // has finished.
                String voiceUrl;
                if (behaviorMusic == null)
                {
                    voiceUrl = Behavior.GetTempVoiceUrl();
                }
                else
                {
                    voiceUrl = Behavior.GetTempComposeVoiceUrl();
                }

                if (FileFunction.IsFileExists(voiceUrl))
                {
                    // Toggles play and pause, with this activity receiving the begin, fail and
                    // finish callbacks that drive the spinning background.
                    VoiceFunction.PlayToggleVoice(voiceUrl, VoiceData.VoiceType.behaviorVoice, instance);
                }
            }
        });

        textContentEditText.addTextChangedListener(new BaseTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter)
            {
                super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);

                // Only flips the button when its state must change, so the button is enabled
                // exactly while the field holds text.
                if (CommonFunction.isEmpty(charSequence))
                {
                    if (completeCustomVoiceTagButton.isEnabled())
                    {
                        completeCustomVoiceTagButton.setEnabled(false);
                    }
                }
                else
                {
                    if (!completeCustomVoiceTagButton.isEnabled())
                    {
                        completeCustomVoiceTagButton.setEnabled(true);
                    }
                }
            }
        });

        textContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    editTextUnderlineView.setBackgroundResource(R.color.theme_red_second);
                }
                else
                {
                    editTextUnderlineView.setBackgroundResource(R.color.little_pale);
                }
            }
        });

        // The hint view acts as a tap-outside area: tapping it discards the typed text and closes
        // the editor.
        editCustomVoiceTagHintView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finishOperateCustomVoiceTag();
            }
        });

        editCustomVoiceTagHintView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Runs on each layout pass, but only when VersionFunction.hasLOLLIPOP() is true.
                if (VersionFunction.hasLOLLIPOP())
                {
                    Rect r = new Rect();
                    textContentEditText.getWindowVisibleDisplayFrame(r);

                    // The height of the root view below the visible frame is taken as covered by
                    // the keyboard; a root 1920 tall with a visible bottom at 1200 gives 720
                    // before CommonFunction.HandleInvisibleHeight adjusts it.
                    int invisibleHeight = textContentEditText.getRootView().getHeight() - r.bottom;
                    invisibleHeight = CommonFunction.HandleInvisibleHeight(invisibleHeight);

                    // Setting the layout params triggers another layout pass, so the value is
                    // applied only when it changes; without this check each pass would request a
                    // new one.
                    if (invisibleHeight != editCustomVoiceTagLayoutBottomMargin)
                    {
                        editCustomVoiceTagLayoutBottomMargin = invisibleHeight;
                        editCustomVoiceTagLayoutParams.bottomMargin = editCustomVoiceTagLayoutBottomMargin;
                        editCustomVoiceTagLayout.setLayoutParams(editCustomVoiceTagLayoutParams);
                    }
                }
            }
        });

        initAnimation();

        // Starts recognition on the recorded voice with this activity as listener; the loading
        // indicator stays until a tag result or failure arrives.
        TelreNixSpeechRecognizer.BeginRecognizeBehaviorVoice(this);

        // The background image is display only on this screen.
        behaviorImageLayout.disableImageViewTouch();
    }

    private void initAnimation()
    {
        // Rotates around the view's own center, one turn per 10000 ms, at constant speed, forever,
        // until playback stops and cancels it.
        voiceBackgroundImageAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        voiceBackgroundImageAnimation.setDuration(voiceBackgroundAnimationDuration);
        voiceBackgroundImageAnimation.setInterpolator(new LinearInterpolator());
        voiceBackgroundImageAnimation.setRepeatCount(Animation.INFINITE);
        voiceBackgroundImageAnimation.setFillAfter(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the music row each time the screen comes back, including after returning from
        // the music search.
        showMusicInformation();
    }

    @Override
    public void releaseMemory()
    {
        super.releaseMemory();

        // Stops playback of the mixed file and clears the global generating flag and the static
        // instance, so getInstance() returns null afterward.
        VoiceFunction.StopVoice(Behavior.GetTempComposeVoiceUrl());

        Variable.generatingBehavior = false;
        instance = null;
    }

    @Override
    public void onBackPressed()
    {
        // The screen closes only through dialogCancel's branch for the normal dialog in edit state.
        showTextDialog("通知", "您有未发布的声音，是否继续编辑？", DialogData.DialogState.edit, DialogData.DialogLevel.common, true, false, "继续编辑", "放弃");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Canceled results are ignored, so the current image and music stay unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            String imageUrl = "";

            switch (requestCode)
            {
                case takePhotoForBehavior:
                    // The camera writes to the path the user object provides, so the path is read
                    // from there instead of from the returned intent.
                    imageUrl = TelreNixUser.getUser().takePhotoUrl();
                    break;
                case selectImageForBehavior:
                    imageUrl = ImageFunction.GetSelectImageUrlFromIntent(this, data);
                    break;
                default:
                    break;
            }

            switch (requestCode)
            {
                case takePhotoForBehavior:
                case selectImageForBehavior:
                    // Both image sources go to the cropper with crop type 3; the cropped bitmap
                    // arrives later through onCropperFinish.
                    cropImage(imageUrl, 3);
                    break;
                case selectMusicForBehavior:
                    // The search screen hands the choice back through the global
                    // Variable.behaviorMusic rather than the intent; if it is null, the current
                    // music is kept and no compose starts.
                    if (Variable.behaviorMusic != null)
                    {
                        behaviorMusic = Variable.behaviorMusic;

                        behaviorMusicHintText.setVisibility(View.GONE);

                        switchMusicLayout.setVisibility(View.VISIBLE);
                        deleteMusicLayout.setVisibility(View.VISIBLE);

                        // The row is disabled again because music is now set; changing it goes
                        // through the switch button.
                        behaviorMusicLayout.setEnabled(false);

                        showMusicInformation();

                        // Each new music choice starts a new mix, which sets isCompose and blocks
                        // release() until it finishes.
                        compose();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static GenerateBehaviorActivity getInstance()
    {
        // Returns the live screen, or null before onCreate and after releaseMemory.
        return instance;
    }

    private void switchMusic()
    {
        // Playback stops before leaving, so no preview keeps playing while the search screen is
        // open.
        VoiceFunction.StopVoice();

        Intent intent = new Intent(instance, SearchMusicActivity.class);
        // The extra tells the search screen it was opened from here; its answer is read under
        // selectMusicForBehavior in onActivityResult.
        intent.putExtra("FromGenerateBehavior", true);
        startActivityForResult(intent, selectMusicForBehavior);
    }

    private void cropImage(String imageUrl, int currentCropImageType)
    {
        // Started without a result code because the crop result comes back through this activity's
        // CropperInterface callback.
        startActivity(IntentFilterFunction.CropIntent(this, imageUrl, currentCropImageType, this));
    }

    private void showMusicInformation()
    {
        // Does nothing when music is null, so after a delete the cleared name, artist and cover
        // stay cleared.
        if (behaviorMusic != null)
        {
            behaviorMusic.getImage(behaviorMusicImageView);
            behaviorMusicNameView.setText(behaviorMusic.getSongName());
            behaviorMusicArtistNameView.setText(behaviorMusic.getArtistName());
        }
    }

    private void compose()
    {
        // Setting the flag first makes any release() during the decode answer with the composing
        // toast.
        isCompose = true;

        // The bar is split in two: decode progress fills 0 to 50 and mixing fills 50 to 100.
        composeProgressBar.setProgress(0);

        operateVoiceHintText.setText("正在添加背景音乐");
        operateVoiceHintText.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
        // The spinning background and play button are hidden so nothing can be played while the
        // mixed file is being rebuilt.
        operateVoiceBackgroundImage.clearAnimation();
        operateVoiceBackgroundImage.setVisibility(View.INVISIBLE);
        playVoiceButton.setVisibility(View.INVISIBLE);
        composeProgressBar.setVisibility(View.VISIBLE);

        // Decodes the music from 0 to the recording length plus 6; with a recording length of 10
        // the range ends at 16, the same end the upload uses.
        AudioFunction.DecodeMusicFile(behaviorMusic, 0, actualRecordTime + 6, this);
    }

    @Override
    public void dialogCancel()
    {
        // Only the normal dialog in the edit state closes the screen on cancel. Any other cancel is
        // ignored.
        switch (currentDialogType)
        {
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState)
                {
                    case DialogData.DialogState.edit:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void release(View view)
    {
        // Takes a View so it can serve as a click handler, and passes straight to the private
        // release().
        release();
    }

    public void completeCustomVoiceTag(View view)
    {
        // Empty input is ignored silently; only a non-empty tag outside the 1 to 4 character range
        // gets the toast.
        String voiceTag = textContentEditText.getText().toString();
        if (!CommonFunction.isEmpty(voiceTag))
        {
            int voiceTagLength = voiceTag.length();
            if (voiceTagLength >= minVoiceTagLength && voiceTagLength <= maxVoiceTagLength)
            {
                // On a valid tag it is added to the tag view and the editor closes, which also
                // clears the field.
                voiceTagView.addVoiceTag(voiceTag, true);

                finishOperateCustomVoiceTag();
            }
            else
            {
                CommonFunction.showToast("请输入" + minVoiceTagLength + "-" + maxVoiceTagLength + "个字的标签", className);
            }
        }
    }

    private void release()
    {
        // The checks run in order: a pending upload, then a running mix, then missing music, and
        // only when all pass does the upload start.
        if (uploading)
        {
            application.showToast("正在上传语音动态", className);
        }
        else if (isCompose)
        {
            application.showToast("正在合成语音", className);
        }
        else if (behaviorMusic == null)
        {
            application.showToast("声音没有背景音乐哦~", className);
        }
        else
        {
            // Set before the request is sent, so further taps during the upload only show a toast.
            uploading = true;

            showProgressDialog("正在发布...");

            // The upload always sends the mixed file path, the tags joined by the tag view, and
            // the same 0 to recording length plus 6 range used for the decode.
            BehaviorHelper.RequestUpload(behaviorMusic, behaviorBackground, Behavior.GetTempComposeVoiceUrl(), voiceTagView.getVoiceTagString(), 0, actualRecordTime + 6, this);
        }
    }

    @Override
    public void onCropperFinish(int cropperType)
    {
        // Ignores the callback once the screen is no longer usable; the cropper type is not
        // consulted.
        if (CommonFunction.isActivityEnable(instance))
        {
            // The missing network toast is only a warning; the cropped image is still applied.
            if (!NetworkFunction.isNetworkConnected())
            {
                application.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), className);
            }

            // A null crop keeps the previous background.
            Bitmap cropImage = ImageFunction.GetCropImage();
            if (cropImage != null)
            {
                behaviorBackground = cropImage;
                behaviorImageLayout.getPartImageView().setImageBitmap(behaviorBackground);
            }
        }
    }

    @Override
    public void getVoiceTagSuccess(String voiceTag)
    {
        // The visibility check makes the loading indicator stop and hide only once; the drawable
        // is set to null so it is not stopped again.
        if (loadingBehaviorVoiceTagLayout.getVisibility() == View.VISIBLE)
        {
            if (loadingBehaviorVoiceTagAnimationDrawable != null)
            {
                loadingBehaviorVoiceTagAnimationDrawable.stop();
                loadingBehaviorVoiceTagAnimationDrawable = null;
            }
            loadingBehaviorVoiceTagLayout.setVisibility(View.GONE);
        }

        if (CommonFunction.notEmpty(voiceTag))
        {
            // The tag string is split into a list, and that list is given to both the tag view and
            // the tag editing view.
            ArrayList<String> voiceTagList = CommonFunction.SplitStringToList(voiceTag);

            voiceTagView.setVoiceTagList(voiceTagList);
            voiceTagOperateView.setVoiceTagList(voiceTagList);
        }
    }

    @Override
    public void getVoiceTagFail()
    {
        // On failure only the loading indicator is removed; the tag views keep whatever they
        // already hold.
        if (loadingBehaviorVoiceTagLayout.getVisibility() == View.VISIBLE)
        {
            if (loadingBehaviorVoiceTagAnimationDrawable != null)
            {
                loadingBehaviorVoiceTagAnimationDrawable.stop();
                loadingBehaviorVoiceTagAnimationDrawable = null;
            }
            loadingBehaviorVoiceTagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void playVoiceBegin(int voiceType)
    {
        // Starts the spin and shows the pause image whatever the voice type is.
        operateVoiceBackgroundImage.startAnimation(voiceBackgroundImageAnimation);
        playVoiceButton.setImageResource(R.drawable.selector_release_behavior_voice_pause);
    }

    @Override
    public void playVoiceFail(int voiceType)
    {
        // Cancelling the animation and clearing it from the view both stop the spin, and the play
        // image is restored.
        voiceBackgroundImageAnimation.cancel();
        operateVoiceBackgroundImage.clearAnimation();
        playVoiceButton.setImageResource(R.drawable.selector_release_behavior_voice_play);
    }

    @Override
    public void playVoiceFinish(int voiceType)
    {
        voiceBackgroundImageAnimation.cancel();
        operateVoiceBackgroundImage.clearAnimation();
        playVoiceButton.setImageResource(R.drawable.selector_release_behavior_voice_play);
    }

    @Override
    public void updateDecodeProgress(int decodeProgress)
    {
        // Maps decode progress into the first half of the bar: 60 becomes 60 * 50 / 100 = 30.
        composeProgressBar.setProgress(decodeProgress * 50 / 100);
    }

    @Override
    public void decodeSuccess()
    {
        operateVoiceHintText.setText("正在添加背景图片");
        composeProgressBar.setProgress(50);

        // Mixes the decoded voice and music into the file that playback and upload read; the
        // numeric arguments are passed to the mixer as they are.
        AudioFunction.BeginComposeAudio(Behavior.GetTempVoicePcmUrl(), Behavior.GetTempVoiceBackgroundPcmUrl(), Behavior.GetTempComposeVoiceUrl(), false, 1.8f, 0.2f, -264600, this);
    }

    @Override
    public void decodeFail()
    {
        // Puts back the play button and spinning background; isCompose stays true here as well, so
        // release() keeps refusing until a later compose finishes.
        operateVoiceHintText.setText("语音合成失败,请您检查网络后，再次尝试");
        operateVoiceHintText.setTextColor(CommonFunction.getColorByResourceId(R.color.record_voice_hint));
        operateVoiceBackgroundImage.setVisibility(View.VISIBLE);
        playVoiceButton.setVisibility(View.VISIBLE);
        composeProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void updateComposeProgress(int composeProgress)
    {
        // Maps mixing progress into the second half of the bar: 60 becomes 60 * 50 / 100 + 50 =
        // 80.
        composeProgressBar.setProgress(composeProgress * 50 / 100 + 50);
    }

    @Override
    public void composeFinish()
    {
        // Clearing the flag is what lets release() upload the mixed file.
        isCompose = false;

        operateVoiceHintText.setText(R.string.click_audition);
        operateVoiceHintText.setTextColor(CommonFunction.getColorByResourceId(R.color.record_voice_hint));
        operateVoiceBackgroundImage.setVisibility(View.VISIBLE);
        playVoiceButton.setVisibility(View.VISIBLE);
        composeProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void composeFail()
    {
        // Shown as a failed decode: isCompose stays set, so release() still refuses to upload.
        decodeFail();
    }

    @Override
    public void beginOperateVoiceTag()
    {
        // Shows the tag editing view and tells the tag view to enter its editing state;
        // finishOperateVoiceTag undoes both.
        voiceTagOperateView.setVisibility(View.VISIBLE);
        voiceTagView.beginOperateVoiceTag();
    }

    @Override
    public void finishOperateVoiceTag()
    {
        voiceTagOperateView.setVisibility(View.GONE);
        voiceTagView.finishOperateVoiceTag();
    }

    @Override
    public void beginOperateCustomVoiceTag()
    {
        // Shows the editor, the tap-outside hint view and the keyboard; the layout listener then
        // moves the editor above the keyboard.
        editCustomVoiceTagLayout.setVisibility(View.VISIBLE);
        editCustomVoiceTagHintView.setVisibility(View.VISIBLE);
        CommonFunction.showSoftInput(textContentEditText);
    }

    private void finishOperateCustomVoiceTag()
    {
        // Clearing the text first lets the text watcher disable the complete button for the next
        // edit.
        textContentEditText.setText("");
        editCustomVoiceTagLayout.setVisibility(View.GONE);
        editCustomVoiceTagHintView.setVisibility(View.GONE);
        CommonFunction.hideSoftInputFromWindow(textContentEditText);
    }

    @Override
    public void uploadBehaviorSuccess(Behavior behavior)
    {
        // Success clears the global generating flag and closes the screen; uploading is left set,
        // so no second upload can start before it closes.
        dismissProgressDialog();
        application.showToast("发布成功", className);
        Variable.generatingBehavior = false;
        finish();
    }

    @Override
    public void uploadBehaviorFail()
    {
        // Failure shows no message of its own; clearing uploading lets the user press release
        // again.
        dismissProgressDialog();
        Variable.generatingBehavior = false;
        uploading = false;
    }
}
