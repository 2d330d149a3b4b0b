/*
 * Shows one user's profile page: photo, cover, album strip, voice and text introduction, basic
 * facts, a behavior sample and up to five collected-music covers. initData reads the UserId extra,
 * loads a BaseUser, wires click listeners and asks for fresh information. showUserInformation then
 * fills every view from that user, both in onResume and when beginUIOperate receives an update for
 * the same id. bindView must run before initView and initData, since both use the fields it fills.
 * The static instance is the Context for listeners and the voice player callback, and
 * onScrollChanged moves the cover at half the scroll speed.
 */
package com.telrenix.Control.User;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.User.Behavior.BehaviorActivity;
import com.telrenix.Control.User.Edit.AlbumAdapter;
import com.telrenix.Control.User.Edit.EditInformationActivity;
import com.telrenix.Control.User.Edit.RecordIntroductionActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.Model.UserPicture;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.Address;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.RelationshipStatus;
import com.telrenix.Tool.Data.VoiceData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ConstellationFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.ScrollViewListenerInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.BaseScrollView;
import com.telrenix.Tool.View.BorderView;
import com.telrenix.Tool.View.HorizontalListView;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用户主页
 */
public class HomepageActivity extends BaseMusicActivity implements VoicePlayerInterface, ScrollViewListenerInterface{

    //实例变量
    private static HomepageActivity instance;

    //用户信息
    private int userId;
    /**
     * Loaded in initData from BaseUser.GetUser(userId). Every show method, the click listeners and
     * releaseMemory read from it, so the views are only filled once it is set.
     */
    private BaseUser user;

    // 收藏音乐专辑图片View
    private MaterialImageView firstCollectMusicImageView,secondCollectMusicImageView,thirdCollectMusicImageView,fourthCollectMusicImageView,fifthCollectMusicImageView;

    //操作类
    private AlbumAdapter albumAdapter;

    //底部相册List
    private ArrayList<UserPicture> albumList;

    //View- 组件
    private ImageView authenticationImage,coverView,genderImageView,playVoiceIntroductionImage,editInformationImage,beginChatImage,goBehaviorImage,goCollectMusicImage;

    private MaterialImageView photoView,firstBehaviorImageView;

    private BorderView photoBorderView;

    /**
     * Horizontal strip of album pictures backed by albumList through albumAdapter. showUserAlbum
     * hides it when the user has no pictures.
     */
    private HorizontalListView userAlbumListView;

    // 文字View
    private TextView nicknameView,jobView,recordFileLengthView,textIntroductionView,ageView,constellationView,userDistanceView,userLocationText,locationView,relationshipStatusText,relationshipStatusView,hometownText,hometownView,
                     behaviorNumberView,behaviorText,collectMusicNumberView, collectMusicText;

    //上层RelativeLayout
    private RelativeLayout titleLayout,photoLayout,coverLayout,introductionLayout,userInformationLayout,operateLayout,emotionStateLayout,locationLayout,hometownLayout,
    						behaviorInformationLayout,collectMusicInformationLayout,userOtherInformationLayout,userBehaviorLayout,userCollectMusicLayout;

    // 封面占位View
    private View coverLayoutPlaceHolderView;

    // 父滚动轴
    private BaseScrollView homepageScrollView;

    // 封面布局params
    private RelativeLayout.LayoutParams coverLayoutParams;

    // 未偏移状态top margin
    private int coverLayoutRawTopMargin;

    // 当前滚轴偏移量
    private int scrollYOffset;

    // 底部相册高度
    private int userAlbumLayoutHeight;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // init loads activity_homepage and runs the base-class setup. instance is assigned only
        // after init returns; the listeners built in initData read it only when clicked, which is
        // later.
        super.onCreate(savedInstanceState);
        init(R.layout.activity_homepage);
        instance = this;
    }

    @Override
    protected void bindView() {
        // Every field assigned here is read by initView and initData, so this must run first. Each
        // cast must match the view's class in the layout, or the cast throws ClassCastException.
        coverLayoutPlaceHolderView = findViewById(R.id.coverLayoutPlaceHolderView);

        photoBorderView = (BorderView) findViewById(R.id.photoBorderView);

        nicknameView = (TextView) findViewById(R.id.nicknameView);
        jobView = (TextView) findViewById(R.id.jobView);
        recordFileLengthView = (TextView) findViewById(R.id.recordFileLengthView);
        textIntroductionView = (TextView) findViewById(R.id.textIntroductionView);
        ageView = (TextView) findViewById(R.id.ageView);
        constellationView = (TextView) findViewById(R.id.userConstellationView);
        userDistanceView = (TextView) findViewById(R.id.userDistanceView);
        userLocationText = (TextView) findViewById(R.id.userLocationText);
        locationView = (TextView) findViewById(R.id.userLocationView);
        relationshipStatusText = (TextView) findViewById(R.id.relationshipStatusText);
        relationshipStatusView = (TextView) findViewById(R.id.relationshipStatusView);
        hometownText = (TextView) findViewById(R.id.userHometownText);
        hometownView = (TextView) findViewById(R.id.userHometownView);
        behaviorNumberView = (TextView) findViewById(R.id.behaviorNumberView);
        behaviorText = (TextView) findViewById(R.id.behaviorText);
        collectMusicNumberView = (TextView) findViewById(R.id.collectMusicNumberView);
        collectMusicText = (TextView) findViewById(R.id.collectMusicText);

        authenticationImage = (ImageView) findViewById(R.id.authenticationImage);
        coverView = (ImageView) findViewById(R.id.coverView);
        genderImageView = (ImageView) findViewById(R.id.genderImageView);
        playVoiceIntroductionImage = (ImageView) findViewById(R.id.playVoiceIntroductionImage);
        editInformationImage = (ImageView) findViewById(R.id.editInformationImage);
        beginChatImage = (ImageView) findViewById(R.id.beginChatImage);
        goBehaviorImage = (ImageView) findViewById(R.id.goBehaviorImage);
        goCollectMusicImage = (ImageView) findViewById(R.id.goCollectMusicImage);

        photoView = (MaterialImageView) findViewById(R.id.photoView);
        firstBehaviorImageView = (MaterialImageView) findViewById(R.id.firstBehaviorImageView);
        firstCollectMusicImageView = (MaterialImageView) findViewById(R.id.firstCollectMusicImageView);
        secondCollectMusicImageView = (MaterialImageView) findViewById(R.id.secondCollectMusicImageView);
        thirdCollectMusicImageView = (MaterialImageView) findViewById(R.id.thirdCollectMusicImageView);
        fourthCollectMusicImageView = (MaterialImageView) findViewById(R.id.fourthCollectMusicImageView);
        fifthCollectMusicImageView = (MaterialImageView) findViewById(R.id.fifthCollectMusicImageView);

        userAlbumListView = (HorizontalListView) findViewById(R.id.userAlbumListView);

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        operateLayout = (RelativeLayout) findViewById(R.id.operateLayout);
        photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
        coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);
        introductionLayout = (RelativeLayout) findViewById(R.id.introductionLayout);
        userInformationLayout = (RelativeLayout) findViewById(R.id.userInformationLayout);
        userOtherInformationLayout = (RelativeLayout) findViewById(R.id.userOtherInformationLayout);
        locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
        emotionStateLayout = (RelativeLayout) findViewById(R.id.emotionStateLayout);
        hometownLayout = (RelativeLayout) findViewById(R.id.hometownLayout);
        userBehaviorLayout = (RelativeLayout) findViewById(R.id.userBehaviorLayout);
        behaviorInformationLayout = (RelativeLayout) findViewById(R.id.behaviorInformationLayout);
        userCollectMusicLayout = (RelativeLayout) findViewById(R.id.userCollectMusicLayout);
        collectMusicInformationLayout = (RelativeLayout) findViewById(R.id.collectMusicInformationLayout);

        homepageScrollView = (BaseScrollView) findViewById(R.id.homepageScrollView);

    }

    @Override
    protected void initView(){
        // Sizes come from the screen height and width of the base class. For example, on a
        // 1080×1920 screen the title is 192 high and the title icons 86, the photo is 153 (153.6
        // truncated), the border 3 (3.825 truncated) and the photo frame 159.
        int titleLayoutHeight = (int)(height * 0.1f);

        int titleOperateImageSize = (int)(width * 0.08f);
        int photoViewSize = (int)(titleLayoutHeight * 0.8);
        int photoBorderSize = (int)(photoViewSize * 0.025f);
        // The frame adds one border thickness on each side of the photo: 153 + 3 * 2 = 159.
        int photoLayoutSize = photoViewSize + photoBorderSize * 2;

        int introductionMargin = (int)(width * 0.075);

        // 用户信息宫格样式
        int informationLayoutLittleHeight = (int)(height * 0.06);
        int informationLayoutHeight = (int)(height * 0.08);
        // Height of the behavior and collected-music rows; the sample images are 64% of it.
        int informationLayoutLargeHeight = (int)(height * 0.125);
        // 宫格竖直距离
        int informationLayoutTopMargin = (int)(height * 0.02);
        // 宫格水平距离
        int informationHorizontalMargin = (int)(width * 0.06);
        // 附加信息区(地址 感情状态 家乡)宽度
        int otherInformationTextWidth = (int)(width * 0.3);

        int forwardImageSize = (int)(height * 0.045f);
        int forwardImageHorizontalMargin = (int)(width * 0.04f);
        // Worked example with height 1920: the large row is 240, a sample image 153 (153.6
        // truncated) and half of it 76 (76.5 truncated).
        int sampleImageSize = (int)(informationLayoutLargeHeight * 0.64);
        int halfSampleImageSize = (int) (sampleImageSize * 0.5);

        // The album strip is a quarter of the screen width (270 on a 1080-wide screen). The same
        // value is subtracted from the cover placeholder height below.
        userAlbumLayoutHeight = (int)(width * 0.25f);

        // coverLayoutRawTopMargin starts from 0 and is only added to. On Lollipop and later the
        // status bar height comes first, then the title height. With a status bar of 72 and a
        // title of 192 the unscrolled cover margin is 264, and onScrollChanged subtracts from that
        // base.
        if(VersionFunction.hasLOLLIPOP()){
            coverLayoutRawTopMargin += Variable.statusBarHeight;
        }
        coverLayoutRawTopMargin += titleLayoutHeight;

        titleLayout.getLayoutParams().height = titleLayoutHeight;

        // 照片边框颜色
        photoBorderView.setBorderColor(CommonFunction.getColorByResourceId(R.color.white));
        // init gets the outer frame size and the ring thickness computed above, 159 and 3 in the
        // example.
        photoBorderView.init(photoLayoutSize, photoBorderSize);

        //用户头像
        photoView.getLayoutParams().width = photoViewSize;
        photoView.getLayoutParams().height = photoViewSize;

        // 认证标识
        authenticationImage.getLayoutParams().width = (int)(photoViewSize * 0.25f);
        // The badge is square and a quarter of the photo side: 153 * 0.25 gives 38.
        authenticationImage.getLayoutParams().height = authenticationImage.getLayoutParams().width;

        //照片背景
        photoLayout.getLayoutParams().width = photoLayoutSize;
        photoLayout.getLayoutParams().height = photoLayoutSize;
        ((RelativeLayout.LayoutParams)photoLayout.getLayoutParams()).rightMargin = (int)(width * 0.025);

        // 职业信息上边距
        ((RelativeLayout.LayoutParams)jobView.getLayoutParams()).topMargin = (int)(height * 0.002);

        //右上角操作按钮
        operateLayout.getLayoutParams().width = (int)(width * 0.18f);
        // The height matches the title bar. The click listener in initData is set on this whole
        // layout, not on the edit or chat images inside it.
        operateLayout.getLayoutParams().height = titleLayoutHeight;

        editInformationImage.getLayoutParams().width = titleOperateImageSize;
        editInformationImage.getLayoutParams().height = titleOperateImageSize;

        beginChatImage.getLayoutParams().width = titleOperateImageSize;
        beginChatImage.getLayoutParams().height = titleOperateImageSize;


        // 背景封面图片正方形展示
        coverLayout.getLayoutParams().width = width;
        // The cover is a width-by-width square. onScrollChanged replaces its layout params with
        // coverLayoutParams, which repeats the same size.
        coverLayout.getLayoutParams().height = width;
        ((RelativeLayout.LayoutParams)coverLayout.getLayoutParams()).topMargin = coverLayoutRawTopMargin;

        // 用于占位展示封面的空View, 高度为封面高度-相册高度
        coverLayoutPlaceHolderView.getLayoutParams().height = width - userAlbumLayoutHeight;

        introductionLayout.getLayoutParams().height = (int)(height * 0.135);

        // 声音介绍标签图
        playVoiceIntroductionImage.getLayoutParams().height = (int)(height * 0.0675);
        // The width keeps a 19:9 ratio to the label height. Height 1920 gives a label 129 high and
        // 272 wide, so the length text gets a right margin of 54.
        playVoiceIntroductionImage.getLayoutParams().width = (int)(playVoiceIntroductionImage.getLayoutParams().height * 19f / 9f);
        ((RelativeLayout.LayoutParams)playVoiceIntroductionImage.getLayoutParams()).leftMargin = introductionMargin;

        ((RelativeLayout.LayoutParams)recordFileLengthView.getLayoutParams()).rightMargin = (int)(playVoiceIntroductionImage.getLayoutParams().width * 0.2);

        ((RelativeLayout.LayoutParams)textIntroductionView.getLayoutParams()).leftMargin = introductionMargin;
        ((RelativeLayout.LayoutParams)textIntroductionView.getLayoutParams()).rightMargin = introductionMargin;

        // 底部相册
        userAlbumListView.getLayoutParams().height = userAlbumLayoutHeight;

        // 用户主要信息展示
        userInformationLayout.getLayoutParams().height = informationLayoutHeight;

        genderImageView.getLayoutParams().width = informationLayoutHeight;
        // The gender icon is a square with the full height of the information row.
        genderImageView.getLayoutParams().height = genderImageView.getLayoutParams().width;

        ((RelativeLayout.LayoutParams)genderImageView.getLayoutParams()).leftMargin = informationHorizontalMargin;
        ((RelativeLayout.LayoutParams)genderImageView.getLayoutParams()).rightMargin = informationHorizontalMargin / 2;

        ((RelativeLayout.LayoutParams)ageView.getLayoutParams()).rightMargin = (int)(informationLayoutHeight * 0.15);

        ((RelativeLayout.LayoutParams)userDistanceView.getLayoutParams()).rightMargin = informationHorizontalMargin;

        // 其他信息
        ((RelativeLayout.LayoutParams)userOtherInformationLayout.getLayoutParams()).topMargin = informationLayoutTopMargin;
        // Location, relationship status and hometown rows share the small row height. Their label
        // texts below share one fixed width and one left margin.
        locationLayout.getLayoutParams().height = informationLayoutLittleHeight;
        emotionStateLayout.getLayoutParams().height = informationLayoutLittleHeight;
        hometownLayout.getLayoutParams().height = informationLayoutLittleHeight;

        userLocationText.getLayoutParams().width = otherInformationTextWidth;
        relationshipStatusText.getLayoutParams().width = otherInformationTextWidth;
        hometownText.getLayoutParams().width = otherInformationTextWidth;

        ((RelativeLayout.LayoutParams)userLocationText.getLayoutParams()).leftMargin = informationHorizontalMargin;
        ((RelativeLayout.LayoutParams)relationshipStatusText.getLayoutParams()).leftMargin = informationHorizontalMargin;
        ((RelativeLayout.LayoutParams)hometownText.getLayoutParams()).leftMargin = informationHorizontalMargin;

        ((RelativeLayout.LayoutParams)userBehaviorLayout.getLayoutParams()).topMargin = informationLayoutTopMargin;
        ((RelativeLayout.LayoutParams)userCollectMusicLayout.getLayoutParams()).topMargin = informationLayoutTopMargin;

        // 行为信息展示
        userBehaviorLayout.getLayoutParams().height = informationLayoutLargeHeight;
        userCollectMusicLayout.getLayoutParams().height = informationLayoutLargeHeight;

        ((RelativeLayout.LayoutParams)behaviorInformationLayout.getLayoutParams()).leftMargin = informationHorizontalMargin;
        ((RelativeLayout.LayoutParams)collectMusicInformationLayout.getLayoutParams()).leftMargin = informationHorizontalMargin;
        ((RelativeLayout.LayoutParams)userCollectMusicLayout.getLayoutParams()).bottomMargin = (int)(height * 0.05);

        // 进入查看更多箭头
        goBehaviorImage.getLayoutParams().width = forwardImageSize;
        goBehaviorImage.getLayoutParams().height = forwardImageSize;

        goCollectMusicImage.getLayoutParams().width = forwardImageSize;
        goCollectMusicImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams)goBehaviorImage.getLayoutParams()).leftMargin = forwardImageHorizontalMargin;
        ((RelativeLayout.LayoutParams)goBehaviorImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        ((RelativeLayout.LayoutParams)goCollectMusicImage.getLayoutParams()).leftMargin = forwardImageHorizontalMargin;
        ((RelativeLayout.LayoutParams)goCollectMusicImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;

        // 专辑图片
        firstBehaviorImageView.getLayoutParams().width = sampleImageSize;
        // The behavior sample uses the same square side as the music covers.
        firstBehaviorImageView.getLayoutParams().height = sampleImageSize;

        // All five covers get the same square side. The right margins that follow step by half a
        // side, so the covers overlap in a row: 0, 76, 152, 228 and 304 when the side is 153.
        firstCollectMusicImageView.getLayoutParams().width = sampleImageSize;
        firstCollectMusicImageView.getLayoutParams().height = sampleImageSize;
        secondCollectMusicImageView.getLayoutParams().width = sampleImageSize;
        secondCollectMusicImageView.getLayoutParams().height = sampleImageSize;
        thirdCollectMusicImageView.getLayoutParams().width = sampleImageSize;
        thirdCollectMusicImageView.getLayoutParams().height = sampleImageSize;
        fourthCollectMusicImageView.getLayoutParams().width = sampleImageSize;
        fourthCollectMusicImageView.getLayoutParams().height = sampleImageSize;
        fifthCollectMusicImageView.getLayoutParams().width = sampleImageSize;
        fifthCollectMusicImageView.getLayoutParams().height = sampleImageSize;
        ((RelativeLayout.LayoutParams)secondCollectMusicImageView.getLayoutParams()).rightMargin = halfSampleImageSize;
        ((RelativeLayout.LayoutParams)thirdCollectMusicImageView.getLayoutParams()).rightMargin = halfSampleImageSize * 2;
        ((RelativeLayout.LayoutParams)fourthCollectMusicImageView.getLayoutParams()).rightMargin = halfSampleImageSize * 3;
        ((RelativeLayout.LayoutParams)fifthCollectMusicImageView.getLayoutParams()).rightMargin = halfSampleImageSize * 4;

        // Text sizes are fixed values in setTextSize's default unit, scaled pixels, unlike the
        // view sizes above, which scale with the screen.
        nicknameView.setTextSize(14f);
        jobView.setTextSize(12.5f);
        recordFileLengthView.setTextSize(15f);
        textIntroductionView.setTextSize(13.5f);
        ageView.setTextSize(12.5f);
        constellationView.setTextSize(14.5f);
        userDistanceView.setTextSize(14.5f);

        userLocationText.setTextSize(14.5f);
        locationView.setTextSize(14.5f);
        relationshipStatusText.setTextSize(14.5f);
        relationshipStatusView.setTextSize(14.5f);
        hometownText.setTextSize(14.5f);
        hometownView.setTextSize(14.5f);

        behaviorNumberView.setTextSize(20f);
        behaviorText.setTextSize(14.5f);
        collectMusicNumberView.setTextSize(20f);
        collectMusicText.setTextSize(14.5f);

        // The five music covers get the same show type, 2, in initData.
        photoView.setShowType(2);

    }

    @Override
    protected void initData() {
        // Set before the UserId check, so it is assigned even when the page finishes at once.
        activityId = ActivityId.Homepage;

        // 获取参数
        userId = getIntent().getIntExtra("UserId", -1);  // 个人信息
        // -1 is the default when the intent carries no UserId. The page then finishes without
        // loading a user or attaching any listener.
        if(userId == -1){
            finish();
        }
        else {
            // The compact player is always set up here, then hidden when no music is playing.
            initConvenientPlayer();
            boolean isPlaying = MusicFunction.isPlaying();
            if(!isPlaying){
                hideConvenientPlayer();
            }

            // 初始化用户对象
            user = BaseUser.GetUser(userId);
            // A null recording URL hides the whole introduction block, text introduction included.
            // This is decided once, here. showVoiceIntroductionState re-checks the URL with
            // notEmpty on every refresh, but it only toggles the label and length views.
            if(user.getRecordFileUrl() == null) {
                introductionLayout.setVisibility(View.GONE);
            }

            // The covers take the photo's show type and have touch disabled. Clicks on this area
            // are handled by userCollectMusicLayout's listener.
            firstCollectMusicImageView.setShowType(2);
            secondCollectMusicImageView.setShowType(2);
            thirdCollectMusicImageView.setShowType(2);
            fourthCollectMusicImageView.setShowType(2);
            fifthCollectMusicImageView.setShowType(2);
            firstCollectMusicImageView.disableTouch();
            secondCollectMusicImageView.disableTouch();
            thirdCollectMusicImageView.disableTouch();
            fourthCollectMusicImageView.disableTouch();
            fifthCollectMusicImageView.disableTouch();

            // A separate params object for the cover, sized to the same width square, which
            // onScrollChanged changes and reapplies. Its topMargin starts at 0, not at the raw
            // margin, so the first scroll event normally replaces the cover's params.
            coverLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            coverLayoutParams.width = width;
            coverLayoutParams.height = width;

            // The owner's page shows the edit icon and anyone else's shows the chat icon. The
            // operateLayout listener makes the same comparison to choose between editing and
            // chatting.
            if (userId == CommonFunction.getUserId()) {
                editInformationImage.setVisibility(View.VISIBLE);// 编辑信息
                beginChatImage.setVisibility(View.GONE);// 开始聊天
            } else {
                editInformationImage.setVisibility(View.GONE);// 编辑信息
                beginChatImage.setVisibility(View.VISIBLE);// 开始聊天
            }

            // Scroll events of the page go to onScrollChanged below.
            homepageScrollView.setScrollViewListenerInterface(this);

            // albumList is the adapter's data. showUserAlbum clears and refills this same list,
            // then notifies the adapter.
            albumList = new ArrayList<>();
            albumAdapter = new AlbumAdapter(this, albumList, false);
            userAlbumListView.setAdapter(albumAdapter);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewPhoto(v);
                }
            });

            // 编辑信息按钮
            operateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 编辑信息
                    if (userId == CommonFunction.getUserId()) {
                        startActivity(new Intent(instance, EditInformationActivity.class));
                    }
                    else{
                        TelreNixUserHelper.GoChat(instance, userId);
                    }
                }
            });

            // 语音介绍
            playVoiceIntroductionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放声音介绍或弹出录制界面
                    playVoiceIntroduction();
                }
            });

            // 行为
            userBehaviorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入查看用户行为
                    Intent intent = new Intent(instance, BehaviorActivity.class);
                    // The id comes from the loaded user, not from the intent extra.
                    intent.putExtra("UserId", user.getUserId());
                    startActivity(intent);
                }
            });

            // 收藏的音乐
            userCollectMusicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the folder of music collected by this userId.
                    BaseUser.GoFolder(instance, user.getCollectFolder(), userId, 1);
                }
            });

            userAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 改变背景
                    albumList.get(position).getUserPictureImage(coverView);
                }
            });


            // Fresh information is requested after the cached user is shown. beginUIOperate
            // redraws the page when an UpdateUserInformation notification for this userId arrives.
            BaseUser.GetUserInformation(userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user whose id is -1 closes the page. Otherwise instance is claimed again, because
        // another HomepageActivity created meanwhile overwrites the static field. Then every view
        // is redrawn, which also picks up edits made in EditInformationActivity or
        // RecordIntroductionActivity.
        if(user.getUserId() == -1){
            finish();
        }
        else{
            instance = this;
            showUserInformation();
        }
    }

    @Override
    public void releaseMemory(){
        // Clears the static reference and stops playback of the introduction URL. After this,
        // getInstance() returns null until another page is created or resumed.
        super.releaseMemory();
        instance = null;
        VoiceFunction.StopVoice(user.getRecordFileUrl());
    }

    /**
     * Returns the page last created or resumed, or null after releaseMemory.
     */
    public static HomepageActivity getInstance() {
        return instance;
    }

    /**
     * 显示用户头像
     */
    private void showUserPhoto() {
        // The view-taking form loads the photo into photoView. previewPhoto uses the no-argument
        // form.
        user.getPhoto(photoView);
    }

    /**
     * 展示相册
     */
    private void showUserAlbum(){
        UserPicture[] userAlbumArray;
        // The first picture counts as the cover: its id is stored in the static
        // UserPicture.CoverId.
        userAlbumArray = user.getPics();
        // Cleared first, so an empty or null result also empties the strip.
        albumList.clear();

        // 如果有照片的话我们才显示列表和更改背景
        if (userAlbumArray == null || userAlbumArray.length == 0) {
            // 展示用户头像为背景.
            user.getPhoto(coverView);

            // 隐藏相册
            if (userAlbumListView.getVisibility() != View.GONE) {
                userAlbumListView.setVisibility(View.GONE);
            }
        } else {
            // 1.保存封面图的id
            UserPicture.CoverId = userAlbumArray[0].getId();

            // 2.显示相册
            albumList.addAll(Arrays.asList(userAlbumArray));

            // The background is loaded only when the strip goes from hidden to visible: on the
            // first show with pictures, or after it was hidden for having none. Later refreshes
            // with pictures keep whatever cover was picked by tapping an album item.
            if(userAlbumListView.getVisibility() == View.GONE) {
                userAlbumListView.setVisibility(View.VISIBLE);
                user.getBackground(coverView);// 3.改变背景
            }
        }

        // Called in both branches, so the adapter sees the cleared or refilled list.
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * 显示用户行为, 与收藏音乐
     */
    private void showSampleImage(){
        // 初始化行为列表
        if (user.getBehaviorList().size() > 0) {
            // Only the first behavior is shown as a sample. The count text uses the theme colour
            // when there is one and gray when the list is empty.
            Behavior behavior = user.getBehaviorList().get(0);
            behavior.getImage(firstBehaviorImageView);

            firstBehaviorImageView.setVisibility(View.VISIBLE);// 行为
            behaviorNumberView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
        } else {
            firstBehaviorImageView.setVisibility(View.GONE);// 行为
            behaviorNumberView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
        }

        int userCollectListLength = user.getCollectMusicList().size();


        // 依次显示最多五张收藏音乐的专辑图片
        switch (userCollectListLength) {
            case 0:
                firstCollectMusicImageView.setVisibility(View.GONE);
                secondCollectMusicImageView.setVisibility(View.GONE);
                thirdCollectMusicImageView.setVisibility(View.GONE);
                fourthCollectMusicImageView.setVisibility(View.GONE);
                fifthCollectMusicImageView.setVisibility(View.GONE);

                // With no songs all five covers are hidden and the count turns gray.
                collectMusicNumberView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
                break;
            default:
                fifthCollectMusicImageView.setVisibility(View.VISIBLE);// 专辑
                user.getCollectMusicList().get(4).getImage(fifthCollectMusicImageView);
            case 4:
                fourthCollectMusicImageView.setVisibility(View.VISIBLE);// 专辑
                user.getCollectMusicList().get(3).getImage(fourthCollectMusicImageView);
            case 3:
                thirdCollectMusicImageView.setVisibility(View.VISIBLE);// 专辑
                user.getCollectMusicList().get(2).getImage(thirdCollectMusicImageView);
            case 2:
                secondCollectMusicImageView.setVisibility(View.VISIBLE);// 专辑
                user.getCollectMusicList().get(1).getImage(secondCollectMusicImageView);
            case 1:
                firstCollectMusicImageView.setVisibility(View.VISIBLE);// 专辑
                user.getCollectMusicList().get(0).getImage(firstCollectMusicImageView);
                collectMusicNumberView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
                break;
        }
    }

    /**
     * 语音介绍标签与文字介绍的显示状态
     */
    private void showVoiceIntroductionState(){
        // 更换语音介绍图标与语音长度的显示状态
        String recordFileUrl = user.getRecordFileUrl();
        // With a recording, the play label and its length are shown. Without one, only the owner
        // still sees the label, whose click then opens the recorder in playVoiceIntroduction;
        // other users see neither view.
        if (CommonFunction.notEmpty(recordFileUrl)) {
            recordFileLengthView.setVisibility(View.VISIBLE);// 语音介绍时间

            playVoiceIntroductionImage.setVisibility(View.VISIBLE);
        } else {
            if (userId ==  CommonFunction.getUserId()) {
                playVoiceIntroductionImage.setVisibility(View.VISIBLE);
            } else {
                playVoiceIntroductionImage.setVisibility(View.GONE);
            }
            recordFileLengthView.setVisibility(View.GONE);// 语音介绍时间
        }
    }

    /**
     * 显示用户基本信息
     */
    private void showUserInformation(){
        // 显示用户头像
        showUserPhoto();

        // 显示相册
        showUserAlbum();

        // 显示用户行为信息与收藏音乐
        showSampleImage();

        // 语音介绍状态
        showVoiceIntroductionState();

        // 标志是否认证
        if(user.isVerify()){
            // Each call from onResume or beginUIOperate sets every view below again, so repeated
            // refreshes give the same result for the same user data.
            authenticationImage.setVisibility(View.VISIBLE);
        }
        else{
            authenticationImage.setVisibility(View.GONE);
        }

        // 性别
        switch(user.getGender()){
            // Only "f" selects the female icon; any other value shows the male one. getGender must
            // not return null, because a switch on a null String throws NullPointerException.
            case "f":
                genderImageView.setImageResource(R.drawable.g_icon_sex_female);
                break;
            default:
                genderImageView.setImageResource(R.drawable.g_icon_sex_male);
                break;
        }

        // 昵称或现实中姓名
        nicknameView.setText(user.getNickname());// 用户昵称

        // 获取工作信息
        jobView.setText(JobData.GetString(user.getJob()));

        // 获取简介
        textIntroductionView.setText(user.getSign());// 用户介绍

        // 语音介绍时间
        recordFileLengthView.setText(CommonFunction.FormatRecordTime(user.getRecordFileLen()));

        // The age text comes ready-made from the user, while the constellation below is derived
        // from the birthday.
        ageView.setText(user.getAgeString());// 年龄

        // 由生日判断星座
        constellationView.setText(ConstellationFunction.GetConstellation(user.getBirthday()));

        // 所在城市
        locationView.setText(user.getLastPlace());// 所在城市

        // 获取婚姻状况
        relationshipStatusView.setText(RelationshipStatus.GetString(user.getRelationshipStatus()));

        // 籍贯
        hometownView.setText(Address.GetHometownCityString(user.getHometownCity()));

        //用户行为数量
        behaviorNumberView.setText(String.valueOf(user.getBehaviorNumber()));

        //用户音乐收藏数量
        collectMusicNumberView.setText(String.valueOf(user.getCollectMusicNumber()));

        // 他人主页显示距离
        if(userId != CommonFunction.getUserId()) {
            // Only other users' pages get a distance. On the owner's page userDistanceView is
            // never set here.
            userDistanceView.setText(CommonFunction.HandleDistance(user.getDist()));
        }
    }

    /**
     * 播放语音介绍或弹出录制界面
     */
    private void playVoiceIntroduction() {
        String voiceIntroductionUrl = user.getRecordFileUrl();
        // With a recording, playback is toggled. Without one, the owner is sent to record an
        // introduction and other users get a toast.
        if (CommonFunction.notEmpty(voiceIntroductionUrl)) {
            // 播放声音介绍
            String localVoiceIntroduceUrl = user.getLocalVoiceIntroductionUrl();
            // A local copy of the recording is played when its file exists. Otherwise the remote
            // URL is passed. Voice type userIntroduction is the type that the playVoice callbacks
            // below match to swap the icon.
            if (FileFunction.IsFileExists(localVoiceIntroduceUrl)) {
                VoiceFunction.PlayToggleVoice(localVoiceIntroduceUrl, VoiceData.VoiceType.userIntroduction, instance);
            } else {
                VoiceFunction.PlayToggleVoice(voiceIntroductionUrl, VoiceData.VoiceType.userIntroduction, instance);
            }

            // Any exception from reaching MainActivity's player, such as a null instance, is
            // caught and only logged. The playback toggle above has already been requested.
            try {
                MainActivity.getInstance().showPlayer();
            } catch (Exception ex) {
                LogFunction.error("点击展示快捷播放器", ex.toString());
            }
        } else {
            if (userId == CommonFunction.getUserId()) {
                startActivity(new Intent(instance, RecordIntroductionActivity.class));
            } else {
                application.showToast("对方尚未录制语音签名", className);
            }
        }
    }

    /**
     * 预览用户头像
     * @param v 组件
     */
    public void previewPhoto(View v) {
        // The no-argument getPhoto value is handed to the image preview, with this page as its
        // Context.
        ImageFunction.PreviewImage(user.getPhoto(), this);
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType,Bundle extraData){
        // Notification types other than UpdateUserInformation are ignored.
        switch(notifyUIOperateType){
            // 用户信息更新
            case NotifyUIOperateType.UpdateUserInformation:
                // Only refreshes for the user shown on this page redraw it. For
                // UpdateUserInformation, extraData must not be null.
                if (extraData.getInt("UserId") == userId) {
                    showUserInformation();
                }
                break;
        }
    }

    /**
     * 播放声音的监听
     * @param voiceType 播放类型: 主页语音介绍为userIntroduction
     */
    @Override
    public void playVoiceBegin(int voiceType) {
        // Only userIntroduction playback changes this page's label; other voice types are ignored.
        switch (voiceType) {
            case VoiceData.VoiceType.userIntroduction:
                // The label shows pause while the introduction plays. Failure and finish both
                // restore the play icon.
                playVoiceIntroductionImage.setImageResource(R.drawable.home_page_voice_label_pause);
                break;
        }
    }

    @Override
    public void playVoiceFail(int voiceType) {
        switch (voiceType) {
            case VoiceData.VoiceType.userIntroduction:
                // A failed start returns the label to play, so it does not stay on pause.
                playVoiceIntroductionImage.setImageResource(R.drawable.home_page_voice_label_play);
                break;
        }
    }

    @Override
    public void playVoiceFinish(int voiceType) {
        switch (voiceType) {
            case VoiceData.VoiceType.userIntroduction:
                playVoiceIntroductionImage.setImageResource(R.drawable.home_page_voice_label_play);
                break;
        }
    }

    @Override
    public void onScrollChanged(int l, int scrollY, int oldL, int oldScrollY) {
        // The cover moves up at half the scroll speed. scrollY 300 gives an offset of 150, so a
        // raw margin of 264 becomes 114. An odd value such as 301 also gives 150 by integer
        // division.
        scrollYOffset = scrollY / 2;
        int coverLayoutTopMargin = coverLayoutRawTopMargin - scrollYOffset;

        // The params are reapplied only when the margin changes, so scroll steps that round to the
        // same offset do not request a new layout.
        if (coverLayoutParams.topMargin != coverLayoutTopMargin) {
            coverLayoutParams.topMargin = coverLayoutTopMargin;
            coverLayout.setLayoutParams(coverLayoutParams);
        }
    }

    @Override
    public boolean judgeScrollViewEnable() {
        // Always returns false. The value is read by BaseScrollView through
        // ScrollViewListenerInterface.
        return false;
    }


}
