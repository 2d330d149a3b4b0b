/*
 * Shows the current user's draft behaviors in a list, with a photo in the title bar and an
 * empty-state panel when there are no drafts. initView sizes the photo, its border and the
 * empty-state views from the screen height and width. initData fetches the user, starts the
 * convenient player, attaches an adapter over draftBehaviorList and fills that list. Other code
 * reaches the live activity through the static instance and asks for refreshes through
 * beginUIOperate. A reload copies the user's drafts again and switches the empty state; the other
 * cases and onResume only redraw the current list.
 */
package com.telrenix.Control.User.DraftBehavior;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Behavior.DraftBehavior;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.View.BorderView;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class DraftBehaviorActivity extends BaseMusicActivity implements EmptyStateInterface {
    /**
     * Set after init in onCreate and cleared in releaseMemory; getInstance returns null outside
     * that span.
     */
    private static DraftBehaviorActivity instance = null;

    private TelreNixUser user;

    /**
     * The same list object that is handed to the adapter; reloads refill it in place instead of
     * assigning a new list.
     */
    private ArrayList<DraftBehavior> draftBehaviorList;

    private BorderView photoBorderView;
    private MaterialImageView photoView;

    private ImageView authenticationImage;
    private ImageView emptyStateImage;

    private TextView titleView;
    private TextView emptyStateText;
    private TextView emptyStateHintText;

    private RelativeLayout photoLayout;
    private RelativeLayout emptyStateLayout;

    private ListView draftBehaviorListView;
    private DraftBehaviorAdapter draftBehaviorAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(R.layout.activity_draft_behavior);

        // Assigned only after init returns, so code that runs during init still sees the previous
        // value.
        instance = this;
    }

    @Override
    public void bindView() {
        photoBorderView = (BorderView) findViewById(R.id.photoBorderView);

        titleView = (TextView) findViewById(R.id.titleView);
        emptyStateText = (TextView) findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);

        authenticationImage = (ImageView) findViewById(R.id.authenticationImage);
        emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);

        photoView = (MaterialImageView) findViewById(R.id.photoView);

        photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
        emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);

        draftBehaviorListView = (ListView) findViewById(R.id.draftBehaviorListView);
    }

    @Override
    public void initView() {
        // With height 1920 the title bar is 138 (from 138.24), the photo 110, the border 2 (from
        // 2.75) and the photo frame 110 + 2 × 2 = 114, so the frame holds the photo plus one
        // border on each side. The authentication badge is 27.
        int titleLayoutHeight = (int) (height * 0.072F);

        int photoViewSize = (int) (titleLayoutHeight * 0.8);
        int photoBorderSize = (int) (photoViewSize * 0.025F);
        int photoLayoutSize = photoViewSize+ photoBorderSize * 2;

        photoBorderView.setBorderColor(CommonFunction.getColorByResourceId(R.color.white));
        photoBorderView.init(photoLayoutSize, photoBorderSize);

        photoView.getLayoutParams().width = photoViewSize;
        photoView.getLayoutParams().height = photoViewSize;

        authenticationImage.getLayoutParams().width = (int) (photoViewSize * 0.25F);
        authenticationImage.getLayoutParams().height = authenticationImage.getLayoutParams().width;

        photoBorderView.getLayoutParams().width = photoLayoutSize;
        photoBorderView.getLayoutParams().height = photoLayoutSize;
        photoLayout.getLayoutParams().width = photoLayoutSize;
        photoLayout.getLayoutParams().height = photoLayoutSize;
        ((RelativeLayout.LayoutParams) photoLayout.getLayoutParams()).rightMargin = (int) (width * 0.025);

        // Moves the empty-state panel down by 6% of the screen height.
        emptyStateLayout.setY((int) (height * 0.06F));

        // Square image 57.5% of the screen width.
        emptyStateImage.getLayoutParams().width = (int) (width * 0.575F);
        emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int) (height * 0.009F);

        titleView.setTextSize(18F);
        emptyStateText.setTextSize(17.5F);
        emptyStateHintText.setTextSize(14.5F);
    }

    @Override
    public void initData() {
        activityId = ActivityId.DraftBehavior;

        titleView.setText(R.string.draft_behavior);

        // reloadDraftBehavior dereferences this user, so TelreNixUser.getUser() must return one by
        // this point.
        user = TelreNixUser.getUser();

        initConvenientPlayer();

        draftBehaviorList = new ArrayList<>();
        draftBehaviorAdapter = new DraftBehaviorAdapter(this, draftBehaviorList, null);
        draftBehaviorListView.setAdapter(draftBehaviorAdapter);

        // Loads the drafts once at setup; after that they load only on a ReloadDraftBehavior
        // notification.
        reloadDraftBehavior();
    }

    /**
     * Public entry point that shows the convenient player from outside the activity.
     */
    public void showplaying() {
        showConvenientPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only redraws rows from the current list and does not fetch drafts from the user again.
        // Changes to the user's drafts appear only after a reload notification.
        updateBehavior();
    }

    public static DraftBehaviorActivity getInstance() {
        return instance;
    }

    private void updateBehavior() {
        // Makes the list re-bind its rows, for example to show a changed play or collect state,
        // without changing the list contents.
        draftBehaviorAdapter.notifyDataSetChanged();
    }

    private void reloadDraftBehavior() {
        // Clears and then copies, so an empty result from the user leaves the list empty and shows
        // the empty-state panel.
        draftBehaviorList.clear();
        draftBehaviorList.addAll(user.getDraftBehaviorList());

        draftBehaviorAdapter.notifyDataSetChanged();

        // The empty state is chosen only here, from the size of the freshly loaded list.
        if (draftBehaviorList.size() == 0) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    @Override
    public void showPlayToggleState() {
        updateBehavior();
    }

    @Override
    public void showLoadingState() {

    }

    @Override
    public void hideLoadingState() {

    }

    @Override
    public void showEmptyState() {
        // Sets the image and texts every time the panel is shown, not once at setup.
        emptyStateLayout.setVisibility(View.VISIBLE);

        emptyStateImage.setImageResource(R.drawable.empty_icon_behavior);
        emptyStateText.setText(R.string.empty_draft_behavior);
        emptyStateHintText.setText(R.string.empty_draft_behavior_hint);
    }

    @Override
    public void hideEmptyState() {
        // Uses GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        emptyStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, final Bundle extraData) {
        // Only ReloadDraftBehavior reloads drafts from the user. UpdatePlayToggleState,
        // UpdateBehaviorVoicePlayState and UpdateBehaviorCollectState just redraw, and every other
        // code is ignored.
        switch (notifyUIOperateType) {
            case NotifyUIOperateType.UpdatePlayToggleState:
                showPlayToggleState();
                break;

            case NotifyUIOperateType.ReloadDraftBehavior:
                reloadDraftBehavior();
                break;

            case NotifyUIOperateType.UpdateBehaviorVoicePlayState:
                updateBehavior();
                break;

            case NotifyUIOperateType.UpdateBehaviorCollectState:
                updateBehavior();
                break;

            default:
                break;
        }
    }

    @Override
    public void releaseMemory() {
        // Clearing the static reference makes getInstance return null, and the field no longer
        // holds this activity after release.
        super.releaseMemory();

        instance = null;
    }
}
