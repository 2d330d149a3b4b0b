/*
 * Shows a pull-to-refresh list of nearby behaviors that mirrors the shared
 * Variable.discoveryBehaviorList, plus an empty, loading or network-error panel and a floating
 * title bar that slides in and out with vertical drags. Page requests go out through Behavior's
 * static methods, and their results come back later as commands to beginUIOperate, which copies
 * the shared list into the adapter's local list. TouchLayout reports drags to handleVerticalMove,
 * and the canHandleFloatTitleLayout flag allows at most one slide per gesture until
 * handleVerticalMoveFinish resets it. A static instance exposes the live fragment from
 * onActivityCreated until onDestroyView.
 */
package com.telrenix.Control.Main.Discovery;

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

public class DiscoveryBehaviorFragment extends BaseFragment implements EmptyStateInterface,TouchViewInterface{

    /**
     * Points at the fragment whose views are currently bound, or is null once that view is
     * destroyed.
     */
    private static DiscoveryBehaviorFragment instance;

    private TextView floatTitleView;
    private TextView emptyStateText;
    private TextView emptyStateHintText;

    private ImageView goSearchImage;
    private ImageView emptyStateImage;
    private ImageView pageLoadingImage;

    private RelativeLayout floatTitleLayout;
    private RelativeLayout goSearchLayout;
    private RelativeLayout emptyStateLayout;

    private TouchLayout touchLayout;
    private AnimationDrawable loadingAnimationDrawable;
    private PullToRefreshListView discoveryBehaviorListView;

    /**
     * Local copy that backs the adapter; reloadDiscoveryBehavior replaces its whole contents from
     * the shared list.
     */
    private ArrayList<Behavior>discoveryBehaviorList;
    private DiscoveryBehaviorAdapter discoveryBehaviorAdapter;

    /**
     * Title bar height in pixels, 15% of the width, so 162 on a 1080-wide screen; it also serves
     * as the list's downward offset while the bar is shown.
     */
    private int floatTitleLayoutHeight;

    private int slideDuration;
    /**
     * Whether the bar is currently shown; it is flipped only when a slide animation ends.
     */
    private boolean showFloatTitleLayout;
    /**
     * True while a slide runs, so that a second slide cannot start on top of it.
     */
    private boolean slidingFloatTitleLayout;
    /**
     * Cleared when a slide starts and set again only when the drag gesture finishes, so one drag
     * produces at most one slide.
     */
    private boolean canHandleFloatTitleLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_behavior, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // Assigned only after init() returns, so getInstance never hands out a fragment that is
        // still being initialised.
        instance=this;
    }

    @Override
    public void onDestroyView() {
        // Cleared only if the slot still holds this fragment, because a newer instance may already
        // have replaced it.
        if (instance==this) {
            instance=null;
        }
        super.onDestroyView();
    }

    @Override
    public void bindView() {
        floatTitleView=(TextView)getView().findViewById(R.id.floatTitleView);
        emptyStateText=(TextView)getView().findViewById(R.id.emptyStateText);
        emptyStateHintText=(TextView)getView().findViewById(R.id.emptyStateHintText);

        goSearchImage=(ImageView)getView().findViewById(R.id.goSearchImage);
        emptyStateImage=(ImageView)getView().findViewById(R.id.emptyStateImage);
        pageLoadingImage=(ImageView)getView().findViewById(R.id.pageLoadingImage);

        floatTitleLayout=(RelativeLayout)getView().findViewById(R.id.floatTitleLayout);
        goSearchLayout=(RelativeLayout)getView().findViewById(R.id.goSearchLayout);
        emptyStateLayout=(RelativeLayout)getView().findViewById(R.id.emptyStateLayout);

        touchLayout=(TouchLayout)getView().findViewById(R.id.touchLayout);
        discoveryBehaviorListView=(PullToRefreshListView)getView().findViewById(R.id.discoveryBehaviorListView);
    }

    @Override
    public void initView() {
        // Sizes scale with the screen: on a 1080-wide screen the empty image is 621 px and the
        // title bar is 162 px.
        int imageSize=(int)(width*0.575F);
        int loadingSize=(int)(height*0.15F);
        floatTitleLayoutHeight =(int)(width*0.15F);

        floatTitleLayout.getLayoutParams().width=width;
        floatTitleLayout.getLayoutParams().height= floatTitleLayoutHeight;

        goSearchLayout.getLayoutParams().width=(int)(width*0.18F);
        goSearchImage.getLayoutParams().width=(int)(width*0.08F);
        goSearchImage.getLayoutParams().height=goSearchImage.getLayoutParams().width;

        emptyStateLayout.setY((int)(height*0.06F));
        emptyStateImage.getLayoutParams().width=imageSize;
        emptyStateImage.getLayoutParams().height=imageSize;

        ((RelativeLayout.LayoutParams)emptyStateHintText.getLayoutParams()).topMargin=(int)(height*0.009F);
        pageLoadingImage.getLayoutParams().width=loadingSize;
        pageLoadingImage.getLayoutParams().height=loadingSize;

        floatTitleView.setTextSize(18.0F);
        emptyStateText.setTextSize(17.5F);
        emptyStateHintText.setTextSize(14.5F);
    }

    @Override
    public void initData() {
        floatTitleView.setText(R.string.voice);

        showFloatTitleLayout = true;
        slidingFloatTitleLayout =false;
        canHandleFloatTitleLayout=true;
        // Registers this fragment to receive the drag callbacks below.
        touchLayout.attach(this);

        discoveryBehaviorList = new ArrayList<>();
        discoveryBehaviorAdapter =new DiscoveryBehaviorAdapter(getBaseActivity(), discoveryBehaviorList,null);
        discoveryBehaviorListView.setAdapter(discoveryBehaviorAdapter);

        discoveryBehaviorListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the first page again; the result arrives asynchronously as
                // GetDiscoveryBehaviorSuccess or GetDiscoveryBehaviorFail.
                Behavior.GetLatestPageNearbyBehavior(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the following page; completion is reported through the same two
                // commands.
                Behavior.GetNextPageNearbyBehavior();
            }
        });

        goSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),SearchMusicActivity.class));
            }
        });

        discoveryBehaviorListView.setHeaderLayoutBackgroundResource(R.color.loading_layout);
        discoveryBehaviorListView.setFooterLayoutBackgroundResource(R.color.loading_layout);
        // First render from whatever the shared list already holds; an empty list brings up the
        // empty or loading panel.
        reloadDiscoveryBehavior();
    }

    @Override
    public void showFragmentData() {
        // Refreshes rows first so play and collect states are current even when no load is needed.
        updateDiscoveryBehavior();
        if ((!Variable.loadingDiscovery) && (Variable.discoveryBehaviorList.size()==0)){
            // The loading flag is set before reloadDiscoveryBehavior so that showEmptyState shows
            // the spinner rather than the "nothing found" message while the first page is fetched.
            Variable.loadingDiscovery =true;
            reloadDiscoveryBehavior();
            Behavior.GetLatestPageNearbyBehavior(false);
        }

    }

    public static DiscoveryBehaviorFragment getInstance() {
        return instance;
    }

    private void updateDiscoveryBehavior(){
        discoveryBehaviorAdapter.notifyDataSetChanged();
    }

    private void reloadDiscoveryBehavior(){
        // Clearing and refilling the list keeps the adapter bound to the same list object while
        // mirroring the shared data exactly.
        discoveryBehaviorList.clear();
        discoveryBehaviorList.addAll(Variable.discoveryBehaviorList);
        discoveryBehaviorAdapter.notifyDataSetChanged();
        if (discoveryBehaviorList.size()==0){
            showEmptyState();
        }else{
            hideEmptyState();
        }
    }

    private void showFloatTitleLayout(){
        if (!slidingFloatTitleLayout) {
            canHandleFloatTitleLayout=false;
            // Slide length is computed afresh for each slide.
            slideDuration = AnimatorFunction.GetAnimatorSetDuration(true, 0, 250);
            // Showing moves the bar to y 0 and pushes the list down by the bar height, so the
            // first row sits just below the bar.
            AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
                .AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(floatTitleLayout, 0, slideDuration))
                .AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(discoveryBehaviorListView, floatTitleLayoutHeight, slideDuration))
                .getAnimatorSet();
            // With changeState set, the listener's end callback flips showFloatTitleLayout.
            floatTitleLayoutSlideListener.setChangeState(true);
            animatorSet.addListener(floatTitleLayoutSlideListener);
            animatorSet.start();
        }
    }

    private void hideFloatTitleLayout(){
        if (!slidingFloatTitleLayout){
            canHandleFloatTitleLayout=false;
            slideDuration = AnimatorFunction.GetAnimatorSetDuration(true, 0, 250);
            // Hiding moves the bar up by its own height, off the top edge, and returns the list to
            // y 0.
            AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
                .AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(floatTitleLayout,-floatTitleLayoutHeight,slideDuration))
                .AddObjectAnimator(AnimatorFunction.BuildYTranslationObjectAnimator(discoveryBehaviorListView,0,slideDuration))
                .getAnimatorSet();
            floatTitleLayoutSlideListener.setChangeState(true);
            animatorSet.addListener(floatTitleLayoutSlideListener);
            animatorSet.start();
        }
    }

    /**
     * One listener serves both directions; it tracks whether a slide is running and records the
     * new shown state when the slide ends.
     */
    private BaseAnimatorListener floatTitleLayoutSlideListener =new BaseAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            slidingFloatTitleLayout =true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (changeState){
                showFloatTitleLayout=!showFloatTitleLayout;
            }
            slidingFloatTitleLayout =false;
        }
    };

    public void showPlayToggleState(){
        updateDiscoveryBehavior();
    }

    @Override
    public void showLoadingState() {
        emptyStateLayout.setVisibility(View.GONE);
        // The drawable is kept so hideLoadingState can tell whether a spinner is running; null
        // means there is nothing to stop.
        loadingAnimationDrawable = (AnimationDrawable) pageLoadingImage.getDrawable();
        if (loadingAnimationDrawable != null) {
            pageLoadingImage.setVisibility(View.VISIBLE);
            loadingAnimationDrawable.start();
        }
    }

    @Override
    public void hideLoadingState() {
        if (loadingAnimationDrawable != null) {
            loadingAnimationDrawable.stop();
            loadingAnimationDrawable = null;
            pageLoadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyState() {
        // With no network the network message is shown even while loading is flagged, and the
        // spinner is stopped.
        if (!NetworkFunction.isNetworkConnected()){
            hideLoadingState();
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateImage.setImageResource(R.drawable.empty_icon_network_error);
            emptyStateText.setText(R.string.empty_network);
            emptyStateHintText.setText(R.string.empty_network_hint);

        }else {
            // With a network but a fetch still in flight, the spinner replaces the empty message.
            if (Variable.loadingDiscovery){
                showLoadingState();
            }else {
                hideLoadingState();

                emptyStateLayout.setVisibility(View.VISIBLE);
                emptyStateImage.setImageResource(R.drawable.empty_icon_behavior);
                emptyStateText.setText(R.string.empty_discovery_behavior);
                emptyStateHintText.setText(R.string.empty_discovery_behavior_hint);
            }
        }
    }

    @Override
    public void hideEmptyState() {
        // Stops any spinner, so a list that fills during loading leaves no animation running
        // behind it.
        hideLoadingState();
        emptyStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void handleHorizontalMove(float offset) {

    }

    @Override
    public void handleHorizontalMoveFinish() {

    }

    @Override
    public void handleVerticalMove(float offset) {
        if (canHandleFloatTitleLayout){
            // A negative offset hides the bar; zero or a positive offset shows it, and each branch
            // acts only if the bar is not already in that state.
            if (offset<0){
                if (showFloatTitleLayout){
                    hideFloatTitleLayout();
                }
            }else {
                if (!showFloatTitleLayout){
                    showFloatTitleLayout();
                }
            }
        }
    }

    @Override
    public void handleVerticalMoveFinish() {
        // Re-enables sliding for the next gesture; without this, the bar would stay frozen after
        // its first slide.
        canHandleFloatTitleLayout=true;
    }

    @Override
    public void beginUIOperate(int command, Bundle bundle) {
        switch (command){
            case NotifyUIOperateType.UpdatePlayToggleState:
                showPlayToggleState();
                break;
            case NotifyUIOperateType.UpdateBehaviorVoicePlayState:
                updateDiscoveryBehavior();
                break;
            case NotifyUIOperateType.UpdateBehaviorCollectState:
                updateDiscoveryBehavior();
                break;
            case NotifyUIOperateType.GetDiscoveryBehaviorSuccess:
                // Closes the pull header or footer before the list is refreshed.
                discoveryBehaviorListView.onRefreshComplete();
                reloadDiscoveryBehavior();
                break;
            case NotifyUIOperateType.GetDiscoveryBehaviorFail:
                discoveryBehaviorListView.onRefreshComplete();
                // On failure the rows already shown are kept; only an empty list is reloaded, so
                // the panel can switch, for example, from the spinner to the network-error
                // message.
                if (discoveryBehaviorList.size()==0){
                    reloadDiscoveryBehavior();
                }
                break;
            default:
                break;
        }
    }
}
