/*
 * Runs an online music search screen. A keyword that is typed, tapped as a hot word or sent by the
 * begin button goes through search, which hides the hot-word and history panels, saves the keyword
 * to history, shows loading and requests page 0 from RecommendMusicHelper. Answers arrive through
 * beginUIOperate, which drops answers for an older keyword and copies the shared
 * Variable.searchOnlineMusicList into the result adapter; pulling the list up requests the next
 * page. Whether the history list is visible serves as the mode flag that many methods test. With
 * the FromGenerateBehavior extra, a tapped result is returned through Variable.behaviorMusic with
 * RESULT_OK.
 */
package com.telrenix.Control.Music.WebSearch;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Control.Music.ImageMusicAdapter;
import com.telrenix.Model.Helper.RecommendMusicHelper;
import com.telrenix.Model.HotWord;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.SearchHistory;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.SearchInterface;
import com.telrenix.Tool.Response.Data.Analysis.HotWordData;

import java.util.ArrayList;

/**
 * Implements SearchInterface so that the hot-word buttons and history adapter can start a search,
 * and EmptyStateInterface for the loading, empty and network-error overlays shown over the result
 * list.
 */
public class SearchMusicActivity extends BaseMusicActivity implements EmptyStateInterface, SearchInterface {

    /* Local Variable */
    private int searchPageIndex;
    /**
     * Read cursor into musicHotWordArray that is shared across the generated rows; each row starts
     * at the first word the previous row left unconsumed.
     */
    private int hotWordArrayIndex;
    /**
     * Sizes computed once in initView from the screen size and reused each time hot-word rows and
     * buttons are rebuilt.
     */
    private int searchHotWordRowLayoutHeight;
    private int hotWordButtonHeight;
    /**
     * Width of the hot-word container; button widths are measured in twentieths of it, so a row's
     * 20-unit budget equals this width.
     */
    private int searchHotWordContainerLayoutWidth;
    /**
     * Set from the intent extra. When true, the screen acts as a picker: no hot words, history or
     * convenient player, and a tap returns the chosen song.
     */
    private boolean fromGenerateBehavior;
    /**
     * The last keyword submitted. Responses carrying any other SearchContent are ignored, and
     * paging requests reuse it.
     */
    private String searchContent;
    private ArrayList<TelreNixMusic> searchMusicList;
    private ArrayList<SearchHistory> searchHistoryList;
    /**
     * Private copy of the global hot-word array, so the rows are built from a stable snapshot.
     */
    private HotWordData[] musicHotWordArray;
    private AnimationDrawable loadingAnimationDrawable;
    private ImageMusicAdapter searchMusicAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;

    /* Parent ViewGroup Component */
    private RelativeLayout searchLayout;
    private RelativeLayout searchHotWordLayout;
    private RelativeLayout searchHotWordContainerLayout;
    private RelativeLayout searchHotWordTitleLayout;
    private RelativeLayout searchHistoryTitleLayout;
    private RelativeLayout searchHistoryLayout;
    private RelativeLayout emptyStateLayout;
    private RelativeLayout emptySearchHistoryLayout;
    private LinearLayout hotWordContainerLayout;

    /* ListView */
    private ListView searchHistoryListView;
    private PullToRefreshListView searchResultListView;

    /* Button */
    private Button cancelButton;
    private Button beginSearchButton;

    /* View Component */
    private TextView searchHotWordText;
    private TextView searchHistoryText;
    private TextView searchHistoryHintText;
    private TextView emptyStateText;
    private TextView emptyStateHintText;
    private EditText searchContentEditText;
    private ImageView searchImage;
    private ImageView clearSearchImage;
    private ImageView searchHotWordLabelImage;
    private ImageView searchHistoryTitleLabelImage;
    private ImageView emptySearchHistoryImage;
    private ImageView emptyStateImage;
    private ImageView pageLoadingImage;

    /* Control Flag */
    public final static int GetHotWordSuccess = 0;
    public final static int GetHotWordFail = 1;
    public final static int SearchMusicSuccess = 2;
    public final static int SearchMusicFail = 3;

    /* Static Constant Variable */
    private final static int MaxHotWordRowNumber = 3;

    /**
     * Set in onResume and cleared in releaseMemory, so getInstance returns null before the first
     * resume and after release.
     */
    private static SearchMusicActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.activityAnimationType = ActivityAnimationData.Fade;
        // Asks for the soft keyboard to be shown when the window opens, so the user can type right
        // away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.init(R.layout.activity_search_music);
    }

    /**
     * Public entry that re-shows the convenient player, which initData may have hidden while
     * nothing was playing.
     */
    public void showPlaying() {
        showConvenientPlayer();
    }

    @Override
    protected void bindView() {

        /* Bind TextView */
        this.searchHotWordText = (TextView) findViewById(R.id.searchHotWordText);
        this.searchHistoryText = (TextView) findViewById(R.id.searchHistoryText);
        this.searchHistoryHintText = (TextView) findViewById(R.id.searchHistoryHintText);
        this.emptyStateText = (TextView) findViewById(R.id.emptyStateText);
        this.emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);
        this.searchContentEditText = (EditText) findViewById(R.id.searchContentEditText);

        /* Bind ImageView */
        this.searchImage = (ImageView) findViewById(R.id.searchImage);
        this.clearSearchImage = (ImageView) findViewById(R.id.clearSearchImage);
        this.searchHotWordLabelImage = (ImageView) findViewById(R.id.searchHotWordLabelImage);
        this.searchHistoryTitleLabelImage = (ImageView) findViewById(R.id.searchHistoryTitleLabelImage);
        this.emptySearchHistoryImage = (ImageView) findViewById(R.id.emptySearchHistoryImage);
        this.emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);
        this.pageLoadingImage = (ImageView) findViewById(R.id.pageLoadingImage);

        /* Bind ViewGroup Component */
        this.searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        this.searchHotWordLayout = (RelativeLayout) findViewById(R.id.searchHotWordLayout);
        this.searchHotWordContainerLayout = (RelativeLayout) findViewById(R.id.searchHotWordContainerLayout);
        this.searchHotWordTitleLayout = (RelativeLayout) findViewById(R.id.searchHotWordTitleLayout);
        this.searchHistoryLayout = (RelativeLayout) findViewById(R.id.searchHistoryLayout);
        this.searchHistoryTitleLayout = (RelativeLayout) findViewById(R.id.searchHistoryTitleLayout);
        this.emptySearchHistoryLayout = (RelativeLayout) findViewById(R.id.emptySearchHistoryLayout);
        this.emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);
        this.hotWordContainerLayout = (LinearLayout) findViewById(R.id.hotWordContainerLayout);

        /* Bind ListView */
        this.searchHistoryListView = (ListView) findViewById(R.id.searchHistoryListView);
        this.searchResultListView = (PullToRefreshListView) findViewById(R.id.searchResultListView);

        /* Bind Button */
        this.cancelButton = (Button) findViewById(R.id.cancelButton);
        this.beginSearchButton = (Button) findViewById(R.id.beginSearchButton);
    }

    @Override
    protected void initView() {

        // All sizes are fractions of the screen. For example, with height 1920 the title bar is
        // 138 px (1920*0.072 = 138.24), the search icon is 103 px (138*0.75 = 103.5), and a
        // hot-word row is 144 px.
        int generalMargin = (int) (height * 0.01F);
        int imageSize = (int) (height * 0.05F);
        int titleLabelLayoutSize = (int) (height * 0.08F);
        int titleLayoutHeight = (int) (height * 0.072F);
        int loadingImageSize = (int) (height * 0.15F);
        this.searchHotWordRowLayoutHeight = (int) (height * 0.075);
        this.hotWordButtonHeight = (int) (height * 0.06);
        // With width 1080 this is 972 px. generateHotWordButton divides this value, so it must be
        // set before hot words are generated in initData.
        this.searchHotWordContainerLayoutWidth = (int) (width * 0.9);

        /* Dynamic Layout */
        this.searchLayout.getLayoutParams().height = titleLayoutHeight;
        this.searchImage.getLayoutParams().width = (int) (titleLayoutHeight * 0.75);
        // Height is copied from the just-computed width to keep the icon square; the same pattern
        // is used for the other square images below.
        this.searchImage.getLayoutParams().height = this.searchImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) this.searchImage.getLayoutParams()).leftMargin = (int) (width * 0.06);
        ((RelativeLayout.LayoutParams) this.searchImage.getLayoutParams()).rightMargin = (int) (width * 0.03);
        this.cancelButton.getLayoutParams().width = (int) (width * 0.18F);
        this.cancelButton.getLayoutParams().height = titleLayoutHeight;
        this.searchContentEditText.getLayoutParams().height = (int) (titleLayoutHeight * 0.8);
        this.clearSearchImage.getLayoutParams().width = (int) (height * 0.04F);
        this.clearSearchImage.getLayoutParams().height = this.clearSearchImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) this.searchHotWordLayout.getLayoutParams()).topMargin = (int) (height * 0.01);
        ((RelativeLayout.LayoutParams) this.searchHotWordLayout.getLayoutParams()).bottomMargin = (int) (height * 0.01);
        this.searchHotWordTitleLayout.getLayoutParams().height = titleLabelLayoutSize;
        this.searchHotWordLabelImage.getLayoutParams().width = imageSize;
        this.searchHotWordLabelImage.getLayoutParams().height = this.searchHotWordLabelImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) this.searchHotWordLabelImage.getLayoutParams()).leftMargin = generalMargin;
        this.searchHotWordContainerLayout.getLayoutParams().width = this.searchHotWordContainerLayoutWidth;
        this.searchHistoryTitleLayout.getLayoutParams().height = titleLabelLayoutSize;
        this.searchHistoryTitleLabelImage.getLayoutParams().width = imageSize;
        this.searchHistoryTitleLabelImage.getLayoutParams().height = this.searchHistoryTitleLabelImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) this.searchHistoryTitleLabelImage.getLayoutParams()).leftMargin = generalMargin;
        this.emptySearchHistoryLayout.getLayoutParams().width = (int) (width * 0.16);
        this.emptySearchHistoryImage.getLayoutParams().width = (int) (height * 0.036);
        this.emptySearchHistoryImage.getLayoutParams().height = this.emptySearchHistoryImage.getLayoutParams().width;
        this.searchHistoryHintText.getLayoutParams().height = (int) (height * 0.1);
        this.beginSearchButton.getLayoutParams().height = (int) (height * 0.1);
        // Offsets the empty-state overlay downward by 6% of the screen height, using setY rather
        // than a margin.
        this.emptyStateLayout.setY((int) (height * 0.06F));
        this.emptyStateImage.getLayoutParams().width = (int) (width * 0.575F);
        this.emptyStateImage.getLayoutParams().height = this.emptyStateImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) this.emptyStateHintText.getLayoutParams()).topMargin = (int) (height * 0.009F);
        this.pageLoadingImage.getLayoutParams().width = loadingImageSize;
        this.pageLoadingImage.getLayoutParams().height = loadingImageSize;

        this.searchContentEditText.setTextSize(16.0F);
        this.cancelButton.setTextSize(17.0F);
        this.searchHotWordText.setTextSize(16.0F);
        this.searchHistoryText.setTextSize(16.0F);
        this.searchHistoryHintText.setTextSize(17.5F);
        this.beginSearchButton.setTextSize(17.5F);
        this.emptyStateText.setTextSize(17.5F);
        this.emptyStateHintText.setTextSize(14.5F);
    }

    @Override
    protected void initData() {
        this.activityId = ActivityId.SearchMusic;
        this.searchPageIndex = 0;
        this.hotWordArrayIndex = 0;
        // Defaults to false, giving the normal search screen, when the caller sends no extra.
        this.fromGenerateBehavior = this.getIntent().getBooleanExtra("FromGenerateBehavior", false);
        this.searchContent = "";
        this.searchContentEditText.setHint(R.string.search_music_hint);
        this.cancelButton.setText(R.string.cancel);
        this.searchMusicList = new ArrayList<TelreNixMusic>();
        this.searchHistoryList = new ArrayList<SearchHistory>();
        this.searchHistoryAdapter = new SearchHistoryAdapter(this, this, this.searchHistoryList);
        this.searchMusicAdapter = new ImageMusicAdapter(this, this.searchMusicList, MusicData.TelreNixMusicType.SearchOnlineMusic);
        // In picker mode the result rows hide their extra-operations control, and the convenient
        // player is never initialised.
        if (this.fromGenerateBehavior) {
            this.searchMusicAdapter.hideMoreOperate();
        } else {
            this.initConvenientPlayer();
        }
        boolean playing = MusicFunction.isPlaying();
        if (!playing) {
            this.hideConvenientPlayer();
        }

        this.searchHistoryListView.setAdapter(this.searchHistoryAdapter);
        this.searchResultListView.setAdapter(this.searchMusicAdapter);
        this.searchContentEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The clear icon's visibility doubles as the state flag here, so the panels switch only on
        // the transition between empty and non-empty text, not on every keystroke. Emptying the
        // text also clears the result adapter.
        this.searchContentEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (CommonFunction.notEmpty(s.toString())) {
                    if (clearSearchImage.getVisibility() == View.INVISIBLE) {
                        clearSearchImage.setVisibility(View.VISIBLE);
                        beginSearchButton.setVisibility(View.VISIBLE);
                        searchHotWordLayout.setVisibility(View.GONE);
                        searchHistoryLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (clearSearchImage.getVisibility() == View.VISIBLE) {
                        clearSearchImage.setVisibility(View.INVISIBLE);
                        beginSearchButton.setVisibility(View.GONE);
                        searchMusicAdapter.clear();
                    }
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // The search IME action is consumed even when the text is empty, so an empty box simply
        // does nothing. Other actions return false and keep their default handling.
        this.searchContentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKeyword = searchContentEditText.getText().toString();
                        if (CommonFunction.notEmpty(searchKeyword)) {
                            search(searchKeyword);
                        }
                        return true;
                }
                return false;
            }
        });
        this.emptySearchHistoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptySearchHistory(v);
            }
        });
        this.clearSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchContent(v);
            }
        });
        // Pulling down does nothing. Pulling up pre-increments searchPageIndex and requests that
        // page; beginUIOperate steps the index back if the request fails, so the next pull retries
        // the same page (0 → 1 → fail → 0 → 1).
        this.searchResultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RecommendMusicHelper.SearchOnlineMusic(searchContent, ++searchPageIndex);
            }

        });
        // In picker mode the tapped song is placed in the global Variable.behaviorMusic for the
        // caller to read after RESULT_OK; otherwise the adapter handles the choice.
        this.searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fromGenerateBehavior) {
                    Variable.behaviorMusic = searchMusicList.get(position);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    searchMusicAdapter.chooseItem(position);
                }
            }
        });
        // No emptiness check is needed here because the text watcher shows this button only while
        // the box holds text.
        this.beginSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchContentEditText.getText().toString());
            }
        });

        // In normal mode the hot-word panel is built now, or a fetch is started if no words are
        // cached yet; GetHotWordSuccess later rebuilds it.
        if (this.fromGenerateBehavior) {
            this.searchHotWordLayout.setVisibility(View.GONE);
            this.searchHistoryLayout.setVisibility(View.GONE);
        } else {
            this.generateHotWordContainerLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes history on every return, so changes made while away show up, and redraws
        // results so their play state matches the player.
        this.reloadShareHistory();
        this.updateSearchMusic();
        instance = this;
    }

    @Override
    public void releaseMemory() {
        instance = null;
        super.releaseMemory();
    }

    public static SearchMusicActivity getInstance() {
        return instance;
    }

    /* Generate Hot Word Layout Method */
    private synchronized void generateHotWordContainerLayout() {
        if (Variable.musicHotWordArray == null || Variable.musicHotWordArray.length == 0) {
            HotWord.GetHotWord();
            return;
        }
        // Array clone is a shallow copy: the HotWordData elements are shared, but a later
        // replacement of the global array cannot change the words mid-build.
        this.musicHotWordArray = Variable.musicHotWordArray.clone();
        if (this.hotWordContainerLayout.getChildCount() > 0) {
            this.hotWordArrayIndex = 0;
            this.hotWordContainerLayout.removeAllViews();
        }
        for (int rowLayoutIndex = 0; rowLayoutIndex < MaxHotWordRowNumber; ++rowLayoutIndex) {
            LinearLayout rowLayout = this.generateHotWordRowLayout();
            if (rowLayout == null) {
                return;
            }
            this.hotWordContainerLayout.addView(rowLayout);
        }
    }

    /* Each row takes words until their lengths, plus 2 per word, exceed 20 */
    private LinearLayout generateHotWordRowLayout() {
        int totalWordLength = 0;
        int hotArrayLength = this.musicHotWordArray.length;
        if (this.hotWordArrayIndex > hotArrayLength - 1) {
            return null;
        }
        LinearLayout hotWordRowLayout = new LinearLayout(this);
        LinearLayout.LayoutParams searchHotWordRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        searchHotWordRowLayoutParams.height = this.searchHotWordRowLayoutHeight;
        hotWordRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        hotWordRowLayout.setLayoutParams(searchHotWordRowLayoutParams);
        for (int i = this.hotWordArrayIndex; i < hotArrayLength; ++i) {
            // Reads through hotWordArrayIndex rather than i. The two advance together, so the
            // result is the same.
            String hotWordContent = this.musicHotWordArray[this.hotWordArrayIndex].getWord();
            totalWordLength += hotWordContent.length() + 2;
            if (totalWordLength > 20) {
                return hotWordRowLayout;
            }
            hotWordRowLayout.addView(generateHotWordButton(hotWordContent));
            ++this.hotWordArrayIndex;
        }
        return hotWordRowLayout;
    }

    private View generateHotWordButton(final String hotWordContent) {
        TextView hotWordButton = new TextView(this);
        // Margin is a thirtieth of the container width. Width is length*containerWidth/20 plus two
        // margins, and the right margin adds a third, so each word occupies (length+2)/20 of the
        // row; this matches the budget in generateHotWordRowLayout. For example, with a 972 px
        // container the margin is 32 and a 4-letter word is 194+64 = 258 px wide. Integer math
        // multiplies before dividing.
        int hotWordButtonMargin = this.searchHotWordContainerLayoutWidth * 2 / 60;
        LinearLayout.LayoutParams hotWordButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hotWordButtonLayoutParams.width = hotWordContent.length() * this.searchHotWordContainerLayoutWidth / 20 + hotWordButtonMargin * 2;
        hotWordButtonLayoutParams.height = this.hotWordButtonHeight;
        hotWordButtonLayoutParams.rightMargin = hotWordButtonMargin;
        hotWordButton.setLayoutParams(hotWordButtonLayoutParams);
        hotWordButton.setBackgroundResource(R.drawable.selector_search_hot_word);
        hotWordButton.setText(hotWordContent);
        hotWordButton.setTextSize(13.5F);
        hotWordButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
        hotWordButton.setGravity(Gravity.CENTER);
        hotWordButton.setSingleLine(true);
        hotWordButton.setEllipsize(TextUtils.TruncateAt.END);
        hotWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(hotWordContent);
            }
        });
        return hotWordButton;
    }

    /**
     * Acts only in history mode: it copies the user's stored history into the adapter's list and
     * shows either the "no history" hint or the title bar, depending on emptiness. In results mode
     * it only hides the hint.
     */
    private void reloadShareHistory() {
        if (this.searchHistoryListView.getVisibility() == View.VISIBLE) {
            this.searchHistoryList.clear();
            this.searchHistoryList.addAll(TelreNixUser.getUser().getSearchHistoryList());
            this.searchHistoryAdapter.notifyDataSetChanged();
            if (this.searchHistoryList.size() == 0) {
                this.searchHistoryHintText.setVisibility(View.VISIBLE);
                this.searchHistoryTitleLayout.setVisibility(View.GONE);
            } else {
                this.searchHistoryHintText.setVisibility(View.GONE);
                this.searchHistoryTitleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.searchHistoryHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws only in results mode, so play-state changes reach the visible result rows. It is
     * used by onResume and the player callbacks.
     */
    private void updateSearchMusic() {
        if (this.searchHistoryListView.getVisibility() == View.GONE) {
            this.searchMusicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always empties the list first. It refills from the shared global list only in results mode,
     * so in history mode the adapter ends up empty.
     */
    private void reloadSearchMusic() {
        this.searchMusicList.clear();
        if (this.searchHistoryListView.getVisibility() == View.GONE) {
            this.searchMusicList.addAll(Variable.searchOnlineMusicList);
        }
        this.searchMusicAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingState() {
        this.emptyStateLayout.setVisibility(View.GONE);
        // The loading image's drawable is cast to AnimationDrawable. When it is null, nothing is
        // shown and hideLoadingState later has nothing to stop.
        this.loadingAnimationDrawable = (AnimationDrawable) this.pageLoadingImage.getDrawable();
        if (this.loadingAnimationDrawable != null) {
            this.pageLoadingImage.setVisibility(View.VISIBLE);
            this.loadingAnimationDrawable.start();
        }
    }

    @Override
    public void hideLoadingState() {
        // Nulling the drawable reference makes repeated calls harmless; showEmptyState and
        // hideEmptyState both call this method.
        if (this.loadingAnimationDrawable != null) {
            this.loadingAnimationDrawable.stop();
            this.loadingAnimationDrawable = null;
            this.pageLoadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyState() {
        // Connectivity at the time of the failure picks the message: the network-error image and
        // text when offline, and the search-failed ones otherwise.
        if (!NetworkFunction.isNetworkConnected()) {
            this.hideLoadingState();
            this.emptyStateLayout.setVisibility(View.VISIBLE);
            this.emptyStateImage.setImageResource(R.drawable.empty_icon_network_error);
            this.emptyStateText.setText(R.string.empty_network);
            this.emptyStateHintText.setText(R.string.empty_network_hint);
        } else {
            this.hideLoadingState();
            this.emptyStateLayout.setVisibility(View.VISIBLE);
            this.emptyStateImage.setImageResource(R.drawable.empty_icon_search_failed);
            this.emptyStateText.setText(R.string.empty_search_failed);
            this.emptyStateHintText.setText(R.string.empty_search_failed_hint);
        }
    }

    @Override
    public void hideEmptyState() {
        this.hideLoadingState();
        this.emptyStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void search(String searchContent) {
        CommonFunction.hideSoftInputFromWindow(this.searchContentEditText);
        // Skips the request when the same keyword is already shown in results mode with results
        // present. Clearing the box empties the global list, so searching the same word again
        // after a clear does run.
        if (this.searchContent.equals(searchContent) && this.searchHistoryListView.getVisibility() == View.GONE && Variable.searchOnlineMusicList.size() != 0) {
            return;
        }
        this.searchContent = searchContent;
        this.searchPageIndex = 0;
        if (this.searchHistoryListView.getVisibility() == View.VISIBLE) {
            this.searchHotWordLayout.setVisibility(View.GONE);
            // Switching to results mode happens only once. Later searches find the history list
            // already gone.
            this.searchHistoryListView.setVisibility(View.GONE);
        }
        // setText fires the text watcher, which can show beginSearchButton again when the clear
        // icon was hidden, for example after a hot-word tap. Hiding the button afterward is why
        // that step comes later.
        this.searchContentEditText.setText(searchContent);
        this.searchContentEditText.setSelection(this.searchContentEditText.getText().length());
        this.searchMusicAdapter.clear();
        // Both the adapter and the shared global list are emptied before the page 0 request, so
        // results for the previous keyword never mix with the new ones.
        Variable.searchOnlineMusicList.clear();
        SearchHistory.SaveSearchHistory(searchContent);
        this.beginSearchButton.setVisibility(View.GONE);
        // Loading shows before the request, whose failure (e.g. offline) can answer at once.
        this.showLoadingState();
        RecommendMusicHelper.SearchOnlineMusic(searchContent, 0);
    }

    /**
     * Deletes the stored history, then reloads it so the "no history" hint replaces the list.
     */
    public void emptySearchHistory(View view) {
        SearchHistory.EmptyShareHistory();
        this.reloadShareHistory();
    }

    public void clearSearchContent(View view) {
        // Setting empty text triggers the watcher, which hides the clear icon and the begin button
        // and clears the adapter. The global list is then cleared as well, so the next search is
        // not skipped as a repeat.
        this.searchContentEditText.setText("");
        Variable.searchOnlineMusicList.clear();
        CommonFunction.showSoftInput(this.searchContentEditText);
    }

    @Override
    public void showPlayToggleState() {
        this.updateSearchMusic();
    }

    @Override
    public void showMusicInformation() {
        this.updateSearchMusic();
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Called first for every notification type, so a pending pull-up spinner stops whether the
        // page succeeded or failed.
        this.searchResultListView.onRefreshComplete();
        switch (notifyUIOperateType) {
            case GetHotWordSuccess:
                application.showToast("获取热门搜索成功", this.className);
                this.generateHotWordContainerLayout();
                break;
            case SearchMusicSuccess:
                String searchContent = extraData.getString("SearchContent");
                if (CommonFunction.notEmpty(searchContent)) {
                    // A response for an older keyword is dropped, which keeps a slow reply from
                    // overwriting newer results.
                    if (this.searchContent.equals(searchContent)) {
                        this.hideEmptyState();
                        this.reloadSearchMusic();
                    }
                }
                break;
            case SearchMusicFail:
                searchContent = extraData.getString("SearchContent");
                if (CommonFunction.notEmpty(searchContent)) {
                    if (this.searchContent.equals(searchContent)) {
                        // Undoes the pre-increment done by the pull-up listener, never going below
                        // 0. The empty state appears only when no results are on screen, so a
                        // failed later page keeps the rows already loaded.
                        if (this.searchPageIndex > 0) {
                            --this.searchPageIndex;
                        }
                        if (this.searchMusicList.size() == 0) {
                            this.showEmptyState();
                        }   
                        this.searchMusicAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

}
