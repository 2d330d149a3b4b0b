/*
 * Runs the main music screen: it sizes its views from the width and height values, shows the
 * playing track and turns gestures into playback, collect, share and receive actions through
 * chained animations. Touch callbacks arrive from musicFragmentTouchLayout. Horizontal swipes past
 * a threshold request recommended music or skip tracks. A downward drag moves musicImageLayout
 * and, past TriggerSlideProgress, toggles the collect state before sliding back. Receiving music
 * slides bodyLayout down by nearbyLayoutHeight and spins the radar image. The slide listeners
 * share verticalSlidingLayout, slideProgress and slideLayoutType, and no slide method starts an
 * animation while that flag is set.
 */
package com.telrenix.Control.Main.Music;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.GenerateBehavior.ShareBehaviorActivity;
import com.telrenix.Control.InitPreference.InitPreferenceActivity;
import com.telrenix.Control.Music.WebSearch.SearchMusicActivity;
import com.telrenix.Control.MusicPlayer.MusicPlayerActivity;
import com.telrenix.Model.Helper.ReceiveMusicHelper;
import com.telrenix.Model.Helper.RecommendMusicHelper;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.Animator.AnimatorFactory;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Evaluator.IntEvaluator;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Helper.ViewHelper;
import com.telrenix.Tool.Interface.ReceiveMusicContainerInterface;
import com.telrenix.Tool.Interface.ShowMusicInformationInterface;
import com.telrenix.Tool.Interface.TouchViewInterface;
import com.telrenix.Tool.Interpolator.TelreNixDeceleratedInterpolator;
import com.telrenix.Tool.View.Material.MaterialButton;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.ReceiveMusicView;
import com.telrenix.Tool.View.TouchLayout;
import com.telrenix.Tool.View.WaveView;

/**
 * 处理Music主界面逻辑
 * <ul>
 * <strong>业务逻辑</strong>
 * <li>内部采用动画分层的设计思想，处理交互操作、点击与滑动事件</li>
 * <li>通过对各个动画之间的启动触发，处理界面的交互逻辑</li>
 * </ul>
 *
 * <ul>
 * <strong>类成员列表</strong>
 * <li>{@link#slideMusicLayout}</li>
 * <li>{@link#slideRadarScanLayout}</li>
 * <li>{@link#slideMusicImageLayout}</li>
 * <li>{@link#bodyLayoutSlideListener}由{@link#slideDownBodyLayout(boolean)}与
 * {@link#slideUpBodyLayout(boolean)}共同使用的动画监听器</li>
 * <li>{@link#musicImageLayoutSlideDownListener}</li>
 * <li>{@link#musicImageLayoutSlideUpListener}</li>
 * <li>{@link#isReceiveMusic}是否正在扫码接收音乐</li>
 * <li>{@link#verticalSlidingLayout}是否正在进行页面的垂直动画滑动</li>
 * <li>{@link#receiveMusicView}</li>
 * <li>{@link#musicImageView}</li>
 * <li>{@link#musicNameView}</li>
 * <li>{@link#goMusicSearchLayout}</li>
 * <li>{@link#goMusicSearchImage}</li>
 * <li>{@link#goPreferenceSettingLayout}</li>
 * <li>{@link#goPreferenceSettingImage}</li>
 * <li>{@link#bodyBackgroundView}</li>
 * <li>{@link#musicFragmentTouchLayout}</li>
 * <li>{@link#radioOperateButton}</li>
 * <li>{@link#nearbyLayout},信息展示的底部图层</li>
 * <li>{@link#nearbyLayoutHeight}</li>
 * <li>{@link#radarScanLayout}</li>
 * <li>{@link#radarScanImage}</li>
 * <li>{@link#radarScanAnimation}每隔{@link#radarScanAnimationDuration}执行一次旋转</li>
 * <li>{@link#nearbyLayoutHeight}</li>
 * <li>{@link#radarFinishButton}</li>
 * <li>{@link#collectMusicImage}</li>
 * <li>{@link#collectedMusicImage}</li>
 * <li>{@link#nextMusicImage}</li>
 * <li>{@link#playImage}</li>
 * <li>{@link#pauseImage}</li>
 * <li>{@link#collectOperateEvaluator}收藏音乐（图片）动画执行期间，布局大小变化估值器</li>
 * <li>{@link#collectOperateInterpolator}收藏音乐（图片）动画执行期间，布局大小变化内插器</li>
 * <li>{@link#collectCenterLayoutParams}收藏音乐（图片）作动画变化执行期间，布局控件LayoutParams对象</li>
 * <li>{@link#collectMusicLayoutHeight}</li>
 * <li>{@link#musicImageSize}</li>
 * <li>{@link#musicImageLayoutTopMargin}</li>
 * <li>{@link#requestMusicWaveView}</li>
 * <li>{@link#requestMusicTextView}</li>
 * <li>{@link#requestMusicDuration}</li>
 * <li>{@link#waveDuration}</li>
 * <li>{@link#showingRequestMusicAnimation}是否正在显示“智能寻歌”动画</li>
 * <li>{@link#requestMusicAnimationAutoEnd}“智能寻歌”动画是否由动画本身停止</li>
 * <li>{@link#requestMusicFinishDuration}</li>
 * <li>{@link#musicImageLayoutSlideDuration}</li>
 * <li>{@link#operateMusicImageSize}</li>
 * <li>{@link#operateMusicImageFinishSize}</li>
 * <li>{@link#musicImageSize}</li>
 * <li>{@link#verticalMove}垂直滑动距离</li>
 * <li>{@link#horizontalMove}水平滑动距离</li>
 * <li>{@link#slideProgress}当前滑动进度，滑动动画完成后归零</li>
 * <li>{@link#horizontalMoveSlop}水平滑动门槛距离</li>
 * <li>{@link#verticalMoveSlop}垂直滑动门槛距离</li>
 * <li>{@link#operateMusicImageScale}</li>
 * <li>{@link#isCollectionMusic}用于标识用户是否正在对某首音乐执行收藏/取消收藏操作</li>
 * <li>{@link#collectionImageAlphaAnimatorSet}用于标识对collectImage与collectedImage执行渐变显示</li>
 * <li>{@link#isRotate}</li>
 * <li>{@link#collectAnimationDuration}</li>
 * </ul>
 *
 * @see com.telrenix.Tool.BaseClass.Context.BaseFragment
 */
public class MusicFragment extends BaseFragment implements ReceiveMusicContainerInterface,
        ShowMusicInformationInterface, TouchViewInterface
{
    /**
     * 是否正在滑动页面布局的标识
     */
    private boolean verticalSlidingLayout;

    /**
     * 展示接收到的音乐
     */
    private ReceiveMusicView receiveMusicView;

    /**
     * 用于查看智能寻歌配置选项，设置兴趣标签
     */
    private RelativeLayout goPreferenceSettingLayout;

    /**
     * 用于跳转音乐搜索页面，搜索心仪的音乐
     */
    private RelativeLayout goMusicSearchLayout;

    /**
     * 音乐图片所在布局，向下滑动时执行收藏/取消收藏
     */
    private RelativeLayout musicImageLayout;

    /**
     * 收藏音乐图片所在布局
     */
    private RelativeLayout collectMusicLayout;

    /**
     * 接收触摸滑动事件的布局
     */
    private TouchLayout musicFragmentTouchLayout;

    /**
     * 主页界面背景层View，在RadarScan状态下，点击空白界面，会停止扫码
     */
    private View bodyBackgroundView;

    /**
     * 显示音乐专辑的图片
     */
    private MaterialImageView musicImageView;

    /**
     * 主体布局，接收音乐时向下滑动
     */
    private RelativeLayout bodyLayout;

    /**
     * 是否正在接收音乐
     */
    private boolean isReceiveMusic;

    /**
     * 将用户正在播放的音乐歌名进行显示
     */
    private MaterialTextView musicNameView;

    /**
     * 接收音乐时显示的布局
     */
    private RelativeLayout nearbyLayout;

    /**
     * nearby扩展图层高度
     */
    private int nearbyLayoutHeight;

    /**
     * 提示用户获取推荐音乐动画
     */
    private WaveView requestMusicWaveView;

    /**
     * 上下滑动的布局类型
     */
    private final int slideMusicLayout = 0;
    private final int slideRadarScanLayout = 1;
    private final int slideMusicImageLayout = 2;

    /**
     * 音乐搜索图标
     */
    private ImageView goMusicSearchImage;

    /**
     * 偏好设置图标
     */
    private ImageView goPreferenceSettingImage;

    /**
     * 雷达扫描布局
     */
    private RelativeLayout radarScanLayout;

    /**
     * 雷达扫描图片旋转动画
     */
    private RotateAnimation radarScanAnimation;

    /**
     * 雷达扫描图片
     */
    private ImageView radarScanImage;

    /**
     * 播放/暂停按钮布局
     */
    private RelativeLayout playLayout;

    /**
     * 下一首按钮布局
     */
    private RelativeLayout nextMusicLayout;

    /**
     * 点击开启分享行为
     */
    private ImageView radioOperateButton;

    /**
     * 该控件用于收藏当前播放的音乐
     */
    private ImageView collectMusicImage;

    /**
     * 收藏音乐动画布局的估值器与内插器
     */
    private IntEvaluator collectOperateEvaluator;
    private TelreNixDeceleratedInterpolator collectOperateInterpolator;

    /**
     * 收藏动画中更新收藏图片的大小
     */
    private ValueAnimator.AnimatorUpdateListener collectOperateUpdateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            int nowCollectCenterLayoutSize = (Integer) animation.getAnimatedValue();
            collectCenterLayoutParams.width = nowCollectCenterLayoutSize;
            collectCenterLayoutParams.height = nowCollectCenterLayoutSize;
            collectMusicImage.setLayoutParams(collectCenterLayoutParams);
        }
    };

    /**
     * 该控件用于显示当前播放音乐为已收藏状态
     */
    private ImageView collectedMusicImage;

    /**
     * 播放图标，未播放时显示
     */
    private ImageView playImage;

    /**
     * 暂停图标，播放时显示
     */
    private ImageView pauseImage;

    /**
     * 切换到下一首音乐
     */
    private ImageView nextMusicImage;

    /**
     * 该控件用于手动停止接收音乐
     */
    private MaterialButton radarFinishButton;

    /**
     * 点击触发请求推荐音乐时，loading文字控件
     */
    private TextView requestMusicTextView;

    /**
     * {@link #nextMusicImage}与{@link #playImage}的宽高
     */
    private int operateMusicImageSize;

    /**
     * {@link #collectMusicLayout}中{@link #collectMusicImage}动画放大过程中的最终宽高
     */
    private int operateMusicImageFinishSize;

    /**
     * {@link #collectMusicLayout}的高度
     */
    private int collectMusicLayoutHeight;

    /**
     * {@link #musicImageView}的宽高
     */
    private int musicImageSize;

    /**
     * {@link #musicImageLayout}在{@link com.telrenix.R.layout#fragment_music}中的marginTop
     */
    private int musicImageLayoutTopMargin;

    /**
     * {@link #bodyLayout}滑动动画的持续时间
     */
    private final int bodyLayoutSlideDuration = 275;

    /**
     * {@link #radarScanAnimation}旋转一周的持续时间
     */
    private final int radarScanAnimationDuration = 7500;

    /**
     * {@link #requestMusicFirstAnimatorSet}的持续时间
     */
    private final int requestMusicDuration = 300;

    /**
     * {@link #requestMusicWaveView}中每个波纹的持续时间
     */
    private final int waveDuration = 1000;
    /**
     * 触发请求推荐音乐
     */
    private AnimatorSet requestMusicFirstAnimatorSet;
    /**
     * First link of the request-music chain: once musicImageView has collapsed to scale 0 on X,
     * the second set grows requestMusicTextView back to full size. The three sets are joined only
     * through these end listeners, so they always run in this order after the first one starts.
     */
    private BaseAnimatorListener requestMusicFirstAnimatorListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            requestMusicSecondAnimatorSet.start();
        }
    };

    /**
     * 触发请求推荐音乐
     */
    private AnimatorSet requestMusicSecondAnimatorSet;
    /**
     * Second link: after the label reaches scale 1.0, the third set pulls it back to 0.75, which
     * gives a 300 ms pulse.
     */
    private BaseAnimatorListener requestMusicSecondAnimatorListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            requestMusicThirdAnimatorSet.start();
        }
    };

    /**
     * 触发请求推荐音乐
     */
    private AnimatorSet requestMusicThirdAnimatorSet;
    private BaseAnimatorListener requestMusicThirdAnimatorListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            // This is where the chain decides how to continue. stopRequestMusicAnimation or the
            // wave's stop listener may clear showingRequestMusicAnimation while the three sets run
            // (900 ms in all, 3 × requestMusicDuration). If the flag is still set, the wave loop
            // takes over and receives requestMusicAnimationAutoEnd. Otherwise the finish chain
            // brings the album image back straight away.
            if (showingRequestMusicAnimation)
            {
                requestMusicWaveView.start(requestMusicAnimationAutoEnd);
            } else
            {
                requestMusicFinishFirstAnimatorSet.start();
            }
        }
    };

    /**
     * 在{@link WaveView}播放动画期间，通过该变量来标识是否继续执行循环动画
     */
    private boolean showingRequestMusicAnimation;

    /**
     * 标识是否由动画本身停止“智能寻歌”动画的执行
     */
    private boolean requestMusicAnimationAutoEnd;

    private boolean isRotate = false;

    /**
     * {@link #requestMusicFinishFirstAnimatorSet}的持续时间
     */
    private final int requestMusicFinishDuration = 300;
    /**
     * 触发请求推荐音乐完成动画
     */
    private AnimatorSet requestMusicFinishFirstAnimatorSet;
    /**
     * The finish chain starts here when a stopped request chain ends, or from the wave's stop
     * listener in initAnimation. It scales the label to full size, collapses the label on X, then
     * expands the album image back on X.
     */
    private BaseAnimatorListener requestMusicFinishFirstAnimatorListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            requestMusicFinishSecondAnimatorSet.start();
        }
    };

    /**
     * {@link #requestMusicFinishSecondAnimatorSet}
     */
    private AnimatorSet requestMusicFinishSecondAnimatorSet;
    private BaseAnimatorListener requestMusicFinishSecondAnimatorListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            requestMusicFinishThirdAnimatorSet.start();
        }
    };

    /**
     * {@link #requestMusicFinishThirdAnimatorSet}
     */
    private AnimatorSet requestMusicFinishThirdAnimatorSet;
    private BaseAnimatorListener requestMusicFinishThirdAnimatorListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
        }
    };

    /**
     * {@link #slideUpBodyLayout(boolean)}与{@link #slideDownBodyLayout(boolean)}共用的动画监听器，
     * changeState为true时切换接收音乐状态
     */
    private BaseAnimatorListener bodyLayoutSlideListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            verticalSlidingLayout = true;   // 限定onTouch垂直移动事件
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            // With changeState set, the listener flips isReceiveMusic instead of setting it, so
            // the end state is the opposite of the state the slide started from. It then starts or
            // stops the receive helper, shows or hides radarFinishButton through its alpha, and
            // starts or clears the radar rotation. Without changeState it only restores the
            // visuals that match the current flag.
            if (changeState)
            {
                isReceiveMusic = !isReceiveMusic;
                if (isReceiveMusic)
                {
                    ReceiveMusicHelper.StartReceiveMusic();
                    radarFinishButton.setAlpha(1.0f);
                    radarScanImage.startAnimation(radarScanAnimation);
                } else
                {
                    ReceiveMusicHelper.StopReceiveMusic();
                    radarFinishButton.setAlpha(0.0f);
                    // radarScanAnimation repeats without end, so it has to be cancelled and
                    // removed from radarScanImage explicitly once receiving stops.
                    radarScanAnimation.cancel();
                    radarScanImage.clearAnimation();
                }
            } else
            {
                if (isReceiveMusic)
                {
                    radarFinishButton.setAlpha(1.0f);
                } else
                {
                    radarFinishButton.setAlpha(0.0f);
                    radarScanAnimation.cancel();
                    radarScanImage.clearAnimation();
                }
            }
            // The flag has to be cleared before the collection check below, because
            // slideUpMusicImageLayout returns without doing anything while verticalSlidingLayout
            // is set. Setting slideProgress back to 0 and slideLayoutType back to -1 lets
            // handleVerticalMove pick a new drag target on the next gesture.
            verticalSlidingLayout = false;
            slideProgress = 0f;
            slideLayoutType = -1;
            // The null check covers the case where no collect has happened yet. While the
            // cross-fade is still running, its own end listener performs the return slide, so this
            // branch handles only a fade that has already finished and the slide is started once.
            if (isCollectionMusic && collectionImageAlphaAnimatorSet != null && !collectionImageAlphaAnimatorSet.isRunning())
            {
                slideUpMusicImageLayout(true);
            }
        }
    };

    /**
     * {@link #slideDownMusicImageLayout(boolean)}的动画监听器，
     * changeState为true时切换当前音乐的收藏状态
     */
    private BaseAnimatorListener musicImageLayoutSlideDownListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            verticalSlidingLayout = true;   // 限定onTouch垂直移动事件
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            if (changeState)
            {
                // The collect state is read when the downward slide ends, so the cross-fade starts
                // from the image that slideDownMusicImageLayout faded in and moves to the other
                // one. A collected track is un-collected: collectMusicImage fades to 1 and
                // collectedMusicImage fades to 0. An uncollected track gets the reverse. Each fade
                // lasts collectionLayoutAlphaDuration (1000 ms).
                if (MusicFunction.IsPlayingMusicCollected())
                {
                    MusicFunction.cancelCollectPlayingMusic();
                    collectionImageAlphaAnimatorSet =
                            AnimatorFactory.AnimatorFactoryBuilder
                                    .Build()
                                    .AddObjectAnimator(
                                            AnimatorFunction.BuildAlphaObjectAnimator(collectMusicImage, 1.0f, collectionLayoutAlphaDuration))
                                    .AddObjectAnimator(
                                            AnimatorFunction.BuildAlphaObjectAnimator(collectedMusicImage, 0f, collectionLayoutAlphaDuration))
                                    .getAnimatorSet();
                } else
                {
                    MusicFunction.collectPlayingMusic(1);
                    collectionImageAlphaAnimatorSet =
                            AnimatorFactory.AnimatorFactoryBuilder
                                    .Build()
                                    .AddObjectAnimator(
                                            AnimatorFunction.BuildAlphaObjectAnimator(collectMusicImage, 0f, collectionLayoutAlphaDuration))
                                    .AddObjectAnimator(
                                            AnimatorFunction.BuildAlphaObjectAnimator(collectedMusicImage, 1.0f, collectionLayoutAlphaDuration))
                                    .getAnimatorSet();
                }
                // A new AnimatorSet is built for every collect. The field is overwritten so
                // bodyLayoutSlideListener can check whether the latest fade is still running, and
                // the shared listener slides the image back when the fade ends.
                collectionImageAlphaAnimatorSet.addListener(musicCollectionImageAlphaListener);
                collectionImageAlphaAnimatorSet.start();
            }
            // This ends the drag gesture, but isCollectionMusic stays true, so handleVerticalMove
            // keeps ignoring input until the slide-up listener clears it.
            verticalSlidingLayout = false;
            slideProgress = 0f;
            slideLayoutType = -1;
        }
    };

    /**
     * {@link #slideUpMusicImageLayout(boolean)}的动画监听器，
     * changeState为true时结束收藏/取消收藏操作
     */
    private BaseAnimatorListener musicImageLayoutSlideUpListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            verticalSlidingLayout = true;   // 限定onTouch垂直移动事件
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            verticalSlidingLayout = false;
            // Only a slide-up started with changeState true ends a collect operation. The
            // slideUpMusicImageLayout(false) call that follows a drag below the threshold leaves
            // isCollectionMusic unchanged, and it is already false on that path.
            if (changeState)
            {
                isCollectionMusic = false;
            }
            slideProgress = 0f;
            slideLayoutType = -1;
        }
    };

    /**
     * {@link #musicImageLayout}滑动动画的持续时间
     */
    private final int musicImageLayoutSlideDuration = 500;
    /**
     * collectImage与collectedImage渐变显示结束后，将musicImageLayout滑回原位
     */
    private BaseAnimatorListener musicCollectionImageAlphaListener = new BaseAnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {

        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            // slideUpMusicImageLayout does nothing while verticalSlidingLayout is set; a body slide
            // running then calls it again when it ends. isCollectionMusic is only cleared when
            // this slide actually runs to its end.
            slideUpMusicImageLayout(true);
        }
    };

    /**
     * {@link AnimatorFactory}
     * {@link AnimatorSet}
     * 用于将collectImage与collectedImage作渐变显示
     * 该AnimatorSet使用{@link #musicCollectionImageAlphaListener}
     */
    private AnimatorSet collectionImageAlphaAnimatorSet;
    /**
     * Length in milliseconds of the collect/uncollect cross-fade, applied to both images in
     * musicImageLayoutSlideDownListener.
     */
    private final int collectionLayoutAlphaDuration = 1000;

    /**
     * 操作音乐图片的伸缩比例
     */
    private final double operateMusicImageScale = 0.5;

    /**
     * 标识用户是否正在做收藏/取消收藏音乐操作
     */
    private boolean isCollectionMusic;

    /**
     * 正在上下滑动的布局类型{@link #slideMusicLayout}{@link #slideRadarScanLayout}{@link #slideMusicImageLayout}
     */
    private int slideLayoutType;

    private final int collectAnimationDuration = 125;
    /**
     * Fraction of collectMusicLayoutHeight that a downward drag must exceed for the release to
     * toggle the collect state. With height 1920, collectMusicLayoutHeight is 138 px, so the drag
     * must go past about 13.8 px.
     */
    private final static float TriggerSlideProgress = 0.1f;

    /**
     * 当前滑动进度，滑动动画完成后归零
     */
    private float slideProgress;

    /**
     * 触发某个滑动操作的最小移动距离
     */
    private float horizontalMoveSlop;
    /**
     * Both slops are set in initData as 12% of width and height. For 1080 × 1920 that gives 129.6
     * px horizontally and 230.4 px vertically.
     */
    private float verticalMoveSlop;

    /**
     * 用于判断在整个滑动过程中，垂直/水平的移动距离
     */
    private float verticalMove;
    /**
     * Each value is summed over one gesture and reset to 0 when the gesture finishes. The sign
     * carries the direction: verticalMove is positive downward, since a positive yOffset moves
     * musicImageLayout to a larger Y in setViewHelperValue.
     */
    private float horizontalMove;
    /**
     * 控制收藏音乐图片的layoutParams，在{@link #initLayoutParams()}中创建
     */
    private RelativeLayout.LayoutParams collectCenterLayoutParams;

    /**
     * 存储MusicFragment对象的唯一实例
     */
    private static MusicFragment instance;

    /**
     * 创建Fragment的View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    /**
     * 在{@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}之后紧接着调用该方法，负责初始化所有界面与控件
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        init();
        // instance is published only after init() has completed, so a caller of getInstance gets a
        // fragment whose views are bound and set up. onDestroy clears it again.
        instance = this;
    }

    /**
     * 负责查询界面控件的实例对象
     */
    @Override
    protected void bindView()
    {
        // Every lookup goes through getView(), so this must run after onCreateView has returned
        // the inflated fragment_music layout. Each cast must match the view type declared in that
        // layout.
        bodyBackgroundView = getView().findViewById(R.id.bodyBackgroundView);
        requestMusicWaveView = (WaveView) getView().findViewById(R.id.requestMusicWaveView);
        receiveMusicView = (ReceiveMusicView) getView().findViewById(R.id.receiveMusicView);
        musicNameView = (MaterialTextView) getView().findViewById(R.id.musicNameView);
        requestMusicTextView = (TextView) getView().findViewById(R.id.requestMusicTextView);
        goPreferenceSettingImage = (ImageView) getView().findViewById(R.id.goPreferenceSettingImage);
        goMusicSearchImage = (ImageView) getView().findViewById(R.id.goMusicSearchImage);
        radioOperateButton = (ImageView) getView().findViewById(R.id.radioOperateButton);
        radarScanImage = (ImageView) getView().findViewById(R.id.radarScanImage);
        playImage = (ImageView) getView().findViewById(R.id.playImage);
        pauseImage = (ImageView) getView().findViewById(R.id.pauseImage);
        collectMusicImage = (ImageView) getView().findViewById(R.id.collectMusicImage);
        collectedMusicImage = (ImageView) getView().findViewById(R.id.collectedMusicImage);
        nextMusicImage = (ImageView) getView().findViewById(R.id.nextMusicImage);
        musicImageView = (MaterialImageView) getView().findViewById(R.id.musicImageView);
        radarFinishButton = (MaterialButton) getView().findViewById(R.id.radarFinishButton);
        goPreferenceSettingLayout = (RelativeLayout) getView().findViewById(R.id.goPreferenceSettingLayout);
        goMusicSearchLayout = (RelativeLayout) getView().findViewById(R.id.goMusicSearchLayout);
        nearbyLayout = (RelativeLayout) getView().findViewById(R.id.nearbyLayout);
        radarScanLayout = (RelativeLayout) getView().findViewById(R.id.radarScanLayout);
        bodyLayout = (RelativeLayout) getView().findViewById(R.id.bodyLayout);
        musicImageLayout = (RelativeLayout) getView().findViewById(R.id.musicImageLayout);
        playLayout = (RelativeLayout) getView().findViewById(R.id.playLayout);
        collectMusicLayout = (RelativeLayout) getView().findViewById(R.id.collectMusicLayout);
        nextMusicLayout = (RelativeLayout) getView().findViewById(R.id.nextMusicLayout);
        musicFragmentTouchLayout = (TouchLayout) getView().findViewById(R.id.musicFragmentTouchLayout);
    }

    /**
     * 负责初始化控件的界面控制参数，非立即执行的动画，需要{@link #initAnimation()}模块化初始化
     */
    @Override
    protected void initView()
    {
        // Every size is a fraction of width or height, truncated to int. For width 1080 and height
        // 1920 this gives goMusicSearchImageSize 97, goMusicSearchLayoutWidth 194 and
        // goMusicSearchLayoutHeight 230.
        int goMusicSearchImageSize = (int) (width * 0.09);
        int goMusicSearchLayoutWidth = (int) (width * 0.18);
        int goMusicSearchLayoutHeight = (int) (height * 0.12);

        // The radar square is sized from height, not width, so it can end up wider than width.
        // Height 1920 × 0.675 = 1296 px against a width of 1080, and radarFinishButtonSize comes
        // out at 57.
        int radarScanLayoutWidth = (int) (height * 0.675);
        int radarFinishButtonSize = (int) (height * 0.03);

        int musicInformationMaxWidth = (int) (width * 0.5f);
        int radioOperateButtonSize = (int) (width * 0.15);
        int collectImageSize = (int) (height * 0.06f);
        // nearbyLayoutHeight is the radar square plus 7.5% of height, for example 1296 + 144 =
        // 1440. slideDownBodyLayout moves bodyLayout down by exactly this amount to reveal
        // nearbyLayout.
        nearbyLayoutHeight = radarScanLayoutWidth + (int) (height * 0.075f);
        operateMusicImageSize = (int) (height * 0.056f);
        operateMusicImageFinishSize = (int) (operateMusicImageSize * 1.5);
        musicImageSize = (int) (width * 0.7f);
        collectMusicLayoutHeight = (int) (height * 0.072f);
        // musicImageLayoutTopMargin (288 px for height 1920) is also the resting Y that
        // setViewHelperValue and slideUpMusicImageLayout use. collectMusicLayoutHeight (138 px) is
        // how far the layout can be dragged down from there.
        musicImageLayoutTopMargin = (int) (height * 0.15f);
        // The play and next touch areas are 2.5 × 2 times the icon size, for example 267 × 214 px
        // around a 107 px icon.
        int operateLayoutWidth = (int) (operateMusicImageSize * 2.5);
        int operateLayoutHeight = (int) (operateMusicImageSize * 2.0);

        nearbyLayout.getLayoutParams().height = nearbyLayoutHeight;
        receiveMusicView.getLayoutParams().width = width;

        // Equal left and right margins of (width − side) / 2 center the square. When the square is
        // wider than width they turn negative, for example (1080 − 1296) / 2 = −108, so it
        // overhangs both edges by the same amount.
        radarScanLayout.getLayoutParams().width = radarScanLayoutWidth;
        radarScanLayout.getLayoutParams().height = radarScanLayoutWidth;
        ((RelativeLayout.LayoutParams) radarScanLayout.getLayoutParams()).leftMargin = (width - radarScanLayoutWidth) / 2;
        ((RelativeLayout.LayoutParams) radarScanLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) radarScanLayout.getLayoutParams()).leftMargin;

        radarFinishButton.getLayoutParams().width = radarFinishButtonSize;
        radarFinishButton.getLayoutParams().height = radarFinishButtonSize;

        // The image layout is 1.25 times the image size, for example 756 → 945 px for width 1080.
        musicImageLayout.getLayoutParams().height = (int) (musicImageSize * 1.25f);
        ((RelativeLayout.LayoutParams) musicImageLayout.getLayoutParams()).topMargin = musicImageLayoutTopMargin;

        collectMusicLayout.getLayoutParams().height = collectMusicLayoutHeight;
        ((RelativeLayout.LayoutParams) collectMusicLayout.getLayoutParams()).topMargin = (int) (height * 0.12f);
        collectMusicImage.getLayoutParams().width = collectImageSize;
        collectMusicImage.getLayoutParams().height = collectImageSize;
        collectedMusicImage.getLayoutParams().width = collectImageSize;
        collectedMusicImage.getLayoutParams().height = collectImageSize;

        musicImageView.getLayoutParams().width = musicImageSize;
        musicImageView.getLayoutParams().height = musicImageSize;

        // requestMusicTextView gets the same square size as musicImageView because the
        // request-music chains swap the two in place, scaling one to 0 on X and the other up.
        requestMusicTextView.getLayoutParams().width = musicImageSize;
        requestMusicTextView.getLayoutParams().height = musicImageSize;

        goMusicSearchLayout.getLayoutParams().width = goMusicSearchLayoutWidth;
        goMusicSearchLayout.getLayoutParams().height = goMusicSearchLayoutHeight;

        goMusicSearchImage.getLayoutParams().width = goMusicSearchImageSize;
        goMusicSearchImage.getLayoutParams().height = goMusicSearchImageSize;

        goPreferenceSettingLayout.getLayoutParams().width = goMusicSearchLayoutWidth;
        goPreferenceSettingLayout.getLayoutParams().height = goMusicSearchLayoutHeight;

        goPreferenceSettingImage.getLayoutParams().width = goMusicSearchImageSize;
        goPreferenceSettingImage.getLayoutParams().height = goMusicSearchImageSize;

        playLayout.getLayoutParams().width = operateLayoutWidth;
        playLayout.getLayoutParams().height = operateLayoutHeight;
        nextMusicLayout.getLayoutParams().width = operateLayoutWidth;
        nextMusicLayout.getLayoutParams().height = operateLayoutHeight;

        playImage.getLayoutParams().width = operateMusicImageSize;
        playImage.getLayoutParams().height = operateMusicImageSize;
        pauseImage.getLayoutParams().width = operateMusicImageSize;
        pauseImage.getLayoutParams().height = operateMusicImageSize;
        nextMusicImage.getLayoutParams().width = operateMusicImageSize;
        nextMusicImage.getLayoutParams().height = operateMusicImageSize;

        radioOperateButton.getLayoutParams().width = radioOperateButtonSize;
        radioOperateButton.getLayoutParams().height = radioOperateButtonSize;
        ((RelativeLayout.LayoutParams) radioOperateButton.getLayoutParams()).bottomMargin = (int) (height * 0.08f);
        ((RelativeLayout.LayoutParams) bodyLayout.getLayoutParams()).bottomMargin = (int) (width * 0.15f);

        // musicNameView is capped at half of width. The setSelected(true) call in initData lets
        // the text marquee-scroll if the layout enables marquee.
        musicNameView.getLayoutParams().width = musicInformationMaxWidth;
        musicNameView.setTextSize(16f);

        requestMusicTextView.setTextSize(25f);
    }

    /**
     * 初始化数据、动画与点击事件
     */
    @Override
    protected void initData()
    {
        // Resets every gesture and mode flag to its idle value; a slideLayoutType of -1 means that
        // no drag target has been chosen yet.
        isReceiveMusic = false;
        verticalSlidingLayout = false;
        showingRequestMusicAnimation = false;
        isCollectionMusic = false;
        slideLayoutType = -1;
        horizontalMoveSlop = width * 0.12f;
        verticalMoveSlop = height * 0.12f;

        musicNameView.setSelected(true);
        radarFinishButton.setButtonBackground(R.drawable.home_radar_finish);

        collectOperateEvaluator = new IntEvaluator();
        collectOperateInterpolator = new TelreNixDeceleratedInterpolator();

        receiveMusicView.setContainerInterface(this);
        musicImageView.setShowType(2);
        requestMusicTextView.setText("智能寻歌");
        // Both collect images start fully transparent and the request label starts collapsed on X.
        // The drag and request-music animations fade or scale them in from these values.
        ViewHelper.setAlpha(collectMusicImage, 0f);
        ViewHelper.setAlpha(collectedMusicImage, 0f);
        ViewHelper.setScaleX(requestMusicTextView, 0f);

        // The order matters: initAnimation and initLayoutParams read musicImageSize and
        // operateMusicImageSize, which initView computes.
        initRadarScan();
        initAnimation();
        initLayoutParams();
        addIgnoredView();

        /**
         * 用于查看智能寻歌配置选项，设置兴趣标签
         */
        goPreferenceSettingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), InitPreferenceActivity.class));
            }
        });

        /**
         * 用于跳转音乐搜索页面，搜索心仪的音乐
         */
        goMusicSearchLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), SearchMusicActivity.class));
            }
        });

        /**
         * 主页界面背景层View，在RadarScan状态下，点击空白界面，会停止扫码
         */
        bodyBackgroundView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A background tap only stops receiving and does nothing in any other state. The
                // isReceiveMusic check also matters because bodyLayoutSlideListener toggles the
                // flag, and calling stopReceiveMusic while not receiving would switch receiving
                // on.
                if (isReceiveMusic)
                {
                    stopReceiveMusic();
                }
            }
        });

        radarFinishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same guard as the background tap, for the same toggling reason.
                if (isReceiveMusic)
                {
                    stopReceiveMusic();
                }
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MusicFunction.playToggle();
            }
        });

        collectMusicImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        nextMusicImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MusicFunction.next();
            }
        });

        musicImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
                intent.putExtra("ActivityAnimationType", ActivityAnimationData.Fade);
                startActivity(intent);
            }
        });

        /**
         * 点击开启分享行为
         */
        radioOperateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Logged-in users go straight to sharing. Otherwise only IdentifyLogin is called
                // and no share screen opens. The upward drag in handleVerticalMoveFinish does the
                // same but also shows a toast.
                if (TelreNixUser.IsLogin())
                {
                    startActivity(new Intent(getActivity(), ShareBehaviorActivity.class));
                } else
                {
                    TelreNixUser.IdentifyLogin();
                }
            }
        });

        /**
         * 当{@link Variable#shouldNoRecommendMusic}为true，隐藏音乐图片与收藏图片，只显示“智能寻歌”按钮
         */
        if (Variable.shouldNoRecommendMusic)
        {
            // musicImageView is disabled and collapsed to scale 0 on X, so it cannot open the
            // player. The label is shown at 0.75 scale in its place.
            musicImageView.setEnabled(false);
            ViewHelper.setAlpha(collectMusicImage, 0f);
            ViewHelper.setAlpha(collectedMusicImage, 0f);
            ViewHelper.setScaleX(requestMusicTextView, 0.75f);
            ViewHelper.setScaleY(requestMusicTextView, 0.75f);
            ViewHelper.setScaleX(musicImageView, 0f);
            /**
             * 点击触发请求推荐音乐，并播放波纹动画
             */
            requestMusicTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LogFunction.log("首次进入主页智能寻歌按钮", "requestMusicTextView");
                    // Without a network connection the tap only shows a toast and the listener
                    // stays in place, so the user can try again. On success, both music types are
                    // set to recommended music before the fetch. The listener then removes itself,
                    // so this first-run request runs once.
                    if (NetworkFunction.isNetworkConnected())
                    {
                        Variable.playingMusicType = MusicData.TelreNixMusicType.RecommendMusic;
                        Variable.menuShowMusicType = MusicData.TelreNixMusicType.RecommendMusic;
                        RecommendMusicHelper.GetRecommendMusic(true, true);
                        radioOperateButton.setVisibility(View.VISIBLE);
                        musicImageView.setEnabled(true);
                        requestMusicTextView.setOnClickListener(null);
                        showingRequestMusicAnimation = true;
                        // The wave is started directly with true instead of through the three-step
                        // request chain, because the album image is already collapsed in this
                        // first-run state.
                        requestMusicWaveView.start(true);
                        Variable.shouldNoRecommendMusic = false;
                    } else
                    {
                        CommonFunction.showToast("尚未连接网络", "MusicFragment");
                    }
                }
            });
        }

        musicFragmentTouchLayout.attach(this);
        // 首次进入时显示引导页
        boolean isOK = StorageDataFunction.GetNormalSettingSharedPreferences().getString("dance", "").equals("1");
        if (isOK == false)
        {
            SharedPreferences.Editor editor = StorageDataFunction.GetNormalSettingSharedPreferencesEditor();
            editor.putString("dance", "1");
            editor.commit();
            startActivity(new Intent(getActivity(), GuidanceActivity.class));
        }

    }

    /**
     * Restarts a recommendation request from outside the gesture path. It shows the label at 0.75
     * scale and full alpha over a collapsed album image, starts the wave directly and fetches
     * recommendations. It then plays the next recommended track, or the first one when another
     * music type is playing. showingRequestMusicAnimation is cleared first, so a request chain
     * still running ends in the finish chain instead of starting another wave.
     */
    public void requestMusic()
    {
        // 刷新Music布局要显示的参数
        isRotate = true;
        showingRequestMusicAnimation = false;
        requestMusicTextView.setText("智能寻歌");
        requestMusicWaveView.start(true);
        RecommendMusicHelper.GetRecommendMusic(true, true);
        ViewHelper.setScaleX(requestMusicTextView, 0.75f);
        ViewHelper.setScaleY(requestMusicTextView, 0.75f);
        ViewHelper.setAlpha(requestMusicTextView, 1.0f);
        // 开始播放音乐
        if (Variable.playingMusicType == MusicData.TelreNixMusicType.RecommendMusic)
        {
            MusicFunction.next();
        } else
        {
            MusicFunction.PlayMusic(MusicData.TelreNixMusicType.RecommendMusic, 0);
        }
        // Any partial horizontal swipe is discarded here so that its distance is not added to the
        // next gesture.
        horizontalMove = 0;
        ViewHelper.setScaleX(musicImageView, 0f);
    }

    /**
     * 初始化时隐藏停止扫描按钮
     */
    private void initRadarScan()
    {
        radarFinishButton.setAlpha(0.0f);
    }

    /**
     * 初始化所有动画，仅限于音乐播放页面
     */
    private void initAnimation()
    {
        //RadarScan循环动画
        radarScanAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn around the image center every 7500 ms at constant speed, repeating until
        // bodyLayoutSlideListener cancels it.
        radarScanAnimation.setDuration(radarScanAnimationDuration);
        radarScanAnimation.setInterpolator(new LinearInterpolator());
        radarScanAnimation.setRepeatCount(Animation.INFINITE);

        //触发请求推荐音乐
        requestMusicFirstAnimatorSet = AnimatorFactory.AnimatorFactoryBuilder
                .Build()
                .AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(musicImageView, 0.0f, requestMusicDuration))
                .getAnimatorSet();
        // The three request sets run 300 ms each: the album image scales to 0 on X, the label
        // scales to 1.0, then the label shrinks to 0.75. Each of the first two listeners starts
        // the next set.
        requestMusicFirstAnimatorSet.addListener(requestMusicFirstAnimatorListener);
        requestMusicSecondAnimatorSet = AnimatorFactory.AnimatorFactoryBuilder
                .Build()
                .AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(requestMusicTextView, 1.0f, requestMusicDuration))
                .AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(requestMusicTextView, 1.0f, requestMusicDuration))
                .getAnimatorSet();
        requestMusicSecondAnimatorSet.addListener(requestMusicSecondAnimatorListener);
        requestMusicThirdAnimatorSet = AnimatorFactory.AnimatorFactoryBuilder
                .Build()
                .AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(requestMusicTextView, 0.75f, requestMusicDuration))
                .AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(requestMusicTextView, 0.75f, requestMusicDuration))
                .getAnimatorSet();
        requestMusicThirdAnimatorSet.addListener(requestMusicThirdAnimatorListener);

        /**
         * 完成请求并返回后，完成第一遍循环
         */
        requestMusicFinishFirstAnimatorSet = AnimatorFactory.AnimatorFactoryBuilder
                .Build()
                .AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(requestMusicTextView, 1.0f, requestMusicDuration))
                .AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(requestMusicTextView, 1.0f, requestMusicDuration))
                .getAnimatorSet();
        // The finish chain mirrors it: the label goes to 1.0, the label collapses on X, then the
        // album image expands back to 1.0 on X. At the end the image is visible and the label is
        // hidden.
        requestMusicFinishFirstAnimatorSet.addListener(requestMusicFinishFirstAnimatorListener);
        /**
         * 完成请求并返回后，完成第二遍循环
         */
        requestMusicFinishSecondAnimatorSet = AnimatorFactory.AnimatorFactoryBuilder
                .Build()
                .AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(requestMusicTextView, 0.0f, requestMusicDuration))
                .getAnimatorSet();
        requestMusicFinishSecondAnimatorSet.addListener(requestMusicFinishSecondAnimatorListener);
        /**
         * 完成请求并返回后，完成第三遍循环
         */
        requestMusicFinishThirdAnimatorSet = AnimatorFactory.AnimatorFactoryBuilder
                .Build()
                .AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(musicImageView, 1.0f, requestMusicDuration))
                .getAnimatorSet();
        requestMusicFinishThirdAnimatorSet.addListener(requestMusicFinishThirdAnimatorListener);

        // The wave rings grow from 0.75 to 1.2 times the album image size, for example from 567 px
        // to about 907 px for a 756 px image. The two waves differ only in their first argument, 0
        // and 500, and each lasts waveDuration (1000 ms).
        float requestMusicWaveStartSize = musicImageSize * 0.75f;
        float requestMusicWaveEndSize = musicImageSize * 1.2f;
        requestMusicWaveView.initPaint(CommonFunction.getColorByResourceId(R.color.red), 0.6f, 0.1f);
        requestMusicWaveView.addWave(0, requestMusicWaveStartSize, requestMusicWaveEndSize, waveDuration);
        requestMusicWaveView.addWave(500, requestMusicWaveStartSize, requestMusicWaveEndSize, waveDuration);
        requestMusicWaveView.setOnStopListener(new WaveView.OnStopListener()
        {
            @Override
            public void onStop()
            {
                // When the wave stops, the flag is cleared before the finish chain so that a later
                // startRequestMusicAnimation can run again. The name of the playing song is then
                // shown and recommended music is played from index 0.
                showingRequestMusicAnimation = false;
                requestMusicFinishFirstAnimatorSet.start();
                musicNameView.setText(MusicFunction.getPlayingMusicSongName());
                MusicFunction.PlayMusic(MusicData.TelreNixMusicType.RecommendMusic, 0);
            }
        });

    }

    /**
     * Replaces the layout params of collectMusicImage with centered params sized to
     * operateMusicImageSize. This overrides the collectImageSize that initView set, for this image
     * only, and depends on initView having already computed operateMusicImageSize.
     */
    private void initLayoutParams()
    {
        collectCenterLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        collectCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        collectCenterLayoutParams.width = operateMusicImageSize;
        collectCenterLayoutParams.height = operateMusicImageSize;
        collectMusicImage.setLayoutParams(collectCenterLayoutParams);
    }

    /**
     * Registers the search, preference and share controls as ignored views of
     * musicFragmentTouchLayout, which initData attaches to this fragment as its
     * TouchViewInterface.
     */
    private void addIgnoredView()
    {
        musicFragmentTouchLayout.addIgnoredViewList(goMusicSearchLayout);
        musicFragmentTouchLayout.addIgnoredViewList(goPreferenceSettingLayout);
        musicFragmentTouchLayout.addIgnoredViewList(radioOperateButton);
    }

    /**
     * Refreshes the whole information block, which is the same call beginUIOperate runs for
     * UpdateMusicInformation.
     */
    @Override
    public void showFragmentData()
    {
        showMusicInformation();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the static reference means getInstance returns null once the fragment is
        // destroyed, as it does before onActivityCreated, so callers have to check for null.
        instance = null;
    }

    public static MusicFragment getInstance()
    {
        return instance;
    }

    @Override
    public void showMusicImage()
    {
        // The playing music object loads its image into musicImageView. receiveMusicView is
        // refreshed as well, but only while receiving.
        Variable.playingMusic.getImage(musicImageView);
        if (isReceiveMusic)
        {
            receiveMusicView.showMusicImage();
        }
    }

    @Override
    public void showPlayToggleState()
    {
        // Exactly one of the two icons is visible, chosen from MusicFunction.isPlaying at the time
        // of the call.
        if (MusicFunction.isPlaying())
        {
            playImage.setVisibility(View.GONE);
            pauseImage.setVisibility(View.VISIBLE);
        } else
        {
            playImage.setVisibility(View.VISIBLE);
            pauseImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMusicProgress()
    {

    }

    @Override
    public void showCollectState()
    {
        // The collected state is shown only through the selected state of collectMusicImage;
        // collectedMusicImage is not changed here.
        if (Variable.playingMusic.isCollected())
        {
            collectMusicImage.setSelected(true);
        } else
        {
            collectMusicImage.setSelected(false);
        }
    }

    @Override
    public void showMusicInformation()
    {
        // Runs the single-purpose refreshes after setting the song name, so one call brings every
        // part of the block up to date.
        musicNameView.setText(MusicFunction.getPlayingMusicSongName());
        showMusicImage();
        showMusicProgress();
        showPlayToggleState();
        showCollectState();
    }

    private void collectOperate()
    {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(operateMusicImageSize, operateMusicImageFinishSize);
        valueAnimator.addUpdateListener(collectOperateUpdateListener);
        valueAnimator.addListener(new BaseAnimatorListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(operateMusicImageFinishSize, operateMusicImageSize);
                valueAnimator.addUpdateListener(collectOperateUpdateListener);
                valueAnimator.setDuration(collectAnimationDuration);
                valueAnimator.setEvaluator(collectOperateEvaluator);
                valueAnimator.setInterpolator(collectOperateInterpolator);
                valueAnimator.start();
            }
        });
        valueAnimator.setDuration(collectAnimationDuration);
        valueAnimator.setEvaluator(collectOperateEvaluator);
        valueAnimator.setInterpolator(collectOperateInterpolator);
        valueAnimator.start();
        if (Variable.playingMusic.isCollected())
        {
            Variable.playingMusic.cancelCollectMusic();
        } else
        {
            Variable.playingMusic.collectMusic();
        }
    }

    /**
     * 播放“智能寻歌”动画
     * <ul>
     * <strong>实现途径</strong>
     * <li>指定{@link #requestMusicAnimationAutoEnd}</li>
     * <li>执行第一组动画</li>
     * </ul>
     *
     * @param requestMusicAnimationAutoEnd 是否由动画本身停止
     */
    public void startRequestMusicAnimation(boolean requestMusicAnimationAutoEnd)
    {
        // A request already in progress is left alone, so repeated swipes do not restart the
        // chain. requestMusicAnimationAutoEnd is stored for the third listener, which passes it to
        // requestMusicWaveView.start.
        if (!showingRequestMusicAnimation)
        {
            showingRequestMusicAnimation = true;
            this.requestMusicAnimationAutoEnd = requestMusicAnimationAutoEnd;
            requestMusicFirstAnimatorSet.start();
        }
    }

    /**
     * 停止“智能寻歌”动画
     */
    public void stopRequestMusicAnimation()
    {
        // Clearing the flag first makes a running request chain end in the finish chain. In the
        // first-run state the method also repeats what the first-run label tap does: it enables
        // the image, removes the label's click listener, shows the share button and clears
        // shouldNoRecommendMusic. The wave is stopped only if it is showing.
        showingRequestMusicAnimation = false;
        if (Variable.shouldNoRecommendMusic)
        {
            musicImageView.setEnabled(true);
            requestMusicTextView.setOnClickListener(null);
            radioOperateButton.setVisibility(View.VISIBLE);
            Variable.shouldNoRecommendMusic = false;
        }
        if (requestMusicWaveView.isShowWave())
        {
            requestMusicWaveView.stop();
        }
    }

    /**
     * 分享正在播放的音乐
     */
    private void startSendMusic()
    {
        if (!Variable.playingMusic.hasSongId())
        {
            application.showToast("此音乐暂不支持分享", className);
            slideDownMusicLayout();
        } else
        {
            Variable.playingMusic.sendMusic();
            slideUpMusicLayout(true);
        }
    }

    @Override
    public void startReceiveMusic()
    {
        // Slides bodyLayout down with changeState true. The end listener flips isReceiveMusic
        // rather than setting it, so this only reaches the receiving state when called while not
        // receiving. Nothing starts while another vertical slide holds verticalSlidingLayout.
        slideDownBodyLayout(true);
    }

    @Override
    public void stopReceiveMusic()
    {
        // Same as startReceiveMusic in the other direction: bodyLayout returns to translation 0
        // and the flag flips back.
        slideUpBodyLayout(true);
    }

    /**
     * @param changeState 动画结束时是否改变状态
     */
    private void slideUpMusicLayout(boolean changeState)
    {
        if (verticalSlidingLayout)
        {
            return;
        }
    }

    private void slideDownMusicLayout()
    {
        if (verticalSlidingLayout)
        {
            return;
        }
    }

    /**
     * @param changeState 动画结束时是否改变状态
     */
    private void slideDownBodyLayout(boolean changeState)
    {
        if (!verticalSlidingLayout)
        {
            // The duration comes from AnimatorFunction.GetAnimatorSetDuration, using changeState,
            // slideProgress and the 275 ms base. The shared bodyLayoutSlideListener receives its
            // changeState before it is added, so the value from the latest call is the one in
            // effect.
            int animatorDuration = AnimatorFunction.GetAnimatorSetDuration(changeState, slideProgress, bodyLayoutSlideDuration);
            AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder
                    .Build()
                    .AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(bodyLayout, nearbyLayoutHeight, animatorDuration))
                    .getAnimatorSet();
            bodyLayoutSlideListener.setChangeState(changeState);
            animatorSet.addListener(bodyLayoutSlideListener);
            animatorSet.start();
        }
    }

    private void slideUpBodyLayout(boolean changeState)
    {
        if (!verticalSlidingLayout)
        {
            int animatorDuration = AnimatorFunction.GetAnimatorSetDuration(changeState, slideProgress, bodyLayoutSlideDuration);
            AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder
                    .Build()
                    .AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(bodyLayout, 0.0f, animatorDuration))
                    .getAnimatorSet();
            bodyLayoutSlideListener.setChangeState(changeState);
            animatorSet.addListener(bodyLayoutSlideListener);
            animatorSet.start();
        }
    }

    /**
     * 向下滑动musicImageLayout，显示收藏图片
     *
     * @param changeState 动画结束时是否切换收藏状态
     */
    private void slideDownMusicImageLayout(boolean changeState)
    {
        if (!verticalSlidingLayout)
        {
            // Slides musicImageLayout to topMargin + collectMusicLayoutHeight, for example 288 +
            // 138 = 426 px for height 1920. During the slide the name fades out and the collect
            // image that matches the current state fades to 0.6.
            int animatorDuration = AnimatorFunction.GetAnimatorSetDuration(changeState, slideProgress, musicImageLayoutSlideDuration);
            AnimatorFactory animatorFactory = AnimatorFactory.AnimatorFactoryBuilder
                    .Build()
                    .AddObjectAnimator(
                            AnimatorFunction.BuildYTranslationObjectAnimator(musicImageLayout, musicImageLayoutTopMargin + collectMusicLayoutHeight, animatorDuration))
                    .AddObjectAnimator(
                            AnimatorFunction.BuildAlphaObjectAnimator(musicNameView, 0f, animatorDuration));
            if (MusicFunction.IsPlayingMusicCollected())
            {
                animatorFactory
                        .AddObjectAnimator(
                                AnimatorFunction.BuildAlphaObjectAnimator(collectedMusicImage, 0.6f, animatorDuration));
            } else
            {
                animatorFactory
                        .AddObjectAnimator(
                                AnimatorFunction.BuildAlphaObjectAnimator(collectMusicImage, 0.6f, animatorDuration));
            }
            AnimatorSet animatorSet = animatorFactory.getAnimatorSet();
            musicImageLayoutSlideDownListener.setChangeState(changeState);
            animatorSet.addListener(musicImageLayoutSlideDownListener);
            animatorSet.start();
        }
    }

    /**
     * 将musicImageLayout滑回原位，隐藏收藏图片
     *
     * @param changeState 动画结束时是否结束收藏操作
     */
    private void slideUpMusicImageLayout(boolean changeState)
    {
        if (!verticalSlidingLayout)
        {
            // Returns the layout to musicImageLayoutTopMargin, fades both collect images to 0 and
            // brings the name back to 1, which undoes both the drag and the cross-fade.
            int animatorDuration = AnimatorFunction.GetAnimatorSetDuration(changeState, slideProgress, musicImageLayoutSlideDuration);
            AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder
                    .Build()
                    .AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(musicImageLayout, musicImageLayoutTopMargin, animatorDuration))
                    .AddObjectAnimator(AnimatorFunction.BuildAlphaObjectAnimator(collectMusicImage, 0f, animatorDuration))
                    .AddObjectAnimator(AnimatorFunction.BuildAlphaObjectAnimator(collectedMusicImage, 0f, animatorDuration))
                    .AddObjectAnimator(AnimatorFunction.BuildAlphaObjectAnimator(musicNameView, 1.0f, animatorDuration))
                    .getAnimatorSet();
            musicImageLayoutSlideUpListener.setChangeState(changeState);
            animatorSet.addListener(musicImageLayoutSlideUpListener);
            animatorSet.start();
        }
    }

    /**
     * 设置在手势响应下，各个浮层在滑动过程中的改变值
     * 收藏动画在该函数中完成
     */
    private void setViewHelperValue(float yOffset)
    {
        switch (slideLayoutType)
        {
            case slideMusicImageLayout:
            {
                // Only the music-image drag moves anything. The target Y is clamped between the
                // resting Y and the resting Y plus collectMusicLayoutHeight, and slideProgress is
                // its position within that range. With 288 and 138, Y = 330 gives (330 − 288) /
                // 138 ≈ 0.30, so the name fades to 0.70 and the collect image that matches the
                // state fades to 0.30.
                float targetMusicImageLayoutY = ViewHelper.getY(musicImageLayout) + yOffset;
                if (targetMusicImageLayoutY < musicImageLayoutTopMargin)
                {
                    targetMusicImageLayoutY = musicImageLayoutTopMargin;
                }
                if (targetMusicImageLayoutY > collectMusicLayoutHeight + musicImageLayoutTopMargin)
                {
                    targetMusicImageLayoutY = collectMusicLayoutHeight + musicImageLayoutTopMargin;
                }
                slideProgress = (targetMusicImageLayoutY - musicImageLayoutTopMargin) / collectMusicLayoutHeight;
                musicNameView.setAlpha(1.0f - slideProgress);
                if (MusicFunction.IsPlayingMusicCollected())
                {
                    collectedMusicImage.setAlpha(slideProgress);
                } else
                {
                    collectMusicImage.setAlpha(slideProgress);
                }
                ViewHelper.setY(musicImageLayout, targetMusicImageLayoutY);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * 判断手指在滑动过程中的滑动方向
     */
    private void watchVerticalMoveDirection(float yOffset)
    {
        // The direction is read only from the first offset of a drag. A downward or zero offset
        // selects musicImageLayout. An upward one leaves slideLayoutType at -1, which
        // handleVerticalMoveFinish handles in its default branch.
        if (yOffset < 0f)
        {

        } else
        {
            slideLayoutType = slideMusicImageLayout;
        }
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
    {
        // Dispatches UI update requests by NotifyUIOperateType. Unknown types are ignored, and no
        // case reads extraData.
        switch (notifyUIOperateType)
        {
            /**
             * 显示音乐信息
             */
            case NotifyUIOperateType.UpdateMusicInformation:
            {
                showMusicInformation();
                break;
            }
            /**
             * 显示音乐图片
             */
            case NotifyUIOperateType.UpdateMusicImage:
            {
                showMusicImage();
                break;
            }
            /**
             * 显示播放/暂停状态
             */
            case NotifyUIOperateType.UpdatePlayToggleState:
            {
                showPlayToggleState();
                break;
            }
            /**
             * 显示播放进度
             */
            case NotifyUIOperateType.UpdatePlayProgress:
            {
                showMusicProgress();
                break;
            }
            /**
             * 显示收藏状态
             */
            case NotifyUIOperateType.UpdateMusicCollectState:
            {
                showCollectState();
                break;
            }
            /**
             * 接收到新的音乐，通过{@link #receiveMusicView}更新数据源
             */
            case NotifyUIOperateType.ReceiveMusicSuccess:
            {
                // The received list is read from Variable.receiveMusicList, not from extraData.
                receiveMusicView.addReceiveMusic(Variable.receiveMusicList);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void handleHorizontalMove(float xOffset)
    {
        isRotate = true;
        if (!Variable.shouldNoRecommendMusic)
        {
            // In the first-run state horizontal swipes are not summed, so
            // handleHorizontalMoveFinish sees 0 and only triggers the fetch.
            horizontalMove += xOffset; // 触发事件（向右为正数，向左为负数）
        }
    }

    @Override
    public void handleHorizontalMoveFinish()
    {
        isRotate = true;
        // A recommendation fetch is requested on every horizontal release, including ones below
        // the threshold.
        RecommendMusicHelper.GetRecommendMusic(true, true);
        // Only swipes of at least horizontalMoveSlop count, which is 129.6 px for width 1080. A
        // right swipe shows the request animation and plays recommended music, using next when
        // recommended music is already the playing type. A left swipe calls MusicFunction.next.
        if (Math.abs(horizontalMove) >= horizontalMoveSlop)
        {
            if (horizontalMove > 0f)
            {
                // 播放“智能寻歌”动画
                startRequestMusicAnimation(true);

                // 开始播放音乐
                if (Variable.playingMusicType == MusicData.TelreNixMusicType.RecommendMusic)
                {
                    MusicFunction.next();
                } else
                {
                    MusicFunction.PlayMusic(MusicData.TelreNixMusicType.RecommendMusic, 0);
                }
            } else
            {
                MusicFunction.next();
            }
        }
        horizontalMove = 0f;
    }

    @Override
    public void handleVerticalMove(float yOffset)
    {
        // Vertical drags are ignored in the first-run state, while any vertical slide animation
        // runs, and during a collect operation until its return slide ends.
        if (Variable.shouldNoRecommendMusic)
        {

        } else if (!verticalSlidingLayout && !isCollectionMusic)
        {
            // The target is chosen only at the start of a drag, when no progress and no type are
            // recorded. Later offsets keep the same target even if the finger reverses.
            if (slideProgress == 0f && slideLayoutType == -1)
            {
                watchVerticalMoveDirection(yOffset);
            }
            verticalMove += yOffset;
            // verticalMove sums every offset for the release decision, while setViewHelperValue
            // applies only this offset to the layout's current Y.
            setViewHelperValue(yOffset);
        } else
        {

        }
    }

    @Override
    public void handleVerticalMoveFinish()
    {
        // A release while a slide animation is running is ignored, because that animation's
        // listener resets the slide state itself.
        if (verticalSlidingLayout)
        {

        } else
        {
            switch (slideLayoutType)
            {
                case slideMusicImageLayout:
                {
                    // A release past 10% of the drag range sets isCollectionMusic before the slide
                    // down, which blocks new drags until the collect finishes. Otherwise the
                    // layout slides back with changeState false, and the collect state stays as it
                    // was.
                    if (slideProgress > TriggerSlideProgress)
                    {
                        isCollectionMusic = true;
                        slideDownMusicImageLayout(true);
                    } else
                    {
                        slideUpMusicImageLayout(false);
                    }
                    break;
                }
                default:
                {
                    // This branch is reached for drags that began upward. Totals of at least
                    // verticalMoveSlop (230.4 px for height 1920) act by direction. A net downward
                    // total toggles the collect state directly, without the image slide. A net
                    // upward total opens sharing for logged-in users, or shows a toast and asks
                    // for login.
                    if (Math.abs(verticalMove) >= verticalMoveSlop)
                    {
                        if (verticalMove > 0f)
                        {
                            if (Variable.playingMusic.isCollected())
                            {
                                MusicFunction.cancelCollectPlayingMusic();
                            } else
                            {
                                MusicFunction.collectPlayingMusic(1);
                            }
                        } else
                        {
                            if (TelreNixUser.IsLogin())
                            {
                                startActivity(new Intent(getActivity(), ShareBehaviorActivity.class));
                            } else
                            {
                                application.showToast("请登录后分享", CommonFunction.getClassSimpleName(MusicFragment.this));
                                TelreNixUser.IdentifyLogin();
                            }
                        }
                    }
                    break;
                }
            }
            // Only verticalMove is reset here. slideProgress and slideLayoutType are left for the
            // slide listeners, which reset them when their animations end.
            verticalMove = 0f;
        }
    }
}
