/*
 * Binds songs being downloaded to list rows with a progress bar, and runs the same multiple-choice
 * mode as the downloaded list. Outside choice mode, each row's right-hand button depends on the
 * song's download state. When the state is downloadFail, it shows a redownload icon that restarts
 * the download; any other state shows a remove icon that deletes that download. In choice mode
 * that button is hidden and a checkbox is shown instead, kept in step with the chosen sparse array
 * keyed by position. chooseItem toggles entries there or, outside choice mode, hands the song to
 * MusicFunction. delete removes each chosen download, clears the choice, then notifies the UI of
 * the new download count and state.
 */
package com.telrenix.Control.Music.Download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class DownloadingMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements
        ChooseItemInterface, MultipleChooseAdapterInterface {
    /**
     * Row layout inflated in getView for each row without a convertView; the same id is handed to
     * the base adapter.
     */
    private static final int adapterViewResourceId = R.layout.row_downloading_music;
    /**
     * The list passed to the base adapter; chooseAll reads this reference by index to fill the
     * chosen array in list order.
     */
    private ArrayList<TelreNixMusic> downloadMusicList;
    private int index;
    private boolean check;
    /**
     * Chosen songs keyed by list position. Its size is the count reported and the set that delete
     * removes. It is only created in initAdapterData.
     */
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;
    /**
     * Type code passed to MusicFunction for play checks and song changes, and tested before the
     * chosen count is reported.
     */
    private int musicType;

    public DownloadingMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> downloadMusicList,
                                   int musicType) {
        super(activityContext, adapterViewResourceId, downloadMusicList);
        this.musicType = musicType;
        this.downloadMusicList = downloadMusicList;
    }

    /**
     * Resets choice state to off, index -1 and an empty chosen array. The array is created only
     * here, so this must run before chooseItem, delete, chooseAll or clearAll.
     */
    @Override
    public void initAdapterData() {
        check = false;
        index = -1;
        musicChooseSparseArray = new TelreNixSparseArray<>();
    }

    /**
     * Looks up each row child once. getView casts convertView.getTag() to this holder, so the tag
     * set by createConvertView must be this object.
     */
    @Override
    protected Object bindViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.musicNameView = (TextView) convertView.findViewById(R.id.musicNameView);
        viewHolder.musicInformationView = (TextView) convertView.findViewById(R.id.musicInformationView);
        viewHolder.fileSizeView = (TextView) convertView.findViewById(R.id.fileSizeView);
        viewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
        viewHolder.musicImageView = (ImageView) convertView.findViewById(R.id.musicImageView);
        viewHolder.removeDownloadImage = (ImageView) convertView.findViewById(R.id.removeDownloadImage);
        viewHolder.redownloadImage = (ImageView) convertView.findViewById(R.id.redownloadImage);
        viewHolder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
        viewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.musicLayout);
        viewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
        viewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);
        viewHolder.moreOperateLayout = (RelativeLayout) convertView.findViewById(R.id.moreOperateLayout);
        return viewHolder;
    }

    /**
     * Sizes row parts once per holder as truncated fractions of the base width and height. For
     * example, height 1920 gives a progress bar (int)(1920*0.005)=9 px tall, spanning 60% of
     * width.
     */
    @Override
    protected void initViewHolder(Object object) {
        ViewHolder viewHolder = (ViewHolder) object;
        viewHolder.musicLayout.getLayoutParams().height = (int) (height * 0.100f);
        viewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135f);
        viewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675f);
        viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).leftMargin = (int) (width * 0.04f);
        ((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).leftMargin;
        viewHolder.downloadProgressBar.getLayoutParams().width = (int) (width * 0.600);
        viewHolder.downloadProgressBar.getLayoutParams().height = (int) (height * 0.005);
        ((RelativeLayout.LayoutParams) viewHolder.fileSizeView.getLayoutParams()).leftMargin = (int) (width * 0.015f);
        viewHolder.moreOperateLayout.getLayoutParams().width = (int) (width * 0.16f);
        viewHolder.removeDownloadImage.getLayoutParams().width = (int) (width * 0.08f);
        viewHolder.removeDownloadImage.getLayoutParams().height = viewHolder.removeDownloadImage.getLayoutParams().width;
        // The redownload icon takes the remove icon's size, so swapping their visibility in
        // getView leaves the button area unchanged.
        viewHolder.redownloadImage.getLayoutParams().width = viewHolder.removeDownloadImage.getLayoutParams().width;
        viewHolder.redownloadImage.getLayoutParams().height = viewHolder.removeDownloadImage.getLayoutParams().width;
        viewHolder.musicNameView.setTextSize(17f);
        viewHolder.musicInformationView.setTextSize(11.5f);
        viewHolder.fileSizeView.setTextSize(11f);
        // Values from getDownloadProgress are set against this maximum of 100; ProgressBar clamps
        // anything outside 0 to 100.
        viewHolder.downloadProgressBar.setMax(100);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only rows without a convertView are inflated; recycled rows keep old icons, listeners
        // and selected state, which the branches below overwrite.
        if (convertView == null) convertView = createConvertView(parent, adapterViewResourceId);
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        TelreNixMusic music = getItem(position);
        viewHolder.musicNameView.setText(music.getSongName());
        viewHolder.musicInformationView.setText(music.getArtistName() + " - " + music.getAlbumName());

        showMusicPlayState(position, viewHolder);
        // In choice mode the button area is hidden, so its icons and listener are left as they
        // were.
        if (check) {
            viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            viewHolder.moreOperateLayout.setVisibility(View.GONE);
            // Shows the download-failed text when getDownloadState() equals 1, otherwise the
            // formatted file size.
            viewHolder.fileSizeView.setText(music.getDownloadState() == 1 ? "下载失败" : FileFunction.FormatFileSize(music.getFileSize()));
            // Brings the checkbox in line with the chosen array for this position, since a
            // recycled row may carry another position's state.
            if (viewHolder.checkboxImage.isSelected()) {
                if (!musicChooseSparseArray.containsKey(position)) viewHolder.checkboxImage.setSelected(false);
            } else {
                if (musicChooseSparseArray.containsKey(position)) viewHolder.checkboxImage.setSelected(true);
            }
        } else {
            viewHolder.checkboxLayout.setVisibility(View.GONE);
            viewHolder.moreOperateLayout.setVisibility(View.VISIBLE);
            // The download state picks both the icon and the click action, so a row that moves
            // into or out of failure gets both swapped together.
            switch (music.getDownloadState()) {
                // 下载失败时显示重新下载
                case MusicData.MusicDownloadState.downloadFail:
                    viewHolder.fileSizeView.setText("下载失败");
                    viewHolder.removeDownloadImage.setVisibility(View.GONE);
                    viewHolder.redownloadImage.setVisibility(View.VISIBLE);
                    // Looks the song up again by the captured position at click time and restarts
                    // its download.
                    viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getItem(position).downloadMusic();
                        }
                    });
                    break;
                default:
                    viewHolder.fileSizeView.setText(FileFunction.FormatFileSize(music.getFileSize()));
                    viewHolder.removeDownloadImage.setVisibility(View.VISIBLE);
                    viewHolder.redownloadImage.setVisibility(View.GONE);
                    // Every state other than downloadFail, including unknown ones, offers removal
                    // of this single download without touching the choice or notifying the UI.
                    viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteChoose(getItem(position));
                        }
                    });
                    break;
            }
        }
        // The bar and the size text are updated in both modes.
        viewHolder.downloadProgressBar.setProgress(music.getDownloadProgress());
        return convertView;
    }

    /**
     * Uses the theme colour for all three texts when MusicFunction reports this type, position and
     * song as playing. Otherwise the name gets the text colour and the other two get gray.
     */
    private void showMusicPlayState(final int position, final ViewHolder viewHolder) {
        if (MusicFunction.isPlaying(musicType, position, getItem(position))) {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
            viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
            viewHolder.fileSizeView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
        } else {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
            viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
            viewHolder.fileSizeView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
        }
    }

    /**
     * Removes the download at one position only; no UI notification follows, unlike delete.
     */
    public void deleteChoose(int choosePosition) {
        deleteChoose(getItem(choosePosition));
    }

    private void deleteChoose(TelreNixMusic downloadMusic) {
        downloadMusic.deleteDownloadMusic();
    }

    /**
     * Removes every chosen download. With positions 1 and 3 chosen, the length is 2, so valueAt(0)
     * and valueAt(1) are deleted. clearAll then reports 0 before the download count and state are
     * refreshed.
     */
    public void delete() {
        int chooseDownloadMusicSparseArrayLength = musicChooseSparseArray.size();
        // With nothing chosen only a toast is shown and nothing is deleted.
        if (chooseDownloadMusicSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌曲", "UserDefineMusicFolderAdapter", true);
        } else {
            for (int i = 0; i < chooseDownloadMusicSparseArrayLength; i++)
                deleteChoose(musicChooseSparseArray.valueAt(i));
            clearAll();
            UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdateDownloadMusicNumber);
            UpdateFunction.UpdateDownloadMusicState();
            CommonFunction.showToast("已删除选中歌曲", "DownloadMusicActivity");
        }
    }

    /**
     * In choice mode a tap toggles this position in the chosen array, reports the count and
     * redraws. Otherwise the song goes to MusicFunction.ChangeMusic.
     */
    @Override
    public void chooseItem(int position) {
        if (check) {
            if (musicChooseSparseArray.containsKey(position))
                musicChooseSparseArray.remove(position);
            else
                musicChooseSparseArray.put(position, getItem(position));
            updateMultipleChosenNumber();
            notifyDataSetChanged();
        } else {
            MusicFunction.ChangeMusic(musicType, position, getItem(position));
        }
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    /**
     * Enters choice mode and redraws so every row shows its checkbox; the chosen array is left as
     * it was.
     */
    @Override
    public void check() {
        check = true;
        clearIndex();
        this.notifyDataSetChanged();
    }

    /**
     * Leaving choice mode always drops the choice; clearAll also reports 0 and redraws.
     */
    @Override
    public void disableCheck() {
        this.check = false;
        clearAll();
    }

    @Override
    public void clearIndex() {
        index = -1;
    }

    /**
     * Rebuilds the chosen array with keys 0 to size-1. For example, 3 downloads give keys 0, 1 and
     * 2 and a reported count of 3.
     */
    @Override
    public void chooseAll() {
        musicChooseSparseArray.clear();
        int downloadMusicListLength = downloadMusicList.size();
        for (int i = 0; i < downloadMusicListLength; i++) {
            musicChooseSparseArray.put(i, downloadMusicList.get(i));
        }
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    /**
     * Empties the choice, reports the new count and redraws so each checkbox is unselected in
     * getView.
     */
    @Override
    public void clearAll() {
        clearIndex();
        musicChooseSparseArray.clear();
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    /**
     * The count is reported only for musicType DownloadedMusic or DownloadingMusic.
     */
    @Override
    public void updateMultipleChosenNumber() {
        switch (musicType) {
            case MusicData.TelreNixMusicType.DownloadedMusic:
            case MusicData.TelreNixMusicType.DownloadingMusic:
                UpdateFunction.UpdateMultipleChosenNumber(musicChooseSparseArray.size());
                break;
        }
    }

    /**
     * Child views of one row, filled by bindViewHolder, sized once by initViewHolder and rebound
     * on each getView.
     */
    public class ViewHolder {
        public TextView musicNameView;
        public TextView fileSizeView;
        public TextView musicInformationView;
        public ProgressBar downloadProgressBar;
        public RelativeLayout checkboxLayout;
        public RelativeLayout moreOperateLayout;
        public ImageView checkboxImage;
        public ImageView musicImageView;
        public ImageView removeDownloadImage;
        public ImageView redownloadImage;
        public RelativeLayout musicLayout;
        public RelativeLayout musicInformationLayout;
    }
}
