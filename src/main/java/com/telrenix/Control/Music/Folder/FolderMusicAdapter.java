/*
 * Binds folder songs to list rows and switches each row between a normal mode and a
 * multiple-choose mode. In normal mode a row shows its more-operate button, and tapping it goes
 * through chooseItem into MusicFunction to play the song. In choose mode a row shows a checkbox,
 * and chooseItem, chooseAll and clearAll edit musicChooseSparseArray, which maps row positions to
 * the songs chosen there. delete and moveToOtherFolder act on that selection, then clear it and
 * refresh the list. getView reads the check flag and the selection on every bind, so each change
 * to them is followed by notifyDataSetChanged.
 */
package com.telrenix.Control.Music.Folder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class FolderMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface, MultipleChooseAdapterInterface {

    /**
     * The row layout is used twice: it goes to the superclass constructor, and getView passes it
     * to createConvertView.
     */
    private static final int adapterViewResourceId = R.layout.row_folder_music;

    /**
     * Shared by bindViewHolder and initViewHolder: initViewHolder sizes whatever holder this field
     * points to, so it must run after bindViewHolder has set it. getView also overwrites it on
     * every bind.
     */
    private FolderMusicViewHolder viewHolder;

    //音乐类型
    private int musicType;

    //当前显示的歌曲列表
    private ArrayList<TelreNixMusic> musicList;

    //选择模式开关
    private boolean check;

    //当前选中的歌曲
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;

    //初始化
    public FolderMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> musicList, int musicType) {
        super(activityContext, adapterViewResourceId, musicList);
        this.musicType = musicType;
        // This is the same list reference handed to the superclass, and deleteChoose removes songs
        // from it.
        this.musicList = musicList;
        // Runs after the fields are set, so a new adapter starts outside choose mode with an empty
        // selection.
        initAdapterData();
    }

    @Override
    protected void initAdapterData() {
        //选择模式开关
        check = false;
        musicChooseSparseArray = new TelreNixSparseArray<>();
    }

    @Override
    protected Object bindViewHolder(View convertView) {
        // getView casts the view's tag to FolderMusicViewHolder, so the object returned here must
        // be this holder type.
        viewHolder = new FolderMusicViewHolder();
        viewHolder.musicNameView = (TextView) convertView.findViewById(R.id.musicNameView);
        viewHolder.fileSizeView = (TextView) convertView.findViewById(R.id.fileSizeView);
        viewHolder.musicInformationView = (TextView) convertView.findViewById(R.id.musicInformationView);
        viewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
        viewHolder.downloadedMarkImage = (ImageView) convertView.findViewById(R.id.downloadedMarkImage);
        viewHolder.moreOperateImage = (ImageView) convertView.findViewById(R.id.moreOperateImage);

        viewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.musicLayout);
        viewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
        viewHolder.musicDownloadStateLayout = (RelativeLayout) convertView.findViewById(R.id.musicDownloadStateLayout);
        viewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);
        viewHolder.moreOperateLayout = (RelativeLayout) convertView.findViewById(R.id.moreOperateLayout);
        return initViewHolder();
    }

    protected Object initViewHolder() {
        // Sizes are fractions of the inherited screen height and width. For a 1080×1920 screen,
        // the row is 192 px tall, the checkbox area is 145 px wide (1080×0.135=145.8, truncated),
        // and the checkbox is a 72 px square.
        viewHolder.musicLayout.getLayoutParams().height = (int) (height * 0.1);

        viewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135);
        viewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675);
        viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).leftMargin = (int) (width * 0.04);

        ((RelativeLayout.LayoutParams) viewHolder.musicNameView.getLayoutParams()).bottomMargin = (int) (height * 0.006);
        // The downloaded mark is sized from the height, not the width: 1920×0.018=34.56 gives a 34
        // px square.
        viewHolder.downloadedMarkImage.getLayoutParams().width = (int) (height * 0.018);
        viewHolder.downloadedMarkImage.getLayoutParams().height = viewHolder.downloadedMarkImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.fileSizeView.getLayoutParams()).leftMargin = (int) (width * 0.015);
        ((RelativeLayout.LayoutParams) viewHolder.fileSizeView.getLayoutParams()).rightMargin = (int) (width * 0.03);

        viewHolder.moreOperateLayout.getLayoutParams().width = (int) (width * 0.14);
        viewHolder.moreOperateImage.getLayoutParams().width = (int) (width * 0.056);
        viewHolder.moreOperateImage.getLayoutParams().height = viewHolder.moreOperateImage.getLayoutParams().width;

        // setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale
        // rather than the screen fractions above.
        viewHolder.musicNameView.setTextSize(17f);
        viewHolder.fileSizeView.setTextSize(11f);
        viewHolder.musicInformationView.setTextSize(11.5f);

        return viewHolder;
    }

    //重写getView方法，填充view中的Text和Image值
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder and any state left by the position it showed before.
        // That is why the checkbox state and the click listener below are set again on every bind.
        if (convertView == null) {
            convertView = createConvertView(parent, adapterViewResourceId);
        }
        viewHolder = (FolderMusicViewHolder) convertView.getTag();

        TelreNixMusic music = getItem(position);
        viewHolder.musicNameView.setText(music.getSongName());
        // For example, an artist "A" and an album "B" are shown as "A - B".
        viewHolder.musicInformationView.setText(music.getArtistName() + " - " + music.getAlbumName());

        showMusicPlayState(position, viewHolder);
        showMusicDownloadState(music, viewHolder);

        if (check) {
            viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            viewHolder.moreOperateLayout.setVisibility(View.GONE);
            // A recycled checkbox may still be selected from another position. These two branches
            // make its selected state match exactly whether this position is a key in
            // musicChooseSparseArray.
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
            // A new listener is made on each bind so it captures this row's current position, not
            // the one the recycled view showed earlier.
            viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreOperate(getItem(position));
                }
            });
        }

        return convertView;
    }

    //显示当前音乐是否为播放歌曲
    private void showMusicPlayState(int position, FolderMusicViewHolder viewHolder) {
        // The playing song's name and details take the theme color. Every other row is reset to
        // gray, because a recycled row may still be colored from the playing one.
        if (MusicFunction.isPlaying(musicType, position, getItem(position))) {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
            viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
        } else {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_deep_gray));
            viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_shallow_gray));
        }
    }

    //显示当前音乐下载状态
    private void showMusicDownloadState(TelreNixMusic music, FolderMusicViewHolder viewHolder) {
        // The file size is read from disk only for downloaded songs. For other songs the whole
        // state layout is hidden, so any text left in fileSizeView is never seen.
        if (music.isDownloadedMusic()) {
            //已下载则显示已下载标记与文件大小
            viewHolder.musicDownloadStateLayout.setVisibility(View.VISIBLE);
            viewHolder.fileSizeView.setText(FileFunction.FormatFileSize(FileFunction.GetFileSize(music.getDownloadedMusicPath())));
        } else {
            //未下载则隐藏下载状态
            viewHolder.musicDownloadStateLayout.setVisibility(View.GONE);
        }
    }

    //更多操作
    private void moreOperate(TelreNixMusic music) {
        TelreNixMusic.ShowMoreOperateDialog(activityContext, music, musicType);
    }

    //选中删除
    public void deleteChoose(TelreNixMusic folderMusic) {
        // The song is removed from the current folder and then from musicList. Removal from the
        // list finds the song by object, not by position.
        folderMusic.deleteFolderMusic(Variable.currentFolder);
        musicList.remove(folderMusic);
    }

    //删除
    public void delete() {
        // An empty selection only shows a toast and leaves both the list and the folder unchanged.
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();

        if (musicChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌曲", "FolderMusicAdapter");
        } else {
            //删除选中歌曲
            for (int i = 0; i < musicChooseSparseArrayLength; i++) {
                // deleteChoose does not change the selection, so the index-based loop over valueAt
                // stays valid while songs are removed.
                deleteChoose(musicChooseSparseArray.valueAt(i));
            }

            // Positions are the keys of the selection, and they no longer match rows once songs
            // are removed, so the selection is cleared before the list refreshes.
            clearAll();
            notifyDataSetChanged();

            // Only CollectFolderMusic sends UpdatePlayToggleState to MainActivity after a deletion.
            switch (musicType) {
                case MusicData.TelreNixMusicType.CollectFolderMusic:
                    UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdatePlayToggleState);
                    break;
                default:
                    break;
            }

            CommonFunction.showToast("已删除选中歌曲", "FolderMusicAdapter");
        }
    }

    //移动至指定歌单
    public void moveToOtherFolder() {
        // Like delete, an empty selection only shows a toast. Otherwise the selection is cleared,
        // the list refreshed and a confirmation toast shown.
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();

        if (musicChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌曲", "FolderMusicAdapter");
        } else {
            for (int i = 0; i < musicChooseSparseArrayLength; i++) {
            }

            clearAll();
            notifyDataSetChanged();
            CommonFunction.showToast("已将选中歌曲移动至指定歌单", "FolderMusicAdapter");
        }
    }

    @Override
    public void chooseItem(int position) {
        // In choose mode a tap adds or removes this position. The new count is then sent to
        // UpdateFunction, and the rows are rebound so the checkbox follows.
        if (check) {
            if (musicChooseSparseArray.containsKey(position)) {
                musicChooseSparseArray.remove(position);
            } else {
                musicChooseSparseArray.put(position, getItem(position));
            }
            updateMultipleChosenNumber();
            notifyDataSetChanged();
        } else {
            switch (musicType) {
                case MusicData.TelreNixMusicType.UserFolderMusic:
                    // For this music type the playing list becomes a shallow copy of
                    // currentFolderMusicList, so later edits to that list do not reorder what
                    // is playing. Tapping the song already playing toggles play and pause instead
                    // of restarting it.
                    Variable.playingFolderMusicList = (ArrayList<TelreNixMusic>) Variable.currentFolderMusicList.clone();
                    if (MusicFunction.isPlaying(musicType, position, getItem(position))) {
                        MusicFunction.playToggle();
                    } else {
                        MusicFunction.ChangeMusic(musicType, position, getItem(position));
                    }
                    break;
                default:
                    // Other music types have no play/pause toggle and no copy of the playing list:
                    // every tap goes to ChangeMusic.
                    MusicFunction.ChangeMusic(musicType, position, getItem(position));
                    break;
            }
        }
    }

    @Override
    public void check() {
        // Only the mode flag is set here. Leaving choose mode through disableCheck empties the
        // selection, so the next call starts with nothing chosen.
        check = true;
        clearIndex();
        notifyDataSetChanged();
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public void disableCheck() {
        // The flag is cleared before clearAll, so the refresh inside clearAll rebinds the rows in
        // normal mode with checkboxes hidden.
        check = false;
        clearAll();
    }

    @Override
    public void clearIndex() {
    }

    @Override
    public void chooseAll() {
        // The selection is rebuilt from scratch. For three songs it holds keys 0, 1 and 2, and the
        // count sent out is 3.
        musicChooseSparseArray.clear();
        int musicListSize = musicList.size();
        for (int i = 0; i < musicListSize; i++) {
            musicChooseSparseArray.put(i, musicList.get(i));
        }
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void clearAll() {
        clearIndex();
        // The chosen count is reported only after the selection is emptied, so listeners receive
        // 0.
        musicChooseSparseArray.clear();
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void updateMultipleChosenNumber() {
        // Every change to the selection ends here, so the size sent out always matches the current
        // selection.
        UpdateFunction.UpdateMultipleChosenNumber(musicChooseSparseArray.size());
    }

    //文件夹音乐ViewHolder
    public class FolderMusicViewHolder {
        //歌名
        public TextView musicNameView;
        //文件大小
        public TextView fileSizeView;
        //歌手\辑名
        public TextView musicInformationView;
        //选择框
        public ImageView checkboxImage;
        //已下载标记
        public ImageView downloadedMarkImage;
        //更多操作
        public ImageView moreOperateImage;

        //音乐
        public RelativeLayout musicLayout;
        //音乐信息
        public RelativeLayout musicInformationLayout;
        //音乐下载状态
        public RelativeLayout musicDownloadStateLayout;
        //选择框
        public RelativeLayout checkboxLayout;
        //更多操作
        public RelativeLayout moreOperateLayout;
    }
}
