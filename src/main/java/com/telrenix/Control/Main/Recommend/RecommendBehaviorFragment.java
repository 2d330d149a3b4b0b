/*
 * Shows a pull-to-refresh list of recommended behaviors, backed by a local copy of
 * Variable.recommendBehaviorList that reloadRecommendBehavior refreshes and hands to the adapter.
 * Pulling down asks Behavior for the latest page and pulling up asks for the next page. Results
 * come back through beginUIOperate, which ends the refresh indicator and reloads the copy. When
 * the copy is empty, showEmptyState picks one of three views: network error, loading animation, or
 * an empty message. Vertical touch moves from TouchLayout slide a floating title bar in or out,
 * and three boolean flags keep slides from overlapping or repeating within one gesture.
 */
package com.telrenix.Control.Main.Recommend;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Control.Music.WebSearch.SearchMusicActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.R;
import com.telrenix.Tool.Animator.AnimatorFactory;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.TouchViewInterface;
import com.telrenix.Tool.View.TouchLayout;

import java.util.ArrayList;

/**
 * Implements EmptyStateInterface for the loading and empty views, and TouchViewInterface so the
 * attached TouchLayout can report drags.
 */
public class RecommendBehaviorFragment extends BaseFragment implements EmptyStateInterface, TouchViewInterface {
    private TextView floatTitleView;
    private ImageView goSearchImage;
    private RelativeLayout goSearchLayout;
    private TextView emptyStateText;
    private TextView emptyStateHintText;
    private ImageView emptyStateImage;
    private ImageView pageLoadingImage;
    private AnimationDrawable loadingAnimationDrawable;

    private PullToRefreshListView recommendBehaviorListView;
    private RelativeLayout floatTitleLayout;
    private RelativeLayout emptyStateLayout;
    private ArrayList<Behavior> recommendBehaviorList;
    private RecommendBehaviorAdapter recommendBehaviorAdapter;
    private TouchLayout touchLayout;

    /**
     * True while the title bar is shown; it flips only when a slide animation ends, not when the
     * slide starts.
     */
    private boolean showFloatTitleLayout;
    private int floatTitleLayoutHeight;
    private int slideDuration;
    /**
     * True from the start of a slide animation to its end; the show and hide methods do nothing
     * while it is set.
     */
    private boolean slidingFloatTitleLayout;
    /**
     * Cleared when a slide starts and set again only in handleVerticalMoveFinish, so one drag can
     * start at most one slide.
     */
    private boolean canHandleFloatTitleLayout;
    /**
     * Gives other code the live fragment; it is null before onActivityCreated and after this
     * fragment's view is destroyed.
     */
    private static RecommendBehaviorFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_behavior, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        instance = this;
    }

    @Override
    public void onDestroyView() {
        // The check keeps an older fragment's teardown from clearing the reference to a newer
        // fragment that has already registered.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    @Override
    public void bindView() {
        floatTitleView = (TextView) getView().findViewById(R.id.floatTitleView);
        emptyStateText = (TextView) getView().findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView) getView().findViewById(R.id.emptyStateHintText);
        goSearchImage = (ImageView) getView().findViewById(R.id.goSearchImage);
        emptyStateImage = (ImageView) getView().findViewById(R.id.emptyStateImage);
        pageLoadingImage = (ImageView) getView().findViewById(R.id.pageLoadingImage);
        floatTitleLayout = (RelativeLayout) getView().findViewById(R.id.floatTitleLayout);
        goSearchLayout = (RelativeLayout) getView().findViewById(R.id.goSearchLayout);
        emptyStateLayout = (RelativeLayout) getView().findViewById(R.id.emptyStateLayout);
        touchLayout = (TouchLayout) getView().findViewById(R.id.touchLayout);
        recommendBehaviorListView = (PullToRefreshListView) getView().findViewById(R.id.recommendBehaviorListView);
    }

    @Override
    public void initView() {
        // All sizes are fractions of the width and height fields. For example, a width of 1080
        // gives an empty image of 621 px and a title bar height of 162 px.
        int emptyStateImageSize = (int) (width * 0.575f);
        int loadingImageSize = (int) (height * 0.150f);
        floatTitleLayoutHeight = (int) (width * 0.150f);

        floatTitleLayout.getLayoutParams().width = width;
        floatTitleLayout.getLayoutParams().height = floatTitleLayoutHeight;
        goSearchLayout.getLayoutParams().width = (int) (width * 0.180f);
        goSearchImage.getLayoutParams().width = (int) (width * 0.080f);
        // Uses the width just set, so the search icon is square.
        goSearchImage.getLayoutParams().height = goSearchImage.getLayoutParams().width;
        emptyStateLayout.setY((int) (height * 0.060f));
        emptyStateImage.getLayoutParams().width = emptyStateImageSize;
        emptyStateImage.getLayoutParams().height = emptyStateImageSize;
        ((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int) (height * 0.009f);
        pageLoadingImage.getLayoutParams().width = loadingImageSize;
        pageLoadingImage.getLayoutParams().height = loadingImageSize;

        floatTitleView.setTextSize(18.0f);
        emptyStateText.setTextSize(17.5f);
        emptyStateHintText.setTextSize(14.5f);
    }

    @Override
    public void initData() {
        floatTitleView.setText(R.string.recommend);
        showFloatTitleLayout = true;
        slidingFloatTitleLayout = false;
        canHandleFloatTitleLayout = true;
        touchLayout.attach(this);
        // The adapter keeps this same list object, so reloadRecommendBehavior changes it in place
        // instead of replacing it.
        recommendBehaviorList = new ArrayList<Behavior>();
        recommendBehaviorAdapter = new RecommendBehaviorAdapter(getBaseActivity(), recommendBehaviorList, null);
        recommendBehaviorListView.setAdapter(recommendBehaviorAdapter);
        recommendBehaviorListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fetch results are not handled here; they arrive later in beginUIOperate as
                // success or fail.
                Behavior.GetLatestPageRecommendBehavior(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Behavior.GetNextPageRecommendBehavior();
            }
        });

        goSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchMusicActivity.class));
            }
        });
        recommendBehaviorListView.setHeaderLayoutBackgroundResource(R.color.loading_layout);
        recommendBehaviorListView.setFooterLayoutBackgroundResource(R.color.loading_layout);
        // Fills the list from the global cache at once; if the cache is empty, this shows the
        // network, loading or empty view.
        reloadRecommendBehavior();
    }

    @Override
    public void showFragmentData() {
        updateRecommendBehavior();

        // Fetches only when the global cache is empty and no load is running. Setting
        // loadingRecommend before the reload makes showEmptyState pick the loading animation over
        // the empty message.
        if (!Variable.loadingRecommend && Variable.recommendBehaviorList.size() == 0) {
            Variable.loadingRecommend = true;
            reloadRecommendBehavior();
            Behavior.GetLatestPageRecommendBehavior(false);
        }
    }

    public static RecommendBehaviorFragment getInstance() {
        return instance;
    }

    private void updateRecommendBehavior() {
        recommendBehaviorAdapter.notifyDataSetChanged();
    }

    private void reloadRecommendBehavior() {
        recommendBehaviorList.clear();
        // Copies the global list instead of sharing it, so the adapter only sees changes after the
        // next reload.
        recommendBehaviorList.addAll(Variable.recommendBehaviorList);
        recommendBehaviorAdapter.notifyDataSetChanged();
        if (recommendBehaviorList.size() == 0) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    /**
     * One listener serves both slides. When changeState is set through setChangeState, the end of
     * the animation flips showFloatTitleLayout.
     */
    private BaseAnimatorListener floatTitleLayoutSlideListener = new BaseAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            slidingFloatTitleLayout = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (changeState) {
                showFloatTitleLayout = !showFloatTitleLayout;
            }
            slidingFloatTitleLayout = false;
        }
    };

    private void showFloatTitleLayout() {
        // slidingFloatTitleLayout is set only in onAnimationStart, so a second call made before
        // the animation really starts can still get through.
        if (!slidingFloatTitleLayout) {
            // Blocks further slides for the rest of the current drag.
            canHandleFloatTitleLayout = false;
            slideDuration = AnimatorFunction.GetAnimatorSetDuration(true, 0.0f, 250);
            // Moves the bar to Y 0 and pushes the list down by the bar height, for example 162 px,
            // so the bar does not cover the first rows.
            AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build().AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(floatTitleLayout, 0.0f, slideDuration)).AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(recommendBehaviorListView, floatTitleLayoutHeight, slideDuration)).getAnimatorSet();
            floatTitleLayoutSlideListener.setChangeState(true);
            animatorSet.addListener(floatTitleLayoutSlideListener);
            animatorSet.start();
        }
    }

    private void hideFloatTitleLayout() {
        if (!slidingFloatTitleLayout) {
            canHandleFloatTitleLayout = false;
            slideDuration = AnimatorFunction.GetAnimatorSetDuration(true, 0.0f, 250);
            // Moves the bar up by its own height, out of view, and returns the list to Y 0 to fill
            // the freed space.
            AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build().AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(floatTitleLayout, -floatTitleLayoutHeight, slideDuration)).AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(recommendBehaviorListView, 0.0f, slideDuration)).getAnimatorSet();
            floatTitleLayoutSlideListener.setChangeState(true);
            animatorSet.addListener(floatTitleLayoutSlideListener);
            animatorSet.start();
        }
    }

    public void showPlayToggleState() {
        updateRecommendBehavior();
    }

    @Override
    public void showLoadingState() {
        emptyStateLayout.setVisibility(View.GONE);
        // If the image has no drawable, nothing is shown and the field stays null, so
        // hideLoadingState will do nothing.
        loadingAnimationDrawable = (AnimationDrawable) pageLoadingImage.getDrawable();
        if (loadingAnimationDrawable != null) {
            pageLoadingImage.setVisibility(View.VISIBLE);
            loadingAnimationDrawable.start();
        }
    }

    @Override
    public void hideLoadingState() {
        // Acts only after a successful showLoadingState, so repeated hide calls do nothing.
        if (loadingAnimationDrawable != null) {
            loadingAnimationDrawable.stop();
            loadingAnimationDrawable = null;
            pageLoadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyState() {
        // The network check comes first, so when offline the error view wins even while
        // loadingRecommend is true.
        if (!NetworkFunction.isNetworkConnected()) {
            hideLoadingState();
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateImage.setImageResource(R.drawable.empty_icon_network_error);
            emptyStateText.setText(R.string.empty_network);
            emptyStateHintText.setText(R.string.empty_network_hint);
        } else if (Variable.loadingRecommend) {
            showLoadingState();
        } else {
            hideLoadingState();
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateImage.setImageResource(R.drawable.empty_icon_behavior);
            emptyStateText.setText(R.string.empty_recommend_behavior);
            emptyStateHintText.setText(R.string.empty_recommend_behavior_hint);
        }
    }

    @Override
    public void hideEmptyState() {
        hideLoadingState();
        emptyStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void handleHorizontalMove(float xOffset) {
    }

    @Override
    public void handleHorizontalMoveFinish() {
    }

    @Override
    public void handleVerticalMove(float yOffset) {
        if (canHandleFloatTitleLayout) {
            // A negative offset hides the bar; zero or a positive offset shows it. Each branch
            // acts only when the bar is not already in the target state.
            if (yOffset < 0) {
                if (showFloatTitleLayout) {
                    hideFloatTitleLayout();
                }
            } else {
                if (!showFloatTitleLayout) {
                    showFloatTitleLayout();
                }
            }
        }
    }

    @Override
    public void handleVerticalMoveFinish() {
        // The drag has ended, so the next drag may start a slide again.
        canHandleFloatTitleLayout = true;
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        switch (notifyUIOperateType) {
            // Voice-play and collect state changes only redraw the rows; the list contents stay
            // the same.
            case NotifyUIOperateType.UpdateBehaviorVoicePlayState:
                updateRecommendBehavior();
                break;

            case NotifyUIOperateType.UpdateBehaviorCollectState:
                updateRecommendBehavior();
                break;

            case NotifyUIOperateType.GetRecommendBehaviorSuccess:
                // Ends the pull animation before reloading, whichever direction started it.
                recommendBehaviorListView.onRefreshComplete();
                reloadRecommendBehavior();
                break;

            case NotifyUIOperateType.GetRecommendBehaviorFail:
                recommendBehaviorListView.onRefreshComplete();
                // On failure, rows already on screen are kept. The reload runs only when the list
                // is empty, so the network, loading or empty view is chosen again.
                if (recommendBehaviorList.size() == 0) {
                    reloadRecommendBehavior();
                }
                break;

            case NotifyUIOperateType.UpdatePlayToggleState:
                showPlayToggleState();
                break;
        }
    }
}
