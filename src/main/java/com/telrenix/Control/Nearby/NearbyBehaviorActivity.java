/*
 * Lists nearby behaviors in a pull-to-refresh list by copying Variable.discoveryBehaviorList into
 * a local list that backs a NearbyBehaviorAdapter. initData wires pull-down to fetch the latest
 * page and pull-up to fetch the next one, requests the latest page once, and fills the list from
 * what the global list holds at that moment. Results come in through beginUIOperate, where success
 * copies the global list again and failure only shows the empty state when nothing is listed. The
 * empty state is a spinner during the first load while the network is connected and a message
 * otherwise, and a static instance is kept from onCreate until releaseMemory.
 */
package com.telrenix.Control.Nearby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.CircularProgressView.CircularProgressView;
import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.Material.MaterialTextView;

import java.util.ArrayList;

public class NearbyBehaviorActivity extends BaseActivity implements VoicePlayerInterface, EmptyStateInterface {

    /**
     * Notification types matched in beginUIOperate.
     */
    public static final int GetNearbyBehaviorSuccess = 0;
    public static final int GetNearbyBehaviorFail = 1;

    /**
     * Set in onCreate and cleared in releaseMemory, so getInstance returns null before creation
     * and after release.
     */
    private static NearbyBehaviorActivity instance;
    /**
     * True only until the first reloadNearby finishes; while it is true and the network is
     * connected, an empty list shows the spinner instead of the empty message.
     */
    private boolean firstLoad;
    private MaterialTextView titleView;
    private ArrayList<Behavior> nearbyBehaviorList;
    private PullToRefreshListView nearbyListView;
    private TextView emptyStateText;
    private TextView emptyStateHintText;
    private ImageView emptyStateImage;
    private RelativeLayout emptyStateLayout;
    private NearbyBehaviorAdapter nearbyBehaviorAdapter;
    private CircularProgressView circularProgressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_nearby);
        instance = this;
    }

    @Override
    public void bindView() {
        titleView = (MaterialTextView) findViewById(R.id.titleView);
        emptyStateText = (TextView) findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);
        emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);
        emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);
        nearbyListView = (PullToRefreshListView) findViewById(R.id.nearbyListView);
        circularProgressView = (CircularProgressView) findViewById(R.id.circularProgressView);
    }

    @Override
    public void initView() {
        // Positions and sizes are fractions of the inherited height and width; e.g. width 1080
        // gives a 518 px square empty image and a 194 px spinner.
        emptyStateLayout.setY((int) (height * 0.075));
        emptyStateImage.getLayoutParams().width = (int) (width * 0.480);
        emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) emptyStateText.getLayoutParams()).topMargin = (int) (height * 0.015);
        ((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int) (height * 0.005);
        circularProgressView.getLayoutParams().width = (int) (width * 0.180);
        circularProgressView.getLayoutParams().height = circularProgressView.getLayoutParams().width;
        titleView.setTextSize(20);
        emptyStateText.setTextSize(17.5f);
        emptyStateHintText.setTextSize(12.5f);
    }

    @Override
    public void initData() {
        activityId = 160;
        firstLoad = true;
        titleView.setText(R.string.nearby);
        nearbyBehaviorList = new ArrayList<>();
        nearbyBehaviorAdapter = new NearbyBehaviorAdapter(this, nearbyBehaviorList, this);
        nearbyListView.setAdapter(nearbyBehaviorAdapter);
        nearbyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Behavior.GetLatestPageNearbyBehavior(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Behavior.GetNextPageNearbyBehavior();
            }
        });
        // The first page is requested without waiting, so reloadNearby shows whatever the global
        // list already holds; because firstLoad is still true, an empty list shows the spinner
        // when connected.
        Behavior.GetLatestPageNearbyBehavior(false);
        reloadNearby();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the existing rows and does not copy the global list again.
        updateNearby();
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        instance = null;
    }

    public static NearbyBehaviorActivity getInstance() {
        return instance;
    }

    private void updateNearby() {
        nearbyBehaviorAdapter.notifyDataSetChanged();
    }

    private void reloadNearby() {
        // Clears and refills the same list the adapter was built with instead of assigning a new
        // one, so the adapter keeps seeing the current data.
        nearbyBehaviorList.clear();
        nearbyBehaviorList.addAll(Variable.discoveryBehaviorList);
        nearbyBehaviorAdapter.notifyDataSetChanged();
        if (nearbyBehaviorList.size() == 0)
            showEmptyState();
        else
            hideEmptyState();
        // Cleared after the empty-state decision, so only the first reload can choose the spinner.
        firstLoad = false;
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // This runs for every notification type, so the pull indicator stops on success, on
        // failure and on other updates alike. A failure leaves the list as it was and shows the
        // empty message if the list is empty.
        nearbyListView.onRefreshComplete();
        switch (notifyUIOperateType) {
            case GetNearbyBehaviorSuccess:
                reloadNearby();
                break;
            case GetNearbyBehaviorFail:
                if (nearbyBehaviorList.size() == 0)
                    showEmptyState();
                break;
            // Redraws the existing rows without copying the list again.
            case 1022:
                updateNearby();
                break;
        }
    }

    @Override
    public void showEmptyState() {
        // E.g. on first open with a connected network and an empty global list the spinner runs; a
        // later failure with the list still empty takes the else branch, stops the spinner and
        // shows the image and texts.
        if (NetworkFunction.isNetworkConnected() && firstLoad) {
            circularProgressView.setVisibility(View.VISIBLE);
            circularProgressView.startAnimation();
        } else {
            if (circularProgressView.getVisibility() == View.VISIBLE) {
                circularProgressView.stopAnimation();
                circularProgressView.setVisibility(View.GONE);
            }
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateImage.setImageResource(R.drawable.empty_icon_nearby);
            emptyStateText.setText(R.string.empty_nearby);
            emptyStateHintText.setText(R.string.empty_nearby_hint);
        }
    }

    @Override
    public void hideEmptyState() {
        // The spinner is stopped only when it is visible, so repeated calls do nothing extra.
        if (circularProgressView.getVisibility() == View.VISIBLE) {
            circularProgressView.stopAnimation();
            circularProgressView.setVisibility(View.GONE);
        }
        emptyStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingState() {
        // Unlike showEmptyState, these start and stop the spinner unconditionally and leave the
        // empty-state layout alone.
        circularProgressView.setVisibility(View.VISIBLE);
        circularProgressView.startAnimation();
    }

    @Override
    public void hideLoadingState() {
        circularProgressView.stopAnimation();
        circularProgressView.setVisibility(View.GONE);
    }

    @Override
    public void playVoiceBegin(int voiceType) {
        // Every voice playback event redraws all rows, whatever the voiceType.
        nearbyBehaviorAdapter.notifyDataSetChanged();
    }

    @Override
    public void playVoiceFail(int voiceType) {
        nearbyBehaviorAdapter.notifyDataSetChanged();
    }

    @Override
    public void playVoiceFinish(int voiceType) {
        nearbyBehaviorAdapter.notifyDataSetChanged();
    }

}
