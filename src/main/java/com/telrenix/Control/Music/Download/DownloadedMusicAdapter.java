/*
 * Binds downloaded songs to recycled list rows and adds a multiple-choice mode on top of them.
 * Each row shows the song name with artist and album. Its text is tinted by whether MusicFunction
 * reports that entry as playing. It shows either the local file size with a mark or a missing-file
 * notice. The check flag switches rows between a checkbox and a more-operations button. chooseItem
 * either toggles the position in the chosen sparse array or asks MusicFunction to change the
 * playing song. delete removes the download of each chosen song, then clears the choice and asks
 * the UI to refresh the download count and download state.
 */
package com.telrenix.Control.Music.Download;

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
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class DownloadedMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements
        ChooseItemInterface, MultipleChooseAdapterInterface {
    /**
     * Row layout inflated in getView for each row without a convertView; the same id is handed to
     * the base adapter.
     */
    private static final int adapterViewResourceId = R.layout.row_downloaded_music;
    /**
     * The list passed to the base adapter; chooseAll reads this reference by index, so the keys it
     * puts in the chosen array follow this list's order.
     */
    private ArrayList<TelreNixMusic> musicList;
    private int index;
    private boolean check;
    /**
     * Chosen songs keyed by list position. Its size is the chosen count that gets reported, and
     * delete iterates its values. It is only created in initAdapterData and is emptied by
     * clearAll.
     */
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;
    /**
     * Type code passed to MusicFunction for play checks and song changes, and tested by
     * updateMultipleChosenNumber before reporting the count.
     */
    private int musicType;

    public DownloadedMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> musicList, int musicType) {
        super(activityContext, adapterViewResourceId, musicList);
        this.musicType = musicType;
        this.musicList = musicList;
    }

    /**
     * Resets choice state: choice mode off, index -1, a fresh empty chosen array. Every method
     * that touches musicChooseSparseArray needs this to have run, since the array is created
     * nowhere else.
     */
    @Override
    public void initAdapterData() {
        check = false;
        index = -1;
        musicChooseSparseArray = new TelreNixSparseArray<>();
    }

    /**
     * Looks up each row child once. getView casts convertView.getTag() to this holder, so the tag
     * set by createConvertView must be the object returned here.
     */
    @Override
    protected Object bindViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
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
        return viewHolder;
    }

    /**
     * Sizes row parts as fractions of the base width and height fields, truncated to int. For
     * example, width 1080 gives a checkbox column of (int)(1080*0.135)=145 px and a checkbox image
     * of (int)(1080*0.0675)=72 px, made square by copying width into height.
     */
    @Override
    protected void initViewHolder(Object object) {
        ViewHolder viewHolder = (ViewHolder) object;
        viewHolder.musicLayout.getLayoutParams().height = (int) (height * 0.100f);
        viewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135f);
        viewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675f);
        viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).leftMargin = (int) (width * 0.04f);
        ((RelativeLayout.LayoutParams) viewHolder.musicNameView.getLayoutParams()).bottomMargin = (int) (height * 0.006f);
        // The downloaded mark is sized from height rather than width, then made square.
        viewHolder.downloadedMarkImage.getLayoutParams().width = (int) (height * 0.018f);
        viewHolder.downloadedMarkImage.getLayoutParams().height = viewHolder.downloadedMarkImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.fileSizeView.getLayoutParams()).leftMargin = (int) (width * 0.015f);
        ((RelativeLayout.LayoutParams) viewHolder.fileSizeView.getLayoutParams()).rightMargin = (int) (width * 0.03f);
        viewHolder.moreOperateLayout.getLayoutParams().width = (int) (width * 0.16f);
        viewHolder.moreOperateImage.getLayoutParams().width = (int) (width * 0.08f);
        viewHolder.moreOperateImage.getLayoutParams().height = viewHolder.moreOperateImage.getLayoutParams().width;
        // Sizes are in sp, the unit setTextSize(float) uses.
        viewHolder.musicNameView.setTextSize(17f);
        viewHolder.fileSizeView.setTextSize(11f);
        viewHolder.musicInformationView.setTextSize(11.5f);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only rows without a convertView are inflated; a recycled row keeps its old selected
        // state and listeners, which the steps below overwrite.
        if (convertView == null) convertView = createConvertView(parent, adapterViewResourceId);
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        TelreNixMusic music = getItem(position);
        viewHolder.musicNameView.setText(music.getSongName());
        viewHolder.musicInformationView.setText(music.getArtistName() + " - " + music.getAlbumName());

        showMusicPlayState(position, viewHolder);
        showMusicDownloadState(music, viewHolder);
        // In choice mode the checkbox replaces the more button, and no click listener is set here.
        if (check) {
            viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            viewHolder.moreOperateLayout.setVisibility(View.GONE);
            // Brings the checkbox in line with the chosen array for this position, since a
            // recycled row may still show another position's state.
            if (viewHolder.checkboxImage.isSelected()) {
                if (!musicChooseSparseArray.containsKey(position)) viewHolder.checkboxImage.setSelected(false);
            } else {
                if (musicChooseSparseArray.containsKey(position)) viewHolder.checkboxImage.setSelected(true);
            }
        } else {
            viewHolder.checkboxLayout.setVisibility(View.GONE);
            viewHolder.moreOperateLayout.setVisibility(View.VISIBLE);
            // A new listener is made on each bind and captures this position, so a recycled row
            // acts on the song it now shows.
            viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreOperate(getItem(position));
                }
            });
        }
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
     * When isDownloadedMusic holds, shows the mark and the formatted size of the file at
     * getDownloadedMusicPath. Otherwise it hides the mark and shows a lost-local-file notice.
     */
    private void showMusicDownloadState(TelreNixMusic music, ViewHolder viewHolder) {
        if (music.isDownloadedMusic()) {
            viewHolder.downloadedMarkImage.setVisibility(View.VISIBLE);
            viewHolder.fileSizeView.setText(FileFunction.FormatFileSize(FileFunction.GetFileSize(music.getDownloadedMusicPath())));
        } else {
            viewHolder.downloadedMarkImage.setVisibility(View.GONE);
            viewHolder.fileSizeView.setText("丟失本地文件");
        }
    }

    private void moreOperate(TelreNixMusic music) {
        // Hands the song and this adapter's type to TelreNixMusic's more-operations dialog.
        TelreNixMusic.ShowMoreOperateDialog(activityContext, music, musicType);
    }

    /**
     * Deletes the download at one position only; unlike delete it neither clears the choice nor
     * notifies the UI.
     */
    public void deleteChoose(int choosePosition) {
        deleteChoose(getItem(choosePosition));
    }

    private void deleteChoose(TelreNixMusic downloadMusic) {
        downloadMusic.deleteDownloadMusic();
    }

    /**
     * Deletes every chosen song's download. With positions 0 and 2 chosen, the length is 2 and
     * valueAt(0) and valueAt(1) are deleted. clearAll then reports a count of 0 before the
     * download count and state are refreshed.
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
     * In choice mode a tap toggles the position in the chosen array, reports the new count and
     * redraws. Otherwise it asks MusicFunction to switch to that song.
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
     * Enters choice mode and redraws so every row swaps its more button for a checkbox; the chosen
     * array is left as it was.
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
     * Rebuilds the chosen array with keys 0 to size-1 from musicList. For example, 4 songs give
     * keys 0, 1, 2 and 3 and a reported count of 4.
     */
    @Override
    public void chooseAll() {
        musicChooseSparseArray.clear();
        int downloadMusicListLength = musicList.size();
        for (int i = 0; i < downloadMusicListLength; i++) {
            musicChooseSparseArray.put(i, musicList.get(i));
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
     * The chosen count is pushed only when musicType is DownloadedMusic or DownloadingMusic. For
     * other types nothing is reported.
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
        public RelativeLayout checkboxLayout;
        public RelativeLayout moreOperateLayout;
        public ImageView checkboxImage;
        public ImageView musicImageView;
        public ImageView downloadedMarkImage;
        public RelativeLayout musicLayout;
        public RelativeLayout musicInformationLayout;
        public RelativeLayout musicDownloadStateLayout;
        public ImageView moreOperateImage;
    }
}
