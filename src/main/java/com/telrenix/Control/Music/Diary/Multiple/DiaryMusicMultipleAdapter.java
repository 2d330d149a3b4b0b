/*
 * List adapter for the multi-select music diary screen. Each row shows a song's name and "artist -
 * album", and a tap toggles that row in a sparse array keyed by list position. Every change sends
 * the chosen count through UpdateFunction.UpdateMultipleChosenNumber and redraws, and getView
 * syncs each checkbox with that array. delete removes the chosen songs from the list shared with
 * DiaryMusicMultipleActivity and then clears the choices.
 */
package com.telrenix.Control.Music.Diary.Multiple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class DiaryMusicMultipleAdapter extends BaseArrayAdapter<TelreNixMusic> implements MultipleChooseAdapterInterface {
    private static final int adapterViewResourceId = R.layout.row_multiple_music_diary;

    /**
     * Overwritten each time a row is built or bound, so it is only valid for the row currently
     * being handled.
     */
    private MusicDiaryMultipleViewHolder musicDiaryMultipleViewHolder;

    // Variable
    private ArrayList<TelreNixMusic> musicDiaryList;
    /**
     * Maps a row position to its chosen item; its size is the chosen count shown on screen.
     */
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;

    public DiaryMusicMultipleAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> musicDiaryList) {
        super(activityContext, adapterViewResourceId, musicDiaryList);
        this.musicDiaryList = musicDiaryList;

        initAdapterData();
    }

    @Override
    public void initAdapterData() {
        this.musicChooseSparseArray = new TelreNixSparseArray<TelreNixMusic>();
    }

    /**
     * getView reads the view's tag as this holder, so the holder built here must end up as the
     * row's tag.
     */
    @Override
    protected Object bindViewHolder(View convertView) {
        musicDiaryMultipleViewHolder = new MusicDiaryMultipleViewHolder();
        musicDiaryMultipleViewHolder.collectTimeView = (TextView) convertView.findViewById(R.id.collectTimeView);
        musicDiaryMultipleViewHolder.songNameView = (TextView) convertView.findViewById(R.id.musicNameView);
        musicDiaryMultipleViewHolder.songInformationView = (TextView) convertView.findViewById(R.id.musicInformationView);

        musicDiaryMultipleViewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);

        musicDiaryMultipleViewHolder.musicImageView = (ImageView) convertView.findViewById(R.id.musicImageView);

        musicDiaryMultipleViewHolder.musicInformationLayout = (RelativeLayout) convertView
                .findViewById(R.id.musicInformationLayout);
        musicDiaryMultipleViewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.musicLayout);
        musicDiaryMultipleViewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);

        musicDiaryMultipleViewHolder.musicOperationLayout = (LinearLayout) convertView
                .findViewById(R.id.musicOperationLayout);
        return initViewHolder();
    }

    protected Object initViewHolder() {
        // With width 1080 the checkbox column is 145 px, the checkbox 72 px square, and the song
        // block has 43 px margins on each side.
        musicDiaryMultipleViewHolder.musicInformationLayout.getLayoutParams().height = (int) (0.1 * height);
        musicDiaryMultipleViewHolder.checkboxLayout.getLayoutParams().width = (int) (0.135 * width);
        musicDiaryMultipleViewHolder.checkboxImage.getLayoutParams().width = (int) (0.0675 * width);
        musicDiaryMultipleViewHolder.checkboxImage.getLayoutParams().height = musicDiaryMultipleViewHolder.checkboxImage
                .getLayoutParams().width;
        ((RelativeLayout.LayoutParams) musicDiaryMultipleViewHolder.musicLayout.getLayoutParams()).leftMargin = (int) (0.04 * width);
        ((RelativeLayout.LayoutParams) musicDiaryMultipleViewHolder.musicLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) musicDiaryMultipleViewHolder.musicLayout
                .getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) musicDiaryMultipleViewHolder.songInformationView.getLayoutParams()).topMargin = (int) (0.006 * height);

        musicDiaryMultipleViewHolder.songNameView.setTextSize(17);
        musicDiaryMultipleViewHolder.songInformationView.setTextSize(11.5F);

        return musicDiaryMultipleViewHolder;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = createConvertView(parent, adapterViewResourceId);
        }
        musicDiaryMultipleViewHolder = (MusicDiaryMultipleViewHolder) convertView.getTag();

        final TelreNixMusic musicDiary = getItem(position);
        musicDiaryMultipleViewHolder.songNameView.setText(musicDiary.getSongName());
        musicDiaryMultipleViewHolder.songInformationView.setText(musicDiary.getArtistName() + " - "
                + musicDiary.getAlbumName());

        // Recycled rows keep their old checkbox state, so it is set or cleared to match whether
        // this position is in the chosen array.
        if (musicDiaryMultipleViewHolder.checkboxImage.isSelected()) {
            if (!musicChooseSparseArray.containsKey(position)) {
                musicDiaryMultipleViewHolder.checkboxImage.setSelected(false);
            }
        } else {
            if (musicChooseSparseArray.containsKey(position)) {
                musicDiaryMultipleViewHolder.checkboxImage.setSelected(true);
            }
        }

        musicDiaryMultipleViewHolder.musicInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping toggles the position: a chosen row is removed, any other row is added
                // with its current item.
                if (musicChooseSparseArray.containsKey(position)) {
                    musicChooseSparseArray.remove(position);
                } else {
                    musicChooseSparseArray.put(position, getItem(position));
                }

                updateMultipleChosenNumber();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * ArrayList.remove(Object) drops the first element equal to the item, so removal does not
     * depend on positions that shift as earlier items go.
     */
    private void deleteChoose(TelreNixMusic musicDiary) {
        musicDiaryList.remove(musicDiary);
    }

    public void delete() {
        // The loop covers every entry present at the start; the choices are cleared only after all
        // of them are removed.
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        // With nothing chosen, the list is left unchanged and only a message is shown.
        if (musicChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌曲", "MusicDiaryMultipleAdapter");
        } else {
            for (int i = 0; i < musicChooseSparseArrayLength; i++) {
                deleteChoose(musicChooseSparseArray.valueAt(i));
            }
            clearAll();

            CommonFunction.showToast("已删除选中歌曲", "MusicDiaryMultipleAdapter");
        }
    }

    @Override
    public boolean isCheck() {
        // Always reports true, whatever is chosen.
        return true;
    }

    @Override
    public void check() {

    }

    @Override
    public void disableCheck() {

    }

    @Override
    public void clearIndex() {

    }

    @Override
    public void chooseAll() {
        // Rebuilds the choices from scratch: for three songs the keys are 0, 1 and 2, and the
        // count sent is 3.
        musicChooseSparseArray.clear();
        int musicDiaryListLength = musicDiaryList.size();
        for (int i = 0; i < musicDiaryListLength; i++) {
            musicChooseSparseArray.put(i, musicDiaryList.get(i));
        }

        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void clearAll() {
        // Sends a count of zero and redraws, so every checkbox is cleared.
        musicChooseSparseArray.clear();

        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void updateMultipleChosenNumber() {
        // Sends the number of chosen positions, which can reach the screen's counter label.
        UpdateFunction.UpdateMultipleChosenNumber(musicChooseSparseArray.size());
    }

    public class MusicDiaryMultipleViewHolder {
        public TextView collectTimeView;
        public TextView songNameView;
        public TextView songInformationView;

        public ImageView checkboxImage;
        public ImageView musicImageView;

        public RelativeLayout musicInformationLayout;
        public RelativeLayout musicLayout;
        public RelativeLayout checkboxLayout;

        public LinearLayout musicOperationLayout;
    }
}
