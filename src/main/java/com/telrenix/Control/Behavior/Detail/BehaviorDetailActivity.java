/*
 * Shows one behavior: its image, voice clip, tagged music, play and praise counts, author card,
 * praising users and a two-column grid of relevant behaviors. Content comes from the shared
 * Variable.detailBehavior. onCreate may first replace it with a placeholder holding only a record
 * id. initData wires the lists, adapters and click handlers, draws what is cached through
 * showInformation, then calls behavior.getBehaviorInformation(). Later changes arrive through
 * beginUIOperate, which redraws the voice controls, the counts or the whole screen. A static
 * instance, kept while the activity lives, gives click handlers and outside code the live
 * activity.
 */
package com.telrenix.Control.Behavior.Detail;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrenix.Control.Behavior.Detail.PraiseUser.PraiseUserActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Helper.BehaviorHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.ReportText;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Dialog.CenterOptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.PartImageLayout;
import com.telrenix.Tool.View.VoiceTagView;

import java.util.ArrayList;

/**
 * Screen width and height, activityId and the convenient player methods used below are not
 * declared in this class, so they come from BaseMusicActivity or its ancestors.
 * showMusicInformation and showPlayToggleState override hooks declared there.
 */
public class BehaviorDetailActivity extends BaseMusicActivity {
    /**
     * Data
     */
    private final int firstOperateIndex = 0;
    /**
     * Threshold for the more-users arrow in showPraiseUser. With 6 praising users the arrow is
     * invisible; with 7 or more it is shown.
     */
    private final int maxPraiseUserInDetail = 7;

    /**
     * Set in onCreate and again in onResume, and cleared in releaseMemory. The anonymous click
     * listeners use it as their Context.
     */
    private static BehaviorDetailActivity instance = null;

    /**
     * Reassigned from Variable.detailBehavior on every showInformation call. The click handlers
     * and the show methods dereference it without checks, so they rely on that lookup having found
     * a behavior.
     */
    private Behavior behavior;

    /**
     * Never null once showInformation has run with a behavior, because a missing author is
     * replaced by an empty BaseUser.
     */
    private BaseUser user;

    /**
     * Replaced by an empty TelreNixMusic when the behavior has none, so showMusicInformation and
     * showMusicPlayState can call it unconditionally.
     */
    private TelreNixMusic music;

    private BehaviorPraiseUserAdapter behaviorPraiseUserAdapter;

    /**
     * Same list object the praise adapter was built with. It is cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current data.
     */
    private ArrayList<BaseUser> praiseUserList;

    /**
     * Data Relevant Behavior
     */
    private RelevantBehaviorAdapter relevantBehaviorAdapter;

    /**
     * Backing list of relevantBehaviorAdapter. It is refilled in place for the same reason as
     * praiseUserList.
     */
    private ArrayList<Behavior> relevantBehaviorList;

    /**
     * Created once in initData and kept so reloadRelevantBehavior can change only its height for
     * each new list.
     */
    private RelativeLayout.LayoutParams relevantBehaviorGridViewLayoutParams;

    /**
     * Voice操作
     */
    private AnimationDrawable voiceLoadingAnimationDrawable;
    /**
     * Non-null only while the waves animation started by showVoice is running. It is re-read after
     * each setImageResource, because the old drawable no longer belongs to the view.
     */
    private AnimationDrawable voicePlayingAnimationDrawable;

    /**
     * 更多操作
     */
    private CenterOptionDialog optionDialog;

    /**
     * Holds one option label, so the dialog's only index is firstOperateIndex. showInformation
     * swaps it for the delete label when the signed-in user owns the behavior, and for the report
     * label otherwise.
     */
    private String[] moreOperateArray = {"举报"};

    /**
     * View
     */
    private View shadowView;

    private RelativeLayout backLayout;
    private RelativeLayout behaviorLayout;
    private RelativeLayout musicInformationLayout;
    private RelativeLayout behaviorVoiceOperateLayout;
    private RelativeLayout behaviorVoicePlayToggleLayout;
    private RelativeLayout behaviorOperateLayout;
    private RelativeLayout praiseLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout moreOperateLayout;
    private RelativeLayout behaviorPraiseInformationLayout;
    private RelativeLayout praiseInformationLayout;
    private RelativeLayout morePraiseUserLayout;
    private RelativeLayout behaviorUserInformationLayout;
    private RelativeLayout photoLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout relevantBehaviorTitleLayout;

    private PartImageLayout behaviorImageLayout;

    private VoiceTagView behaviorVoiceTagView;

    private ScrollView behaviorScrollView;

    private GridView relevantBehaviorGridView;
    private GridView praiseUserGridView;

    private MaterialImageView photoView;

    private TextView musicNameView;
    private TextView heardCountView;
    private TextView praiseText;
    private TextView praiseCountView;
    private TextView nicknameView;
    private TextView behaviorDistanceView;
    private TextView jobView;
    private TextView ageView;
    private TextView relevantBehaviorText;

    private ImageView backImage;
    private ImageView musicIconImage;
    private ImageView behaviorVoicePlayImage;
    private ImageView behaviorVoicePauseImage;
    private ImageView behaviorVoiceLoadingImage;
    private ImageView behaviorVoicePlayingImage;
    private ImageView heardImage;
    private ImageView praiseImage;
    private ImageView shareImage;
    private ImageView moreOperateImage;
    private ImageView morePraiseUserImage;
    private ImageView authenticationImage;
    private ImageView genderImageView;
    private ImageView forwardBehaviorUserHomepageImage;
    private ImageView relevantBehaviorLabelImage;

    /**
     * 初始化ui
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened from a system message notification, the behavior is named by its record id.
        if (getIntent().hasExtra("RecordId")) {
            // Opened with a RecordId extra, the activity builds a placeholder behavior carrying
            // only that id, or -1 if no int value is present. The full details arrive later
            // through beginUIOperate, whose id check then matches this placeholder.
            Variable.detailBehavior = new Behavior();
            Variable.detailBehavior.setRecordId(getIntent().getIntExtra("RecordId", -1));
        }
        // instance is assigned only after init returns. Anything init runs still sees the previous
        // value from getInstance(), which is null on a first launch.
        init(R.layout.activity_behavior_detail);
        instance = this;
    }

    /**
     * Fills the view fields that initView and initData later size and read. behaviorVoiceTagView
     * is looked up under the id voiceTagView.
     */
    @Override
    protected void bindView() {
        shadowView = findViewById(R.id.shadowView);
        musicNameView = (TextView) findViewById(R.id.musicNameView);
        heardCountView = (TextView) findViewById(R.id.heardCountView);
        praiseText = (TextView) findViewById(R.id.praiseText);
        praiseCountView = (TextView) findViewById(R.id.praiseCountView);
        nicknameView = (TextView) findViewById(R.id.nicknameView);
        behaviorDistanceView = (TextView) findViewById(R.id.behaviorDistanceView);
        jobView = (TextView) findViewById(R.id.jobView);
        ageView = (TextView) findViewById(R.id.ageView);
        relevantBehaviorText = (TextView) findViewById(R.id.relevantBehaviorText);
        backImage = (ImageView) findViewById(R.id.backImage);
        musicIconImage = (ImageView) findViewById(R.id.musicIconImage);
        behaviorVoicePlayImage = (ImageView) findViewById(R.id.behaviorVoicePlayImage);
        behaviorVoicePauseImage = (ImageView) findViewById(R.id.behaviorVoicePauseImage);
        behaviorVoiceLoadingImage = (ImageView) findViewById(R.id.behaviorVoiceLoadingImage);
        behaviorVoicePlayingImage = (ImageView) findViewById(R.id.behaviorVoicePlayingImage);
        heardImage = (ImageView) findViewById(R.id.heardImage);
        praiseImage = (ImageView) findViewById(R.id.praiseImage);
        shareImage = (ImageView) findViewById(R.id.shareImage);
        moreOperateImage = (ImageView) findViewById(R.id.moreOperateImage);
        morePraiseUserImage = (ImageView) findViewById(R.id.morePraiseUserImage);
        authenticationImage = (ImageView) findViewById(R.id.authenticationImage);
        genderImageView = (ImageView) findViewById(R.id.genderImageView);
        forwardBehaviorUserHomepageImage = (ImageView) findViewById(R.id.forwardBehaviorUserHomepageImage);
        relevantBehaviorLabelImage = (ImageView) findViewById(R.id.relevantBehaviorLabelImage);
        behaviorImageLayout = (PartImageLayout) findViewById(R.id.behaviorImageLayout);
        photoView = (MaterialImageView) findViewById(R.id.photoView);
        behaviorVoiceTagView = (VoiceTagView) findViewById(R.id.voiceTagView);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        behaviorLayout = (RelativeLayout) findViewById(R.id.behaviorLayout);
        musicInformationLayout = (RelativeLayout) findViewById(R.id.musicInformationLayout);
        behaviorVoiceOperateLayout = (RelativeLayout) findViewById(R.id.behaviorVoiceOperateLayout);
        behaviorVoicePlayToggleLayout = (RelativeLayout) findViewById(R.id.behaviorVoicePlayToggleLayout);
        behaviorOperateLayout = (RelativeLayout) findViewById(R.id.behaviorOperateLayout);
        praiseLayout = (RelativeLayout) findViewById(R.id.praiseLayout);
        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        moreOperateLayout = (RelativeLayout) findViewById(R.id.moreOperateLayout);
        behaviorPraiseInformationLayout = (RelativeLayout) findViewById(R.id.behaviorPraiseInformationLayout);
        praiseInformationLayout = (RelativeLayout) findViewById(R.id.praiseInformationLayout);
        morePraiseUserLayout = (RelativeLayout) findViewById(R.id.morePraiseUserLayout);
        behaviorUserInformationLayout = (RelativeLayout) findViewById(R.id.behaviorUserInformationLayout);
        photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
        genderLayout = (RelativeLayout) findViewById(R.id.genderLayout);
        relevantBehaviorTitleLayout = (RelativeLayout) findViewById(R.id.relevantBehaviorTitleLayout);
        praiseUserGridView = (GridView) findViewById(R.id.praiseUserGridView);
        relevantBehaviorGridView = (GridView) findViewById(R.id.relevantBehaviorGridView);
        behaviorScrollView = (ScrollView) findViewById(R.id.behaviorScrollView);
    }

    @Override
    protected void initView() {
        // Every size is a fraction of the screen. With width 1080: behaviorBackgroundHeight is 756
        // and musicIconImageSize is (int)(756*0.072)=54. shadowHeight is
        // (int)(1080*0.30266666)=326, which makes the voice operate layout (int)(326*0.64)=208
        // tall.
        int backImageSize = (int) (height * 0.06);
        int behaviorBackgroundHeight = (int) (width * 0.7f);
        int photoViewSize = (int) (height * 0.075);
        int voiceOperateImageSize = (int) (width * 0.09);
        int behaviorOperateImageSize = (int) (height * 0.048);
        int behaviorOperateLayoutHeight = (int) (height * 0.064);
        int shadowHeight = (int) (width * 0.30266666f);
        int titleLabelLayoutSize = (int) (height * 0.08f);
        int titleLabelImageSize = (int) (height * 0.05f);
        int titleLabelImageMargin = (int) (height * 0.01f);
        int genderImageWidth = (int) (height * 0.0496);
        // Keeps the gender badge at a 62:30 width-to-height ratio. With height 1920 the width is
        // (int)95.232=95 and the height is (int)(95*30/62)=45.
        int genderImageHeight = (int) (genderImageWidth * 30f / 62f);
        int musicIconImageSize = (int) (behaviorBackgroundHeight * 0.072);

        backLayout.getLayoutParams().width = (int) (height * 0.096);
        backLayout.getLayoutParams().height = (int) (height * 0.08);

        backImage.getLayoutParams().width = backImageSize;
        backImage.getLayoutParams().height = backImageSize;

        behaviorLayout.getLayoutParams().height = behaviorBackgroundHeight;

        shadowView.getLayoutParams().width = width;
        shadowView.getLayoutParams().height = shadowHeight;

        behaviorOperateLayout.getLayoutParams().height = behaviorOperateLayoutHeight;

        behaviorPraiseInformationLayout.getLayoutParams().height = (int) (height * 0.08);

        behaviorUserInformationLayout.getLayoutParams().height = (int) (height * 0.096);

        musicInformationLayout.getLayoutParams().width = (int) (width * 0.75);
        musicInformationLayout.getLayoutParams().height = (int) (behaviorBackgroundHeight * 0.12);
        ((RelativeLayout.LayoutParams) musicInformationLayout.getLayoutParams()).rightMargin = (int) (width * 0.05);

        musicIconImage.getLayoutParams().width = musicIconImageSize;
        musicIconImage.getLayoutParams().height = musicIconImageSize;

        ((RelativeLayout.LayoutParams) musicNameView.getLayoutParams()).leftMargin = (int) (behaviorBackgroundHeight * 0.01);
        ((RelativeLayout.LayoutParams) musicNameView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) musicNameView.getLayoutParams()).leftMargin;

        behaviorVoiceTagView.getLayoutParams().height = (int) (height * 0.050f);

        behaviorVoiceOperateLayout.getLayoutParams().width = width;
        behaviorVoiceOperateLayout.getLayoutParams().height = (int) (shadowHeight * 0.64f);

        // The toggle area is 2.15 icon widths wide, with a quarter-icon left margin.
        behaviorVoicePlayToggleLayout.getLayoutParams().width = (int) (voiceOperateImageSize * 2.15);
        ((RelativeLayout.LayoutParams) behaviorVoicePlayToggleLayout.getLayoutParams()).leftMargin = (int) (voiceOperateImageSize * 0.25);

        behaviorVoicePlayingImage.getLayoutParams().height = voiceOperateImageSize;
        // The waves image is six times wider than it is tall and shares its height with the play,
        // pause and loading icons.
        behaviorVoicePlayingImage.getLayoutParams().width = (int) (behaviorVoicePlayingImage.getLayoutParams().height * 6f);

        behaviorVoicePlayImage.getLayoutParams().width = voiceOperateImageSize;
        behaviorVoicePlayImage.getLayoutParams().height = voiceOperateImageSize;

        behaviorVoicePauseImage.getLayoutParams().width = voiceOperateImageSize;
        behaviorVoicePauseImage.getLayoutParams().height = voiceOperateImageSize;

        behaviorVoiceLoadingImage.getLayoutParams().width = voiceOperateImageSize;
        behaviorVoiceLoadingImage.getLayoutParams().height = voiceOperateImageSize;

        heardImage.getLayoutParams().width = behaviorOperateImageSize;
        heardImage.getLayoutParams().height = behaviorOperateImageSize;
        ((RelativeLayout.LayoutParams) heardImage.getLayoutParams()).leftMargin = (int) (width * 0.015);
        ((RelativeLayout.LayoutParams) heardCountView.getLayoutParams()).leftMargin = (int) (width * 0.01);

        praiseImage.getLayoutParams().width = behaviorOperateImageSize;
        praiseImage.getLayoutParams().height = behaviorOperateImageSize;

        shareImage.getLayoutParams().width = behaviorOperateImageSize;
        shareImage.getLayoutParams().height = behaviorOperateImageSize;

        moreOperateImage.getLayoutParams().width = behaviorOperateImageSize;
        moreOperateImage.getLayoutParams().height = behaviorOperateImageSize;

        // Each of the three action cells is as wide as the action bar is tall, which makes them
        // square.
        praiseLayout.getLayoutParams().width = behaviorOperateLayoutHeight;
        shareLayout.getLayoutParams().width = behaviorOperateLayoutHeight;
        moreOperateLayout.getLayoutParams().width = behaviorOperateLayoutHeight;

        praiseInformationLayout.getLayoutParams().width = (int) (width * 0.15);
        ((RelativeLayout.LayoutParams) praiseText.getLayoutParams()).topMargin = (int) (height * 0.001);

        praiseUserGridView.getLayoutParams().width = (int) (width * 0.7);

        morePraiseUserLayout.getLayoutParams().width = (int) (width * 0.15);

        morePraiseUserImage.getLayoutParams().width = behaviorOperateImageSize;
        morePraiseUserImage.getLayoutParams().height = behaviorOperateImageSize;

        photoView.getLayoutParams().width = photoViewSize;
        photoView.getLayoutParams().height = photoViewSize;

        ((RelativeLayout.LayoutParams) photoLayout.getLayoutParams()).leftMargin = (int) (width * 0.045);
        ((RelativeLayout.LayoutParams) photoLayout.getLayoutParams()).rightMargin = (int) (width * 0.025);

        ((RelativeLayout.LayoutParams) behaviorDistanceView.getLayoutParams()).leftMargin = (int) (width * 0.03);

        ((RelativeLayout.LayoutParams) jobView.getLayoutParams()).topMargin = (int) (height * 0.005);

        authenticationImage.getLayoutParams().width = (int) (photoViewSize * 0.25f);
        // The verified badge is square and a quarter of the avatar size.
        authenticationImage.getLayoutParams().height = authenticationImage.getLayoutParams().width;

        genderLayout.getLayoutParams().height = genderImageHeight;
        ((RelativeLayout.LayoutParams) genderLayout.getLayoutParams()).leftMargin = (int) (genderImageWidth * 0.3);
        ((RelativeLayout.LayoutParams) genderLayout.getLayoutParams()).topMargin = (int) (genderImageHeight * 0.15);

        genderImageView.getLayoutParams().width = genderImageWidth;
        genderImageView.getLayoutParams().height = genderImageHeight;

        ((RelativeLayout.LayoutParams) ageView.getLayoutParams()).rightMargin = (int) (genderImageWidth * 0.15);

        forwardBehaviorUserHomepageImage.getLayoutParams().width = behaviorOperateImageSize;
        forwardBehaviorUserHomepageImage.getLayoutParams().height = behaviorOperateImageSize;
        ((RelativeLayout.LayoutParams) forwardBehaviorUserHomepageImage.getLayoutParams()).rightMargin = (int) (width * 0.005);

        relevantBehaviorTitleLayout.getLayoutParams().height = titleLabelLayoutSize;
        relevantBehaviorLabelImage.getLayoutParams().width = titleLabelImageSize;
        relevantBehaviorLabelImage.getLayoutParams().height = titleLabelImageSize;
        ((RelativeLayout.LayoutParams) relevantBehaviorLabelImage.getLayoutParams()).leftMargin = titleLabelImageMargin;

        // setTextSize with a bare float uses sp units. These sizes follow the user's font scale,
        // unlike the pixel sizes set above.
        musicNameView.setTextSize(12.5f);
        heardCountView.setTextSize(13.5f);
        praiseCountView.setTextSize(13.5f);
        praiseText.setTextSize(12f);
        nicknameView.setTextSize(13.5f);
        jobView.setTextSize(11.5f);
        ageView.setTextSize(10.5f);
        behaviorDistanceView.setTextSize(12f);
        relevantBehaviorText.setTextSize(14.5f);

        photoView.setShowType(2);

        // Left padding as wide as the music icon keeps the song name from starting where the icon
        // sits.
        musicNameView.setPadding(musicIconImageSize, 0, 0, 0);

        // Two half-width columns. reloadRelevantBehavior's height formula assumes this exact
        // layout.
        relevantBehaviorGridView.setColumnWidth((int) (width * 0.5f));
        relevantBehaviorGridView.setNumColumns(2);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        /**
         * 初始化Activity Id
         */
        activityId = ActivityId.BehaviorDetail;

        /**
         * 禁用头像的touch事件
         */
        photoView.disableTouch();

        /**
         * Voice操作：组件的动画实例化
         */
        voiceLoadingAnimationDrawable = (AnimationDrawable) behaviorVoiceLoadingImage.getDrawable();

        /**
         * 点赞用户列表，相关行为列表
         */
        praiseUserList = new ArrayList<BaseUser>();
        // Both lists start empty. showInformation fills them before the first draw.
        relevantBehaviorList = new ArrayList<Behavior>();

        /**
         * Adapter
         */
        behaviorPraiseUserAdapter = new BehaviorPraiseUserAdapter(this, praiseUserList);
        // The adapters keep these list references, which is why the lists are only ever cleared
        // and refilled.
        relevantBehaviorAdapter = new RelevantBehaviorAdapter(this, relevantBehaviorList);

        praiseUserGridView.setAdapter(behaviorPraiseUserAdapter);
        relevantBehaviorGridView.setAdapter(relevantBehaviorAdapter);

        // The grid is kept below the title bar at full width. Its height is overwritten in
        // reloadRelevantBehavior, because the grid sits inside a ScrollView.
        relevantBehaviorGridViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relevantBehaviorGridViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.relevantBehaviorTitleLayout);

        /**
         * 便利播放器
         */
        initConvenientPlayer();

        /**
         * 音乐播放未开启，需要隐藏音乐播放控制
         */
        boolean isPlaying = MusicFunction.isPlaying();
        // Nothing is playing, so the mini player stays hidden until a music or voice tap calls
        // showConvenientPlayer.
        if (!isPlaying) {
            hideConvenientPlayer();
        }

        /**
         * OnClick
         */
        morePraiseUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.startActivity(new Intent(instance, PraiseUserActivity.class));
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is non-null here because showInformation substitutes an empty BaseUser.
                BaseUser.GoHomepage(instance, user.getUserId());
            }
        });

        musicNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the behavior's music again instead of using the field, then shows the mini
                // player before starting or toggling playback.
                TelreNixMusic music = behavior.getMusic();
                showConvenientPlayer();
                // If this track is already the current audition (BehaviorMusic, -1), tapping
                // toggles pause/play instead of restarting it. showMusicPlayState uses the same
                // check to colour the name.
                if (MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, music)) {
                    MusicFunction.playToggle();
                } else {
                    MusicFunction.PlayAuditionMusic(MusicData.TelreNixMusicType.BehaviorMusic, music);
                }
            }
        });

        behaviorVoicePlayToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConvenientPlayer();
                // The voice controls are not changed here. showVoice redraws them on resume or
                // when beginUIOperate receives UpdateBehaviorVoicePlayState.
                behavior.playToggleVoice(null);
            }
        });

        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses praise or cancel from the current state. The icon and count are redrawn
                // by showBehaviorInformation when UpdateBehaviorCollectState arrives.
                if (behavior.isPraised()) {
                    behavior.cancelPraiseBehavior();
                } else {
                    behavior.praiseBehavior();
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share dialog for this behavior, with null as the second argument.
                Behavior.ShowShareDialog(instance, null, behavior);
            }
        });

        moreOperateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreOperate builds the dialog anew on each tap from the current
                // moreOperateArray.
                moreOperate();
            }
        });

        behaviorUserInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as tapping the avatar.
                BaseUser.GoHomepage(instance, user.getUserId());
            }
        });

        /**
         * 禁用图片的touch事件
         */
        behaviorImageLayout.disableImageViewTouch();

        /**
         * 重画UI
         */
        showInformation();

        /**
         * 获取详细信息
         */
        behavior.getBehaviorInformation();

        /**
         * 没有语音文件时隐藏语音操作
         */
        String file = behavior.getFileUrl();
        // INVISIBLE keeps the layout's space. initData only hides it, while onNewIntent also
        // restores VISIBLE for behaviors that have a file.
        if (file == null) {
            behaviorVoiceOperateLayout.setVisibility(View.INVISIBLE);
        }
        LogFunction.log(file + "", "");
    }

    /**
     * Redraws everything from Variable.detailBehavior. If that is null, nothing is drawn, but the
     * behavior field is still set to null.
     */
    private void showInformation() {
        behavior = Variable.detailBehavior;

        if (behavior != null) {
            // Loads the behavior image into the inner image view of the part-image layout.
            behavior.getImage(behaviorImageLayout.getPartImageView());

            user = behavior.getUser();

            music = behavior.getMusic();

            // Empty placeholders let showUserInformation and showMusicInformation run without null
            // checks.
            if (user == null) {
                user = new BaseUser();
            }

            if (music == null) {
                music = new TelreNixMusic();
            }

            // Ownership picks the dialog label. moreOperate repeats the same test to choose
            // between delete and report.
            if (user.getUserId() == CommonFunction.getUserId()) {
                moreOperateArray = new String[]{"删除"};
            } else {
                moreOperateArray = new String[]{"举报"};
            }

            // Loads the author's avatar into photoView.
            user.getPhoto(photoView);

            /**
             * 标签
             */
            behaviorVoiceTagView.setVoiceTagArray(behavior.getTags());

            /**
             * 显示
             */
            showVoiceTag();

            // Followed by the music line, counts, praise users and relevant grid, in that order,
            // all from the behavior just read.
            showUserInformation();

            showMusicInformation();

            showBehaviorInformation();

            showPraiseUser();

            reloadRelevantBehavior();
        }
    }

    /**
     * GONE, not INVISIBLE, so an untagged behavior leaves no gap in the layout.
     */
    private void showVoiceTag() {
        if (behavior.isTagEmpty()) {
            behaviorVoiceTagView.setVisibility(View.GONE);
        } else {
            behaviorVoiceTagView.setVisibility(View.VISIBLE);
            behaviorVoiceTagView.setVoiceTagArray(behavior.getTags());
        }
    }

    private void showUserInformation() {
        nicknameView.setText(user.getNickname());

        jobView.setText(JobData.GetString(user.getJob()));

        ageView.setText(user.getAgeString());

        // Only the value "f" shows the female badge. Any other value, including an empty string,
        // shows the male badge.
        switch (user.getGender()) {
            case "f":
                genderImageView.setImageResource(R.drawable.behavior_details_sex_female);
                break;
            default:
                genderImageView.setImageResource(R.drawable.behavior_details_sex_male);
                break;
        }

        // The verified badge is removed from the layout (GONE) for unverified users.
        if (user.isVerify()) {
            authenticationImage.setVisibility(View.VISIBLE);
        } else {
            authenticationImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMusicInformation() {
        /**
         * 显示音乐信息
         */
        if (music.IsExist()) {
            musicIconImage.setVisibility(View.VISIBLE);
            musicNameView.setVisibility(View.VISIBLE);
            musicNameView.setText(music.getSongName());
        } else {
            musicIconImage.setVisibility(View.GONE);
            musicNameView.setVisibility(View.GONE);
        }

        showMusicPlayState();
    }

    @Override
    public void showPlayToggleState() {
        // The base class's play/pause hook only needs the music name recoloured on this screen.
        showMusicPlayState();
    }


    private void showBehaviorInformation() {
        int heardCount = behavior.getPlayCount();
        int praiseCount = behavior.getPraiseCount();

        // Counts are formatted by HandleBehaviorNumber before display.
        heardCountView.setText(CommonFunction.HandleBehaviorNumber(heardCount));
        praiseCountView.setText(CommonFunction.HandleBehaviorNumber(praiseCount));

        // The selected state of the praise icon mirrors isPraised, so the icon follows every
        // UpdateBehaviorCollectState redraw.
        praiseImage.setSelected(behavior.isPraised());
    }

    private void showPraiseUser() {
        praiseUserList.clear();
        praiseUserList.addAll(behavior.getPraiseUserList());
        // The adapter redraws from the list object it already holds.
        behaviorPraiseUserAdapter.notifyDataSetChanged();

        /**
         * 如果没有超过6个用户，那么把更多用户的按钮隐藏
         */
        if (praiseUserList.size() < maxPraiseUserInDetail) {
            morePraiseUserImage.setVisibility(View.INVISIBLE);
        } else {
            morePraiseUserImage.setVisibility(View.VISIBLE);
        }
    }

    private void reloadRelevantBehavior() {
        relevantBehaviorList.clear();
        relevantBehaviorList.addAll(behavior.getRelevantBehaviorList());
        relevantBehaviorAdapter.notifyDataSetChanged();
        // Height is rows times half the width times 0.7, with rows=(n+1)/2 in integer maths. For 5
        // items and width 1080: 3*1080/2=1620, then *0.7 gives 1134. An empty list gives 0.
        relevantBehaviorGridViewLayoutParams.height = (int) (((relevantBehaviorList.size() + 1) / 2 * width / 2) * 0.7f);
        relevantBehaviorGridView.setLayoutParams(relevantBehaviorGridViewLayoutParams);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showInformation();
        // Sets visibility both ways, because the previous behavior may have hidden the voice
        // controls.
        behaviorVoiceOperateLayout.setVisibility(behavior.getFileUrl() == null ? View.INVISIBLE : View.VISIBLE);
        // Returns to the top so the new behavior is not shown at the old scroll position.
        behaviorScrollView.scrollTo(0, 0);
        behavior.getBehaviorInformation();
    }

    /**
     * 刷新语音、音乐播放状态和相关行为
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Points getInstance() back at this activity in case releaseMemory or another instance
        // changed it while paused.
        instance = this;
        showVoice();
        showMusicPlayState();
        // Playback or praise may have changed while the activity was in the background, so the
        // voice controls, music colour and relevant grid are refreshed.
        showRelevantBehavior();
    }

    @Override
    protected void releaseMemory() {
        super.releaseMemory();
        // After this, getInstance() returns null until another onCreate or onResume sets it.
        instance = null;
    }

    /**
     * Returns null when no detail screen is live, so callers must check the result.
     */
    public static BehaviorDetailActivity getInstance() {
        return instance;
    }

    /**
     * 显示Voice
     */
    private void showVoice() {
        // Three states. If another clip or none is active, the play button is shown. If this clip
        // is playing, the waves animate and the pause button is shown. If this clip is selected
        // but not yet playing, the loading animation runs.
        if (VoiceFunction.IsPlayVoice(behavior.getFileUrl())) {
            behaviorVoicePlayImage.setVisibility(View.GONE);

            if (VoiceFunction.IsPlaying()) {
                // Setting the animation resource creates a new drawable, so it is fetched again
                // before start.
                behaviorVoicePlayingImage.setImageResource(R.anim.behavior_voice_playing);
                voicePlayingAnimationDrawable = (AnimationDrawable) behaviorVoicePlayingImage.getDrawable();
                voicePlayingAnimationDrawable.start();

                // Stops the loading spinner that the not-yet-playing branch may have started.
                voiceLoadingAnimationDrawable.stop();

                behaviorVoicePauseImage.setVisibility(View.VISIBLE);

                behaviorVoiceLoadingImage.setVisibility(View.GONE);
            } else {
                // Stops and drops any waves animation before the static waves image replaces it.
                if (voicePlayingAnimationDrawable != null) {
                    voicePlayingAnimationDrawable.stop();
                    voicePlayingAnimationDrawable = null;
                }

                behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);

                voiceLoadingAnimationDrawable.start();

                behaviorVoicePauseImage.setVisibility(View.GONE);

                behaviorVoiceLoadingImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (voicePlayingAnimationDrawable != null) {
                voicePlayingAnimationDrawable.stop();
                voicePlayingAnimationDrawable = null;
            }

            voiceLoadingAnimationDrawable.stop();

            behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);

            behaviorVoicePlayImage.setVisibility(View.VISIBLE);
            behaviorVoicePauseImage.setVisibility(View.GONE);
            behaviorVoiceLoadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * 根据试听播放状态设置音乐名颜色
     */
    private void showMusicPlayState() {
        // Uses the same BehaviorMusic type, -1 and music test as the music-name click handler. The
        // name is yellow exactly when a tap would toggle instead of restart.
        if (MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, music)) {
            musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_yellow));
        } else {
            musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
        }
    }

    private void showRelevantBehavior() {
        // Only tells the adapter to redraw. The list contents and grid height change only in
        // reloadRelevantBehavior.
        relevantBehaviorAdapter.notifyDataSetChanged();
    }

    /**
     * Only index 0 is handled, matching the one-entry moreOperateArray. Ownership is checked again
     * at choice time.
     */
    private void moreOperate() {
        optionDialog = new CenterOptionDialog(this, new OptionInterface() {
            @Override
            public void chooseOption(int optionIndex) {
                switch (optionIndex) {
                    case firstOperateIndex:
                        if (user.getUserId() == CommonFunction.getUserId()) {
                            // After the delete request, finish() closes the screen at once,
                            // without waiting for a result.
                            BehaviorHelper.DeleteBehavior(behavior);
                            finish();
                        } else {
                            // Other users' behaviors are reported, and the screen stays open.
                            ReportText.UploadReportBehavior(behavior);
                        }
                        break;
                }
            }
        });

        optionDialog.showDialog(moreOperateArray);
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        switch (notifyUIOperateType) {
            // A voice state change also redraws the counts, since the play count shown beside it
            // may have changed.
            case NotifyUIOperateType.UpdateBehaviorVoicePlayState://刷新语音
                showVoice();
                showBehaviorInformation();
                break;
            case NotifyUIOperateType.UpdateBehaviorCollectState://刷新点赞数目
                showBehaviorInformation();
                break;
            case NotifyUIOperateType.UpdateBehaviorInformation://行为信息变化，重画
                // Updates for other behaviors are ignored. Bundle.getInt returns 0 when RecordId
                // is missing, so such an update redraws only a behavior whose record id is 0.
                if (behavior.getRecordId() == extraData.getInt("RecordId")) {
                    showInformation();
                }
                break;
        }
    }
}
