/*
 * Shows the blacklist held on the user object from TelreNixUser.getUser() in a pull-to-refresh
 * list, and switches between the list, a loading animation and an empty-state panel. Pulling down
 * asks TelreNixUserHelper for the newest page and pulling up asks for the next page. Results
 * arrive through beginUIOperate, which copies the user's blacklist into the adapter's list through
 * reloadBlacklist and ends the refresh indicator. The firstLoad flag, shared by initData,
 * showEmptyState and beginUIOperate, makes an empty list show the loading animation until the
 * first fetch ends. A static instance reference is set on create and resume and cleared in
 * releaseMemory, so other code can reach the live screen.
 */
package com.telrenix.Control.Setting.Blacklist;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Interface.EmptyStateInterface;

import java.util.ArrayList;

public class BlacklistActivity extends BaseActivity implements EmptyStateInterface {
    private TextView titleView;

    private TextView emptyStateText;
    private TextView emptyStateHintText;
    private ImageView emptyStateImage;
    private ImageView pageLoadingImage;
    private RelativeLayout emptyStateLayout;
    private AnimationDrawable loadingAnimationDrawable;
    
    private PullToRefreshListView blacklistListView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and never
     * reassigned, so the adapter always reads the same object.
     */
    private ArrayList<BaseUser> blacklistList;
    private BlacklistAdapter blacklistAdapter;
    /**
     * True from initData until the first success or failure callback; while it is true, an empty
     * list shows the loading animation instead of the empty message.
     */
    private boolean firstLoad;

    public final static int GetBlacklistSuccess = 0;
    public final static int GetBlacklistFail = 1;

    /**
     * Static handle returned by getInstance; it is null before onCreate and after releaseMemory.
     */
    private static BlacklistActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(R.layout.activity_blacklist);

        instance = this;
    }

    /**
     * 绑定View
     */
    @Override
    protected void bindView() {
        // Every view used by initView, initData and the empty-state methods is looked up here, so
        // this must run before them or they will hit null fields.
        titleView = (TextView) findViewById(R.id.titleView);

        emptyStateText = (TextView) findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);
        emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);
        pageLoadingImage = (ImageView) findViewById(R.id.pageLoadingImage);
        emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);

        blacklistListView = (PullToRefreshListView) findViewById(R.id.blacklistListView);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        // Sizes scale with the inherited screen height and width; for example, a height of 1920
        // gives a 288-pixel square loading image and moves the empty panel 115 pixels down.
        int pageLoadingSize = (int) (height * 0.15f);

        emptyStateLayout.setY((int) (height * 0.06f));

        emptyStateImage.getLayoutParams().width = (int) (width * 0.575f);
        // Height copies width so the empty-state image stays square.
        emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int) (height * 0.009f);

        pageLoadingImage.getLayoutParams().width = pageLoadingSize;
        pageLoadingImage.getLayoutParams().height = pageLoadingSize;

        titleView.setTextSize(18f);
        emptyStateText.setTextSize(17.5f);
        emptyStateHintText.setTextSize(14.5f);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        activityId = ActivityId.Blacklist;
        firstLoad = true;

        // view
        titleView.setText(R.string.blacklist);

        // 黑名单列表
        blacklistList = new ArrayList<>();
        blacklistAdapter = new BlacklistAdapter(this, blacklistList);
        blacklistListView.setAdapter(blacklistAdapter);
        blacklistListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-down path passes true, while the initial fetch in initData passes
                // false.
                TelreNixUserHelper.GetLatestPageBlacklist(true);
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                TelreNixUserHelper.GetNextPageBlacklist();
            }
        });

        // 获取数据
        TelreNixUserHelper.GetLatestPageBlacklist(false);
    }

    /**
     * 打开页面
     */
    @Override
    public void onResume() {
        // Resuming also puts the instance back, because releaseMemory may have cleared it, and
        // then rebuilds the list from the user object.
        super.onResume();

        instance = this;

        // 重新绘制
        reloadBlacklist();
    }

    /**
     * 释放内存
     */
    @Override
    public void releaseMemory() {
        super.releaseMemory();

        // After this, getInstance returns null, so callers have to check for null.
        instance = null;
    }

    public static BlacklistActivity getInstance() {
        return instance;
    }

    /**
     * 更新列表
     */
    private void updateBlacklist() {
        // 刷新
        blacklistAdapter.notifyDataSetChanged();
    }

    /**
     * 重新加载列表
     */
    private void reloadBlacklist() {
        // 重新加载列表
        blacklistList.clear();
        // The rows come from the user object, not from a callback payload, so they show whatever
        // the helper last stored there.
        blacklistList.addAll(TelreNixUser.getUser().getBlacklistList());

        // 刷新
        blacklistAdapter.notifyDataSetChanged();

        // 空白状态
        if (blacklistList.size() == 0) {
            // With zero rows, showEmptyState picks the network error, the loading animation or the
            // empty message; with any rows, the panel is hidden and the animation stopped.
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    /**
     * 获取黑名单完成
     */
    private void getBlacklistFinish() {
        // Ends the pull indicator in either direction; it is called on both success and failure so
        // the list does not stay in its refreshing state.
        blacklistListView.onRefreshComplete();
    }

    /**
     * 显示空白状态载入动画
     */
    @Override
    public void showLoadingState() {
        // 设置空白状态
        emptyStateLayout.setVisibility(View.GONE);

        // 开始载入动画
        loadingAnimationDrawable = (AnimationDrawable) pageLoadingImage.getDrawable();
        // getDrawable can return null; in that case the image stays hidden and the field stays
        // null, so hideLoadingState does nothing.
        if (loadingAnimationDrawable != null) {
            pageLoadingImage.setVisibility(View.VISIBLE);
            loadingAnimationDrawable.start();
        }
    }

    /**
     * 隐藏空白状态载入动画
     */
    @Override
    public void hideLoadingState() {
        // 停止载入动画
        if (loadingAnimationDrawable != null) {
            // Clearing the field makes a repeated call do nothing and lets showLoadingState start
            // the animation afresh.
            loadingAnimationDrawable.stop();
            loadingAnimationDrawable = null;
            pageLoadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空白状态
     */
    @Override
    public void showEmptyState() {
        // Network loss is checked first, so even during the first load an offline device gets the
        // network-error panel rather than the loading animation.
        if (!NetworkFunction.isNetworkConnected()) {
            hideLoadingState();
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateImage.setImageResource(R.drawable.empty_icon_network_error);
            emptyStateText.setText(R.string.empty_network);
            emptyStateHintText.setText(R.string.empty_network_hint);
        } else if (firstLoad) {
            showLoadingState();
        } else {
            hideLoadingState();
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateImage.setImageResource(R.drawable.empty_icon_blacklist);
            emptyStateText.setText(R.string.empty_blacklist);
            emptyStateHintText.setText(R.string.empty_blacklist_hint);
        }
    }

    /**
     * 隐藏空白状态
     */
    @Override
    public void hideEmptyState() {
        // 停止载入动画
        hideLoadingState();

        // 设置空白状态
        emptyStateLayout.setVisibility(View.GONE);
    }

    /**
     * 异步方法回调
     */
    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        switch (notifyUIOperateType) {
            // Example: the first fetch returns an empty page, so firstLoad becomes false before
            // reloadBlacklist and the empty-blacklist panel replaces the loading animation.
            case GetBlacklistSuccess:
                // 第一次加载完成
                firstLoad = false;

                reloadBlacklist();
                getBlacklistFinish();
                break;
            case GetBlacklistFail:
                // A failed later page leaves the shown list unchanged; only a failure on the first
                // load reloads, so the animation gives way to the empty panel or the network
                // error.
                if (firstLoad) {
                    // 第一次加载完成
                    firstLoad = false;

                    reloadBlacklist();
                }
                getBlacklistFinish();
                break;
            // Only the displayed details changed, not which users are listed, so the adapter is
            // redrawn without rebuilding the list.
            case NotifyUIOperateType.UpdateFriendInformation:
                updateBlacklist();

                break;
            case NotifyUIOperateType.OperateUserRelationSuccess:
                // Both outcomes reload, so the rows match the user's stored blacklist whether the
                // relation change worked or not.
                dismissProgressDialog();

                reloadBlacklist();
                break;
            case NotifyUIOperateType.OperateUserRelationFail:
                dismissProgressDialog();

                reloadBlacklist();
                break;
        }
    }
}
