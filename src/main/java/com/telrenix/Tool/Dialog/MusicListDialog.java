/*
 * Bottom-anchored dialog that lists the songs of one source at a time: local, collect folder,
 * recommended or audition. The shown source is kept in the shared Variable.menuShowMusicType.
 * initData picks the starting source from the playing type, binds one MusicAdapter to the single
 * musicList, and calls reloadMusic, which refills that list for the shown source and toggles the
 * empty or loading state. Switching source is a three-step chain: beginSwitchPlayMusic fades the
 * list out, the fade's end listener calls switchPlayMusic to advance the source, and reloadMusic
 * fades the list back in. updateMusic lets outside code redraw the list.
 */
package com.telrenix.Tool.Dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.MusicPlayer.MusicAdapter;
import com.telrenix.Model.Helper.RecommendMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Helper.ViewHelper;
import com.telrenix.Tool.Interface.EmptyStateInterface;

import java.util.ArrayList;

public class MusicListDialog extends BaseDialog implements EmptyStateInterface {
    private ListView musicListView;
    private ImageView switchMusicSourceImage, emptyStateImage, pageLoadingImage;
    private RelativeLayout switchMusicSourceLayout, emptyStateLayout, resetMusicLayout, emptyMusicLayout, musicListLayout, titleLayout, dialogLayout;
    private TextView musicSourceView, resetMusicText, emptyMusicText, emptyStateText, emptyStateHintText;
    private Button closeDialogButton;

    /**
     * Single list the adapter is bound to. reloadMusic clears and refills it in place and never
     * replaces it, so the adapter keeps seeing the current contents.
     */
    private ArrayList<TelreNixMusic> musicList = null;
    private MusicAdapter musicAdapter = null;
    /**
     * Set only while a loading animation runs; hideLoadingState treats null as nothing running.
     */
    private AnimationDrawable loadingAnimationDrawable;

    /**
     * Last tapped row, kept inside the list bounds.
     */
    private int chooseMusicPosition;
    /**
     * True from a switch tap until switchPlayMusic runs, so repeated taps during the fade start
     * only one switch.
     */
    private boolean isSwitchingMusic;

    /**
     * Fade length in milliseconds for both hiding and showing the list.
     */
    private final int menuLayoutAnimationDuration = 300;

    public MusicListDialog(BaseActivity activityContext) {
        // Gravity.BOTTOM anchors the dialog to the screen bottom, and the window animation is set
        // on the window before init runs.
        super(activityContext, R.style.TelreNixDialog, Gravity.BOTTOM, 1);
        getWindow().setWindowAnimations(R.style.DialogTranslationYAnimation);
        init(R.layout.dialog_music_list);
    }

    @Override
    public void bindView() {
        closeDialogButton = (Button) findViewById(R.id.closeDialogButton);

        musicSourceView = (TextView) findViewById(R.id.musicSourceView);
        resetMusicText = (TextView) findViewById(R.id.resetMusicText);
        emptyMusicText = (TextView) findViewById(R.id.emptyMusicText);

        emptyStateText = (TextView) findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);

        switchMusicSourceImage = (ImageView) findViewById(R.id.switchMusicSourceImage);
        emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);
        pageLoadingImage = (ImageView) findViewById(R.id.pageLoadingImage);

        dialogLayout = (RelativeLayout) findViewById(R.id.dialogLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        switchMusicSourceLayout = (RelativeLayout) findViewById(R.id.switchMusicSourceLayout);
        resetMusicLayout = (RelativeLayout) findViewById(R.id.resetMusicLayout);
        emptyMusicLayout = (RelativeLayout) findViewById(R.id.emptyMusicLayout);
        musicListLayout = (RelativeLayout) findViewById(R.id.musicListLayout);
        emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);

        musicListView = (ListView) findViewById(R.id.musicListView);
    }

    @Override
    public void initView() {
        // The dialog height is the sum of three bands, e.g. a height of 2000 gives 160 + 800 + 160
        // = 1120 px.
        int titleLayoutHeight = (int) (height * 0.08);
        int musicListLayoutHeight = (int) (height * 0.4);
        int closeDialogButtonHeight = (int) (height * 0.08);
        int loadingImageSize = (int) (height * 0.15f);
        int emptyStateImageSize = (int) (width * 0.4f);

        dialogLayout.getLayoutParams().width = width;
        dialogLayout.getLayoutParams().height = titleLayoutHeight + musicListLayoutHeight + closeDialogButtonHeight;

        titleLayout.getLayoutParams().height = titleLayoutHeight;

        closeDialogButton.getLayoutParams().height = closeDialogButtonHeight;

        // The source switch area scales with the title height. With a 160 px title it is 172 px
        // wide and holds a 128 px square icon.
        switchMusicSourceLayout.getLayoutParams().width = (int) (titleLayoutHeight * 1.08);
        resetMusicLayout.getLayoutParams().width = (int) (width * 0.275);
        // emptyMusicLayout takes the width already set on resetMusicLayout, so these two lines
        // must stay in this order.
        emptyMusicLayout.getLayoutParams().width = resetMusicLayout.getLayoutParams().width;

        switchMusicSourceImage.getLayoutParams().width = (int) (titleLayoutHeight * 0.8);
        switchMusicSourceImage.getLayoutParams().height = switchMusicSourceImage.getLayoutParams().width;

        // The empty state is pushed down by 3% of the height through setY, not through a margin.
        emptyStateLayout.setY((int) (height * 0.03f));
        emptyStateImage.getLayoutParams().width = emptyStateImageSize;
        emptyStateImage.getLayoutParams().height = emptyStateImageSize;

        ((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int) (height * 0.006f);

        musicListLayout.getLayoutParams().width = width;
        musicListLayout.getLayoutParams().height = musicListLayoutHeight;

        pageLoadingImage.getLayoutParams().width = loadingImageSize;
        pageLoadingImage.getLayoutParams().height = loadingImageSize;

        musicSourceView.setTextSize(17.5f);

        resetMusicText.setTextSize(15);

        emptyMusicText.setTextSize(15);

        emptyStateText.setTextSize(17.5f);
        emptyStateHintText.setTextSize(14.5f);

        closeDialogButton.setTextSize(16);
    }

    @Override
    public void initData() {
        musicList = new ArrayList<>();
        // Music types: 0 local, 3 collect, 7 recommend, 16 audition
        switch (Variable.playingMusicType) {
            case MusicData.TelreNixMusicType.LocalMusic:
            case MusicData.TelreNixMusicType.CollectFolderMusic:
                // Local and collect playback open the dialog on the playing source, with both
                // extra buttons hidden.
                Variable.menuShowMusicType = Variable.playingMusicType;
                resetMusicLayout.setVisibility(View.GONE);
                emptyMusicLayout.setVisibility(View.GONE);
                break;
            // For recommend playback the shown type is not set here and keeps its previous value;
            // only the reset button is shown.
            case MusicData.TelreNixMusicType.RecommendMusic:
                resetMusicLayout.setVisibility(View.VISIBLE);
                emptyMusicLayout.setVisibility(View.GONE);
                break;
            default:
                // Any other playing type opens on the audition list; emptyMusicLayout keeps its
                // layout visibility in this branch.
                Variable.menuShowMusicType = MusicData.TelreNixMusicType.AuditionMusic;
                resetMusicLayout.setVisibility(View.GONE);
                break;
        }
        // The adapter gets the list object once; later changes reach it through reloadMusic or
        // updateMusic and notifyDataSetChanged.
        musicAdapter = new MusicAdapter(activityContext, musicList, width);
        musicListView.setAdapter(musicAdapter);

        switchMusicSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginSwitchPlayMusic();
            }
        });
        resetMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset calls MusicFunction.reset and then requests recommendations again with the
                // flags false and true.
                MusicFunction.reset();
                RecommendMusicHelper.GetRecommendMusic(false, true);
            }
        });
        emptyMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap past the end, e.g. position 5 in a 5-song list, falls back to the first
                // song; taps on an empty list are ignored.
                chooseMusicPosition = position;
                int musicListLength = musicList.size();
                if (musicListLength != 0) {
                    if (chooseMusicPosition >= musicListLength)
                        chooseMusicPosition = 0;
                    musicAdapter.chooseItem(chooseMusicPosition);
                }
            }
        });
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListDialog.this.dismiss();
            }
        });

        reloadMusic();
    }

    /**
     * Redraws musicList as it stands and re-checks the empty state. It does not refill the list
     * from the sources.
     */
    public void updateMusic() {
        musicAdapter.notifyDataSetChanged();
        if (musicList.size() == 0)
            showEmptyState();
        else
            hideEmptyState();
    }

    public void reloadMusic() {
        int showMusicType = Variable.menuShowMusicType;

        musicList.clear();
        // The adapter type is first set to the shown source; the audition branch overrides it with
        // the playing type.
        musicAdapter.setMusicType(showMusicType);

        switch (showMusicType) {
            case MusicData.TelreNixMusicType.AuditionMusic:
                // The audition list shows the playing queue only when playback comes from none of
                // the three fixed sources, so with local playing it stays empty.
                switch (Variable.playingMusicType) {
                    case MusicData.TelreNixMusicType.LocalMusic:
                    case MusicData.TelreNixMusicType.CollectFolderMusic:
                    case MusicData.TelreNixMusicType.RecommendMusic:
                        break;
                    default:
                        musicList.addAll(Variable.playingMusicList);
                        break;
                }
                musicAdapter.setMusicType(Variable.playingMusicType);
                break;
            case MusicData.TelreNixMusicType.LocalMusic:
                musicList.addAll(MusicFunction.getLocalMusicList());
                break;
            case MusicData.TelreNixMusicType.CollectFolderMusic:
                musicList.addAll(MusicFunction.getCollectMusicList());
                break;
            case MusicData.TelreNixMusicType.RecommendMusic:
                musicList.addAll(Variable.recommendMusicList);
                break;
            default:
                break;
        }
        musicAdapter.notifyDataSetChanged();
        // A source other than the one playing opens at the top. The playing source and audition
        // scroll to the playing index, e.g. index 12 in the local list while local is playing.
        if (showMusicType != Variable.playingMusicType && showMusicType != MusicData.TelreNixMusicType.AuditionMusic)
            musicListView.setSelection(0);
        else
            musicListView.setSelection(Variable.playingMusicIndex);

        if (musicList.size() == 0)
            showEmptyState();
        else
            hideEmptyState();
        // Alpha 0 means a switch faded the list out. Fading it back in also re-enables the switch
        // control.
        if (ViewHelper.getAlpha(musicListLayout) == 0)
            showMenuLayout();

        // The title shows the label MusicFunction gives for the shown source.
        musicSourceView.setText(MusicFunction.getMusicSource(showMusicType));
    }

    private void beginSwitchPlayMusic() {
        // This guard, together with disabling the control in hideMenuLayout, keeps to one
        // fade-and-switch at a time.
        if (!isSwitchingMusic) {
            isSwitchingMusic = true;
            hideMenuLayout();
        }
    }

    private void switchPlayMusic() {
        // Runs when the fade-out ends. It moves the shown type one step in the cycle, shows the
        // reset button only for recommend, and reloads. An unknown type is left as it is and
        // reloaded unchanged.
        int showMusicType = Variable.menuShowMusicType;

        // Cycle: audition -> recommend -> collect -> local -> audition
        switch (showMusicType) {
            case MusicData.TelreNixMusicType.LocalMusic:
                showMusicType = MusicData.TelreNixMusicType.AuditionMusic;
                break;
            case MusicData.TelreNixMusicType.CollectFolderMusic:
                showMusicType = MusicData.TelreNixMusicType.LocalMusic;
                break;
            case MusicData.TelreNixMusicType.RecommendMusic:
                showMusicType = MusicData.TelreNixMusicType.CollectFolderMusic;
                resetMusicLayout.setVisibility(View.GONE);
                break;
            case MusicData.TelreNixMusicType.AuditionMusic:
                showMusicType = MusicData.TelreNixMusicType.RecommendMusic;
                resetMusicLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        Variable.menuShowMusicType = showMusicType;
        // The flag is cleared before reloadMusic, so the next tap is accepted once showMenuLayout
        // re-enables the control.
        isSwitchingMusic = false;
        reloadMusic();
    }

    @Override
    public void showLoadingState() {
        emptyStateLayout.setVisibility(View.GONE);
        // When the image has no drawable, nothing is shown and no animation is stored.
        loadingAnimationDrawable = (AnimationDrawable) pageLoadingImage.getDrawable();
        if (loadingAnimationDrawable != null) {
            pageLoadingImage.setVisibility(View.VISIBLE);
            loadingAnimationDrawable.start();
        }
    }

    @Override
    public void hideLoadingState() {
        // Acts only if showLoadingState stored a running animation, so repeated calls do nothing
        // more.
        if (loadingAnimationDrawable != null) {
            loadingAnimationDrawable.stop();
            loadingAnimationDrawable = null;
            pageLoadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyState() {
        // Recommend with no network shows the network error. Recommend with a network shows the
        // loading animation instead of an empty message, and it stays until updateMusic or
        // reloadMusic finds songs and calls hideEmptyState.
        switch (Variable.menuShowMusicType) {
            case MusicData.TelreNixMusicType.RecommendMusic:
                if (!NetworkFunction.isNetworkConnected()) {
                    hideLoadingState();
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    emptyStateImage.setImageResource(R.drawable.player_list_network_error);
                    emptyStateText.setText(R.string.empty_network);
                    emptyStateHintText.setText(R.string.empty_network_hint);
                    break;
                }
                else {
                    showLoadingState();
                    break;
                }
            default:
                // For the other sources, any loading animation is stopped and the empty image is
                // shown with text for the shown type; an unknown type keeps the previous text.
                hideLoadingState();
                emptyStateLayout.setVisibility(View.VISIBLE);
                emptyStateImage.setImageResource(R.drawable.player_list_empty);
                switch (Variable.menuShowMusicType) {
                    case MusicData.TelreNixMusicType.LocalMusic:
                        emptyStateText.setText(R.string.empty_local_music);
                        emptyStateHintText.setText(R.string.empty_local_music_hint);
                        break;
                    case MusicData.TelreNixMusicType.CollectFolderMusic:
                        emptyStateText.setText(R.string.empty_collect);
                        emptyStateHintText.setText(R.string.empty_collect_hint);
                        break;
                    case MusicData.TelreNixMusicType.RecommendMusic:
                        emptyStateText.setText(R.string.empty_recommend_music);
                        emptyStateHintText.setText(R.string.empty_recommend_music_hint);
                        break;
                    case MusicData.TelreNixMusicType.AuditionMusic:
                        emptyStateText.setText(R.string.empty_audition);
                        emptyStateHintText.setText(R.string.empty_audition_hint);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void hideEmptyState() {
        // Stops the loading animation as well, so songs that arrive replace the spinner.
        hideLoadingState();
        emptyStateLayout.setVisibility(View.GONE);
    }

    public void hideMenuLayout() {
        // The switch control stays disabled for the whole fade; showMenuLayout re-enables it.
        switchMusicSourceLayout.setEnabled(false);
        AnimatorSet alphaAnimationSet = new AnimatorSet();
        alphaAnimationSet.playTogether(ObjectAnimator.ofFloat(musicListLayout, "alpha", 0f));
        alphaAnimationSet.setDuration(menuLayoutAnimationDuration);
        // The listener switches the source whenever this fade ends, whoever called hideMenuLayout,
        // so a call from outside also advances the source.
        alphaAnimationSet.addListener(menuLayoutAnimationListener);
        alphaAnimationSet.start();
    }

    private void showMenuLayout() {
        AnimatorSet alphaAnimationSet = new AnimatorSet();
        alphaAnimationSet.playTogether(ObjectAnimator.ofFloat(musicListLayout, "alpha", 1f));
        alphaAnimationSet.setDuration(menuLayoutAnimationDuration);
        alphaAnimationSet.start();
        // The control is enabled as soon as the fade-in starts, not when it finishes.
        switchMusicSourceLayout.setEnabled(true);
    }

    /**
     * Android calls onAnimationEnd after a cancel as well, so a cancelled fade-out still switches
     * the source.
     */
    private BaseAnimatorListener menuLayoutAnimationListener = new BaseAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            switchPlayMusic();
        }
    };
}
