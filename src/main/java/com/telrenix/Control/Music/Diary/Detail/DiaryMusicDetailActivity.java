/*
 * Shows the detail screen for the music diary held in Variable.detailVoiceMusic. The screen has
 * the publisher's photo and name, the diary image, a play button that swaps for a spinning
 * indicator, and a comment list, and an option dialog offers share, download and delete. onCreate
 * closes the screen at once when no diary is set. Otherwise the bound views are sized from the
 * screen width and height, and initData fills the user area and the play state. Each onResume
 * reloads the image, release state and comments and stores the activity in the static instance
 * that getInstance returns. beginUIOperate redraws parts of the screen by notification type, and
 * share failures are routed back into it.
 */
package com.telrenix.Control.Music.Diary.Detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Control.Music.Diary.Edit.EditDiaryMusicActivity;
import com.telrenix.Control.User.HomepageActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.RippleAnimationData;
import com.telrenix.Tool.Dialog.OptionDialog;
import com.telrenix.Tool.Dialog.ShareDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener for ShareDialog and OptionDialog, passing itself as both constructor
 * arguments. ThirdPlatformInterface delivers share results and OptionInterface delivers the chosen
 * menu index.
 */
public class DiaryMusicDetailActivity extends BaseActivity implements ThirdPlatformInterface, OptionInterface{
    /*********************************变量定义****************************************/

    //Activity
    private static DiaryMusicDetailActivity instance;//实例

    /**
     * Set only when the diary belongs to another user, from the Variable.userSparseArray cache or
     * else from GetSimpleSongFriend. showUserPhoto dereferences it in that case, so it must be
     * filled first.
     */
    private BaseUser songFriend;//乐曲好友
    /**
     * Compared with the logged-in user's id to choose between the owner branch and the other-user
     * branch.
     */
    private int userId;//乐曲发布者
    /**
     * Keeps its default false until showMusicDiaryDetailState sets it to true from onResume, so
     * the check in initData always sees false.
     */
    private boolean isRelease;//是否发布

    //布局控件
    private View shadowView;//阴影
    private View helpScrollView;//辅助滚动
    private RelativeLayout titleLayout;//标题布局
    private RelativeLayout backLayout;//返回布局
    private ImageView backImage;//返回图片
    private ImageView moreOperateImage;//更多操作图片
    private RelativeLayout musicDiaryDetailLayout;//乐曲日记详情布局
    private RelativeLayout userInformationLayout;//用户信息布局
    private MaterialImageView userPhotoView;//用户头像显示
    private TextView userNicknameView;//用户昵称显示
    private MaterialImageView editMusicDiaryImage;//编辑乐曲日记图片
    private RelativeLayout musicDiaryImageLayout;//歌曲日记图片布局
    private ImageView musicDiaryImageView;//歌曲日记图片显示
    private RelativeLayout playLayout;//播放布局
    private ImageView playImage;//播放图片
    private ImageView playingImage;//播放中图片
    private TextView musicDiarySongNameView;//乐曲日记歌曲名字显示
    private TextView markedLyricView;//乐曲日记标记歌词显示
    private TextView commentView;//评论显示
    private LinearLayout musicDiaryStateLayout;//状态布局
    private TextView collectTimeView;//收藏时间显示
    private ImageView heardByOtherImage;//被听图片
    private TextView heardByOtherNumberView;//被听数量显示
    private RelativeLayout collectedByOtherLayout;//被收藏布局
    private ImageView collectedByOtherImage;//收藏图片
    private TextView collectedByOtherNumberView;//收藏数量显示
    private TextView titleView;//标题（导航信息）
    private PullToRefreshListView musicDiaryCommentListView;//乐曲日记评论列表显示

    private ArrayList<TelreNixFriend> musicDiaryCommentList;//乐曲日记评论列表
    private DiaryMusicCommentAdapter musicDiaryCommentAdapter;//乐曲日记评论适配器

    /**
     * Compared with Variable.playingMusicType. The indicator follows playback only when both the
     * type and the exact music object match.
     */
    private int musicType;//乐曲类别
    private int position;//位置

    /**
     * One rotation object, reused each time the indicator is shown again; its duration sets the
     * spin speed.
     */
    private RotateAnimation playingAnimation;//播放中旋转动画

    /**
     * Built once in initPullListViewOnTouchListener. The image params object is then reused and
     * resized on every showMusicDiaryImage.
     */
    private RelativeLayout.LayoutParams musicDiaryDetailLayoutParams;//乐曲日记详情布局参数
    private RelativeLayout.LayoutParams musicDiaryImageLayoutParmas;//乐曲日记图片布局参数
    private RelativeLayout.LayoutParams commentListViewLayoutParams;//评论列表布局参数

    /**
     * Pixel heights that resetPullListViewOnTouchListener adds up into
     * musicDiaryInformationLayoutHeight.
     */
    private int titleLayoutHeight;//标题布局高度
    private int userInformationLayoutHeight;//用户信息布局高度
    private int musicDiaryInformationLayoutHeight;//乐曲日记信息布局高度
    private int musicDiaryStateLayoutHeight;//乐曲日记状态布局高度

    //乐曲日记照片
    private Bitmap musicDiaryImage;//照片显示

    //选项对话框
    private OptionDialog optionDialog;

    /**
     * The positions of the labels in operateOption that chooseOption switches on. The two-label
     * array used for other users has no position 2.
     */
    private final int shareOperateOption = 0, downloadOperateOption = 1, deleteOperateOption = 2;//传递的操作类型
    /**
     * Owner's labels; showMusicDiaryCommentUserInformation replaces it with share and download
     * only for other users.
     */
    private String[] operateOption = {"分享", "下载", "删除"};//操作选项

    /**
     * Ensures the first global-layout pass after the comment is shown recomputes the height, and
     * only that pass.
     */
    private boolean initComment;//初始化评论

    /*********************************生命周期****************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
		//基本初始化
		super.onCreate(savedInstanceState);

		//如果详细乐曲为空，则直接销毁界面
		if (Variable.detailVoiceMusic == null) {
			// Closing here skips view setup, because every later step dereferences
			// detailVoiceMusic.
			finish();
		} else {//否则初始化界面
			init(R.layout.activity_music_diary_detail);
		}
    }

    /**
     * 绑定布局
     */
    protected void bindView() {
		//文本显示
		titleView = (TextView) findViewById(R.id.titleView);
		collectTimeView = (TextView) findViewById(R.id.collectTimeView);
		userNicknameView = (TextView) findViewById(R.id.nicknameView);
		markedLyricView = (TextView) findViewById(R.id.markedLyricView);
		musicDiarySongNameView = (TextView) findViewById(R.id.musicDiarySongNameView);
		commentView = (TextView) findViewById(R.id.commentView);
		heardByOtherNumberView = (TextView) findViewById(R.id.heardByOtherNumberView);
		collectedByOtherNumberView = (TextView) findViewById(R.id.collectedByOtherNumberView);
	
		//图片显示
		backImage = (ImageView) findViewById(R.id.backImage);
		musicDiaryImageView = (ImageView) findViewById(R.id.musicDiaryImageView);
		playImage = (ImageView) findViewById(R.id.playImage);
		playingImage = (ImageView) findViewById(R.id.playingImage);
		heardByOtherImage = (ImageView) findViewById(R.id.heardByOtherImage);
		collectedByOtherImage = (ImageView) findViewById(R.id.collectedByOtherImage);
		moreOperateImage = (ImageView) findViewById(R.id.moreOperateImage);
		userPhotoView = (MaterialImageView) findViewById(R.id.userPhotoView);
		editMusicDiaryImage = (MaterialImageView) findViewById(R.id.editMusicDiaryImage);

		//布局
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		musicDiaryDetailLayout = (RelativeLayout) findViewById(R.id.musicDiaryDetailLayout);
		userInformationLayout = (RelativeLayout) findViewById(R.id.userInformationLayout);
		musicDiaryImageLayout = (RelativeLayout) findViewById(R.id.musicDiaryImageLayout);
		playLayout = (RelativeLayout) findViewById(R.id.playLayout);
		collectedByOtherLayout = (RelativeLayout) findViewById(R.id.collectedByOtherLayout);
		musicDiaryStateLayout = (LinearLayout) findViewById(R.id.musicDiaryStateLayout);
		musicDiaryCommentListView = (PullToRefreshListView) findViewById(R.id.musicDiaryCommentListView);
	
		// bindView must run before initView and initData, since both dereference these fields
		// without null checks.
		shadowView = findViewById(R.id.shadowView);
		helpScrollView = findViewById(R.id.helpScrollView);
    }

	/**
	 * 初始化布局
	 */
	protected void initView() {
		//标题布局
		titleLayoutHeight = (int) (height * 0.072);
		// Sizes scale with the screen: with height 1920, the title is (int)(1920*0.072) = 138 px,
		// and the state bar below uses the same factor.
		titleLayout.getLayoutParams().width = width;
		titleLayout.getLayoutParams().height = titleLayoutHeight;

		//返回布局
		backLayout.getLayoutParams().width = (int) (width * 0.16);
		backImage.getLayoutParams().width = (int) (width * 0.09);
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;

		//用户信息布局
		userInformationLayoutHeight = (int) (height * 0.05 * 2.127659574468085);
		userInformationLayout.getLayoutParams().height = userInformationLayoutHeight;
		// With height 1920, the info row is 204 px and the photo 159 px. The left and right
		// margins are set to their difference, 45 px.
		userPhotoView.getLayoutParams().width = (int) (height * 0.039 * 2.127659574468085);
		userPhotoView.getLayoutParams().height = userPhotoView.getLayoutParams().width;
		((RelativeLayout.LayoutParams)userPhotoView.getLayoutParams()).leftMargin = 
		userInformationLayout.getLayoutParams().height - userPhotoView.getLayoutParams().height;
		((RelativeLayout.LayoutParams)userPhotoView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)userPhotoView.getLayoutParams()).leftMargin;
		// The edit button is square, its side derived from width, like the play image below.
		editMusicDiaryImage.getLayoutParams().width = (int)(width * 0.1 * 2.127659574468085);
		editMusicDiaryImage.getLayoutParams().height = editMusicDiaryImage.getLayoutParams().width;
	
		//播放布局
		playImage.getLayoutParams().width = (int)(width * 0.18 * 2.127659574468085);
		playImage.getLayoutParams().height = playImage.getLayoutParams().width;
		// The spinner takes the play image's exact size, so swapping one for the other in
		// showPlayState does not shift the layout.
		playingImage.getLayoutParams().width = playImage.getLayoutParams().width;
		playingImage.getLayoutParams().height = playImage.getLayoutParams().width;

		//阴影图片
		shadowView.getLayoutParams().height = (int)(width * 0.1 * 2.127659574468085);

		//乐曲日记信息布局
		((RelativeLayout.LayoutParams)musicDiarySongNameView.getLayoutParams()).leftMargin = (int) (width * 0.02 * 2.127659574468085);
		((RelativeLayout.LayoutParams)musicDiarySongNameView.getLayoutParams()).topMargin = (int) (height * 0.008 * 2.127659574468085);
		((RelativeLayout.LayoutParams)markedLyricView.getLayoutParams()).leftMargin = (int) (width * 0.05 * 2.127659574468085);
		((RelativeLayout.LayoutParams)markedLyricView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)markedLyricView.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)markedLyricView.getLayoutParams()).bottomMargin = (int) (width * 0.01 * 2.127659574468085);
		((RelativeLayout.LayoutParams)commentView.getLayoutParams()).topMargin = (int) (height * 0.005 * 2.127659574468085);
		((RelativeLayout.LayoutParams)commentView.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams)commentView.getLayoutParams()).topMargin;
		((RelativeLayout.LayoutParams)commentView.getLayoutParams()).leftMargin = (int) (height * 0.005 * 2.127659574468085);
		((RelativeLayout.LayoutParams)commentView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)commentView.getLayoutParams()).leftMargin;
	
		//用户状态布局
		musicDiaryStateLayoutHeight = (int) (height * 0.072);
		// Stored in a field as well as applied, because the height sum needs it later.
		musicDiaryStateLayout.getLayoutParams().height = musicDiaryStateLayoutHeight;
		heardByOtherImage.getLayoutParams().width = (int) (height * 0.03);
		heardByOtherImage.getLayoutParams().height = heardByOtherImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)heardByOtherImage.getLayoutParams()).rightMargin = (int) (width * 0.02);
		// Both state icons share the same size and right margin, so the two counters line up.
		collectedByOtherImage.getLayoutParams().width = heardByOtherImage.getLayoutParams().width;
		collectedByOtherImage.getLayoutParams().height = heardByOtherImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)collectedByOtherImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)heardByOtherImage.getLayoutParams()).rightMargin;
		moreOperateImage.getLayoutParams().width = (int) (height * 0.036);
		moreOperateImage.getLayoutParams().height = moreOperateImage.getLayoutParams().width;
	
		//字体大小
		userNicknameView.setTextSize(17.5f);
		// setTextSize(float) takes scaled sp units, so these sizes follow the font setting rather
		// than the pixel scaling used above.
		collectTimeView.setTextSize(12.5f);
		commentView.setTextSize(16.5f);
		heardByOtherNumberView.setTextSize(12.765958f);
		collectedByOtherNumberView.setTextSize(12.765958f);
		musicDiarySongNameView.setTextSize(19.148935f);
		markedLyricView.setTextSize(15.957447f);
	}

    /**
     * 初始化数据
     */
    protected void initData() {
		//初始化变量
		activityId = 80;
		titleView.setText(R.string.music_diary_detail);

		// Reset here so the one-shot height recomputation in showReleaseState can fire again for
		// this instance.
		initComment = false;

		userId = Variable.detailVoiceMusic.getUserId();

		//获取Activity传递的值
		musicType = getIntent().getIntExtra("MusicType", -1);
		// Both extras default to -1 when absent; a musicType of -1 matches only if
		// Variable.playingMusicType is also -1.
		position = getIntent().getIntExtra("Position", -1);

		//初始化动画
		initAnimation();

		//设置滚动监听
		initPullListViewOnTouchListener();

		//显示数据
		showMusicDiaryInformation();
		// Must run before showUserPhoto, which reads the songFriend this sets for other users'
		// diaries.
		showMusicDiaryCommentUserInformation();
		showUserPhoto();
		showPlayState();

		//设置适配器
		musicDiaryCommentList = new ArrayList<TelreNixFriend>();
		// Created after the show calls, but before onResume, whose showMusicDiaryComment clears
		// and notifies this list and adapter.
		musicDiaryCommentAdapter = new DiaryMusicCommentAdapter(this, musicDiaryCommentList, width, height);
		musicDiaryCommentListView.setAdapter(musicDiaryCommentAdapter);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        LinearInterpolator linearInterpolator = new LinearInterpolator();//设置动画匀速
        // Pivots at 0.5 of the view's own width and height, so the indicator turns about its
        // centre.
        playingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        playingAnimation.setDuration(10000);//设置动画持续时间
        playingAnimation.setInterpolator(linearInterpolator);
        // Starts at one turn per 10000 ms and repeats until cleared; showPlayState shortens it to
        // 1000 ms while playing.
        playingAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
    }
	
    /**
     * 设置滚动监听
     */
    private void initPullListViewOnTouchListener() {
		// These params replace the XML ones when applied, so the layout rules are added back by
		// hand below.
		musicDiaryDetailLayoutParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		musicDiaryImageLayoutParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		commentListViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// Without these rules the image and the comment list would stack at the parent's top
		// instead of below the user row and info block.
		musicDiaryImageLayoutParmas.addRule(RelativeLayout.BELOW, R.id.userInformationLayout);
		commentListViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.musicDiaryInformationLayout);
    }
    
    /**
     * Runs on each return to the screen, so an edited image, the release state or new comments are
     * redrawn.
     */
    @Override
    public void onResume() {
      	super.onResume();
		showMusicDiaryDetailState();
		showMusicDiaryComment();
		// Set only after the refresh calls, so getInstance returns null before the first resume
		// and again after releaseMemory.
		instance = this;
    }
    
    /**
     * 释放内存
     */
    public void releaseMemory() {
		// Clears the static reference so the finished activity is no longer reachable through
		// getInstance.
		super.releaseMemory();
		instance = null;
		musicDiaryCommentList.clear();
    }

    /**
     * 获取实例
     * @return
     */
    public static DiaryMusicDetailActivity getInstance() {
		// May be null; callers must check it.
		return instance;
    }

    /*********************************显示数据****************************************/

    /**
     * 显示乐曲日记信息
     */
    private void showMusicDiaryInformation() {}

    /**
     * 显示乐曲日记评论用户信息
     */
    private void showMusicDiaryCommentUserInformation() {
		//用户自己
		if (userId == TelreNixUser.getUser().getUserId()) {
			// The owner cannot act on their own collect count, so the layout gets a plain colour
			// background and no click handling.
			collectedByOtherLayout.setBackgroundResource(R.color.no);//反馈
			userPhotoView.setImageBitmap(TelreNixUser.getUser().getPhoto());
			userNicknameView.setText(TelreNixUser.getUser().getNickname());
		
			//显示编辑乐曲日记按钮
			if (!isRelease) {
				// Reached only while isRelease is still false. showReleaseState, run from
				// onResume, hides this button again when the diary is released.
				editMusicDiaryImage.setVisibility(View.VISIBLE);
				editMusicDiaryImage.setAnimationStyle(RippleAnimationData.RippleImageAnimationStyle.animationInTouch);
				editMusicDiaryImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						editMusicDiary(view);
					}
				});
			}
		} else {//歌友
			// The other user's diary gets a two-item menu without delete, a clickable collect area
			// and a photo that opens that user's homepage.
			songFriend = Variable.userSparseArray.get(userId);
			operateOption = new String[]{"分享", "下载"};
			if (songFriend == null) {
				songFriend = TelreNixFriend.GetSimpleSongFriend(userId);
			}
			collectedByOtherLayout.setClickable(true);//注：必须保留
			collectedByOtherLayout.setBackgroundResource(R.drawable.frame_transparent_operate);
			// The listener reads the static instance, which onResume sets before the user can tap.
			userPhotoView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(instance, HomepageActivity.class);
					intent.putExtra("UserId", userId);
					startActivity(intent);
				}
			});
			userPhotoView.setImageBitmap(songFriend.getPhoto());
			userNicknameView.setText(songFriend.getNickname());
		}
    }

    /**
     * 显示用户照片
     * 更新用户头像（用户信息更新）
     */
    private void showUserPhoto() {
		// Re-run by beginUIOperate to redraw the photo after profile changes; the nickname is also
		// refreshed for other users.
		if (userId == TelreNixUser.getUser().getUserId())
			userPhotoView.setImageBitmap(TelreNixUser.getUser().getPhoto());
		else {
			userPhotoView.setImageBitmap(songFriend.getPhoto());
			userNicknameView.setText(songFriend.getNickname());
		}
    }

    /**
     * 显示播放状态
     */
    private void showPlayState() {
		// Compares references: a different object with the same song still shows the idle play
		// button.
		if (Variable.playingMusicType == musicType && Variable.playingMusic == Variable.detailVoiceMusic) {
			switch (MusicFunction.getMusicPlayerState()) {
				case MusicData.MusicPlayerState.preparing:
				case MusicData.MusicPlayerState.playing:
					playImage.setVisibility(View.GONE);
					// The animation restarts only when the spinner was hidden, so repeated calls
					// while spinning do not reset its angle.
					if (playingImage.getVisibility() == View.GONE) {
						playingAnimation.cancel();
						playingAnimation.setDuration(10000);
						playingImage.setAnimation(playingAnimation);
						playingAnimation.startNow();
						playingImage.setVisibility(View.VISIBLE);
					}
					switch (MusicFunction.getMusicPlayerState()) {
						// The playing state speeds the rotation to one turn per second.
						case MusicData.MusicPlayerState.playing:
							playingAnimation.setDuration(1000);
							break;
					}
					break;
				// Any other player state, and a track that is not this diary, show the play button
				// and stop the spinner.
				default:
					playImage.setVisibility(View.VISIBLE);
					playingImage.clearAnimation();
					playingImage.setVisibility(View.GONE);
					break;	
			}
		} else {
			playImage.setVisibility(View.VISIBLE);
			playingImage.clearAnimation();
			playingImage.setVisibility(View.GONE);
		}
    }

    /**
     * 显示乐曲日记详细信息
     */
    private void showMusicDiaryDetailState() {
		// Fixed to true, so the released layout is always the one shown here.
		isRelease = true;//注：根据不同的状态作调整

		showMusicDiaryImage();
		showReleaseState();
    }

    /**
     * 显示照片
     */
    private void showMusicDiaryImage() {
		// getImage receives the ImageView and returns the bitmap, whose shape then drives the
		// layout height.
		musicDiaryImage = Variable.detailVoiceMusic.getImage(musicDiaryImageView, true);

		// The image keeps its aspect ratio at full width: with width 1080 and a height-to-width
		// ratio of 0.75, the layout is 810 px tall.
		musicDiaryImageLayoutParmas.height = (int) (width * (CommonFunction.getBitmapHeightWidthRatio(musicDiaryImage)));

		musicDiaryImageLayout.setLayoutParams(musicDiaryImageLayoutParmas);

		// Runs before the comment text has been laid out, so this sum counts commentView at its
		// current height.
		resetPullListViewOnTouchListener();//重置布局监听
    }

    /**
     * 显示发布状态
     */
    private void showReleaseState() {
		if (isRelease) {
			commentView.setVisibility(View.VISIBLE);
			musicDiarySongNameView.setVisibility(View.GONE);
			markedLyricView.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
			editMusicDiaryImage.setVisibility(View.GONE);//不需要显示

			//设置全局监听
			commentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on the first layout pass, but each onResume adds
					// a new one.
					commentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Guarded by initComment, so only the first pass in this activity's life
					// recomputes the height once commentView has a measured size.
					if (!initComment) {
						initComment = true;
						resetPullListViewOnTouchListener();//评论布局完成后重新计算信息布局高度
					}
				}
			});
		} else {
			commentView.setVisibility(View.GONE);
			musicDiarySongNameView.setVisibility(View.VISIBLE);
			markedLyricView.setVisibility(View.VISIBLE);
			shadowView.setVisibility(View.VISIBLE);
			// Limits the marked lyric to two lines in the unreleased layout; the song name is set
			// only when it is not empty.
			markedLyricView.setMaxLines(2);//设置最大显示两行歌词

			//显示歌曲名字
			if (CommonFunction.notEmpty(Variable.detailVoiceMusic.getSongName()))
				musicDiarySongNameView.setText(Variable.detailVoiceMusic.getSongName());
		}
    }

    /**
     * 重置PullListView滚动监听
     * 重新计算乐曲日记信息区域的高度
     */
    private void resetPullListViewOnTouchListener() {
		// With the sample sizes, 138 title + 204 user row + 810 image + a 60 px comment + 138
		// state bar gives 1350 px.
		musicDiaryInformationLayoutHeight = titleLayoutHeight + userInformationLayoutHeight
		+ musicDiaryImageLayoutParmas.height + commentView.getHeight()
		+ musicDiaryStateLayoutHeight;
    }

    /**
     * 显示乐曲日记评论	
     */
    private void showMusicDiaryComment() {
		//清空评论列表
		musicDiaryCommentList.clear();
		// Clearing and notifying leaves the list empty on every call.
		musicDiaryCommentAdapter.notifyDataSetChanged();
    }

    /**
     * 显示乐曲日记评论(从服务器获取)
     */
    private void showMusicDiaryCommentFromServer() {
		// Ends the pull-to-refresh indicator before the list is redrawn.
		musicDiaryCommentListView.onRefreshComplete();
		showMusicDiaryComment();
    }

    /**
     * 编辑乐曲日记
     * @param view
     */
    public void editMusicDiary(View view) {
		// The edit screen receives the same object through Variable.editVoiceMusic.
		Variable.editVoiceMusic = Variable.detailVoiceMusic;

		Intent intent = new Intent(instance, EditDiaryMusicActivity.class);
		startActivity(intent);
    }

    /********************************按钮监听*******************************/

    /**
     * 打开更多乐曲日记操作
     * @param view
     */
    public void switchMoreMusicDiaryOperate(View view) {
		// A new dialog is built on each tap, showing operateOption as set when the user area was
		// filled.
		optionDialog = new OptionDialog(instance, instance);
		optionDialog.showDialog(operateOption);
    }

    /**
     * 切换播放状态
     * @param view
     */
    public void switchPlayState(View view) {
		if (Variable.playingMusicType == musicType && Variable.detailVoiceMusic == Variable.playingMusic) {
		}

		// The shown state is refreshed from the player and the music variables after the
		// comparison.
		showPlayState();
    }

    /**
     * 分享
     */
    public void share() {
		// The diary object goes to the share dialog; share results come back through the
		// ThirdPlatformInterface methods of this activity.
		new ShareDialog(instance, instance, Variable.detailVoiceMusic).show();
    }

    /**
     * 下载
     */
    public void download() {
		// The download is delegated to the diary object; the screen does not change.
		Variable.detailVoiceMusic.downloadMusic();
    }

    /**
     * 删除
     */
    public void delete() {
		// Shows a toast with the song name and closes the screen.
		application.showToast(Variable.detailVoiceMusic.getSongName() + "被删除", className);
		finish();
    }

    /********************************消息处理*******************************/

    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
		// Numeric codes and named NotifyUIOperateType constants are matched alike; unknown types
		// fall through and do nothing.
		switch(notifyUIOperateType) {
			// Only ThirdPlatformShareFail reads extraData. It needs a bundle, and a missing
			// FailMessage shows as an empty string.
			case 1022:
				showPlayState();
				break;
			case NotifyUIOperateType.UpdateBehaviorCollectState:
				showMusicDiaryDetailState();
				break;
			case 1060:
				showUserPhoto();
				break;
			case 1070:
				showMusicDiaryComment();
				break;
			//错误提示
			case NotifyUIOperateType.ThirdPlatformShareFail:
				showTextDialog("通知", extraData.getString("FailMessage", ""), 0, 0, false);
				break;
		}
    }

    /**
     * Authorization, cancel, follow and share-success callbacks take no action on this screen.
     */
    @Override
    public void authorizeSuccess(Platform platform,
		    HashMap<String, Object> informationMap) {
    }

    @Override
    public void authorizeFail(String failMessage) {
    }

    @Override
    public void cancelAction(String cancelMessage) {
    }

    @Override
    public void followingUserSuccess() {
    }

    @Override
    public void shareSuccess() {
    }

    @Override
    public void shareFail(String failMessage) {
    	Bundle extraData = new Bundle();
		// A message ending in the client-missing exception name gets a specific hint; any other
		// failure gets a generic text.
		if(failMessage.endsWith("WechatClientNotExistException")) {
			extraData.putString("FailMessage", "微信分享必须安装微信客户端");
		} else {
			extraData.putString("FailMessage", "分享失败");
		}
       	// The failure is shown through beginUIOperate case ThirdPlatformShareFail, not directly
       	// from this callback.
       	UpdateFunction.NotifyHandleUIOperate(instance, NotifyUIOperateType.ThirdPlatformShareFail, extraData);
    }

	@Override
	public void chooseOption(int optionIndex) {
		// Indices without a matching case, such as 2 from the two-item menu, hit the default and
		// do nothing.
		switch (optionIndex) {
			case shareOperateOption://分享
				share();
				break;
			case downloadOperateOption://下载
				download();
				break;
			case deleteOperateOption://删除
				delete();
				break;
			default:
				break;
		}
	}
    
}
