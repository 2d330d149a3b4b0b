/*
 * Shows downloaded and in-progress music as two pages of a view pager, each a ListView whose
 * adapter works on a local list that is refilled from the global lists in Variable. bindView looks
 * up the views, initView sizes them from the inherited height and width, and initData builds the
 * pager, the two adapters and their click listeners; initData reads fields that bindView sets, so
 * bindView has to run first. The field currentPageIndex is shared state: delete, multiple choice,
 * choose-all and the option menu all send their work to the adapter of the current page. A static
 * instance is set in onResume and cleared in releaseMemory, and beginUIOperate handles progress,
 * reload and chosen-count notifications.
 */
package com.telrenix.Control.Music.Download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseOnPageChangeListener;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.View.TelreNixViewPager;

import java.util.ArrayList;

/** 
 * 下载音乐界面
 */

@SuppressLint("InflateParams")

public class DownloadMusicActivity extends BaseMusicActivity implements OptionInterface, MultipleChooseActivityInterface, EmptyStateInterface {

	
	/**
	 * 常量
	 */
	private final int downloadedMusicPageIndex = 0;                     //下载完成音乐页索引
	/**
	 * Both page indexes match the order in which the two views are added to the pager list in
	 * initData, so a pager position is also an index into categoryText.
	 */
	private final int downloadingMusicPageIndex = 1;                    //下载中音乐页索引
	/**
	 * Option index that chooseOption treats as "delete the chosen item"; other indexes are ignored
	 * there.
	 */
	private final int deleteOperateOption = 0;                          //删除操作
	
	
	/**
	 * 变量
	 */
	private static DownloadMusicActivity instance;                      //实例
	/**
	 * Holds the downloaded view first and the downloading view second; the order sets which page
	 * appears at pager positions 0 and 1.
	 */
	private ArrayList<View> downloadMusicViewList;                      //下载音乐页面视图列表
	/**
	 * Changed only at the end of onPageSelected, so during that callback it still names the page
	 * being left.
	 */
	private int currentPageIndex;                                       //当前页索引 0:下载完成 1:下载中
	/**
	 * Local copies of the global lists, refilled in place so that each adapter keeps working on
	 * the same object it was built with.
	 */
	private ArrayList<TelreNixMusic> downloadedMusicList;			        //下载完成音乐列表
	private ArrayList<TelreNixMusic> downloadingMusicList;                 //下载中音乐列表
	private DownloadedMusicAdapter downloadedMusicAdapter;              //下载完成音乐适配器
	private DownloadingMusicAdapter downloadingMusicAdapter;            //下载中音乐适配器
	/**
	 * Item position used by chooseOption when the delete option is picked for a single item.
	 */
	private int choosePosition;                                         //选择条目位置
	

	/**
	 * 控件
	 */
	private RelativeLayout switchOperateFrameLayout;                    //切换操作框布局 
	private RelativeLayout searchLayout;                                //搜索布局
	private LinearLayout multipleOperationLayout;                       //多选操作布局
	private RelativeLayout operateLayout;                               //操作布局
	private RelativeLayout multipleChooseLayout;                        //多选布局
	private RelativeLayout multipleChooseControlLayout;                 //多选控制布局
	private RelativeLayout checkboxLayout;                              //选择框布局
	private RelativeLayout cancelLayout;                                //取消布局
	/**
	 * Shared by both pages: its visibility is recomputed for the current page on each page change
	 * and each reload.
	 */
	private RelativeLayout emptyStateLayout;	                        //空状态布局
	private TextView multipleChooseText;                                //多选文本
	private TextView searchText;                                        //搜索文本
	private TextView chosenMusicNumberText;                             //已选数量文本	
	private TextView cancelText;                                        //取消文本
	private TextView multipleDeleteText;                                //多选Delete文本
	private ImageView switchOperateFrameImage;                          //切换操作框图片
	private ImageView multipleChooseImage;                              //多选图片
	private ImageView searchImage;                                      //搜索图片
	private ImageView multipleDeleteImage;                              //多选Delete图片
	private ImageView checkboxImage;                                    //选择框图片
	/**
	 * Category labels indexed by page index, used to highlight the selected tab.
	 */
	private TextView[] categoryText;                                    //分类文本
	private TextView downloadedCategoryText;                            //下载完成音乐分类文本
	private TextView downloadingCategoryText;                           //下载中音乐分类文本
	private LinearLayout downloadMusicCategoryLayout;			        //下载音乐分类布局
	private View downloadedView;                                        //下载完成音乐视图
	private TelreNixViewPager downloadMusicViewPager;                      //下载音乐页面视图
	private BasePagerAdapter downloadMusicPageAdapter;                  //下载音乐页面适配器
	private ListView downloadedMusicListView;                           //下载完成音乐列表
	private View downloadingView;                                       //下载中音乐视图
	private ListView downloadingMusicListView;                          //下载中音乐列表
	private ImageView emptyStateImage;                                  //空状态图片
	private TextView emptyStateText;                                    //空状态文本
	private TextView emptyStateHintText;                                //空状态提示文本
	
	
	public DownloadMusicActivity()
	{}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id that bindView looks up, and the base-class setup steps
		// run against it.
		init(R.layout.activity_download_music);
	}
	
	
	@Override
	protected void bindView()
	{
	    LayoutInflater layoutInflater = LayoutInflater.from(this);
	    // Page views are inflated without a parent because the pager adapter attaches them; their
	    // list views are then found inside these views, not in the activity layout.
	    downloadedView = layoutInflater.inflate(R.layout.view_downloaded_music, null);
	    downloadingView = layoutInflater.inflate(R.layout.view_downloading_music, null);
	    
	    downloadMusicViewPager = (TelreNixViewPager)findViewById(R.id.downloadMusicViewPager);
	    
		multipleChooseText = (TextView)findViewById(R.id.multipleChooseText);
		searchText = (TextView)findViewById(R.id.searchText);
		chosenMusicNumberText = (TextView)findViewById(R.id.chosenMusicNumberText);
    	cancelText = (TextView)findViewById(R.id.cancelText);
    	
    	downloadedCategoryText = (TextView)findViewById(R.id.downloadedCategoryText);
    	downloadingCategoryText = (TextView)findViewById(R.id.downloadingCategoryText);
    	
    	multipleDeleteText = (TextView)findViewById(R.id.multipleDeleteText);
    	
	    emptyStateText = (TextView)findViewById(R.id.emptyStateText);
	    emptyStateHintText = (TextView)findViewById(R.id.emptyStateHintText);
	      
		switchOperateFrameImage = (ImageView)findViewById(R.id.switchOperateFrameImage);
		multipleChooseImage = (ImageView)findViewById(R.id.multipleChooseImage);
		searchImage = (ImageView)findViewById(R.id.searchImage);
		checkboxImage = (ImageView)findViewById(R.id.checkboxImage);
    	multipleDeleteImage = (ImageView)findViewById(R.id.multipleDeleteImage);
		
		emptyStateImage = (ImageView)findViewById(R.id.emptyStateImage);
		
		switchOperateFrameLayout = (RelativeLayout)findViewById(R.id.switchOperateFrameLayout);
		operateLayout = (RelativeLayout)findViewById(R.id.operateLayout);
		multipleChooseLayout = (RelativeLayout)findViewById(R.id.multipleChooseLayout);
		searchLayout = (RelativeLayout)findViewById(R.id.searchLayout);
		checkboxLayout = (RelativeLayout)findViewById(R.id.checkboxLayout);
		multipleChooseControlLayout = (RelativeLayout)findViewById(R.id.multipleChooseControlLayout);
    	cancelLayout = (RelativeLayout)findViewById(R.id.cancelLayout);
    	emptyStateLayout = (RelativeLayout)findViewById(R.id.emptyStateLayout);
    	
    	downloadMusicCategoryLayout = (LinearLayout)findViewById(R.id.downloadMusicCategoryLayout);
    	multipleOperationLayout = (LinearLayout)findViewById(R.id.multipleOperationLayout);
    	
	    // Searched in the inflated page view, because the ListView belongs to that page view and
	    // not to the activity layout.
	    downloadedMusicListView = (ListView)downloadedView.findViewById(R.id.downloadedMusicListView);
	    downloadingMusicListView = (ListView)downloadingView.findViewById(R.id.downloadingMusicListView);
	}
	
	
	@Override
	protected void initView()
	{    
	    // Title bar height as a share of screen height; it is used only to center the category
	    // switcher vertically.
	    int titleLayoutHeight = (int)(height * 0.072f);  
	    
	    // Category switcher is sized from screen height alone, so its width-to-height ratio stays
	    // fixed across screens.
	    downloadMusicCategoryLayout.getLayoutParams().width = (int)(height * 0.270);
	    downloadMusicCategoryLayout.getLayoutParams().height = (int)(height * 0.0465);
	    ((RelativeLayout.LayoutParams)downloadMusicCategoryLayout.getLayoutParams()).topMargin = (titleLayoutHeight - downloadMusicCategoryLayout.getLayoutParams().height) / 2;
	    
	    // For width 1080 this gives a 145 px checkbox area with a 72 px square image inside.
	    checkboxLayout.getLayoutParams().width = (int)(width * 0.135f);
	    checkboxImage.getLayoutParams().width = (int)(width * 0.0675f);
	    checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;
	    
	    multipleChooseLayout.getLayoutParams().width = (int)(width * 0.360f);
	    multipleChooseLayout.getLayoutParams().height = (int)(height * 0.075f);
	    // Search and multiple-choice buttons copy each other's sizes so the two sit as matching
	    // halves of the operate panel.
	    searchLayout.getLayoutParams().width = multipleChooseLayout.getLayoutParams().width;
	    searchLayout.getLayoutParams().height = multipleChooseLayout.getLayoutParams().height;
	    multipleChooseImage.getLayoutParams().width = (int)(width * 0.06f);
	    multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
	    searchImage.getLayoutParams().width = multipleChooseImage.getLayoutParams().width;
	    searchImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
	    multipleChooseText.getLayoutParams().width = (int)(width * 0.21f);
	    searchText.getLayoutParams().width = multipleChooseText.getLayoutParams().width;
		
		multipleChooseControlLayout.getLayoutParams().height = (int)(height * 0.075f);
		cancelLayout.getLayoutParams().width = (int)(width * 0.16f);  
	    multipleOperationLayout.getLayoutParams().height = multipleChooseControlLayout.getLayoutParams().height;
		multipleDeleteImage.getLayoutParams().width = (int)(width * 0.072f);
		multipleDeleteImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)multipleDeleteText.getLayoutParams()).leftMargin = (int)(width * 0.01f);
		
	    // Moves the empty-state block down by 6% of screen height so it sits below the title bar.
	    emptyStateLayout.setY((int)(height * 0.06f));
	    emptyStateImage.getLayoutParams().width = (int)(width * 0.575f);   
		emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)emptyStateHintText.getLayoutParams()).topMargin = (int)(height * 0.009f);
		
		multipleChooseText.setTextSize(15f);
		searchText.setTextSize(15f);
		chosenMusicNumberText.setTextSize(16.5f);
		cancelText.setTextSize(15f);
		multipleDeleteText.setTextSize(16.5f);
		
		downloadedCategoryText.setTextSize(13.5f);
		downloadingCategoryText.setTextSize(13.5f);
	      
	    emptyStateText.setTextSize(17.5f);
	    emptyStateHintText.setTextSize(14.5f);
	}
	
	
	@Override
	protected void initData()
	{	    
		// Identifies this screen to the base class.
		activityId = ActivityId.DownloadMusic;
		
		// Matches the pager's starting position 0, the downloaded page.
		currentPageIndex = 0;
		
		initConvenientPlayer();
	      
		categoryText = new TextView[]{ downloadedCategoryText, downloadingCategoryText }; 
		  
		downloadMusicViewList = new ArrayList<View>();
		downloadMusicViewList.add(downloadedView); 
		downloadMusicViewList.add(downloadingView); 
		downloadMusicPageAdapter = new BasePagerAdapter(downloadMusicViewList); 
		downloadMusicViewPager.setAdapter(downloadMusicPageAdapter); 
		downloadMusicViewPager.setOnPageChangeListener(new BaseOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int pageIndex)
			{
				// Recolors the old tab before currentPageIndex is updated below; going from page 0
				// to 1 sets tab 0 to theme_text and tab 1 to white.
				categoryText[currentPageIndex].setTextColor(getResources().getColor(R.color.theme_text));
				categoryText[pageIndex].setTextColor(getResources().getColor(R.color.white));
				switch(pageIndex)
				{
					// The lists read in this listener are created further down in initData; they
					// exist by the time the user can change pages.
					case downloadedMusicPageIndex:
						downloadMusicCategoryLayout.setBackgroundResource(R.drawable.download_finish);
						
						if(downloadedMusicList.size() == 0)
						{
							showEmptyState();
						}
						else
						{
							hideEmptyState();
						}
						
						break;
					default:
						downloadMusicCategoryLayout.setBackgroundResource(R.drawable.downloading);
						
						// Redraws the downloading list on entry so its progress is current.
						showDownloadingProgress();
						
						if(downloadingMusicList.size() == 0)
						{
							showEmptyState();
						}
						else
						{
							hideEmptyState();
						}
						
						break;
				}
				currentPageIndex = pageIndex;
			}
		}); 
	      
		// Both lists start empty and are filled by reloadDownloadMusic in onResume.
		downloadedMusicList = new ArrayList<TelreNixMusic>();
	    downloadingMusicList = new ArrayList<TelreNixMusic>();
	    
	    downloadedMusicAdapter = new DownloadedMusicAdapter(this, downloadedMusicList, MusicData.TelreNixMusicType.DownloadedMusic);
	    downloadingMusicAdapter = new DownloadingMusicAdapter(this, downloadingMusicList, MusicData.TelreNixMusicType.DownloadingMusic);
	    
	    downloadedMusicListView.setAdapter(downloadedMusicAdapter);
	    downloadingMusicListView.setAdapter(downloadingMusicAdapter);
	    
	    downloadedMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A tap is handed to the adapter, which handles selection of that row.
				downloadedMusicAdapter.chooseItem(position);
			}
		});
	    downloadedMusicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    	{
    		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long Id)
			{
    			TelreNixMusic.ShowMoreOperateDialog(instance, downloadedMusicList.get(position), MusicData.TelreNixMusicType.DownloadedMusic);
    			// Returning true consumes the long press, so the list does not also deliver
    			// an item click for the same touch.
    			return true;
			}
    	});
	    
	    downloadingMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				downloadingMusicAdapter.chooseItem(position);
			}
		});
	    downloadingMusicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    	{
    		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long Id)
			{
    			// Opens the item's action dialog with the static instance, which onResume sets.
    			TelreNixMusic.ShowMoreOperateDialog(instance, downloadingMusicList.get(position), MusicData.TelreNixMusicType.DownloadingMusic);
    			return true;
			}
    	});
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
    	// Recopies both global lists each time the screen returns to the front, so downloads that
    	// changed while it was hidden appear.
    	reloadDownloadMusic();
	      
		// Published only after the lists are reloaded; getInstance returns null before the first
		// resume and after releaseMemory.
		instance = this;
	}
	
	
	@Override
	public void onBackPressed()
	{
		// Back first leaves multiple-choice mode, then closes the operate panel, and only then
		// leaves the screen.
		if(multipleChooseControlLayout.getVisibility() == View.VISIBLE)
		{
			finishMultipleChoose();
		}
		else if(operateLayout.getVisibility() == View.VISIBLE)
		{
			operateLayout.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	
	@Override
	public void releaseMemory()
	{
		super.releaseMemory();
		
		// Clears the static reference so getInstance returns null and the lists are emptied.
		instance = null;
		downloadedMusicList.clear();
		downloadingMusicList.clear();
	}
	
	
	/**
	 * 选择选项
	 */
	@Override
	public void chooseOption(int optionIndex)
	{
		switch(optionIndex)
		{
			case deleteOperateOption:
				// Deletes the item at choosePosition from whichever page is current, then reloads
				// both lists and the empty state.
				switch(currentPageIndex)
				{
					case downloadedMusicPageIndex:
						downloadedMusicAdapter.deleteChoose(choosePosition);
						break;
					case downloadingMusicPageIndex:
						downloadingMusicAdapter.deleteChoose(choosePosition);
						break;
				}
		      
				reloadDownloadMusic();
			  
				break;
		}
	}
	  
	  
	//******************** 实例 ********************
	public static DownloadMusicActivity getInstance()
	{
		return instance;
	}
	
	
	/**
	 * 更新下载音乐
	 */
	private void updateDownloadMusic()
	{
		// Only redraws the rows; unlike reloadDownloadMusic, it does not recopy the global lists.
		downloadedMusicAdapter.notifyDataSetChanged();
		downloadingMusicAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 重新加载下载音乐
	 */
	private void reloadDownloadMusic()
	{
		// Both lists are refilled before the empty-state check, so the check sees the new sizes;
		// only the current page decides whether the empty view shows.
		reloadDownloadedMusic();
		reloadDownloadingMusic();
		
		switch(currentPageIndex)
		{
			case downloadedMusicPageIndex:
				if(downloadedMusicList.size() == 0)
				{
					showEmptyState();
				}
				else
				{
					hideEmptyState();
				}
				break;
			case downloadingMusicPageIndex:
				if(downloadingMusicList.size() == 0)
				{
					showEmptyState();
				}
				else
				{
					hideEmptyState();
				}
				break;
		}
	}
	
	
	/**
	 * 重新加载下载完成音乐
	 */
	private void reloadDownloadedMusic()
	{
		// Cleared then refilled rather than reassigned, so the adapter created in initData keeps
		// seeing this same list object.
		downloadedMusicList.clear();
		downloadedMusicList.addAll(Variable.downloadedMusicList);
		downloadedMusicAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 重新加载下载中音乐
	 */
	private void reloadDownloadingMusic()
	{
		downloadingMusicList.clear();
		downloadingMusicList.addAll(Variable.downloadingMusicList);
		downloadingMusicAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 显示下载进度条
	 */
	private void showDownloadingProgress()
	{
  		// Progress is shown by redrawing the downloading adapter's rows.
  		downloadingMusicAdapter.notifyDataSetChanged();
	}
	  
	  
	//******************** 按钮 ********************
	public void switchPage(View v)
	{
		// Button handler: maps the tapped tab layout to a page index.
		switch(v.getId())
		{	
			case R.id.downloadedLayout:
				switchPage(downloadedMusicPageIndex);
				break;
			case R.id.downloadingLayout:
				switchPage(downloadingMusicPageIndex);
				break;
	    }
	}
	
	
	/**
	 * 切换页
	 * @param pageIndex
	 */
	private void switchPage(int pageIndex)
	{
		// Does nothing when the tab for the current page is tapped; otherwise the pager's page
		// listener updates the colors, background, empty state and currentPageIndex.
		if(currentPageIndex != pageIndex)
		{
	    	downloadMusicViewPager.setCurrentItem(pageIndex);
	    }
	}
	
	
	/**
	 * 删除
	 * @param v
	 */
	public void delete(View v)
	{  
	    // Deletes through the current page's adapter, then unticks the select-all checkbox.
	    switch(currentPageIndex)
		{
	    	case downloadedMusicPageIndex:
	    		downloadedMusicAdapter.delete();
	    		break;
	    	case downloadingMusicPageIndex:
	    		downloadingMusicAdapter.delete();
	    		break;
		}
	    cancelCheck();
	}
	
	
	/**
	 * 搜索下载音乐
	 * @param v
	 */
	public void goSearchDownloadMusic(View v)
	{
	   
	}
	
	
	@Override
	public void switchOperateFrameState(View v)
	{	  
		// Toggles the operate panel between shown and gone.
		if(operateLayout.getVisibility() == View.GONE)
		{
			operateLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			operateLayout.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void multipleChoose(View v)
	{  
		// Closes the operate panel first, since multiple choice is started from that panel.
		operateLayout.setVisibility(View.GONE);
		
		if(multipleChooseControlLayout.getVisibility() != View.VISIBLE)
		{
			multipleChooseControlLayout.setVisibility(View.VISIBLE);
			multipleOperationLayout.setVisibility(View.VISIBLE);
			downloadMusicCategoryLayout.setVisibility(View.GONE);
			
			switch(currentPageIndex)
			{
				case downloadedMusicPageIndex:
		    		downloadedMusicAdapter.check();
					break;
				case downloadingMusicPageIndex:
		    		downloadingMusicAdapter.check();
					break;
			}
			
			// Paging is locked during multiple choice because every selection action goes to the
			// adapter chosen by currentPageIndex; a page change would send them to the other list.
			downloadMusicViewPager.stopScroll();
		  
			// Shows a chosen count of 0 when the mode opens.
			updateMultipleChosenNumber(0);
		}
		else
		{
			finishMultipleChoose();
		}
	}
	
	
	@Override
	public void finishMultipleChoose()
	{
		// Unticks the select-all checkbox and restores the normal header and paging; disableCheck
		// is called only for the current page's adapter, the same one check was called on when the
		// mode opened.
		cancelCheck();
		
		multipleChooseControlLayout.setVisibility(View.GONE);
		multipleOperationLayout.setVisibility(View.GONE);
		downloadMusicCategoryLayout.setVisibility(View.VISIBLE);
		
		switch(currentPageIndex)
		{
			case downloadedMusicPageIndex:
	    		downloadedMusicAdapter.disableCheck();
				break;
			case downloadingMusicPageIndex:
	    		downloadingMusicAdapter.disableCheck();
				break;
		}
		
		downloadMusicViewPager.startScroll();
	}
	
	
	@Override
	public void chooseAll(View v)
	{
	    // The checkbox's selected state is the toggle: when it is ticked, every item is cleared
	    // and the box unticked; otherwise every item is chosen and the box ticked.
	    if(isCheck())
	    {
			switch(currentPageIndex)
			{
				case downloadedMusicPageIndex:
		    		downloadedMusicAdapter.clearAll();
					break;
				case downloadingMusicPageIndex:
		    		downloadingMusicAdapter.clearAll();
					break;
			}
			cancelCheck();
	    }
	    else
	    {
			switch(currentPageIndex)
			{
				case downloadedMusicPageIndex:
		    		downloadedMusicAdapter.chooseAll();
					break;
				case downloadingMusicPageIndex:
		    		downloadingMusicAdapter.chooseAll();
					break;
			}
			check();
	    }
	}
	
	
	@Override
	public void cancel(View v)
	{
		finishMultipleChoose();
	}
	  
	  
	@Override
	public boolean isCheck()
	{
		// The select-all state is kept only as the checkbox image's selected flag.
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
	
	
	/**
	 * 更新多选歌曲数量
	 * @param chosenMusicNumber
	 */
	@Override
	public void updateMultipleChosenNumber(int chosenMusicNumber)
	{
		// Builds the count label from the number; 3 gives "已选3首".
		chosenMusicNumberText.setText("已选" + chosenMusicNumber + "首");
	}
	
	
	/**
	 * 显示载入中状态
	 */
	@Override
	public void showLoadingState()
	{	
	}
	
	
	/**
	 * 隐藏载入中状态
	 */
	@Override
	public void hideLoadingState()
	{	
	}
	
	
	/**
	 * 显示空状态
	 */
	@Override
	public void showEmptyState()
	{
		emptyStateLayout.setVisibility(View.VISIBLE);

		// Both pages use the same empty-state image and texts.
		emptyStateImage.setImageResource(R.drawable.empty_icon_local_music);
		emptyStateText.setText(R.string.empty_download);
		emptyStateHintText.setText(R.string.empty_download_hint);
	}
	
	
	/**
	 * 隐藏空状态
	 */
	@Override
	public void hideEmptyState()
	{
		emptyStateLayout.setVisibility(View.GONE);
	}
	

	@Override
	public void showMusicInformation()
	{
		// Redraws both lists from the data they already hold.
		updateDownloadMusic();
	}
	
	
	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
	{
		switch(notifyUIOperateType)
		{
			// Progress updates redraw rows only when the downloading page is current; on the other
			// page they are ignored.
			case NotifyUIOperateType.UpdateDownloadMusicProgress:
				switch(currentPageIndex)
				{
					case downloadingMusicPageIndex:
						showDownloadingProgress();
						break;
				}
				break;
			case NotifyUIOperateType.ReloadMusic:
				// Recopies the global lists and refreshes the empty state.
				reloadDownloadMusic();
				break;
			case NotifyUIOperateType.UpdateMultipleChosenNumber:
				// For this type, extraData must be non-null and carry the count under the key
				// "ExtraData".
				updateMultipleChosenNumber(extraData.getInt("ExtraData"));
				break;
		}
	}
}
