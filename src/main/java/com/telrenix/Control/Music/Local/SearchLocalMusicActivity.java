/*
 * Implements a local music search screen with three swipeable pages for songs, singer folders and
 * album folders, each backed by its own list and adapter. Every change to the search box resets
 * the per-page searched flags and empties all lists, then searches only the visible page. Swiping
 * to another page runs that page's search lazily, once per text. Song results are written into the
 * shared Variable.playingSearchLocalMusicList and copied into the page list, so onResume and
 * beginUIOperate can rebuild the song page from it. A multiple-choose mode freezes paging, hides
 * the category bar and sends select-all, delete and collect to the adapter matching
 * currentPageIndex.
 */
package com.telrenix.Control.Music.Local;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Folder.Local.LocalFolderAdapter;
import com.telrenix.Model.LocalFolder;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseOnPageChangeListener;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;
import com.telrenix.Tool.View.TelreNixViewPager;

import java.util.ArrayList;

/**
 * InflateParams is suppressed because bindView inflates the three page layouts with a null parent.
 */
@SuppressLint("InflateParams")
public class SearchLocalMusicActivity extends BaseActivity implements MultipleChooseActivityInterface {
    /**
     * Set in onResume and reset to null in releaseMemory, so getInstance returns null before the
     * first onResume and after releaseMemory, and callers must check for that.
     */
    private static SearchLocalMusicActivity instance;

    /**
     * Page roots inflated in bindView in the order songs, singers, albums, which is the same order
     * the page index constants follow.
     */
    private View searchLocalMusicView;
    private View searchSingerFolderView;
    private View searchAlbumFolderView;

    private ListView searchLocalMusicListView;
    private ListView searchSingerFolderListView;
    private ListView searchAlbumFolderListView;

    /**
     * Pages handed to BasePagerAdapter; a view's position in this list is its ViewPager page
     * index, so the order must stay aligned with the three index constants.
     */
    private ArrayList<View> searchLocalMusicViewList;

    private LocalMusicAdapter searchLocalMusicAdapter;
    private LocalFolderAdapter searchLocalSingerFolderAdapter;
    private LocalFolderAdapter searchLocalAlbumFolderAdapter;

    /**
     * Backing lists given to the adapters in initData; they are only cleared and refilled in
     * place, never reassigned, so the adapters keep working on the same list objects.
     */
    private ArrayList<TelreNixMusic> searchLocalMusicList;
    private ArrayList<LocalFolder> searchLocalMusicSingerList;
    private ArrayList<LocalFolder> searchLocalMusicAlbumList;
    private BasePagerAdapter searchLocalMusicPageAdapter;

    private TelreNixViewPager searchLocalMusicViewPager;

    /**
     * Index of the page shown; it also picks which adapter the multiple-choose, delete, collect
     * and select-all actions address, and which entry of categoryTextGroup and
     * divideLineLayoutGroup is changed.
     */
    private int currentPageIndex;
    /**
     * Per-page flags meaning the current search text has already been applied to that page;
     * onTextChanged resets all three, and getSearchResult sets one just before it fills its page.
     */
    private boolean searchedLocalMusic = false;
    private boolean searchedSingerFolder = false;
    private boolean searchedAlbumFolder = false;
    /**
     * Page indices in ViewPager order; they also index categoryTextGroup and
     * divideLineLayoutGroup, and as final ints with constant values they can serve as switch case
     * labels.
     */
    private final int searchLocalMusicPageIndex = 0;
    private final int searchSingerFolderPageIndex = 1;
    private final int searchAlbumFolderPageIndex = 2;
    private LinearLayout searchLocalMusicDivideLineLayout;
    private LinearLayout searchSingerFolderDivideLineLayout;
    private LinearLayout searchAlbumFolderDivideLineLayout;

    private TextView titleView;
    private TextView multipleChooseText;
    private TextView songCategoryText;
    private TextView singerCategoryText;
    private TextView albumCategoryText;
    private TextView chosenMusicNumberText;
    private TextView cancelText;
    private TextView multipleDeleteText;
    private TextView multipleCollectText;
    /**
     * Built in initData in page order, so categoryTextGroup[i] and divideLineLayoutGroup[i] belong
     * to page i.
     */
    private TextView[] categoryTextGroup;
    private LinearLayout[] divideLineLayoutGroup;

    private EditText searchContentEditText;

    private ImageView backImage;
    private ImageView switchOperateFrameImage;
    private ImageView multipleChooseImage;
    private ImageView checkboxImage;
    private ImageView searchIconImage;
    private ImageView clearSearchImage;
    private ImageView multipleDeleteImage;
    private ImageView multipleCollectImage;

    private RelativeLayout titleLayout;
    private RelativeLayout backLayout;
    private RelativeLayout switchOperateFrameLayout;
    private RelativeLayout searchBarLayout;
    private RelativeLayout operateLayout;
    private RelativeLayout multipleChooseLayout;
    private RelativeLayout checkboxLayout;
    private RelativeLayout multipleChooseControlLayout;
    private RelativeLayout cancelLayout;

    private LinearLayout searchLocalMusicCategoryLayout;
    private LinearLayout multipleOperationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_search_local_music);
    }

    @Override
    protected void bindView() {
        // The list views and divider lines are looked up on each inflated page rather than through
        // the activity's findViewById, because those pages have no parent yet and are not in the
        // activity's view tree.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        searchLocalMusicView = layoutInflater.inflate(R.layout.view_local_music, null);
        searchSingerFolderView = layoutInflater.inflate(R.layout.view_local_singer_folder, null);
        searchAlbumFolderView = layoutInflater.inflate(R.layout.view_local_album_folder, null);

        searchLocalMusicViewPager = (TelreNixViewPager) findViewById(R.id.searchLocalMusicViewPager);

        titleView = (TextView) findViewById(R.id.titleView);
        multipleChooseText = (TextView) findViewById(R.id.multipleChooseText);
        songCategoryText = (TextView) findViewById(R.id.songCategoryText);
        singerCategoryText = (TextView) findViewById(R.id.singerCategoryText);
        albumCategoryText = (TextView) findViewById(R.id.albumCategoryText);
        chosenMusicNumberText = (TextView) findViewById(R.id.chosenMusicNumberText);
        cancelText = (TextView) findViewById(R.id.cancelText);
        multipleDeleteText = (TextView) findViewById(R.id.multipleDeleteText);
        multipleCollectText = (TextView) findViewById(R.id.multipleCollectText);

        searchContentEditText = (EditText) findViewById(R.id.searchContentEditText);

        backImage = (ImageView) findViewById(R.id.backImage);
        switchOperateFrameImage = (ImageView) findViewById(R.id.switchOperateFrameImage);
        multipleChooseImage = (ImageView) findViewById(R.id.multipleChooseImage);
        checkboxImage = (ImageView) findViewById(R.id.checkboxImage);
        searchIconImage = (ImageView) findViewById(R.id.searchIconImage);
        clearSearchImage = (ImageView) findViewById(R.id.clearSearchImage);
        multipleDeleteImage = (ImageView) findViewById(R.id.multipleDeleteImage);
        multipleCollectImage = (ImageView) findViewById(R.id.multipleCollectImage);

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        switchOperateFrameLayout = (RelativeLayout) findViewById(R.id.switchOperateFrameLayout);
        searchBarLayout = (RelativeLayout) findViewById(R.id.searchBarLayout);
        operateLayout = (RelativeLayout) findViewById(R.id.operateLayout);
        multipleChooseLayout = (RelativeLayout) findViewById(R.id.multipleChooseLayout);
        checkboxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
        multipleChooseControlLayout = (RelativeLayout) findViewById(R.id.multipleChooseControlLayout);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);

        searchLocalMusicCategoryLayout = (LinearLayout) findViewById(R.id.searchLocalMusicCategoryLayout);
        multipleOperationLayout = (LinearLayout) findViewById(R.id.multipleOperationLayout);

        searchLocalMusicListView = (ListView) searchLocalMusicView.findViewById(R.id.localMusicListView);
        searchSingerFolderListView = (ListView) searchSingerFolderView.findViewById(R.id.localSingerFolderListView);
        searchAlbumFolderListView = (ListView) searchAlbumFolderView.findViewById(R.id.localAlbumFolderListView);

        searchLocalMusicDivideLineLayout = (LinearLayout) searchLocalMusicView.findViewById(R.id.localMusicDivideLineLayout);
        searchSingerFolderDivideLineLayout = (LinearLayout) searchSingerFolderView.findViewById(R.id.singerFolderDivideLineLayout);
        searchAlbumFolderDivideLineLayout = (LinearLayout) searchAlbumFolderView.findViewById(R.id.albumFolderDivideLineLayout);
    }

    @Override
    protected void initView() {

        // Title
        titleLayout.getLayoutParams().width = width;
        // Sizes are fractions of the inherited width and height fields; on a 1080 by 1920 screen
        // the title bar is (int)(1920 * 0.072) = 138 pixels tall, the cast truncating 138.24.
        titleLayout.getLayoutParams().height = (int) (height * 0.072);

        // Back button
        backLayout.getLayoutParams().width = (int) (width * 0.16);
        backImage.getLayoutParams().width = (int) (width * 0.09);
        // Icons are made square by copying the computed width into the height; with width 1080 the
        // back icon is (int)(1080 * 0.09) = 97 by 97.
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;

        // Switch operate frame button
        switchOperateFrameLayout.getLayoutParams().width = (int) (width * 0.2);
        switchOperateFrameImage.getLayoutParams().width = (int) (width * 0.064);
        switchOperateFrameImage.getLayoutParams().height = switchOperateFrameImage.getLayoutParams().width;

        // Choose all button
        checkboxLayout.getLayoutParams().width = (int) (width * 0.135);
        checkboxImage.getLayoutParams().width = (int) (width * 0.0675);
        checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;

        // Multiple choose button
        multipleChooseLayout.getLayoutParams().width = (int) (width * 0.36);
        // The multiple-choose button is sized from both axes; with 1080 by 1920 it is (int)(1080 *
        // 0.36) = 388 wide and (int)(1920 * 0.075) = 144 tall.
        multipleChooseLayout.getLayoutParams().height = (int) (height * 0.075);
        multipleChooseImage.getLayoutParams().width = (int) (width * 0.06);
        multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
        multipleChooseText.getLayoutParams().width = (int) (width * 0.21);

        // Search bar
        searchBarLayout.getLayoutParams().width = (int) (width * 0.9);
        // The search bar's vertical margins below are equal, taken from the height; with height
        // 1920 each is (int)(1920 * 0.02) = 38.
        searchBarLayout.getLayoutParams().height = (int) (height * 0.072);
        ((RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams()).topMargin = (int) (height * 0.02);
        ((RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams()).topMargin;

        // Search icon
        searchIconImage.getLayoutParams().width = (int) (width * 0.08);
        searchIconImage.getLayoutParams().height = searchIconImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) searchIconImage.getLayoutParams()).leftMargin = (int) (width * 0.036);
        ((RelativeLayout.LayoutParams) searchIconImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) searchIconImage.getLayoutParams()).leftMargin;

        // Clear search button
        clearSearchImage.getLayoutParams().width = (int) (height * 0.03);
        // Mirrors the clear button's side, which the line above takes from the screen height
        // rather than the width: (int)(1920 * 0.03) = 57 on a screen 1920 pixels tall.
        clearSearchImage.getLayoutParams().height = clearSearchImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) clearSearchImage.getLayoutParams()).leftMargin = (int) (width * 0.03);
        ((RelativeLayout.LayoutParams) clearSearchImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) clearSearchImage.getLayoutParams()).leftMargin;

        // Multiple choose control layout
        multipleChooseControlLayout.getLayoutParams().height = (int) (height * 0.075);

        // Cancel button
        cancelLayout.getLayoutParams().width = (int) (width * 0.16);

        // Category bar
        searchLocalMusicCategoryLayout.getLayoutParams().width = width;
        // The category bar spans the full width; with height 1920 it is (int)(1920 * 0.064) = 122
        // tall.
        searchLocalMusicCategoryLayout.getLayoutParams().height = (int) (height * 0.064);

        // Multiple operation layout
        multipleOperationLayout.getLayoutParams().height = multipleChooseControlLayout.getLayoutParams().height;

        // Multiple delete and collect buttons
        multipleDeleteImage.getLayoutParams().width = (int) (width * 0.072);
        multipleDeleteImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        // The collect icon reuses the delete icon's side so the two bottom buttons match; with
        // width 1080 both are (int)(1080 * 0.072) = 77 square.
        multipleCollectImage.getLayoutParams().width = multipleDeleteImage.getLayoutParams().width;
        multipleCollectImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin = (int) (width * 0.01);
        ((RelativeLayout.LayoutParams) multipleCollectText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin;

        // Text
        titleView.setTextSize(20);
        // Text sizes are passed without a unit, so TextView treats them as scaled pixels.
        multipleChooseText.setTextSize(15);
        songCategoryText.setTextSize(13.5f);
        singerCategoryText.setTextSize(13.5f);
        albumCategoryText.setTextSize(13.5f);
        chosenMusicNumberText.setTextSize(16.5f);
        cancelText.setTextSize(15);
        multipleCollectText.setTextSize(16.5f);
        multipleDeleteText.setTextSize(16.5f);

    }

    @Override
    protected void initData() {
        // activityId is set before the folder adapters are created because both receive it in
        // their constructors.
        activityId = 125;

        titleView.setText(R.string.search_local_music);

        switchOperateFrameLayout.setVisibility(View.VISIBLE);

        // Starts on the songs page, index 0, which is the ViewPager's first item.
        currentPageIndex = searchLocalMusicPageIndex;

        categoryTextGroup = new TextView[]{songCategoryText, singerCategoryText, albumCategoryText};

        divideLineLayoutGroup = new LinearLayout[]{searchLocalMusicDivideLineLayout, searchSingerFolderDivideLineLayout, searchAlbumFolderDivideLineLayout};

        // The shared song result list is emptied on creation because onResume copies it into the
        // song page; without this, results left from an earlier search would appear before
        // anything is typed.
        Variable.playingSearchLocalMusicList.clear();
        searchLocalMusicList = new ArrayList<>();
        searchLocalMusicSingerList = new ArrayList<>();
        searchLocalMusicAlbumList = new ArrayList<>();
        // The two folder adapters are the same class and differ only in the list they are given;
        // the song adapter is tagged with the SearchLocalMusic music type.
        searchLocalMusicAdapter = new LocalMusicAdapter(this, searchLocalMusicList, MusicData.TelreNixMusicType.SearchLocalMusic);
        searchLocalSingerFolderAdapter = new LocalFolderAdapter(this, searchLocalMusicSingerList, activityId);
        searchLocalAlbumFolderAdapter = new LocalFolderAdapter(this, searchLocalMusicAlbumList, activityId);

        searchLocalMusicListView.setAdapter(searchLocalMusicAdapter);
        searchSingerFolderListView.setAdapter(searchLocalSingerFolderAdapter);
        searchAlbumFolderListView.setAdapter(searchLocalAlbumFolderAdapter);

        clearSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting an empty text goes through onTextChanged like any other edit, which
                // empties every page and hides this button again.
                searchContentEditText.setText("");
            }
        });

        searchLocalMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each page forwards the tapped position to its own adapter's chooseItem.
                searchLocalMusicAdapter.chooseItem(position);
            }
        });

        searchSingerFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchLocalSingerFolderAdapter.chooseItem(position);
            }
        });

        searchAlbumFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchLocalAlbumFolderAdapter.chooseItem(position);
            }
        });

        searchContentEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty text leaves haveSearchText false, so after the clearing below
                // getSearchResult does nothing and all three pages stay empty.
                boolean haveSearchText = false;
                String searchContentText = charSequence.toString();
                if (charSequence.length() > 0) {
                    haveSearchText = true;
                    clearSearchImage.setVisibility(View.VISIBLE);
                } else {
                    clearSearchImage.setVisibility(View.GONE);
                }

                // Any change, even of one character, invalidates the results on all pages: the
                // flags are reset so each page searches again when it is next shown, and clearAll
                // drops the adapters' chosen items, as it does when chooseAll undoes select-all.
                searchedLocalMusic = false;
                searchedSingerFolder = false;
                searchedAlbumFolder = false;
                Variable.playingSearchLocalMusicList.clear();
                searchLocalMusicList.clear();
                searchLocalMusicSingerList.clear();
                searchLocalMusicAlbumList.clear();
                searchLocalMusicAdapter.clearAll();
                searchLocalSingerFolderAdapter.clearAll();
                searchLocalAlbumFolderAdapter.clearAll();
                // Only the visible page is searched now; for example, typing "ab" on the singers
                // page fills the singers page, and the songs page is searched when the user swipes
                // to it.
                getSearchResult(haveSearchText, searchContentText);
            }
        });

        // The insertion order fixes the page indices: 0 songs, 1 singers, 2 albums.
        searchLocalMusicViewList = new ArrayList<>();
        searchLocalMusicViewList.add(searchLocalMusicView);
        searchLocalMusicViewList.add(searchSingerFolderView);
        searchLocalMusicViewList.add(searchAlbumFolderView);

        searchLocalMusicPageAdapter = new BasePagerAdapter(searchLocalMusicViewList);
        searchLocalMusicViewPager.setAdapter(searchLocalMusicPageAdapter);
        searchLocalMusicViewPager.setOnPageChangeListener(new BaseOnPageChangeListener() {
            @Override
            public void onPageSelected(int pageIndex) {
                // The old page's category text is greyed while currentPageIndex still holds the
                // old index; doing this after the assignment below would grey the new page and
                // leave the old one coloured.
                categoryTextGroup[currentPageIndex].setTextColor(getResources().getColor(R.color.normal_text_gray));
                categoryTextGroup[pageIndex].setTextColor(getResources().getColor(R.color.theme));
                currentPageIndex = pageIndex;
                // Runs the new page's search lazily; getSearchResult does no work if that page was
                // already searched for this text.
                String searchContentText = searchContentEditText.getText().toString();
                getSearchResult(searchContentText.length() > 0, searchContentText);
            }
        });
    }

    @Override
    protected void onResume() {
        // Rebuilds the song page from the shared list every time the screen comes back, so song
        // results changed while it was hidden are shown; the folder pages are only redrawn.
        super.onResume();
        reloadSearchLocalMusic();
        instance = this;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multiple-choose mode, then closes the operate menu, and finishes
        // through the default handling only when neither is visible.
        if (multipleChooseControlLayout.getVisibility() == View.VISIBLE) {
            finishMultipleChoose();
        } else if (operateLayout.getVisibility() == View.VISIBLE) {
            operateLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void releaseMemory() {
        // Drops the static reference so getInstance stops returning this activity, and empties the
        // three local lists; the shared song list is left as it is until initData clears it on the
        // next creation.
        super.releaseMemory();
        instance = null;
        searchLocalMusicList.clear();
        searchLocalMusicSingerList.clear();
        searchLocalMusicAlbumList.clear();
    }

    @Override
    public void hideSoftInput() {
        CommonFunction.hideSoftInputFromWindow(searchContentEditText);
    }

    public static SearchLocalMusicActivity getInstance() {
        // Returns null unless this activity has been resumed and not yet released.
        return instance;
    }

    private void updateSearchLocalMusic() {
        // Redraws all three pages without touching their lists.
        searchLocalMusicAdapter.notifyDataSetChanged();
        searchLocalSingerFolderAdapter.notifyDataSetChanged();
        searchLocalAlbumFolderAdapter.notifyDataSetChanged();
    }

    private void reloadSearchLocalMusic() {
        searchLocalMusicList.clear();
        // Only the song list is refilled, from Variable.playingSearchLocalMusicList; the singer
        // and album lists have no shared copy and are just redrawn.
        searchLocalMusicList.addAll(Variable.playingSearchLocalMusicList);
        searchLocalMusicAdapter.notifyDataSetChanged();
        searchLocalSingerFolderAdapter.notifyDataSetChanged();
        searchLocalAlbumFolderAdapter.notifyDataSetChanged();
    }

    public void switchPage(View v) {
        // Maps a category tab's view id to a page index; views with any other id are ignored.
        switch (v.getId()) {
            case R.id.sortBySong:
                switchPage(searchLocalMusicPageIndex);
                break;
            case R.id.sortBySinger:
                switchPage(searchSingerFolderPageIndex);
                break;
            case R.id.sortByAlbum:
                switchPage(searchAlbumFolderPageIndex);
                break;
            default:
                break;
        }
    }

    public void switchPage(int pageIndex) {
        // Does nothing for the page already shown; otherwise the page change listener set in
        // initData updates the colours, currentPageIndex and the search.
        if (currentPageIndex != pageIndex) {
            searchLocalMusicViewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * Fills only the current page, and only once per search text because of the searched flags.
     * For example, with text "ab" and the songs page shown, searchedLocalMusic is false, so it
     * becomes true and the results load. A later swipe away and back calls this again, finds the
     * flag set and keeps the list. When haveSearchText is false nothing runs.
     */
    private void getSearchResult(boolean haveSearchText, String searchContentText) {
        if (haveSearchText) {
            switch (currentPageIndex) {
                case searchLocalMusicPageIndex:
                    if (!searchedLocalMusic) {
                        // The flag is set before the search, so a repeated call for the same text
                        // is skipped.
                        searchedLocalMusic = true;
                        // Song results go into the shared Variable list first.
                        // reloadSearchLocalMusic rebuilds the page from that list on resume and on
                        // UpdateBehaviorVoicePlayState.
                        TelreNixMusic.SearchMusic(searchContentText, Variable.playingSearchLocalMusicList);
                        searchLocalMusicList.clear();
                        searchLocalMusicList.addAll(Variable.playingSearchLocalMusicList);
                        // While the select-all checkbox is on, the fresh results are all chosen.
                        if (checkboxImage.isSelected()) {
                            searchLocalMusicAdapter.chooseAll();
                        } else {
                            searchLocalMusicAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case searchSingerFolderPageIndex:
                    if (!searchedSingerFolder) {
                        searchedSingerFolder = true;
                        searchLocalMusicSingerList.clear();
                        // The singer search result is copied into the existing backing list,
                        // because the adapter holds that list and would not see a new one.
                        searchLocalMusicSingerList.addAll(LocalFolder.SearchLocalArtistFolder(searchContentText));
                        if (checkboxImage.isSelected()) {
                            searchLocalSingerFolderAdapter.chooseAll();
                        } else {
                            searchLocalSingerFolderAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case searchAlbumFolderPageIndex:
                    if (!searchedAlbumFolder) {
                        searchedAlbumFolder = true;
                        searchLocalMusicAlbumList.clear();
                        // Album folders follow the same pattern as singers but use
                        // SearchLocalAlbumFolder.
                        searchLocalMusicAlbumList.addAll(LocalFolder.SearchLocalAlbumFolder(searchContentText));
                        if (checkboxImage.isSelected()) {
                            searchLocalAlbumFolderAdapter.chooseAll();
                        } else {
                            searchLocalAlbumFolderAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    public void delete(View v) {
        // Deletes the chosen items of the visible page's adapter only, then unticks the select-all
        // checkbox; multiple-choose mode itself stays on.
        switch (currentPageIndex) {
            case searchLocalMusicPageIndex:
                searchLocalMusicAdapter.delete();
                break;
            case searchSingerFolderPageIndex:
                searchLocalSingerFolderAdapter.delete();
                break;
            case searchAlbumFolderPageIndex:
                searchLocalAlbumFolderAdapter.delete();
                break;
        }
        cancelCheck();
    }

    public void collect(View v) {
        // Collects through the visible page's adapter like delete does, then also unticks
        // select-all while leaving the mode on.
        switch (currentPageIndex) {
            case searchLocalMusicPageIndex:
                searchLocalMusicAdapter.collect();
                break;
            case searchSingerFolderPageIndex:
                searchLocalSingerFolderAdapter.collect();
                break;
            case searchAlbumFolderPageIndex:
                searchLocalAlbumFolderAdapter.collect();
                break;
        }
        cancelCheck();
    }

    @Override
    public void switchOperateFrameState(View v) {
        // Toggles the operate menu between VISIBLE and GONE; an INVISIBLE menu counts as not GONE
        // and is set to GONE.
        if (operateLayout.getVisibility() == View.GONE) {
            operateLayout.setVisibility(View.VISIBLE);
        } else {
            operateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void multipleChoose(View v) {
        // The operate menu is always closed first; the rest toggles the mode, entering if the
        // control bar is not visible and otherwise leaving through finishMultipleChoose.
        operateLayout.setVisibility(View.GONE);
        if (multipleChooseControlLayout.getVisibility() != View.VISIBLE) {
            // On entering, the selection bars are shown, the category bar is hidden and the
            // current page's adapter is switched into check mode.
            multipleChooseControlLayout.setVisibility(View.VISIBLE);
            multipleOperationLayout.setVisibility(View.VISIBLE);
            searchLocalMusicCategoryLayout.setVisibility(View.GONE);
            switch (currentPageIndex) {
                case searchLocalMusicPageIndex:
                    searchLocalMusicAdapter.check();
                    break;
                case searchSingerFolderPageIndex:
                    searchLocalSingerFolderAdapter.check();
                    break;
                case searchAlbumFolderPageIndex:
                    searchLocalAlbumFolderAdapter.check();
                    break;
            }
            divideLineLayoutGroup[currentPageIndex].setVisibility(View.GONE);
            // Paging is frozen because only the current page's adapter was put into check mode,
            // and finishMultipleChoose disables check on currentPageIndex, so the index must not
            // change in between.
            searchLocalMusicViewPager.stopScroll();
            // The chosen count restarts at 0 each time the mode is entered.
            updateMultipleChosenNumber(0);
        } else {
            finishMultipleChoose();
        }
    }

    @Override
    public void finishMultipleChoose() {
        // Reverses entering: it unticks select-all, brings back the category bar and divider,
        // disables check on the same adapter and lets the pager scroll again.
        cancelCheck();
        multipleChooseControlLayout.setVisibility(View.GONE);
        multipleOperationLayout.setVisibility(View.GONE);
        searchLocalMusicCategoryLayout.setVisibility(View.VISIBLE);
        switch (currentPageIndex) {
            case searchLocalMusicPageIndex:
                searchLocalMusicAdapter.disableCheck();
                break;
            case searchSingerFolderPageIndex:
                searchLocalSingerFolderAdapter.disableCheck();
                break;
            case searchAlbumFolderPageIndex:
                searchLocalAlbumFolderAdapter.disableCheck();
                break;
        }
        divideLineLayoutGroup[currentPageIndex].setVisibility(View.VISIBLE);
        searchLocalMusicViewPager.startScroll();
    }

    @Override
    public void chooseAll(View v) {
        // The checkbox state decides the direction: when it is ticked, every choice on the visible
        // page is cleared and the box is unticked; otherwise everything is chosen and the box is
        // ticked.
        if (isCheck()) {
            switch (currentPageIndex) {
                case searchLocalMusicPageIndex:
                    searchLocalMusicAdapter.clearAll();
                    break;
                case searchSingerFolderPageIndex:
                    searchLocalSingerFolderAdapter.clearAll();
                    break;
                case searchAlbumFolderPageIndex:
                    searchLocalAlbumFolderAdapter.clearAll();
                    break;
            }
            cancelCheck();
        } else {
            switch (currentPageIndex) {
                case searchLocalMusicPageIndex:
                    searchLocalMusicAdapter.chooseAll();
                    break;
                case searchSingerFolderPageIndex:
                    searchLocalSingerFolderAdapter.chooseAll();
                    break;
                case searchAlbumFolderPageIndex:
                    searchLocalAlbumFolderAdapter.chooseAll();
                    break;
            }
            check();
        }
    }

    @Override
    public void cancel(View v) {
        finishMultipleChoose();
    }

    @Override
    public boolean isCheck() {
        // The select-all state lives only in checkboxImage's selected flag; getSearchResult reads
        // it too, to choose new results automatically.
        return checkboxImage.isSelected();
    }

    @Override
    public void check() {
        checkboxImage.setSelected(true);
    }

    @Override
    public void cancelCheck() {
        checkboxImage.setSelected(false);
    }

    @Override
    public void updateMultipleChosenNumber(int chosenNumber) {
        // The label counts songs on the songs page and generic items on the folder pages; a count
        // of 3 reads 已选3首 on the songs page and 已选3个 elsewhere.
        switch (currentPageIndex) {
            case searchLocalMusicPageIndex:
                chosenMusicNumberText.setText("已选" + chosenNumber + "首");
                break;
            default:
                chosenMusicNumberText.setText("已选" + chosenNumber + "个");
                break;
        }
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Dispatches a NotifyUIOperateType to the matching refresh; any other type is ignored.
        switch (notifyUIOperateType) {
            case NotifyUIOperateType.UpdateMusicCollectState:
                // UpdateMusicCollectState only redraws the three pages from their current lists.
                // UpdateBehaviorVoicePlayState refills the song list from the shared Variable list
                // first.
                updateSearchLocalMusic();
                break;
            case NotifyUIOperateType.UpdateBehaviorVoicePlayState:
                reloadSearchLocalMusic();
                break;
            case NotifyUIOperateType.UpdateMultipleChosenNumber:
                // The chosen count arrives in extraData under the key "ExtraData". extraData
                // must be non-null for this type, or getInt throws.
                updateMultipleChosenNumber(extraData.getInt("ExtraData"));
                break;
            default:
                break;
        }
    }
}
