/*
 * Shows the message list as a screen that keeps a local copy of the global message list, which
 * backs a list adapter, and switches between list, loading and empty-state views. On each resume
 * it asks Message to reload chat conversations, recopies the global list and shows a connection
 * error bar if the chat service is not connected. Other code reaches the live screen through the
 * static instance and drives it with notification codes passed to beginUIOperate. The firstLoad
 * flag, which the error bar sets, decides whether an empty list shows a loading animation or the
 * empty-message view.
 */
package com.telrenix.Control.Message;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Message;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.ThirdServiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.EmptyStateInterface;

import java.util.ArrayList;

public class MessageHistoryActivity extends BaseMusicActivity implements EmptyStateInterface {
    /**
     * Set only after init finishes in onCreate and cleared in releaseMemory, so callers of
     * getInstance must expect null outside that window.
     */
    private static MessageHistoryActivity instance = null;

    private ListView messageHistoryListView;

    private TextView titleView, connectErrorContentText, emptyStateText, emptyStateHintText;
    private RelativeLayout switchOperateFrameLayout, errorLayout, emptyStateLayout;
    private ImageView switchOperateFrameImage, connectErrorImage, emptyStateImage, pageLoadingImage;
    private AnimationDrawable loadingAnimationDrawable;

    private MessageHistoryAdapter messageHistoryAdapter;

    /**
     * Holds the rows shown on screen; it is refilled from Variable.messageList rather than edited
     * in place by other screens.
     */
    private ArrayList<Message> messageList;

    /**
     * True while the connection error bar is shown; with the network up, an empty list then shows
     * the loading animation instead of the empty-message view.
     */
    private boolean firstLoad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(R.layout.activity_message_history);

        instance = this;
    }

    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);
        connectErrorContentText = (TextView) findViewById(R.id.connectErrorContentText);
        emptyStateText = (TextView) findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);

        switchOperateFrameImage = (ImageView) findViewById(R.id.switchOperateFrameImage);
        connectErrorImage = (ImageView) findViewById(R.id.connectErrorImage);
        emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);
        pageLoadingImage = (ImageView) findViewById(R.id.pageLoadingImage);

        switchOperateFrameLayout = (RelativeLayout) findViewById(R.id.switchOperateFrameLayout);
        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);
        emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);
        messageHistoryListView = (ListView) findViewById(R.id.messageHistoryListView);
    }

    @Override
    protected void initView() {

        /*
            计算屏幕相关参数
         */

        int loadingImageSize = (int) (height * 0.15f);

        /*
            控件尺寸调整
         */

        switchOperateFrameLayout.getLayoutParams().width = (int)(width * 0.18f);

        switchOperateFrameImage.getLayoutParams().width = (int) (width * 0.08f);
        switchOperateFrameImage.getLayoutParams().height = switchOperateFrameImage.getLayoutParams().width;

        connectErrorImage.getLayoutParams().width = (int) (width * 0.08);
        connectErrorImage.getLayoutParams().height = connectErrorImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams) connectErrorImage.getLayoutParams()).leftMargin = (int) (width * 0.02);
        ((RelativeLayout.LayoutParams) connectErrorImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) connectErrorImage.getLayoutParams()).leftMargin;

        ((RelativeLayout.LayoutParams) connectErrorImage.getLayoutParams()).topMargin = (int) (height * 0.01);
        ((RelativeLayout.LayoutParams) connectErrorImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) connectErrorImage.getLayoutParams()).topMargin;

        // Moves the empty-state block down by 6 percent of the screen height, e.g. 115 px on a
        // 1920 px screen.
        emptyStateLayout.setY((int) (height * 0.06f));

        emptyStateImage.getLayoutParams().width = (int)(width * 0.575f);
        emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int) (height * 0.009f);

        pageLoadingImage.getLayoutParams().width = loadingImageSize;
        pageLoadingImage.getLayoutParams().height = loadingImageSize;

        /*
            控件字号调整
         */

        titleView.setTextSize(18.0f);
        connectErrorContentText.setTextSize(13.5f);
        emptyStateText.setTextSize(17.5f);
        emptyStateHintText.setTextSize(14.5f);

    }

    @Override
    protected void initData() {
        // Marks this screen with its id before the convenient player is set up below.
        activityId = ActivityId.MessageHistory;

        titleView.setText(R.string.message_list);
        switchOperateFrameLayout.setVisibility(View.GONE);

        initConvenientPlayer();

        // The floating player stays visible only while music is playing when the screen opens.
        boolean isPlaying = MusicFunction.isPlaying();
        if (!isPlaying) {
            hideConvenientPlayer(); //隐藏悬浮播放器
        }

        messageList = new ArrayList<Message>();
        // The adapter is built over this same list object, so the clear and addAll calls in
        // reloadMessageHistory must be followed by notifyDataSetChanged.
        messageHistoryAdapter = new MessageHistoryAdapter(this, messageList, this);
        messageHistoryListView.setAdapter(messageHistoryAdapter);
        messageHistoryListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                // Returning false lets the list keep handling the touch for scrolling and clicks
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();

        instance = null;

        // Clearing the list empties the rows the adapter was given.
        messageList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The error bar is shown before reloading so that firstLoad is already set when
        // reloadMessageHistory picks between loading and empty states.
        if (!ThirdServiceFunction.IsEMChatConnected()) {
            showConnectErrorLayout();
        }

        reloadChatMessageHistory();
    }

    public static MessageHistoryActivity getInstance() {
        return instance;
    }

    private void reloadMessageHistory() { //刷新消息列表显示数据
        messageList.clear();
        // Takes a fresh copy of the global list each time, so removed or reordered messages are
        // reflected, not just appended ones.
        messageList.addAll(Variable.messageList);
        messageHistoryAdapter.notifyDataSetChanged();
        if (messageList.size() == 0) {
            showEmptyState();
        }
        else {
            hideEmptyState();
        }
    }

    private void reloadChatMessageHistory() { //重新加载ChatMessageHistory
        Message.ReloadChatConversations();
        reloadMessageHistory();
    }

    private void updateChatMessageHistory() { //更新ChatMessageHistory内容
        // Refreshes rows without recopying the global list, so only changes to the Message objects
        // the local list already holds appear here.
        messageHistoryAdapter.notifyDataSetChanged();
    }

    private void showConnectErrorLayout() { //显示无法连接到聊天服务器的状态条
        firstLoad = true;
        String errorMessage;
        // With the network up the text says the chat server is being connected; otherwise it says
        // the network is unavailable.
        if (NetworkFunction.isNetworkConnected()) {
            errorMessage = "正在连接聊天服务器";
        }
        else {
            errorMessage = "当前网络不可用，请检查网络设置";
        }
        connectErrorContentText.setText(errorMessage);
        errorLayout.setVisibility(View.VISIBLE);
        // A non-empty list keeps its rows under the error bar; only an empty list switches to the
        // empty or loading state.
        if (messageList.size() == 0) {
            showEmptyState();
        }
    }

    private void hideConnectErrorLayout() { //隐藏无法连接到聊天服务器的状态条
        // Clearing the flag first makes an empty list now show the real empty-message view instead
        // of the loading animation.
        firstLoad = false;
        errorLayout.setVisibility(View.GONE);
        if (messageList.size() == 0) {
            showEmptyState();
        }
        else {
            hideEmptyState();
        }
    }

    public void showLoadingState() { //显示加载中布局
        emptyStateLayout.setVisibility(View.GONE);
        // The animation is only started when the image holds a drawable; with none, the loading
        // view stays hidden and the field stays null.
        loadingAnimationDrawable = (AnimationDrawable)pageLoadingImage.getDrawable();
        if (loadingAnimationDrawable != null) {
            pageLoadingImage.setVisibility(View.VISIBLE);
            loadingAnimationDrawable.start();
        }
    }

    public void hideLoadingState() { //隐藏加载中布局
        // A null field means no animation was started, so hiding is skipped and the image
        // visibility is left unchanged.
        if (loadingAnimationDrawable != null) {
            loadingAnimationDrawable.stop();
            loadingAnimationDrawable = null;
            pageLoadingImage.setVisibility(View.GONE);
        }
    }

    public void showEmptyState() { //显示状态空布局
        // Lost network takes precedence over firstLoad, so with no network the network-error view
        // always replaces any running loading animation.
        if (!NetworkFunction.isNetworkConnected()) {
            hideLoadingState();
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateImage.setImageResource(R.drawable.empty_icon_network_error);
            emptyStateText.setText(R.string.empty_network);
            emptyStateHintText.setText(R.string.empty_network_hint);
        }
        else {
            // Example: network up, chat not connected, empty list gives the loading animation;
            // once the error bar is hidden the same call shows the empty-message view.
            if (firstLoad) {
                showLoadingState();
            }
            else {
                hideLoadingState();
                emptyStateLayout.setVisibility(View.VISIBLE);
                emptyStateImage.setImageResource(R.drawable.empty_icon_message_list);
                emptyStateText.setText(R.string.empty_message);
                emptyStateHintText.setText(R.string.empty_message_hint);
            }
        }
    }

    public void hideEmptyState() { //隐藏状态空布局
        // Stops the loading animation too, so a list that fills while loading does not leave the
        // spinner running.
        hideLoadingState();
        emptyStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) { //UI事件信息处理
        // Unlisted operate types are ignored; OperateUserRelationSuccess and
        // OperateUserRelationFail are handled the same way.
        switch (notifyUIOperateType) {
            case NotifyUIOperateType.UpdateChatMessageHistory:
                updateChatMessageHistory();
                break;
            case NotifyUIOperateType.ReloadChatMessageHistory:
                reloadChatMessageHistory();
                break;
            case NotifyUIOperateType.ReloadSystemMessageHistory:
                reloadMessageHistory();
                break;
            case NotifyUIOperateType.OperateUserRelationSuccess:
                dismissProgressDialog();
                break;
            case NotifyUIOperateType.OperateUserRelationFail:
                dismissProgressDialog();
                break;
            case NotifyUIOperateType.ShowConnectErrorLayout:
                showConnectErrorLayout();
                break;
            // Sent to drop the error bar once the chat connection is back, which also recomputes
            // the empty state from the current list size.
            case NotifyUIOperateType.SideConnectErrorLayout:
                hideConnectErrorLayout();
                break;
        }
    }

}
