/*
 * Shows a list of online songs as rows, each with song name, "artist - album" text, a collect
 * indicator and an expandable bar of delete, collect and move actions. The adapter runs in one of
 * two modes: normal mode, where at most one row (the one at index) is expanded and a tap plays the
 * song, and choose mode (check true), where rows show checkboxes and taps toggle positions in
 * musicChooseSparseArray. Bulk delete() and collect() act on that selection, then reset it and
 * redraw. Every selection change reports the chosen count through UpdateFunction, and row sizes
 * are derived from the adapter's width and height.
 */
package com.telrenix.Control.Music.Online;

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
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class OnlineMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface, MultipleChooseAdapterInterface {

    //region Parameter

    private static final int adapterViewResourceId = R.layout.row_online_music;

    //音乐种类编号
    private int musicType;
    /**
     * True while choose mode is on; check() and disableCheck() flip it, and getView and chooseItem
     * branch on it.
     */
    private boolean check;
    /**
     * Position of the single expanded row in normal mode, or -1 when none is expanded;
     * clearIndex() resets it.
     */
    private int index;
    private ArrayList<TelreNixMusic> onlineMusicList;
    /**
     * Scratch holder reused by bindViewHolder, initViewHolder and getView, so it only refers to
     * the row currently being built or bound.
     */
    private OnlineMusicViewHolder onlineMusicViewHolder;
    //选中的歌曲
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;

    //endregion

    public OnlineMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> onlineMusicList, int width, int height, int musicType) {
        super(activityContext, adapterViewResourceId, onlineMusicList);
        this.musicType = musicType;
        this.onlineMusicList = onlineMusicList;

        // Starts with choose mode off, no expanded row and an empty selection.
        initAdapterData();
    }

    @Override
    public void initAdapterData() {
        check = false;
        index = -1;
        musicChooseSparseArray = new TelreNixSparseArray<>();
    }

    @Override
    protected Object bindViewHolder(View convertView) {
        onlineMusicViewHolder = new OnlineMusicViewHolder();
        onlineMusicViewHolder.songNameView = (TextView) convertView.findViewById(R.id.musicNameView);
        onlineMusicViewHolder.songInformationView = (TextView) convertView.findViewById(R.id.musicInformationView);
        onlineMusicViewHolder.deleteText = (TextView) convertView.findViewById(R.id.deleteText);
        onlineMusicViewHolder.collectText = (TextView) convertView.findViewById(R.id.collectText);
        onlineMusicViewHolder.moveToFolderText = (TextView) convertView.findViewById(R.id.moveToFolderText);
        onlineMusicViewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
        onlineMusicViewHolder.musicImageView = (ImageView) convertView.findViewById(R.id.musicImageView);
        onlineMusicViewHolder.pullDownImage = (ImageView) convertView.findViewById(R.id.pullDownImage);
        onlineMusicViewHolder.pushUpImage = (ImageView) convertView.findViewById(R.id.pushUpImage);
        onlineMusicViewHolder.collectedImage = (ImageView) convertView.findViewById(R.id.collectedImage);
        onlineMusicViewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.deleteImage);
        onlineMusicViewHolder.collectImage = (ImageView) convertView.findViewById(R.id.collectImage);
        onlineMusicViewHolder.moveToFolderImage = (ImageView) convertView.findViewById(R.id.moveToFolderImage);
        onlineMusicViewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
        onlineMusicViewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.musicLayout);
        onlineMusicViewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);
        onlineMusicViewHolder.changeStateLayout = (RelativeLayout) convertView.findViewById(R.id.moreOperateLayout);
        onlineMusicViewHolder.collectedLayout = (RelativeLayout) convertView.findViewById(R.id.collectedLayout);
        onlineMusicViewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.deleteLayout);
        onlineMusicViewHolder.collectLayout = (RelativeLayout) convertView.findViewById(R.id.collectLayout);
        onlineMusicViewHolder.moveToFolderLayout = (RelativeLayout) convertView.findViewById(R.id.moveToFolderLayout);
        onlineMusicViewHolder.musicOperationLayout = (LinearLayout) convertView.findViewById(R.id.musicOperationLayout);
        return initViewHolder();
    }

    /**
     * Sizes each row's views as fractions of width and height, truncated by the int cast; e.g.
     * with width 1080 and height 1920 the checkbox column is 145 px (0.135 × 1080 = 145.8), the
     * checkbox 72 px square and the info block 192 px tall.
     */
    protected Object initViewHolder() {
        //musicInformationLayout
        onlineMusicViewHolder.musicInformationLayout.getLayoutParams().height = (int)(0.10 * height);

        //checkboxLayout
        onlineMusicViewHolder.checkboxLayout.getLayoutParams().width = (int)(0.135 * width);

        //checkboxImage
        onlineMusicViewHolder.checkboxImage.getLayoutParams().width = (int)(0.0675 * width);
        // Square icon: height copies the width just computed, so this line must run after the
        // width assignment.
        onlineMusicViewHolder.checkboxImage.getLayoutParams().height = onlineMusicViewHolder.checkboxImage.getLayoutParams().width;

        //musicLayout
        ((RelativeLayout.LayoutParams)onlineMusicViewHolder.musicLayout.getLayoutParams()).leftMargin = (int)(0.04 * width);
        ((RelativeLayout.LayoutParams)onlineMusicViewHolder.musicLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)onlineMusicViewHolder.musicLayout.getLayoutParams()).leftMargin;

        //songInformationView
        ((RelativeLayout.LayoutParams)onlineMusicViewHolder.songInformationView.getLayoutParams()).topMargin = (int)(0.006 * height);

        //changeStateLayout
        onlineMusicViewHolder.changeStateLayout.getLayoutParams().width = (int)(0.14 * width);

        //pullDownImage
        onlineMusicViewHolder.pullDownImage.getLayoutParams().width = (int)(0.056 * width);
        // The pull-down and push-up icons share one size, so pushUpImage below is set from
        // pullDownImage and must follow it.
        onlineMusicViewHolder.pullDownImage.getLayoutParams().height = onlineMusicViewHolder.pullDownImage.getLayoutParams().width;

        //pushUpImage
        onlineMusicViewHolder.pushUpImage.getLayoutParams().width = onlineMusicViewHolder.pullDownImage.getLayoutParams().width;
        // Height is taken from pullDownImage's width as well, keeping push-up square and the same
        // size as pull-down.
        onlineMusicViewHolder.pushUpImage.getLayoutParams().height = onlineMusicViewHolder.pullDownImage.getLayoutParams().width;

        //collectedLayout
        onlineMusicViewHolder.collectedLayout.getLayoutParams().width = onlineMusicViewHolder.changeStateLayout.getLayoutParams().width;

        //musicOperationLayout
        onlineMusicViewHolder.musicOperationLayout.getLayoutParams().height = (int)(0.08 * height);

        //deleteImage
        onlineMusicViewHolder.deleteImage.getLayoutParams().width = (int)(0.06 * width);
        // The delete icon's width is the reference size that the collect and move icons copy
        // below.
        onlineMusicViewHolder.deleteImage.getLayoutParams().height = onlineMusicViewHolder.deleteImage.getLayoutParams().width;

        //collectImage
        onlineMusicViewHolder.collectImage.getLayoutParams().width = onlineMusicViewHolder.deleteImage.getLayoutParams().width;
        onlineMusicViewHolder.collectImage.getLayoutParams().height = onlineMusicViewHolder.deleteImage.getLayoutParams().width;

        //moveToFolderImage
        onlineMusicViewHolder.moveToFolderImage.getLayoutParams().width = onlineMusicViewHolder.deleteImage.getLayoutParams().width;
        // All three action icons end up as equal squares, 0.06 × width (64 px at width 1080).
        onlineMusicViewHolder.moveToFolderImage.getLayoutParams().height = onlineMusicViewHolder.deleteImage.getLayoutParams().width;

        //deleteText
        ((RelativeLayout.LayoutParams)onlineMusicViewHolder.deleteText.getLayoutParams()).leftMargin = (int)(0.0075 * height);

        //collectText
        ((RelativeLayout.LayoutParams)onlineMusicViewHolder.collectText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)onlineMusicViewHolder.deleteText.getLayoutParams()).leftMargin;

        //moveToFolderText
        ((RelativeLayout.LayoutParams)onlineMusicViewHolder.moveToFolderText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)onlineMusicViewHolder.deleteText.getLayoutParams()).leftMargin;

        //textView
        onlineMusicViewHolder.songNameView.setTextSize(17f);
        onlineMusicViewHolder.songInformationView.setTextSize(11.5f);
        // This margin is scaled by height rather than width (14 px at height 1920); the collect
        // and move labels reuse it.
        onlineMusicViewHolder.deleteText.setTextSize(15f);
        onlineMusicViewHolder.collectText.setTextSize(15f);
        onlineMusicViewHolder.moveToFolderText.setTextSize(15f);

        // Returns the same holder that bindViewHolder filled, now with its layout params adjusted.
        return onlineMusicViewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(null == convertView) {
            // Recycled rows skip this and keep the holder already built for them.
            convertView = createConvertView(parent, adapterViewResourceId);
        }

        // The holder is read back from the view's tag, so a recycled row still carries the
        // visibility and selection state of whichever song it last showed.
        onlineMusicViewHolder = (OnlineMusicViewHolder) convertView.getTag();

        final TelreNixMusic onlineMusic = getItem(position);

        //歌手名 - 专辑名
        onlineMusicViewHolder.songInformationView.setText(onlineMusic.getArtistName() + " - " + onlineMusic.getAlbumName());
        onlineMusicViewHolder.songNameView.setText(onlineMusic.getSongName());

        //判断是否为正在播放的音乐
        if(Variable.playingMusicType == musicType && Variable.playingMusic == onlineMusic) {
            onlineMusicViewHolder.songNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
            onlineMusicViewHolder.songInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
        }else {
            onlineMusicViewHolder.songNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_deep_gray));
            onlineMusicViewHolder.songInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_shallow_gray));
        }

        //判断是否为多选状态
        if(check) {
            onlineMusicViewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            onlineMusicViewHolder.changeStateLayout.setVisibility(View.INVISIBLE);
            onlineMusicViewHolder.collectedLayout.setVisibility(View.VISIBLE);
            onlineMusicViewHolder.musicOperationLayout.setVisibility(View.GONE);
            //判断是否选中
            if(onlineMusicViewHolder.checkboxImage.isSelected()) {
                if(!musicChooseSparseArray.containsKey(position)) {
                    onlineMusicViewHolder.checkboxImage.setSelected(false);
                }
            }else {
                if(musicChooseSparseArray.containsKey(position)) {
                    onlineMusicViewHolder.checkboxImage.setSelected(true);
                }
            }
            //是否已收藏
            if(onlineMusic.isCollected()) {
                onlineMusicViewHolder.collectedImage.setVisibility(View.VISIBLE);
            }else {
                onlineMusicViewHolder.collectedImage.setVisibility(View.GONE);
            }
        }else {
            onlineMusicViewHolder.checkboxLayout.setVisibility(View.GONE);
            onlineMusicViewHolder.changeStateLayout.setVisibility(View.VISIBLE);
            onlineMusicViewHolder.collectedLayout.setVisibility(View.GONE);

            //是否已收藏
            if(onlineMusic.isCollected()) {
                onlineMusicViewHolder.collectImage.setImageResource(R.drawable.g_icon_collect_selected);
            }else {
                onlineMusicViewHolder.collectImage.setImageResource(R.drawable.g_icon_collect);
            }

            // Expansion is compared against the view's current visibility and only changed when it
            // differs, because a recycled view may already be expanded or collapsed.
            if(position == index) {
                if(onlineMusicViewHolder.pushUpImage.getVisibility() != View.VISIBLE) {
                    onlineMusicViewHolder.pushUpImage.setVisibility(View.VISIBLE);
                    onlineMusicViewHolder.pullDownImage.setVisibility(View.GONE);
                    onlineMusicViewHolder.musicOperationLayout.setVisibility(View.VISIBLE);
                }
            }else {
                if(onlineMusicViewHolder.pushUpImage.getVisibility() == View.VISIBLE) {
                    onlineMusicViewHolder.pushUpImage.setVisibility(View.GONE);
                    onlineMusicViewHolder.pullDownImage.setVisibility(View.VISIBLE);
                    onlineMusicViewHolder.musicOperationLayout.setVisibility(View.GONE);
                }
            }

            // Listeners are reattached on every bind because the view is recycled; each captures
            // this call's position. Tapping the toggle on the expanded row collapses it, any other
            // row becomes the only expanded one, and the redraw applies the change.
            onlineMusicViewHolder.changeStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(index == position) {
                        clearIndex();
                    }else {
                        index = position;
                    }
                    notifyDataSetChanged();
                }
            });
            onlineMusicViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The song is looked up again by position at click time rather than using the
                    // song bound at draw time.
                    TelreNixMusic onlineMusic = getItem(position);
                    deleteChoose(onlineMusic);
                    // The expanded bar is closed after the action so no row stays open on the
                    // changed item.
                    clearIndex();
                    notifyDataSetChanged();
                    CommonFunction.showToast("已删除" + onlineMusic.getSongName(), "LocalMusicItemAdapter");
                }
            });
            onlineMusicViewHolder.collectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TelreNixMusic onlineMusic = getItem(position);
                    collectChoose(onlineMusic);
                    // Collapses the action bar after collecting; the redraw then shows the
                    // selected collect icon if the song's flag changed.
                    clearIndex();
                    notifyDataSetChanged();
                    CommonFunction.showToast("已收藏" + onlineMusic.getSongName(), "LocalMusicItemAdapter");
                }
            });
            onlineMusicViewHolder.moveToFolderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        return convertView;
    }

    /**
     * Single-song delete shared by the row action and bulk delete(); it only calls the song's own
     * deleteRecommendMusic.
     */
    private void deleteChoose(TelreNixMusic onlineMusic) {
        onlineMusic.deleteRecommendMusic();
    }

    /**
     * Bulk delete over the current selection; with nothing chosen it only shows a toast and
     * changes nothing.
     */
    public void delete() {
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        if(musicChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌曲", "UserDefineMusicFolderAdapter", true);
        }else {
            // Iterates by valueAt over the size read before the loop; deleteChoose does not touch
            // the selection, so the count stays valid.
            for(int i = 0; i < musicChooseSparseArrayLength; i++) {
                deleteChoose(musicChooseSparseArray.valueAt(i));
            }
            // clearAll() empties the selection, resets index, reports a count of zero and redraws
            // before the toast.
            clearAll();
            notifyDataSetChanged();
            CommonFunction.showToast("已删除选中歌曲", "UserDefineMusicFolderAdapter", true);
        }
    }

    /**
     * Single-song collect shared by the row action and bulk collect().
     */
    private void collectChoose(TelreNixMusic onlineMusic) {
        onlineMusic.collectMusic();
    }

    /**
     * Same flow as delete(): toast on empty selection, otherwise collect each chosen song, clear
     * the selection and redraw.
     */
    public void collect() {
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        if(musicChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌曲", "UserDefineMusicFolderAdapter", true);
        }else {
            for(int i = 0; i < musicChooseSparseArrayLength; i++) {
                collectChoose(musicChooseSparseArray.valueAt(i));
            }
            clearAll();
            notifyDataSetChanged();
            CommonFunction.showToast("已收藏选中歌曲", "UserDefineMusicFolderAdapter", true);
        }
    }

    @Override
    public void chooseItem(int position) {
        // In choose mode a tap toggles the position in or out of the selection; outside it, a tap
        // plays the song.
        if (check) {
            // Selection is keyed by list position; a second tap on the same position removes it,
            // e.g. tapping position 3 twice leaves the selection as before.
            if (musicChooseSparseArray.containsKey(position)) {
                musicChooseSparseArray.remove(position);
            } else {
                musicChooseSparseArray.put(position, getItem(position));
            }
            // Reports the new count, then redraws so the checkbox of that row matches.
            updateMultipleChosenNumber();
            notifyDataSetChanged();
        } else {
            // Hands the adapter's musicType, the position and the song to MusicFunction to switch
            // playback.
            MusicFunction.ChangeMusic(musicType, position, getItem(position));
        }
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public void check() {
        // Entering choose mode closes any expanded row so the action bar is not left open under
        // checkboxes.
        this.check = true;
        clearIndex();
        notifyDataSetChanged();
    }

    @Override
    public void disableCheck() {
        // Leaving choose mode also drops the selection; clearAll() performs the redraw.
        this.check = false;
        clearAll();
    }

    @Override
    public void clearIndex() {
        index = -1;
    }

    @Override
    public void chooseAll() {
        // Rebuilds the selection from scratch so keys are exactly positions 0..size-1 of
        // onlineMusicList, matching the keys chooseItem uses when the adapter shows that same
        // list.
        musicChooseSparseArray.clear();
        int onlineMusicListLength = onlineMusicList.size();
        for(int i = 0; i < onlineMusicListLength; i++) {
            musicChooseSparseArray.put(i, onlineMusicList.get(i));
        }
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void clearAll() {
        // Resets both the expanded row and the selection, so callers get a fully collapsed,
        // unselected list and a reported count of zero.
        clearIndex();
        musicChooseSparseArray.clear();
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void updateMultipleChosenNumber() {
        // Passes only the size of the selection; callers invoke this after every change to it.
        UpdateFunction.UpdateMultipleChosenNumber(musicChooseSparseArray.size());
    }

    /**
     * Caches one row's views after a single findViewById pass so getView can rebind without
     * searching the layout again.
     */
    public class OnlineMusicViewHolder {
        public TextView songNameView;
        public TextView songInformationView;
        public TextView deleteText;
        public TextView collectText;
        public TextView moveToFolderText;
        public ImageView checkboxImage;
        public ImageView musicImageView;
        public ImageView pullDownImage;
        public ImageView pushUpImage;
        public ImageView collectedImage;
        public ImageView deleteImage;
        public ImageView collectImage;
        public ImageView moveToFolderImage;
        public RelativeLayout musicInformationLayout;
        public RelativeLayout musicLayout;
        public RelativeLayout checkboxLayout;
        public RelativeLayout changeStateLayout;
        public RelativeLayout collectedLayout;
        public RelativeLayout deleteLayout;
        public RelativeLayout collectLayout;
        public RelativeLayout moveToFolderLayout;
        public LinearLayout musicOperationLayout;
    }
}
