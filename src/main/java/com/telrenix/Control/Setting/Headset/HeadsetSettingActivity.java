/*
 * Shows the headset settings screen: it sizes every row and icon from the inherited width and
 * height, marks four checkboxes from global Variable flags, and turns clicks into flag changes
 * that are at once written to the settings SharedPreferences. Four header rows expand or collapse
 * their sub-setting panels by toggling visibility. Turning off either wifi-only option goes
 * through a confirmation dialog: the switch method records which option in changeSettingType, and
 * dialogOk later reads it to apply and store the change. Turning those options on, and toggling
 * speech notice and line control, applies straight away. bindView must run before initView and
 * initData, since both use the views it finds, and initData must run before any click handler
 * because it fetches the editor.
 */
package com.telrenix.Control.Setting.Headset;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Function.HeadsetFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;

/**
 * Each setting change here first updates the shared Variable flag and the checkbox, then stores
 * that same flag, so the in-memory flag and the saved value agree after every click.
 */
public class HeadsetSettingActivity extends BaseActivity {
	
	// view
	private TextView titleView;
	private TextView knockTwoSettingText;
	private TextView knockThreeSettingText;
	private TextView longClickSettingText;
	private TextView generalSettingText;
	private TextView goSynchronizeShareMusicText;
	private TextView requestMusicText;
	private TextView requestMusicOnlyWifiText;
	private TextView downloadMusicWhenCollectOnlyWifiText;
	private TextView speechNoticeText;
	private TextView lineControlText;
	private TextView goSetKnockDefaultFolderText;
	private ImageView backImage;
	private ImageView requestMusicCheckbox;
	private ImageView downloadMusicWhenCollectOnlyWifiCheckbox;
	private ImageView speechNoticeCheckbox;
	private ImageView lineControlCheckbox;
	private ImageView goSynchronizeShareMusic;
	private ImageView goSetKnockDefaultFolder;
	
	private RelativeLayout titleLayout;
	private RelativeLayout backLayout;
	private RelativeLayout headsetSettingLayout;
	private RelativeLayout knockTwoSettingLayout;
	private RelativeLayout knockTwoSubSettingLayout;
	private RelativeLayout knockThreeSettingLayout;
	private RelativeLayout knockThreeSubSettingLayout;
	private RelativeLayout longClickSettingLayout;
	private RelativeLayout longClickSubSettingLayout;
	private RelativeLayout generalSettingLayout;
	private RelativeLayout generalSubSettingLayout;
	private RelativeLayout goSynchronizeShareMusicLayout;
	private RelativeLayout requestMusicLayout;
	private RelativeLayout downloadMusicWhenCollectOnlyWifiLayout;
	private RelativeLayout speechNoticeLayout;
	private RelativeLayout lineControlLayout;
	private RelativeLayout goSetKnockDefaultFolderLayout;
	private View paddingView;
	
	/**
	 * Settings editor, null until initData runs; each use ends with commit, which writes the
	 * single changed key synchronously.
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * Ids for which wifi-only option a pending confirmation dialog is about. Final fields with
	 * literal initializers are compile-time constants, which is what lets dialogOk use them as
	 * case labels.
	 */
	private final int changeRequestMusicSetting = 0;
	private final int changeDownloadMusicOnlyWifiSetting = 1;
	/**
	 * Written just before the confirmation dialog is shown and read back in dialogOk; its initial
	 * 0 equals changeRequestMusicSetting.
	 */
	private int changeSettingType = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands the layout resource to the inherited init; no view field in this class is set
		// until bindView has run.
		init(R.layout.activity_headset_setting);
	}
	
	@Override
	protected void bindView() {
		// Every view field is assigned here from the inflated layout, and later methods use them
		// without null checks, so an id missing from the layout makes findViewById return null and
		// fails later when that field is used.
		titleView = (TextView)findViewById(R.id.titleView);
		knockTwoSettingText = (TextView)findViewById(R.id.knockTwoSettingText);
		knockThreeSettingText = (TextView)findViewById(R.id.knockThreeSettingText);
		longClickSettingText = (TextView)findViewById(R.id.longClickSettingText);
		generalSettingText = (TextView)findViewById(R.id.generalSettingText);
		goSynchronizeShareMusicText = (TextView)findViewById(R.id.synchronizeShareMusicText);
		requestMusicText = (TextView)findViewById(R.id.requestMusicText);
		requestMusicOnlyWifiText = (TextView)findViewById(R.id.requestMusicOnlyWifiText);
		downloadMusicWhenCollectOnlyWifiText = (TextView)findViewById(R.id.downloadMusicWhenCollectOnlyWifiText);
		speechNoticeText = (TextView)findViewById(R.id.speechNoticeText);
		goSetKnockDefaultFolderText = (TextView)findViewById(R.id.setKnockDefaultFolderText);
		lineControlText = (TextView)findViewById(R.id.lineControlText);
		backImage = (ImageView)findViewById(R.id.backImage);
		requestMusicCheckbox = (ImageView)findViewById(R.id.requestMusicCheckbox);
		downloadMusicWhenCollectOnlyWifiCheckbox = (ImageView)findViewById(R.id.downloadMusicWhenCollectOnlyWifiCheckbox);
		speechNoticeCheckbox = (ImageView)findViewById(R.id.speechNoticeCheckbox);
		lineControlCheckbox = (ImageView)findViewById(R.id.lineControlCheckbox);
		goSynchronizeShareMusic = (ImageView)findViewById(R.id.goSynchronizeShareMusic);
		goSetKnockDefaultFolder = (ImageView)findViewById(R.id.goSetKnockDefaultFolder);
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout)findViewById(R.id.backLayout);
		headsetSettingLayout = (RelativeLayout)findViewById(R.id.headsetSettingLayout);
		knockTwoSettingLayout = (RelativeLayout)findViewById(R.id.knockTwoSettingLayout);
		knockTwoSubSettingLayout = (RelativeLayout)findViewById(R.id.knockTwoSubSettingLayout);
		knockThreeSettingLayout = (RelativeLayout)findViewById(R.id.knockThreeSettingLayout);
		knockThreeSubSettingLayout = (RelativeLayout)findViewById(R.id.knockThreeSubSettingLayout);
		longClickSettingLayout = (RelativeLayout)findViewById(R.id.longClickSettingLayout);
		longClickSubSettingLayout = (RelativeLayout)findViewById(R.id.longClickSubSettingLayout);
		generalSettingLayout = (RelativeLayout)findViewById(R.id.generalSettingLayout);
		generalSubSettingLayout = (RelativeLayout)findViewById(R.id.generalSubSettingLayout);
		downloadMusicWhenCollectOnlyWifiLayout = (RelativeLayout)findViewById(R.id.downloadMusicWhenCollectOnlyWifiLayout);
		speechNoticeLayout = (RelativeLayout)findViewById(R.id.speechNoticeLayout);
		goSynchronizeShareMusicLayout = (RelativeLayout)findViewById(R.id.goSynchronizeShareMusicLayout);
		requestMusicLayout = (RelativeLayout)findViewById(R.id.requestMusicLayout);
		goSetKnockDefaultFolderLayout = (RelativeLayout)findViewById(R.id.goSetKnockDefaultFolderLayout);
		lineControlLayout = (RelativeLayout)findViewById(R.id.lineControlLayout);
		// Found as a plain View because only its layout params are changed.
		paddingView = findViewById(R.id.paddingView);
	}

	@Override
	protected void initView() {
		// Shared left margin for the lower option texts, 8% of width; e.g. width 1080 gives 86
		// pixels, the same value the four header texts get.
		int textHorizontalMargin = (int)(width * 0.08f);
		
		titleLayout.getLayoutParams().width = width;
		// Title bar is 7.2% of height; e.g. height 1920 gives 138 pixels.
		titleLayout.getLayoutParams().height = (int)(height * 0.072f);
		backLayout.getLayoutParams().width = (int)(width * 0.16f);
		backImage.getLayoutParams().width = (int)(width * 0.09f);
		// Height copies width so the back icon stays square.
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;
		
		((RelativeLayout.LayoutParams)headsetSettingLayout.getLayoutParams()).topMargin = (int)(0.025f * height);
		((RelativeLayout.LayoutParams)headsetSettingLayout.getLayoutParams()).leftMargin = (int)(0.04f * width);
		((RelativeLayout.LayoutParams)headsetSettingLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)headsetSettingLayout.getLayoutParams()).leftMargin;
		
		// Header rows are 7.5% of height, e.g. 144 pixels at height 1920, and the other three
		// headers copy this value.
		knockTwoSettingLayout.getLayoutParams().height = (int)(height * 0.075f);
		knockThreeSettingLayout.getLayoutParams().height = knockTwoSettingLayout.getLayoutParams().height;
		longClickSettingLayout.getLayoutParams().height = knockTwoSettingLayout.getLayoutParams().height;
		generalSettingLayout.getLayoutParams().height = knockTwoSettingLayout.getLayoutParams().height;
		// Option rows use the same 7.5% of height but computed separately, and the remaining
		// option rows copy it.
		goSynchronizeShareMusicLayout.getLayoutParams().height = (int)(0.075f * height);
		goSetKnockDefaultFolderLayout.getLayoutParams().height = goSynchronizeShareMusicLayout.getLayoutParams().height;
		requestMusicLayout.getLayoutParams().height = goSynchronizeShareMusicLayout.getLayoutParams().height;
		downloadMusicWhenCollectOnlyWifiLayout.getLayoutParams().height = goSynchronizeShareMusicLayout.getLayoutParams().height;
		speechNoticeLayout.getLayoutParams().height = goSynchronizeShareMusicLayout.getLayoutParams().height;
		lineControlLayout.getLayoutParams().height = goSynchronizeShareMusicLayout.getLayoutParams().height;
		
		// Checkbox icons are square at 4.5% of width, e.g. 48 pixels at width 1080, with 3.6% (38
		// pixels) side margins.
		requestMusicCheckbox.getLayoutParams().width = (int)(width * 0.045f);
		requestMusicCheckbox.getLayoutParams().height = requestMusicCheckbox.getLayoutParams().width;
		((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).leftMargin = (int)(width * 0.036f);
		((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).leftMargin;
		// The other three checkboxes copy the request-music size and margins, so all four line up
		// in one column.
		downloadMusicWhenCollectOnlyWifiCheckbox.getLayoutParams().width = requestMusicCheckbox.getLayoutParams().width;
		downloadMusicWhenCollectOnlyWifiCheckbox.getLayoutParams().height = requestMusicCheckbox.getLayoutParams().width;
		((RelativeLayout.LayoutParams)downloadMusicWhenCollectOnlyWifiCheckbox.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)downloadMusicWhenCollectOnlyWifiCheckbox.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).leftMargin;
		speechNoticeCheckbox.getLayoutParams().width = requestMusicCheckbox.getLayoutParams().width;
		speechNoticeCheckbox.getLayoutParams().height = requestMusicCheckbox.getLayoutParams().width;
		((RelativeLayout.LayoutParams)speechNoticeCheckbox.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)speechNoticeCheckbox.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).leftMargin;
		lineControlCheckbox.getLayoutParams().width = requestMusicCheckbox.getLayoutParams().width;
		lineControlCheckbox.getLayoutParams().height = requestMusicCheckbox.getLayoutParams().width;
		((RelativeLayout.LayoutParams)lineControlCheckbox.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)lineControlCheckbox.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)requestMusicCheckbox.getLayoutParams()).leftMargin;
		// Arrow icon is sized from width on both axes, 3% wide and 5% tall (32 by 54 at width
		// 1080), so its shape does not change with screen height.
		goSynchronizeShareMusic.getLayoutParams().width = (int)(width * 0.030f);
		goSynchronizeShareMusic.getLayoutParams().height = (int)(width * 0.05f);
		((RelativeLayout.LayoutParams)goSynchronizeShareMusic.getLayoutParams()).leftMargin = (int)(width * 0.055f);
		((RelativeLayout.LayoutParams)goSynchronizeShareMusic.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)goSynchronizeShareMusic.getLayoutParams()).leftMargin;
		// The folder arrow copies the share-music arrow's size and margins.
		goSetKnockDefaultFolder.getLayoutParams().width = goSynchronizeShareMusic.getLayoutParams().width;
		goSetKnockDefaultFolder.getLayoutParams().height = goSynchronizeShareMusic.getLayoutParams().height;
		((RelativeLayout.LayoutParams)goSetKnockDefaultFolder.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)goSynchronizeShareMusic.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)goSetKnockDefaultFolder.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)goSynchronizeShareMusic.getLayoutParams()).leftMargin;
		
		((RelativeLayout.LayoutParams)knockTwoSettingText.getLayoutParams()).leftMargin = (int)(width * 0.08f);
		((RelativeLayout.LayoutParams)knockThreeSettingText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)knockTwoSettingText.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)longClickSettingText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)knockTwoSettingText.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)generalSettingText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)knockTwoSettingText.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)downloadMusicWhenCollectOnlyWifiText.getLayoutParams()).leftMargin = textHorizontalMargin;
		((RelativeLayout.LayoutParams)speechNoticeText.getLayoutParams()).leftMargin = textHorizontalMargin;
		((RelativeLayout.LayoutParams)goSynchronizeShareMusicText.getLayoutParams()).leftMargin = textHorizontalMargin;
		((RelativeLayout.LayoutParams)lineControlText.getLayoutParams()).leftMargin = textHorizontalMargin;
		((RelativeLayout.LayoutParams)requestMusicText.getLayoutParams()).leftMargin = textHorizontalMargin;
		((RelativeLayout.LayoutParams)goSetKnockDefaultFolderText.getLayoutParams()).leftMargin = textHorizontalMargin;
		
		((RelativeLayout.LayoutParams)paddingView.getLayoutParams()).bottomMargin = (int)(0.05f * height);;
		
		// TextView.setTextSize(float) takes scaled pixels, so text follows the user's font scale
		// rather than the width and height used for the layout.
		titleView.setTextSize(18f);
		knockTwoSettingText.setTextSize(16f);
		knockThreeSettingText.setTextSize(16f);
		longClickSettingText.setTextSize(16f);
		generalSettingText.setTextSize(16f);
		goSynchronizeShareMusicText.setTextSize(16f);
		requestMusicText.setTextSize(16f);
		requestMusicOnlyWifiText.setTextSize(12f);
		downloadMusicWhenCollectOnlyWifiText.setTextSize(16f);
		speechNoticeText.setTextSize(16f);
		goSetKnockDefaultFolderText.setTextSize(16f);
		lineControlText.setTextSize(16f);
	}

	@Override
	protected void initData() {
		// Marks the base class field with this screen's id.
		super.activityId = ActivityId.HeadsetSetting;
		titleView.setText(R.string.headset_setting);
		// Fetched here and kept for the life of the activity; every switch method below writes
		// through it.
		editor = StorageDataFunction.GetSettingSharedPreferencesEditor();
		
		// Only true flags are applied: a freshly inflated ImageView is not selected, so a false
		// flag already matches.
		if (Variable.requestMusicOnlyWifi) {
			requestMusicCheckbox.setSelected(true);
		}
		if (Variable.downloadMusicWhenCollectOnlyWifi) {
			downloadMusicWhenCollectOnlyWifiCheckbox.setSelected(true);
		}
		if (Variable.speechNotice) {
			speechNoticeCheckbox.setSelected(true);
		}
		if (Variable.lineControl) {
			lineControlCheckbox.setSelected(true);
		}
	}
	
	@Override
	public void dialogOk() {
		// Only state changeSetting is handled. The two wifi-only switches pass it to
		// showTextDialog, and any other dialog state does nothing on OK.
		switch (normalDialogState) {
		case DialogData.DialogState.changeSetting:
			// changeSettingType was set by the switch method that opened the dialog, so OK applies
			// to the option the user actually clicked.
			switch (changeSettingType) {
			case changeRequestMusicSetting:
				closeRequestMusicOnlyWifi();
				// Closing first means the stored value is the freshly cleared false.
				editor.putBoolean("RequestMusicOnlyWifi", Variable.requestMusicOnlyWifi).commit();
				break;
			case changeDownloadMusicOnlyWifiSetting:
				closeDownloadMusicWhenCollectOnlyWifi();
				editor.putBoolean("DownloadMusicWhenCollectOnlyWifi", Variable.downloadMusicWhenCollectOnlyWifi).commit();
				break;
			}
			break;
		}
	}
	
	/**
	 * 更换敲击两下子设置状态
	 * @param v
	 */
	public void switchKnockTwoSubSettingState (View v) {
		// Any state other than VISIBLE, including INVISIBLE, leads to VISIBLE, so a second click
		// always collapses to GONE. The public (View) signature is the form an android:onClick
		// handler needs.
		if (knockTwoSubSettingLayout.getVisibility() == View.VISIBLE) {
			knockTwoSubSettingLayout.setVisibility(View.GONE);
		} else {
			knockTwoSubSettingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更换敲击三下子设置状态
	 * @param v
	 */
	public void switchKnockThreeSubSettingState (View v) {
		// Same expand or collapse toggle as above, for the three-knock panel.
		if (knockThreeSubSettingLayout.getVisibility() == View.VISIBLE) {
			knockThreeSubSettingLayout.setVisibility(View.GONE);
		} else {
			knockThreeSubSettingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更换长按子设置状态
	 * @param v
	 */
	public void switchLongClickSubSettingState (View v) {
		// Same toggle for the long-press panel.
		if (longClickSubSettingLayout.getVisibility() == View.VISIBLE) {
			longClickSubSettingLayout.setVisibility(View.GONE);
		} else {
			longClickSubSettingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更换常规子设置状态
	 * @param v
	 */
	public void switchGeneralSubSettingState (View v) {
		// Same toggle for the general panel.
		if (generalSubSettingLayout.getVisibility() == View.VISIBLE) {
			generalSubSettingLayout.setVisibility(View.GONE);
		} else {
			generalSubSettingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 切换请求音乐是否仅限wifi
	 */
	public void switchRequestMusicOnlyWifiOption (View v) {
		// Only turning the option off asks first. With the flag true, the method just records the
		// option and opens the dialog, and nothing changes until dialogOk; with it false, it turns
		// the option on and stores it at once.
		if (Variable.requestMusicOnlyWifi) {
			changeSettingType = changeRequestMusicSetting;
			// Passing changeSetting is what routes the OK press into the matching case of
			// dialogOk.
			showTextDialog("警告", "关闭仅wifi下求歌会迅速消耗用户流量,请问是否继续操作", DialogData.DialogState.changeSetting, 1, false);
		} else {
			openRequestMusicOnlyWifi();
			// Stores the flag after openRequestMusicOnlyWifi has set it, so true is written.
			editor.putBoolean("RequestMusicOnlyWifi", Variable.requestMusicOnlyWifi).commit();
		}
	}
	
	/**
	 * 切换收藏时下载音乐是否仅限wifi
	 */
	public void switchDownloadMusicOnlyWifiOption (View v) {
		// Same confirm-on-disable flow as the request-music option, recorded as
		// changeDownloadMusicOnlyWifiSetting.
		if (Variable.downloadMusicWhenCollectOnlyWifi) {
			changeSettingType = changeDownloadMusicOnlyWifiSetting;
			showTextDialog("警告", "关闭仅wifi下载音乐可能会迅速消耗用户流量,请问是否继续操作", DialogData.DialogState.changeSetting, 1, false);
		} else {
			openDownloadMusicWhenCollectOnlyWifi();
			// Written after the open method, so the stored value is true.
			editor.putBoolean("DownloadMusicWhenCollectOnlyWifi", Variable.downloadMusicWhenCollectOnlyWifi).commit();
		}
	}
	
	/**
	 * 切换语音通知选项
	 * @param v
	 */
	public void switchSpeechNoticeOption (View v) {
		// No confirmation: the flag flips immediately in either direction.
		if (Variable.speechNotice) {
			closeSpeechNotice();
		} else {
			openSpeechNotice();
		}
		// One commit serves both branches because it runs after the flag has already been flipped.
		editor.putBoolean("SpeechNotice", Variable.speechNotice).commit();
	}
	
	/**
	 * 切换耳机线控选项
	 * @param v
	 */
	public void switchLineControlOption (View v) {
		// Flips line control immediately, with no dialog.
		if (Variable.lineControl) {
			closeLineControl();
		} else {
			openLineControl();
		}
		// Stores the flag after the open or close method has changed it.
		editor.putBoolean("LineControl", Variable.lineControl).commit();
	}
	
	/**
	 * 转到同步分享设置页
	 * @param v
	 */
	public void goSynchronizeShareSetting (View v) {
		// Opens the sync-share settings screen on top of this one without finishing it, so going
		// back returns here.
		startActivity(new Intent(HeadsetSettingActivity.this, SynchronizeShareSettingActivity.class));
	}
	
	/**
	 * 去设置敲击默认文件夹
	 * @param v
	 */
	public void goSetKnockDefaultFolder (View v) {
		// Opens the knock default-folder screen the same way, leaving this one below it.
		startActivity(new Intent(HeadsetSettingActivity.this, SetKnockDefaultFolderActivity.class));
	}
	
	/**
	 * 开启仅wifi模式下敲敲求歌选项
	 */
	private void openRequestMusicOnlyWifi () {
		// Updates the global flag and the checkbox only; callers store the value with the editor
		// afterward.
		Variable.requestMusicOnlyWifi = true;
		requestMusicCheckbox.setSelected(true);
		application.showToast("已开启仅WiFi模式下敲敲求歌", "SettingActivity", false);
	}
	
	/**
	 * 关闭仅wifi模式下敲敲求歌选项
	 */
	private void closeRequestMusicOnlyWifi () {
		// Called only from dialogOk, after the user confirmed turning the option off.
		Variable.requestMusicOnlyWifi = false;
		requestMusicCheckbox.setSelected(false);
		application.showToast("已关闭仅WiFi模式下敲敲求歌", "SettingActivity", false);
	}
	
	/**
	 * 开启仅wifi下载音乐选项
	 */
	private void openDownloadMusicWhenCollectOnlyWifi () {
		// Sets the global flag and the checkbox together so the screen matches the flag; storing
		// is left to the caller.
		Variable.downloadMusicWhenCollectOnlyWifi = true;
		downloadMusicWhenCollectOnlyWifiCheckbox.setSelected(true);
		application.showToast("已开启仅wifi下载音乐", "SettingActivity", false);
	}
	
	/**
	 * 关闭仅wifi下载音乐选项
	 */
	private void closeDownloadMusicWhenCollectOnlyWifi () {
		// Reached only through dialogOk once the user confirms, mirroring the request-music close.
		Variable.downloadMusicWhenCollectOnlyWifi = false;
		downloadMusicWhenCollectOnlyWifiCheckbox.setSelected(false);
		application.showToast("已关闭仅wifi下载音乐", "SettingActivity", false);
	}
	
	/**
	 * 开启语音提示功能
	 */
	private void openSpeechNotice () {
		// Changes only the flag and the checkbox; switchSpeechNoticeOption stores it afterward.
		Variable.speechNotice = true;
		speechNoticeCheckbox.setSelected(true);
		application.showToast("已开启功能语音提示", "SettingActivity", false);
	}
	
	/**
	 * 关闭语音提示功能
	 */
	private void closeSpeechNotice () {
		// Counterpart of openSpeechNotice; the caller stores the cleared flag.
		Variable.speechNotice = false;
		speechNoticeCheckbox.setSelected(false);
		application.showToast("已关闭功能语音提示", "SettingActivity", false);
	}
	
	/**
	 * 开启耳机线控
	 */
	private void openLineControl () {
		// Unlike the other options, line control also calls HeadsetFunction, after the flag and
		// checkbox have already been updated.
		Variable.lineControl = true;
		lineControlCheckbox.setSelected(true);
		HeadsetFunction.OpenLineControl();
		application.showToast("已开启耳机线控", "SettingActivity", false);
	}
	
	/**
	 * 关闭耳机线控
	 */
	private void closeLineControl () {
		// Clears the flag and checkbox first, then calls HeadsetFunction.CloseLineControl, the
		// mirror of the open path.
		Variable.lineControl = false;
		lineControlCheckbox.setSelected(false);
		HeadsetFunction.CloseLineControl();
		application.showToast("已关闭耳机线控", "SettingActivity", false);
	}
}
