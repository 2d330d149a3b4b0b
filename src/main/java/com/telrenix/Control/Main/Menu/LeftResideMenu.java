/*
 * Builds and runs a slide-out music list panel. The constructor inflates the layout and reads the
 * screen size in pixels. init must run next: it binds the views, sizes them from that screen size,
 * creates the adapter and the handler, and loads the list from the source chosen by
 * Variable.menuShowMusicType. Switching source first fades menuLayout to transparent. The fade's
 * end listener then advances the source type and reloads, and reloadMusic fades the layout back
 * in. Tapping a row closes the container and, after a short delay, passes the row position to the
 * adapter.
 */
package com.telrenix.Control.Main.Menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.CircularProgressView.CircularProgressView;
import com.android.ResideMenu.ResideMenuContainer;
import com.telrenix.Control.WebSearch.Music.SearchMusicActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.ResideMenuInterface;
import com.telrenix.Tool.View.Material.MaterialButton;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * Serves both as the view supplier for a ResideMenuContainer and as the empty-state handler that
 * MusicAdapter receives through its constructor. The displayed list, playback mode and playing
 * position are read from and written to the static fields of Variable, which other screens share.
 */
public class LeftResideMenu
    implements EmptyStateInterface,ResideMenuInterface
{

    private BaseActivity activityContext;
    private View leftResideMenu;
    private ResideMenuContainer resideMenuContainer;
    private Handler handler;
    private int width;
    private int height;
    private int menuWidth;
    /**
     * Set when a source switch starts and cleared in switchPlayMusic, so that extra taps during
     * the fade cannot start overlapping fades.
     */
    private boolean isSwitchingMusic;
    private ArrayList<TelreNixMusic> musicList;
    /**
     * Delay in milliseconds between closing the menu and handing the tapped row to the adapter,
     * used with Handler.postDelayed.
     */
    private final int chooseMusicPositionDelay = 150;
    /**
     * Written by the row click listener and read later by chooseMusicPositionRunnable, so only the
     * most recent tap before the delay ends is acted on.
     */
    private int chooseMusicPosition;
    /**
     * Length in milliseconds of both the fade-out and the fade-in of menuLayout.
     */
    private final int menuLayoutAnimationDuration = 300;


    private TextView multipleChooseText;
    private TextView chosenMusicNumberText;
    private TextView cancelText;
    private TextView searchContentHintText;
    private TextView emptyStateText;
    private TextView emptyStateHintText;
    private TextView musicSourceView;

    private ImageView multipleChooseImage;
    private ImageView checkboxImage;
    private ImageView searchIconImage;
    private ImageView emptyStateImage;
    private ImageView switchMusicImage;

    private EditText searchContentEditText;

    private MaterialButton playbackModeButton;
    private RelativeLayout multipleChooseLayout;
    private RelativeLayout checkboxLayout;
    private RelativeLayout multipleChooseControlLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout searchBarLayout;
    private RelativeLayout playbackModeLayout;
    private RelativeLayout emptyStateLayout;
    private RelativeLayout menuLayout;
    private RelativeLayout musicSourceLayout;

    private ListView musicListView;

    private CircularProgressView circularProgressView;


    private MusicAdapter musicAdapter;


    /**
     * Inflates the layout with no parent, so the view stays detached until the container takes it
     * through getResideMenuView. Width and height are the display size in pixels and feed every
     * proportional size set in initView.
     */
    public LeftResideMenu(BaseActivity activityContext) {
        this.activityContext = activityContext;
        leftResideMenu = LayoutInflater.from(activityContext).inflate(R.layout.view_music_list, null);
        width = activityContext.getResources().getDisplayMetrics().widthPixels;
        height = activityContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Must be called once before any other public method, because bindView, initView and initData
     * fill every view field, the adapter and the handler. The order matters: initView needs the
     * bound views and menuWidth, and initData calls reloadMusic, which needs the sized views.
     */
    @Override
    public void init(ResideMenuContainer resideMenuContainer, int menuWidth) {
        this.resideMenuContainer = resideMenuContainer;
        this.menuWidth = menuWidth;
        bindView();
        initView();
        initData();

        // On Lollipop and later, when a navigation bar exists, bottom padding equal to its height
        // stops the list from sliding under it. The non-short-circuit & evaluates both operands,
        // with the same result as &&.
        if (Variable.hasNavigationBar & VersionFunction.hasLOLLIPOP()) {
            RelativeLayout viewLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.viewLayout);
            if (viewLayout != null) {
                viewLayout.setPadding(0, 0, 0, Variable.navigationBarHeight);
            }
        }

        // The status bar spacer gets zero height on Lollipop and later, and the status bar height
        // on older versions.
        View leftMenuStatusBarView = leftResideMenu.findViewById(R.id.leftMenuStatusBarView);
        if (leftMenuStatusBarView != null) {
            if (VersionFunction.hasLOLLIPOP()) {
                leftMenuStatusBarView.getLayoutParams().height = 0;
            }
            else {
                leftMenuStatusBarView.getLayoutParams().height = Variable.statusBarHeight;
            }
        }
    }

    private void bindView() {
        multipleChooseText = (TextView) leftResideMenu.findViewById(R.id.multipleChooseText);
        chosenMusicNumberText = (TextView) leftResideMenu.findViewById(R.id.chosenMusicNumberText);
        cancelText = (TextView) leftResideMenu.findViewById(R.id.cancelText);
        searchContentHintText = (TextView) leftResideMenu.findViewById(R.id.searchContentHintText);
        emptyStateText = (TextView) leftResideMenu.findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView) leftResideMenu.findViewById(R.id.emptyStateHintText);
        musicSourceView = (TextView) leftResideMenu.findViewById(R.id.musicSourceView);

        multipleChooseImage = (ImageView) leftResideMenu.findViewById(R.id.multipleChooseImage);
        checkboxImage = (ImageView) leftResideMenu.findViewById(R.id.checkboxImage);
        searchIconImage = (ImageView) leftResideMenu.findViewById(R.id.searchIconImage);
        emptyStateImage = (ImageView) leftResideMenu.findViewById(R.id.emptyStateImage);
        switchMusicImage = (ImageView) leftResideMenu.findViewById(R.id.switchMusicImage);

        searchContentEditText = (EditText) leftResideMenu.findViewById(R.id.searchContentEditText);

        playbackModeButton = (MaterialButton) leftResideMenu.findViewById(R.id.playbackModeButton);

        multipleChooseLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.multipleChooseLayout);
        checkboxLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.checkboxLayout);
        multipleChooseControlLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.multipleChooseControlLayout);
        cancelLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.cancelLayout);
        searchBarLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.searchBarLayout);
        playbackModeLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.playbackModeLayout);
        emptyStateLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.emptyStateLayout);
        menuLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.menuLayout);
        musicSourceLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.musicSourceLayout);

        musicListView = (ListView) leftResideMenu.findViewById(R.id.musicListView);

        circularProgressView = (CircularProgressView) leftResideMenu.findViewById(R.id.circularProgressView);
    }

    /**
     * Sizes views as fractions of the screen instead of fixed dp values. For example, on a 1080 by
     * 1920 screen the empty-state image is (int)(1080*0.36)=388 px square, and the search bar is
     * (int)(1920*0.06)=115 px tall.
     */
    private void initView() {
        // Shared left margin for rows: for a width of 1080, (int)(32.4)=32 px.
        int musicLayoutRowLeftMargin = (int)(width * 0.03);

        emptyStateImage.getLayoutParams().width = (int)(width * 0.36);
        emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams)emptyStateText.getLayoutParams()).topMargin = (int)(height * 0.009);

        ((RelativeLayout.LayoutParams)emptyStateHintText.getLayoutParams()).topMargin = (int)(height * 0.003);

        ((RelativeLayout.LayoutParams)emptyStateHintText.getLayoutParams()).topMargin = (int)(height * 0.01);

        checkboxLayout.getLayoutParams().width = (int)(width * 0.135);

        checkboxImage.getLayoutParams().width = (int)(width * 0.0675);
        checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;

        // Leaves the row margin on both sides. With menuWidth 800 and a margin of 32, the bar is
        // 800-64=736 px wide.
        searchBarLayout.getLayoutParams().width = menuWidth - musicLayoutRowLeftMargin * 2;
        searchBarLayout.getLayoutParams().height = (int)(height * 0.06);
        ((RelativeLayout.LayoutParams)searchBarLayout.getLayoutParams()).leftMargin = musicLayoutRowLeftMargin;
        ((RelativeLayout.LayoutParams)searchBarLayout.getLayoutParams()).topMargin = (int)(height * 0.025);
        ((RelativeLayout.LayoutParams)searchBarLayout.getLayoutParams()).bottomMargin = (int)(height * 0.015);

        searchIconImage.getLayoutParams().width = (int)(height * 0.032);
        searchIconImage.getLayoutParams().height = searchIconImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)searchIconImage.getLayoutParams()).leftMargin = (int)(width * 0.036);
        ((RelativeLayout.LayoutParams)searchIconImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)searchIconImage.getLayoutParams()).leftMargin;

        multipleChooseLayout.getLayoutParams().width = (int)(width * 0.36);
        multipleChooseLayout.getLayoutParams().height = (int)(height * 0.075);

        multipleChooseImage.getLayoutParams().width = (int)(width * 0.06);
        multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;

        multipleChooseText.getLayoutParams().width = (int)(width * 0.21);

        multipleChooseControlLayout.getLayoutParams().height = (int)(height * 0.075);

        cancelLayout.getLayoutParams().width = (int)(width * 0.16);

        menuLayout.getLayoutParams().width = menuWidth;
        menuLayout.getLayoutParams().height = (int)(height * 0.775);

        circularProgressView.getLayoutParams().width = (int)(width * 0.18);
        circularProgressView.getLayoutParams().height = circularProgressView.getLayoutParams().width;

        switchMusicImage.getLayoutParams().width = (int)(height * 0.045);
        switchMusicImage.getLayoutParams().height = switchMusicImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)switchMusicImage.getLayoutParams()).leftMargin = (int)(height * 0.02);

        musicSourceView.getLayoutParams().width = (int)(width * 0.36);
        ((RelativeLayout.LayoutParams)musicSourceView.getLayoutParams()).leftMargin = (int)(height * 0.072);

        playbackModeButton.getLayoutParams().width = (int)(height * 0.072);
        playbackModeButton.getLayoutParams().height = playbackModeButton.getLayoutParams().width;

        // The left margin puts the playback mode control three quarters of the way across the
        // menu, for example at 600 px when menuWidth is 800.
        playbackModeLayout.getLayoutParams().width = (int)(height * 0.1);
        ((RelativeLayout.LayoutParams)playbackModeLayout.getLayoutParams()).leftMargin = (int)(menuWidth * 0.75);

        multipleChooseText.setTextSize(15f);
        chosenMusicNumberText.setTextSize(16.5f);
        cancelText.setTextSize(15f);
        searchContentHintText.setTextSize(17f);
        musicSourceView.setTextSize(18f);
        emptyStateText.setTextSize(17.5f);
        emptyStateHintText.setTextSize(12.5f);
    }

    /**
     * Wires the listeners, then creates the handler, shows the saved playback mode icon and
     * performs the first load. The adapter shares the musicList instance, so later edits to that
     * list followed by notifyDataSetChanged redraw the rows.
     */
    private void initData() {

        searchContentEditText.setVisibility(View.GONE);
        searchContentHintText.setText(R.string.go_search_music_hint);

        musicList = new ArrayList<TelreNixMusic>();
        musicAdapter = new MusicAdapter(activityContext,musicList,this,menuWidth);

        musicListView.setAdapter(musicAdapter);

        // The handler is only assigned further down in this method, but clicks cannot arrive until
        // initData has returned, so it is set by the time this listener runs.
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is chosen only after the delay, once the close of the container menu has
                // started.
                chooseMusicPosition = position;
                resideMenuContainer.closeMenu();
                handler.postDelayed(chooseMusicPositionRunnable,chooseMusicPositionDelay);
            }
        });

        searchBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityContext.startActivity(new Intent(activityContext,SearchMusicActivity.class));
            }
        });

        musicSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginSwitchPlayMusic();
            }
        });

        playbackModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPlaybackMode();
            }
        });

        handler = new Handler();

        // Only updates the icon; the playback mode value itself is not changed here.
        showPlaybackModeState();

        reloadMusic();
    }

    /**
     * Trims the shown list in place instead of reloading it, and acts only for the recommended
     * source (type 8). Other types just redraw and recheck the empty state.
     */
    public void updateMusic(){
        int showMusicType = Variable.menuShowMusicType;

        switch (showMusicType){
            case 8:
                // When the recommendation list is empty, the shown list is cleared as well.
                if(Variable.recommendMusicList.size() > 0) {
                    TelreNixMusic firstRecommendMusic = Variable.recommendMusicList.get(0);
                    int deleteIndex = 0;
                    // Entries are removed from the front until the head is the same object as the
                    // first recommendation, compared by reference, not equals. Example: shown
                    // [A,B,C] with recommendations starting at B leaves [B,C]. If no entry is that
                    // object, the count reaches zero and the list ends empty.
                    int musicListSize = musicList.size();
                    // Drop entries in front of the first recommended music
                    while (musicListSize > 0 && musicList.get(deleteIndex) != firstRecommendMusic) {
                        musicList.remove(deleteIndex);
                        musicListSize--;
                    }
                }else {
                    musicList.clear();
                }
                break;
        }

        musicAdapter.notifyDataSetChanged();

        if(musicList.size() == 0){
            showEmptyState();
        }else {
            hideEmptyState();
        }
    }

    /**
     * Rebuilds the list from scratch for the current source type, scrolls, updates the empty
     * state, fades the layout back in if needed and sets the source label. A type other than 0, 3
     * or 8 leaves the list empty.
     */
    public void reloadMusic() {
        int showMusicType = Variable.menuShowMusicType;

        musicList.clear();

        // 0: local music, 3: collected music, 8: recommended music
        switch (showMusicType) {
            case 0:
                musicList.addAll(MusicFunction.getLocalMusicList());
                break;
            case 3:
                musicList.addAll(MusicFunction.getCollectMusicList());
                break;
            case 8:
                musicList.addAll(Variable.recommendMusicList);
                break;
        }

        musicAdapter.notifyDataSetChanged();

        musicAdapter.setMusicType(showMusicType);

        // Scrolls to the playing song only when the source on display is the one being played.
        // Otherwise the playing index would point into a different list, so the list goes to the
        // top.
        if (showMusicType == Variable.playingMusicType) {
            musicListView.setSelection(Variable.playingMusicIndex);
        } else {
            musicListView.setSelection(0);
        }

        if(musicList.size() == 0){
            showEmptyState();
        }else {
            hideEmptyState();
        }

        // Alpha is exactly zero only after hideMenuLayout has finished, so this completes a source
        // switch. It is also the only place that re-enables musicSourceLayout through
        // showMenuLayout.
        if(ViewHelper.getAlpha(menuLayout) == 0){
            showMenuLayout();
        }

        musicSourceView.setText(MusicFunction.getMusicSource(showMusicType));
    }

    /**
     * Shows the single-song icon only for mode 2. Mode 0 and any other value show the loop icon,
     * matching how switchPlaybackMode treats unknown modes.
     */
    private void showPlaybackModeState(){
        switch (Variable.playbackMode){
            case 0:
                playbackModeButton.setButtonBackground(R.drawable.list_play_mode_loop);
                break;
            case 2:
                playbackModeButton.setButtonBackground(R.drawable.list_play_mode_single);
                break;
            default:
                playbackModeButton.setButtonBackground(R.drawable.list_play_mode_loop);
                break;
        }
    }

    /**
     * Toggles between mode 0 and mode 2. Any other stored value is treated like mode 0 and moves
     * to mode 2. Each branch updates the icon, the shared mode and a toast.
     */
    public void switchPlaybackMode(){
        switch (Variable.playbackMode){
            case 0:
                playbackModeButton.setButtonBackground(R.drawable.list_play_mode_single);
                Variable.playbackMode = 2;
                TelreNixApplication.getInstance().showToast("已切换为单曲循环模式",LeftResideMenu.class.getSimpleName());
                break;
            case 2:
                Variable.playbackMode = 0;
                playbackModeButton.setButtonBackground(R.drawable.list_play_mode_loop);
                TelreNixApplication.getInstance().showToast("已切换为顺序播放模式", LeftResideMenu.class.getSimpleName());
                break;
            default:
                playbackModeButton.setButtonBackground(R.drawable.list_play_mode_single);
                Variable.playbackMode = 2;
                TelreNixApplication.getInstance().showToast("已切换为单曲循环模式", LeftResideMenu.class.getSimpleName());
                break;
        }

        // Saves the new mode under the key "PlaybackMode". commit writes synchronously on the
        // calling thread.
        StorageDataFunction.GetSettingSharedPreferencesEditor().putInt("PlaybackMode",Variable.playbackMode).commit();
    }

    /**
     * Only starts the fade-out; the source actually changes in switchPlayMusic, when the fade's
     * end listener fires.
     */
    private void beginSwitchPlayMusic() {
        if (isSwitchingMusic == false) {
            isSwitchingMusic = true;
            hideMenuLayout();
        }
    }

    /**
     * Cycles the source in the order 0 to 8 to 3 and back to 0. Any other type is stored
     * unchanged.
     */
    private void switchPlayMusic() {
        int showMusicType = Variable.menuShowMusicType;
        switch (showMusicType) {
            case 0:
                showMusicType = 8;
                break;
            case 3:
                showMusicType = 0;
                break;
            case 8:
                showMusicType = 3;
                break;
        }

        Variable.menuShowMusicType = showMusicType;

        // Cleared before reloadMusic, so the next tap can start a new switch once showMenuLayout
        // has re-enabled musicSourceLayout.
        isSwitchingMusic = false;

        reloadMusic();
    }

    /**
     * For the recommended source with a network connection, the spinner is shown in place of the
     * empty message, because the list is still expected to load. For local and collected music,
     * the spinner is stopped. For an unknown type, the spinner is left as it is and the empty
     * layout keeps its previous image and text.
     */
    @Override
    public void showEmptyState(){
        switch (Variable.menuShowMusicType){
            case 0:
                if(circularProgressView.getVisibility() == View.VISIBLE) {
                    circularProgressView.stopAnimation();
                    circularProgressView.setVisibility(View.GONE);
                }
                break;
            case 3:
                if(circularProgressView.getVisibility() == View.VISIBLE) {
                    circularProgressView.stopAnimation();
                    circularProgressView.setVisibility(View.GONE);
                }
                break;
            case 8:
                if(NetworkFunction.isNetworkConnected()) {
                    circularProgressView.setVisibility(View.VISIBLE);
                    circularProgressView.startAnimation();
                }else {
                    circularProgressView.stopAnimation();
                    circularProgressView.setVisibility(View.GONE);
                }
                break;
        }
        // The spinner and the empty layout never show together: the empty layout appears only when
        // the spinner ended up hidden.
        if(circularProgressView.getVisibility() == View.VISIBLE){
            emptyStateLayout.setVisibility(View.GONE);
        }else {
            emptyStateLayout.setVisibility(View.VISIBLE);

            switch (Variable.menuShowMusicType) {
                case 0:
                    emptyStateImage.setImageResource(R.drawable.empty_icon_home_music_list);
                    emptyStateText.setText(R.string.empty_local_music);
                    emptyStateHintText.setText(R.string.empty_local_music_hint);
                    break;
                case 3:
                    emptyStateImage.setImageResource(R.drawable.empty_icon_collect);
                    emptyStateText.setText(R.string.empty_collect);
                    emptyStateHintText.setText(R.string.empty_collect_hint);
                    break;
                case 8:
                    emptyStateImage.setImageResource(R.drawable.empty_icon_no_wifi);
                    emptyStateText.setText(R.string.empty_no_wifi);
                    emptyStateHintText.setText(R.string.empty_no_wifi_hint);
                    break;
            }
        }
    }

    /**
     * Called when the list has entries; it also stops any loading spinner.
     */
    @Override
    public void hideEmptyState() {
        emptyStateLayout.setVisibility(View.GONE);
        if(circularProgressView.getVisibility() == View.VISIBLE) {
            circularProgressView.stopAnimation();
            circularProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openMenu() {

    }

    @Override
    public void closeMenu() {

    }

    @Override
    public View getResideMenuView() {
        return leftResideMenu;
    }

    /**
     * Disables the source switch control before fading, so it cannot be tapped again until
     * showMenuLayout runs. The attached listener triggers switchPlayMusic when the fade ends.
     */
    public void hideMenuLayout(){
        musicSourceLayout.setEnabled(false);

        AnimatorSet alphaAnimationSet = new AnimatorSet();
        // Animating from the current alpha to 0 means a fade that starts partly visible still ends
        // fully transparent.
        alphaAnimationSet.playTogether(ObjectAnimator.ofFloat(menuLayout,"alpha",0f));
        alphaAnimationSet.setDuration(menuLayoutAnimationDuration);
        alphaAnimationSet.addListener(menuLayoutAnimationListener);
        alphaAnimationSet.start();
    }

    /**
     * The control is re-enabled as soon as the fade-in starts, not when it ends, and no listener
     * is attached, so nothing runs after this fade.
     */
    private void showMenuLayout(){
        AnimatorSet alphaAnimationSet = new AnimatorSet();
        alphaAnimationSet.playTogether(ObjectAnimator.ofFloat(menuLayout,"alpha",1f));
        alphaAnimationSet.setDuration(menuLayoutAnimationDuration);
        alphaAnimationSet.start();

        musicSourceLayout.setEnabled(true);
    }

    /**
     * Shared by every fade-out; only the end callback acts.
     */
    private BaseAnimatorListener menuLayoutAnimationListener = new BaseAnimatorListener() {
        @Override
        public void onAnimationStart(final Animator animation) {

        }

        // Runs when the fade-out ends (or is cancelled, because Animator calls onAnimationEnd
        // after onAnimationCancel). It advances the source and reloads, and the reload fades the
        // layout back in.
        @Override
        public void onAnimationEnd(final Animator animation) {
            switchPlayMusic();
        }

    };

    /**
     * Runs on the handler's thread after the delay and passes the last tapped position to the
     * adapter.
     */
    private Runnable chooseMusicPositionRunnable = new Runnable() {
        @Override
        public void run() {
            musicAdapter.chooseItem(chooseMusicPosition);
        }
    };

}
