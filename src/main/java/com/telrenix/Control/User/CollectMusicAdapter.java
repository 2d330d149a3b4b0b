/*
 * Backs a list of songs in a collection folder. It builds each row from row_collect_music, sizes
 * the row's parts as fractions of the inherited screen width and height, and wires its taps. Rows
 * run in one of two modes held in shared fields. In normal mode, at most one row at a time, given
 * by index, shows an expanded bar with delete, bell and move actions. In check mode, rows show a
 * checkbox, and chooseItem toggles a position in musicChooseSparseArray. Cover taps play, pause or
 * switch tracks through MusicFunction using musicType, and bulk delete and choose-all act on the
 * sparse array, reset it with clearAll and report the chosen count through UpdateFunction.
 */
package com.telrenix.Control.User;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Music.Folder.FolderMusicActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Dialog.MoveDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

/**
 * 收藏夹内容ListViewAdapter
 */

public class CollectMusicAdapter extends BaseArrayAdapter<TelreNixMusic>
        implements ChooseItemInterface, MultipleChooseAdapterInterface {

    /**
     * Kept alongside the list given to the base adapter; deleteChoose removes songs from it, and
     * chooseAll reads its size and items.
     */
    private ArrayList<TelreNixMusic> musicList;

    /**
     * Set once in the constructor and never changed afterwards, so the play-state checks for every
     * row use the same type.
     */
    private int musicType;

    /**
     * Owner of the listed folder; compared again on each cover tap to choose between ChangeMusic
     * and PlayAuditionMusic.
     */
    private int userId;

    /**
     * Row layout passed to super and also used to inflate new rows in getView, so both agree on
     * the layout.
     */
    private static final int adapterViewResourceId = R.layout.row_collect_music;

    /**
     * Holder currently being built or bound: bindViewHolder fills it, initViewHolder sizes it, and
     * getView overwrites it with the tag of the row it is drawing.
     */
    private CollectMusicViewHolder viewHolder;

    /**
     * True while multi-choose mode is on; getView then shows checkboxes and hides the more-operate
     * button and the action bar.
     */
    private boolean check;

    /**
     * Position of the single expanded row in normal mode, or -1 when no row is expanded.
     */
    private int index;

    /**
     * Chosen rows in check mode, keyed by row position with the music as value; its size is what
     * updateMultipleChosenNumber reports.
     */
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;

    /**
     * Row height in pixels, one eighth of the inherited height; for example, a height of 1920
     * gives 240. The play toggle and its icons are sized from this value.
     */
    private int listViewHeight;

    /**
     * Stores the owner and the list, then calls initAdapterData, so a new adapter starts in normal
     * mode with nothing chosen or expanded.
     */
    public CollectMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> musicList, int userId) {
        super(activityContext, adapterViewResourceId, musicList);
        this.userId = userId;
        this.musicList = musicList;
        // CollectFolderMusic is used when the list belongs to the logged-in user and 14 otherwise.
        // The same value is passed to every MusicFunction call and to the more-operate dialog.
        if (userId == CommonFunction.getUserId()) {
            musicType = MusicData.TelreNixMusicType.CollectFolderMusic;
        } else {
            musicType = 14;
        }
        initAdapterData();
    }


    /**
     * Puts the adapter in normal mode with no expanded row and an empty choice set, and fixes the
     * row height that initViewHolder uses.
     */
    @Override
    protected void initAdapterData() {
        check = false;
        index = -1;
        musicChooseSparseArray = new TelreNixSparseArray<>();
        listViewHeight = (int) (height * 0.125);
    }

    /**
     * Looks up every child view of a newly inflated row once, so getView can reuse them through
     * the tag; the cover gets show type 2 before initViewHolder sizes everything and returns the
     * same holder.
     */
    @Override
    protected Object bindViewHolder(View convertView) {
        viewHolder = new CollectMusicViewHolder();
        viewHolder.musicNameView = (TextView) convertView.findViewById(R.id.musicNameView);
        viewHolder.musicInformationView = (TextView) convertView.findViewById(R.id.musicInformationView);
        viewHolder.deleteText = (TextView) convertView.findViewById(R.id.deleteText);
        viewHolder.bellText = (TextView) convertView.findViewById(R.id.bellText);
        viewHolder.moveToFolderText = (TextView) convertView.findViewById(R.id.moveToFolderText);
        viewHolder.musicPlayImage = (ImageView) convertView.findViewById(R.id.musicPlayImage);
        viewHolder.musicPauseImage = (ImageView) convertView.findViewById(R.id.musicPauseImage);
        viewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
        viewHolder.moreOperateImage = (ImageView) convertView.findViewById(R.id.moreOperateImage);
        viewHolder.pullDownImage = (ImageView) convertView.findViewById(R.id.pullDownImage);
        viewHolder.pushUpImage = (ImageView) convertView.findViewById(R.id.pushUpImage);
        viewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.deleteImage);
        viewHolder.bellImage = (ImageView) convertView.findViewById(R.id.bellImage);
        viewHolder.moveToFolderImage = (ImageView) convertView.findViewById(R.id.moveToFolderImage);
        viewHolder.musicImageView = (MaterialImageView) convertView.findViewById(R.id.musicImageView);
        viewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.musicLayout);
        viewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);
        viewHolder.musicImageLayout = (RelativeLayout) convertView.findViewById(R.id.musicImageLayout);
        viewHolder.musicPlayToggleLayout = (RelativeLayout) convertView.findViewById(R.id.musicPlayToggleLayout);
        viewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
        viewHolder.moreOperateLayout = (RelativeLayout) convertView.findViewById(R.id.moreOperateLayout);
        viewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.deleteLayout);
        viewHolder.bellLayout = (RelativeLayout) convertView.findViewById(R.id.bellLayout);
        viewHolder.moveToFolderLayout = (RelativeLayout) convertView.findViewById(R.id.moveToFolderLayout);
        viewHolder.musicOperationLayout = (LinearLayout) convertView.findViewById(R.id.musicOperationLayout);
        viewHolder.musicImageView.setShowType(2);
        return initViewHolder();
    }

    /**
     * Sizes each part in pixels from the inherited width and height so rows scale with the screen,
     * and square parts copy their width into their height. With a width of 1080, the checkbox
     * column is 145 px (145.8 truncated) and the box itself is 72 px.
     */
    protected Object initViewHolder() {
        viewHolder.musicLayout.getLayoutParams().height = listViewHeight;
        viewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135);
        viewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675);
        viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;
        viewHolder.musicImageView.getLayoutParams().width = (int) (height * 0.096);
        viewHolder.musicImageView.getLayoutParams().height = viewHolder.musicImageView.getLayoutParams().width;
        // The image column is the cover width plus an eighth of the screen width; with a height of
        // 1920 and a width of 1080, that is 184 + 135 = 319.
        viewHolder.musicImageLayout.getLayoutParams().width = viewHolder.musicImageView.getLayoutParams().width + (int) (width * 0.125);
        ((RelativeLayout.LayoutParams) viewHolder.musicInformationView.getLayoutParams()).topMargin = (int) (height * 0.006);
        viewHolder.moreOperateLayout.getLayoutParams().width = (int) (width * 0.140);
        viewHolder.musicOperationLayout.getLayoutParams().height = (int) (height * 0.080);
        viewHolder.moreOperateImage.getLayoutParams().width = (int) (width * 0.056);
        viewHolder.moreOperateImage.getLayoutParams().height = viewHolder.moreOperateImage.getLayoutParams().width;
        viewHolder.pullDownImage.getLayoutParams().width = (int) (width * 0.056);
        viewHolder.pullDownImage.getLayoutParams().height = viewHolder.pullDownImage.getLayoutParams().width;
        viewHolder.pushUpImage.getLayoutParams().width = viewHolder.pullDownImage.getLayoutParams().width;
        viewHolder.pushUpImage.getLayoutParams().height = viewHolder.pullDownImage.getLayoutParams().width;
        viewHolder.deleteImage.getLayoutParams().width = (int) (width * 0.060);
        viewHolder.deleteImage.getLayoutParams().height = viewHolder.deleteImage.getLayoutParams().width;
        viewHolder.bellImage.getLayoutParams().width = viewHolder.deleteImage.getLayoutParams().width;
        viewHolder.bellImage.getLayoutParams().height = viewHolder.deleteImage.getLayoutParams().width;
        viewHolder.moveToFolderImage.getLayoutParams().width = viewHolder.deleteImage.getLayoutParams().width;
        viewHolder.moveToFolderImage.getLayoutParams().height = viewHolder.deleteImage.getLayoutParams().width;
        // The play toggle is half a row wide, and its icons are 36% of the row height: a 240 px
        // row gives a 120 px column and 86 px icons (86.4 truncated).
        viewHolder.musicPlayToggleLayout.getLayoutParams().width = (int) (listViewHeight * 0.5);
        viewHolder.musicPlayImage.getLayoutParams().width = (int) (listViewHeight * 0.36);
        viewHolder.musicPlayImage.getLayoutParams().height = viewHolder.musicPlayImage.getLayoutParams().width;
        viewHolder.musicPauseImage.getLayoutParams().width = viewHolder.musicPlayImage.getLayoutParams().width;
        viewHolder.musicPauseImage.getLayoutParams().height = viewHolder.musicPlayImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.deleteText.getLayoutParams()).leftMargin = (int) (height * 0.0075);
        ((RelativeLayout.LayoutParams) viewHolder.bellText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) viewHolder.deleteText.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) viewHolder.moveToFolderText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) viewHolder.deleteText.getLayoutParams()).leftMargin;
        // Text sizes are fixed values in scaled pixels, unlike the pixel layout sizes above.
        viewHolder.musicNameView.setTextSize(17f);
        viewHolder.musicInformationView.setTextSize(11.5f);
        viewHolder.deleteText.setTextSize(14f);
        viewHolder.bellText.setTextSize(14f);
        viewHolder.moveToFolderText.setTextSize(14f);
        return viewHolder;
    }

    /**
     * Binds one row. Text, cover, stripe and play icon are always set; then comes either the
     * checkbox state in check mode or the expand state and action listeners in normal mode; the
     * cover tap listener is set last.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createConvertView(parent, adapterViewResourceId);
        }
        // The holder is read from the view's tag, so a recycled row still carries the visibility
        // and selection state of the position it showed before.
        viewHolder = (CollectMusicViewHolder) convertView.getTag();
        final TelreNixMusic music = getItem(position);
        viewHolder.musicNameView.setText(music.getSongName());
        viewHolder.musicInformationView.setText(music.getArtistName() + " - " + music.getAlbumName());
        music.getImage(viewHolder.musicImageView, true);
        showMusicLayoutBackground(position, viewHolder);
        showMusicPlayState(position, viewHolder);
        // Checkbox selection is brought in line with musicChooseSparseArray on every bind, since a
        // recycled row may have been ticked for another position.
        if (check) {
            viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            viewHolder.moreOperateLayout.setVisibility(View.GONE);
            viewHolder.musicOperationLayout.setVisibility(View.GONE);
            if (viewHolder.checkboxImage.isSelected()) {
                if (!musicChooseSparseArray.containsKey(position)) {
                    viewHolder.checkboxImage.setSelected(false);
                }
            } else {
                if (musicChooseSparseArray.containsKey(position)) {
                    viewHolder.checkboxImage.setSelected(true);
                }
            }
        } else {
            viewHolder.checkboxLayout.setVisibility(View.GONE);
            viewHolder.moreOperateLayout.setVisibility(View.VISIBLE);
            // The expanded row swaps pull-down for push-up and shows the action bar; other rows
            // undo this only if their recycled view was left expanded.
            if (position == index) {
                if (viewHolder.pushUpImage.getVisibility() == View.GONE) {
                    viewHolder.pushUpImage.setVisibility(View.VISIBLE);
                    viewHolder.pullDownImage.setVisibility(View.GONE);
                    viewHolder.musicOperationLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewHolder.pushUpImage.getVisibility() == View.VISIBLE) {
                    viewHolder.pushUpImage.setVisibility(View.GONE);
                    viewHolder.pullDownImage.setVisibility(View.VISIBLE);
                    viewHolder.musicOperationLayout.setVisibility(View.GONE);
                }
            }
            // Listeners are set again on every bind so they capture the current position, and each
            // one looks up its item with getItem only when tapped.
            viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreOperate(getItem(position));
                }
            });
            // A single delete removes the song from the current folder and from the list,
            // collapses the expanded row, redraws, and then shows a toast naming the deleted song.
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TelreNixMusic folderMusic = getItem(position);
                    deleteChoose(folderMusic);
                    clearIndex();
                    notifyDataSetChanged();
                    CommonFunction.showToast("删除了" + folderMusic.getSongName(),
                            "CollectFolderMusicAdapter", true);
                }
            });
            viewHolder.bellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TelreNixMusic folderMusic = getItem(position);
                    folderMusic.setBell();
                }
            });
            viewHolder.moveToFolderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The move dialog is built on FolderMusicActivity's instance rather than on
                    // activityContext.
                    new MoveDialog(FolderMusicActivity.getInstance(), getItem(position)).showDialog();
                }
            });
        }
        // Works in both modes. If this row is already the current track for this type and
        // position, the tap only toggles play and pause; otherwise the owner's list switches to it
        // with ChangeMusic, and another user's list plays it with PlayAuditionMusic using type 14.
        viewHolder.musicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelreNixMusic music = getItem(position);
                if (MusicFunction.isPlaying(musicType, position, getItem(position))) {
                    MusicFunction.playToggle();
                } else {
                    if (userId == CommonFunction.getUserId()) {
                        MusicFunction.ChangeMusic(musicType, position, getItem(position));
                    } else {
                        MusicFunction.PlayAuditionMusic(14, music);
                    }
                }
                // Redraws so that every row's play and pause icons follow the new state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 列表行颜色展示
     *
     * @param position
     * @param viewHolder
     */
    private void showMusicLayoutBackground(int position, CollectMusicViewHolder viewHolder) {
        // Even positions use the first stripe and odd positions the second; for example, row 3
        // gives 3 % 2 = 1 and frame_music_row_second. List positions are not negative, so no other
        // case arises.
        switch (position % 2) {
            case 0:
                viewHolder.musicLayout.setBackgroundResource(R.drawable.frame_music_row_first);
                break;
            case 1:
                viewHolder.musicLayout.setBackgroundResource(R.drawable.frame_music_row_second);
                break;
        }
    }

    /**
     * 显示歌曲播放状态
     *
     * @param position
     * @param viewHolder
     */
    private void showMusicPlayState(int position, CollectMusicViewHolder viewHolder) {
        // The pause icon shows only when this row is the current track and the player is playing;
        // a current track that is paused shows the play icon.
        if (MusicFunction.isPlaying(musicType, position, getItem(position)) && MusicFunction.isPlaying()) {
            viewHolder.musicPlayImage.setVisibility(View.GONE);
            viewHolder.musicPauseImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.musicPlayImage.setVisibility(View.VISIBLE);
            viewHolder.musicPauseImage.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the shared more-operate dialog for the song, using this adapter's music type.
     */
    private void moreOperate(TelreNixMusic music) {
        TelreNixMusic.ShowMoreOperateDialog(activityContext,music,musicType);
    }

    /**
     * Removes the song from Variable.currentFolder and then from musicList; callers must call
     * notifyDataSetChanged to redraw.
     */
    public void deleteChoose(TelreNixMusic folderMusic) {
        folderMusic.deleteFolderMusic(Variable.currentFolder);
        musicList.remove(folderMusic);
    }

    /**
     * Deletes every chosen song, or only shows a toast when nothing is chosen. The count is read
     * once before the loop, and each song is taken from the sparse array by its index.
     */
    public void delete() {
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        if (musicChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌曲", "CollectMusicAdapter");
        } else {
            for (int i = 0; i < musicChooseSparseArrayLength; i++) {
                deleteChoose(musicChooseSparseArray.valueAt(i));
            }
            // Empties the choice set and reports a count of 0, so the next selection starts fresh.
            clearAll();
            notifyDataSetChanged();
            // After a bulk delete, the main activity is notified with UpdatePlayToggleState as well
            // as this list being redrawn.
            UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdatePlayToggleState);
            CommonFunction.showToast("已删除选中歌曲", "CollectMusicAdapter");
        }
    }

    /**
     * When songs are chosen, it clears the choices, redraws and shows a toast saying they were
     * moved; with no choices it only shows a toast saying nothing is chosen.
     */
    public void moveToOtherFolder() {
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        if (musicChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌曲", "CollectMusicAdapter");
        } else {
            for (int i = 0; i < musicChooseSparseArrayLength; i++) {
            }
            clearAll();
            notifyDataSetChanged();
            CommonFunction.showToast("已将选中歌曲移动至指定歌单", "CollectMusicAdapter");
        }
    }

    @Override
    public void chooseItem(int position) {
        // Ticking has an effect only in check mode; otherwise the call expands the row's operation
        // bar, or collapses it if that row is already expanded.
        if (check) {
            // A second tap on a chosen position removes it, so each position is held at most once.
            if (musicChooseSparseArray.containsKey(position)) {
                musicChooseSparseArray.remove(position);
            } else {
                musicChooseSparseArray.put(position, getItem(position));
            }
            updateMultipleChosenNumber();
            notifyDataSetChanged();
        } else {
            // Toggles the expanded row: with index 3, choosing 3 sets -1, and choosing 5 sets 5.
            index = (index == position) ? -1 : position;
            notifyDataSetChanged();
        }
    }

    /**
     * Enters check mode and collapses any expanded row, so no action bar stays open beside the
     * checkboxes.
     */
    @Override
    public void check() {
        check = true;
        clearIndex();
        notifyDataSetChanged();
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    /**
     * Leaves check mode and drops all choices; clearAll does the redraw.
     */
    @Override
    public void disableCheck() {
        check = false;
        clearAll();
    }

    /**
     * Only resets the expanded row; callers that need the change shown call notifyDataSetChanged
     * themselves.
     */
    @Override
    public void clearIndex() {
        index = -1;
    }

    /**
     * Rebuilds the choice set from scratch with keys 0 to size-1 of musicList. A list of 4 gives
     * keys 0, 1, 2, 3 and a reported count of 4; an empty list leaves the set empty and reports 0.
     */
    @Override
    public void chooseAll() {
        musicChooseSparseArray.clear();
        int collectFolderMusicListLength = musicList.size();
        for (int i = 0; i < collectFolderMusicListLength; i++) {
            musicChooseSparseArray.put(i, musicList.get(i));
        }
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    /**
     * Resets both the expanded row and the choices, reports the new count and redraws; delete,
     * moveToOtherFolder and disableCheck rely on it.
     */
    @Override
    public void clearAll() {
        clearIndex();
        musicChooseSparseArray.clear();
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    /**
     * Forwards the number of chosen rows to UpdateFunction; it is called after every change to the
     * choice set.
     */
    @Override
    public void updateMultipleChosenNumber() {
        UpdateFunction.UpdateMultipleChosenNumber(musicChooseSparseArray.size());
    }

    /**
     * View references for one row, looked up once in bindViewHolder and read back from the row's
     * tag in getView.
     */
    public class CollectMusicViewHolder {
        public TextView musicNameView;

        public TextView musicInformationView;

        public TextView deleteText, bellText, moveToFolderText;

        public ImageView musicPlayImage;
        public ImageView musicPauseImage;

        public ImageView checkboxImage;
        public ImageView moreOperateImage;
        public ImageView pullDownImage;
        public ImageView pushUpImage;

        public ImageView deleteImage, bellImage, moveToFolderImage;

        public MaterialImageView musicImageView;

        public RelativeLayout musicLayout;
        public RelativeLayout checkboxLayout;
        public RelativeLayout musicImageLayout;
        public RelativeLayout musicPlayToggleLayout;
        public RelativeLayout musicInformationLayout;
        public RelativeLayout moreOperateLayout;
        public RelativeLayout deleteLayout, bellLayout, moveToFolderLayout;

        public LinearLayout musicOperationLayout;
    }
}
