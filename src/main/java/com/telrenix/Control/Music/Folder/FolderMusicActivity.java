/*
 * Shows the music of one folder in a pull-to-refresh list, with a play-all button, an empty-state
 * panel and a multiple-choice mode. The list always mirrors Variable.currentFolderMusicList:
 * onResume and ReloadMusic notifications copy that shared list into folderMusicList and redraw the
 * adapter. folderType from the launching Intent picks musicType, which then decides the title, the
 * empty-state text, what a pull-up fetches and how PlayMusic starts playback. A static instance is
 * set in onResume and cleared in releaseMemory, so getInstance and quit reach only a live screen.
 * In multiple-choice mode the selected flag of checkboxImage is the only record of whether every
 * row is chosen.
 */
package com.telrenix.Control.Music.Folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Control.Music.ImageMusicAdapter;
import com.telrenix.Control.Music.Move.MoveMusicActivity;
import com.telrenix.Model.Helper.CollectMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;

import java.util.ArrayList;

/**
 * Carries a multiple-choice selection that the adapter and the select-all checkbox must keep in
 * step; each exit path clears the checkbox before the adapter leaves check mode.
 */
public class FolderMusicActivity extends BaseMusicActivity implements MultipleChooseActivityInterface, EmptyStateInterface {
    /* UI */
    private TextView titleView;
    private TextView multipleChooseText;
    private TextView goMoveMusicToFolderText;
    private TextView chosenMusicNumberText;
    private TextView cancelText;
    private TextView multipleDeleteText;
    private TextView multipleMoveMusicToOtherFolderText;
    private TextView musicNumberTextView;
    private TextView emptyStateText;
    private TextView emptyStateHintText;

    private ImageView switchOperateFrameImage;
    private ImageView multipleChooseImage;
    private ImageView goMoveMusicToFolderImage;
    private ImageView checkboxImage;
    private ImageView multipleDeleteImage;
    private ImageView multipleMoveMusicToOtherFolderImage;
    private ImageView userPhotoView;
    private ImageView playAllImage;
    private ImageView emptyStateImage;

    private RelativeLayout switchOperateFrameLayout;
    private RelativeLayout operateLayout;
    private RelativeLayout multipleChooseLayout;
    private RelativeLayout goMoveMusicToFolderLayout;
    private RelativeLayout checkboxLayout;
    private RelativeLayout multipleChooseControlLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout emptyStateLayout;

    private LinearLayout multipleOperationLayout;

    private PullToRefreshListView folderMusicListView;

    /* Variable */
    private static FolderMusicActivity instance;

    /**
     * Id of the user whose folder is shown, read from the "UserId" extra; it is -1 when the extra
     * is missing.
     */
    private int userId;
    /**
     * 0 selects a user folder and 1 selects collected music; it defaults to 1 when the extra is
     * absent.
     */
    private int folderType;
    /**
     * Derived in initData from folderType and the user id, then given to the adapter, the pull-up
     * handler and PlayMusic.
     */
    private int musicType;

    /**
     * Backing list handed to the adapter once in initData; later it is only cleared and refilled,
     * never reassigned, so the adapter keeps seeing the same object.
     */
    private ArrayList<TelreNixMusic> folderMusicList;

    private ImageMusicAdapter musicAdapter;

    /**
     * Owner of the folder, looked up by userId; its photo fills userPhotoView.
     */
    private BaseUser user;

    /**
     * Hands the layout to the base class init, which drives the bindView, initView and initData
     * overrides below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_folder_music);
    }

    /**
     * Every view field stays null until this runs, and initView, initData and the click handlers
     * all dereference them.
     */
    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);
        multipleChooseText = (TextView) findViewById(R.id.multipleChooseText);
        goMoveMusicToFolderText = (TextView) findViewById(R.id.goMoveMusicToFolderText);
        chosenMusicNumberText = (TextView) findViewById(R.id.chosenMusicNumberText);
        cancelText = (TextView) findViewById(R.id.cancelText);
        multipleDeleteText = (TextView) findViewById(R.id.multipleDeleteText);
        multipleMoveMusicToOtherFolderText = (TextView) findViewById(R.id.multipleMoveMusicToOtherFolderText);
        musicNumberTextView = (TextView) findViewById(R.id.musicNumberTextView);
        emptyStateText = (TextView) findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);

        switchOperateFrameImage = (ImageView) findViewById(R.id.switchOperateFrameImage);
        multipleChooseImage = (ImageView) findViewById(R.id.multipleChooseImage);
        goMoveMusicToFolderImage = (ImageView) findViewById(R.id.goMoveMusicToFolderImage);
        checkboxImage = (ImageView) findViewById(R.id.checkboxImage);
        multipleDeleteImage = (ImageView) findViewById(R.id.multipleDeleteImage);
        multipleMoveMusicToOtherFolderImage = (ImageView) findViewById(R.id.multipleMoveMusicToOtherFolderImage);
        userPhotoView = (ImageView) findViewById(R.id.userPhotoView);
        playAllImage = (ImageView) findViewById(R.id.playAllImage);
        emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);

        switchOperateFrameLayout = (RelativeLayout) findViewById(R.id.switchOperateFrameLayout);
        operateLayout = (RelativeLayout) findViewById(R.id.operateLayout);
        multipleChooseLayout = (RelativeLayout) findViewById(R.id.multipleChooseLayout);
        goMoveMusicToFolderLayout = (RelativeLayout) findViewById(R.id.goMoveMusicToFolderLayout);
        checkboxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
        multipleChooseControlLayout = (RelativeLayout) findViewById(R.id.multipleChooseControlLayout);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);
        emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);

        multipleOperationLayout = (LinearLayout) findViewById(R.id.multipleOperationLayout);

        folderMusicListView = (PullToRefreshListView) findViewById(R.id.folderMusicListView);
    }


    /**
     * Sizes views as fractions of width and height so proportions hold on any screen; with width
     * 1080 the title gets 648 and the switch frame 194.
     */
    @Override
    protected void initView() {
        titleView.getLayoutParams().width = (int)(width * 0.6f);

        switchOperateFrameLayout.getLayoutParams().width = (int) (width * 0.18f);
        switchOperateFrameImage.getLayoutParams().width = (int) (width * 0.08f);
        // Copying width into height keeps the icon square.
        switchOperateFrameImage.getLayoutParams().height = switchOperateFrameImage.getLayoutParams().width;

        checkboxLayout.getLayoutParams().width = (int)(width * 0.135f);
        checkboxImage.getLayoutParams().width = (int) (width * 0.0675f);
        checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;

        multipleChooseLayout.getLayoutParams().width = (int) (width * 0.36f);
        multipleChooseLayout.getLayoutParams().height = (int)(height * 0.075f);
        // The move-to-folder button copies the multiple-choice button's size so the two sit as a
        // matched pair.
        goMoveMusicToFolderLayout.getLayoutParams().width = multipleChooseLayout.getLayoutParams().width;
        goMoveMusicToFolderLayout.getLayoutParams().height = multipleChooseLayout.getLayoutParams().height;

        multipleChooseImage.getLayoutParams().width = (int) (width * 0.06f);
        multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
        goMoveMusicToFolderImage.getLayoutParams().width = multipleChooseImage.getLayoutParams().width;
        goMoveMusicToFolderImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;

        multipleChooseText.getLayoutParams().width = (int) (width * 0.21f);
        goMoveMusicToFolderText.getLayoutParams().width = multipleChooseText.getLayoutParams().width;

        /*multipleChooseControlLayout*/
        multipleChooseControlLayout.getLayoutParams().height = (int) (height * 0.075f);
        cancelLayout.getLayoutParams().width = (int) (width * 0.16f);
        multipleOperationLayout.getLayoutParams().height = multipleChooseControlLayout.getLayoutParams().height;
        multipleDeleteImage.getLayoutParams().width = (int) (width * 0.072f);
        multipleDeleteImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        multipleMoveMusicToOtherFolderImage.getLayoutParams().width = multipleDeleteImage.getLayoutParams().width;
        multipleMoveMusicToOtherFolderImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin = (int)(width * 0.01f);
        ((RelativeLayout.LayoutParams) multipleMoveMusicToOtherFolderText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin;

        /*emptyStateLayout*/
        emptyStateLayout.setY((int)(height * 0.06f));
        emptyStateImage.getLayoutParams().width = (int)(width * 0.575f);
        emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int)(height * 0.009f);

        // Text sizes are fixed numbers rather than scaled with width like the view sizes above.
        titleView.setTextSize(18.0f);
        multipleChooseText.setTextSize(15.0f);
        goMoveMusicToFolderText.setTextSize(15.0f);
        chosenMusicNumberText.setTextSize(16.5f);
        cancelText.setTextSize(15.0f);
        multipleDeleteText.setTextSize(16.5f);
        multipleMoveMusicToOtherFolderText.setTextSize(16.5f);
        emptyStateText.setTextSize(17.5f);
        emptyStateHintText.setTextSize(14.5f);
    }

    /**
     * Reads the Intent, sets the title and the adapter, wires the list and play-all listeners,
     * then starts the first fetch for another user's collection.
     */
    @Override
    protected void initData() {
        activityId = ActivityId.FolderMusic;
        // -1 marks a missing id; it is still passed to GetUser and compared below.
        userId = getIntent().getIntExtra("UserId", -1);
        // Default 1 means an Intent without the extra opens the collected-music view.
        folderType = getIntent().getIntExtra("FolderType", 1);

        // Init
        folderMusicList = new ArrayList<>();

        // UI
        user = TelreNixUser.GetUser(userId);

        // Maps folderType to musicType: 0 gives UserFolderMusic, and 1 gives CollectFolderMusic for
        // the signed-in user or OtherFolderMusic for anyone else. Any other folderType leaves
        // musicType at 0 and the title unset.
        switch (folderType) {
            case 0:
                musicType = MusicData.TelreNixMusicType.UserFolderMusic;
                // Variable.currentFolder is dereferenced here, so it must be set before this
                // screen is opened with FolderType 0.
                titleView.setText(Variable.currentFolder.getFolderName());
                titleView.setSelected(true);
                break;
            case 1:
                // Compared with the signed-in user's id; a match makes the collection editable as
                // one's own, anything else treats it as another user's.
                if(userId == CommonFunction.getUserId())
                {
                    musicType = MusicData.TelreNixMusicType.CollectFolderMusic;
                }
                else
                {
                    musicType = MusicData.TelreNixMusicType.OtherFolderMusic;
                }

                titleView.setText("收藏音乐");
                break;
        }

        user.getPhoto(userPhotoView);

        // Music
        initConvenientPlayer();

        // The compact player stays visible only while music is already playing; showPlaying can
        // bring it back later.
        boolean isPlaying = MusicFunction.isPlaying();

        if(isPlaying == false) {
            hideConvenientPlayer();
        }

        // The adapter receives musicType so its rows can act on the folder kind.
        musicAdapter = new ImageMusicAdapter(this, folderMusicList, musicType);
        folderMusicListView.setAdapter(musicAdapter);

        folderMusicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Pull-down is left empty, so only pulling up loads anything.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            // Pull-up asks CollectMusicHelper for collected music of the matching owner;
            // UserFolderMusic has no case and sends no request.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (musicType)
                {
                    case MusicData.TelreNixMusicType.CollectFolderMusic:
                        CollectMusicHelper.GetLatestPageUserCollectMusic(false);
                        break;
                    case MusicData.TelreNixMusicType.OtherFolderMusic:
                        CollectMusicHelper.GetLatestPageOtherCollectMusic(user, false);
                        break;
                }
            }
        });

        folderMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only toggles the row's choice through the adapter; playback starts from
                // playAllImage.
                musicAdapter.chooseItem(position);
            }
        });

        playAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clone makes a separate shallow ArrayList, so later adds or removes on
                // currentFolderMusicList do not change the list being played.
                Variable.playingFolderMusicList = (ArrayList)Variable.currentFolderMusicList.clone();

                // Playback always starts at index 0 of the copied list.
                MusicFunction.PlayMusic(musicType, 0);
            }
        });

        // Only another user's collection is fetched on open; the other types rely on
        // currentFolderMusicList already holding the folder.
        switch (musicType) {
            case MusicData.TelreNixMusicType.OtherFolderMusic:
                CollectMusicHelper.GetLatestPageOtherCollectMusic(user, false);
                break;
        }
    }

    /**
     * Public hook that lets other code show the compact player hidden in initData.
     */
    public void showPlaying() {
        showConvenientPlayer();
    }

    @Override
    public void onResume() {
        // Refilling the list on each resume picks up changes made while this screen was hidden,
        // such as moves done in MoveMusicActivity.
        super.onResume();

        reloadFolderMusic();

        // Set after the reload, so getInstance returns this screen only once its list is current.
        instance = this;
    }

    @Override
    public void onBackPressed() {
        // Back closes layers from innermost outward: first multiple choice, then the operate
        // panel, and only then the screen itself.
        if(multipleChooseControlLayout.getVisibility() == View.VISIBLE)
        {
            finishMultipleChoose();
        }
        else if(operateLayout.getVisibility() == View.VISIBLE)
        {
            operateLayout.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void releaseMemory() {
        // Clearing instance makes getInstance return null and quit do nothing once memory is
        // released.
        super.releaseMemory();

        instance = null;
        folderMusicList.clear();
    }

    /**
     * May return null before the first onResume or after releaseMemory, so callers must check it.
     */
    public static FolderMusicActivity getInstance()
    {
        return instance;
    }

    /**
     * Finishes the live screen only when isActivityEnable accepts the stored instance, so a null
     * instance is simply passed to that check.
     */
    public static void quit() {
        if (CommonFunction.isActivityEnable(instance)) {
            instance.finish();
        }
    }

    /**
     * Redraws rows without recopying the shared list, for changes such as play state that leave
     * membership unchanged.
     */
    private void updateFolderMusic()
    {
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list contents with the shared folder list, toggles the empty state and updates
     * the count; with 3 items the label reads 共3首.
     */
    private void reloadFolderMusic()
    {
        folderMusicList.clear();
        folderMusicList.addAll(Variable.currentFolderMusicList);

        musicAdapter.notifyDataSetChanged();

        // An empty list shows the empty-state panel, whose content depends on the network and the
        // folder type.
        if(folderMusicList.size() == 0)
        {
            showEmptyState();
        }
        else
        {
            hideEmptyState();
        }

        musicNumberTextView.setText("共" + folderMusicList.size() + "首");
    }

    /* EmptyState */
    @Override
    public void showLoadingState() {

    }

    /**
     * Loading state is not used by this screen; both loading hooks are empty.
     */
    @Override
    public void hideLoadingState() {

    }

    /**
     * With no network the panel shows the network error whatever the folder type; otherwise only
     * folderType 1 sets its own image and text, and folderType 0 shows the panel with whatever
     * content it already has.
     */
    @Override
    public void showEmptyState() {
        if(NetworkFunction.isNetworkConnected() == false)
        {
            emptyStateLayout.setVisibility(View.VISIBLE);
            emptyStateImage.setImageResource(R.drawable.empty_icon_network_error);
            emptyStateText.setText(R.string.empty_network);
            emptyStateHintText.setText(R.string.empty_network_hint);
        }
        else
        {
            emptyStateLayout.setVisibility(View.VISIBLE);

            switch (folderType) {
                case 1:
                    emptyStateImage.setImageResource(R.drawable.empty_icon_collect);
                    emptyStateText.setText(R.string.empty_collect);

                    // The collect hint is set only for the signed-in user's own collection; for
                    // anyone else the hint text stays as it was.
                    if(userId == CommonFunction.getUserId())
                    {
                        emptyStateHintText.setText(R.string.empty_collect_hint);
                    }
                    break;
            }
        }
    }

    @Override
    public void hideEmptyState() {
        emptyStateLayout.setVisibility(View.GONE);
    }

    /* MultiChoice */
    public void delete(View v)
    {
        // The adapter removes the chosen rows, and the select-all box is cleared because the
        // remaining rows are no longer all chosen.
        musicAdapter.delete();
        cancelCheck();
    }

    /**
     * Only clears the select-all box; no rows are changed here.
     */
    public void moveToOtherFolder(View v)
    {
        cancelCheck();
    }

    /**
     * Starts MoveMusicActivity with no extras, so it must find its data in shared state.
     */
    public void goMoveMusicToFolder(View v)
    {
        startActivity(new Intent(this, MoveMusicActivity.class));
    }

    /**
     * Toggles the operate panel between GONE and VISIBLE; an INVISIBLE panel would be set to GONE.
     */
    @Override
    public void switchOperateFrameState(View v) {
        if(operateLayout.getVisibility() == View.GONE)
        {
            operateLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            operateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * First call enters multiple choice with a count of 0; a second call while the controls are
     * visible leaves through finishMultipleChoose.
     */
    @Override
    public void multipleChoose(View v) {
        // 隐藏更多的控制面板
        operateLayout.setVisibility(View.GONE);

        if(multipleChooseControlLayout.getVisibility() != View.VISIBLE) {
            multipleChooseControlLayout.setVisibility(View.VISIBLE);
            multipleOperationLayout.setVisibility(View.VISIBLE);

            musicAdapter.check();

            updateMultipleChosenNumber(0);
        }
        else
        {
            finishMultipleChoose();
        }
    }

    /**
     * Clears the select-all box, hides both control bars and takes the adapter out of check mode;
     * cancel and the back button end up here too.
     */
    @Override
    public void finishMultipleChoose() {
        cancelCheck();

        multipleChooseControlLayout.setVisibility(View.GONE);
        multipleOperationLayout.setVisibility(View.GONE);

        musicAdapter.disableCheck();
    }

    /**
     * Selected checkbox means all rows are chosen, so a tap clears them; otherwise it chooses
     * every row and marks the box.
     */
    @Override
    public void chooseAll(View v) {
        if(isCheck())
        {
            musicAdapter.clearAll();

            cancelCheck();
        }
        else
        {
            musicAdapter.chooseAll();

            check();
        }
    }

    @Override
    public void cancel(View v) {
        finishMultipleChoose();
    }

    /**
     * The checkbox's selected flag is the sole record of the select-all state.
     */
    @Override
    public boolean isCheck() {
        return checkboxImage.isSelected();
    }

    @Override
    public void check() {
        checkboxImage.setSelected(true);
    }

    @Override
    public void cancelCheck() {
        checkboxImage.setSelected(false);
    }

    /**
     * Shows the chosen count; with 2 rows chosen it reads 已选2首.
     */
    @Override
    public void updateMultipleChosenNumber(int chosenNumber) {
        chosenMusicNumberText.setText("已选" + chosenNumber + "首");
    }

    /**
     * Play-state changes only need a redraw of the current rows, not a reload.
     */
    @Override
    public void showPlayToggleState() {
        updateFolderMusic();
    }

    /**
     * Track information changes are shown the same way, by redrawing the current rows.
     */
    @Override
    public void showMusicInformation() {
        updateFolderMusic();
    }

    /**
     * Stops the pull-to-refresh indicator first, whatever the notification, so a pull-up spinner
     * ends when a reply arrives.
     */
    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        folderMusicListView.onRefreshComplete();

        switch (notifyUIOperateType)
        {
            // Folder music changed; reload only when it concerns this user
            case NotifyUIOperateType.ReloadMusic:
                // A null Bundle reloads at once; with data, the list reloads only when ExtraData
                // equals userId, so notices about other users are ignored.
                if(extraData != null)
                {
                    if(extraData.getInt("ExtraData") == userId)
                    {
                        reloadFolderMusic();
                    }
                }
                else
                {
                    reloadFolderMusic();
                }
                break;

            // Number of chosen items changed
            case NotifyUIOperateType.UpdateMultipleChosenNumber:
                // Unlike ReloadMusic this case reads extraData without a null check, so senders
                // must always supply it.
                updateMultipleChosenNumber(extraData.getInt("ExtraData"));
                break;
        }
    }
}
