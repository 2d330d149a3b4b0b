/*
 * Screen for searching music, with two modes chosen by the visibility of the history list: VISIBLE
 * shows hot words and search history, GONE shows results. A search from the keyboard, the search
 * button, a hot word or a history row goes through search(). search() saves the text to history,
 * clears the shared results in Variable.searchOnlineMusicList and requests page 0. Replies arrive
 * in beginUIOperate with a type code and a SearchContent key; a reply is applied only when it
 * matches the current query. Pull-up requests the next page, and a static instance is exposed from
 * onResume until releaseMemory.
 */
package com.telrenix.Control.WebSearch.Music;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Model.HotWord;
import com.telrenix.Model.Music.Helper.RecommendMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.SearchHistory;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.SearchInterface;
import com.telrenix.Tool.Response.Data.Analysis.HotWordData;
import com.telrenix.Tool.View.Material.MaterialButton;

import java.util.ArrayList;

/** 搜索音乐的类 */
public class SearchMusicActivity extends BaseActivity implements SearchInterface
{
	// 几个静态变量
	public static final int getHotWordSuccess = 0;
	/**
	 * These are the notifyUIOperateType codes read by beginUIOperate; getHotWordFail has no case
	 * there, so for it only the refresh spinner is stopped.
	 */
	public static final int getHotWordFail = 1;
	public static final int searchMusicSuccess = 2;
	public static final int searchMusicFail = 3;

	/** 最多显示几行热门搜索关键词 */
	private static final int maxHotWordRowNumber = 3;

	/** 搜索关键词的顶部线条 */
	private View searchHotWordDivideView;
	/** 标题 */
	private TextView searchHotWordText;
	/** 搜索按钮 */
	private MaterialButton searchButton;
	/** 搜索内容 */
	private EditText searchContentEditText;
	/**
	 * Visible only while the input holds text; the text watcher in initData toggles it.
	 */
	private ImageView clearSearchImage;
	/** 返回键 */
	private ImageView backImage;

	/** 标题的layout */
	private RelativeLayout searchLayout, backLayout;

	/** 热搜词的总layout */
	private RelativeLayout searchHotWordContainerLayout;
	/** 热搜词的容器的layout */
	private LinearLayout hotWordContainerLayout;
	/** 历史搜索的列表 */
	private ListView searchHistoryListView;
	/**
	 * Built in code rather than from the layout and used as the history list's footer. It is
	 * hidden when there is no history.
	 */
	private Button emptySearchHistoryButton;

	/** 显示搜索结果的列表 */
	private PullToRefreshListView searchResultListView;

	/** activity层的实例 */
	private static SearchMusicActivity instance;

	/**
	 * The same list object is handed to SearchHistoryAdapter, so reloading it here and deleting
	 * rows in the adapter both act on one list.
	 */
	private ArrayList<SearchHistory> searchHistoryList;

	/** 搜索历史记录的适配器 */
	private SearchHistoryAdapter searchHistoryAdapter;
	/** 搜索歌曲结果的适配器 */
	private SearchMusicAdapter searchMusicAdapter;

	/** 搜索关键词的容器layout的宽度 */
	private int searchHotWordContainerLayoutWidth;

	/** 热搜关键词的列表 */
	private HotWordData[] musicHotWordArray;

	/** 热搜关键词已添加到第几位了 */
	private int hotWordArrayIndex;

	/** 显示曲目的列表 */
	private ArrayList<TelreNixMusic> searchMusicList;

	/** 搜索内容 */
	private String searchContent;
	/** 搜索歌曲时页面的index */
	private int searchPageIndex;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/* 显示输入法 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		init(R.layout.activity_search_music);
	}

	@Override
	protected void bindView()
	{
		searchHotWordDivideView = findViewById(R.id.searchHotWordDivideView);

		searchHotWordText = (TextView) findViewById(R.id.searchHotWordText);
		searchButton = (MaterialButton) findViewById(R.id.searchButton);
		searchContentEditText = (EditText) findViewById(R.id.searchContentEditText);
		clearSearchImage = (ImageView) findViewById(R.id.clearSearchImage);
		backImage = (ImageView) findViewById(R.id.backImage);

		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);

		searchHotWordContainerLayout = (RelativeLayout) findViewById(R.id.searchHotWordContainerLayout);
		hotWordContainerLayout = (LinearLayout) findViewById(R.id.hotWordContainerLayout);

		searchHistoryListView = (ListView) findViewById(R.id.searchHistoryListView);
		searchResultListView = (PullToRefreshListView) findViewById(R.id.searchResultListView);

		emptySearchHistoryButton = new Button(this);
		emptySearchHistoryButton.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void initView()
	{
		int titleLayoutHeight = (int) (height * 0.072);
		// Also used by generateHotWordButton, so initView must run before initData builds the
		// hot-word rows.
		searchHotWordContainerLayoutWidth = (int) (width * 0.9);

		searchLayout.getLayoutParams().height = titleLayoutHeight;
		searchContentEditText.getLayoutParams().height = (int) (titleLayoutHeight * 0.8);

		backLayout.getLayoutParams().width = (int) (width * 0.16);
		backImage.getLayoutParams().width = (int) (width * 0.09);
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;

		clearSearchImage.getLayoutParams().width = (int) (height * 0.03);
		clearSearchImage.getLayoutParams().height = clearSearchImage.getLayoutParams().width;

		searchButton.getLayoutParams().width = (int) (width * 0.16);
		searchButton.getLayoutParams().height = searchButton.getLayoutParams().width;

		searchHotWordContainerLayout.getLayoutParams().width = searchHotWordContainerLayoutWidth;

		((RelativeLayout.LayoutParams) searchHotWordContainerLayout.getLayoutParams()).topMargin = (int) (height * 0.025);
		((RelativeLayout.LayoutParams) searchHotWordContainerLayout.getLayoutParams()).bottomMargin = (int) (height * 0.01);

		// Uses the AbsListView.LayoutParams set in bindView; getLayoutParams would be null without
		// them.
		emptySearchHistoryButton.getLayoutParams().height = (int) (height * 0.09);

		searchContentEditText.setTextSize(17.5f);
		searchHotWordText.setTextSize(13.5f);
		emptySearchHistoryButton.setTextSize(16);
	}

	@Override
	protected void initData()
	{
		activityId = 130;

		searchPageIndex = 0;

		hotWordArrayIndex = 0;

		searchContent = "";

		searchContentEditText.setHint(R.string.search_music_hint);

		searchButton.setButtonBackground(R.drawable.g_icon_search);

		emptySearchHistoryButton.setBackgroundResource(R.drawable.frame_transparent);

		emptySearchHistoryButton.setText(R.string.empty_search_history);
		emptySearchHistoryButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));

		searchMusicList = new ArrayList<TelreNixMusic>();
		searchHistoryList = new ArrayList<SearchHistory>();

		searchHistoryAdapter = new SearchHistoryAdapter(this, this, searchHistoryList);
		searchMusicAdapter = new SearchMusicAdapter(this, searchMusicList, 9);

		// On older platform versions ListView rejects a footer added after setAdapter.
		searchHistoryListView.addFooterView(emptySearchHistoryButton);

		// 先添加再设置adapter
		searchHistoryListView.setAdapter(searchHistoryAdapter);
		searchResultListView.setAdapter(searchMusicAdapter);

		// 改成搜索键
		searchContentEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		// 监听输入框的变化情况
		searchContentEditText.addTextChangedListener(new BaseTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable text)
			{
				// 没有输入情况下清空文字按钮隐藏
				if (CommonFunction.notEmpty(text.toString()))
				{
					// The visibility is changed only when it differs from the wanted state; empty
					// text hides the clear icon and any text shows it.
					if (clearSearchImage.getVisibility() == View.INVISIBLE)
						clearSearchImage.setVisibility(View.VISIBLE);
				}
				else
				{
					if (clearSearchImage.getVisibility() == View.VISIBLE)
						clearSearchImage.setVisibility(View.INVISIBLE);
				}
			}
		});

		searchContentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handle = false;
				switch (actionId)
				{
				case EditorInfo.IME_ACTION_SEARCH:
					String searchContent = searchContentEditText.getText().toString();
					if (CommonFunction.notEmpty(searchContent))
					{
						search(searchContent);
					}
					// Returns true for the search action even when the text is empty, so the
					// keyboard's search key is always consumed; other actions return false.
					handle = true;
				}
				return handle;
			}
		});

		emptySearchHistoryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				emptySearchHistory(v);
			}
		});

		clearSearchImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchContentEditText.setText("");
				// The shared results are emptied here, so typing the same query again does not hit
				// the early return in search(), which requires non-empty results.
				Variable.searchOnlineMusicList.clear();
				CommonFunction.showSoftInput(searchContentEditText, instance);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String searchContent = searchContentEditText.getText().toString();
				if (CommonFunction.notEmpty(searchContent))
					search(searchContent);
			}
		});

		searchResultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pre-increments, so the first pull-up after a search asks for page 1; a failure
				// in beginUIOperate steps the index back.
				RecommendMusicHelper.SearchOnlineMusic(searchContent, ++searchPageIndex);
			}
		});

		generateHotWordContainerLayout();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Each reload acts only in its own mode: history is reloaded while the history list is
		// visible, results are redrawn while it is gone.
		reloadShareHistory();
		updateSearchMusic();

		// Set after the reloads, so getInstance returns null until the first resume and again
		// after releaseMemory.
		instance = this;
	}

	@Override
	public void releaseMemory()
	{
		// Cleared before the base release so no caller reaches this instance through getInstance
		// while it is being torn down.
		instance = null;

		super.releaseMemory();
	}

	public static SearchMusicActivity getInstance()
	{
		return instance;
	}

	/** 生成热门搜索部分的布局 */
	synchronized private void generateHotWordContainerLayout()
	{
		// With no cached hot words this only requests them and builds nothing; the
		// getHotWordSuccess case in beginUIOperate calls this method again to build the rows.
		if (Variable.musicHotWordArray == null || Variable.musicHotWordArray.length == 0)
		{
			HotWord.GetHotWord();

			return;
		}

		// A shallow copy lets the row builder index a fixed array even if the global array is
		// replaced while rows are built.
		musicHotWordArray = Variable.musicHotWordArray.clone();

		// On a rebuild the old rows are dropped and the word index restarts at 0; on the first
		// build initData has already set it to 0.
		if (hotWordContainerLayout.getChildCount() > 0)
		{
			hotWordArrayIndex = 0;

			hotWordContainerLayout.removeAllViews();
		}

		// Builds at most three rows and stops early once generateHotWordRowLayout returns null
		// because all words are used.
		for (int i = 0; i < maxHotWordRowNumber; i++)
		{
			LinearLayout hotWordRowLayout = generateHotWordRowLayout();
			if (hotWordRowLayout == null)
				return;

			hotWordContainerLayout.addView(hotWordRowLayout);
		}
	}

	/** 生成一行热门搜索词汇的布局 */
	private LinearLayout generateHotWordRowLayout()
	{
		int totalWordLength = 0;

		final int hotArrayLength = musicHotWordArray.length;
		// All words already placed, so there is no row to build.
		if (hotWordArrayIndex > hotArrayLength - 1)
			return null;

		LinearLayout hotWordRowLayout = new LinearLayout(this);

		LinearLayout.LayoutParams searchHotWordRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		searchHotWordRowLayoutParams.height = (int) (height * 0.064);

		hotWordRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		hotWordRowLayout.setLayoutParams(searchHotWordRowLayoutParams);

		while (hotWordArrayIndex < hotArrayLength)
		{
			final String hotWordContent = musicHotWordArray[hotWordArrayIndex].getWord();

			// Each word costs its length plus 2 units, and a row holds 20. Words of 2, 3, 2 and 4
			// characters cost 4 + 5 + 4 + 6 = 19 and fit. A next word of 2 would reach 23 and end
			// the row without advancing the index, so that word starts the next row.
			totalWordLength += hotWordContent.length() + 2;
			if (totalWordLength > 20)
				return hotWordRowLayout;

			Button hotWordButton = generateHotWordButton(hotWordContent);
			hotWordRowLayout.addView(hotWordButton);

			hotWordArrayIndex++;
		}

		return hotWordRowLayout;
	}

	/** 生成一个热搜词汇的按钮 */
	private Button generateHotWordButton(final String hotWordContent)
	{
		Button hotWordButton = new Button(this);

		LinearLayout.LayoutParams hotWordButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Gives each button the same share of the container as its units in the row budget: with a
		// 972 px container, a 2-character word gets 4 × 972 / 20 = 194 px.
		hotWordButtonLayoutParams.width = (hotWordContent.length() + 2) * searchHotWordContainerLayoutWidth / 20;

		hotWordButton.setLayoutParams(hotWordButtonLayoutParams);
		hotWordButton.setBackgroundResource(R.drawable.frame_transparent);
		hotWordButton.setText(hotWordContent);
		hotWordButton.setTextSize(15);
		hotWordButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
		hotWordButton.setSingleLine(true);
		hotWordButton.setEllipsize(TextUtils.TruncateAt.END);
		hotWordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				search(hotWordContent);
			}
		});

		return hotWordButton;
	}

	/*****************************************************************************************************************
	 * 搜索音乐的部分
	 ****************************************************************************************************************/

	/** 重新加载搜索历史 */
	private void reloadShareHistory()
	{
		/* 处于历史列表的情况 */
		if (searchHistoryListView.getVisibility() == View.VISIBLE)
		{
			// Refills from the user's stored history each time, replacing whatever the list held.
			searchHistoryList.clear();
			searchHistoryList.addAll(TelreNixUser.getUser().getSearchHistoryList());

			searchHistoryAdapter.notifyDataSetChanged();

			// With no history, the clear button and the divider above the hot words are hidden.
			if (searchHistoryList.size() == 0)
			{
				emptySearchHistoryButton.setVisibility(View.GONE);
				searchHotWordDivideView.setVisibility(View.GONE);
			}
			else
			{
				emptySearchHistoryButton.setVisibility(View.VISIBLE);
				searchHotWordDivideView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 刷新搜索结果列表 */
	private void updateSearchMusic()
	{
		/* 处于搜索结果列表的情况 */
		if (searchHistoryListView.getVisibility() == View.GONE)
			searchMusicAdapter.notifyDataSetChanged();
	}

	/** 重新加载搜索结果 */
	private void reloadSearchMusic()
	{
		// Always clears, and copies the whole shared result list only in results mode, so the
		// adapter shows every page loaded so far in one pass.
		searchMusicList.clear();

		/* 处于搜索结果列表的情况 */
		if (searchHistoryListView.getVisibility() == View.GONE)
			searchMusicList.addAll(Variable.searchOnlineMusicList);

		searchMusicAdapter.notifyDataSetChanged();
	}

	@Override
	public void search(String searchContent)
	{
		CommonFunction.hideSoftInputFromWindow(searchContentEditText);

		/*
		 * 如果是在重新搜素的情况下，且当前处于搜索结果状态下，有搜索到的歌曲情况下，就不需要reload，否则就是另外一种情况，
		 * 需要reload，执行的其余的步骤，不需要下方的return；时
		 */
		if (this.searchContent.equals(searchContent) && searchHistoryListView.getVisibility() == View.GONE && Variable.searchOnlineMusicList.size() != 0)
			return;

		this.searchContent = searchContent;
		searchPageIndex = 0;

		// Leaves history mode for good: nothing in this class makes the history list or hot words
		// visible again.
		if (searchHistoryListView.getVisibility() == View.VISIBLE)
		{
			searchHotWordContainerLayout.setVisibility(View.GONE);
			searchHotWordDivideView.setVisibility(View.GONE);
			searchHistoryListView.setVisibility(View.GONE);
		}

		// Fills the input when the search came from a hot word or history row. Setting the text
		// also fires the text watcher, which shows the clear icon, and the cursor is then moved to
		// the end.
		searchContentEditText.setText(searchContent);
		searchContentEditText.setSelection(searchContentEditText.getText().length());

		// Old results are dropped before the request so rows from the previous query never mix
		// with the new ones.
		searchMusicAdapter.clear();
		Variable.searchOnlineMusicList.clear();

		SearchHistory.SaveSearchHistory(searchContent);

		RecommendMusicHelper.SearchOnlineMusic(searchContent, 0);
	}

	/** 清空搜索历史 */
	public void emptySearchHistory(View v)
	{
		SearchHistory.EmptyShareHistory();

		reloadShareHistory();
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
	{
		// Runs for every notification type, ending any pull-up refresh even when the notice is
		// about hot words.
		searchResultListView.onRefreshComplete();

		switch (notifyUIOperateType)
		{
		case getHotWordSuccess:
			application.showToast("获取热门搜索成功", className);

			// 更新热门搜索
			generateHotWordContainerLayout();
			break;

		case searchMusicSuccess:
			String searchContent = extraData.getString("SearchContent");
			// Compared with the current query so a late reply to an earlier search is ignored.
			if (CommonFunction.notEmpty(searchContent) && this.searchContent.equals(searchContent))
				reloadSearchMusic();
			break;

		case searchMusicFail:
			searchContent = extraData.getString("SearchContent");
			// Failures for an older query are dropped silently; for the current one the message
			// from extraData is shown, or a default if the key is absent.
			if (CommonFunction.notEmpty(searchContent) && this.searchContent.equals(searchContent))
			{
				// The failed page was not loaded, so the next pull-up asks for it again.
				if (searchPageIndex > 0)
					searchPageIndex--;
				searchMusicAdapter.notifyDataSetChanged();
				application.showToast(extraData.getString("FailMessage", "搜索失败，请您再次尝试"), className);
			}
			break;
		}
	}
}
