/*
 * Lets the user finish a music diary entry. It shows the combined bitmap stored under
 * "CombineBitmap", a comment box, a toggle for the singer-name tag, a three-category tag picker,
 * and share toggles for Sina Weibo, QZone and WeChat Moments. Results of upload, authorization and
 * sharing arrive through the interface callbacks and the static notify methods, and most of these
 * post a message code to the handler. When a release succeeds, the handler queues the chosen
 * platforms in platformIdList. Each later authorize or share outcome calls sharePlatform to take
 * the next one, and when the queue is empty this activity and EditDiaryMusicActivity both close.
 */
package com.telrenix.Control.Music.Diary.Release;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telrenix.Control.Music.Diary.Edit.EditDiaryMusicActivity;
import com.telrenix.R;
import com.telrenix.Tool.Adpater.SongTag.SongTypeTagAdapter;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixPlatformActionListener;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;
import com.telrenix.Tool.Interface.UploadFileInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class ReleaseDiaryMusicActivity extends BaseActivity implements ThirdPlatformInterface,
		UploadFileInterface {

	/**
	 * Static route used by the notify methods and by the handler's authorizeSuccess case. onResume
	 * sets it and releaseMemory clears it, and every caller first checks it with
	 * CommonFunction.isActivityEnable.
	 */
	private static ReleaseDiaryMusicActivity instance;

	// 歌曲标签类型
	private final int songLanguageTag = 0, songGenreTag = 1, songYearTag = 2;
	// UI Text
	private TextView titleView, releaseText, showSingerTagText, singerTagView, continueAddTagText,
			songLanguageText, songGenreText, songYearText;
	/**
	 * Indexed by songLanguageTag, songGenreTag and songYearTag (0, 1, 2), so the array order built
	 * in initData must match those constants. The same holds for songTypeTagLayout.
	 */
	private TextView[] songTypeTagTextGroup;
	// UI ImageView
	private ImageView backImage, releaseMusicDiaryImageView, showSingerTagImage, tagImage,
			closeSingerTagImage, shareImage, sinaImage, qzoneImage, wechatImage;
	// UI EditText
	private EditText commentEditText;
	// UI RelativeLayout
	private RelativeLayout titleLayout, backLayout, releaseLayout, sayMoreLayout, singerLayout,
			tagLayout, tagOperateLayout, continueAddTagLayout, songLanguageTagLayout,
			songGenreTagLayout, songYearTagLayout, shareLayout;
	private RelativeLayout[] songTypeTagLayout;
	// UI LinearLayout
	private LinearLayout releaseInformationLayout, tagCategoryLayout;
	// UI ListView
	private ListView continueAddTagListView;
	// UI View
	private View paddingView;
	// 发布音乐日记相关
	private Bitmap releaseImage;
	/**
	 * Width divided by height of releaseImage; an 800x400 bitmap gives 2.0, a 400x800 bitmap gives
	 * 0.5.
	 */
	private float imageScale;

	// 第三方平台分享相关
	private Platform sharePlatform;
	private TelreNixPlatformActionListener platformActionListener;
	/**
	 * Queue of platform ids still to share to; sharePlatform reads the head and then removes it.
	 */
	private ArrayList<Integer> platformIdList;
	/**
	 * chooseSharePlatformNumber tracks how many share toggles are on; chooseTypeTag is the index
	 * of the highlighted tag category and starts at 0.
	 */
	private int platformId, chooseSharePlatformNumber, chooseTypeTag;
	/**
	 * Created once in initData, so each uploadFileSuccess call appends to the same builder.
	 */
	private StringBuilder sharePlatformWhenReleaseBuilder;
	/**
	 * The share flags start false as field defaults. initData flips WeChat once, so WeChat begins
	 * selected and the other two do not.
	 */
	private boolean shareSina, shareQzone, shareWechat, showSingerTag, continueAddTag;
	// 歌曲类型List
	private SongTypeTagAdapter songLanguageTagAdapter, songGenreTagAdapter, songYearTagAdapter;
	/**
	 * Row count that initData multiplies by 0.072 of the screen height to size the tag list.
	 */
	private int songTypeListLength;

	// 接收子线程消息更新UI
	private BaseHandler handler;

	// 发布音乐日记成功
	private final int releaseMusicDiarySuccess = 0;
	// 发布音乐日记失败
	private final int releaseMusicDiaryFail = 1;
	// 授权成功
	private final int authorizeSuccess = 2;
	// 授权失败
	private final int authorizeFail = 3;
	// 取消操作
	private final int cancelAction = 4;
	// 分享成功
	private final int shareSuccess = 5;
	// 分享失败
	private final int shareFail = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData reads the artist from Variable.editVoiceMusic, so without it the activity
		// finishes and init never gets the layout.
		if (Variable.editVoiceMusic == null)
			finish();
		else
			init(R.layout.activity_release_music_diary);
	}

	/**
	 * Every view that initView and initData touch is bound here. Some ids differ from the field
	 * names: singerLayout is musicArtistLayout and songLanguageText is musicLanguageText.
	 */
	@Override
	protected void bindView() {
		// UI EditText
		commentEditText = (EditText) findViewById(R.id.commentEditText);
		// UI TextView
		titleView = (TextView) findViewById(R.id.titleView);
		releaseText = (TextView) findViewById(R.id.releaseText);
		showSingerTagText = (TextView) findViewById(R.id.showSingerTagText);
		singerTagView = (TextView) findViewById(R.id.singerTagView);
		continueAddTagText = (TextView) findViewById(R.id.continueAddTagText);
		songLanguageText = (TextView) findViewById(R.id.musicLanguageText);
		songGenreText = (TextView) findViewById(R.id.musicGenreText);
		songYearText = (TextView) findViewById(R.id.musicYearText);
		// UI ImageView
		backImage = (ImageView) findViewById(R.id.backImage);
		releaseMusicDiaryImageView = (ImageView) findViewById(R.id.releaseImageView);
		showSingerTagImage = (ImageView) findViewById(R.id.showSingerTagImage);
		tagImage = (ImageView) findViewById(R.id.tagImage);
		closeSingerTagImage = (ImageView) findViewById(R.id.closeSingerTagImage);
		shareImage = (ImageView) findViewById(R.id.shareImage);
		sinaImage = (ImageView) findViewById(R.id.sinaImage);
		qzoneImage = (ImageView) findViewById(R.id.qzoneImage);
		wechatImage = (ImageView) findViewById(R.id.wechatImage);
		// UI Layout
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		releaseLayout = (RelativeLayout) findViewById(R.id.releaseLayout);
		sayMoreLayout = (RelativeLayout) findViewById(R.id.sayMoreLayout);
		singerLayout = (RelativeLayout) findViewById(R.id.musicArtistLayout);
		tagLayout = (RelativeLayout) findViewById(R.id.tagLayout);
		tagOperateLayout = (RelativeLayout) findViewById(R.id.tagOperateLayout);
		continueAddTagLayout = (RelativeLayout) findViewById(R.id.continueAddTagLayout);
		songLanguageTagLayout = (RelativeLayout) findViewById(R.id.songLanguageTagLayout);
		songGenreTagLayout = (RelativeLayout) findViewById(R.id.songGenreTagLayout);
		songYearTagLayout = (RelativeLayout) findViewById(R.id.songYearTagLayout);
		shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		releaseInformationLayout = (LinearLayout) findViewById(R.id.releaseInformationLayout);
		tagCategoryLayout = (LinearLayout) findViewById(R.id.tagCategoryLayout);
		continueAddTagListView = (ListView) findViewById(R.id.continueAddTagListView);
		paddingView = findViewById(R.id.paddingView);
	}

	/**
	 * Sizes come from the width and height fields, not from the XML. With a 1080x1920 screen, the
	 * title bar is (int)(1920*0.072)=138 px tall and the back icon is (int)(1080*0.09)=97 px
	 * square.
	 */
	@Override
	protected void initView() {
		// 根据屏幕宽度和高度设置主界面UI
		titleLayout.getLayoutParams().width = width;
		titleLayout.getLayoutParams().height = (int) (height * 0.072);
		backLayout.getLayoutParams().width = (int) (width * 0.16);
		backImage.getLayoutParams().width = (int) (width * 0.09);
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;
		releaseLayout.getLayoutParams().width = (int) (width * 0.2);
		releaseLayout.getLayoutParams().height = (int) (height * 0.072);
		sayMoreLayout.getLayoutParams().width = (int) (width * 0.95);
		((RelativeLayout.LayoutParams) sayMoreLayout.getLayoutParams()).topMargin = (int) (height * 0.025);
		// The height is derived from screen width, not height, so it scales with the 0.42-width
		// image placed inside it.
		releaseInformationLayout.getLayoutParams().height = (int) (width * 0.48);
		singerLayout.getLayoutParams().height = (int) (height * 0.072);
		((RelativeLayout.LayoutParams) singerLayout.getLayoutParams()).topMargin = (int) (height * 0.03);
		// The tag row and the share row copy the singer row's height and top margin so all three
		// rows line up.
		tagOperateLayout.getLayoutParams().height = singerLayout.getLayoutParams().height;
		tagCategoryLayout.getLayoutParams().height = (int) (height * 0.064);
		((RelativeLayout.LayoutParams) tagLayout.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) singerLayout
				.getLayoutParams()).topMargin;
		shareLayout.getLayoutParams().height = singerLayout.getLayoutParams().height;
		((RelativeLayout.LayoutParams) shareLayout.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) singerLayout
				.getLayoutParams()).topMargin;
		// The image box starts as a square of 42% of the width, 453 px on a 1080-wide screen;
		// initReleaseMusicDiaryImage later shrinks one side.
		releaseMusicDiaryImageView.getLayoutParams().width = (int) (width * 0.42);
		releaseMusicDiaryImageView.getLayoutParams().height = releaseMusicDiaryImageView
				.getLayoutParams().width;
		// Read before initReleaseMusicDiaryImage runs, so the comment box keeps the full square
		// size even when the image is narrowed.
		commentEditText.getLayoutParams().width = releaseMusicDiaryImageView.getLayoutParams().width;
		commentEditText.getLayoutParams().height = releaseMusicDiaryImageView.getLayoutParams().height;
		showSingerTagImage.getLayoutParams().width = (int) (width * 0.048);
		showSingerTagImage.getLayoutParams().height = showSingerTagImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) showSingerTagImage.getLayoutParams()).leftMargin = (int) (width * 0.032);
		((RelativeLayout.LayoutParams) showSingerTagImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin;
		tagImage.getLayoutParams().width = showSingerTagImage.getLayoutParams().width;
		tagImage.getLayoutParams().height = showSingerTagImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) tagImage.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) tagImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin;
		// The top and left margins are computed, while the bottom and right margins copy whatever
		// margins the image view has from the layout.
		closeSingerTagImage.getLayoutParams().width = (int) (width * 0.03);
		closeSingerTagImage.getLayoutParams().height = closeSingerTagImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) closeSingerTagImage.getLayoutParams()).topMargin = (int) (width * 0.02);
		((RelativeLayout.LayoutParams) closeSingerTagImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) releaseMusicDiaryImageView
				.getLayoutParams()).topMargin;
		((RelativeLayout.LayoutParams) closeSingerTagImage.getLayoutParams()).leftMargin = (int) (width * 0.01);
		((RelativeLayout.LayoutParams) closeSingerTagImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) releaseMusicDiaryImageView
				.getLayoutParams()).leftMargin;

		((RelativeLayout.LayoutParams) tagCategoryLayout.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) tagCategoryLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) continueAddTagListView.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) continueAddTagListView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin;
		shareImage.getLayoutParams().width = showSingerTagImage.getLayoutParams().width;
		shareImage.getLayoutParams().height = showSingerTagImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) shareImage.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin;
		// On a 1080-wide screen the icons are (int)(1080*0.072)=77 px and each left margin is
		// 2*(int)(1080*0.032)=2*34=68 px.
		sinaImage.getLayoutParams().width = (int) (width * 0.072);
		sinaImage.getLayoutParams().height = sinaImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) sinaImage.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin * 2;
		qzoneImage.getLayoutParams().width = sinaImage.getLayoutParams().width;
		qzoneImage.getLayoutParams().height = sinaImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) qzoneImage.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin * 2;
		wechatImage.getLayoutParams().width = sinaImage.getLayoutParams().width;
		wechatImage.getLayoutParams().height = sinaImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) wechatImage.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) showSingerTagImage
				.getLayoutParams()).leftMargin * 2;
		paddingView.getLayoutParams().height = (int) (height * 0.1);

		// 设置主界面字体
		titleView.setTextSize(20);
		// setTextSize(float) takes scaled pixels, so these sizes follow the system font scale.
		releaseText.setTextSize(15);
		commentEditText.setTextSize(12.5f);
		showSingerTagText.setTextSize(16);
		singerTagView.setTextSize(16);
		continueAddTagText.setTextSize(16);
		songLanguageText.setTextSize(15);
		songGenreText.setTextSize(15);
		songYearText.setTextSize(15);
	}

	/**
	 * Order matters here. platformIdList, the builder and the tag arrays must exist before the
	 * handler can fire, and the share toggle needs the views bound in bindView.
	 */
	@Override
	protected void initData() {
		activityId = 82;
		titleView.setText(R.string.say_more);
		showSingerTag = true;
		continueAddTag = false;
		sharePlatformWhenReleaseBuilder = new StringBuilder();
		songTypeTagTextGroup = new TextView[] { songLanguageText, songGenreText, songYearText };
		songTypeTagLayout = new RelativeLayout[] { songLanguageTagLayout, songGenreTagLayout,
				songYearTagLayout };
		platformIdList = new ArrayList<>();
		progressDialog.setMessage("正在发布音乐日记...");
		platformActionListener = new TelreNixPlatformActionListener(this);
		chooseSharePlatformNumber = 0;
		chooseTypeTag = 0;
		// Each tag row is given 7.2% of the screen height; 5 rows on a 1920 px screen give
		// (int)(1920*5*0.072)=691 px.
		continueAddTagListView.getLayoutParams().height = (int) (height * songTypeListLength * 0.072);
		showSingerTagText.setText("显示\"歌手名\"");
		// Flips shareWechat from false to true, so chooseSharePlatformNumber goes from 0 to 1.
		switchShareWechatState();
		continueAddTagListView.setAdapter(songLanguageTagAdapter);
		// With no bitmap stored under this key the activity finishes; otherwise the artist name is
		// shown and the image is fitted into its box.
		releaseImage = ImageFunction.GetBitmap("CombineBitmap");
		if (releaseImage == null)
			// 出现异常
			finish();
		else {
			singerTagView.setText(Variable.editVoiceMusic.getArtistName());
			releaseMusicDiaryImageView.setImageBitmap(releaseImage);
			initReleaseMusicDiaryImage();
		}
		// Every message dismisses the progress dialog first, including the one that ends the
		// dialog release() opened.
		handler = new BaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				switch (msg.what) {
					// Any final outcome for one platform, whether success, failure or cancel,
					// moves on to the next queued platform.
					case shareSuccess:
					case shareFail:
					case cancelAction:
					case authorizeFail:
						sharePlatform();
						break;
					// Uses platformId saved by the share method that started this authorization.
					// sharePlatform runs right after the hand-off, and any share result posted
					// later calls sharePlatform again.
					case authorizeSuccess:
						ThirdPlatformFunction.ManualShareMusic(platformId, Variable.editVoiceMusic,
								instance);
						sharePlatform();
						break;
					// Only a toast is shown; the queue stays empty and the activity stays open.
					case releaseMusicDiaryFail:
						application.showToast("发布失败,请检查您的网络连接", "ReleaseMusicDiaryActivity");
						break;
					// Queue order is Sina, QZone, then WeChat. With Sina and WeChat on, the list
					// becomes [SinaWeiboId, WeChatMomentsId]; with none on, sharePlatform closes
					// the screens at once.
					case releaseMusicDiarySuccess:
						application.showToast("发布成功", "ReleaseMusicDiaryActivity");
						if (shareSina)
							platformIdList.add(ThirdPlatformData.SinaWeiboId);
						if (shareQzone)
							platformIdList.add(ThirdPlatformData.QZoneId);
						if (shareWechat)
							platformIdList.add(ThirdPlatformData.WeChatMomentsId);
						sharePlatform();
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Fits the bitmap inside the square box while keeping its aspect ratio. For a 453 px box, an
	 * 800x400 image (scale 2.0) gets height 226, and a 400x800 image (scale 0.5) gets width 226.
	 */
	private void initReleaseMusicDiaryImage() {
		imageScale = (float) releaseImage.getWidth() / releaseImage.getHeight();
		if (imageScale > 1)
			releaseMusicDiaryImageView.getLayoutParams().height = (int) (releaseMusicDiaryImageView
					.getLayoutParams().width / imageScale);
		else
			releaseMusicDiaryImageView.getLayoutParams().width = (int) (releaseMusicDiaryImageView
					.getLayoutParams().width * imageScale);
		// Set again after the layout params change so the view shows the bitmap at its new size.
		releaseMusicDiaryImageView.setImageBitmap(releaseImage);
	}

	/**
	 * Handles one queued platform per call, and each later handler message triggers the next call.
	 * An empty queue means every share is done.
	 */
	private synchronized void sharePlatform() {
		if (platformIdList.size() > 0) {
			// The ids SinaWeiboId, QZoneId and WeChatMomentsId must match the values queued in the
			// releaseMusicDiarySuccess case and the indexes used with ThirdPlatformData.platform in
			// shareSina, shareQzone and shareWechat.
			switch (platformIdList.get(0)) {
				case ThirdPlatformData.SinaWeiboId:
					shareSina();
					break;
				case ThirdPlatformData.QZoneId:
					shareQzone();
					break;
				case ThirdPlatformData.WeChatMomentsId:
					shareWechat();
					break;
				default:
					break;
			}
			// The head is removed after its share method returns. Messages to the handler are
			// handled one at a time and this runs from handleMessage, so the next result message
			// sees the following platform at the head. Unknown ids fall to default and are simply
			// dropped.
			platformIdList.remove(0);
		}
		else {
			// Closes the editor screen as well as this one, so the user returns past both.
			EditDiaryMusicActivity.quit();
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so the static callbacks reach the currently visible instance.
		instance = this;
	}

	@Override
	public void releaseMemory() {
		super.releaseMemory();
		// Clears the static reference so the notify methods no longer reach this activity through
		// it.
		instance = null;
	}

	/**
	 * 发布歌曲
	 */
	public void release(View v) {
		// The handler dismisses this dialog when any message next arrives.
		progressDialog.show();
	}

	/**
	 * 选择要分享的第三方平台
	 */
	public void chooseSharePlatform(View v) {
		// Maps each share row's view id to its toggle; other ids are ignored.
		switch (v.getId()) {
			case R.id.shareWechatLayout:
				switchShareWechatState();
				break;
			case R.id.shareSinaLayout:
				switchShareSinaState();
				break;
			case R.id.shareQZoneLayout:
				switchShareQZoneState();
				break;
			default:
				break;
		}
	}

	private void switchShareImageState() {
		// Counts of 0 and 1 both set the share drawable; any other count leaves the icon as it is.
		switch (chooseSharePlatformNumber) {
			case 0:
				shareImage.setImageResource(R.drawable.share);
				break;
			case 1:
				shareImage.setImageResource(R.drawable.share);
				break;
			default:
				break;
		}
	}

	/**
	 * Each share toggle flips its flag, swaps the icon, and moves chooseSharePlatformNumber by
	 * one. Starting from WeChat on (1), tapping Sina gives 2 and tapping WeChat then gives 1.
	 */
	private void switchShareWechatState() {
		if (shareWechat) {
			shareWechat = false;
			wechatImage.setImageResource(R.drawable.share_wechat_normal);
			chooseSharePlatformNumber--;
		}
		else {
			shareWechat = true;
			wechatImage.setImageResource(R.drawable.share_wechat_chosen);
			chooseSharePlatformNumber++;
		}
		switchShareImageState();
	}

	private void switchShareSinaState() {
		if (shareSina) {
			shareSina = false;
			sinaImage.setImageResource(R.drawable.share_sina_normal);
			chooseSharePlatformNumber--;
		}
		else {
			shareSina = true;
			sinaImage.setImageResource(R.drawable.share_sina_chosen);
			chooseSharePlatformNumber++;
		}
		switchShareImageState();
	}

	private void switchShareQZoneState() {
		if (shareQzone) {
			shareQzone = false;
			qzoneImage.setImageResource(R.drawable.share_qzone_normal);
			chooseSharePlatformNumber--;
		}
		else {
			shareQzone = true;
			qzoneImage.setImageResource(R.drawable.share_qzone_chosen);
			chooseSharePlatformNumber++;
		}
		switchShareImageState();
	}

	/**
	 * 舍弃"歌手名"
	 */
	public void closeSingerTag(View v) {
		// Unlike switchShowSingerTag this only hides the tag; the switch row can show it again.
		showSingerTag = false;
		singerTagView.setVisibility(View.GONE);
		closeSingerTagImage.setVisibility(View.GONE);
		showSingerTagText.setText("不显示\"歌手名\"");
	}

	/**
	 * 显示/隐藏"歌手名"
	 */
	public void switchShowSingerTag(View v) {
		if (showSingerTag) {
			showSingerTag = false;
			singerTagView.setVisibility(View.GONE);
			closeSingerTagImage.setVisibility(View.GONE);
			showSingerTagText.setText("不显示\"歌手名\"");
		}
		else {
			showSingerTag = true;
			singerTagView.setVisibility(View.VISIBLE);
			closeSingerTagImage.setVisibility(View.VISIBLE);
			showSingerTagText.setText("显示\"歌手名\"");
		}
	}

	/**
	 * 编辑标签
	 */
	public void continueAddTag(View v) {
		// Shows or hides the tag editor panel, driven by the continueAddTag flag.
		if (continueAddTag) {
			continueAddTag = false;
			continueAddTagLayout.setVisibility(View.GONE);
		}
		else {
			continueAddTag = true;
			continueAddTagLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换标签类型
	 */
	public void switchTagType(View v) {
		// Maps the tapped category layout to a tag constant for the int overload below.
		switch (v.getId()) {
			case R.id.songLanguageTagLayout:
				switchTagType(songLanguageTag);
				break;
			case R.id.songGenreTagLayout:
				switchTagType(songGenreTag);
				break;
			case R.id.songYearTagLayout:
				switchTagType(songYearTag);
				break;
			default:
				break;
		}
	}

	private void switchTagType(int tagType) {
		// Tapping the category already selected does nothing. tagType must be 0 to 2 because it
		// indexes the three-element arrays, and the old selection is reset before the new one is
		// highlighted.
		if (chooseTypeTag != tagType) {
			songTypeTagTextGroup[chooseTypeTag].setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_gray));
			songTypeTagLayout[chooseTypeTag].setBackgroundColor(CommonFunction.getColorByResourceId(R.color.no));
			switch (tagType) {
				case songLanguageTag:
					continueAddTagListView.setAdapter(songLanguageTagAdapter);
					break;
				case songGenreTag:
					continueAddTagListView.setAdapter(songGenreTagAdapter);
					break;
				case songYearTag:
					continueAddTagListView.setAdapter(songYearTagAdapter);
					break;
				default:
					break;
			}
			songTypeTagTextGroup[tagType].setTextColor(CommonFunction.getColorByResourceId(R.color.white));
			songTypeTagLayout[tagType].setBackgroundColor(CommonFunction.getColorByResourceId(R.color.theme));
			// Recorded last so the next switch knows which category to un-highlight.
			chooseTypeTag = tagType;
		}
	}

	/**
	 * 第三方平台分享
	 */
	// 新浪微博
	private void shareSina() {
		// Stored so the handler's authorizeSuccess case shares to the same platform; each share
		// method overwrites it.
		platformId = ThirdPlatformData.SinaWeiboId;
		Platform sinaMicroBlog = ShareSDK.getPlatform(this, ThirdPlatformData.GetPlatform(platformId));
		authorize(sinaMicroBlog);
	}

	// Qzone
	private void shareQzone() {
		platformId = ThirdPlatformData.QZoneId;
		Platform qZone = ShareSDK.getPlatform(this, ThirdPlatformData.GetPlatform(platformId));
		authorize(qZone);
	}

	// Wechat
	private void shareWechat() {
		platformId = ThirdPlatformData.WeChatMomentsId;
		Platform weChat = ShareSDK.getPlatform(this, ThirdPlatformData.GetPlatform(platformId));
		authorize(weChat);
	}

	private void authorize(Platform platform) {
		// The listener was built with this activity, so the outcome of showUser comes back through
		// the ThirdPlatformInterface callbacks below.
		platform.setPlatformActionListener(platformActionListener);
		platform.showUser(null);
	}

	private void releaseMusicDiarySuccess() {
		// Posts the code so the UI work runs in the handler rather than on the caller's thread.
		Message.obtain(handler, releaseMusicDiarySuccess).sendToTarget();
	}

	/**
	 * Static entry for code that has no reference to the activity; it is ignored when the instance
	 * check fails.
	 */
	public static void notifyReleaseDiaryMusicSuccess() {
		if (CommonFunction.isActivityEnable(instance))
			instance.releaseMusicDiarySuccess();
	}

	private void releaseMusicDiaryFail() {
		Message.obtain(handler, releaseMusicDiaryFail).sendToTarget();
	}

	/**
	 * Same as the success path, but posts the failure code, which shows a toast.
	 */
	public static void notifyReleaseDiaryMusicFail() {
		if (CommonFunction.isActivityEnable(instance))
			instance.releaseMusicDiaryFail();
	}

	/**
	 * 授权成功
	 */
	@Override
	public void authorizeSuccess(Platform platform, HashMap<String, Object> informationMap) {
		// Stored before the instance check, so the platform is kept even when no message is
		// posted.
		sharePlatform = platform;
		if (CommonFunction.isActivityEnable(instance))
			Message.obtain(handler, authorizeSuccess).sendToTarget();
	}

	@Override
	public void authorizeFail(String failMessage) {
		// Each interface callback posts its matching code; all except authorizeSuccess only
		// advance the share queue.
		if (CommonFunction.isActivityEnable(instance))
			Message.obtain(handler, authorizeFail).sendToTarget();
	}

	@Override
	public void cancelAction(String cancelMessage) {
		if (CommonFunction.isActivityEnable(instance))
			Message.obtain(handler, cancelAction).sendToTarget();
	}

	@Override
	public void shareSuccess() {
		if (CommonFunction.isActivityEnable(instance))
			Message.obtain(handler, shareSuccess).sendToTarget();
	}

	@Override
	public void shareFail(String failMessage) {
		if (CommonFunction.isActivityEnable(instance))
			Message.obtain(handler, shareFail).sendToTarget();
	}

	/**
	 * Posts nothing, so this event does not advance the share queue.
	 */
	@Override
	public void followingUserSuccess() {
	}

	@Override
	public void uploadFileSuccess(int uploadFileType, int fileId, String fileUrl) {
		// Builds a comma list of the chosen platforms. Sina with WeChat gives "Sina,WeChat"; Sina
		// alone gives "Sina,", trimmed to "Sina"; nothing chosen gives "".
		if (CommonFunction.isActivityEnable(instance)) {
			if (shareSina) {
				sharePlatformWhenReleaseBuilder.append("Sina");
				sharePlatformWhenReleaseBuilder.append(",");
			}
			if (shareQzone) {
				sharePlatformWhenReleaseBuilder.append("QZone");
				sharePlatformWhenReleaseBuilder.append(",");
			}
			if (shareWechat)
				sharePlatformWhenReleaseBuilder.append("WeChat");
			String sharePlatformWhenRelease = sharePlatformWhenReleaseBuilder.toString();
			if (sharePlatformWhenRelease.endsWith(","))
				sharePlatformWhenRelease = sharePlatformWhenRelease.substring(0, sharePlatformWhenRelease.length() - 1);
			// The chosen tags from all three categories are joined only when all three adapters
			// exist.
			if (songLanguageTagAdapter != null && songGenreTagAdapter != null
					&& songYearTagAdapter != null) {
				String s = songLanguageTagAdapter.getChooseSongTypeList()
						+ songGenreTagAdapter.getChooseSongTypeList()
						+ songYearTagAdapter.getChooseSongTypeList();
			}
			if (showSingerTag) {

			}
		}
	}

	@Override
	public void uploadFileFail(int uploadFileType, String failMessage) {
		// Goes through the static notify method, so the same instance check applies before the
		// failure toast.
		notifyReleaseDiaryMusicFail();
	}

}
