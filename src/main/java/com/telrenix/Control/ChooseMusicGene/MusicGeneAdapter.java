/*
 * Supplies the music gene grid and records which cells are chosen. Choices are stored in a sparse
 * array whose key is the list position and whose value is the MusicGene. chooseItem toggles one
 * key and chooseAll fills every position. Each change calls notifyDataSetChanged, so getView shows
 * or hides each cell's checkbox. getChooseMusicGeneIdList turns the stored genes into a
 * comma-separated id string.
 */
package com.telrenix.Control.ChooseMusicGene;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.MusicGene;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;

import java.util.ArrayList;

public class MusicGeneAdapter extends BaseArrayAdapter<MusicGene> implements ChooseItemInterface {

    private static final int adapterViewResourceId = R.layout.row_music_gene;
    /**
     * Working holder shared between calls: bindViewHolder fills it, initViewHolder sizes it, and
     * getView reloads it from each row's tag. It is only valid within a single call.
     */
    private MusicGeneViewHolder musicGeneViewHolder;
    /**
     * Keys are list positions, not gene ids. If the list is refilled in a different order, a
     * stored key refers to whichever gene now occupies that position.
     */
    private TelreNixSparseArray<MusicGene> musicGeneChooseSparseArray;
    private ArrayList<MusicGene> musicGeneList;

    public MusicGeneAdapter(BaseActivity activityContext, ArrayList<MusicGene> musicGeneList) {
        super(activityContext, adapterViewResourceId, musicGeneList);
        this.musicGeneList = musicGeneList;
        initAdapterData();
    }

    @Override
    protected void initAdapterData() {
        musicGeneChooseSparseArray = new TelreNixSparseArray<>();
    }

    @Override
    protected Object bindViewHolder(View convertView) {
        musicGeneViewHolder = new MusicGeneViewHolder();
        musicGeneViewHolder.musicGeneNameView = (TextView) convertView.findViewById(R.id.musicGeneNameView);
        musicGeneViewHolder.musicGeneUserNumberView = (TextView) convertView.findViewById(R.id.musicGeneUserNumberView);
        musicGeneViewHolder.musicGeneView = (ImageView) convertView.findViewById(R.id.musicGeneView);
        musicGeneViewHolder.musicGeneBackgroundImage = (ImageView) convertView.findViewById(R.id.musicGeneBackgroundImage);
        musicGeneViewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
        musicGeneViewHolder.musicGeneLayout = (RelativeLayout) convertView.findViewById(R.id.musicGeneLayout);
        musicGeneViewHolder.musicGeneInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicGeneInformationLayout);
        // initViewHolder reads the field that was just filled above, so it must be called after
        // these lookups.
        return initViewHolder();
    }

    protected Object initViewHolder() {
        // Each cell is 0.475 of the screen width, so two cells side by side exactly fill the
        // grid's 0.95 width. At a width of 1080 each cell is 513 px square.
        musicGeneViewHolder.musicGeneLayout.getLayoutParams().width = (int) (0.475 * width);
        musicGeneViewHolder.musicGeneLayout.getLayoutParams().height = musicGeneViewHolder.musicGeneLayout.getLayoutParams().width;

        musicGeneViewHolder.musicGeneBackgroundImage.getLayoutParams().width = (int) (0.425 * width);
        musicGeneViewHolder.musicGeneBackgroundImage.getLayoutParams().height = musicGeneViewHolder.musicGeneBackgroundImage.getLayoutParams().width;

        // Inner sizes step down: the background is 0.425 of the width (459 px at 1080) and the
        // gene image is 0.355 (383 px). The information bar below matches the image width.
        musicGeneViewHolder.musicGeneView.getLayoutParams().width = (int) (0.355 * width);
        musicGeneViewHolder.musicGeneView.getLayoutParams().height = musicGeneViewHolder.musicGeneView.getLayoutParams().width;

        musicGeneViewHolder.musicGeneInformationLayout.getLayoutParams().width = musicGeneViewHolder.musicGeneView.getLayoutParams().width;
        musicGeneViewHolder.musicGeneInformationLayout.getLayoutParams().height = (int) (0.05 * width);

        // The checkbox is 0.0675 of the width (72 px at 1080). Its top and right margins both use
        // 0.012 of the width (12 px), so it sits the same distance in from both edges.
        musicGeneViewHolder.checkboxImage.getLayoutParams().width = (int) (0.0675 * width);
        musicGeneViewHolder.checkboxImage.getLayoutParams().height = musicGeneViewHolder.checkboxImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams) musicGeneViewHolder.checkboxImage.getLayoutParams()).topMargin = (int) (0.012 * width);
        ((RelativeLayout.LayoutParams) musicGeneViewHolder.checkboxImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) musicGeneViewHolder.checkboxImage.getLayoutParams()).topMargin;

        ((RelativeLayout.LayoutParams) musicGeneViewHolder.musicGeneNameView.getLayoutParams()).leftMargin = (int) (0.015 * width);
        ((RelativeLayout.LayoutParams) musicGeneViewHolder.musicGeneUserNumberView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) musicGeneViewHolder.musicGeneNameView.getLayoutParams()).leftMargin;

        musicGeneViewHolder.musicGeneNameView.setTextSize(12);
        musicGeneViewHolder.musicGeneUserNumberView.setTextSize(10);

        return musicGeneViewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = createConvertView(parent, adapterViewResourceId);
        // The cast requires every row, new or recycled, to carry the MusicGeneViewHolder that
        // bindViewHolder returns as its tag.
        musicGeneViewHolder = (MusicGeneViewHolder) convertView.getTag();

        MusicGene musicGene = getItem(position);

        musicGeneViewHolder.musicGeneNameView.setText(musicGene.getName());
        musicGeneViewHolder.musicGeneUserNumberView.setText("击音:" + musicGene.getUserCount());
        musicGene.getMusicGeneImage(musicGeneViewHolder.musicGeneView);

        // Both branches set visibility because rows are recycled. Setting only VISIBLE would leave
        // an old checkbox showing on a reused row.
        if (musicGeneChooseSparseArray.containsKey(position))
            musicGeneViewHolder.checkboxImage.setVisibility(View.VISIBLE);
        else
            musicGeneViewHolder.checkboxImage.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void chooseItem(int position) {
        // Toggles the position: a second tap on the same position removes it. For example, taps on
        // 2, 5 and 2 leave only position 5 chosen.
        if (musicGeneChooseSparseArray.containsKey(position))
            musicGeneChooseSparseArray.remove(position);
        else
            musicGeneChooseSparseArray.append(position, getItem(position));
        notifyDataSetChanged();
    }

    public void chooseAll() {
        // Clears first so that keys from an earlier, longer list do not remain. Then every
        // position from 0 to size−1 is mapped to its gene.
        musicGeneChooseSparseArray.clear();
        int musicGeneListLength = musicGeneList.size();
        for (int i = 0; i < musicGeneListLength; i++)
            musicGeneChooseSparseArray.put(i, musicGeneList.get(i));
        notifyDataSetChanged();
    }

    public String getChooseMusicGeneIdList() {
        StringBuilder stringBuilder = new StringBuilder();
        // Adds each id followed by a comma, then removes the final comma: ids 3 and 7 give "3,7,",
        // trimmed to "3,7". With no choices the builder stays empty, nothing ends with a comma,
        // and "" is returned.
        int musicGeneChooseSparseArrayLength = musicGeneChooseSparseArray.size();
        for (int i = 0; i < musicGeneChooseSparseArrayLength; i++) {
            stringBuilder.append(musicGeneChooseSparseArray.valueAt(i).getMusicGeneId());
            stringBuilder.append(",");
        }
        String chooseMusicGeneIdList = stringBuilder.toString();
        if (chooseMusicGeneIdList.endsWith(","))
            chooseMusicGeneIdList = chooseMusicGeneIdList.substring(0, chooseMusicGeneIdList.length() - 1);
        return chooseMusicGeneIdList;
    }

    public class MusicGeneViewHolder {
        public TextView musicGeneNameView, musicGeneUserNumberView;
        public ImageView musicGeneView, musicGeneBackgroundImage, checkboxImage;
        public RelativeLayout musicGeneLayout, musicGeneInformationLayout;
    }

}
