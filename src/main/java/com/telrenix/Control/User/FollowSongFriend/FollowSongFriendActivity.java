/*
 * Shows the followed song-friend list in a pull-to-refresh list and reacts to relation and refresh
 * notifications delivered through beginUIOperate. onCreate hands the layout to init. bindView
 * looks up the views, initView sizes the title bar from the inherited width and height, and
 * initData creates the list and the adapter that share one ArrayList. onResume empties that list
 * and publishes the activity through the static instance, which releaseMemory clears, so
 * getInstance returns null before the first resume and after release.
 */
package com.telrenix.Control.User.FollowSongFriend;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;

import java.util.ArrayList;

public class FollowSongFriendActivity extends BaseActivity {

    /**
     * Static handle to the activity, set in onResume rather than onCreate, so it only points at an
     * activity that has resumed at least once.
     */
    private static FollowSongFriendActivity instance;

    private TextView titleView;
    private ImageView backImage;
    private RelativeLayout backLayout;
    private RelativeLayout titleLayout;
    private PullToRefreshListView followSongFriendListView;

    private ArrayList<BaseUser> followSongFriendList;
    private FollowSongFriendAdapter followSongFriendAdapter;
    private TelreNixUserHelper cancelConcernSongFriend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_follow_song_friend);
    }

    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);
        backImage = (ImageView) findViewById(R.id.backImage);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        followSongFriendListView = (PullToRefreshListView) findViewById(R.id.followSongFriendListView);
    }

    @Override
    protected void initView() {
        // Sizes scale with the screen: with width 1080 and height 1920 the title bar is 1080 by
        // 138 (1920*0.072 = 138.24, truncated), the back area is 172 wide and the back icon is 97
        // by 97, kept square by the next lines.
        titleLayout.getLayoutParams().width = width;
        titleLayout.getLayoutParams().height = (int)(height * 0.072f);
        backLayout.getLayoutParams().width = (int)(width * 0.16f);
        backImage.getLayoutParams().width = (int)(width * 0.09f);
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;
        titleView.setTextSize(18f);
    }

    @Override
    protected void initData() {
        // Needs bindView to have run first, because titleView and followSongFriendListView are
        // only set there.
        activityId = ActivityId.FollowSongFriend;
        titleView.setText(R.string.follow_song_friend);
        followSongFriendList = new ArrayList<>();
        // The adapter is given this same list object, so changing followSongFriendList and then
        // calling notifyDataSetChanged is how the rows on screen change.
        followSongFriendAdapter = new FollowSongFriendAdapter(this, followSongFriendList);
        followSongFriendListView.setAdapter(followSongFriendAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        showFollowSongFriend();
        instance = this;
    }

    @Override
    protected void releaseMemory() {
        super.releaseMemory();
        instance = null;
    }

    public static FollowSongFriendActivity getInstance() {
        return instance;
    }

    private void showFollowSongFriend() {
        // Clears the shared list and tells the adapter, so the list view redraws from the now
        // empty list.
        followSongFriendList.clear();
        followSongFriendAdapter.notifyDataSetChanged();
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        switch(notifyUIOperateType) {
            // OperateUserRelationSuccess is a success result and OperateUserRelationFail a failure.
            // Both dismiss the progress dialog first, whatever the action.
            case NotifyUIOperateType.OperateUserRelationSuccess: {
                progressDialog.dismiss();
                // The action code comes from the int extra "FailMessage", and Bundle.getInt yields
                // 0 when the key is absent, so a missing code is handled as case 0 (removing the
                // relation). Codes other than 0, 1 or 2 show no toast and leave the list alone,
                // though the dialog has already been dismissed.
                switch (extraData.getInt("FailMessage")) {
                    case 0:
                        showFollowSongFriend();
                        application.showToast("解除用户关系成功", className);
                        break;
                    case 1:
                        showFollowSongFriend();
                        application.showToast("关注成功", className);
                        break;
                    case 2:
                        showFollowSongFriend();
                        application.showToast("将用户加入黑名单成功", className);
                        break;
                }
                break;
            }
            case NotifyUIOperateType.OperateUserRelationFail: {
                progressDialog.dismiss();
                // Same codes as the success branch, but the list is not touched, so only a toast
                // reports the failure.
                switch (extraData.getInt("FailMessage")) {
                    case 0:
                        application.showToast("解除用户关系失败,请检查您的网络连接", className);
                        break;
                    case 1:
                        application.showToast("关注失败,请检查您的网络连接", className);
                        break;
                    case 2:
                        application.showToast("将用户加入黑名单失败,请检查您的网络连接", className);
                        break;
                }
                break;
            }
            case NotifyUIOperateType.UpdateFollowSongFriend:{
                // Ends the pull-to-refresh animation before the list is redrawn, so the spinner
                // stops even though no rows are added here.
                followSongFriendListView.onRefreshComplete();
                showFollowSongFriend();
                break;
            }
        }
    }

}
