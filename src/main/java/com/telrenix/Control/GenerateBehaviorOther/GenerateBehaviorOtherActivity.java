/*
 * Lets the user build a voice post from a composed recording: pick or crop a background image,
 * pick or clear music, preview the temporary composed voice file, and upload it. The chosen image
 * and music live in behaviorBackground and behaviorMusic, which the click listeners,
 * onActivityResult and onCropperFinish overwrite, and which release() finally passes to
 * BehaviorHelper.RequestUpload. An image goes from the option dialog to a camera or gallery
 * request, then to onActivityResult, the crop activity and onCropperFinish. Music comes back from
 * the search screen through the shared Variable.behaviorMusic. Playback and upload report back
 * through the player and upload callbacks, which run the rotating disc animation and close the
 * screen on success.
 */
package com.telrenix.Control.GenerateBehaviorOther;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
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
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Dialog.CenterOptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.IntentFilterFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.CropperInterface;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.UploadBehaviorInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.PartImageLayout;

public class GenerateBehaviorOtherActivity extends BaseActivity implements CropperInterface,
                                                                           VoicePlayerInterface, UploadBehaviorInterface {
	/**
	 * Static handle to the live screen, set in onCreate and cleared in releaseMemory. The
	 * listeners use it as the Context and callback target, and getInstance returns null once the
	 * screen is released.
	 */
	private static GenerateBehaviorOtherActivity instance;
	
	/**
	 * Length passed in by the launching intent; release() sends it plus 6 as the duration, so a
	 * value of 10 is sent as 16.
	 */
	private int actualRecordTime;
	/**
	 * Set when an upload starts and cleared only on failure, so tapping release again while a
	 * request is pending only shows a toast.
	 */
	private boolean uploading;
	/**
	 * Null means no music is set, and release() refuses to upload in that state.
	 */
	private TelreNixMusic behaviorMusic;
	private Bitmap behaviorBackground;
	
	private CenterOptionDialog optionDialog;
	
	private TextView behaviorMusicNameView, behaviorMusicArtistNameView, operateVoiceHintText;
	private Button cancelButton, releaseButton;
	private ImageView addBehaviorBackgroundImage, switchBehaviorBackgroundImage,
	                  deleteMusicImage, switchMusicImage, behaviorMusicImageView,
	                  operateVoiceBackgroundImage, playVoiceButton;
	private ProgressBar composeProgressBar;
	private MaterialTextView titleView;
	private RelativeLayout deleteMusicLayout, backLayout, switchBackgroundImageLayout,
	                       addBackgroundImageLayout, behaviorMusicLayout, switchMusicLayout;
	private PartImageLayout behaviorBackgroundImageLayout;
	
	private final int voiceBackgroundAnimationDuration = 10000;
	private RotateAnimation voiceBackgroundImageAnimation;
	/**
	 * takePhoto and selectImage have the same values (0 and 1) as takePhotoForBehavior and
	 * selectImageForBehavior. Results of requests sent with the latter are therefore matched by
	 * the former in onActivityResult. The music search uses request code 2.
	 */
	private final int takePhoto = 0, selectImage = 1, takePhotoForBehavior = 0,
	                  selectImageForBehavior = 1, selectMusicForBehavior = 2;
	/**
	 * Dialog labels; their order must match option index 0 (camera) and 1 (gallery) in
	 * chooseOption.
	 */
	private final String[] getImageArray = new String[] { "拍照", "相册" };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_generate_behavior);
		// instance is assigned after init returns; the listeners only read it when clicked, by
		// which time it is set.
		instance = this;
	}
	
	@Override
	public void bindView() {
		cancelButton = (Button) findViewById(R.id.cancelButton);
		releaseButton = (Button) findViewById(R.id.releaseButton);
		titleView = (MaterialTextView) findViewById(R.id.titleView);
		behaviorMusicNameView = (TextView) findViewById(R.id.behaviorMusicNameView);
		behaviorMusicArtistNameView = (TextView) findViewById(R.id.behaviorMusicArtistNameView);
		operateVoiceHintText = (TextView) findViewById(R.id.operateVoiceHintText);
		addBehaviorBackgroundImage = (ImageView) findViewById(R.id.addBehaviorImageImage);
		switchBehaviorBackgroundImage = (ImageView) findViewById(R.id.switchBehaviorImageImage);
		behaviorMusicImageView = (ImageView) findViewById(R.id.behaviorMusicImageView);
		switchMusicImage = (ImageView) findViewById(R.id.switchMusicImage);
		deleteMusicImage = (ImageView) findViewById(R.id.deleteMusicImage);
		operateVoiceBackgroundImage = (ImageView) findViewById(R.id.operateVoiceBackgroundImage);
		playVoiceButton = (ImageView) findViewById(R.id.playVoiceButton);
		composeProgressBar = (ProgressBar) findViewById(R.id.composeProgressBar);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		switchBackgroundImageLayout = (RelativeLayout) findViewById(R.id.switchBehaviorImageLayout);
		addBackgroundImageLayout = (RelativeLayout) findViewById(R.id.addBehaviorImageLayout);
		behaviorMusicLayout = (RelativeLayout) findViewById(R.id.behaviorMusicLayout);
		switchMusicLayout = (RelativeLayout) findViewById(R.id.switchMusicLayout);
		deleteMusicLayout = (RelativeLayout) findViewById(R.id.deleteMusicLayout);
		behaviorBackgroundImageLayout = (PartImageLayout) findViewById(R.id.behaviorImageLayout);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		// Every size is a fraction of the screen size. For example, a 1920 px high screen gives a
		// 138 px title bar (1920 × 0.072 = 138.24, truncated), and a 1080 px wide screen gives 194
		// px wide title buttons.
		int titleLayoutHeight = (int) (height * 0.072f);
		int titleOperateLayoutWidth = (int) (width * 0.18f);
		int operateVoiceButtonSize = (int) (height * 0.16);
		int operateVoiceBackgroundSize = (int) (height * 0.2);
		int behaviorImageLayoutHeight = (int) (height * 0.08);
		int behaviorImageOperateImageSize = (int) (height * 0.1);
		int behaviorMusicLayoutHeight = (int) (height * 0.08);
		int behaviorMusicOperateImageSize = (int) (height * 0.05);
		//behaviorBackground layout
		behaviorBackgroundImageLayout.getLayoutParams().width = width;
		behaviorBackgroundImageLayout.getLayoutParams().height = (int) (height * 0.36);
		//title layout
		cancelButton.getLayoutParams().width = titleOperateLayoutWidth;
		cancelButton.getLayoutParams().height = titleLayoutHeight;
		releaseButton.getLayoutParams().width = titleOperateLayoutWidth;
		releaseButton.getLayoutParams().height = titleLayoutHeight;
		//operate layout
		switchBackgroundImageLayout.getLayoutParams().width = behaviorImageLayoutHeight;
		switchBackgroundImageLayout.getLayoutParams().height = behaviorImageLayoutHeight;
		addBackgroundImageLayout.getLayoutParams().width = behaviorImageLayoutHeight;
		addBackgroundImageLayout.getLayoutParams().height = behaviorImageLayoutHeight;
		((RelativeLayout.LayoutParams) addBackgroundImageLayout.getLayoutParams()).rightMargin = (int) (width * 0.01);
		switchBehaviorBackgroundImage.getLayoutParams().width = behaviorImageOperateImageSize;
		switchBehaviorBackgroundImage.getLayoutParams().height = behaviorImageOperateImageSize;
		addBehaviorBackgroundImage.getLayoutParams().width = behaviorImageOperateImageSize;
		addBehaviorBackgroundImage.getLayoutParams().height = behaviorImageOperateImageSize;
		//music layout
		behaviorMusicLayout.getLayoutParams().height = behaviorMusicLayoutHeight;
		behaviorMusicImageView.getLayoutParams().width = behaviorMusicLayoutHeight;
		behaviorMusicImageView.getLayoutParams().height = behaviorMusicLayoutHeight;
		((RelativeLayout.LayoutParams) behaviorMusicArtistNameView.getLayoutParams()).topMargin = (int)(height * 0.003);
		// The width equals the music row height, so the switch and delete layouts are square.
		switchMusicLayout.getLayoutParams().width = behaviorMusicLayoutHeight;
		switchMusicImage.getLayoutParams().width = behaviorMusicOperateImageSize;
		switchMusicImage.getLayoutParams().height = behaviorMusicOperateImageSize;
		deleteMusicLayout.getLayoutParams().width = behaviorMusicLayoutHeight;
		deleteMusicImage.getLayoutParams().width = behaviorMusicOperateImageSize;
		deleteMusicImage.getLayoutParams().height = behaviorMusicOperateImageSize;
		//operate voice
		playVoiceButton.getLayoutParams().width = operateVoiceButtonSize;
		playVoiceButton.getLayoutParams().height = operateVoiceButtonSize;
		operateVoiceBackgroundImage.getLayoutParams().width = operateVoiceBackgroundSize;
		operateVoiceBackgroundImage.getLayoutParams().height = operateVoiceBackgroundSize;
		((RelativeLayout.LayoutParams) operateVoiceHintText.getLayoutParams()).topMargin = (int) (height * 0.015);
		composeProgressBar.getLayoutParams().width = (int) (width * 0.72);
		//text size
		titleView.setTextSize(18f);
		cancelButton.setTextSize(17f);
		releaseButton.setTextSize(17f);
		behaviorMusicNameView.setTextSize(15f);
		behaviorMusicArtistNameView.setTextSize(12f);
		operateVoiceHintText.setTextSize(16f);
	}
	
	@Override
	public void initData() {
		activityId = 152;
		titleView.setText(R.string.generate_behavior);
		backLayout.setVisibility(View.GONE);
		// Defaults to 0 when the launching intent carries no value, which gives an upload duration
		// of 6.
		actualRecordTime = getIntent().getIntExtra("ActualRecordTime", 0);
		// Starts with the track that is playing globally, which may be null; onResume shows it
		// only when it is present.
		behaviorMusic = Variable.playingMusic;
		// Starts from the first default background. Each tap on the switch button steps to the
		// next default and replaces any cropped image.
		behaviorBackground = ImageFunction.GetBitmapByResourceId(Behavior.GetFirstDefaultBackground());
		behaviorBackgroundImageLayout.getPartImageView().setImageBitmap(behaviorBackground);
		switchBehaviorBackgroundImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				behaviorBackground = ImageFunction.GetBitmapByResourceId(Behavior.GetNextDefaultBackground());
				behaviorBackgroundImageLayout.getPartImageView().setImageBitmap(behaviorBackground);
			}
		});
		
		addBehaviorBackgroundImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// chooseOption ignores any index other than 0 and 1.
				optionDialog =  new CenterOptionDialog(instance, new OptionInterface() {
					@Override
					public void chooseOption(int optionIndex) {
						switch (optionIndex) {
						case 0:
							startActivityForResult(IntentFilterFunction.TakePhotoIntent(), takePhotoForBehavior);
							break;
						case 1:
							startActivityForResult(IntentFilterFunction.SelectLocalImageIntent(), selectImageForBehavior);
							break;
						}
					}
				});
				optionDialog.showDialog(getImageArray);
			}
		});
		
		switchMusicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preview playback stops before the search screen opens. The chosen track comes
				// back through Variable.behaviorMusic in onActivityResult.
				VoiceFunction.StopVoice();
				Intent intent = new Intent(instance, SearchMusicActivity.class);
				intent.putExtra("FromGenerateBehavior", true);
				startActivityForResult(intent, selectMusicForBehavior);
			}
		});
		
		deleteMusicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoiceFunction.StopVoice();
				// Clearing only when music is set makes repeat taps harmless, and blanking the
				// views keeps the row in step with the null music.
				if (behaviorMusic != null) {
					behaviorMusic = null;
					behaviorMusicImageView.setImageResource(R.color.no);
					behaviorMusicNameView.setText("");
					behaviorMusicArtistNameView.setText("");
				}
			}
		});
		
		playVoiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview plays only when the temporary composed file exists. This screen is
				// passed as the player callback, so its callbacks start and stop the disc
				// animation.
				String localComposeVoiceUrl = Behavior.GetTempComposeVoiceUrl();
				if (FileFunction.IsFileExists(localComposeVoiceUrl)) {
					VoiceFunction.PlayToggleVoice(localComposeVoiceUrl, 2,
												  instance);
				}
			}
		});
		
		initAnimation();
	}
	
	private void initAnimation() {
		// One full turn about the view's centre every 10 seconds at constant speed, repeated until
		// playVoiceFail or playVoiceFinish cancels it.
		voiceBackgroundImageAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
		                                                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		voiceBackgroundImageAnimation.setDuration(voiceBackgroundAnimationDuration);
		voiceBackgroundImageAnimation.setInterpolator(new LinearInterpolator());
		voiceBackgroundImageAnimation.setRepeatCount(RotateAnimation.INFINITE);
		voiceBackgroundImageAnimation.setFillAfter(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the music row each time the screen comes back, including after the search
		// screen.
		showMusicInformation();
	}
	
	@Override
	public void releaseMemory() {
		super.releaseMemory();
		// Stops preview of the temporary composed file before the static handle is cleared.
		VoiceFunction.StopVoice(Behavior.GetTempComposeVoiceUrl());
		instance = null;
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly. Dialog state 7 sends OK to release() and cancel
		// to finish() through dialogOk and dialogCancel.
		showTextDialog("通知", "您有未保存的信息，是否保存", 7);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A cancelled or failed result leaves the background and music unchanged.
		if (resultCode == RESULT_OK) {
			// The first switch finds the image path for the two image requests, and the second
			// sends it to the cropper; a music result never touches imageUrl.
			String imageUrl = "";
			switch (requestCode) {
			case selectImage:
				imageUrl = ImageFunction.GetSelectImageUrlFromIntent(this, result);
				break;
			case takePhoto:
				imageUrl = TelreNixUser.getUser().takePhotoUrl();
				break;
			}
			
			switch (requestCode) {
			case selectImage:
			case takePhoto:
				// Crop type 3; the cropper reports back through onCropperFinish.
				cropImage(imageUrl, 3);
				break;
			case selectMusicForBehavior:
				// A null shared value, for example when nothing was chosen, keeps the current
				// music.
				if (Variable.behaviorMusic != null) {
					behaviorMusic = Variable.behaviorMusic;
					showMusicInformation();
				}
				break;
			}
		}
	}
	
	public static GenerateBehaviorOtherActivity getInstance() {
		return instance;
	}
	
	private void cropImage(String imageUrl, int currentCropImageType) {
		// Passes this as the CropperInterface, so onCropperFinish runs when cropping ends.
		startActivity(IntentFilterFunction.CropIntent(this, imageUrl, currentCropImageType, this));
	}
	
	private void showMusicInformation() {
		if (behaviorMusic != null) {
			behaviorMusic.getImage(behaviorMusicImageView);
			behaviorMusicNameView.setText(behaviorMusic.getSongName());
			behaviorMusicArtistNameView.setText(behaviorMusic.getArtistName());
		}
	}
	
	@Override
	public void dialogOk() {
		// Only the normal dialog (type 0) in state 7, opened by onBackPressed, is handled; every
		// other type and state does nothing.
		switch (currentDialogType) {
		case 0:
			switch (normalDialogState) {
			case 7:
				release();
				break;
			}
			break;
		}
	}

	@Override
	public void dialogCancel() {
		switch (currentDialogType) {
		case 0:
			switch (normalDialogState) {
			case 7:
				finish();
				break;
			}
			break;
		}
	}
	
	/**
	 * The View parameter matches the click-handler signature and is ignored.
	 */
	public void release(View v) {
		release();
	}
	
	private void release() {
		// The pending-upload check comes first, so repeated taps cannot start a second request.
		// The music check follows, then the upload itself.
		if (uploading) {
			application.showToast("正在上传语音动态", className);
		} else if (behaviorMusic == null) {
			application.showToast("尚未设置动态音乐", className);
		} else {
			// The flag is set before the request so that a quick second tap is rejected.
			uploading = true;
			showProgressDialog("上传语音动态...");
			BehaviorHelper.RequestUpload(behaviorMusic, behaviorBackground, Behavior.GetTempComposeVoiceUrl(),
								   "", 0, 
								   actualRecordTime + 6, this);
		}
	}
	
	@Override
	public void onCropperFinish(int cropperType) {
		// Nothing is updated once the screen is no longer enabled.
		if (CommonFunction.isActivityEnable(instance)) {
			// The network toast is only a warning; the cropped image is still applied.
			if (!NetworkFunction.isNetworkConnected()) {
				application.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), className);
			}
			
			Bitmap cropImage = ImageFunction.GetCropImage();
			// A null crop keeps the previous background.
			if (cropImage != null) {
				behaviorBackground = cropImage;
				behaviorBackgroundImageLayout.getPartImageView().setImageBitmap(behaviorBackground);
			}
		}
	}

	@Override
	public void playVoiceBegin(int voiceType) {
		// Shows the pause icon while the disc rotates; failure and finish stop the rotation and
		// restore the play icon.
		operateVoiceBackgroundImage.startAnimation(voiceBackgroundImageAnimation);
		playVoiceButton.setImageResource(R.drawable.selector_release_behavior_voice_pause);
	}

	@Override
	public void playVoiceFail(int voiceType) {
		voiceBackgroundImageAnimation.cancel();
		playVoiceButton.setImageResource(R.drawable.selector_release_behavior_voice_play);
	}

	@Override
	public void playVoiceFinish(int voiceType) {
		voiceBackgroundImageAnimation.cancel();
		playVoiceButton.setImageResource(R.drawable.selector_release_behavior_voice_play);
	}

	@Override
	public void uploadBehaviorSuccess(Behavior behavior) {
		// uploading stays true here, and the screen finishes straight away.
		dismissProgressDialog();
		application.showToast("发布成功", className);
		finish();
	}

	@Override
	public void uploadBehaviorFail() {
		dismissProgressDialog();
		// Clearing the flag lets the user try release again.
		uploading = false;
	}
}
