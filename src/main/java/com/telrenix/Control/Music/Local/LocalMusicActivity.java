/*
 * Screen that shows local music three ways: songs, artist folders and album folders. Each is a
 * page of a swipeable pager holding a ListView fed by its own adapter. bindView looks up the
 * views, initView sizes them from the inherited width and height, and initData builds the lists,
 * adapters, listeners and pager; initView and initData both depend on the fields bindView fills.
 * currentPageIndex is kept in step by the pager's page-change listener and decides which adapter
 * receives delete, collect, select-all and multi-choose actions. A static instance lets other code
 * reach or finish the live screen, and list scroll positions are kept in shared static variables
 * so reopening the screen restores them.
 */
package com.telrenix.Control.Music.Local;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.AutoScan.AutoScanActivity;
import com.telrenix.Control.Folder.Local.LocalFolderAdapter;
import com.telrenix.Control.Music.TextMusicAdapter;
import com.telrenix.Model.LocalFolder;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseOnPageChangeListener;
import com.telrenix.Tool.BaseClass.BaseOnScrollListener;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;
import com.telrenix.Tool.View.TelreNixViewPager;

import java.util.ArrayList;

/*****************************************************************************************
 * 本地音乐界面
 ****************************************************************************************/
@SuppressLint("InflateParams")
public class LocalMusicActivity extends BaseMusicActivity implements MultipleChooseActivityInterface, EmptyStateInterface
{
    /**
     * Set to the running screen in onResume and reset to null in releaseMemory; getInstance
     * returns it as is, so callers can get null before the first resume or after release.
     */
    private static LocalMusicActivity instance; // 单例模式

    private LinearLayout localMusicCategoryLayout; // 本地音乐分类布局
    private RelativeLayout autoScanLayout; // 自动扫描布局
    private RelativeLayout searchLayout; // 搜索布局
    private RelativeLayout checkboxLayout; // 复选框布局
    private RelativeLayout multipleChooseControlLayout; // 多选控制布局
    private RelativeLayout cancelLayout; // 取消布局
    private LinearLayout multipleOperationLayout; // 多选操作布局
    private RelativeLayout emptyStateLayout; // 空白状态布局

    private TextView titleView; // 标题文字
    private TextView multipleChooseText; // 多选文字
    private TextView autoScanText; // 自动扫描文字
    private TextView searchText; // 搜索文字
    private TextView emptyStateText; // 空白状态文字
    private TextView emptyStateHintText; // 空白状态提示文字

    private ImageView emptyStateImage; // 空白状态图标

    private ImageView autoScanOperateImage; // 自动扫描操作图标
    private ImageView searchOperateImage; // 搜索操作图标

    private TelreNixViewPager localMusicViewPager; // 本地音乐ViewPager
    private BasePagerAdapter localMusicPageAdapter; // 本地音乐页面适配器

    /**
     * The three page indices must match the order the views are added to localMusicViewList and
     * the order of categoryTextArray, because one number picks the pager page, the category label
     * to recolor and the adapter that receives an action.
     */
    private final int localMusicPageIndex = 0; // 音乐（页面索引）
    private final int singerFolderPageIndex = 1; // 歌手文件夹（页面索引）
    private final int albumFolderPageIndex = 2; // 专辑文件夹（页面索引）
    /**
     * Changed only by the pager's onPageSelected listener, not by switchPage; initData starts it
     * at the song page.
     */
    private int currentPageIndex; // 当前的页面索引

    private View localMusicView; // 音乐视图
    private View localSingerFolderView; // 歌手文件夹视图
    private View localAlbumFolderView; // 专辑文件夹视图
    private ArrayList<View> localMusicViewList; // 本地音乐视图列表

    /**
     * Indexed by page index: song, singer, album.
     */
    private TextView[] categoryTextArray; // 分类文字集
    private ListView localMusicListView; // 本地音乐ListView
    private ListView localSingerFolderListView; // 本地歌手文件夹ListView
    private ListView localAlbumFolderListView; // 本地专辑文件夹ListView

    private ArrayList<TelreNixMusic> localMusicList; // 本地音乐列表
    private ArrayList<LocalFolder> localSingerFolderList; // 本地歌手文件夹列表
    private ArrayList<LocalFolder> localAlbumFolderList; // 本地专辑文件夹列表

    private TextMusicAdapter localMusicAdapter; // 本地音乐适配器
    private LocalFolderAdapter localSingerFolderAdapter; // 本地歌手文件夹适配器
    private LocalFolderAdapter localAlbumFolderAdapter; // 本地专辑文件夹适配器

    private RelativeLayout switchOperateFrameLayout; // 操作框布局
    private RelativeLayout operateLayout; // 操作布局
    private RelativeLayout multipleChooseLayout; // 多选布局

    private TextView singerCategoryText; // 歌手分类文字
    private TextView songCategoryText; // 歌曲分类文字
    private TextView albumCategoryText; // 专辑分类文字
    private TextView chosenMusicNumberText; // 已选音乐数目文字

    private TextView cancelText; // 取消文字
    private TextView multipleDeleteText; // 多选删除文字
    private TextView multipleCollectText; // 多选收藏文字

    private ImageView switchOperateFrameImage; // 操作框图标
    private ImageView multipleChooseImage; // 多选图标
    private ImageView checkboxImage; // 复选框图片

    private ImageView multipleDeleteImage; // 多选删除图标
    private ImageView multipleCollectImage; // 多选收藏图标

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout given here is the one whose ids bindView expects to find on the activity with
        // findViewById.
        init(R.layout.activity_local_music);
    }

    // 显示播放
    public void showPlaying()
    {
        // Counterpart to the hideConvenientPlayer call in initData, which hides the player when
        // nothing is playing.
        showConvenientPlayer();
    }

    @Override
    protected void bindView()
    {
        // 布局填充器
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // 视图绑定
        localMusicView = layoutInflater.inflate(R.layout.view_local_music, null);
        // These three page views are inflated on their own rather than found in the activity
        // layout; initData later hands them to the pager as its pages.
        localSingerFolderView = layoutInflater.inflate(R.layout.view_local_artist_folder, null);
        localAlbumFolderView = layoutInflater.inflate(R.layout.view_local_album_folder, null);

        // 视图集合绑定
        localMusicViewPager = (TelreNixViewPager)findViewById(R.id.localMusicViewPager);

        // 文字绑定
        titleView = (TextView)findViewById(R.id.titleView);
        multipleChooseText = (TextView)findViewById(R.id.multipleChooseText);
        autoScanText = (TextView)findViewById(R.id.autoScanText);
        searchText = (TextView)findViewById(R.id.searchText);
        songCategoryText = (TextView)findViewById(R.id.songCategoryText);
        singerCategoryText = (TextView)findViewById(R.id.singerCategoryText);
        albumCategoryText = (TextView)findViewById(R.id.albumCategoryText);
        chosenMusicNumberText = (TextView)findViewById(R.id.chosenMusicNumberText);
        cancelText = (TextView)findViewById(R.id.cancelText);
        multipleDeleteText = (TextView)findViewById(R.id.multipleDeleteText);
        multipleCollectText = (TextView)findViewById(R.id.multipleCollectText);
        emptyStateText = (TextView)findViewById(R.id.emptyStateText);
        emptyStateHintText = (TextView)findViewById(R.id.emptyStateHintText);

        // 图片绑定
        switchOperateFrameImage = (ImageView)findViewById(R.id.switchOperateFrameImage);
        multipleChooseImage = (ImageView)findViewById(R.id.multipleChooseImage);
        autoScanOperateImage = (ImageView)findViewById(R.id.autoScanImage);
        searchOperateImage = (ImageView)findViewById(R.id.searchImage);
        checkboxImage = (ImageView)findViewById(R.id.checkboxImage);
        multipleDeleteImage = (ImageView)findViewById(R.id.multipleDeleteImage);
        multipleCollectImage = (ImageView)findViewById(R.id.multipleCollectImage);
        emptyStateImage = (ImageView)findViewById(R.id.emptyStateImage);

        // 布局绑定
        localMusicCategoryLayout = (LinearLayout)findViewById(R.id.localMusicCategoryLayout);
        autoScanLayout = (RelativeLayout)findViewById(R.id.autoScanLayout);
        searchLayout = (RelativeLayout)findViewById(R.id.searchLayout);
        checkboxLayout = (RelativeLayout)findViewById(R.id.checkboxLayout);
        multipleChooseControlLayout = (RelativeLayout)findViewById(R.id.multipleChooseControlLayout);
        cancelLayout = (RelativeLayout)findViewById(R.id.cancelLayout);
        multipleOperationLayout = (LinearLayout)findViewById(R.id.multipleOperationLayout);
        switchOperateFrameLayout = (RelativeLayout)findViewById(R.id.switchOperateFrameLayout);
        operateLayout = (RelativeLayout)findViewById(R.id.operateLayout);
        multipleChooseLayout = (RelativeLayout)findViewById(R.id.multipleChooseLayout);
        emptyStateLayout = (RelativeLayout)findViewById(R.id.emptyStateLayout);

        // 视图绑定
        localMusicListView = (ListView)localMusicView.findViewById(R.id.localMusicListView);
        // The page ListViews are looked up inside their inflated page views, not on the activity,
        // because those views have no parent when bindView runs.
        localSingerFolderListView = (ListView)localSingerFolderView.findViewById(R.id.localSingerFolderListView);
        localAlbumFolderListView = (ListView)localAlbumFolderView.findViewById(R.id.localAlbumFolderListView);
    }

    @Override
    protected void initView()
    {
        // 大小初始化
        switchOperateFrameLayout.getLayoutParams().width = (int)(width * 0.18f);
        // All sizes scale with the inherited width and height, and the (int) cast truncates: with
        // width 1080 the frame layout above is 194 px (1080 × 0.18 = 194.4) and this image is 86
        // px (86.4). Icons copy their width into their height to stay square.
        switchOperateFrameImage.getLayoutParams().width = (int)(width * 0.08f);
        switchOperateFrameImage.getLayoutParams().height = switchOperateFrameImage.getLayoutParams().width;
        checkboxLayout.getLayoutParams().width = (int)(width * 0.135f);
        checkboxImage.getLayoutParams().width = (int)(width * 0.0675f);
        checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;
        multipleChooseLayout.getLayoutParams().width = (int)(width * 0.36f);
        multipleChooseLayout.getLayoutParams().height = (int)(height * 0.075f);
        // The auto-scan and search rows copy the multiple-choose row's size, so changing the 0.36
        // and 0.075 factors resizes all three menu rows together.
        autoScanLayout.getLayoutParams().width = multipleChooseLayout.getLayoutParams().width;
        autoScanLayout.getLayoutParams().height = multipleChooseLayout.getLayoutParams().height;
        searchLayout.getLayoutParams().width = multipleChooseLayout.getLayoutParams().width;
        searchLayout.getLayoutParams().height = multipleChooseLayout.getLayoutParams().height;
        multipleChooseImage.getLayoutParams().width = (int)(width * 0.06f);
        multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
        autoScanOperateImage.getLayoutParams().width = multipleChooseImage.getLayoutParams().width;
        autoScanOperateImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
        searchOperateImage.getLayoutParams().width = multipleChooseImage.getLayoutParams().width;
        searchOperateImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
        multipleChooseText.getLayoutParams().width = (int)(width * 0.21f);
        autoScanText.getLayoutParams().width = multipleChooseText.getLayoutParams().width;
        searchText.getLayoutParams().width = multipleChooseText.getLayoutParams().width;
        multipleChooseControlLayout.getLayoutParams().height = (int)(height * 0.075f);
        cancelLayout.getLayoutParams().width = (int)(width * 0.16f);
        localMusicCategoryLayout.getLayoutParams().width = width;
        localMusicCategoryLayout.getLayoutParams().height = (int)(height * 0.064f);
        // Copies the control bar height so both bars are 7.5% of height.
        multipleOperationLayout.getLayoutParams().height = multipleChooseControlLayout.getLayoutParams().height;
        multipleDeleteImage.getLayoutParams().width = (int)(width * 0.072f);
        multipleDeleteImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        multipleCollectImage.getLayoutParams().width = multipleDeleteImage.getLayoutParams().width;
        multipleCollectImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)multipleDeleteText.getLayoutParams()).leftMargin = (int)(width * 0.01f);
        ((RelativeLayout.LayoutParams)multipleCollectText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)multipleDeleteText.getLayoutParams()).leftMargin;
        // setY moves the empty-state block down by 6% of height instead of using a margin; with
        // height 1920 that is 115 px (115.2 truncated).
        emptyStateLayout.setY((int)(height * 0.06f));
        emptyStateImage.getLayoutParams().width = (int)(width * 0.575f);
        emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)emptyStateHintText.getLayoutParams()).topMargin = (int)(height * 0.009f);

        // 文字大小初始化
        titleView.setTextSize(18.0f);
        // setTextSize with one argument takes scaled pixels, so the title above and these texts
        // follow the user's font scale rather than the width and height that the layout sizes use.
        multipleChooseText.setTextSize(15.0f);
        autoScanText.setTextSize(15.0f);
        searchText.setTextSize(15.0f);
        songCategoryText.setTextSize(13.5f);
        singerCategoryText.setTextSize(13.5f);
        albumCategoryText.setTextSize(13.5f);
        chosenMusicNumberText.setTextSize(16.5f);
        cancelText.setTextSize(15.0f);
        multipleCollectText.setTextSize(16.5f);
        multipleDeleteText.setTextSize(16.5f);
        emptyStateText.setTextSize(17.5f);
        emptyStateHintText.setTextSize(14.5f);
    }

    @Override
    protected void initData()
    {
        // Activity标识初始化
        activityId = ActivityId.LocalMusic;

        titleView.setText(R.string.local_music);

        // 隐藏切换操作框
        switchOperateFrameLayout.setVisibility(View.GONE);

        // 便捷控制器加载
        initConvenientPlayer();

        // 检查音乐是否正在播放
        // 如果没播放, 则隐藏便捷控制器
        boolean isPlaying = MusicFunction.isPlaying();
        // The convenient player is always set up first and then hidden when nothing is playing, so
        // when the screen opens it stays visible only if music is already playing.
        if(! isPlaying)
        {
            hideConvenientPlayer();
        }

        currentPageIndex = localMusicPageIndex;
        // Order matches the page indices: 0 song, 1 singer, 2 album.
        categoryTextArray = new TextView[] {songCategoryText, singerCategoryText, albumCategoryText};

        // The lists start empty and are filled by reloadLocalMusic; these same list objects are
        // passed to the adapters below, and reloads refill them in place instead of replacing
        // them.
        localMusicList = new ArrayList<TelreNixMusic>();
        localSingerFolderList = new ArrayList<LocalFolder>();
        localAlbumFolderList = new ArrayList<LocalFolder>();

        localMusicAdapter = new TextMusicAdapter(this, localMusicList, MusicData.TelreNixMusicType.LocalMusic);
        // activityId must already be set, as it is at the top of initData, because both folder
        // adapters receive it here; the two share one class and differ only in the list they get.
        localSingerFolderAdapter = new LocalFolderAdapter(this, localSingerFolderList, activityId);
        localAlbumFolderAdapter = new LocalFolderAdapter(this, localAlbumFolderList, activityId);

        localMusicListView.setAdapter(localMusicAdapter);
        localSingerFolderListView.setAdapter(localSingerFolderAdapter);
        localAlbumFolderListView.setAdapter(localAlbumFolderAdapter);

        // The lists must be filled before the positions are restored, because each saved position
        // is applied only when it is below the adapter's count.
        reloadLocalMusic();

        // 之前如果看过本地播放分类界面的位置, 那么此时跳到之前的位置
        if(Variable.localMusicPosition < localMusicAdapter.getCount())
        {
            // Positions live in Variable and outlive this activity; a stale value is skipped, e.g.
            // a saved 40 with only 30 songs leaves the list unmoved.
            localMusicListView.setSelection(Variable.localMusicPosition);
        }

        if(Variable.singerFolderPosition < localSingerFolderAdapter.getCount())
        {
            localSingerFolderListView.setSelection(Variable.singerFolderPosition);
        }

        if(Variable.albumFolderPosition < localAlbumFolderAdapter.getCount())
        {
            localAlbumFolderListView.setSelection(Variable.albumFolderPosition);
        }

        // 本地音乐滑动监听器
        localMusicListView.setOnScrollListener(new BaseOnScrollListener()
        {
            // The first visible row is saved only when scrolling stops, not while the list is
            // still moving; the two folder lists below follow the same pattern with their own
            // variables.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 如果是停止状态
                if(scrollState == SCROLL_STATE_IDLE)
                {
                    // 获取当前位置
                    Variable.localMusicPosition = localMusicListView.getFirstVisiblePosition();
                }
            }
        });

        // 本地音乐项目点击监听器
        localMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // A tap passes only the row position to the adapter's chooseItem; the activity keeps
            // no selection of its own.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 选中相应的项目
                localMusicAdapter.chooseItem(position);
            }
        });

        // 本地歌手文件夹滑动监听器
        localSingerFolderListView.setOnScrollListener(new BaseOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 如果是停止状态
                if(scrollState == SCROLL_STATE_IDLE)
                {
                    // 获取当前位置
                    Variable.singerFolderPosition = localSingerFolderListView.getFirstVisiblePosition();
                }
            }
        });

        // 本地歌手文件夹项目点击监听器
        localSingerFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 选中相应的项目
                localSingerFolderAdapter.chooseItem(position);
            }
        });

        // 本地专辑文件夹滑动监听器
        localAlbumFolderListView.setOnScrollListener(new BaseOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 如果是停止状态
                if(scrollState == SCROLL_STATE_IDLE)
                {
                    // 获取当前位置
                    Variable.albumFolderPosition = localAlbumFolderListView.getFirstVisiblePosition();
                }
            }
        });

        // 本地专辑文件夹项目点击监听器
        localAlbumFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 选中相应的项目
                localAlbumFolderAdapter.chooseItem(position);
            }
        });

        // 本地音乐视图列表
        localMusicViewList = new ArrayList<View>();
        // The add order fixes the page numbers: index 0 songs, 1 singer folders, 2 album folders,
        // matching the three page-index constants.
        localMusicViewList.add(localMusicView);
        localMusicViewList.add(localSingerFolderView);
        localMusicViewList.add(localAlbumFolderView);

        localMusicPageAdapter = new BasePagerAdapter(localMusicViewList);
        localMusicViewPager.setAdapter(localMusicPageAdapter);

        // 本地音乐ViewPager滑动监听器
        localMusicViewPager.setOnPageChangeListener(new BaseOnPageChangeListener()
        {
            // The old label must be recolored before currentPageIndex is overwritten, since that
            // field is the only record of the previous page; e.g. swiping from 0 to 2 turns the
            // song label back to theme_text and the album label to theme.
            @Override
            public void onPageSelected(int pageIndex)
            {
                // 切换页面
                categoryTextArray[currentPageIndex].setTextColor(getResources().getColor(R.color.theme_text));
                categoryTextArray[pageIndex].setTextColor(getResources().getColor(R.color.theme));

                currentPageIndex = pageIndex;
            }
        });
    }

    @Override
    protected void onResume()
    {
        // Reloading on every resume picks up list data that changed while this screen was not in
        // front and refreshes the empty state to match.
        super.onResume();

        reloadLocalMusic();

        // Set here rather than in onCreate, so getInstance returns null until the first resume.
        instance = this;
    }

    @Override
    public void onBackPressed()
    {
        // Back first leaves multi-choose mode, then closes the operate menu, and closes the screen
        // only when neither is showing.
        if(multipleChooseControlLayout.getVisibility() == View.VISIBLE)
        {
            // 完成多选
            finishMultipleChoose();
        }
        else
        {
            if(operateLayout.getVisibility() == View.VISIBLE)
            {
                // 隐藏操作布局
                operateLayout.setVisibility(View.GONE);
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    // 释放内存
    @Override
    public void releaseMemory()
    {
        super.releaseMemory();

        // Cleared so getInstance and quit no longer reach this activity after its memory is
        // released.
        instance = null;
    }

    // 获取单例
    public static LocalMusicActivity getInstance()
    {
        return instance;
    }

    // 退出本地音乐
    public static void quit()
    {
        // Finishes the stored screen only when the helper accepts it; a call with no stored
        // instance goes through the same check.
        if(CommonFunction.isActivityEnable(instance))
        {
            instance.finish();
        }
    }

    // 更新本地音乐
    private void updateLocalMusic()
    {
        // Notifies the adapters without reloading, unlike reloadLocalMusic, so rows redraw from
        // the list contents they already hold.
        localMusicAdapter.notifyDataSetChanged();
        localSingerFolderAdapter.notifyDataSetChanged();
        localAlbumFolderAdapter.notifyDataSetChanged();
    }

    // 重新加载本地音乐
    private void reloadLocalMusic()
    {
        // Each list is cleared and refilled in place; songs come from MusicFunction, while the
        // singer and album folders are copied from the lists held in Variable.
        localMusicList.clear();
        localMusicList.addAll(MusicFunction.getLocalMusicList());
        localMusicAdapter.notifyDataSetChanged();

        localSingerFolderList.clear();
        localSingerFolderList.addAll(Variable.localArtistFolderList);
        localSingerFolderAdapter.notifyDataSetChanged();

        localAlbumFolderList.clear();
        localAlbumFolderList.addAll(Variable.localAlbumFolderList);
        localAlbumFolderAdapter.notifyDataSetChanged();

        // The empty state depends only on the song list, so the folder lists, which come from a
        // different source, have no effect on it.
        if(localMusicList.size() == 0)
        {
            showEmptyState();
        }
        else
        {
            hideEmptyState();
        }
    }

    /****************************************
     * 点击事件
     ***************************************/
    // 切换页面
    public void switchPage(View v)
    {
        // Each category tab maps to its page index; any other id does nothing.
        switch(v.getId())
        {
            case R.id.sortBySong:
            {
                switchPage(localMusicPageIndex);
                break;
            }

            case R.id.sortBySinger:
            {
                switchPage(singerFolderPageIndex);
                break;
            }

            case R.id.sortByAlbum:
            {
                switchPage(albumFolderPageIndex);
                break;
            }
        }
    }

    // 切换页面
    public void switchPage(int pageIndex)
    {
        // This only moves the pager; currentPageIndex changes afterwards when onPageSelected
        // fires, and a tap on the tab already showing is skipped.
        if(currentPageIndex != pageIndex)
        {
            localMusicViewPager.setCurrentItem(pageIndex);
        }
    }

    // 自动扫描
    public void autoScan(View v)
    {
        // Both this and the search screen below open on top of this one; the lists are reloaded in
        // onResume when this screen comes back.
        startActivity(new Intent(this, AutoScanActivity.class));
    }

    // 转到本地音乐搜索界面
    public void goSearchLocalMusic(View v)
    {
        startActivity(new Intent(this, SearchLocalMusicActivity.class));
    }

    // 删除
    public void delete(View v)
    {
        // While multi-choose is on, swiping is stopped, so currentPageIndex still names the page
        // whose adapter entered check mode.
        switch(currentPageIndex)
        {
            case localMusicPageIndex:
            {
                localMusicAdapter.delete();
                break;
            }

            case singerFolderPageIndex:
            {
                localSingerFolderAdapter.delete();
                break;
            }

            case albumFolderPageIndex:
            {
                localAlbumFolderAdapter.delete();
                break;
            }
        }

        // The select-all box is unchecked after the action, so the next select-all tap selects
        // rather than clears.
        cancelCheck();
    }

    // 收藏
    public void collect(View v)
    {
        switch(currentPageIndex)
        {
            case localMusicPageIndex:
            {
                localMusicAdapter.collect();
                break;
            }

            case singerFolderPageIndex:
            {
                localSingerFolderAdapter.collect();
                break;
            }

            case albumFolderPageIndex:
            {
                localAlbumFolderAdapter.collect();
                break;
            }
        }

        // Same select-all reset as after delete.
        cancelCheck();
    }

    // 显示LoadingState
    @Override
    public void showLoadingState()
    {
        // Do nothing in this class
    }

    // 隐藏LoadingState
    @Override
    public void hideLoadingState()
    {
        // Do nothing in this class
    }

    // 显示EmptyState
    @Override
    public void showEmptyState()
    {
        // The image and both texts are set every time the state is shown, not once during setup.
        emptyStateLayout.setVisibility(View.VISIBLE);

        emptyStateImage.setImageResource(R.drawable.empty_icon_local_music);
        emptyStateText.setText(R.string.empty_local_music);
        emptyStateHintText.setText(R.string.empty_local_music_hint);
    }

    // 隐藏EmptyState
    @Override
    public void hideEmptyState()
    {
        emptyStateLayout.setVisibility(View.GONE);
    }

    // 切换开关框状态
    @Override
    public void switchOperateFrameState(View v)
    {
        // Any state other than GONE, including INVISIBLE, counts as open and is hidden with GONE.
        if(operateLayout.getVisibility() == View.GONE)
        {
            operateLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            operateLayout.setVisibility(View.GONE);
        }
    }

    // 多选
    @Override
    public void multipleChoose(View v)
    {
        // The operate menu is closed whichever branch runs.
        operateLayout.setVisibility(View.GONE);

        // Works as a toggle: a visible control bar means the mode is already on, so the call ends
        // it instead.
        if(multipleChooseControlLayout.getVisibility() != View.VISIBLE)
        {
            multipleChooseControlLayout.setVisibility(View.VISIBLE);
            multipleOperationLayout.setVisibility(View.VISIBLE);
            localMusicCategoryLayout.setVisibility(View.GONE);

            switch(currentPageIndex)
            {
                case localMusicPageIndex:
                {
                    localMusicAdapter.check();
                    break;
                }

                case singerFolderPageIndex:
                {
                    localSingerFolderAdapter.check();
                    break;
                }

                case albumFolderPageIndex:
                {
                    localAlbumFolderAdapter.check();
                    break;
                }
            }

            // 禁止ViewPager滑动
            localMusicViewPager.stopScroll();

            // Swiping is stopped above so currentPageIndex cannot change while the mode is on,
            // since finishMultipleChoose and the actions all dispatch by it; the counter starts at
            // 0 chosen.
            updateMultipleChosenNumber(0);
        }
        else
        {
            finishMultipleChoose();
        }
    }

    // 结束多选
    @Override
    public void finishMultipleChoose()
    {
        // cancelCheck runs first so the select-all box is clear the next time the mode opens.
        cancelCheck();
        multipleChooseControlLayout.setVisibility(View.GONE);
        multipleOperationLayout.setVisibility(View.GONE);
        localMusicCategoryLayout.setVisibility(View.VISIBLE);

        // Only the current page's adapter leaves check mode; this is the adapter multipleChoose
        // put into it, as long as swiping stayed stopped.
        switch(currentPageIndex)
        {
            case localMusicPageIndex:
            {
                localMusicAdapter.disableCheck();
                break;
            }

            case singerFolderPageIndex:
            {
                localSingerFolderAdapter.disableCheck();
                break;
            }

            case albumFolderPageIndex:
            {
                localAlbumFolderAdapter.disableCheck();
                break;
            }
        }

        // 恢复ViewPager滑动
        localMusicViewPager.startScroll();
    }

    // 全选
    @Override
    public void chooseAll(View v)
    {
        // The select-all box holds the toggle state: when checked, this tap clears every item and
        // unchecks the box; when unchecked, it chooses all items and checks the box.
        if(isCheck())
        {
            switch(currentPageIndex)
            {
                case localMusicPageIndex:
                {
                    localMusicAdapter.clearAll();
                    break;
                }

                case singerFolderPageIndex:
                {
                    localSingerFolderAdapter.clearAll();
                    break;
                }

                case albumFolderPageIndex:
                {
                    localAlbumFolderAdapter.clearAll();
                    break;
                }
            }

            cancelCheck();
        }
        else
        {
            switch(currentPageIndex)
            {
                case localMusicPageIndex:
                {
                    localMusicAdapter.chooseAll();
                    break;
                }

                case singerFolderPageIndex:
                {
                    localSingerFolderAdapter.chooseAll();
                    break;
                }

                case albumFolderPageIndex:
                {
                    localAlbumFolderAdapter.chooseAll();
                    break;
                }
            }

            check();
        }
    }

    // 取消
    @Override
    public void cancel(View v)
    {
        finishMultipleChoose();
    }

    @Override
    public boolean isCheck()
    {
        // The checkbox image's selected flag is the only stored select-all state; check and
        // cancelCheck below set it.
        return checkboxImage.isSelected();
    }

    @Override
    public void check()
    {
        checkboxImage.setSelected(true);
    }

    @Override
    public void cancelCheck()
    {
        checkboxImage.setSelected(false);
    }

    // 更新多选的数量
    @Override
    public void updateMultipleChosenNumber(int chosenNumber)
    {
        // Only the song page counts in 首 (songs); both folder pages fall to the default and count
        // in 个 (items). E.g. 3 on page 0 gives 已选3首, and 3 on page 2 gives 已选3个.
        switch(currentPageIndex)
        {
            case localMusicPageIndex:
            {
                chosenMusicNumberText.setText("已选" + chosenNumber + "首");
                break;
            }

            default:
            {
                chosenMusicNumberText.setText("已选" + chosenNumber + "个");
                break;
            }
        }
    }

    // 在UI上展示音乐信息
    @Override
    public void showMusicInformation()
    {
        // Only redraws the current rows; it does not reload the lists.
        updateLocalMusic();
    }

    // 激发UI操作(notifyUIOperateType: UI操作类型, extraData: 数据)
    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
    {
        // ReloadMusic reloads all three lists. UpdateMultipleChosenNumber reads the chosen count
        // from the "ExtraData" int, so extraData must not be null for it. Any other type is
        // ignored.
        switch(notifyUIOperateType)
        {
            case NotifyUIOperateType.ReloadMusic:
            {
                reloadLocalMusic();
                break;
            }

            case NotifyUIOperateType.UpdateMultipleChosenNumber:
            {
                updateMultipleChosenNumber(extraData.getInt("ExtraData"));
                break;
            }
        }
    }
}
