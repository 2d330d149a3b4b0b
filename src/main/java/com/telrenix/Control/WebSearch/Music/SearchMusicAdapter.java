/*
 * Backs a list of search-result songs, building one row per song and switching every row between
 * two modes set by the check flag. In normal mode, tapping a row plays the song, and the row also
 * offers a more-operations dialog and a collect action. In multiple-choice mode, tapping a row
 * adds or removes its position in musicChooseSparseArray; delete and collect walk that set and
 * then empty it through clearAll. Row views are found once in bindViewHolder, sized from the
 * inherited screen width and height in initViewHolder, and filled in getView from the holder kept
 * as the row's tag. Outside code drives the choice mode through check, disableCheck, chooseAll and
 * clearAll.
 */
package com.telrenix.Control.WebSearch.Music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class SearchMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements MultipleChooseAdapterInterface
{
    private static final int adapterViewResourceId = R.layout.row_search_music;
    /**
     * musicType goes to MusicFunction when a song is played or its play state is checked. index is
     * the position whose operation panel is expanded, and -1 means none because no position is
     * negative. listViewHeight is the row height in pixels, computed once in initAdapterData.
     */
    private int musicType, index, listViewHeight;
    private boolean check;
    /**
     * Holds the chosen rows in multiple-choice mode, keyed by list position with the song as
     * value. A position is held at most once, because tapping it again removes it.
     */
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;
    private ArrayList<TelreNixMusic> searchMusicList;
    /**
     * Holds the row currently being built or bound; the field is shared across calls, so each
     * method assigns it before reading it.
     */
    private SearchMusicViewHolder viewHolder;

    public SearchMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> searchMusicList, int songType)
    {
        // The same list is also kept in searchMusicList, so chooseAll can walk it by index.
        super(activityContext, R.layout.row_search_music, searchMusicList);
        this.musicType = songType;
        this.searchMusicList = searchMusicList;
        initAdapter();
    }

    @Override
    public void initAdapterData()
    {
        check = false;
        index = -1;
        musicChooseSparseArray = new TelreNixSparseArray<TelreNixMusic>();
        // Row height is a fraction of the inherited height, cast to int so it truncates; a height
        // of 1920 gives (int) 207.36 = 207 pixels.
        listViewHeight = (int) (height * 0.108);
    }

    @Override
    protected void bindViewHolder(View convertView)
    {
        // Makes a fresh holder for each inflated row; initViewHolder reads this same field, so it
        // depends on bindViewHolder having filled it first.
        viewHolder = new SearchMusicViewHolder();

        viewHolder.musicNameView = (TextView) convertView.findViewById(R.id.musicNameView);
        viewHolder.musicInformationView = (TextView) convertView.findViewById(R.id.musicInformationView);
        viewHolder.collectText = (TextView) convertView.findViewById(R.id.collectText);

        viewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
        viewHolder.moreOperateImage = (ImageView) convertView.findViewById(R.id.moreOperateImage);
        viewHolder.pullDownImage = (ImageView) convertView.findViewById(R.id.pullDownImage);
        viewHolder.pushUpImage = (ImageView) convertView.findViewById(R.id.pushUpImage);
        viewHolder.collectImage = (ImageView) convertView.findViewById(R.id.collectImage);

        viewHolder.musicImageView = (MaterialImageView) convertView.findViewById(R.id.musicImageView);

        viewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.musicLayout);
        viewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
        viewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);
        viewHolder.moreOperateLayout = (RelativeLayout) convertView.findViewById(R.id.moreOperateLayout);
        viewHolder.collectLayout = (RelativeLayout) convertView.findViewById(R.id.collectLayout);

        viewHolder.musicOperationLayout = (LinearLayout) convertView.findViewById(R.id.musicOperationLayout);
    }

    @Override
    protected Object initViewHolder()
    {
        // Each size is a fraction of the screen width or height, truncated to int; with a width of
        // 1080 the checkbox column is (int) 145.8 = 145 and the checkbox image (int) 72.9 = 72
        // pixels. Square images copy their width into their height.
        viewHolder.musicLayout.getLayoutParams().height = listViewHeight;
        viewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135);
        viewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675);
        viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;
        viewHolder.musicImageView.getLayoutParams().width = (int) (height * 0.08);
        viewHolder.musicImageView.getLayoutParams().height = viewHolder.musicImageView.getLayoutParams().width;

        ((RelativeLayout.LayoutParams) viewHolder.musicLayout.getLayoutParams()).leftMargin = (int) (width * 0.05);
        ((RelativeLayout.LayoutParams) viewHolder.musicImageView.getLayoutParams()).rightMargin = (int) (width * 0.036);

        ((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).rightMargin = (int) (width * 0.04);
        ((RelativeLayout.LayoutParams)viewHolder.musicInformationView.getLayoutParams()).topMargin = (int) (height * 0.006);

        viewHolder.moreOperateLayout.getLayoutParams().width = (int) (width * 0.14);

        viewHolder.musicOperationLayout.getLayoutParams().height = (int) (height * 0.08);

        viewHolder.moreOperateImage.getLayoutParams().width = (int) (width * 0.056);
        viewHolder.moreOperateImage.getLayoutParams().height = viewHolder.moreOperateImage.getLayoutParams().width;

        viewHolder.pullDownImage.getLayoutParams().width = (int) (width * 0.056);
        viewHolder.pullDownImage.getLayoutParams().height = viewHolder.pullDownImage.getLayoutParams().width;

        // The push-up image reuses the pull-down size, so the two arrows, which swap visibility,
        // take the same space.
        viewHolder.pushUpImage.getLayoutParams().width = viewHolder.pullDownImage.getLayoutParams().width;
        viewHolder.pushUpImage.getLayoutParams().height = viewHolder.pullDownImage.getLayoutParams().width;

        viewHolder.collectImage.getLayoutParams().width = (int) (width * 0.06);
        viewHolder.collectImage.getLayoutParams().height = viewHolder.collectImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams) viewHolder.collectText.getLayoutParams()).leftMargin = (int) (height * 0.0075);

        // Text sizes are in scaled pixels, the unit TextView.setTextSize(float) uses, so they
        // follow the user's font scale instead of the screen fractions above.
        viewHolder.musicNameView.setTextSize(17);
        viewHolder.musicInformationView.setTextSize(11.5f);
        viewHolder.collectText.setTextSize(15);

        viewHolder.musicImageView.setShowType(2);
        return viewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Recycled rows skip inflation, so every view state below has to be set on each pass;
        // otherwise values left from an earlier position would show.
        if (convertView == null)
        {
            convertView = createConvertView(parent, R.layout.row_search_music);
        }

        // The cast assumes every row made by createConvertView carries a SearchMusicViewHolder as
        // its tag.
        viewHolder = (SearchMusicViewHolder) convertView.getTag();
        final TelreNixMusic searchMusic = getItem(position);

        viewHolder.musicNameView.setText(searchMusic.getSongName());
        // Joins artist and album with " - "; a null name prints as the text null through string
        // concatenation.
        viewHolder.musicInformationView.setText(searchMusic.getArtistName() + " - " + searchMusic.getAlbumName());
        searchMusic.getImage(true, viewHolder.musicImageView);

        // Colouring runs in both modes, before the branch.
        showMusicPlayState(position, viewHolder);

        if (check)
        {
            viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            viewHolder.moreOperateLayout.setVisibility(View.GONE);
            viewHolder.musicOperationLayout.setVisibility(View.GONE);

            // The checkbox keeps its selected state when a row is recycled, so it is matched to
            // musicChooseSparseArray for this position. It is cleared when the position is not
            // chosen, set when it is, and left alone when it already agrees.
            if (viewHolder.checkboxImage.isSelected())
            {
                if (!musicChooseSparseArray.containsKey(position))
                {
                    viewHolder.checkboxImage.setSelected(false);
                }
            }
            else if (musicChooseSparseArray.containsKey(position))
            {
                viewHolder.checkboxImage.setSelected(true);
            }

            // Listeners are replaced on every bind, because a recycled row would otherwise act on
            // the position it showed before; position is final so the click handler can capture
            // it.
            viewHolder.musicLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (musicChooseSparseArray.containsKey(position))
                    {
                        musicChooseSparseArray.remove(position);
                    }
                    else
                    {
                        musicChooseSparseArray.put(position, getItem(position));
                    }

                    updateMultipleChosenNumber();
                    // Redraws the list so the block above can refresh each checkbox from the
                    // updated set.
                    notifyDataSetChanged();
                }
            });
        }
        else
        {
            viewHolder.checkboxLayout.setVisibility(View.GONE);
            viewHolder.moreOperateLayout.setVisibility(View.VISIBLE);

            if (searchMusic.isCollected())
            {
                viewHolder.collectImage.setImageResource(R.drawable.g_icon_collect_selected);
            }
            else
            {
                viewHolder.collectImage.setImageResource(R.drawable.g_icon_collect);
            }

            // Only the row whose position equals index shows its operation panel and up arrow. The
            // visibility checks skip views already in the right state, and with index at -1 every
            // row takes the else branch and collapses.
            if (position == index)
            {
                if (viewHolder.pushUpImage.getVisibility() != View.VISIBLE)
                {
                    viewHolder.pushUpImage.setVisibility(View.VISIBLE);
                    viewHolder.pullDownImage.setVisibility(View.GONE);
                    viewHolder.musicOperationLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (viewHolder.pushUpImage.getVisibility() == View.VISIBLE)
                {
                    viewHolder.pushUpImage.setVisibility(View.GONE);
                    viewHolder.pullDownImage.setVisibility(View.VISIBLE);
                    viewHolder.musicOperationLayout.setVisibility(View.GONE);
                }
            }

            viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    moreOperate(getItem(position));
                }
            });

            // Collecting collapses any expanded panel and redraws, so the collect icon, chosen
            // above from isCollected, shows the new state; the toast includes the song name.
            viewHolder.collectLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TelreNixMusic searchMusic =  getItem(position);
                    collectChoose(searchMusic);
                    clearIndex();
                    notifyDataSetChanged();
                    CommonFunction.showToast("已收藏" + searchMusic.getSongName(), "SearchMusicAdapter");
                }
            });

            viewHolder.musicLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Asks for playback and then redraws, so showMusicPlayState recolours both the
                    // new row and the one playing before.
                    MusicFunction.changeMusic(musicType, position, getItem(position));
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    private void showMusicPlayState(int position, SearchMusicViewHolder viewHolder)
    {
        // The row MusicFunction reports as playing for this type, position and song gets the theme
        // colour; other rows get the normal text and gray colours.
        if (MusicFunction.isPlaying(musicType, position, getItem(position)))
        {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
            viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
        }
        else
        {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
            viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
        }
    }

    private void moreOperate(TelreNixMusic searchMusic)
    {
        TelreNixMusic.ShowMoreOperateDialog(activityContext, searchMusic, 9);
    }

    private void deleteChoose(TelreNixMusic searchMusic)
    {
        searchMusic.deleteSearchOnlineMusic();
    }

    /**
     * Deletes each chosen song. The size is read once before the loop and valueAt steps by
     * internal index, so the set must not change during the loop; clearAll afterwards empties the
     * choice and redraws.
     */
    public void delete()
    {
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        // An empty choice only shows a toast and leaves the mode and the list unchanged.
        if (musicChooseSparseArrayLength == 0)
        {
            CommonFunction.showToast("您未选中歌曲", "SearchMusicAdapter");
        }
        else
        {
            for (int i = 0; i < musicChooseSparseArrayLength; i++)
            {
                deleteChoose(musicChooseSparseArray.valueAt(i));
            }

            clearAll();
            CommonFunction.showToast("已删除选中歌曲", "SearchMusicAdapter");
        }
    }

    private void collectChoose(TelreNixMusic searchMusic)
    {
        searchMusic.collectMusic();
    }

    /**
     * Walks the choice like delete but collects each song; afterwards it reloads folder music and
     * passes code 1012 to the main screen's UI update.
     */
    public void collect()
    {
        int musicChooseSparseArrayLength = musicChooseSparseArray.size();
        if (musicChooseSparseArrayLength == 0)
        {
            CommonFunction.showToast("您未选中歌曲", "SearchMusicAdapter");
        }
        else
        {
            for (int i = 0; i < musicChooseSparseArrayLength; i++)
            {
                collectChoose(musicChooseSparseArray.valueAt(i));
            }

            clearAll();
            UpdateFunction.reloadFolderMusic();
            UpdateFunction.notifyHandleUIOperate(MainActivity.getInstance(), 1012);
            CommonFunction.showToast("已收藏选中歌曲", "SearchMusicAdapter");
        }
    }

    @Override
    public boolean isCheck()
    {
        return check;
    }

    /**
     * Entering multiple-choice mode collapses any expanded panel before redrawing; in this mode
     * getView hides the operation panel anyway.
     */
    @Override
    public void check()
    {
        check = true;
        clearIndex();
        notifyDataSetChanged();
    }

    @Override
    public void disableCheck()
    {
        // Leaving the mode also drops every chosen position, so entering it again starts with
        // nothing chosen.
        check = false;
        clearAll();
    }

    @Override
    public void clearIndex()
    {
        index = -1;
    }

    @Override
    public void chooseAll()
    {
        // Clears first so keys from a longer earlier list cannot remain, then chooses each index
        // from 0 to size-1; a list of 3 gives keys 0, 1 and 2, the same keys that row taps use as
        // positions.
        musicChooseSparseArray.clear();
        int onlineMusicListLength = searchMusicList.size();
        for (int i = 0; i < onlineMusicListLength; i++)
        {
            musicChooseSparseArray.put(i, searchMusicList.get(i));
        }
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void clearAll()
    {
        // Resets the expanded row and the choice before the count update and the redraw, so the
        // redraw sees the emptied state.
        clearIndex();
        musicChooseSparseArray.clear();
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void updateMultipleChosenNumber()
    {

    }

    /**
     * Holds one row's views, filled in bindViewHolder and sized in initViewHolder.
     */
    public class SearchMusicViewHolder
    {
        public RelativeLayout musicLayout, musicInformationLayout, checkboxLayout, moreOperateLayout, collectLayout;
        public LinearLayout musicOperationLayout;
        public TextView musicNameView, musicInformationView, collectText;
        public ImageView checkboxImage, moreOperateImage, pullDownImage, pushUpImage, collectImage;
        public MaterialImageView musicImageView;
    }
}
