/*
 * Builds a music diary picture: a background image scaled to screen width, an optional shadow
 * strip along its bottom, a draggable song-name label and a marked-lyric block that can be
 * dragged, widened, recoloured and resized. onCreate closes the screen unless the shared
 * Variable.editVoiceMusic is set; otherwise the base class's init receives the layout, and the
 * overridden bindView, initView and initData hooks find the views, size them from the screen width
 * and height, and load the starting state. Worker code reaches the activity through the static
 * instance field and the static notify methods, which post message codes to handler so that view
 * updates happen on the handler's thread. Preview and release both go through getCombineBitmap: it
 * snapshots each visible overlay with its position and hands them to CombineBitmapThread.
 * Completion returns through notifyCombineBitmapSuccess, and combineBitmapType then decides
 * between previewing the result and opening ReleaseDiaryMusicActivity.
 */
package com.telrenix.Control.Music.Diary.Edit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrenix.Control.Music.Diary.Release.ReleaseDiaryMusicActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.BaseOnSeekBarChangeListener;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.IntentFilterFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.ListDialogCallbackInterface;
import com.telrenix.Tool.Interface.OperateTouchImageLayoutInterface;
import com.telrenix.Tool.Lyric.LyricHelper;
import com.telrenix.Tool.Lyric.LyricRow;
import com.telrenix.Tool.Thread.CombineBitmapThread;
import com.telrenix.Tool.View.ChooseLrcView;
import com.telrenix.Tool.View.HorizontalListView;
import com.telrenix.Tool.View.TouchImageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:音乐日记编辑的Activity
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class EditDiaryMusicActivity extends BaseActivity implements
		ListDialogCallbackInterface, OperateTouchImageLayoutInterface {
	// Set in onResume and cleared in releaseMemory; quit and every static notify method reach the
	// activity only through this field, after checking it with CommonFunction.isActivityEnable, so
	// a notification sent before the first onResume or after releaseMemory is dropped.
	private static EditDiaryMusicActivity instance;
	
	// Created near the end of initData. Every message it receives first dismisses progressDialog
	// if it is showing, so each worker result also closes the wait dialog opened for it.
	private BaseHandler handler;
	
	// Rebuilt each time the background changes, as a uniform scale by imageScale on both axes.
	private Matrix iamgeScaleMatrix;
	
	// imageScale maps the background's longer side onto the screen width; imageWidthHeightScale is
	// the background's width divided by its height, so a value above 1 means a landscape image.
	private float imageScale,imageWidthHeightScale;
	
	// Passed to startActivityForResult by selectFromGallery and matched again in onActivityResult.
	private final int request_code_get_picture = 0;
	
	/** 从操作中选择的操作 */
	private int currentChooseOperate;
	
	/** 选择照片操作 */
	private final int pictureOperate = 0;
	/** 选择滤镜操作 */
	private final int filterOperate = 1;
	/** 选择标签操作 */
	private final int tagOperate = 2;
	/** 选择共鸣标记操作 */
	private final int resonanceMarkOperate = 3;
	/** 预览操作 */
	private final int previewOperate = 4;
	
	// Message code that reapplies releaseMusicDiaryBackground on the handler's thread; its value
	// only has to differ from the other message codes.
	private final int setReleaseMusicDiaryBackground = 0;
	
	// Message codes posted by the private halves of the notify methods; the handler switches on
	// msg.what against them.
	private final int getLyricSuccess = 1,getLyricFail = 2,updateLyric = 3,updateMusicDiaryInServerSuccess = 4,
			updateMusicDiaryInServerFail = 5;
	
	// Posted once CombineBitmapThread reports that the combined image is ready.
	private final int combineBitmapSuccess = 6;
	
	// Values for combineBitmapType. They overlap numerically with the message codes, but they are
	// only compared with combineBitmapType, never with msg.what.
	private final int combineBitmapForPreview = 0,combineBitmapForRelease = 1;
	
	// Layout parameter objects owned by the activity. The adjust methods change their margins in
	// place and reapply them, and clearMusicSongNameLayout and adjustMarkedLyricLayout(true) swap
	// in new objects, so the current view position always matches the object held here.
	private RelativeLayout.LayoutParams musicDiarySongNameLayoutParams,filterImageLayoutParams,
			operateMarkedLyricLayoutParams,
			shadowLayoutParams,operateChooseBackgroundLayoutParams;
	
	/** 标题 */
	private TextView titleView;
	/** 完成 */
	private TextView completeText;
	/** 文字颜色 */
	private TextView textColorText;
	/** 文字大小 */
	private TextView textSizeText;
	/** 重置 */
	private TextView resetText;
	/** 滤镜 */
	private TextView filterText;
	/** 照片 */
	private TextView pictureText;
	/** 标签 */
	private TextView tagText;
	/** 共鸣标记 */
	private TextView resonanceMarkText;
	/** 预览 */
	private TextView previewText;
	/** 开启歌词选择 */
	private TextView openChooseLyricText;
	/** 选择本地图片 */
	private TextView selectFromGalleryText;
	/** 选择照片拍摄 */
	private TextView takePhotoText;
	/** 标记的歌词 */
	private TextView markedLyricView;
	/** 音乐日记歌名 */
	private TextView musicDiarySongNameView;
	/** 阴影 */
	private TextView shadowText;
	// Labels on the lyric-picker page, which is inflated separately from the activity layout.
	private TextView beginChooseLyricText,endChooseLyricText;
	
	/** 返回 */
	private ImageView backImage;
	/** 重置 */
	private ImageView resetImage;
	/** 滤镜 */
	private ImageView filterImage;
	/** 照片 */
	private ImageView pictureImage;
	/** 标签*/
	private ImageView tagImage;
	/** 共鸣标记标识*/
	private ImageView resonanceMarkImage;
	/** 预览 */
	private ImageView previewImage;
	/** 歌名选择框 */
	private ImageView songNameCheckBox,lyricCheckBox,shadowCheckBox;
	/** 操作背景图 */
	private ImageView operateChooseBackground;
	/** 关闭编辑共鸣歌词标记 */
	private ImageView closeMarkedLyricImage;
	/** 拉动编辑共鸣歌词标记 */
	private ImageView pullMarkedLyricImage;
	/** 编辑标记的歌词 */
	private ImageView editMarkedLyricImage;
	// Lyric-picker controls, looked up inside lyricView rather than in the activity's own view
	// tree.
	private ImageView cutLrcFinishImage,beginChooseLyricImage,endChooseLyricImage;
	/** 滤镜图片*/
	private ImageView filterImageView;
	// Drives the marked-lyric text size multiplier through textSizeProgress.
	private SeekBar textSizeSeekBar;
	// Holds the colour swatches; the swatch index selects an entry in textColorType.
	private HorizontalListView textColorListView;
	
	// filterImageLayout is the area that holds the scaled background. Its width and height bound
	// every drag and every margin calculation for the overlays it contains.
	private RelativeLayout titleLayout,backLayout,completeLayout,
			textColorLayout,textSizeLayout,resetLayout,filterLayout,
			filterImageLayout,
			musicDiarySongNameLayout,operateMarkedLyricLayout,
			resonanceMarkChosenLayout,
			openChooseLyricLayout,switchSongNameStateLayout,switchLyricStateLayout,switchShadowStateLayout,
			beginChooseLyricLayout,endChooseLyricLayout,beginChooseLyricBelongLayout,endChooseLyricBelongLayout,
			chooseLyricLayout;
	// operateLayout is the bottom tool bar; pictureChosenLayout and tagChosenLayout are the panels
	// shown while their tool is selected.
	private LinearLayout operateLayout,pictureChosenLayout,tagChosenLayout;
	// lyricView is the inflated lyric-picker page and the only page in viewPager; shadowView is
	// the strip that is snapshotted as the shadow overlay.
	private View shadowView,lyricView;
	// Hidden until a lyric list is ready; showing it opens the lyric picker, and the back key
	// hides it again.
	private ViewPager viewPager;
	
	private LayoutInflater layoutInflater;
	
	// releaseMusicDiaryBackground is the unscaled source and resizeReleaseMusicDiaryBackground its
	// scaled copy, which is passed to the compositor. The three overlay snapshots are filled
	// during one composite and set back to null at its end. combineBitmap holds the last composite
	// result.
	private Bitmap releaseMusicDiaryBackground,resizeReleaseMusicDiaryBackground,shadowBitmap,songNameBitmap,
			markedLyricBitmap,combineBitmap;
	
	// operateImageSize (8% of screen width, e.g. 86 px on a 1080-wide screen) is the room that the
	// edit handles take around an overlay; the margins shift by this amount whenever the handles
	// are shown or hidden. shadowLeft and shadowTop give the shadow's place in the composite.
	private int operateImageSize,textSizeProgress,shadowTop,shadowLeft,combineBitmapType;
	/** 进度与文字大小放大倍数之间的换算比例 */
	private final int textSizeProgressScale = 50;
	
	private TextColorAdapter textColorAdapter;
	
	// Wraps the song name for touch editing; it is used only while haveSongNameTouchLayout is
	// true.
	private TouchImageLayout musicDiarySongNameTouchImageLayout;
	
	// markedLyricTextSize is baseMarkedLyricTextSize times the seek-bar multiplier. Both base
	// sizes are recalculated from the background's aspect ratio in setReleaseMusicDiaryBackground.
	private float markedLyricTextSize,baseMarkedLyricTextSize,baseMusicDiarySongNameTextSize;
	
	// Current marked lyric text, set either by the edit dialog or by cutting rows in the lyric
	// picker.
	private String markedLyric;
	
	// The pull handle stops shrinking the lyric block once its width reaches this fraction of the
	// screen width, e.g. 270 px on a 1080-wide screen.
	private final double markedLryicMinWidthPercentage = 0.25;
	
	// showSongName, showMarkedLyric and showShadow follow the check boxes and decide which
	// overlays go into the composite. editingMarkedLyric is true while the lyric handles are
	// shown. changeMarkedLyric routes complete through updateMarkedLrc. chooseLyric is set by
	// cutLrc and used up by one showLrc call. showLyric tracks whether the picker is open.
	// initFinish stays false until initData ends, so the first background setup skips
	// repositioning the overlays.
	private boolean haveSongNameTouchLayout,editingMarkedLyric,showSongName,showMarkedLyric,showShadow,changeMarkedLyric,
			showLyric,chooseLyric,initFinish,canFilter;
	// Replaced on every background change, because each listener holds the background area's size
	// from the moment it was built.
	private MusicDiarySongNameLayoutOnTouchListener musicDiarySongNameLayoutOnTouchListener;
	private OperateMarkedLyricLayoutOnTouchListener operateMarkedLyricLayoutOnTouchListener;
	private PullEditMarkedLyricLayoutOnTouchListener pullEditMarkedLyricLayoutOnTouchListener;
	
	// Rows of the song's lyric file, kept after loading so that cutLrc can reuse them without
	// downloading again.
	private List<LyricRow> lyricRowList;
	// Row text size and gap for the lyric picker: 2% and 1% of screen height.
	private float rowSizeForLyric,rowPadding;
	/** 共鸣歌词标记选择控制器 */
	private ChooseLrcView chooseLyricView;
	// Page list for viewPager; it holds only lyricView.
	private ArrayList<View> viewList;
	
	// Built by initTextColorList with one entry for each value in textColorType, in the same
	// order.
	private ArrayList<TextColor> textColorList;
	// The index picked in the colour list is used directly as an index into this array, so indices
	// outside 0 to 13 throw ArrayIndexOutOfBoundsException.
	private int[] textColorType = {-10253301,-16730130,-10530144,
			-14868344,-16754302,-16753131,-16777216,-1283775,-1703918,-2980,
			-7207037,-1834881,-8585216,-1};
	
	// Indexed by the operate constants 0 to 4, so the order of this array has to match
	// pictureOperate through previewOperate.
	private TextView[] operateText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData reads both the song name and the starting image from this shared object, so
		// without it the screen closes at once instead of initialising.
		if (Variable.editVoiceMusic == null) {
			finish();
		} else {
			init(R.layout.activity_edit_music_diary);
		}
	}
	
	// Finds every view reference used later. initView and initData read these fields, so they
	// depend on this lookup having run first.
	@Override
	protected void bindView() {
		layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent, so it is not part of the activity's view tree; its child views
		// therefore come from lyricView.findViewById and not from the activity's findViewById.
		lyricView = layoutInflater.inflate(R.layout.layout_choose_lyric, null);
		
		titleView = (TextView) findViewById(R.id.titleView);
		completeText = (TextView) findViewById(R.id.completeText);
		textColorText = (TextView) findViewById(R.id.textColorText);
		textSizeText = (TextView) findViewById(R.id.textSizeText);
		resetText = (TextView)findViewById(R.id.resetText);
		filterText = (TextView)findViewById(R.id.filterText);
		pictureText = (TextView)findViewById(R.id.pictureText);
		tagText = (TextView)findViewById(R.id.tagText);
		resonanceMarkText = (TextView)findViewById(R.id.resonanceMarkText);
		previewText = (TextView)findViewById(R.id.previewText);
		openChooseLyricText = (TextView) findViewById(R.id.openChooseLyricText);
		selectFromGalleryText = (TextView) findViewById(R.id.selectFromGalleryText);
		takePhotoText = (TextView) findViewById(R.id.takePhotoText);
		markedLyricView = (TextView) findViewById(R.id.markedLyricView);
		musicDiarySongNameView = (TextView) findViewById(R.id.musicDiarySongNameView);
		shadowText = (TextView) findViewById(R.id.shadowText);
		
		backImage = (ImageView) findViewById(R.id.backImage);
		resetImage = (ImageView) findViewById(R.id.resetImage);
		filterImageView = (ImageView) findViewById(R.id.filterImageView);
		filterImage = (ImageView)findViewById(R.id.filterImage);
		pictureImage = (ImageView)findViewById(R.id.pictureImage);
		tagImage = (ImageView)findViewById(R.id.tagImage);
		resonanceMarkImage = (ImageView)findViewById(R.id.resonanceMarkImage);
		previewImage = (ImageView)findViewById(R.id.previewImage);
		songNameCheckBox = (ImageView) findViewById(R.id.songNameCheckBox);
		lyricCheckBox = (ImageView) findViewById(R.id.lyricCheckBox);
		shadowCheckBox = (ImageView) findViewById(R.id.shadowCheckBox);
		operateChooseBackground = (ImageView) findViewById(R.id.operateChooseBackground);
		closeMarkedLyricImage = (ImageView) findViewById(R.id.closeMarkedLyricImage);
		pullMarkedLyricImage = (ImageView) findViewById(R.id.pullMarkedLyricImage);
		editMarkedLyricImage = (ImageView) findViewById(R.id.editMarkedLyricImage);
		textSizeSeekBar = (SeekBar) findViewById(R.id.textSizeSeekBar);
		textColorListView = (HorizontalListView) findViewById(R.id.textColorListView);
		
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		completeLayout = (RelativeLayout)findViewById(R.id.completeLayout);
		textColorLayout = (RelativeLayout)findViewById(R.id.textColorLayout);
		textSizeLayout = (RelativeLayout)findViewById(R.id.textSizeLayout);
		resetLayout = (RelativeLayout)findViewById(R.id.resetLayout);
		filterLayout = (RelativeLayout)findViewById(R.id.filterLayout);
		filterImageLayout = (RelativeLayout) findViewById(R.id.filterImageLayout);
		musicDiarySongNameLayout = (RelativeLayout) findViewById(R.id.musicDiarySongNameLayout);
		operateMarkedLyricLayout = (RelativeLayout) findViewById(R.id.operateMarkedLyricLayout);
		resonanceMarkChosenLayout = (RelativeLayout)findViewById(R.id.resonanceMarkChosenLayout);
		openChooseLyricLayout = (RelativeLayout) findViewById(R.id.openChooseLyricLayout);
		switchSongNameStateLayout = (RelativeLayout) findViewById(R.id.switchSongNameStateLayout);
		switchLyricStateLayout = (RelativeLayout) findViewById(R.id.switchLyricStateLayout);
		switchShadowStateLayout = (RelativeLayout) findViewById(R.id.switchShadowStateLayout);
		operateLayout = (LinearLayout)findViewById(R.id.operateLayout);
		pictureChosenLayout = (LinearLayout) findViewById(R.id.pictureChosenLayout);
		tagChosenLayout = (LinearLayout)findViewById(R.id.tagChosenLayout);
		shadowView = findViewById(R.id.shadowView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		beginChooseLyricImage = (ImageView) lyricView.findViewById(R.id.beginChooseLyricImage);
		endChooseLyricImage = (ImageView) lyricView.findViewById(R.id.endChooseLyricImage);
		cutLrcFinishImage = (ImageView) lyricView.findViewById(R.id.cutLrcFinishImage);
		beginChooseLyricText = (TextView) lyricView.findViewById(R.id.beginChooseLyricText);
		endChooseLyricText = (TextView) lyricView.findViewById(R.id.endChooseLyricText);
		beginChooseLyricLayout = (RelativeLayout) lyricView.findViewById(R.id.beginChooseLyricLayout);
		endChooseLyricLayout = (RelativeLayout) lyricView.findViewById(R.id.endChooseLyricLayout);
		beginChooseLyricBelongLayout = (RelativeLayout) lyricView.findViewById(R.id.beginChooseLyricBelongLayout);
		endChooseLyricBelongLayout = (RelativeLayout) lyricView.findViewById(R.id.endChooseLyricBelongLayout);
		chooseLyricLayout = (RelativeLayout)lyricView.findViewById(R.id.chooseLyricLayout);
		chooseLyricView = (ChooseLrcView) lyricView.findViewById(R.id.chooseLyricView);
	}
	
	// Sizes views as fractions of the width and height fields, e.g. on a 1080x1920 screen the
	// title bar becomes 1080x138 and the back icon 97 px square.
	@Override
	protected void initView() {
		titleLayout.getLayoutParams().width = width;
		titleLayout.getLayoutParams().height = (int) (height * 0.072);
		
		backLayout.getLayoutParams().width = (int)(width * 0.16);
		backImage.getLayoutParams().width = (int)(width * 0.09);
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;
		
		completeLayout.getLayoutParams().width = (int)(width*0.18);
		completeLayout.getLayoutParams().height =(int) (height*0.072);
		
		textColorLayout.getLayoutParams().height = (int)(width * 0.072);
		
		textSizeLayout.getLayoutParams().width = (int)(width * 0.72);
		((RelativeLayout.LayoutParams)textSizeLayout.getLayoutParams()).leftMargin = (int)(width * 0.08);
		
		resetLayout.getLayoutParams().width = completeLayout.getLayoutParams().width;
		resetImage.getLayoutParams().width = (int)(width * 0.05);
		resetImage.getLayoutParams().height = resetImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)resetImage.getLayoutParams()).rightMargin = (int)(width * 0.015);
		
		filterLayout.getLayoutParams().width = width;
		// The background container is a square with the screen's width as its side;
		// setReleaseMusicDiaryBackground later narrows one side to match the image's aspect ratio.
		filterLayout.getLayoutParams().height = filterLayout.getLayoutParams().width;
		filterImageLayout.getLayoutParams().width = width;
		filterImageLayout.getLayoutParams().height = filterImageLayout.getLayoutParams().width;
		
		// Gives e.g. a 229 px shadow strip on a 1080-wide screen; setReleaseMusicDiaryBackground
		// replaces this with a height based on the actual image area.
		shadowView.getLayoutParams().height = (int)(width * 0.1 * 2.127659574468085);
		((RelativeLayout.LayoutParams)musicDiarySongNameLayout.getLayoutParams()).leftMargin = 
				(int) (width * 0.02 * 2.127659574468085);
		((RelativeLayout.LayoutParams)musicDiarySongNameLayout.getLayoutParams()).topMargin = 
				(int) (height * 0.008 * 2.127659574468085);
		((RelativeLayout.LayoutParams)operateMarkedLyricLayout.getLayoutParams()).leftMargin = 
				(int) (width * 0.05 * 2.127659574468085);
		((RelativeLayout.LayoutParams)operateMarkedLyricLayout.getLayoutParams()).rightMargin = 
				((RelativeLayout.LayoutParams)operateMarkedLyricLayout.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)operateMarkedLyricLayout.getLayoutParams()).bottomMargin = 
				(int) (width * 0.01 * 2.127659574468085);
		
		openChooseLyricLayout.getLayoutParams().width = (int)(width * 0.25);
		switchSongNameStateLayout.getLayoutParams().width = openChooseLyricLayout.getLayoutParams().width;
		switchLyricStateLayout.getLayoutParams().width = openChooseLyricLayout.getLayoutParams().width;
		switchShadowStateLayout.getLayoutParams().width = openChooseLyricLayout.getLayoutParams().width;
		
		((RelativeLayout.LayoutParams) openChooseLyricText.getLayoutParams()).topMargin = (int)(height * 0.005);
		songNameCheckBox.getLayoutParams().width = (int)(width * 0.05);
		songNameCheckBox.getLayoutParams().height = songNameCheckBox.getLayoutParams().width;
		lyricCheckBox.getLayoutParams().width = songNameCheckBox.getLayoutParams().width;
		lyricCheckBox.getLayoutParams().height = songNameCheckBox.getLayoutParams().width;
		shadowCheckBox.getLayoutParams().width = songNameCheckBox.getLayoutParams().width;
		shadowCheckBox.getLayoutParams().height = songNameCheckBox.getLayoutParams().width;
		((RelativeLayout.LayoutParams) songNameCheckBox.getLayoutParams()).leftMargin = (int)(width * 0.01);
		((RelativeLayout.LayoutParams) lyricCheckBox.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) songNameCheckBox
				.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) shadowCheckBox.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) songNameCheckBox
				.getLayoutParams()).leftMargin;
		
		operateLayout.getLayoutParams().height = (int)(height * 0.08);
		filterImage.getLayoutParams().height = (int)(height * 0.025);
		filterImage.getLayoutParams().width = filterImage.getLayoutParams().height;
		pictureImage.getLayoutParams().height = filterImage.getLayoutParams().height;
		pictureImage.getLayoutParams().width = filterImage.getLayoutParams().height;
		tagImage.getLayoutParams().height = filterImage.getLayoutParams().height;
		tagImage.getLayoutParams().width = filterImage.getLayoutParams().height;
		resonanceMarkImage.getLayoutParams().height = filterImage.getLayoutParams().height;
		resonanceMarkImage.getLayoutParams().width = filterImage.getLayoutParams().height;
		previewImage.getLayoutParams().height = filterImage.getLayoutParams().height;
		previewImage.getLayoutParams().width = filterImage.getLayoutParams().height;
		((RelativeLayout.LayoutParams)filterImage.getLayoutParams()).topMargin = (int)(height * 0.01);
		((RelativeLayout.LayoutParams)pictureImage.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams)filterImage
				.getLayoutParams()).topMargin;
		((RelativeLayout.LayoutParams)tagImage.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams)filterImage
				.getLayoutParams()).topMargin;
		((RelativeLayout.LayoutParams)resonanceMarkImage.getLayoutParams()).topMargin = 
				((RelativeLayout.LayoutParams)filterImage.getLayoutParams()).topMargin;
		((RelativeLayout.LayoutParams)previewImage.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams)filterImage
				.getLayoutParams()).topMargin;
		((RelativeLayout.LayoutParams)filterImage.getLayoutParams()).bottomMargin = 
				(int)(height * 0.0075);
		((RelativeLayout.LayoutParams)pictureImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams)filterImage
				.getLayoutParams()).bottomMargin;
		((RelativeLayout.LayoutParams)tagImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams)filterImage
				.getLayoutParams()).bottomMargin;
		((RelativeLayout.LayoutParams)resonanceMarkImage.getLayoutParams()).bottomMargin = 
				((RelativeLayout.LayoutParams)filterImage.getLayoutParams()).bottomMargin;
		((RelativeLayout.LayoutParams)previewImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams)filterImage
				.getLayoutParams()).bottomMargin;
		
		chooseLyricLayout.getLayoutParams().height = (int)(height * 0.64);
		chooseLyricView.getLayoutParams().width = (int) (width * 0.75);
		beginChooseLyricLayout.getLayoutParams().width = (int)(height * 0.06);
		endChooseLyricLayout.getLayoutParams().width = beginChooseLyricLayout.getLayoutParams().width;
		beginChooseLyricImage.getLayoutParams().width = (int)(height * 0.045);
		endChooseLyricImage.getLayoutParams().width = beginChooseLyricImage.getLayoutParams().width;
		beginChooseLyricImage.getLayoutParams().height = (int)(height * 0.0405);
		endChooseLyricImage.getLayoutParams().height = ((RelativeLayout.LayoutParams)beginChooseLyricImage.getLayoutParams())
				.height;
		((RelativeLayout.LayoutParams) beginChooseLyricBelongLayout.getLayoutParams()).bottomMargin = (int)(height * 0.02);
		((RelativeLayout.LayoutParams) endChooseLyricBelongLayout.getLayoutParams()).topMargin = (int)(height * 0.05);
		cutLrcFinishImage.getLayoutParams().width = (int)(height * 0.08);
		cutLrcFinishImage.getLayoutParams().height = cutLrcFinishImage.getLayoutParams().width;
		
		closeMarkedLyricImage.getLayoutParams().width = (int)(width * 0.08);
		closeMarkedLyricImage.getLayoutParams().height = closeMarkedLyricImage.getLayoutParams().width;
		pullMarkedLyricImage.getLayoutParams().width = closeMarkedLyricImage.getLayoutParams().width;
		pullMarkedLyricImage.getLayoutParams().height = closeMarkedLyricImage.getLayoutParams().width;
		editMarkedLyricImage.getLayoutParams().width = closeMarkedLyricImage.getLayoutParams().width;
		editMarkedLyricImage.getLayoutParams().height = closeMarkedLyricImage.getLayoutParams().width;
		
		titleView.setTextSize(20);
		completeText.setTextSize(15);
		textColorText.setTextSize(12);
		textSizeText.setTextSize(13.5f);
		resetText.setTextSize(15);
		pictureText.setTextSize(15);
		resonanceMarkText.setTextSize(15);
		filterText.setTextSize(15);
		tagText.setTextSize(15);
		previewText.setTextSize(15);
		openChooseLyricText.setTextSize(15);
		shadowText.setTextSize(15);
		selectFromGalleryText.setTextSize(18);
		takePhotoText.setTextSize(18);
		beginChooseLyricText.setTextSize(12);
		endChooseLyricText.setTextSize(12);
	}
	
	// Order matters here: initLayoutParams must run before setReleaseMusicDiaryBackground, which
	// writes into filterImageLayoutParams and shadowLayoutParams, and that call must come before
	// setMarkedLrc because it computes the text sizes. initFinish is set last, so the first
	// background setup does not try to reposition overlays that have not been laid out yet.
	@Override
	protected void initData() {
		activityId = 81;
		currentChooseOperate = 0;
		initFinish = false;
		haveSongNameTouchLayout = false;
		editingMarkedLyric = false;
		showSongName = true;
		showMarkedLyric = true;
		showShadow = true;
		chooseLyric = false;
		showLyric = false;
		changeMarkedLyric = false;
		// Size of the edit handle icons, which is also the margin shift applied when handles
		// appear or disappear.
		operateImageSize = (int) (width * 0.08);
		rowSizeForLyric = (float) (height * 0.02);
		rowPadding = (float) (height * 0.01);
		chooseLyricView.setTextSize(rowSizeForLyric, rowPadding);
		shadowLeft = 0;
		// Starting value only; setReleaseMusicDiaryBackground overwrites shadowTop from the real
		// image height before any composite can run.
		shadowTop = (int)(width * 0.7872340425531915);
		
		titleView.setText(R.string.release_music_diary);
		
		completeLayout.setVisibility(View.VISIBLE);
		
		musicDiarySongNameTouchImageLayout = new TouchImageLayout(this,width,height);
		
		musicDiarySongNameView.setText(Variable.editVoiceMusic.getSongName());
		
		// Array order fixes the mapping from operate constants to labels: index 0 is the picture
		// label, index 4 the preview label.
		operateText = new TextView[]{pictureText,filterText,tagText,resonanceMarkText,previewText};
		
		markedLyricView.setMaxLines(2);
		
		viewList = new ArrayList<View>();
		viewList.add(lyricView);
		// The pager starts hidden; showLrc makes it visible once lyric rows are available.
		viewPager.setAdapter(new BasePagerAdapter(viewList));
		
		releaseMusicDiaryBackground = Variable.editVoiceMusic.getImage(null, false);
		
		initTextColorList();
		
		textColorAdapter = new TextColorAdapter(this, R.layout.row_text_color, textColorList,width,height);
		textColorListView.setAdapter(textColorAdapter);
		
		// The multiplier is 1 + progress / 50, so the starting progress of 50 gives a 2x lyric
		// size, 0 gives 1x and 25 gives 1.5x.
		textSizeProgress = textSizeProgressScale;
		textSizeSeekBar.setProgress(textSizeProgress);
		
		initLayoutParams();
		operateChooseBackground.setLayoutParams(operateChooseBackgroundLayoutParams);
		
		// Scales the background, sizes the image area and shadow, sets the base text sizes and
		// attaches the drag listeners.
		setReleaseMusicDiaryBackground();
		
		setMarkedLrc();
		
		//设置监听器
		textSizeSeekBar.setOnSeekBarChangeListener(new BaseOnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				textSizeProgress = progress;
				changeTextSize(1 + (float)textSizeProgress / textSizeProgressScale);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				adjustMarkedLyricLayout(true);
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				adjustMarkedLyricLayout(true);
			}
		});
		closeMarkedLyricImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopEditMarkedLyric();
				hideMarkedLyricLayout();
			}
		});
		
		editMarkedLyricImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditDialog("编辑共鸣歌词",DialogData.DialogState.edit,markedLyric, false);
			}
		});
		
		filterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishEdit();
			}
		});
		
		handler = new BaseHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (msg.what) {
				case setReleaseMusicDiaryBackground:
					// Reapplies the background stored by changeMusicDiaryBackground.
					setReleaseMusicDiaryBackground();
					if (canFilter) {
						
					}
					break;
				case getLyricSuccess:
					// Opens the picker only if a cutLrc request is still pending, because showLrc
					// checks chooseLyric.
					showLrc();
					break;
				case getLyricFail:
					application.showToast("未能找到此歌曲的歌词", "ReleaseMusicDiaryActivity");
					break;
				case updateMusicDiaryInServerSuccess:
					goReleaseMusicDiary();
					break;
				case updateMusicDiaryInServerFail:
					application.showToast("未能成功上传标记歌词，请检查您的网络连接", "ReleaseMusicDiaryActivity");
					break;
				case combineBitmapSuccess:
					// The compositor's result is read back by the key "CombineBitmap". If it is
					// null, nothing is shown or started.
					combineBitmap = ImageFunction.GetBitmap("CombineBitmap");
					if (combineBitmap != null) {
						// combineBitmapType was set by preview or goReleaseMusicDiary before the
						// composite started.
						switch(combineBitmapType){
						case combineBitmapForPreview:
							//可以开始预览了
							ImageFunction.PreviewImage(combineBitmap,EditDiaryMusicActivity.instance);
							break;
						case combineBitmapForRelease:
							//可以开始进行发布音乐日记的最后工作了
							startActivity(new Intent(instance,ReleaseDiaryMusicActivity.class));
							break;
						default:
							break;
						}
					}
					break;
				}
			}
		};
		
		initFinish = true;
	}
	
	// All five objects start as WRAP_CONTENT. The background area is then a screen-width square
	// centred in its parent, and the tool highlight is a quarter of the screen wide, 8% of the
	// screen tall and aligned to the bottom; changeOperate moves it by changing only its
	// leftMargin.
	private void initLayoutParams(){
		musicDiarySongNameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		filterImageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		operateMarkedLyricLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shadowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		operateChooseBackgroundLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		filterImageLayoutParams.width = width;
		filterImageLayoutParams.height = width;
		filterImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		operateChooseBackgroundLayoutParams.width = (int) (width * 0.25);
		operateChooseBackgroundLayoutParams.height = (int) (height * 0.08);
		operateChooseBackgroundLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Makes this activity the target of the static notify methods from now on.
		instance = this;
	}
	
	@Override
	public void releaseMemory(){
		super.releaseMemory();
		// Stops the static notify methods from reaching this activity.
		instance = null;
	}
	
	@Override
	public void onBackPressed(){
		// While the lyric picker is open, back only closes it; otherwise the normal back behaviour
		// runs.
		if (showLyric) {
			showLyric = false;
			viewPager.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void dialogOk() {
		switch(normalDialogState){
		// The edit state is the one passed to showEditDialog by the edit icon.
		case DialogData.DialogState.edit:
			// Marks the lyric as changed so that complete takes the updateMarkedLrc branch instead
			// of going straight to release.
			changeMarkedLyric = true;
			markedLyric = dialogMessage;
			setMarkedLrc();
			break;
		}
	}
	
	public static void quit(){
		// Finishes the visible instance, if there is one.
		if (CommonFunction.isActivityEnable(instance)) {
			instance.finish();
		} 
	}
	
	// Called with the tapped view. If the lyric changed, it goes through updateMarkedLrc;
	// otherwise it composites the picture for release right away.
	@Override
	public void complete(View view) {
		if (changeMarkedLyric) {
			updateMarkedLrc();
		} else {
			goReleaseMusicDiary();
		}
	}
	
	@Override
	public void firstChoose(int choosePosition){
		
	}
	
	@Override
	public void secondChoose(int choosePosition){
		
	}
	
	private void finishEdit(){
		// With a song-name touch layout, a showing layout is first shifted back by the handle
		// margin and then hidden; a hidden one keeps its margins as they are.
		if (haveSongNameTouchLayout) {
			if (musicDiarySongNameTouchImageLayout.isShowing()) {
				adjustMusicDiarySongName();
				musicDiarySongNameTouchImageLayout.hide();
			} else {
				adjustMusicDiarySongName(false,false);
			}
		}
		// Removing the lyric handles also gives back the margin they took.
		if (editingMarkedLyric) {
			stopEditMarkedLyric();
		}
	}
	
	private void updateMarkedLrc(){
		
	}
	
	private void goReleaseMusicDiary(){
		// The type must be set before getCombineBitmap so that the handler opens the release
		// screen when the composite is done.
		combineBitmapType = combineBitmapForRelease;
		getCombineBitmap();
	}
	
	/**
	* 函数介绍:重置图片
	*/
	public void reset(View view){
		application.showToast("重置图片结束", "EditMusicDiaryActivity");
	}

	/**
	 * 函数介绍：通知可以改变音乐日记背景了
	 * @param resizeBitmap
	 */
	public void changeMusicDiaryBackground(Bitmap resizeBitmap,boolean canFilter) {
		// The flag and bitmap are stored first, then a message is posted, so the layout work in
		// setReleaseMusicDiaryBackground runs on the handler's thread rather than on the caller's.
		this.canFilter = canFilter;
		releaseMusicDiaryBackground = resizeBitmap;
		Message.obtain(handler, setReleaseMusicDiaryBackground).sendToTarget();
	}
	
	// Reads the overlay positions before anything is changed, because stopEditMarkedLyric and
	// adjustMusicDiarySongName below move the layouts. Each bitmap added to bitmapList gets its
	// left and top at the same index in leftList and topList, in the order shadow, song name,
	// lyric.
	private void getCombineBitmap(){
		int operateMarkedLyricLayoutLeftMargin = operateMarkedLyricLayout.getLeft(),
				operateMarkedLyricLayoutTopMargin = operateMarkedLyricLayout.getTop(),
				musicDiarySongNameLeftMargin = musicDiarySongNameLayout.getLeft(),
				musicDiarySongNameTopMargin = musicDiarySongNameLayout.getTop();
		ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
		ArrayList<Integer> leftList = new ArrayList<Integer>();
		ArrayList<Integer> topList = new ArrayList<Integer>();
		progressDialog.setMessage("正在合成图片......");
		progressDialog.show();
		// The shadow is placed at shadowLeft and shadowTop, which setReleaseMusicDiaryBackground
		// set to the bottom edge of the image area.
		if (showShadow) {
			getShadowImage();
			bitmapList.add(Bitmap.createBitmap(shadowBitmap));
			leftList.add(shadowLeft);
			topList.add(shadowTop);
		}
		if (showSongName) {
			// A touch layout that is showing sits one handle size up and left of the text, so the
			// handle size is added back, e.g. a layout left of 14 with 86 px handles puts the text
			// at 100.
			if (haveSongNameTouchLayout) {
				songNameBitmap = musicDiarySongNameTouchImageLayout.getImage();
				musicDiarySongNameLeftMargin += operateImageSize;
				musicDiarySongNameTopMargin += operateImageSize;
				adjustMusicDiarySongName();
				musicDiarySongNameTouchImageLayout.switchShowState();
			} else {
				getSongNameImage();
			}
			// A failed snapshot leaves songNameBitmap null, since it was cleared after the last
			// composite, so the song name is simply left out.
			if (songNameBitmap != null) {
				bitmapList.add(songNameBitmap);
				leftList.add(musicDiarySongNameLeftMargin);
				topList.add(musicDiarySongNameTopMargin);
			}
		}
		if (showMarkedLyric) {
			// While editing, the block's margins were reduced by operateImageSize to make room for
			// the handles, so adding it back gives the text's own position; the handles are then
			// removed so they do not appear in the snapshot.
			if (editingMarkedLyric) {
				operateMarkedLyricLayoutLeftMargin += operateImageSize;
				operateMarkedLyricLayoutTopMargin += operateImageSize;
				stopEditMarkedLyric();
			}
			getMarkedLyricImage();
			if (markedLyricBitmap != null) {
				bitmapList.add(Bitmap.createBitmap(markedLyricBitmap));
				leftList.add(operateMarkedLyricLayoutLeftMargin);
				topList.add(operateMarkedLyricLayoutTopMargin);
			}
		}
		
		// The scaled background is the base image, and each list entry is placed at its own left
		// and top offset.
		CombineBitmapThread.startThread(resizeReleaseMusicDiaryBackground, bitmapList, leftList, topList);
		// Cleared so that the next composite takes new snapshots; the lists passed above still
		// hold their own references.
		shadowBitmap = null;
		songNameBitmap = null;
		markedLyricBitmap = null;
	}
	
	private void getShadowImage(){
		// Takes a snapshot of the strip as currently drawn; the result is used as the shadow
		// overlay.
		shadowView.buildDrawingCache(true);
		shadowBitmap = shadowView.getDrawingCache(true);
	}
	
	// Takes a snapshot of the song-name text, keeps a separate bitmap made from it, then releases
	// the view's drawing cache.
	private void getSongNameImage(){
		musicDiarySongNameView.buildDrawingCache(true);
		Bitmap bitmap = musicDiarySongNameView.getDrawingCache(true);
		if (bitmap != null) {
			songNameBitmap = Bitmap.createBitmap(bitmap);
		}
		musicDiarySongNameView.destroyDrawingCache();
	}
	
	// Same snapshot steps for the lyric text. If the drawing cache is null, markedLyricBitmap
	// stays null and getCombineBitmap leaves the lyric out.
	private void getMarkedLyricImage(){
		markedLyricView.buildDrawingCache(true);
		Bitmap bitmap = markedLyricView.getDrawingCache(true);
		if (bitmap != null) {
			markedLyricBitmap = Bitmap.createBitmap(bitmap);
		}
		markedLyricView.destroyDrawingCache();
	}
	
	/**
	* 函数介绍:改变照片选择操作
	*/
	public void choosePicture(View view){
		changeOperate(pictureOperate);
	}
	
	/**
	* 函数介绍:改变滤镜选择操作
	*/
	public void chooseFilter(View view){
		changeOperate(filterOperate);
	}
	
	/**
	* 函数介绍:改变标签选择操作
	*/
	public void chooseTag(View view){
		changeOperate(tagOperate);
	}
	
	/**
	* 函数介绍:改变共鸣标记选择操作
	*/
	public void chooseResonanceMark(View view){
		changeOperate(resonanceMarkOperate);
	}
	
	/**
	* 函数介绍:改变预览选择操作
	*/
	public void previewImage(View view){
		changeOperate(previewOperate);
	}
	
	/**
	* 函数介绍:改变操作行为
	* 参数介绍:newOperate int
	*/
	private void changeOperate(int newOperate){
		// First restores the icon of the tool being left and hides its panel, then highlights the
		// new one, so only one tool appears active at a time.
		switch(currentChooseOperate){
		case pictureOperate:
			pictureImage.setImageResource(R.drawable.picture_image);
			pictureChosenLayout.setVisibility(View.GONE);
			break;
		case filterOperate:
			filterImage.setImageResource(R.drawable.filter_image);
			break;
		case tagOperate:
			tagImage.setImageResource(R.drawable.tag_image);
			tagChosenLayout.setVisibility(View.GONE);
			break;
		case resonanceMarkOperate:
			resonanceMarkImage.setImageResource(R.drawable.lrc_image);
			resonanceMarkChosenLayout.setVisibility(View.GONE);
			break;
		case previewOperate:
			previewImage.setImageResource(R.drawable.preview_image);
			break;
		}
		// Text colour is switched through operateText using the same index as the operate
		// constants.
		operateText[currentChooseOperate].setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_gray));
		// Each case moves the highlight by setting its leftMargin, e.g. the filter tool on a
		// 1080-wide screen gets a 270 px margin.
		switch(newOperate){
		case pictureOperate:
			pictureImage.setImageResource(R.drawable.picture_image_pressed);
			pictureChosenLayout.setVisibility(View.VISIBLE);
			operateChooseBackgroundLayoutParams.leftMargin = 0;
			break;
		case filterOperate:
			filterImage.setImageResource(R.drawable.filter_image_pressed);
			operateChooseBackgroundLayoutParams.leftMargin = (int) (width * 0.25);
			break;
		case tagOperate:
			tagImage.setImageResource(R.drawable.tag_image_pressed);
			tagChosenLayout.setVisibility(View.VISIBLE);
			operateChooseBackgroundLayoutParams.leftMargin = (int) (width * 0.4);
			break;
		case resonanceMarkOperate:
			resonanceMarkImage.setImageResource(R.drawable.lrc_image_pressed);
			resonanceMarkChosenLayout.setVisibility(View.VISIBLE);
			operateChooseBackgroundLayoutParams.leftMargin = (int) (width * 0.5);
			break;
		case previewOperate:
			previewImage.setImageResource(R.drawable.preview_image_pressed);
			operateChooseBackgroundLayoutParams.leftMargin = (int) (width * 0.75);
			// Choosing preview also starts a composite; the preview opens from the handler once
			// CombineBitmapThread reports success.
			preview();
			break;
		}
		operateText[newOperate].setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
		// The shared params object is reapplied so the highlight moves to its new margin.
		operateChooseBackground.setLayoutParams(operateChooseBackgroundLayoutParams);
		// Stored last, because the next call uses it to undo this tool's highlight.
		currentChooseOperate = newOperate;
	}
	
	private void preview(){
		// The type must be set before compositing so that the handler shows a preview instead of
		// opening the release screen.
		combineBitmapType = combineBitmapForPreview;
		getCombineBitmap();
	}
	
	/**
	* 函数介绍:通过相机进行拍照
	*/
	public void takePhotoFromCamera(View v){
		// Only goes on to take a photo when FileFunction reports that external storage exists;
		// otherwise it shows a toast.
		if (!FileFunction.IsExitsSdcard()) {
			application.showToast("SD卡不存在，不能拍照", "ChatActivity",false);
		} else {
			takePhotoFromCamera();
		}
	}
	
	private void takePhotoFromCamera(){
		
	}
	
	/**
	* 函数介绍:从图片库中选择图片
	*/
	public void selectFromGallery(View v){
		// The picked image comes back in onActivityResult with request_code_get_picture.
		startActivityForResult(IntentFilterFunction.SelectLocalImageIntent(), request_code_get_picture);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled picks, results without a data URI and images that fail to decode all leave the
		// current background unchanged.
		if (resultCode == RESULT_OK) {
			Uri uri = intent.getData();
			if (uri != null) {
				switch(requestCode){
				case request_code_get_picture:
					Bitmap bitmap = ImageFunction.DecodeUriToBitmap(uri);
					if (bitmap != null) {
						// This replaces the background and rebuilds the scaled bitmap that
						// getCombineBitmap passes to CombineBitmapThread.
						releaseMusicDiaryBackground = bitmap;
						setReleaseMusicDiaryBackground();
					}
					break;
				}
			}
		}
	}
	
	/**
	* 函数介绍:转换歌名状态
	*/
	public void switchSongNameState(View v){
		// Switches between the two states; the check box image and showSongName change together,
		// and getCombineBitmap reads showSongName.
		if (showSongName) {
			hideSongNameLayout();
		} else {
			showSongNameLayout();
		}
	}
	
	/**
	* 函数介绍:转换歌词状态
	*/
	public void switchLyricState(View v){
		if (showMarkedLyric) {
			// Handles are removed before hiding so that their margin shift is undone.
			if (editingMarkedLyric) {
				stopEditMarkedLyric();
			}
			hideMarkedLyricLayout();
		} else {
			showMarkedLyricLayout();
		}
	}
	
	/**
	* 函数介绍:切换阴影效果
	*/
	public void switchShadowState(View v){
		// showShadow decides whether getCombineBitmap adds the shadow snapshot.
		if (showShadow) {
			hideShadowLayout();
		} else {
			showShadowLayout();
		}
	}
	
	/**
	* 函数介绍:显示阴影
	*/
	private void showShadowLayout(){
		// GONE removes the strip from the layout; the flag keeps it out of the composite.
		showShadow = true;
		shadowView.setVisibility(View.VISIBLE);
		shadowCheckBox.setImageResource(R.drawable.edit_music_diary_checkbox_checked);
	}
	
	/**
	* 函数介绍:隐藏阴影
	*/
	private void hideShadowLayout(){
		showShadow = false;
		shadowView.setVisibility(View.GONE);
		shadowCheckBox.setImageResource(R.drawable.edit_music_diary_checkbox);
	}
	
	/**
	* 函数介绍:显示歌名
	*/
	private void showSongNameLayout(){
		showSongName = true;
		musicDiarySongNameLayout.setVisibility(View.VISIBLE);
		songNameCheckBox.setImageResource(R.drawable.edit_music_diary_checkbox_checked);
	}
	
	/**
	* 函数介绍:隐藏歌名
	*/
	private void hideSongNameLayout(){
		showSongName = false;
		musicDiarySongNameLayout.setVisibility(View.GONE);
		songNameCheckBox.setImageResource(R.drawable.edit_music_diary_checkbox);
	}
	
	/**
	* 函数介绍:显示标记的歌词
	*/
	private void showMarkedLyricLayout(){
		// The block comes back at its stored margins, and showMarkedLyric adds it to the next
		// composite again.
		showMarkedLyric = true;
		operateMarkedLyricLayout.setVisibility(View.VISIBLE);
		lyricCheckBox.setImageResource(R.drawable.edit_music_diary_checkbox_checked);
	}
	
	/**
	* 函数介绍:隐藏标记的歌词
	*/
	private void hideMarkedLyricLayout(){
		// Hidden lyrics are also left out of the composite, because getCombineBitmap checks
		// showMarkedLyric.
		showMarkedLyric = false;
		operateMarkedLyricLayout.setVisibility(View.GONE);
		lyricCheckBox.setImageResource(R.drawable.edit_music_diary_checkbox);
	}
	
	// Marks a pending request so that the asynchronous success path opens the picker only for
	// requests started here.
	public void cutLrc(View view){
		String lyricPath = Variable.editVoiceMusic.getDownloadedLyricPath();
		chooseLyric = true;
		// Reads the downloaded lyric file if it exists. A list loaded earlier stays in use when
		// the file is missing.
		if (FileFunction.IsFileExists(lyricPath)) {
			lyricRowList = LyricHelper.CreateLyricRowsFromLocal(lyricPath);
		}
		// With no rows at all, a download starts and the picker opens later through
		// notifyGetLyricSuccess, or a toast appears through notifyGetLyricFail.
		if (lyricRowList == null) {
			progressDialog.setMessage("正在下载歌词...");
			progressDialog.show();
			Variable.editVoiceMusic.downloadLyric();
		} else {
			showLrc();
		}
	}
	
	private void showLrc(){
		// Uses up the pending request, so a late or repeated success message does not reopen the
		// picker.
		if (chooseLyric) {
			chooseLyric = false;
			if (lyricRowList != null) {
				int rowsLength = lyricRowList.size();
				// 去掉开头的空白歌词行
				for (int i = 0; i < rowsLength && (lyricRowList.get(i).getContent().trim().equals("\n") ||
						lyricRowList.get(i).getContent().trim().equals(""));i++,rowsLength--) {
					// Removes leading blank rows only. After the removal, i-- followed by the
					// loop's i++ keeps checking index 0, and rowsLength shrinks with the list,
					// e.g. rows "", " ", "a" lose the first two and the loop stops at "a".
					lyricRowList.remove(i);
					i--;
				}
				// The picker shows the trimmed list, and beginRow then counts from its first
				// non-blank row.
				chooseLyricView.setLrcRows(lyricRowList);
				showLyric = true;
				viewPager.setVisibility(View.VISIBLE);
			} else {
				application.showToast("获取歌词失败", "ReleaseMusicDiaryActivity");
			}
		}
	}
	
	public void cutLrcFinish(View view){
		// Cutting always counts as a change, so complete goes through updateMarkedLrc.
		changeMarkedLyric = true;
		viewPager.setVisibility(View.GONE);
		// Only the selection's start row, beginRow, is passed to CommonFunction.cutLrc along with
		// the row list.
		markedLyric = CommonFunction.cutLrc(lyricRowList, chooseLyricView.beginRow);
		setMarkedLrc();
		// Resets the picker selection to its starting rows for the next time it is opened.
		chooseLyricView.beginRow = 0;
		chooseLyricView.endRow = 1;
	}
	
	/**
	* 函数介绍:设置图片给图片控件
	*/
	private void setReleaseMusicDiaryBackground(){
		boolean scaleWidth = false;
		// Uses floating-point division, so a 1600x1200 image gives 1.333 and a 1200x1600 image
		// gives 0.75.
		imageWidthHeightScale = (float) releaseMusicDiaryBackground.getWidth() / releaseMusicDiaryBackground.getHeight();
		// Landscape: the width fills the screen, e.g. 1600x1200 on a 1080-wide screen gives
		// imageScale 0.675 and a 1080x810 area.
		if (imageWidthHeightScale > 1) {
			scaleWidth = true;
			imageScale = (float) width / releaseMusicDiaryBackground.getWidth();
			filterImageLayoutParams.width = width;
			filterImageLayoutParams.height = (int) (width / imageWidthHeightScale);
			baseMarkedLyricTextSize = (float) (7.5f / imageWidthHeightScale * 2.127659574468085 / 2);
			baseMusicDiarySongNameTextSize = (float) (9f / imageWidthHeightScale * 2.127659574468085);
		} else {
			// Portrait or square: the height is scaled to the screen width, e.g. 1200x1600 gives
			// imageScale 0.675 and an 810x1080 area.
			imageScale = (float) width / releaseMusicDiaryBackground.getHeight();
			filterImageLayoutParams.width = (int) (width * imageWidthHeightScale);
			filterImageLayoutParams.height = width;
			baseMarkedLyricTextSize = (float) (imageWidthHeightScale * 7.5f * 2.127659574468085 / 2);
			baseMusicDiarySongNameTextSize = (float) (imageWidthHeightScale * 9f * 2.127659574468085);
		}
		filterImageLayout.setLayoutParams(filterImageLayoutParams);
		// The shadow height follows the image area's height; for an 810 px tall area it is 172 px.
		shadowLayoutParams.height = (int) (filterImageLayout.getLayoutParams().height * 0.1 * 2.127659574468085);
		// Pins the shadow to the bottom of the image area, e.g. topMargin 810 - 172 = 638, and the
		// composite uses the same value through shadowTop.
		shadowLayoutParams.topMargin = filterImageLayout.getLayoutParams().height - shadowLayoutParams.height;
		shadowTop = shadowLayoutParams.topMargin;
		shadowView.setLayoutParams(shadowLayoutParams);
		// Applies the current seek-bar multiplier to the new base lyric size.
		changeTextSize(1 + (float)textSizeProgress / textSizeProgressScale);
		iamgeScaleMatrix = new Matrix();
		iamgeScaleMatrix.postScale(imageScale, imageScale);
		// Scales the source uniformly with filtering; this scaled copy is what is displayed and
		// what the compositor uses as its base.
		resizeReleaseMusicDiaryBackground = Bitmap.createBitmap(releaseMusicDiaryBackground, 0, 0, releaseMusicDiaryBackground.getWidth(),
				releaseMusicDiaryBackground.getHeight(), iamgeScaleMatrix, true);
		// New listeners are built because each one holds the image area's size, which may have
		// just changed.
		operateMarkedLyricLayoutOnTouchListener = new OperateMarkedLyricLayoutOnTouchListener(filterImageLayoutParams.width,
				filterImageLayoutParams.height);
		pullEditMarkedLyricLayoutOnTouchListener = new PullEditMarkedLyricLayoutOnTouchListener(filterImageLayoutParams.width);
		musicDiarySongNameLayoutOnTouchListener = new MusicDiarySongNameLayoutOnTouchListener(filterImageLayoutParams.width,
				filterImageLayoutParams.height);
		operateMarkedLyricLayout.setOnTouchListener(operateMarkedLyricLayoutOnTouchListener);
		pullMarkedLyricImage.setOnTouchListener(pullEditMarkedLyricLayoutOnTouchListener);
		musicDiarySongNameLayout.setOnTouchListener(musicDiarySongNameLayoutOnTouchListener);
		filterImageView.setImageBitmap(resizeReleaseMusicDiaryBackground);
		// Skipped during initData, when the overlays have not been laid out yet.
		if (initFinish) {
			int markedLyricLeftMargin = operateMarkedLyricLayout.getLeft(),
					markedLyricTopMargin = operateMarkedLyricLayout.getTop(),
					songNameLeftMargin = musicDiarySongNameLayout.getLeft(),
					songNameTopMargin = musicDiarySongNameLayout.getTop();
			// Scales the stored overlay positions by the aspect ratio: landscape divides the top,
			// e.g. 400 / 1.333 = 300, while portrait multiplies the left, e.g. 400 * 0.75 = 300.
			if (scaleWidth) {
				adjustMarkedLyricLayout(markedLyricLeftMargin, 0, (int)(markedLyricTopMargin / imageWidthHeightScale), 0);
				adjustMusicDiarySongName(songNameLeftMargin, 0, (int)(songNameTopMargin / imageWidthHeightScale), 0);
			} else {
				adjustMarkedLyricLayout((int)(markedLyricLeftMargin * imageWidthHeightScale), 0, markedLyricTopMargin, 0);
				adjustMusicDiarySongName((int)(songNameLeftMargin * imageWidthHeightScale), 0, songNameTopMargin, 0);
			}
			// Keeps the song-name touch layout's bounds in step with the new image area.
			if (haveSongNameTouchLayout) {
				musicDiarySongNameTouchImageLayout.setLayoutWidthAndHeight(filterImageLayoutParams.width, filterImageLayoutParams.height);
			}
		}
	}
	
	private void setMarkedLrc(){
		// Sets the text through CommonFunction.resizeMarkedLryic, then reapplies both sizes, so
		// every lyric text, size or colour change ends here.
		markedLyricView.setText(CommonFunction.resizeMarkedLryic(markedLyric));
		markedLyricView.setTextSize(markedLyricTextSize);
		musicDiarySongNameView.setTextSize(baseMusicDiarySongNameTextSize);
	}
	
	// e.g. a base size of 8 with a multiplier of 2 gives 16.
	private void changeTextSize(float multiple){
		markedLyricTextSize = baseMarkedLyricTextSize * multiple;
		setMarkedLrc();
	}
	
	private void changeTextColor(int chooseItemIndex){
		// Touches views directly, so notifyChangeTextColor has to be called on the UI thread.
		markedLyricView.setTextColor(textColorType[chooseItemIndex]);
		setMarkedLrc();
	}
	
	public static void notifyChangeTextColor(int chooseItemIndex){
		if (CommonFunction.isActivityEnable(instance)) {
			instance.changeTextColor(chooseItemIndex);
		} 
	}
	
	private void getLyricSuccess(List<LyricRow> inputLyricRowList){
		// Stores the rows before posting, so showLrc finds them when the message is handled.
		lyricRowList = inputLyricRowList;
		Message.obtain(handler, getLyricSuccess).sendToTarget();
	}
	
	// Reports a finished lyric download; the rows are applied on the handler's thread.
	public static void notifyGetLyricSuccess(List<LyricRow> inputLyricRowList){
		if (CommonFunction.isActivityEnable(instance)) {
			instance.getLyricSuccess(inputLyricRowList);
		} 
	}
	
	private void getLyricFail(){
		Message.obtain(handler, getLyricFail).sendToTarget();
	}
	
	public static void notifyGetLyricFail(){
		if (CommonFunction.isActivityEnable(instance)) {
			instance.getLyricFail();
		} 
	}
	
	private void updateLyric(){
		Message.obtain(handler, updateLyric).sendToTarget();
	}
	
	public static void notifyUpdateLyric(){
		if (CommonFunction.isActivityEnable(instance)) {
			instance.updateLyric();
		} 
	}
	
	private void updateMusicDiaryInServerSuccess(int newVersion){
		Message.obtain(handler, updateMusicDiaryInServerSuccess).sendToTarget();
	}
	
	public static void notifyUpdateDiaryMusicInServerSuccess(int newVersion){
		if (CommonFunction.isActivityEnable(instance)) {
			instance.updateMusicDiaryInServerSuccess(newVersion);
		} 
	}
	
	private void updateMusicDiaryInServerFail(int newVersion){
		Message.obtain(handler, updateMusicDiaryInServerFail).sendToTarget();
	}
	
	public static void notifyUpdateDiaryMusicInServerFail(int newVersion){
		if (CommonFunction.isActivityEnable(instance)) {
			instance.updateMusicDiaryInServerFail(newVersion);
		} 
	}
	
	private void combineBitmapSuccess(){
		Message.obtain(handler, combineBitmapSuccess).sendToTarget();
	}
	
	public static void notifyCombineBitmapSuccess(){
		if (CommonFunction.isActivityEnable(instance)) {
			instance.combineBitmapSuccess();
		} 
	}
	
	// ColorId is the position in textColorType, so a selected swatch maps straight back to its
	// colour value.
	private void initTextColorList(){
		textColorList = new ArrayList<TextColor>();
		for (int i = 0; i < textColorType.length; i++) {
			TextColor textColor = new TextColor();
			textColor.ColorId = i;
			textColor.ColorValue = textColorType[i];
			textColorList.add(textColor);
		}
	}
	
	// Measures the lyric block's gaps to each edge of the image area, then takes away one handle
	// size per side to make room for the handles. The sides are clamped at 0; a vertical shortfall
	// is moved to the opposite side, e.g. a top gap of 30 with 86 px handles becomes 0 and the
	// bottom gap loses a further 56, so the block shifts away from the top edge.
	private void startEditMarkedLyric(){
		int remainLeftWidth, remainRightWidth, remainUpHeight, remainDownHeight;
		remainLeftWidth = operateMarkedLyricLayout.getLeft();
		remainRightWidth = filterImageLayout.getWidth() - operateMarkedLyricLayout.getRight();
		remainUpHeight = operateMarkedLyricLayout.getTop();
		remainDownHeight = filterImageLayout.getHeight() - operateMarkedLyricLayout.getBottom();
		editingMarkedLyric = true;
		closeMarkedLyricImage.setVisibility(View.VISIBLE);
		pullMarkedLyricImage.setVisibility(View.VISIBLE);
		editMarkedLyricImage.setVisibility(View.VISIBLE);
		markedLyricView.setBackgroundResource(R.drawable.frame_dash_line);
		// Left and right shortfalls are simply clamped to 0 and are not moved to the other side.
		remainLeftWidth -= operateImageSize;
		if (remainLeftWidth < 0) {
			remainLeftWidth = 0;
		}
		remainRightWidth -= operateImageSize;
		if (remainRightWidth < 0) {
			remainRightWidth = 0;
		}
		remainUpHeight -= operateImageSize;
		if (remainUpHeight < 0) {
			remainDownHeight += remainUpHeight;
			remainUpHeight = 0;
		}
		// A shortfall at the bottom is likewise taken from the top gap.
		remainDownHeight -= operateImageSize;
		if (remainDownHeight < 0) {
			remainUpHeight += remainDownHeight;
			remainDownHeight = 0;
		}
		adjustMarkedLyricLayout(remainLeftWidth, remainRightWidth, remainUpHeight, remainDownHeight);
	}
	
	// Reverses startEditMarkedLyric by adding one handle size to every gap, with no clamping,
	// after hiding the handles and clearing the dashed frame.
	private void stopEditMarkedLyric(){
		int remainLeftWidth, remainRightWidth, remainUpHeight, remainDownHeight;
		remainLeftWidth = operateMarkedLyricLayout.getLeft();
		remainRightWidth = filterImageLayout.getWidth() - operateMarkedLyricLayout.getRight();
		remainUpHeight = operateMarkedLyricLayout.getTop();
		remainDownHeight = filterImageLayout.getHeight() - operateMarkedLyricLayout.getBottom();
		editingMarkedLyric = false;
		closeMarkedLyricImage.setVisibility(View.GONE);
		pullMarkedLyricImage.setVisibility(View.GONE);
		editMarkedLyricImage.setVisibility(View.GONE);
		markedLyricView.setBackgroundResource(R.color.no);
		remainLeftWidth += operateImageSize;
		remainRightWidth += operateImageSize;
		remainUpHeight += operateImageSize;
		remainDownHeight += operateImageSize;
		adjustMarkedLyricLayout(remainLeftWidth, remainRightWidth, remainUpHeight, remainDownHeight);
	}
	
	// Copies the block's current position into its params. A drag moves the view with View.layout,
	// which the next layout pass would undo unless the new margins are kept.
	private void adjustMarkedLyricLayout(){
		adjustMarkedLyricLayout(false);
	}
	
	// With sizeChange true, the params are rebuilt so that only one vertical anchor is set: top
	// for a block above the middle of the image area, bottom for one below it.
	private void adjustMarkedLyricLayout(boolean sizeChange){
		if (sizeChange) {
			operateMarkedLyricLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (operateMarkedLyricLayout.getTop() < filterImageLayout.getHeight() / 2) {
				operateMarkedLyricLayoutParams.topMargin = operateMarkedLyricLayout.getTop();
			} else {
				operateMarkedLyricLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				operateMarkedLyricLayoutParams.bottomMargin = filterImageLayout.getHeight() - operateMarkedLyricLayout.getBottom();
			}
		} else {
			// Without sizeChange, both vertical margins are taken from the current position.
			operateMarkedLyricLayoutParams.topMargin = operateMarkedLyricLayout.getTop();
			operateMarkedLyricLayoutParams.bottomMargin = filterImageLayout.getHeight() - operateMarkedLyricLayout.getBottom();
		}
		// The horizontal margins are always taken from the current position.
		adjustMarkedLyricLayout(operateMarkedLyricLayout.getLeft(), filterImageLayout.getWidth() - operateMarkedLyricLayout.getRight());
	}
	
	// Reuses the stored top margin, e.g. for the pull handle, which changes only the width.
	private void adjustMarkedLyricLayout(int markedLyricLeft,int markedLyricRight){
		adjustMarkedLyricLayout(markedLyricLeft,markedLyricRight,operateMarkedLyricLayoutParams.topMargin);
	}
	
	// Reuses the stored bottom margin.
	private void adjustMarkedLyricLayout(int markedLyricLeft,int markedLyricRight,int markedLyricTop){
		adjustMarkedLyricLayout(markedLyricLeft,markedLyricRight,markedLyricTop,operateMarkedLyricLayoutParams.bottomMargin);
	}
	
	private void adjustMarkedLyricLayout(int markedLyricLeft,int markedLyricRight,int markedLyricTop,int markedLyricBottom){
		operateMarkedLyricLayoutParams.topMargin = markedLyricTop;
		operateMarkedLyricLayoutParams.leftMargin = markedLyricLeft;
		operateMarkedLyricLayoutParams.rightMargin = markedLyricRight;
		operateMarkedLyricLayoutParams.bottomMargin = markedLyricBottom;
		// Applying the params triggers a layout pass that places the block at these margins.
		operateMarkedLyricLayout.setLayoutParams(operateMarkedLyricLayoutParams);
	}
	
	// Moves the song name one handle size according to whether its touch layout is showing.
	private void adjustMusicDiarySongName(){
		adjustMusicDiarySongName(true, false);
	}
	
	// Reads the current gaps. Without a touch layout these gaps are reapplied as they are, which
	// keeps a dragged position.
	private void adjustMusicDiarySongName(boolean changeShowState,boolean resize){
		int leftMargin, rightMargin, topMargin, bottomMargin;
		leftMargin = musicDiarySongNameLayout.getLeft();
		rightMargin = filterImageLayout.getWidth() - musicDiarySongNameLayout.getRight();
		topMargin = musicDiarySongNameLayout.getTop();
		bottomMargin = filterImageLayout.getHeight() - musicDiarySongNameLayout.getBottom();
		if (haveSongNameTouchLayout) {
			// Builds a square box around the bitmap's longer side plus a handle on each side, e.g.
			// a 200x80 bitmap at left 300 with 86 px handles and a 1080 area gives left 214 and
			// right 1080 - 214 - 200 - 172 = 494.
			if (resize) {
				int length;
				if (songNameBitmap.getWidth() > songNameBitmap.getHeight()) {
					length = songNameBitmap.getWidth();
				} else {
					length = songNameBitmap.getHeight();
				}
				leftMargin -= operateImageSize;
				rightMargin = filterImageLayout.getWidth() - leftMargin
						- length - operateImageSize - operateImageSize;
				topMargin -= operateImageSize;
				bottomMargin = filterImageLayout.getHeight() - topMargin
						- length - operateImageSize - operateImageSize;
			} else {
				// A showing layout gives the handle room back, so each gap grows; otherwise each
				// gap shrinks by one handle size.
				if (changeShowState) {
					if (musicDiarySongNameTouchImageLayout.isShowing()) {
						leftMargin += operateImageSize;
						rightMargin += operateImageSize;
						topMargin += operateImageSize;
						bottomMargin += operateImageSize;
					} else {
						leftMargin -= operateImageSize;
						rightMargin -= operateImageSize;
						topMargin -= operateImageSize;
						bottomMargin -= operateImageSize;
					}
				}
			}
		}
		adjustMusicDiarySongName(leftMargin, rightMargin, topMargin, bottomMargin);
	}
	
	// Writes all four margins into the shared params and applies them.
	private void adjustMusicDiarySongName(int leftMargin,int rightMargin,int topMargin,int bottomMargin){
		musicDiarySongNameLayoutParams.leftMargin = leftMargin;
		musicDiarySongNameLayoutParams.rightMargin = rightMargin;
		musicDiarySongNameLayoutParams.topMargin = topMargin;
		musicDiarySongNameLayoutParams.bottomMargin = bottomMargin;
		musicDiarySongNameLayout.setLayoutParams(musicDiarySongNameLayoutParams);
	}
	
	// Rebuilds the params with only the left and top margins from the current position, so older
	// right and bottom margins do not limit the layout while it is being changed.
	public void clearMusicSongNameLayout(){
		musicDiarySongNameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		musicDiarySongNameLayoutParams.leftMargin = musicDiarySongNameLayout.getLeft();
		musicDiarySongNameLayoutParams.topMargin = musicDiarySongNameLayout.getTop();
		musicDiarySongNameLayout.setLayoutParams(musicDiarySongNameLayoutParams);
	}
	
	// Callback from OperateTouchImageLayoutInterface when a touch operation starts; it clears the
	// song name's right and bottom margins first.
	@Override
	public void operateBegin() {
		this.clearMusicSongNameLayout();
	}
	
	// Drags the song-name layout by the change in raw screen coordinates between events and keeps
	// it inside the image area it was built with.
	private class MusicDiarySongNameLayoutOnTouchListener implements View.OnTouchListener{
		
		private long lastDownTime,lastUpTime;
		private int lastX,lastY,layoutWidth,layoutHeight;
		
		public MusicDiarySongNameLayoutOnTouchListener(int layoutWidth,int layoutHeight){
			this.layoutWidth = layoutWidth;
			this.layoutHeight = layoutHeight;
		}
		
		/**
		 * Returns true for every event, which keeps the MOVE and UP events of the gesture coming
		 * to this listener.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int dx,dy,left,top,right,bottom;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastDownTime = System.currentTimeMillis();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			// On release, the dragged position is written into the layout params so a later layout
			// pass keeps it.
			case MotionEvent.ACTION_UP:
				lastUpTime = System.currentTimeMillis();
				adjustMusicDiarySongName();
				break;
			case MotionEvent.ACTION_MOVE:
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;
				
				left = v.getLeft() + dx;
				top = v.getTop() + dy;
				right = v.getRight() + dx;
				bottom = v.getBottom() + dy;
				
				// Clamping keeps the view's size, e.g. a 300 px wide view dragged to left 850 in a
				// 1080 area gets right 1080 and left 780.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				
				if (right > layoutWidth) {
					right = layoutWidth;
					left = right - v.getWidth();
				}
				
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				
				if (bottom > layoutHeight) {
					bottom = layoutHeight;
					top = bottom - v.getHeight();
				}
				
				// Moves the view right away; the params are updated only on ACTION_UP.
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			// Consuming the gesture also stops the touch from reaching the views underneath.
			return true;
		}
		
	}
	
	// Drags the lyric block within the image area; a quick tap without movement opens the edit
	// handles instead.
	@SuppressWarnings("unused")
	private class OperateMarkedLyricLayoutOnTouchListener implements View.OnTouchListener{
		
		private long lastDownTime,lastUpTime;
		private int lastDownX,lastDownY,lastX,lastY,layoutWidth,layoutHeight;
		
		public OperateMarkedLyricLayoutOnTouchListener(int width,int height){
			layoutWidth = width;
			layoutHeight = height;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int dx,dy,left,top,right,bottom,leftMaxX = 0,rightMaxX,topMaxY = 0,bottomMaxY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastDownTime = System.currentTimeMillis();
				lastDownX = lastX = (int) event.getRawX();
				lastDownY = lastY = (int) event.getRawY();
				break;
			// A tap counts only when CommonFunction judges both the press time and the distance
			// from the press point to be those of a single click.
			case MotionEvent.ACTION_UP:
				lastUpTime = System.currentTimeMillis();
				if (!editingMarkedLyric) {
					//判断是否为点击
					if (CommonFunction.isOneClick(lastUpTime,lastDownTime) && CommonFunction.isInClickDistance(event.getRawX(), lastDownX,
							event.getRawY(), lastDownY)) {
						//进入调整歌词截取状态
						startEditMarkedLyric();
						// After handles are opened, the position is not persisted here, because
						// startEditMarkedLyric has already set new margins.
						break;
					}
				}
				// Persists the dragged position into the params.
				adjustMarkedLyricLayout();
				break;
			case MotionEvent.ACTION_MOVE:
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;
				
				left = v.getLeft() + dx;
				top = v.getTop() + dy;
				right = v.getRight() + dx;
				bottom = v.getBottom() + dy;
				
				// The bounds are the edges of the image area: 0 to layoutWidth across and 0 to
				// layoutHeight down.
				leftMaxX = 0;
				rightMaxX = layoutWidth;
				topMaxY = 0;
				bottomMaxY = layoutHeight;
				
				if (left < leftMaxX) {
					left = leftMaxX;
					right = leftMaxX + v.getWidth();
				}
				
				if (right > rightMaxX) {
					right = rightMaxX;
					left = right - v.getWidth();
				}
				
				if (top < topMaxY) {
					top = topMaxY;
					bottom = topMaxY + v.getHeight();
				}
				
				if (bottom > bottomMaxY) {
					bottom = bottomMaxY;
					top = bottom - v.getHeight();
				}
				
				// The last point is updated every move, so each dx and dy is the change since the
				// previous event, not since the press.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				
				v.layout(left, top, right, bottom);
				break;
			}
			return true;
		}
		
	}
	
	// Changes only the lyric block's right margin while its pull handle is dragged sideways, which
	// widens or narrows the block.
	private class PullEditMarkedLyricLayoutOnTouchListener implements View.OnTouchListener{
		
		private int lastX,layoutWidth;
		
		public PullEditMarkedLyricLayoutOnTouchListener(int width){
			layoutWidth = width;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int dx,rightMargin;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				adjustMarkedLyricLayout();
				break;
			case MotionEvent.ACTION_MOVE:
				dx = (int) event.getRawX() - lastX;
				// e.g. with layoutWidth 1080, the block's right edge at 900 and dx -20, the new
				// right margin is 1080 - 900 + 20 = 200.
				rightMargin = layoutWidth - operateMarkedLyricLayout.getRight() - dx;
				// Dragging left narrows the block, but only while it is wider than
				// markedLryicMinWidthPercentage of the screen width.
				if (dx < 0) {
					//说明要缩小marked歌词显示大小
					if (operateMarkedLyricLayout.getWidth() > (int) (width * markedLryicMinWidthPercentage)) {
						adjustMarkedLyricLayout(operateMarkedLyricLayout.getLeft(), rightMargin);
					}
				} else {
					//说明要增大marked歌词显示大小
					if (rightMargin < 0) {
						// Dragging right widens the block up to the right edge of the image area,
						// so the margin is kept at 0 or more.
						rightMargin = 0;
					}
					adjustMarkedLyricLayout(operateMarkedLyricLayout.getLeft(), rightMargin);
				}
				// Stored after each move so that dx stays relative to the previous event.
				lastX = (int) event.getRawX();
				break;
			}
			return true;
		}
		
	}
	
}
