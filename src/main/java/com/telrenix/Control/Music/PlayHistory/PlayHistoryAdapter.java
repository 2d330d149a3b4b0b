/*
 * Adapts a list of TelreNixMusic items into the rows of a play-history list and runs a
 * multiple-choice mode over them. getView fills each recycled row through the
 * FolderMusicViewHolder that bindViewHolder and initViewHolder build and size, colouring the
 * playing track and showing the file size of downloaded tracks. The check flag switches rows
 * between a checkbox column and a more-operations button, and it decides whether chooseItem
 * toggles a position in musicChooseSparseArray or starts playback. Bulk actions such as delete,
 * chooseAll and clearAll edit the selection map or the shared musicList, report the chosen count
 * through updateMultipleChosenNumber, and redraw.
 */
package com.telrenix.Control.Music.PlayHistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class PlayHistoryAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface, MultipleChooseAdapterInterface {

    /**
     * Passed unchanged to isPlaying, PlayAuditionMusic and ShowMoreOperateDialog, so every call
     * from this adapter uses the same value.
     */
    private final int musicType = 13;
    /**
     * Kept as the same reference the constructor received, so deleteChoose and chooseAll work on
     * that list directly.
     */
    private ArrayList<TelreNixMusic> musicList;
    private static final int adapterViewResourceId = R.layout.row_play_history;

    private boolean check;          //当前界面是否处于多选状态
    /**
     * Selected rows keyed by list position, each mapped to the music at that position when it was
     * chosen; its size is the count sent out by updateMultipleChosenNumber.
     */
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;
    /**
     * Reused across calls: bindViewHolder fills it, initViewHolder sizes it, and getView reassigns
     * it to the holder of the row being drawn, so it only refers to the latest row handled.
     */
    private FolderMusicViewHolder viewHolder;

    public PlayHistoryAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> musicList) {
        super(activityContext, adapterViewResourceId, musicList);
        this.musicList = musicList;
        initAdapterData();
    }

    @Override
    protected void initAdapterData() {
        check = false;
        musicChooseSparseArray = new TelreNixSparseArray<>();
    }

    @Override
    protected Object bindViewHolder(View convertView) {
        // Creates a fresh holder for each inflated row and caches its child views so getView does
        // not repeat findViewById; getView expects the row's tag to be a FolderMusicViewHolder.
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
        // initViewHolder works on the viewHolder field set just above, so the two steps must run
        // in this order.
        return initViewHolder();
    }

    protected Object initViewHolder() {
        // Sizes are fractions of the inherited width and height; e.g. width 1080 gives a checkbox
        // column of (int)(1080*0.135)=145 px and a 72 px checkbox, and height 1920 gives a 192 px
        // row.
        viewHolder.musicLayout.getLayoutParams().height = (int) (height * 0.100);
        viewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135);
        viewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675);
        // The height copies the width just computed to keep the checkbox square; the downloaded
        // mark and the more-operations icon are squared the same way.
        viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).leftMargin = (int) (width * 0.040);
        ((RelativeLayout.LayoutParams) viewHolder.musicNameView.getLayoutParams()).bottomMargin = (int) (height * 0.006);
        // The downloaded mark is sized from height rather than width, e.g. (int)(1920*0.018)=34
        // px.
        viewHolder.downloadedMarkImage.getLayoutParams().width = (int) (height * 0.018);
        viewHolder.downloadedMarkImage.getLayoutParams().height = viewHolder.downloadedMarkImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.fileSizeView.getLayoutParams()).leftMargin = (int) (width * 0.015);
        ((RelativeLayout.LayoutParams) viewHolder.fileSizeView.getLayoutParams()).rightMargin = (int) (width * 0.030);
        viewHolder.moreOperateLayout.getLayoutParams().width = (int) (width * 0.140);
        viewHolder.moreOperateImage.getLayoutParams().width = (int) (width * 0.056);
        viewHolder.moreOperateImage.getLayoutParams().height = viewHolder.moreOperateImage.getLayoutParams().width;
        viewHolder.musicNameView.setTextSize(17);
        viewHolder.fileSizeView.setTextSize(11);
        viewHolder.musicInformationView.setTextSize(11.5f);
        return viewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; a recycled row keeps its holder and sizes and is just
        // refilled below.
        if (convertView == null)
            convertView = createConvertView(parent, adapterViewResourceId);
        viewHolder = (FolderMusicViewHolder) convertView.getTag();
        TelreNixMusic music = getItem(position);
        viewHolder.musicInformationView.setText(music.getArtistName() + " - " + music.getAlbumName());
        viewHolder.musicNameView.setText(music.getSongName());
        showMusicPlayState(position, viewHolder);
        showMusicDownloadState(music, viewHolder);
        // In multiple-choice mode the checkbox replaces the more-operations button, and its
        // selected state is matched to musicChooseSparseArray in both directions, because a
        // recycled view may still carry the state of another position.
        if (check) {
            viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            viewHolder.moreOperateLayout.setVisibility(View.GONE);
            if (viewHolder.checkboxImage.isSelected()) {
                if (!musicChooseSparseArray.containsKey(position))
                    viewHolder.checkboxImage.setSelected(false);
            } else {
                if (musicChooseSparseArray.containsKey(position))
                    viewHolder.checkboxImage.setSelected(true);
            }
        } else {
            viewHolder.checkboxLayout.setVisibility(View.GONE);
            viewHolder.moreOperateLayout.setVisibility(View.VISIBLE);
            // A new listener is set on every draw so the captured position matches the row now
            // shown; in multiple-choice mode the old listener remains but its layout is hidden.
            viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreOperate(getItem(position));
                }
            });
        }
        return convertView;
    }

    //显示音乐的播放状态
    private void showMusicPlayState(int position, FolderMusicViewHolder viewHolder) {
        // The playing track's name and artist line take the theme colour and other rows take two
        // grays; both branches set colours because recycled rows would otherwise keep the previous
        // row's colour.
        if (MusicFunction.isPlaying(musicType, position, getItem(position))) {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
            viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
        } else {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_deep_gray));
            viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_shallow_gray));
        }
    }

    //显示下载标志
    private void showMusicDownloadState(TelreNixMusic music, FolderMusicViewHolder viewHolder) {
        // Downloaded tracks show the mark and the formatted size of the file at their downloaded
        // path; other rows hide the whole layout so a recycled row shows no stale size.
        if (music.isDownloadedMusic()) {
            viewHolder.musicDownloadStateLayout.setVisibility(View.VISIBLE);
            viewHolder.fileSizeView.setText(FileFunction.FormatFileSize(FileFunction.GetFileSize(music.getDownloadedMusicPath())));
        } else {
            viewHolder.musicDownloadStateLayout.setVisibility(View.GONE);
        }
    }

    //更多操作
    private void moreOperate(TelreNixMusic music) {
        TelreNixMusic.ShowMoreOperateDialog(activityContext, music, musicType);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////以下是多选时使用的方法

    /****************
     * 删除指定选项
     ****************/
    public void deleteChoose(TelreNixMusic folderMusic) {
        // Removes by object equality from musicList, not by position.
        musicList.remove(folderMusic);
    }

    /****************
     * 删除选中音乐
     ****************/
    public void delete() {
        // Removes every selected music from musicList, then clears the selection, which also
        // resets the reported count and redraws; e.g. selecting positions 1 and 3 of 5 items
        // leaves 3 items and an empty selection, so no stale position keys remain.
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        if (musicChooseSparseArrayLength == 0)
            CommonFunction.showToast("您未选中歌曲", "FolderMusicAdapter");
        else {
            for (int i = 0; i < musicChooseSparseArrayLength; ++i)
                deleteChoose(musicChooseSparseArray.valueAt(i));
            clearAll();
            notifyDataSetChanged();
            CommonFunction.showToast("已删除选中歌曲", "FolderMusicAdapter");
        }
    }

    /****************
     * 将选中音乐移动至其他歌单
     ****************/
    public void moveToOtherFolder() {
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        // Without a selection only the no-selection toast is shown, and the selection and list
        // stay as they are.
        if (musicChooseSparseArrayLength == 0)
            CommonFunction.showToast("您未选中歌曲", "FolderMusicAdapter");
        else {
            for (int i = 0; i < musicChooseSparseArrayLength; ++i) {
            }
            clearAll();
            notifyDataSetChanged();
            CommonFunction.showToast("已将选中歌曲移动至指定歌单", "FolderMusicAdapter");
        }
    }

    /****************
     * 多选状态下切换选中状态，否则播放所选音乐
     ****************/
    @Override
    public void chooseItem(int position) {
        // In multiple-choice mode a tap toggles the position and stores the item found there;
        // otherwise the row's music starts through PlayAuditionMusic and the redraw lets
        // showMusicPlayState recolour the playing row.
        if (check) {
            if (musicChooseSparseArray.containsKey(position))
                musicChooseSparseArray.remove(position);
            else
                musicChooseSparseArray.put(position, getItem(position));
            updateMultipleChosenNumber();
            notifyDataSetChanged();
        } else {
            MusicFunction.PlayAuditionMusic(musicType, getItem(position));
            notifyDataSetChanged();
        }
    }

    /**********************************************
     * 进入多选状态
     **********************************************/
    @Override
    public void check() {
        // Enters multiple-choice mode without touching any existing selection; the redraw reveals
        // the checkbox column on every row.
        check = true;
        clearIndex();
        notifyDataSetChanged();
    }

    /****************
     * 检查是否处于多选状态
     ****************/
    @Override
    public boolean isCheck() {
        return check;
    }

    /****************
     * 退出多选状态
     ****************/
    @Override
    public void disableCheck() {
        // clearAll both empties the selection and redraws, which hides the checkbox column now
        // that check is false.
        check = false;
        clearAll();
    }

    /**********************************************
     * 因为列表形式显示，所以不特别设置指针
     **************************************************/
    @Override
    public void clearIndex() {
    }

    /****************
     * 全选
     ****************/
    @Override
    public void chooseAll() {
        // Rebuilds the selection from scratch so keys 0..size-1 cover every item; e.g. 4 items
        // give keys 0, 1, 2, 3 and a reported count of 4.
        musicChooseSparseArray.clear();
        int collectFolderMusicListLength = musicList.size();
        for (int i = 0; i < collectFolderMusicListLength; ++i)
            musicChooseSparseArray.put(i, musicList.get(i));
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    /**************************************************
     * 清除所有选择
     **************************************************/
    @Override
    public void clearAll() {
        clearIndex();
        musicChooseSparseArray.clear();
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    /****************
     * 更新已选歌曲数
     ****************/
    @Override
    public void updateMultipleChosenNumber() {
        // Sends out only the count; the selected items themselves stay in this adapter.
        UpdateFunction.UpdateMultipleChosenNumber(musicChooseSparseArray.size());
    }

    ///////////////////////////////////////////////////////////中间类/////////////////////////////////////////////////////////////////

    public class FolderMusicViewHolder {

        public TextView musicNameView;
        public TextView fileSizeView;
        public TextView musicInformationView;
        public ImageView checkboxImage;
        public ImageView downloadedMarkImage;
        public ImageView moreOperateImage;

        public RelativeLayout musicLayout;
        public RelativeLayout musicInformationLayout;
        public RelativeLayout musicDownloadStateLayout;
        public RelativeLayout checkboxLayout;
        public RelativeLayout moreOperateLayout;
    }

}
